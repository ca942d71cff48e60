package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.AEATCheckField;
import es.selbezo.paiv.componentes.AEATJTextPane;
import es.selbezo.paiv.componentes.AEATTextField;
import es.selbezo.paiv.componentes.AEATcontenedores;
import es.selbezo.paiv.componentes.JDialogo;
import es.selbezo.paiv.componentes.JTANegrita;
import es.selbezo.paiv.componentes.Lanzable;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JTextPane;

/**
 * Página que se muestra dentro de un JDlgContenedorDlg: el contenedor carga sus campos con el
 * motor, guarda la copia del motor y la repone al cancelar. Aceptar la cierra sin más.
 */
public abstract class JDlgPagina extends JDialogo implements AEATcontenedores, Lanzable {

	private static final long serialVersionUID = 1L;

	/** Siguiente fila libre del contenido de la página */
	private int fila = 0;

	public boolean accionAceptar() {
		return true;
	}

	/** Los campos de la página los carga el contenedor. */
	public boolean cargar() {
		return true;
	}

	public boolean getError() {
		return false;
	}

	public boolean tieneContenido() {
		return false;
	}

	public void setInitialFocus() {
	}

	public void setParametro(String nombreParametro, Object valor) {
	}

	public String devolucion() {
		return null;
	}

	/**
	 * Rótulo en negrita, sin foco ni fondo.
	 */
	protected static JTANegrita rotulo(String texto) {
		JTANegrita jTA = new JTANegrita();
		jTA.setText(texto);
		jTA.setEditable(false);
		jTA.setFocusable(false);
		jTA.setOpaque(false);
		return jTA;
	}

	/**
	 * Añade al contenido de la página (GridBagLayout) el título de una sección, como en el impreso.
	 */
	protected void seccion(String titulo) {
		AEATJTextPane jTP = new AEATJTextPane("seccion" + fila, 1);
		jTP.setText(0, titulo);
		jTP.setFormato(0, AEATJTextPane.TIT_2, false, true);
		for (Component c : jTP.getComponents()) {
			((JTextPane) c).setEditable(false);
			c.setFocusable(false);
		}
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = fila;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(12, 10, 4, 10);
		getContentPane().add(jTP, gbc);
		fila++;
	}

	/**
	 * Añade al contenido de la página (GridBagLayout) una fila con el rótulo y el campo.
	 */
	protected void campo(String texto, String partida, Component campo) {
		campo(getContentPane(), fila++, texto, partida, campo);
	}

	/**
	 * Añade en la fila del contenedor (GridBagLayout) el rótulo y el campo, que se llama como su
	 * partida del motor (sin partida, el campo no se enlaza con el motor).
	 */
	protected static void campo(Container cnt, int fila, String texto, String partida, Component campo) {
		if (partida != null)
			campo.setName(partida);
		if (campo instanceof AEATTextField)
			((AEATTextField) campo).accesibilidad(texto);
		else if (campo instanceof AEATCheckField)
			((AEATCheckField) campo).accesibilidad(texto);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = fila;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 20, 2, 10);
		cnt.add(rotulo(texto), gbc);
		gbc.gridx = 1;
		cnt.add(campo, gbc);
	}
}
