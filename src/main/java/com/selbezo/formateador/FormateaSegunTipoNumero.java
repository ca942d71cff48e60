/*
 * Parses text written with Spanish-locale number symbols (comma for decimals, dot for grouping)
 * and formats it again with grouping. Each overload builds a DecimalFormat from the es_ES symbols,
 * parses the input and formats the parsed number back. A parse failure, or null input, yields an
 * empty string.
 */
package com.selbezo.formateador;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class FormateaSegunTipoNumero {

    private FormateaSegunTipoNumero() {
        //No se permite instanciar objetos de esta clase
    }

    public static String formateaSegunTipoNumerico(String valor, 
                                                   int numDecimales) {
        String entrada = valor;
        String algo = "";
        Locale es = new Locale("es","ES");
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(es);

        String formatoString = "#,##0";
        // Decimales
        for (int i = 1; i <= numDecimales; i++) {
            // The decimal point goes only before the first zero. With numDecimales 2 the pattern
            // is "#,##0.00", and with 0 or less it stays "#,##0".
            if (i == 1)
                formatoString+=".";

            formatoString+="0";
        }

        DecimalFormat formato = 
            new DecimalFormat(formatoString, simbolos);

        try {

            // DecimalFormat.parse stops at the first character it cannot read. For example,
            // "1234,5" gives 1234.5, which is then formatted as "1.234,50".
            Number numero = formato.parse(entrada);

            algo = formato.format(numero);

        } catch (Exception e) {

            algo = "";
        }
        return algo;
    }

    /**
     * Formats the value as a grouped integer with no decimals, so "1234567" becomes "1.234.567".
     */
    public static String formateaSegunTipoNumerico(String valor) {
        String entrada = valor;
        String algo = "";
        Locale es = new Locale("es","ES");
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(es);
        
        String formatoString = null;
        formatoString = "#,###";

        DecimalFormat formato = 
            new DecimalFormat(formatoString, simbolos);
        try {

            Number numero = formato.parse(entrada);

            algo = formato.format(numero);

        } catch (Exception e) {

            algo = "";
        }
        return algo;
    }
}
