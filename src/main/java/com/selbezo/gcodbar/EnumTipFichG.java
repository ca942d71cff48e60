package com.selbezo.gcodbar;

/**
 * Formatos de imagen del código de barras.
 */
public enum EnumTipFichG {
    /**
     * One value for each image format the barcode can be written to.
     */
    CREAR_GIF, CREAR_JPG, CREAR_PNG
}
