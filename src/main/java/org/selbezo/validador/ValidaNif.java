package org.selbezo.validador;

/**
 * Validación de NIF para las reglas del validador. Devuelve lo mismo que
 * com.selbezo.ProcesadorReglas.ValidaNif.checkNif: 0 no válido, 1 a 19 persona
 * física, 20 o más persona jurídica.
 */
public class ValidaNif {

    public int vNif(String nif) {
        return new com.selbezo.ProcesadorReglas.ValidaNif().checkNif(nif);
    }
}
