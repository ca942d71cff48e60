package com.selbezo.gcodbar;

/**
 * Tipos de código de barras: EAN-128, EAN-128 de etiqueta, PDF417 y PDF417 MACRO (varios segmentos).
 */
public enum EnumTipCodBar {
    /**
     * B_PDF_MACRO spreads one PDF417 code over several segments.
     */
    B_EAN_128, B_EAN_128ETI, B_PDF, B_PDF_MACRO
}
