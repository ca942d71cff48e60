package com.selbezo.formateador;

import java.util.Map;

/**
 * Pads on the right with caracterRelleno up to the configured length, after upper-casing. A null
 * input throws.
 */
public class FormateadorRellenarCadenaConCaracterDefinido extends Formateador {

    private char caracterRelleno;

    public FormateadorRellenarCadenaConCaracterDefinido(char caracterRelleno, int tamannioCadena) {
        super(tamannioCadena);
        this.caracterRelleno = caracterRelleno;
    }


    /**
     * LONGITUD must be present and an Integer. The fill character is left as it is.
     */
    public void constructor(Map<?, ?> mapaPropiedadesFormateador) {
        setTamannioCadena((Integer) mapaPropiedadesFormateador.get(PropiedadesFormateadores.LONGITUD));
    }


    /**
     * Rellena con el carácter definido la cadena que se tiene que pasar al motor. Rellena por detrás
     * de la cadena. Primero pasa a mayúsculas.
     * 
     * @see FormateadorCadenaConCaracterDefinidoPorDelante#rellenarCadenaConCaracterDefinido(java.lang.String)
     * @see FormateadorRellenarCadenaConCaracterDefinido#rellenarCadenaConCaracterDefinido(String, char, int)
     * 
     * @param cadenaARellenar El formateador es más específico que el <code>FormateadorCadenaMayusculas</code>,
     * por lo que cuando se use este formateador la cadena será siempre pasada a mayúsculas. 
     * @return La cadena rellena con el carcater y el tamaño definido
     */
    public Object formatearHaciaMotor(String cadenaARellenar) {
        // Uses the configured fill character and length.
        return rellenarCadenaConCaracterDefinido(cadenaARellenar.toUpperCase(), this.getCaracterRelleno(), 
                                                 this.getTamannioCadena());
    }


    /**
     * Rellena con el carácter definido la cadena que se tiene que pasar al motor. Rellena por detrás y <strong>solo por
     * detrás</strong> de la cadena. Primero pasa a mayúsculas.
     * 
     * @param cadenaARellenar El formateador es más específico que el <code>FormateadorCadenaMayusculas</code>,
     * por lo que cuando se use este formateador la cadena será siempre pasada a mayúsculas. 
     * @return La cadena rellena con el carcater y el tamaño definido
     */
    public Object formatearHaciaMotor(String cadenaARellenar, char caracterRelleno, int totalCaracteres) {
        // Uses the given fill character and length instead of the configured ones.
        return rellenarCadenaConCaracterDefinido(cadenaARellenar.toUpperCase(), caracterRelleno, 
                                                 totalCaracteres);
    }


    /**
     * Trims, then appends the fill until totalCaracteres. With '*' and 5, "AB" becomes "AB***".
     * Text already at or over the length is only trimmed, never cut.
     */
    protected String rellenarCadenaConCaracterDefinido(String cadenaARellenar, 
                                                       char caracterRelleno, int totalCaracteres) {
        String cadenaRellena = cadenaARellenar.trim();

        int cuantosCaracteresAniadir = totalCaracteres - cadenaRellena.length();

        for (int contador = 0; contador < cuantosCaracteresAniadir; contador++) {
            cadenaRellena += caracterRelleno;
        }
        return cadenaRellena;

    }


    protected void setCaracterRelleno(char caracterRelleno) {
        this.caracterRelleno = caracterRelleno;
    }

    protected char getCaracterRelleno() {
        return this.caracterRelleno;
    }
}
