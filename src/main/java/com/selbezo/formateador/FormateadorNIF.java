package com.selbezo.formateador;

import java.util.Map;

public final class FormateadorNIF extends Formateador {

    /**
     * Nine characters is the default length.
     */
    public FormateadorNIF() {
        super(9);
    }

    public void constructor(Map<?, ?> mapaPropiedadesFormateador) {
        setTamannioCadena((Integer) mapaPropiedadesFormateador.get(PropiedadesFormateadores.LONGITUD));
    }

    
    /**
     * Pone ceros por delante del nif aleatorio para que tenga un tamaño máximo de 9 caracteres.
     * Este formateador <strong>SIEMPRE</strong> fuerza a la cadena resultado a tener 9 caracteres.
     * 
     * @param nifEntrada El nif de entre 8 y 9 caracteres
     * @return El NIF con un total de 9 caracteres
     */
    public Object formatearHaciaMotor(String nifEntrada) {
        // The length is forced to 9 on every call, overriding any LONGITUD given to
        // constructor(Map).
        setTamannioCadena(9);
        return ponerCeros(nifEntrada.toUpperCase(), getTamannioCadena());
    }
    

    /**
     * Pone ceros por delante del nif aleatorio para que tenga un tamaño máximo de 9 caracteres.
     * Este formateador <strong>SIEMPRE</strong> fuerza a la cadena resultado a tener 9 caracteres.
     * 
     * @param cadena La cadena entrada
     * @param largoFinal El tamaño final
     * 
     * @return La cadena con un relleno de ceros con el tamaño especificado en el segundo parámetro
     */
    private String ponerCeros(String cadena, int largoFinal) {
        String nifMayus = cadena;
        String nif = "";
        String ceros = "";
        String nifCompleto = null;

        // Eliminamos espacios

        nif = nifMayus.trim();

        // A blank NIF returns "" without padding.
        if (nif.equalsIgnoreCase("")) {
            nifMayus = nif;

        } else {
            // No está en blanco

            // Hallamos cuántos caracteres
            int caracteres = largoFinal - nif.length();

            // Calculamos los ceros a añadir según los caracteres calculados
            for (int i = caracteres - 1; i >= 0; i--)
                ceros = "0" + ceros;


            // Vemos si al principio tiene una letra

            char caracter = nif.toCharArray()[0];

            // Si la primera letra es N, M, X, L, K, no tenemos que poner un
            // cero delante de ésta

            switch (caracter) {

                // For a leading N, M, X, L or K the zeros go after that letter, so "X123456L"
                // becomes "X0123456L".
                case 'N':
                case 'M':
                case 'X':
                case 'L':
                case 'K':
                    nifCompleto = (nif.substring(0, 1)) + ceros + (nif.substring(1));
                    break;
                default:
                    nifCompleto = ceros + nif;
            }
            nifMayus = nifCompleto;
        }
        return nifMayus;
    }
}
