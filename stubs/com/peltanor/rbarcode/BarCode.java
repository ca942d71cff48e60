// Sustituto de com.peltanor.rbarcode.BarCode, de la biblioteca de códigos de barras
// peltanor.rbarcode.jar, que no se puede obtener. Solo los miembros que usa el programa:
// dibuja el código EAN/UCC-128 con Barcode128 de iText, ocupando el tamaño del componente.
package com.peltanor.rbarcode;

import com.lowagie.text.pdf.Barcode128;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

public class BarCode extends Canvas {

    private static final long serialVersionUID = 1L;

    /** Módulos de margen a cada lado. */
    private static final int MARGEN = 10;

    /** Fuente del texto bajo las barras; null sin texto. */
    public Font textFont;

    /** Anchura del módulo (cm). */
    public double X = 0.03;

    /** Relación entre barras anchas y estrechas. */
    public double N = 2;

    /** Altura de las barras (cm). */
    public double barHeightCM = 1;

    /** Juego de caracteres de Code 128 preferido (iText cambia de juego cuando hace falta). */
    public char Code128Set = 'B';

    /** Datos del código. */
    public String code = "";

    /** Tipo de código: 18 EAN/UCC-128, 19 EAN/UCC-128 de etiqueta. */
    public int barType = 18;

    /** Code 128 lleva siempre carácter de control. */
    public boolean checkCharacter = true;

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width, d.height);
        if (code == null || code.length() == 0) {
            return;
        }
        byte[] barras = Barcode128.getBarsCode128Raw(Barcode128.getRawText(code, true));
        int modulos = 2 * MARGEN;
        for (int i = 0; i < barras.length; i++) {
            modulos += barras[i];
        }
        int alto = d.height;
        if (textFont != null) {
            alto -= textFont.getSize() + 2;
            g.setColor(Color.black);
            g.setFont(textFont);
            int ancho = g.getFontMetrics().stringWidth(code);
            g.drawString(code, (d.width - ancho) / 2, d.height - 2);
        }
        g.setColor(Color.black);
        double anchoModulo = d.width / (double) modulos;
        int pos = MARGEN;
        for (int i = 0; i < barras.length; i++) {
            if (i % 2 == 0) {
                int x0 = (int) Math.round(pos * anchoModulo);
                int x1 = (int) Math.round((pos + barras[i]) * anchoModulo);
                g.fillRect(x0, 0, x1 - x0, alto);
            }
            pos += barras[i];
        }
    }
}
