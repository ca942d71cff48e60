/*
 * Builds a general-data page by calling the inherited section and field helpers in sequence. Each
 * call takes the next grid row, so the call order is the on-screen order. Each named field takes
 * its engine item name. Focus starts on the NIF field.
 */
package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.AEATCheckField;
import es.selbezo.paiv.componentes.AEATComboField;
import es.selbezo.paiv.componentes.AEATSinoEdit;
import es.selbezo.paiv.componentes.AEATTextField;

import java.awt.GridBagLayout;

/**
 * Página de datos generales: identificación del declarante, devengo, datos estadísticos y
 * operaciones interiores al tipo del 18 %. Cada campo se llama como su partida del motor.
 */
public class JDlgDatosGenerales extends JDlgPagina {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a field, unlike the other inputs, so that setInitialFocus can reach it after
	 * construction.
	 */
	private final AEATTextField jTFNif = new AEATTextField(9);

	public JDlgDatosGenerales() {
		setName("JDlgDatosGenerales");
		setsHTMAyuda("datosgenerales");
		getContentPane().setLayout(new GridBagLayout());

		seccion("Identificación");
		campo("NIF", "NIF", jTFNif);
		campo("Primer apellido o razón social", "APE1", new AEATTextField(30));
		campo("Nombre", "NOMBRE", new AEATTextField(20));

		seccion("Devengo");
		campo("Declaración sustitutiva", "DECSUSTITUTIVA", new AEATCheckField());
		campo("Inscrito en el registro de devolución mensual (S/N)", "REGDEVMENSUAL", new AEATSinoEdit());

		seccion("Datos estadísticos");
		AEATComboField jCBClave = new AEATComboField();
		jCBClave.setClave("CLAVES");
		campo("Clave de la actividad", "CLAVE", jCBClave);
		AEATComboField jCBEpigrafe = new AEATComboField();
		jCBEpigrafe.setClave("EPIGRAFES");
		// The epigraph combo is given the key combo as its principal, so the key combo must be
		// built first.
		jCBEpigrafe.setComboPrincipal(jCBClave);
		// Copies the key combo's preferred size so both combos line up at the same width.
		jCBEpigrafe.setPreferredSize(jCBClave.getPreferredSize());
		campo("Epígrafe del IAE", "EPIGRAFE", jCBEpigrafe);

		seccion("Operaciones interiores: bienes y servicios corrientes al tipo del 18 %");
		campo("Base imponible", "BI18", new AEATTextField(17));
		AEATTextField jTFCuota = new AEATTextField(17);
		jTFCuota.setEditable(false);
		campo("Cuota", "CUOTA18", jTFCuota);

		// Runs after every row has been added, so the dialog is sized to its whole content.
		pack();
	}

	public void setInitialFocus() {
		jTFNif.requestFocusInWindow();
	}
}
