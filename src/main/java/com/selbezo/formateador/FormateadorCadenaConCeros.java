/*
 * Pads the upper-cased, trimmed value on the right with '0' up to the configured length, so "AB"
 * with length 4 becomes "AB00".
 */
package com.selbezo.formateador;

import java.util.Map;

public final class FormateadorCadenaConCeros extends FormateadorRellenarCadenaConCaracterDefinido {
 
    public FormateadorCadenaConCeros(int tamannioCadena) {
        super('0', tamannioCadena);
    }

    @Override
    public void constructor(Map<?, ?> mapaPropiedadesFormateador) {
        // LONGITUD must map to an Integer, and a missing key throws NullPointerException on
        // unboxing.
        setTamannioCadena((Integer) mapaPropiedadesFormateador.get(PropiedadesFormateadores.LONGITUD));
        setCaracterRelleno('0');
    }

}
