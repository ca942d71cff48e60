/*
 * Upper-cases values sent to the engine and leaves values coming back to the base class.
 */
package com.selbezo.formateador;

import java.util.Map;

public final class FormateadorCadenaMayusculas extends Formateador {

    public void constructor(Map<?, ?> mapaPropiedadesFormateador) { }

    public Object formatearHaciaMotor(String entrada) {
        return entrada.toUpperCase();
    }

}
