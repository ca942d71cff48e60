package es.selbezo.paiv.ie11.motorImp;

import java.io.File;
import java.io.InputStream;

/**
 * Motor de impresión de un modelo: toma los datos de la declaración en XML y
 * genera el PDF de una impresión definida en su fichero JMI.
 */
public interface JMotorImpresion {

	/**
	 * Parámetros de la impresión ($NOMBRE = valor).
	 */
	interface Parametros {
		/**
		 * Parameters appear as $NOMBRE in the print definition; valor returns what was added.
		 */
		String annadir(String nombre, String valor);

		String valor(String nombre);
	}

	void setXML(InputStream xmlDatos, Parametros param);

	void setDatosCodigoPuntos(InputStream datos);

	/**
	 * impresion names a print in the JMI file; its data comes from setXML.
	 */
	void generaAdobePDFiText(String impresion, File filepdf)
			throws JMotorImpresionException;
}
