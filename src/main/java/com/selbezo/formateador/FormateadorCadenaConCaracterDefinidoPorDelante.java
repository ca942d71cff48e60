/*
 * Base for formatters that upper-case and trim the value, then pad it on the left with a fill
 * character up to getTamannioCadena(). Subclasses set the length and fill character in
 * constructor(Map).
 */
package com.selbezo.formateador;

import java.util.Map;

public abstract class FormateadorCadenaConCaracterDefinidoPorDelante extends Formateador {
    
    private char caracterRelleno;

    public FormateadorCadenaConCaracterDefinidoPorDelante(char caracterRelleno, int tamannioCadena) {
        super(tamannioCadena);
        this.caracterRelleno = caracterRelleno;
    }

    public abstract void constructor(Map<?, ?> mapaPropiedadesFormateador);

    public Object formatearHaciaMotor(String aRellenar) {
        // aRellenar must not be null, because toUpperCase runs before any check.
        return rellenarCadenaConCaracterDefinido(aRellenar.toUpperCase());
    }

    protected String rellenarCadenaConCaracterDefinido(String aRellenar) {

        String cadenaRellena = aRellenar.trim();

        // When the trimmed text already has the target length or more, the count is zero or
        // negative and the text is returned untruncated. For example, length 5 turns "12" into
        // "00012".
        int cuantosCaracteresAniadir = 
            getTamannioCadena() - cadenaRellena.length();

        for (int contador = 0 ; contador < cuantosCaracteresAniadir; contador++) {
            cadenaRellena = getCaracterRelleno() + cadenaRellena;
        }
        return cadenaRellena;

    }

    /**
     * Overrides the base class, so zeros are returned as they are even while printing.
     */
    public Object formatearDesdeMotor(String valor) {
        return valor;
    }

    protected void setCaracterRelleno(char caracterRelleno) {
        this.caracterRelleno = caracterRelleno;
    }


    protected char getCaracterRelleno() {
        return this.caracterRelleno;
    }
}
