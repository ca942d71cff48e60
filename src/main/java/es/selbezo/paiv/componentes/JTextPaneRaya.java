/*
 * Styles a text pane's whole text from one shared attribute set and paints optional marks over it.
 * setFormato fills in the attributes and flags. Both setFormato and setText reapply the attributes
 * to the full document, so text set later keeps the format. paintComponent draws a bottom rule and
 * a right-hand brace when asked.
 */
package es.selbezo.paiv.componentes;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Texto con formato de impresión (tipos de AEATJTextPane: normal, títulos 1 y 2, negrita,
 * pequeña), subrayado, cursiva, raya de fin de tabla y llave a la derecha.
 */
public class JTextPaneRaya extends JTextPane {

	private static final long serialVersionUID = 1L;

	private final SimpleAttributeSet formato = new SimpleAttributeSet();
	private boolean rayas;
	private boolean llave;

	public void setFormato(int tipo, boolean sub, boolean rayas) {
		setFormato(tipo, sub, rayas, false, false);
	}

	public void setFormato(int tipo, boolean sub, boolean rayas, boolean cursiva, boolean llave) {
		// Size is relative to the current font: from 12, TIT_1 gives 16, TIT_2 gives 14 and
		// PEQUENYA gives 10.
		int tamanno = getFont().getSize();
		if (tipo == AEATJTextPane.TIT_1)
			tamanno += 4;
		else if (tipo == AEATJTextPane.TIT_2)
			tamanno += 2;
		else if (tipo == AEATJTextPane.PEQUENYA)
			tamanno -= 2;
		StyleConstants.setFontSize(formato, tamanno);
		StyleConstants.setBold(formato, tipo == AEATJTextPane.TIT_1 || tipo == AEATJTextPane.TIT_2
				|| tipo == AEATJTextPane.NEGRITA);
		StyleConstants.setUnderline(formato, sub);
		StyleConstants.setItalic(formato, cursiva);
		this.rayas = rayas;
		this.llave = llave;
		aplicarFormato();
	}

	public void setText(String t) {
		super.setText(t);
		aplicarFormato();
	}

	private void aplicarFormato() {
		getStyledDocument().setCharacterAttributes(0, getDocument().getLength(), formato, false);
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setColor(getForeground());
		if (rayas)
			g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
		if (llave) {
			// The brace font is scaled to the pane height, and the brace is drawn flush right,
			// raised by the descent.
			g.setFont(getFont().deriveFont(Font.PLAIN, (float) getHeight()));
			g.drawString("}", getWidth() - g.getFontMetrics().charWidth('}'), getHeight() - g.getFontMetrics().getDescent());
		}
	}
}
