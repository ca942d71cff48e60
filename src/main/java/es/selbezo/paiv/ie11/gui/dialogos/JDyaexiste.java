package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.JTANegrita;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

/**
 * Aviso de que ya existe una declaración con el nombre elegido para una nueva: Aceptar la
 * sustituye por una declaración vacía, Cancelar la deja como está.
 */
public class JDyaexiste extends JDlgPagina {

	private static final long serialVersionUID = 1L;

	/** Parámetro: nombre de la declaración */
	public static final String NOMBRE = "NOMBRE";
	/** Devolución cuando se acepta sustituirla */
	public static final String SUSTITUIR = "S";

	private final JTANegrita jTAMensaje = rotulo("");
	private String respuesta;

	public JDyaexiste() {
		setName("JDyaexiste");
		setTitle("Declaración existente");
		setsHTMAyuda("manejodelprograma");
		setVisibleCalculadora(false);
		jTAMensaje.setLineWrap(true);
		jTAMensaje.setWrapStyleWord(true);
		jTAMensaje.setColumns(34);
		jTAMensaje.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		getContentPane().add(jTAMensaje, BorderLayout.CENTER);
	}

	public void setParametro(String nombreParametro, Object valor) {
		if (NOMBRE.equals(nombreParametro))
			jTAMensaje.setText("Ya existe una declaración con el nombre \"" + valor + "\".\n\n"
					+ "Si pulsa Aceptar se sustituirá por una declaración nueva vacía y se perderán sus datos. "
					+ "Pulse Cancelar para conservarla y elegir otro nombre.");
	}

	public String devolucion() {
		return respuesta;
	}

	public boolean accionAceptar() {
		respuesta = SUSTITUIR;
		return true;
	}
}
