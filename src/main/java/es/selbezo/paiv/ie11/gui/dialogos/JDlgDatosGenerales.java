package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.AEATCheckField;
import es.selbezo.paiv.componentes.AEATComboField;
import es.selbezo.paiv.componentes.AEATSinoEdit;
import es.selbezo.paiv.componentes.AEATTextField;
import es.selbezo.paiv.componentes.JTANegrita;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Página de datos generales: identificación del declarante, devengo, datos estadísticos y
 * operaciones interiores al tipo del 18 %. Cada campo se llama como su partida del motor.
 */
public class JDlgDatosGenerales extends JDlgPagina {

	private static final long serialVersionUID = 1L;

	private final AEATTextField jTFNif = new AEATTextField(9);
	private int fila = 0;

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
		jCBEpigrafe.setComboPrincipal(jCBClave);
		jCBEpigrafe.setPreferredSize(jCBClave.getPreferredSize());
		campo("Epígrafe del IAE", "EPIGRAFE", jCBEpigrafe);

		seccion("Operaciones interiores: bienes y servicios corrientes al tipo del 18 %");
		campo("Base imponible", "BI18", new AEATTextField(17));
		AEATTextField jTFCuota = new AEATTextField(17);
		jTFCuota.setEditable(false);
		campo("Cuota", "CUOTA18", jTFCuota);

		pack();
	}

	private void seccion(String titulo) {
		JTANegrita jTA = rotulo(titulo);
		jTA.setFont(jTA.getFont().deriveFont(jTA.getFont().getSize() + 2f));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = fila++;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(12, 10, 4, 10);
		getContentPane().add(jTA, gbc);
	}

	/**
	 * Añade una fila con el rótulo y el campo de la partida.
	 */
	private void campo(String texto, String partida, Component campo) {
		campo.setName(partida);
		if (campo instanceof AEATTextField)
			((AEATTextField) campo).accesibilidad(texto);
		else if (campo instanceof AEATCheckField)
			((AEATCheckField) campo).accesibilidad(texto);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = fila++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 20, 2, 10);
		getContentPane().add(rotulo(texto), gbc);
		gbc.gridx = 1;
		getContentPane().add(campo, gbc);
	}

	public void setInitialFocus() {
		jTFNif.requestFocusInWindow();
	}
}
