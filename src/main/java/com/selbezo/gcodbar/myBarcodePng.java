package com.selbezo.gcodbar;

import com.peltanor.rbarcode.BarCode;
import com.peltanor.rbarcode.barCodeEncoder;

/**
 * Escribe en un fichero PNG el código de barras dibujado a su tamaño.
 */
public class myBarcodePng {

    /** Indica si se ha creado el fichero. */
    public boolean result;

    public myBarcodePng(BarCode codigo, String fichero) {
        result = new barCodeEncoder(codigo, "PNG", fichero).result;
    }
}
