package com.selbezo.formateador;

/**
 * Integer mask constants switched on by FormateadorFechas; any other value leaves dates
 * unformatted.
 */
public final class TiposMascaraFechas {
    
    /**
     * Formato con la cadena primero el día (DD), luego el mes (MM) y por último el año (AAAA).
     */
    public static final int MSK_DD_MM_AAAA = 1;
    
    /**
     * Formato con la cadena primero el año (AAAA), luego el mes (MM) y por último el día (DD).
     */
    public static final int MSK_AAAA_DD_MM = 2;

    
    private TiposMascaraFechas() {
        //No se permite instancias de esta clase
    }
}
