/*
 * Removes spaces from account numbers sent to the engine and splits 20-character engine values
 * into blocks of 4, 4, 2 and 10 for display.
 */
package com.selbezo.formateador;

import java.util.Map;

public final class FormateadorCuentaBancaria extends Formateador {

    public void constructor(Map<?, ?> mapaPropiedadesFormateador) {
        // Este formateador no necesita propiedades de entrada.
    }


    public Object formatearHaciaMotor(String cuentaBancaria) {
        return cuentaBancaria.replaceAll(" ","");
    }


    public Object formatearDesdeMotor(String cuentaBancaria) {
        String entrada = cuentaBancaria; 
        String cadena = "";

        if (entrada.trim().length() > 0) {

            // Any value that is not exactly 20 characters long gives an empty string. For example,
            // "12345678901234567890" becomes "1234 5678 90 1234567890".
            if (entrada.length() == 20) {

                cadena = 
                        entrada.substring(0,4) + " " + entrada.substring(4, 8) + " " + 
                        entrada.substring(8,10) + " " + entrada.substring(10);

            }
        }

        return cadena;
    }


}
