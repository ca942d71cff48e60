package es.selbezo.paiv.componentes;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.JButton;

/**
 * Botón con aspecto de enlace: sin borde ni fondo, texto azul y cursor de mano.
 */
public class JHyperlink extends JButton {

	private static final long serialVersionUID = 1L;

	public JHyperlink() {
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setForeground(Color.BLUE);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
}
