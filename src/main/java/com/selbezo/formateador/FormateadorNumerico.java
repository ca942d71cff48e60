/*
 * Converts numbers between the engine's dot-decimal text and a comma-decimal Spanish display form.
 * constructor(Map) reads TIPO_CAMPO, NUMERO_DECIMALES and APLICAR_FORMATEO. These decide whether
 * formatearDesdeMotor has FormateaSegunTipoNumero group the value as an integer, give it a fixed
 * number of decimals, or only swap the separator. Values that are zero or unparseable come back
 * from the engine as empty text.
 */
package com.selbezo.formateador;

import java.util.Map;

public final class FormateadorNumerico extends Formateador {

    /**
     * Compared case-insensitively with "ENTERO", "DOBLE" and "BIGDECIMAL". A null or any other
     * value leaves only the dot-to-comma swap.
     */
    private String tipoNumerico = null;

    private int numDecimales = 0;
    
    /**
     * Only takes effect for "ENTERO" values.
     */
    private boolean aplicarFormateo = false;

    public void constructor(Map<?, ?> mapaPropiedadesFormateador) {
        if (mapaPropiedadesFormateador.get(PropiedadesFormateadores.TIPO_CAMPO) != null) {
            this.tipoNumerico =
                    (String) mapaPropiedadesFormateador.get(PropiedadesFormateadores.TIPO_CAMPO);
        }
        if (mapaPropiedadesFormateador.get(PropiedadesFormateadores.NUMERO_DECIMALES) != null) {
            // Going through toString accepts either an Integer or numeric text. Non-numeric text
            // throws NumberFormatException.
            this.numDecimales =
                    Integer.valueOf(mapaPropiedadesFormateador.
                                    get(PropiedadesFormateadores.NUMERO_DECIMALES).toString());
        }
        if (mapaPropiedadesFormateador.get(PropiedadesFormateadores.APLICAR_FORMATEO) != null) {
            // The entry is cast to String, and parseBoolean treats any text other than "true", in
            // any case, as false.
            this.aplicarFormateo =
                    Boolean.parseBoolean((String) mapaPropiedadesFormateador.
                                       get(PropiedadesFormateadores.APLICAR_FORMATEO));
        }

    }


    /**
     * No cambia nada el valor, simplemente sustituye la coma por el punto.
     * 
     * @param valor El valor entrada
     * @return El valor retorno
     */
    public Object formatearHaciaMotor(String valor) {

        return formateoNumericoParaMotor(valor);

    }


    private String formateoNumericoParaMotor(String valor) {

        char numeroChar[];
        String valorFormateado = "";

        // A blank value or a lone minus sign is sent as "0".
        if (valor.trim().equalsIgnoreCase("-") || valor.trim().equalsIgnoreCase(""))
            valorFormateado = "0";
        else {

            numeroChar = valor.toCharArray();
            int contador = 0;

            // Each comma becomes a dot and every other character is kept, so "-12,50" becomes
            // "-12.50".
            while (contador < numeroChar.length) {

                // si es coma la cambio por . 
                if (numeroChar[contador] == ',')
                    numeroChar[contador] = '.';

                valorFormateado += numeroChar[contador];
                contador++;
            }

        }

        return valorFormateado;

    }


    public Object formatearDesdeMotor(String valor) {
        String puntosAComas = valor;
        String valorAFormatear = puntosAComas;
        String valorFormateado = puntosAComas;

        // The engine value "1234.5" becomes "1234,5" so the es_ES parser can read it. With DOBLE
        // and 2 decimals it ends as "1.234,50".
        valorFormateado = puntosAComas.replace('.', ',');

        if ("ENTERO".equalsIgnoreCase(tipoNumerico)) {
            if (aplicarFormateo) {
                valorFormateado = 
                    FormateaSegunTipoNumero.formateaSegunTipoNumerico(valorFormateado);
            }
        } else if ("DOBLE".equalsIgnoreCase(tipoNumerico) || 
                   "BIGDECIMAL".equalsIgnoreCase(tipoNumerico)) {
            valorFormateado = 
                    FormateaSegunTipoNumero.formateaSegunTipoNumerico(valorFormateado, numDecimales);
        }
        
        // The check runs on the original dot-decimal text and after formatting, so a zero clears
        // whatever formatting produced.
        if (esCero(valorAFormatear))
            valorFormateado = "";

        return valorFormateado;
    }
    
    
    /**
     * Unlike the base class check, a parse failure counts as zero here, so non-numeric text is
     * displayed as empty.
     */
    private boolean esCero(String cadena) {
        boolean cero = true;
        try {
            Double d = Double.valueOf(cadena);
            if (d.doubleValue() == 0)
                cero = true;
            else
                cero = false;
        } catch (Exception e) {
            cero = true;
        }
        return cero;
    }


    /**
     * Returns the ungrouped form: only the dot-to-comma swap and the zero check. For example,
     * "1234.50" becomes "1234,50".
     */
    public String formatearDesdeMotorDatoGanarFoco(String valor) {
        String puntosAComas = valor;
        String valorAFormatear = puntosAComas;
        String valorFormateado = puntosAComas;

        valorFormateado = puntosAComas.replace('.', ',');
        
        if (esCero(valorAFormatear))
            valorFormateado = "";

        return valorFormateado;
    }


    public void setTipoDato(String tipoNumerico) {
        this.tipoNumerico = tipoNumerico;
    }


    public void setNumDecimales(int numDecimales) {
        this.numDecimales = numDecimales;
    }


    /**
     * Formatea una cadena para que cumpla las propiedades del tipo BigDecimal
     */
    public Object formatearCadenaParaBigDecimal(String desde) {
        // The input must already use a comma for decimals. For example, "3,14159" with 2 decimals
        // gives "3,14".
        return FormateaSegunTipoNumero.formateaSegunTipoNumerico(desde, numDecimales);
    }

}
