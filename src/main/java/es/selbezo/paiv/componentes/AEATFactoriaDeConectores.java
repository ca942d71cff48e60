package es.selbezo.paiv.componentes;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

/**
 * Factoría de generación de conectores de motor de reglas
 * 
 * 
 */
public final class AEATFactoriaDeConectores {

	// Inhibimos el constructor desde fuera.
	private AEATFactoriaDeConectores() {
	}

	// Genera un conector en función del tipo de componente que se
	// le pase, el conector es el que debe conectar el motor de reglas al
	// campo. Se usa el primer tipo que encaje, en el orden de los if.
	public static AEATConectoresMotor generarConectorMotor(Component c) {
		// Checks run in order and the first match wins. c must not be null. A JTextPane skips this
		// check and matches no later one, so the method returns null for it.
		if (JTextComponent.class.isAssignableFrom(c.getClass())
				&& !JTextPane.class.isAssignableFrom(c.getClass()))
			return new AEATeditMotor(((JTextComponent) c));
		if (JComboBox.class.isAssignableFrom(c.getClass()))
			return new AEATcomboMotor(((JComboBox) c));
		if (JCheckBox.class.isAssignableFrom(c.getClass()))
			return new AEATcheckMotor(((JCheckBox) c));
		// Composite components connect through their inner text field.
		if (AEATLanzaVentana.class.isAssignableFrom(c.getClass()))
			return new AEATeditMotor(((AEATLanzaVentana) c).texto());
		if (AEATDialogoFechas.class.isAssignableFrom(c.getClass()))
			return new AEATeditMotor(((AEATDialogoFechas) c).texto());
		if (AEATControlCuenta.class.isAssignableFrom(c.getClass()))
			return new AEATeditMotor(((AEATControlCuenta) c).getCCC());
		if (JRadioButton.class.isAssignableFrom(c.getClass()))
			return new AEATradioMotor(((JRadioButton) c));
		// Returns null for unsupported types, so callers must check the result.
		return null;
	}
}
