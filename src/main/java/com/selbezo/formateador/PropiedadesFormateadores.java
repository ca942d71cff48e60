/*
 * Holds the keys of the property map given to each formatter's constructor(Map). Each key's text
 * equals its constant name.
 */
package com.selbezo.formateador;

public final class PropiedadesFormateadores {
    public static final String LONGITUD = "LONGITUD";
    public static final String TIPO_CAMPO = "TIPO_CAMPO";
    public static final String NUMERO_DECIMALES = "NUMERO_DECIMALES";
    public static final String APLICAR_FORMATEO = "APLICAR_FORMATEO";
    
    private PropiedadesFormateadores() {
        // No se permite instanciar objetos de esta clase.
    }

}
