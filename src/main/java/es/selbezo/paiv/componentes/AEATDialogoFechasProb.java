package es.selbezo.paiv.componentes;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Clase de prueba.
 * 
 */
final class AEATDialogoFechasProb extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Panel principal. */
	private JPanel jContentPane = null;

	private AEATDialogoFechas aeatDialogoFechas = null;

	/** Constructor por defecto. */
	public AEATDialogoFechasProb() {
		super();
		initialize();
	}

	/**
	 * This method initializes this.
	 * 
	 */
	private void initialize() {
		// Test dialog with two date controls placed by absolute bounds, since the content pane has
		// no layout manager.
		this.setSize(312, 245);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane.
	 * 
	 * @return javax.swing.JPanel jContentPane
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			// This control is not kept in a field; only the second one is reachable through
			// getAEATDialogoFechas.
			AEATDialogoFechas jdc = new AEATDialogoFechas();
			jdc.setBounds(13, 10, 120, 30);
			jContentPane.add(jdc);

			jContentPane.add(getAEATDialogoFechas(), null);

		}
		return jContentPane;
	}

	/**
	 * This method initializes AEATDialogoFechas
	 * 
	 * @return es.selbezo.paiv.componentes.AEATDialogoFechas
	 */
	private AEATDialogoFechas getAEATDialogoFechas() {
		// Created once and reused on later calls.
		if (aeatDialogoFechas == null) {
			aeatDialogoFechas = new AEATDialogoFechas();
			aeatDialogoFechas.setBounds(19, 81, 120, 32);
		}
		return aeatDialogoFechas;
	}
}
