/*
 * Builds a transfer receipt number as a string of digits: the SWIFT value, one digit taken from
 * the value date, eight digits made from three characters of the CUC plus the current time and a
 * random offset, and a final check digit. A static field remembers the last number returned. If a
 * new result equals it, the method waits one second and tries again. Any exception is logged and
 * gives "".
 */
package com.selbezo.Utilidades;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Random;

/**
 * Funciones de propósito general sobre todo valido para generaciòn de ficheros de importación
 */
public final class FuncionesUtilesExportacion
{
                    
    /**
     * Shared by all callers. Only the immediately previous result is compared, so an equal number
     * produced two calls later is not detected.
     */
    private static String ultimoNumeroDeJustificante = "";
        
    /**
     * Constructor por defecto
     */

    private FuncionesUtilesExportacion() 
    {
        super();
    }

    public static String generaNumeroJustificante(Object[] parametros)
    {
      // The array needs at least three non-null elements, in the order SWIFT, CUC, value date.
      return generaNumeroJustificante(parametros[0].toString(), parametros[1].toString(), parametros[2].toString());     
    }
    
    //Funciones para generar el número de justificante de transferencias.
    private static String generaNumeroJustificante(String SWIFT, String CUC, String fechaValor)
    {
        try
        {
            long n = 0;
            long aux = 0;
            long n1 = 0;
            long n2 = 0;
            long n3 = 0;

            String aux2 = "";
            String aux3 = "";
            String CUC1 = "";
            String res = "";
            Calendar c1 = Calendar.getInstance();
            
            res = SWIFT;
            // fechaValor must parse as an integer. After subtracting 4, the fourth character of
            // its decimal text is kept, so "2024" gives 2020 and appends "0". Fewer than four
            // digits throws, and the result is "".
            int lastTwoDigitsYear = (Integer.valueOf(fechaValor)).intValue();
            lastTwoDigitsYear -= 4;
            res = res + Integer.toString(lastTwoDigitsYear).substring(3, 4);

            // Calendar.HOUR is the 12-hour field, so the time part ranges over 0..43199 seconds.
            n1 = c1.get(Calendar.HOUR);
            n2 = c1.get(Calendar.MINUTE);
            n3 = c1.get(Calendar.SECOND);

            if (CUC.length() == 0) 
            {
                CUC1 = "000";
            } 
            else
            {
                // A non-empty CUC needs at least 8 characters; indexes 5 to 7 are used.
                CUC1 = CUC.substring(5, 8);
            }
                        
            
            // r % 10000 lies in -9999..9999, so the added term is 1..19999. Seeding with the
            // millisecond allows only 1000 distinct offsets.
            aux = 3600 * n1 + 60 * n2 + n3 + Math.abs(new Random(c1.get(Calendar.MILLISECOND)).nextInt() % 10000 - 10000);

            // Example: CUC1 "999" and aux 40000 give 99940000, so n = 60000.
            n = Math.abs(100000000L - Long.parseLong(CUC1 + Long.toString(aux)));
            aux2 = Long.toString(n);
            // Left-pads to eight digits, so 60000 becomes "00060000".
            aux2 = new DecimalFormat("00000000").format(n);
                        
            res = res + aux2;

            aux2 = Integer.toString(modulo7(res)).substring(0, 1);
            res = res + aux2;
            // A match sleeps so the seconds component changes before the recursive retry.
            if(ultimoNumeroDeJustificante.equalsIgnoreCase(res))
            {
              FuncionesUtiles.muestraInfoDebug("Ha coincidodo el numero de justificante, lo vuelvo a intentar...");
              Thread.sleep(1000);              
              return generaNumeroJustificante(SWIFT, CUC, fechaValor); 
            }
            else
            {
              ultimoNumeroDeJustificante = res;
            }   
            return res;
        } 
        catch (Exception e)
        {     
          FuncionesUtiles.muestraError(e);
            return "";
        }
    }

    // Función que calcula el módulo 7 de una cadena.
    private static int modulo7(String cadena)
    {
        int n = 0;
        int m = 1;
        int r = 0;

        for (int i = 0; i < cadena.length(); i++)
        {
            if (!cadena.substring(i, i + 1).equals("."))
            {
                // Computes the remainder mod 7 of the decimal number formed by the digits, left to
                // right, skipping dots. Any other non-digit throws NumberFormatException, so SWIFT
                // must be numeric. Example: "15" gives 1, then (10+5)%7 = 1.
                n = (n * m + Integer.parseInt(cadena.substring(i, i + 1))) % 7;
                m = 10;
            }
        }

        // A nonzero remainder n becomes 7-n, so "15" yields 6. The result is always a single digit
        // from 0 to 6.
        if (n != 0)
        {
            return 7 - n;
        } 
        else
        {
            return 0;
        }
    }
}
