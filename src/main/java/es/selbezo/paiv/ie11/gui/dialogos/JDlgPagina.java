package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.AEATcontenedores;
import es.selbezo.paiv.componentes.JDialogo;
import es.selbezo.paiv.componentes.JTANegrita;
import es.selbezo.paiv.componentes.Lanzable;

/**
 * Página que se muestra dentro de un JDlgContenedorDlg: el contenedor carga sus campos con el
 * motor, guarda la copia del motor y la repone al cancelar. Aceptar la cierra sin más.
 */
public abstract class JDlgPagina extends JDialogo implements AEATcontenedores, Lanzable {

	private static final long serialVersionUID = 1L;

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
}
