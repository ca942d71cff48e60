/*
 * Checked exception for print engine failures; both constructors keep the underlying cause, so
 * callers can reach the original error.
 */
package es.selbezo.paiv.ie11.motorImp;

/**
 * Error del motor de impresión.
 */
public class JMotorImpresionException extends Exception {

	private static final long serialVersionUID = 1L;

	public JMotorImpresionException(Throwable causa) {
		super(causa);
	}

	public JMotorImpresionException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
