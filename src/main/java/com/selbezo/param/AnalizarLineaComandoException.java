package com.selbezo.param;

/**
 * Excepción lanzada por la clase AnalizarLineaComandos.
 *
 */
public class AnalizarLineaComandoException extends Exception {

    /**
     * Carries the complete error text, which parse builds as error number, offending text and
     * description.
     */
    public AnalizarLineaComandoException(String mensaje) {
        super(mensaje);
    }
}
