package es.selbezo.paiv.aplicacion;

import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import es.selbezo.paiv.componentes.AEATConfiguracion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declaraciones guardadas: una por fichero en la carpeta de declaraciones, la abierta en el
 * motor y las recientes en la configuración (iva2011.cfg).
 */
public final class ListaDeclaraciones {

	private static final String EXTENSION = "." + Constantes.getModelo();
	private static final String CLAVE_RECIENTE = "DeclaracionReciente";

	private final File carpeta;
	private String declaracionAbierta;

	public ListaDeclaraciones(File carpeta) {
		this.carpeta = carpeta;
	}

	/**
	 * @return nombre de la declaración abierta, o null si no hay ninguna
	 */
	public String getDeclaracionAbierta() {
		return declaracionAbierta;
	}

	/**
	 * @return nombres de las declaraciones guardadas, en orden alfabético
	 */
	public List<String> getNombres() {
		List<String> nombres = new ArrayList<String>();
		String[] ficheros = carpeta.list();
		if (ficheros != null)
			for (String f : ficheros)
				if (f.endsWith(EXTENSION))
					nombres.add(f.substring(0, f.length() - EXTENSION.length()));
		Collections.sort(nombres);
		return nombres;
	}

	public boolean existe(String nombre) {
		return fichero(nombre).isFile();
	}

	/**
	 * Nombre válido: no vacío, hasta la longitud máxima y sin caracteres que no admite un nombre de fichero.
	 */
	public static boolean nombreValido(String nombre) {
		return nombre.length() > 0 && nombre.length() <= Constantes.getLongitudMaximaNombreDeclaracion()
				&& !nombre.matches(".*[\\\\/:*?\"<>|].*") && !nombre.startsWith(".");
	}

	/**
	 * @return true si ya están guardadas todas las declaraciones que se admiten
	 */
	public boolean completa() {
		return getNombres().size() >= Constantes.getNumeroMaximoDeclaraciones();
	}

	/**
	 * Deja en el motor una declaración nueva con ese nombre y la guarda.
	 */
	public void nueva(IMotorGestionFicheros motor, String nombre) throws IOException {
		motor.setDatos(null);
		motor.construirArbol(true);
		declaracionAbierta = nombre;
		guardar(motor);
	}

	/**
	 * Carga en el motor la declaración guardada con ese nombre.
	 */
	public void abrir(IMotorGestionFicheros motor, String nombre) throws IOException {
		try (InputStream entrada = new FileInputStream(fichero(nombre))) {
			if (!motor.setDatos(entrada))
				throw new IOException("No se puede leer la declaración " + nombre);
		}
		motor.construirArbol(true);
		declaracionAbierta = nombre;
		anotarReciente(nombre);
	}

	/**
	 * Guarda en su fichero la declaración abierta.
	 */
	public void guardar(IMotorGestionFicheros motor) throws IOException {
		carpeta.mkdirs();
		Files.write(fichero(declaracionAbierta).toPath(), ((ByteArrayOutputStream) motor.getDatos()).toByteArray());
		anotarReciente(declaracionAbierta);
	}

	/**
	 * @return las declaraciones abiertas últimamente que siguen guardadas, la última la primera
	 */
	public List<String> getRecientes() {
		List<String> recientes = new ArrayList<String>();
		for (int i = 1; i <= Constantes.getMaximoDeclaracionesRecientes(); i++) {
			String nombre = AEATConfiguracion.getInstancia().dameEntradaSinNull(CLAVE_RECIENTE + i);
			if (!nombre.equals("") && existe(nombre))
				recientes.add(nombre);
		}
		return recientes;
	}

	private void anotarReciente(String nombre) {
		List<String> recientes = getRecientes();
		recientes.remove(nombre);
		recientes.add(0, nombre);
		AEATConfiguracion cfg = AEATConfiguracion.getInstancia();
		for (int i = 1; i <= Constantes.getMaximoDeclaracionesRecientes(); i++)
			cfg.escribeEntrada(CLAVE_RECIENTE + i, i <= recientes.size() ? recientes.get(i - 1) : "");
		cfg.salvarConfiguracion();
	}

	private File fichero(String nombre) {
		return new File(carpeta, nombre + EXTENSION);
	}
}
