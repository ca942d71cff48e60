// Sustituto de com.peltanor.rbarcode.BarCode2D, de la biblioteca de códigos de barras
// peltanor.rbarcode.jar, que no se puede obtener. Solo los miembros que usa el programa:
// dibuja el código PDF417 con BarcodePDF417 de iText, ocupando el tamaño del componente, y
// reparte los datos largos en segmentos PDF417 MACRO.
package com.peltanor.rbarcode;

import com.lowagie.text.pdf.BarcodePDF417;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.nio.charset.Charset;
import java.util.Arrays;

public class BarCode2D extends BarCode {

    private static final long serialVersionUID = 1L;

    /** Palabras de código que se reservan en cada segmento para la longitud y el bloque MACRO. */
    private static final int RESERVA_MACRO = 20;

    /** Módulos de margen a cada lado. */
    private static final int MARGEN = 2;

    /** Datos binarios del código. */
    public byte[] codeBinary;

    /** Compactación: 0 binaria, 1 texto, 2 numérica. */
    public int PDFMode = 0;

    /** Resolución de los puntos. */
    public int resolution = 1;

    /** Filas (0 = las que hagan falta). */
    public int PDFRows = 0;

    /** Filas máximas de un segmento. */
    public int PDFMaxRows = 90;

    /** Columnas de datos. */
    public int PDFColumns = 10;

    /** Nivel de corrección de errores (0 a 8). */
    public int PDFECLevel = 2;

    /** Identificador del fichero en PDF417 MACRO (códigos de sus caracteres). */
    public int[] PDFMacroFileId;

    /** Número de segmentos PDF417 MACRO. */
    public int PDFMacroSegmentCount = 1;

    /** Segmento que se dibuja (-1 = código único, sin MACRO). */
    public int PDFMacroSegment = -1;

    /** Bytes de datos en cada segmento, según prepareMacroPDF. */
    private int bytesPorSegmento = Integer.MAX_VALUE;

    public BarCode2D() {
        barType = 16;
    }

    /**
     * Calcula cuántos segmentos hacen falta para los datos con las filas y columnas fijadas.
     */
    public void prepareMacroPDF() {
        int filas = PDFRows > 0 ? PDFRows : PDFMaxRows;
        int palabras = filas * PDFColumns - (2 << PDFECLevel) - RESERVA_MACRO;
        // La compactación binaria guarda 6 bytes en 5 palabras.
        bytesPorSegmento = Math.max(6, palabras / 5 * 6);
        int longitud = datos().length;
        PDFMacroSegmentCount = Math.max(1, (longitud + bytesPorSegmento - 1) / bytesPorSegmento);
    }

    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(Color.white);
        g.fillRect(0, 0, d.width, d.height);
        byte[] datos = datos();
        if (datos.length == 0) {
            return;
        }
        BarcodePDF417 pdf = new BarcodePDF417();
        int opciones = BarcodePDF417.PDF417_USE_ERROR_LEVEL;
        pdf.setErrorLevel(PDFECLevel);
        if (PDFColumns > 0) {
            pdf.setCodeColumns(PDFColumns);
            pdf.setCodeRows(PDFRows);
            opciones |= PDFRows > 0 ? BarcodePDF417.PDF417_FIXED_RECTANGLE
                    : BarcodePDF417.PDF417_FIXED_COLUMNS;
        }
        if (PDFMacroSegment >= 0) {
            int inicio = Math.min(datos.length, PDFMacroSegment * bytesPorSegmento);
            datos = Arrays.copyOfRange(datos, inicio,
                    (int) Math.min(datos.length, (long) inicio + bytesPorSegmento));
            pdf.setMacroSegmentId(PDFMacroSegment);
            pdf.setMacroSegmentCount(PDFMacroSegmentCount);
            if (PDFMacroFileId != null) {
                StringBuffer id = new StringBuffer();
                for (int i = 0; i < PDFMacroFileId.length; i++) {
                    id.append((char) PDFMacroFileId[i]);
                }
                pdf.setMacroFileId(id.toString());
            }
            opciones |= BarcodePDF417.PDF417_USE_MACRO;
        }
        if (PDFMode == 0) {
            pdf.setText(datos);
            opciones |= BarcodePDF417.PDF417_FORCE_BINARY;
        } else {
            pdf.setText(new String(datos, Charset.forName("ISO-8859-1")));
        }
        pdf.setOptions(opciones);
        pdf.paintCode();

        byte[] bits = pdf.getOutBits();
        int columnas = pdf.getBitColumns();
        int filas = pdf.getCodeRows();
        int bytesFila = (columnas + 7) / 8;
        // Módulos de un número entero de puntos, centrados en el componente.
        int anchoModulo = Math.max(1, d.width / (columnas + 2 * MARGEN));
        int altoFila = Math.max(1, d.height / filas);
        int x0 = (d.width - anchoModulo * columnas) / 2;
        int y0 = (d.height - altoFila * filas) / 2;
        g.setColor(Color.black);
        for (int f = 0; f < filas; f++) {
            for (int c = 0; c < columnas; c++) {
                if ((bits[f * bytesFila + c / 8] & (0x80 >> (c % 8))) != 0) {
                    g.fillRect(x0 + c * anchoModulo, y0 + f * altoFila, anchoModulo, altoFila);
                }
            }
        }
    }

    /** Datos que se codifican: los binarios o, si no hay, el texto. */
    private byte[] datos() {
        if (PDFMode == 0 && codeBinary != null) {
            return codeBinary;
        }
        if (code == null) {
            return new byte[0];
        }
        return code.getBytes(Charset.forName("ISO-8859-1"));
    }
}
