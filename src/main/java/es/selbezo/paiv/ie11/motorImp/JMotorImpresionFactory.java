/*
 * Creates the print engine and its parameters, both as MotorImpresionIText types returned behind
 * the JMotorImpresion types.
 */
package es.selbezo.paiv.ie11.motorImp;

/**
 * Crea el motor de impresión y sus parámetros.
 */
public final class JMotorImpresionFactory {

	private JMotorImpresionFactory() {
	}

	public static JMotorImpresion getMotorImpresionInstance(String modelo,
			int ejercicio) throws JMotorImpresionException {
		// Each call builds a new engine; nothing is cached or shared.
		return new MotorImpresionIText(modelo, ejercicio);
	}

	public static JMotorImpresion.Parametros getParametrosInstance() {
		return new MotorImpresionIText.Parametros();
	}
}
