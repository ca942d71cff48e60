package com.selbezo.gcodbar;

/**
 * Dimensiones de un segmento PDF417: tamaño de la imagen en puntos, filas (0 = automático) y columnas.
 */
public class DimenPDF {

    private final int ancho;

    private final int alto;

    private final int filas;

    private final int columnas;

    public DimenPDF(int ancho, int alto, int filas, int columnas) {
        this.ancho = ancho;
        this.alto = alto;
        this.filas = filas;
        this.columnas = columnas;
    }

    public int getAncho() {
        return ancho;
    }

    public int getAlto() {
        return alto;
    }

    public int getFilas() {
        return filas;
    }

    public int getColumnas() {
        return columnas;
    }
}
