package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.AEATControlCuenta;
import es.selbezo.paiv.componentes.AEATDialogoFechas;
import es.selbezo.paiv.componentes.AEATDialogoFechasSoc;
import es.selbezo.paiv.componentes.AEATGestorConMotor;
import es.selbezo.paiv.componentes.AEATGrupoDeBotones;
import es.selbezo.paiv.componentes.AEATLVIva;
import es.selbezo.paiv.componentes.AEATSinoTabla;
import es.selbezo.paiv.componentes.AEATTextField;

import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Página del resultado de las liquidaciones, el grupo de entidades, la liquidación anual, la
 * tributación por territorio, la firma y la cuenta. Cada campo se llama como su partida del motor.
 */
public class JDlgLiquidacion extends JDlgPagina {

	private static final long serialVersionUID = 1L;

	/** Inscripción en el registro de devolución mensual, que se consigna en los datos generales */
	private final AEATSinoTabla jTFRegDevMensual = new AEATSinoTabla("");

	public JDlgLiquidacion() {
		setName("JDlgLiquidacion");
		setsHTMAyuda("liquidacion");
		getContentPane().setLayout(new GridBagLayout());

		seccion("Resultado de las liquidaciones");
		AEATLVIva jLVIngresos = new AEATLVIva();
		campo("Total de ingresos realizados en las autoliquidaciones por IVA", "TOTINGRESOSIVA", jLVIngresos);
		jLVIngresos.setColumns(14);
		jTFRegDevMensual.setEditable(false);
		jTFRegDevMensual.setFocusable(false);
		jTFRegDevMensual.setColumns(3);
		campo("Inscrito en el registro de devolución mensual", null, jTFRegDevMensual);
		campo("Fecha de exclusión o baja en el registro de devolución mensual", "EXCLUSIONBAJA",
				new AEATDialogoFechasSoc());

		seccion("Régimen especial del grupo de entidades");
		AEATGrupoDeBotones grupo = new AEATGrupoDeBotones();
		JPanel jPEntidad = new JPanel();
		for (String[] opcion : new String[][] { { "DOMINANTE", "Entidad dominante" },
				{ "DEPENDIENTE", "Entidad dependiente" } }) {
			JRadioButton jRB = new JRadioButton(opcion[1]);
			jRB.setName(opcion[0]);
			grupo.add(jRB);
			jPEntidad.add(jRB);
		}
		campo("La entidad es", null, jPEntidad);

		seccion("Liquidación anual");
		AEATTextField jTFResultado = new AEATTextField(17);
		jTFResultado.setEditable(false);
		campo("Resultado de la liquidación anual", "RESLIQUIDACION", jTFResultado);

		seccion("Tributación por razón de territorio: porcentaje en cada Administración");
		campo("Territorio común", "COMUN", new JTextField(6));
		campo("Álava", "ALAVA", new JTextField(6));
		campo("Vizcaya", "VIZCAYA", new JTextField(6));
		campo("Guipúzcoa", "GUIPUZCOA", new JTextField(6));
		campo("Navarra", "NAVARRA", new JTextField(6));

		seccion("Firma y cuenta");
		campo("Fecha de la firma", "FECHAFIRMA", new AEATDialogoFechas());
		campo("Cuenta para la domiciliación o la devolución", "CCC", new AEATControlCuenta());

		pack();
	}

	/** Los campos los carga el contenedor; aquí, la inscripción en el registro de devolución mensual. */
	public boolean cargar() {
		jTFRegDevMensual.setText(AEATGestorConMotor.dameMotorGeneral().obtenerPartidaString("REGDEVMENSUAL"));
		return true;
	}
}
