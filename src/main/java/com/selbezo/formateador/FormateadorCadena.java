package com.selbezo.formateador;

import com.selbezo.Utilidades.FuncionesUtiles;

import java.util.Map;

public final class FormateadorCadena extends Formateador {

    public void constructor(Map<?, ?> mapaPropiedadesFormateador) {
        // Este formateador no necesita ninguna propiedad.
    }


    /**
     * Null is returned as null. Other text is upper-cased first and then has its spaces
     * normalised.
     */
    public Object formatearHaciaMotor(String cadena) {
        String cadenaAFormatear = cadena;
        // El formateador de cadena realiza una única tarea. Ajustar el
        // nombre.
        if(cadenaAFormatear != null) {
            cadenaAFormatear = cadenaAFormatear.toUpperCase();
            return ajustarNombre(cadenaAFormatear);
        } else {
            return cadenaAFormatear;
        }
    }
    
    /**
     * Trims the ends and collapses every run of spaces to one. A space is kept only when the next
     * character is not a space, so "A   B" becomes "A B". Only ' ' is treated; tabs are kept.
     */
    private String ajustarNombre(String entrada) {
        // Eliminamos cualquier espacio del principio y final
        String auxiliar = null;

        try {
            char nuevaCadena[] = entrada.trim().toCharArray();
            int contadorCaracteresCadena = 0;
            String aux = "";
            while (contadorCaracteresCadena < nuevaCadena.length) {
                char caracterCadena = nuevaCadena[contadorCaracteresCadena];
                // Si es un espacio
                if (caracterCadena == ' ') {
                    // Comprobamos si el siguiente es un espacio
                    if (contadorCaracteresCadena < nuevaCadena.length - 1) {
                        if (nuevaCadena[contadorCaracteresCadena + 1] != ' ') {
                            // No es un espacio compuesto el siguiente, luego
                            // incluimos el espacio 
                            aux = aux + caracterCadena;
                        }
                    }

                } else {
                    // No es espacio, tratamos como un caracter mas
                    aux += caracterCadena;
                }

                contadorCaracteresCadena++;
            }
        
            auxiliar = aux;
        
        
        } catch (Exception e) {
            // On any exception the error is shown and null is returned.
            FuncionesUtiles.muestraError(e);
        
        }
        return auxiliar;
    }
}
