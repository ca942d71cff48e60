package es.selbezo.paiv.ie11.gui.dialogos;

import es.selbezo.paiv.componentes.AEATGestorConMotor;

import java.awt.GridBagLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.JTextField;

/**
 * Desglose del total de ingresos por IVA (partida TOTINGRESOSIVA, LanzaVentana JDlgIngresos#T): los
 * ingresos de las autoliquidaciones de cada trimestre. Aceptar devuelve su suma; Cancelar, el total
 * que había.
 */
public class JDlgIngresos extends JDlgPagina {

	private static final long serialVersionUID = 1L;

	private final JTextField[] jTFTrimestres = new JTextField[4];
	private String resultado = AEATGestorConMotor.dameMotorGeneral().obtenerPartidaString("TOTINGRESOSIVA");

	public JDlgIngresos() {
		setName("JDlgIngresos");
		setTitle("Ingresos de las autoliquidaciones del ejercicio");
		setsHTMAyuda("liquidacion");
		getContentPane().setLayout(new GridBagLayout());
		seccion("Ingresos de cada trimestre (por ejemplo 1.234,56)");
		for (int i = 0; i < jTFTrimestres.length; i++) {
			jTFTrimestres[i] = new JTextField(14);
			jTFTrimestres[i].setHorizontalAlignment(JTextField.RIGHT);
			campo((i + 1) + ".º trimestre", null, jTFTrimestres[i]);
		}
		pack();
	}

	/** Suma los trimestres; con un importe mal escrito la página sigue abierta. */
	public boolean accionAceptar() {
		BigDecimal suma = BigDecimal.ZERO;
		try {
			for (JTextField jTF : jTFTrimestres)
				if (!jTF.getText().trim().equals(""))
					suma = suma.add(new BigDecimal(jTF.getText().trim().replace(".", "").replace(',', '.')));
		} catch (NumberFormatException e) {
			return false;
		}
		resultado = suma.setScale(2, RoundingMode.HALF_UP).toPlainString();
		return true;
	}

	public String devolucion() {
		return resultado;
	}
}
