package com.selbezo.gcodbar;

/**
 * Error al crear un código de barras.
 */
public class CodBarException extends Exception {

    private static final long serialVersionUID = 1L;

    public CodBarException(String mensaje) {
        super(mensaje);
    }

    public CodBarException(Throwable causa) {
        super(causa);
    }
}
