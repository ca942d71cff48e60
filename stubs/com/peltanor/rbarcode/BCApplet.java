// Sustituto de com.peltanor.rbarcode.BCApplet, de la biblioteca de códigos de barras
// peltanor.rbarcode.jar, que no se puede obtener. Solo los miembros que usa BCApplet2D:
// un applet que muestra el código de barras BC con los datos de sus parámetros.
package com.peltanor.rbarcode;

import java.applet.Applet;
import java.awt.BorderLayout;

public class BCApplet extends Applet {

    private static final long serialVersionUID = 1L;

    /** Parámetros del applet que se aplican en init. */
    private static final String[] PARAMETROS = {"BARCODE", "PDF_ROWS", "PDF_COLUMNS",
        "PDF_ECLEVEL", "PDF_COMPACTION"};

    /** Código de barras que muestra el applet. */
    public BarCode BC;

    public void init() {
        if (BC == null) {
            BC = new BarCode();
        }
        for (int i = 0; i < PARAMETROS.length; i++) {
            String valor = getStringParam(PARAMETROS[i], null);
            if (valor != null) {
                setParameter(PARAMETROS[i], valor);
            }
        }
        setLayout(new BorderLayout());
        add(BC, BorderLayout.CENTER);
        refresh();
    }

    /** Vuelve a dibujar el código. */
    public void refresh() {
        BC.repaint();
    }

    /** Aplica un parámetro: BARCODE son los datos del código. */
    public void setParameter(String name, String value) {
        if (name.compareTo("BARCODE") == 0) {
            BC.code = value;
        }
    }

    /** Valor de un parámetro del applet, o el valor por defecto si no está. */
    public String getStringParam(String name, String defecto) {
        String valor = getParameter(name);
        return valor == null ? defecto : valor;
    }
}
