package es.selbezo.paiv.componentes;

import javax.swing.JTextField;

/**
 * Campo de texto para cadenas; los oyentes del motor lo tratan como un JTextField.
 */
public class StringTextField extends JTextField {

	private static final long serialVersionUID = 1L;
}
