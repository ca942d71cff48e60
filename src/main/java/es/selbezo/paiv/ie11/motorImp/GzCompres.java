package es.selbezo.paiv.ie11.motorImp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Contenido del código de puntos: cabecera (modelo, ejercicio y tipo) y NIF en
 * claro, seguidos de los datos de la declaración comprimidos con gzip.
 */
public class GzCompres {

	public ByteArrayOutputStream getCompr(String cabecera, String nif,
			ByteArrayOutputStream datos) throws IOException {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		salida.write(cabecera.getBytes("ISO-8859-1"));
		salida.write(nif.getBytes("ISO-8859-1"));
		GZIPOutputStream gz = new GZIPOutputStream(salida);
		datos.writeTo(gz);
		gz.close();
		return salida;
	}
}
