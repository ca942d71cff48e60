package com.selbezo.Utilidades;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegTabla;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.ProcesadorReglas.Comprobaciones;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.digest.Sello;
import com.selbezo.motorreglas.Motor.IEventosMensajes;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosCampos;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.crimson.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Clase final de funciones utiles que pueden requerir otros objetos para su
 * funcionamiento.
 * 
 */
public final class FuncionesUtiles {

	// Marca que precede a las cadenas ofuscadas
	private static final String __OBFUSCATE = "OBFAEAT";

	/**
	 * This is zero until inicializarContadorMilisegundos runs, so an earlier reading returns the
	 * whole time since the epoch. One static value is shared by every caller.
	 */
	private static long contadorMilisegundos = 0;

	private static PrintStream errAnterior = null;
	private static PrintStream outAnterior = null;
	private static boolean puedoRestaurar = false;

	private static final String LITERAL_TERMINACION_FICHERO_TEMPORAL = "~tmp";

	/**
	 * 33554432 bytes is 32 MiB. Every call to comprimeCadena and desComprimeCadena allocates a
	 * fresh buffer of this size.
	 */
	public static final int TAM_BUFFER_CADENA = 33554432;

	private FuncionesUtiles() {
	}

	/**
	 * Metodo que devuelve la ruta completa sin el fichero hasta el padre de los
	 * paquetes
	 * 
	 * @param clase
	 *            Clase de la que queremos obtener el path padre
	 * @return Devuelve la ruta completa sin el nombre fichero con el que se lo
	 *         metamos. Si hubiere algun error por cualquier circunstancia,
	 *         devolvera un String vacio
	 */
	public static String obtenerDirectorioBaseDeClase(Class<?> clase) {
		// Worked example for a class in a jar: "file:/C:/app/lib/motor.jar!/com/x/Y.class" loses
		// "file:" and everything from '!'. On Windows it also loses the slash before the drive,
		// giving "C:/app/lib". For a class loaded from a directory, the result is the directory
		// holding the .class file. Any failure, such as a missing resource, gives "".
		try {
			String strPath;
			String strSeparador;

			/** Función para pillar el padre de los paquetes. */
			String Clase = clase.toString();
			/** Me quedo con el nombre de la clase sin el paquete. */
			String Clase2Fichero = Clase.substring(Clase.lastIndexOf('.') + 1)
					+ ".class";
			/**
			 * Averiguo la ruta del nombre de la clase
			 */
			strPath = clase.getResource(Clase2Fichero).getPath();
			strSeparador = System.getProperty("os.name").toUpperCase();
			if (strPath.startsWith("file:")) {
				strPath = strPath.substring(5);
				strPath = strPath.substring(0, strPath.lastIndexOf('!'));
			}
			if (strSeparador.contains("WINDOWS")) {
				if (strPath.contains(":"))
					strPath = strPath.substring(1);
			}
			// Only %20 is decoded; other percent escapes stay in the path.
			strPath = strPath.replaceAll("%20", " ");
			return strPath.substring(0, strPath.lastIndexOf('/'));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Copia el stream al fichero destino especificado
	 * 
	 * @param fuente
	 *            Stream cuyos datos deberán copiarse al fichero
	 *            especificado
	 * @param ficheroDestino
	 *            Nombre del fichero en el que deseamos almacenar los datos del
	 *            stream fuente
	 * @return Devuelve true si la copia se ha completado, o false en cualquier
	 *         otro caso
	 */
	public static boolean copyFile(InputStream fuente, String ficheroDestino) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File fichDestino = null;
			/** Creo los objetos File */
			fichDestino = new File(ficheroDestino);
			// fuente is not closed here.
			return copyFile(fuente, fichDestino);
		} catch (Exception e) {
			return false;
		} finally {
			in = null;
			out = null;
		}
	}

	/**
	 * Copia el fichero origen al fichero destino especificado
	 * 
	 * @param fichOrig
	 *            Nombre del fichero cuyos datos deberán copiarse al fichero
	 *            especificado
	 * @param ficheroDestino
	 *            Nombre del fichero en el que deseamos almacenar los datos del
	 *            fichero fuente
	 * @return Devuelve true si la copia se ha completado, o false en cualquier
	 *         otro caso
	 */
	public static boolean copyFile(String fichOrig, String ficheroDestino) {
		InputStream in = null;
		OutputStream out = null;
		int tamBuffer = 1024;
		try {
			File fichOrigen = null;
			File fichDestino = null;
			/** Creo los objetos File */
			fichOrigen = new File(fichOrig);
			fichDestino = new File(ficheroDestino);
			/** Crean los canales de entrada y salida */
			in = new FileInputStream(fichOrigen);
			// The input is closed only when the copy returns; an exception skips the close.
			boolean resultado = copyFile(in, fichDestino);
			in.close();
			return resultado;
		} catch (Exception e) {
			return false;
		} finally {
			in = null;
			out = null;
		}
	}

	/**
	 * Copia el Stream origen al fichero destino especificado
	 * 
	 * @param fichOrig
	 *            Stream cuyos datos deberán copiarse al fichero
	 *            especificado
	 * @param fichDestino
	 *            Nombre del fichero en el que deseamos almacenar los datos
	 * @return Devuelve true si la copia se ha completado, o false en cualquier
	 *         otro caso
	 */
	public static boolean copyFile(InputStream fichOrig, File fichDestino) {
		// fichOrig is not closed; the caller owns it. The destination is created or truncated, and
		// on failure whatever was already written stays.
		FileOutputStream out = null;
		try {
			/** Define el tamaño del buffer para lectura */
			int tamBuffer = 1024;
			byte[] buffer = new byte[tamBuffer];
			boolean salir = false;
			int bufferRead = 0;
			out = new FileOutputStream(fichDestino);
			while (!salir) {
				bufferRead = fichOrig.read(buffer);
				/** Solo el fin del stream termina la copia */
				if (bufferRead == -1) {
					salir = true;
				}
				// A short read is copied into an exact-sized array so only bufferRead bytes are
				// written. A zero-byte read writes nothing and the loop goes on.
				if (bufferRead != -1 && bufferRead != tamBuffer) {
					byte[] bufferAux = new byte[bufferRead];
					System.arraycopy(buffer,/** origen */
							0,/** inicioOrigen */
							bufferAux,/** destino */
							0,/** inicioDestino */
							bufferRead);/** longitud */
					out.write(bufferAux);
				} else if (bufferRead == tamBuffer) {
					out.write(buffer);
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				out.close();
				out = null;
			} catch (Exception e) {
				/* no me importa el error ya manejo condiciones */
				out = null;
			}
		}
	}

	/**
	 * Comprueba si un fichero existe.
	 * 
	 * @param nombreFichero
	 *            nombre file a comprobar
	 * @return true si el fichero existe. false si el fichero no existe
	 */
	public static boolean fileExists(String nombreFichero) {
		return ficheroExiste(nombreFichero);
	}

	/**
	 * Comprueba si un fichero existe.
	 * 
	 * @param nombreFichero
	 *            nombre file a comprobar
	 * @return true si el fichero existe. false si el fichero no existe
	 */
	public static boolean ficheroExiste(String nombreFichero) {
		File f = null;
		try {
			f = new File(nombreFichero);
			return f.exists();
		} catch (Exception e) {
			return false;
		} finally {
			f = null;
		}
	}

	/**
	 * Método para obtener la ruta de un fichero
	 * 
	 * @param nombreFichero
	 *            Nombre del fichero del que se quiere obtener la ruta
	 * @return Devuelve null si ha habido un error, o la ruta hasta
	 *         el fichero indicado. Si al pillar la ruta se ve que es un
	 *         directorio no se le quita el último elemento, si no consigue
	 *         determinarlo lo pilla como un fichero y devolverá la ruta hasta
	 *         éste
	 */
	public static String obtenerRutaDirectorioFichero(String nombreFichero) {
		try {
			File f = new File(nombreFichero);
			if (f.isDirectory()) {
				return nombreFichero + File.separatorChar;
			} else {
				// A name with no parent part throws inside the try and gives null, as does a
				// parent that is not a directory. With an existing folder, "datos/a.txt" gives
				// "datos/" on Unix.
				File fp = f.getParentFile();
				if (fp.isDirectory()) {
					return fp.getPath() + File.separatorChar;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Borra el fichero indicado
	 * 
	 * @param nombreFichero
	 *            Nombre del fichero que desamos borrar
	 * @return true si el borrado se completa sin error false en otro caso
	 */
	public static boolean borraFichero(String nombreFichero) {
		File fichero = null;
		try {
			/** Pillo el fichero */
			fichero = new File(nombreFichero);
			// The result of delete is not checked, so true only means no exception was raised. A
			// missing or undeletable file still gives true.
			fichero.delete();
			/** Se supone que el fichero ha sido borrado */
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			fichero = null;
		}
	}

	/**
	 * Comprueba si el nombre de fichero pasado por parámetro es escribible
	 * 
	 * @param nombreFichero
	 *            nombre del fichero a escribir (normalmente tendrá toda la ruta
	 *            del fichero)
	 * @return devuelve true si el fichero es escribible o false si no lo es.
	 */
	public static boolean ficheroEscribible(String nombreFichero) {
		try {
			return ficheroEscribible(nombreFichero, 0);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Comprueba si el nombre de fichero pasado por parámetro es escribible
	 * 
	 * @param nombreFichero
	 *            nombre del fichero a escribir (normalmente tendrá toda la ruta
	 *            del fichero)
	 * @param tamMegas
	 *            Tamaño en megas que se graba y se borra
	 * @return devuelve true si el fichero es escribible o false si no lo es.
	 */
	public static boolean ficheroEscribible(String nombreFichero, int tamMegas) {
		File f = null;
		FileWriter fichero = null;
		try {
			String cadEscribir = "";

			/* Creo objetos File y FileWriter */
			f = new File(nombreFichero);
			// For an existing file, the check is opening it in append mode, which leaves content
			// and size as they are. A new file is created, written and then deleted.
			if (f.exists()) {
				/* Un fichero existente no se altera: se abre en modo anadir */
				fichero = new FileWriter(f, true);
				fichero.close();
				return true;
			}
			fichero = new FileWriter(f);
			/**
			 * Si es 0, pues la cadena de escritura es un Escribible
			 */
			if (tamMegas < 1) {
				cadEscribir = "Fichero Escribible";
			} else {
				/**
				 * Si no pues graba en el fichero la cantidad de Megas pedida
				 */
				char[] relleno = new char[tamMegas * 1024 * 1024];
				// This fills tamMegas MiB of chars held in memory before writing; for example, 2
				// gives 2,097,152 'X' characters.
				Arrays.fill(relleno, 'X');
				cadEscribir = new String(relleno);
			}
			/** Escribo la cadena en el fichero */
			fichero.write(cadEscribir);
			fichero.close();
			/** Se supone que el fichero ha sido escrito */
			f.delete();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			f = null;
			fichero = null;
		}
	}

	/**
	 * Inicializa el contador de milisegundos con la hora actual
	 */
	public static void inicializarContadorMilisegundos() {
		contadorMilisegundos = System.currentTimeMillis();
	}

	/**
	 * Obtiene la cantidad de milisegundos transcurridos entre la llamada a este
	 * método y la llamada del método inicializarContadorMilisegundos
	 * 
	 * @return los milisegundos transcurridos
	 */
	public static long mostrarContadorMilisegundos() {
		return System.currentTimeMillis() - contadorMilisegundos;
	}

	/**
	 * Redirecta la salida y error a un fichero
	 * 
	 * @return Devuelve true si la redireccion ha sido satisfactoria y , o false
	 *         en el caso contrario
	 */
	public static boolean redireccionaOutErrFichero(String nombreFichero) {
		try {
			// Only the first redirect saves the console streams; later redirects keep them.
			// Restoring therefore always goes back to the streams present before the first
			// redirect.
			if (!puedoRestaurar) {
				errAnterior = System.err;
				outAnterior = System.out;
			}

			// Both out and err go to one file, which is truncated on open.
			PrintStream filePrintStream = new PrintStream(
					new FileOutputStream(nombreFichero));

			System.setOut(filePrintStream);
			System.setErr(filePrintStream);
			puedoRestaurar = true;

			return true;
		} catch (java.lang.Exception e) {
			return false;
		}
	}

	/**
	 * Returns false when no redirect is active. Otherwise it puts back the saved streams and
	 * allows a new save on the next redirect.
	 */
	public static boolean redireccionaOutErrRestaurar() {
		try {
			if (!puedoRestaurar) {
				return false;
			} else {
				System.setOut(outAnterior);
				System.setErr(errAnterior);
				puedoRestaurar = false;
			}

			return true;
		} catch (java.lang.Exception e) {
			return false;
		}
	}

	/** Pasa una cantidad de milisegundos a texto en horas, minutos, segundos y milisegundos */
	private static String mostrarContador(long milisegundos) {
		// Worked example: 3723456 ms gives "1 Hora 2 Minutos 3 Segundos 456 Milisegundos". The
		// last three digits are the milliseconds and the leading digits are the seconds, split
		// with integer division.
		String strRet = "";

		int hor = 3600;
		int min = 60;
		int seg = 1;

		try {
			String szHoras = "";
			String szMinutos = "";
			String szMilisegundos = "";
			String szSegundos = "";

			String szTiempo = "";
			String szAux = "";

			double iHor = 0;
			long iSegundos = 0;
			long mil = 0;// tamaño de los milisegundos

			String szAuxMilisegundos = "000";

			/* controlare de los milisegundos hacia arriba */
			String cantidadMilisegundos = String.valueOf(milisegundos);
			// hay que añadir 3 caracteres por la izquierda, en caso de que
			// sea inferior
			// a 3 digitos
			if (cantidadMilisegundos.length() < szAuxMilisegundos.length()) {
				// Left-padding guarantees the last three digits exist: 45 becomes "00045", that is
				// 45 milliseconds and 0 seconds.
				cantidadMilisegundos = szAuxMilisegundos
						+ cantidadMilisegundos;
			}

			// miro cuanto vale mil
			mil = Long.valueOf(cantidadMilisegundos.substring(cantidadMilisegundos
					.length() - 3));
			if (mil > 0) {
				szMilisegundos = String.valueOf(mil).trim() + " Milisegundo";
			}
			if (mil > 1) {
				szMilisegundos += "s";
			}
			// en segundos
			if (cantidadMilisegundos.length() == 3) {
				milisegundos = 0;
			} else {
				milisegundos = Long.valueOf(cantidadMilisegundos.substring(0,
						cantidadMilisegundos.length() - 3));
			}
			szAux = String.valueOf(milisegundos);

			// ahora controlo las horas
			iHor = milisegundos / hor;
			iSegundos = (long) iHor;
			if (iSegundos > 0) {
				// hay horas
				szHoras = String.valueOf(iSegundos).trim() + " Hora";
				if (iSegundos > 1) {
					szHoras += "s";
				}
				iHor = (iSegundos * hor);
				milisegundos -= iHor;
			}

			// Ahora los minutos
			iHor = milisegundos / min;
			iSegundos = (long) iHor;
			if (iSegundos > 0) {
				// hay minutos
				szMinutos = String.valueOf(iSegundos).trim() + " Minuto";
				if (iSegundos > 1) {
					szMinutos += "s";
				}
				iHor = (iSegundos * min);
				milisegundos -= iHor;
			}

			// ahora los segundos
			if (milisegundos > 0) {
				// hay segundos
				szSegundos = String.valueOf(milisegundos).trim() + " Segundo";
				if (milisegundos > 1) {
					szSegundos += "s";
				}
			}

			if (szHoras.length() > 0) {
				szTiempo = szHoras;
			}
			if (szMinutos.length() > 0) {
				szTiempo = szTiempo + " " + szMinutos;
			}
			if (szSegundos.length() > 0) {
				szTiempo = szTiempo + " " + szSegundos;
			}
			if (szMilisegundos.length() > 0) {
				szTiempo = szTiempo + " " + szMilisegundos;
			}
			if (szTiempo.length() == 0) {
				szTiempo = "0" + " Milisegundos";
			}

			// primer espacio no me vale
			if (szTiempo.charAt(0) == ' ') {
				// Each part is joined with a leading space, so the text starts with a space
				// whenever there are no hours.
				szTiempo = szTiempo.substring(1);
			}

			strRet = szTiempo;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			strRet = milisegundos + " milisegundos";
		}

		return strRet;
	}

	public static String mostrarContador() {
		return mostrarContador(System.currentTimeMillis() - contadorMilisegundos);
	}

	/**
	 * Convierte un hashmap a un arraylist
	 * 
	 * @param mapa
	 *            mapa TablaMotorEntrada a convertir
	 * @return lista de TablaMotorEntrada resultante. null se ha producido algun
	 *         error
	 */
	public static List<TablaMotorEntrada> hashMap2ArrayListTablaMotorEntrada(
			Map<String, TablaMotorEntrada> mapa) {
		try {
			if (mapa == null) {
				return null;
			}
			List<TablaMotorEntrada> listaSalida = new ArrayList<TablaMotorEntrada>();
			// Values follow the map's key iteration order, which for a HashMap is unspecified.
			Set<String> valores = mapa.keySet();
			for (String dato : valores) {
				listaSalida.add(mapa.get(dato));
			}
			return listaSalida;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}

	/**
	 * Convierte un hashmap a un arraylist
	 * 
	 * @param mapa
	 *            mapa String-String a convertir
	 * @return lista de String a partir del Mapa String-String. null se ha
	 *         producido algun error
	 */
	public static List<String> hashMap2ArrayList(Map<String, String> mapa) {
		try {
			if (mapa == null) {
				return null;
			}
			List<String> listaSalida = new ArrayList<String>();
			Set<String> valores = mapa.keySet();
			// Flattens to key, value, key, value and so on. A null value becomes the text "null".
			// arrayList2HashMap reads the same layout.
			for (String dato : valores) {
				listaSalida.add(dato);
				listaSalida.add(String.valueOf(mapa.get(dato)));
			}
			return listaSalida;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}

	/**
	 * Obtiene una clase.
	 * 
	 * @param pathClase
	 *            path + nombre de la clase a obtener.
	 * @param rutajar
	 *            ruta del jar donde se buscara la clase.
	 * @return Objeto de la clase.
	 */
	public static Object getClase(String pathClase, String rutajar) {
		try {
			Object ret = null;
			/* En primer lugar la buscamos por el nombre */
			try {
				// Each lookup creates an instance with the no-argument constructor, so a class
				// that is found but cannot be instantiated also counts as not found.
				ret = Class.forName(pathClase).newInstance();
			} catch (Exception e) {
			}
			;
			/*
			 * Si no lo ha encontrado entonces pueda ser que sea un path y no un
			 * nombre netamente de clase
			 */
			if (ret == null)
				try {
					ret = Class.forName(pathClase.replaceAll("\\.", "/"))
							.newInstance();
				} catch (Exception e) {
				}
			;
			/*
			 * Si no lo ha encontrado y tenemos un jar entonces buscamos en el
			 * jar a ver si se le ocurre encontrarlo
			 */
			if (ret == null && rutajar.length() > 0) {
				// rutajar is only read when both name lookups failed. It must not be null then, or
				// the catch returns null.
				ret = GeneradorDinamicoClases.loadClassFromJarFile(rutajar,
						pathClase);
				/*
				 * Como antes, si no se encuentra buscamos por el nombre del
				 * path en el jar
				 */
				if (ret == null)
					ret = GeneradorDinamicoClases.loadClassFromJarFile(rutajar,
							pathClase.replaceAll("\\.", "/"));
			}
			/* Si finalmente no hemos encontrado la clase entonces cagada! */
			if (ret == null)
				throw new ExceptionMotor("clase no encontrada");
			return ret;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}

	/**
	 * Obtiene un recurso (inputstream).
	 * 
	 * @param pathRecurso
	 *            path + nombre del recurso a obtener.
	 * @param rutajar
	 *            ruta del jar donde se buscara el recurso.
	 * @return Inputstream del recurso.
	 */
	public static InputStream getRecurso(String pathRecurso, String rutajar) {
		try {
			InputStream isEstructura = null;
			LectorFicheroJar lectorJar = null;
			/*
			 * Primero vemos si se puede encontrar como fichero. Si es un jar no
			 * debe encontrarlo
			 */
			if (FuncionesUtiles.fileExists(pathRecurso)) {
				// A file on disk with this path wins over a jar entry of the same name. The caller
				// must close the returned stream.
				isEstructura = new FileInputStream(pathRecurso);
			}
			/*
			 * Si no lo encuentra entonces lo buscamos en el jar
			 */
			if (isEstructura == null) {
				lectorJar = null;
				lectorJar = new LectorFicheroJar(rutajar);
				isEstructura = lectorJar.getInputStream(pathRecurso);
			}
			/* Si finalmente no hemos encontrado el recurso entonces cagada! */
			if (isEstructura == null)
				throw new ExceptionMotor("recurso no encontrado");
			return isEstructura;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e, pathRecurso);
			return null;
		}
	}

	/**
	 * Coge el fichero indicado, lo sella y genera el string que debe escribir
	 * en el fichero
	 * @throws IOException 
	 */
	public static String sello(String fichero, char sepa) throws IOException {
		// 237 is the default stamp offset. compruebaSello(String) uses the same value, so both
		// must change together.
		return selloPos(fichero, 237, sepa);
	}

	/**
	 * Coge el fichero indicado, lo sella en la posicion indicada y genera el
	 * string que debe escribir en el fichero
	 * @throws IOException 
	 */
	public static String selloPos(String fichero, int posicion, char sepa)
			throws IOException {
		// The file is opened read-write and digested in 5 KiB blocks. Only the first block carries
		// the stamp field.
		RandomAccessFile raf = new RandomAccessFile(fichero, "rw");
		byte array[] = new byte[5 * 1024];
		int bytes_leidos;
		boolean primera = true;
		Sello firma = new Sello();
		String sello;
		if (posicion > array.length) {
			muestraAviso("AVISO: Revisar la funcion de FuncionesUtiles.selloPos," +
					" no esta sellando correctamente");
		}
		/* Leo el fichero */
		while ((bytes_leidos = raf.read(array)) != -1) {
			/*
			 * En el primer bloque limpio los 13 bytes donde va el sello
			 */
			if (primera) {
				// The 13 bytes at posicion are blanked before digesting, so the stamp written
				// afterwards does not change its own digest. dameSello blanks the same 13 bytes
				// when checking. This needs posicion + 13 to fit in the first 5120-byte block, so
				// posicion must be at most 5107.
				for (int i = 0; i < 13; i++) {
					array[posicion + i] = ' ';
				}
				primera = false;
			}

			firma.Update(array, 0, bytes_leidos);

		}
		/*
		 * Una vez obtenida la firma posicionamos el fichero donde va el sello
		 */
		raf.seek(posicion);
		/*
		 * Recuperamos la firma
		 */
		sello = firma.sellar();
		// The separator is written right after the stamp. For a re-check to digest the same
		// content, stamp plus separator must fall inside the 13 blanked bytes.
		String s = sello + sepa;
		/*
		 * Una vez recolocado el puntero escrimos el sello que tenemos
		 * almacenado.
		 */
		raf.write(s.getBytes());
		raf.close();
		return s;
	}

	/**
	 * Coge el fichero XML pasado y comprueba el sello de su atributo Sello.
	 */
	public static boolean compruebaSelloXML(String fichero) {
		try {
			RandomAccessFile raf = new RandomAccessFile(fichero, "rw");
			byte array[] = new byte[5 * 1024];
			int bytes_leidos;
			Sello firma = new Sello();
			String buffer = "";
			String in = "";
			String sello;
			int posicion = -1;
			int tmp = -1;
			int i = 0, total = 0;
			/* Leo el fichero, para encontrar la cadena */
			while ((bytes_leidos = raf.read(array)) != -1) {
				// Decoding the whole 5 KiB array with the platform charset and using indexOf as a
				// byte offset assumes one byte per character. Only the first block containing
				// Sello=" is used; the 13 bytes after the quote are read as the stored stamp and
				// blanked before digesting.
				buffer = new String(array);
				tmp = buffer.indexOf("Sello=\"");
				if (tmp > -1 && posicion == -1) {
					posicion = tmp;
					in = buffer.substring(posicion + ("Sello=\"").length(),
							posicion + ("Sello=\"").length() + 13);
					// Limpio los Bits por las dudas
					for (i = 0; i < 13; i++)
						array[posicion + ("Sello=\"").length() + i] = ' ';

				}
				firma.Update(array, 0, bytes_leidos);
			}

			raf.seek(posicion);
			sello = firma.sellar();

			raf.close();
			return in.startsWith(sello);

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Compruebo si mi fichero, ha sido sellado correctamente
	 */
	public static boolean compruebaSello(String fichero) {
		return compruebaSello(fichero, 237);
	}

	/**
	 * Compruebo si mi fichero, ha sido sellado correctamente
	 */
	public static boolean compruebaSello(String fichero, int posicion) {
		try {
			String[] sellos;
			sellos = dameSello(fichero, posicion);
			// sellos[0] is the 13 bytes stored in the file and sellos[1] is the recomputed digest.
			// The stored field may carry the separator after the digest, hence startsWith instead
			// of equals. A null array from dameSello throws here and ends as false.
			if (sellos[0].startsWith(sellos[1])) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Returns the stored 13 bytes and the recomputed digest, in that order, or null on any I/O or
	 * index failure.
	 */
	public static String[] dameSello(String fichero, int posicion) {

		String[] sellos = new String[2];
		try {
			RandomAccessFile raf = new RandomAccessFile(fichero, "rw");
			byte array[] = new byte[5 * 1024];
			int bytes_leidos;
			if (posicion > array.length) {
				muestraError("AVISO: Revisar la funcion de FuncionesUtiles.compruebaSello, no esta sellando correctamente");
			}

			boolean primera = true;
			Sello firma = new Sello();
			String buffer = "";
			String in = "";
			String sello;
			/* Leo el fichero */
			while ((bytes_leidos = raf.read(array)) != -1) {
				buffer = new String(array);
				// Limpio los Bits por las dudas
				if (primera) {
					in = buffer.substring(posicion, posicion + 13);
					for (int i = 0; i < 13; i++)
						array[posicion + i] = ' ';
					primera = false;
				}
				firma.Update(array, 0, bytes_leidos);

			}
			/*
			 * Una vez obtenida la firma posicionamos el fichero donde va el
			 * sello
			 */
			raf.seek(posicion);
			/* Recupero el sello */
			sello = firma.sellar();
			raf.close();
			sellos[0] = in;
			sellos[1] = sello;
		} catch (Exception e) {
			return null;
		}
		return sellos;
	}

	/**
	 * Traduce el tipo de campo de una tablaentrada dependiendo de lo que valga
	 * su TIPODATO
	 * 
	 * @param TipoCampo
	 *            hashmap con los datos de la estructura a traducir
	 * @param traducciones
	 *            clase que maneja los ficheros de traduccion
	 * @return
	 */
	public static Map<String, String> traducirTipoCampo(
			Map<String, String> TipoCampo, GestorTraducciones traducciones) {
		return traducirTipoCampo(TipoCampo, traducciones, null);
	}

	/**
	 * Traduce el tipo de campo de una tablaentrada dependiendo de lo que valga
	 * su TIPODATO
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> traducirTipoCampo(
			Map<String, String> TipoCampo, GestorTraducciones traducciones,
			Map<String, TablaMotorEntrada> tablasMotorEntrada) {
		try {
			String tipoDato = "";
			/** Pillo el campo de la validacion */
			try {
				// A missing or non-string VALIDACIONTIPODATO becomes "", which takes the else
				// branch.
				tipoDato = ((String) TipoCampo.get("VALIDACIONTIPODATO"))
				.toString().toUpperCase();
			} catch (Exception e) {
				tipoDato = "";
			}
			/** Me fijo si hay IF´s en la VALIDACION */
			if (tipoDato.indexOf("IF(") > -1) {
				// Only maps holding an IF( expression are cloned, so that path leaves the caller's
				// map intact. The cast requires a HashMap; any other Map ends in the catch and
				// returns null. In the else branch the caller's own map receives SUSTITUCION.
				TipoCampo = (Map<String, String>) ((HashMap) TipoCampo).clone();
				String szAux = evaluaExpresion(tipoDato, traducciones,
						tablasMotorEntrada);
				String sustitucion = "";
				/** Le quito a szAux (TipoDatosCampos) la sustitucion */
				TipoCampo.put("SUSTITUCION", "");
				// The evaluated result has the form tipo;sustitucion. Everything after the first
				// ';' is the substitution text, which is decoded and translated before use.
				int posPuntoYComa = szAux.indexOf(';');
				if (posPuntoYComa > -1) {
					if (tablasMotorEntrada == null) {
						sustitucion = traducciones.traduceCadena(desCodificaCadena(szAux
								.substring(posPuntoYComa + 1)));
					} else {
						sustitucion = traducciones.traduceCadena(desCodificaCadena(szAux
								.substring(posPuntoYComa + 1)), tablasMotorEntrada);
					}
					szAux = szAux.substring(0, posPuntoYComa);
					// lleno toda la longitud de szEntrada con el valor de
					// sustitucion
					int szEntradaLen = Integer.valueOf(
							((String) TipoCampo.get("LONGITUD")).toString())
							.intValue();
					// Pads by repeating the first character up to LONGITUD, so substitution "0"
					// with LONGITUD 5 becomes "00000". A longer substitution is not cut. An empty
					// one with a positive LONGITUD throws, and the method returns null.
					while (szEntradaLen > sustitucion.length()) {
						sustitucion += sustitucion.substring(0, 1);
					}
					TipoCampo.put("SUSTITUCION", sustitucion);
				}
				TipoCampo.put("TIPODATO", szAux);
			} else {
				TipoCampo.put("SUSTITUCION", "");
			}
			return TipoCampo;
		} catch (Exception e) {
			muestraError(e);
			return null;
		}
	}

	/**
	 * Cambia la cadena que le pasan en funcion de las IF que tenga
	 * 
	 * @param cadena
	 *            Cadena a evaluar
	 * @param traducciones
	 *            clase que maneja los ficheros de traduccion
	 * @return Devuelve La cadena despues de traducirla
	 */
	private static String evaluaExpresion(String cadena,
			GestorTraducciones traducciones,
			Map<String, TablaMotorEntrada> tablasMotorEntrada) {
		try {
			if (cadena.indexOf("IF(") > -1) {
				String aux = "";
				String[] expresiones;
				String expresion = "";
				// cadena is expected to start with IF( and end with ); three leading characters
				// and one trailing character are dropped without checking. The condition runs to
				// the first comma, so it cannot contain one. The rest is split at top-level commas
				// by parteExpresion.
				aux = cadena.substring(3, cadena.length() - 1);
				expresion = aux.substring(0, aux.indexOf(','));
				aux = aux.substring(aux.indexOf(',') + 1);
				expresiones = parteExpresion(aux);
				/**
				 * Son dos expresiones, la izquierda es lo que evaluaré el resto
				 * es la expresion condicional
				 */
				String condicion = "";
				String expresion1 = "";
				String expresion2 = "";
				String aux1 = "";
				String aux2 = "";
				Double dblAux1 = null;
				Double dblAux2 = null;
				// Operators are searched in this order and only the first one found is used. >=
				// and <= are not recognised, so "A>=B" splits at '>' and the right operand keeps
				// the '='. With no operator, condicion stays empty and the IF text is returned
				// unchanged.
				if (expresion.indexOf("==") != -1) {
					/** La función es == */
					expresion1 = expresion.substring(0, expresion.indexOf("=="));
					expresion2 = expresion.substring(expresion.indexOf("==") + 2);
					condicion = "=";
				} else if (expresion.indexOf("!=") != -1) {
					/** La función es != */
					expresion1 = expresion.substring(0, expresion.indexOf("!="));
					expresion2 = expresion.substring(expresion.indexOf("!=") + 2);
					condicion = "!";
				} else if (expresion.indexOf(">") != -1) {
					/** La función es > */
					expresion1 = expresion.substring(0, expresion.indexOf(">"));
					expresion2 = expresion.substring(expresion.indexOf(">") + 1);
					condicion = ">";
				} else if (expresion.indexOf("<") != -1) {
					/** La función es < */
					expresion1 = expresion.substring(0, expresion.indexOf("<"));
					expresion2 = expresion.substring(expresion.indexOf("<") + 1);
					condicion = "<";
				}
				String tmpAux1 = "";
				String tmpAux2 = "";
				if (tablasMotorEntrada == null) {
					/**
					 * Evaluo la expresion1 y 2 para comprobar que son iguales
					 */
					tmpAux1 = desCodificaCadena(expresion1);
					tmpAux2 = desCodificaCadena(expresion2);
					aux1 = traducciones.traduceCadena(tmpAux1);
					aux2 = traducciones.traduceCadena(tmpAux2);
				} else {
					/**
					 * Evaluo la expresion1 y 2 para comprobar que son iguales
					 */
					tmpAux1 = desCodificaCadena(expresion1);
					tmpAux2 = desCodificaCadena(expresion2);
					aux1 = traducciones.traduceCadena(tmpAux1, tablasMotorEntrada);
					aux2 = traducciones.traduceCadena(tmpAux2, tablasMotorEntrada);
				}
				// Comparison is numeric only when both translated operands parse as BigDecimal;
				// then values such as 1 and 1.0 are equal. Otherwise compareTo orders the texts,
				// so "B10" comes before "B9".
				if (esNumerico(aux1) && esNumerico(aux2)) {
					// son numericos el aux1 y aux2.
					dblAux1 = Double.valueOf(aux1);
					dblAux2 = Double.valueOf(aux2);
				}
				if (condicion.equalsIgnoreCase("=")) {
					if (dblAux1 != null) {
						if (dblAux1.doubleValue() == dblAux2.doubleValue()) {
							// Each branch is evaluated again, so branches can hold nested IF(
							// expressions. A branch without IF( is returned as it is.
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					} else {
						if (aux1.compareTo(aux2) == 0) {
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					}
				} else if (condicion.equalsIgnoreCase("!")) {
					if (dblAux1 != null) {
						if (dblAux1.doubleValue() != dblAux2.doubleValue()) {
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					} else {
						if (aux1.compareTo(aux2) != 0) {
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					}
				} else if (condicion.equalsIgnoreCase(">")) {
					if (dblAux1 != null) {
						if (dblAux1.doubleValue() > dblAux2.doubleValue()) {
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					} else {
						if (aux1.compareTo(aux2) > 0) {
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					}
				} else if (condicion.equalsIgnoreCase("<")) {
					if (dblAux1 != null) {
						if (dblAux1.doubleValue() < dblAux2.doubleValue()) {
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					} else {
						if (aux1.compareTo(aux2) < 0) {
							cadena = evaluaExpresion(expresiones[0], traducciones,
									tablasMotorEntrada);
						} else {
							cadena = evaluaExpresion(expresiones[1], traducciones,
									tablasMotorEntrada);
						}
					}
				}
			}
			return cadena;
		} catch (Exception e) {
			muestraError(e);
			return cadena;
		}
	}

	/**
	 * Splits at commas outside parentheses, so "IF(a==b,x,y),z" gives ["IF(a==b,x,y)", "z"]. Only
	 * two slots exist, so a third top-level part throws and the result is null.
	 */
	private static String[] parteExpresion(String cadena) {
		try {
			String[] resultado = null;
			String aux = "";
			int parentesis = 0;
			int pos = 0;
			resultado = new String[2];
			for (int i = 0; i < cadena.length(); i++) {
				if (cadena.charAt(i) == ',' && parentesis == 0) {
					// Inserto en la posicion del buffer
					resultado[pos] = aux;
					aux = "";
					pos++;
				} else if (cadena.charAt(i) == '(') {
					// encontre un parentesis, incremento la cantidad de
					// parentesis
					aux += cadena.charAt(i);
					parentesis++;
				} else if (cadena.charAt(i) == ')') {
					// Encontre un parentesis, reduzco la cantidad de parétensis
					aux += cadena.charAt(i);
					parentesis--;
				} else {
					aux += cadena.charAt(i);
				}
			}
			resultado[pos] = aux;
			return resultado;
		} catch (Exception e) {
			muestraError(e);
			return null;
		}
	}

	/**
	 * Codifica la cadena indicada
	 * 
	 * @param cadena
	 *            cadena a codificar
	 * @return Devuelve la cadena codificada
	 */
	public static String codificaCadena(String cadena) {
		// Each char becomes its decimal code, joined by '-'. "AB" gives "65-66", and an empty
		// string gives an empty result.
		try {
			String cadenaAux = "";
			for (int i = 0; i < cadena.length(); i++) {
				char caracter = cadena.charAt(i);
				if (cadenaAux.length() == 0) {
					cadenaAux += (int) caracter;
				} else {
					cadenaAux += "-" + (int) caracter;
				}
			}
			return cadenaAux;
		} catch (Exception e) {
			muestraError(e);
			return cadena;
		}
	}

	/**
	 * Decodifica la cadena indicada
	 * 
	 * @param cadena
	 *            cadena a decodificar
	 * @return Devuelve la cadena decodificada
	 */
	public static String desCodificaCadena(String cadena) {
		try {
			String cadenaAux = "";
			// This is the inverse of codificaCadena: "65-66" becomes "AB". Any part that is not an
			// integer returns the input untouched, so plain text passes through. A plain number
			// such as "12", however, is read as one code and becomes the character with code 12.
			String[] bufferAux = cadena.split("-");
			for (int i = 0; i < bufferAux.length; i++) {
				int caracterAux = 0;
				try {
					caracterAux = Integer.valueOf(bufferAux[i]).intValue();
				} catch (Exception e) {
					// no esta codificada, la devuelvo tal cual
					return (cadena);
				}
				cadenaAux += (char) caracterAux;
			}
			return cadenaAux;
		} catch (Exception e) {
			muestraError(e);
			return cadena;
		}
	}

	/**
	 * Me dice si el numero es numerico o no
	 * 
	 * @param numero
	 *            numero a evaluar
	 * @return Devuelve TRUE si le paso un numero, FALSE, en cualquier otro caso
	 */
	public static boolean esNumerico(String numero) {
		try {
			// Uses BigDecimal syntax: "-3.2" and "1E5" are numeric, while "1,5", " 1" and null are
			// not.
			BigDecimal bd = new BigDecimal(numero);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Convierte un Object a String
	 * 
	 * @param contenido
	 *            contenido a convertir a String
	 * @return el String con el contenido. Si ha habido algun error devuelve una
	 *         cadena vacia.
	 */
	public static String object2String(Object contenido) {
		try {
			return contenido.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Borra los ficheros temporales de exportación que se generaron
	 */
	public static void borraFicherosTemporalesExportacion(
			List<List<String>> parteNombreFicheros) {
		try {
			for (int c = 0; c < parteNombreFicheros.size(); c++) {

				List<String> tmp = parteNombreFicheros.get(c);
				for (int d = 0; d < tmp.size(); d++) {
					/** Borro cada uno de los ficheros temporales */
					if (tmp.get(d) == null) {
						continue;
					}

					// Null and empty names are skipped, and only files that exist are deleted.
					if (tmp.get(d).toString().length() > 0
							&& FuncionesUtiles.ficheroExiste(tmp.get(d)
									.toString())) {
						/** Borro el fichero */
						FuncionesUtiles.borraFichero(tmp.get(d).toString());
					}
				}
			}
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
	}

	/**
	 * Concatena dos arraylist de TipoDatosCampos
	 * 
	 * @param arraylist1
	 *            primer arralist
	 * @param arraylist2
	 *            segundo arraylist
	 * @return arraylist resultante
	 */
	public static List<TipoDatosCampos> concatenaArrayList(
			List<TipoDatosCampos> arraylist1, List<TipoDatosCampos> arraylist2) {
		try {
			// A null list counts as empty. The result is a new list holding the same elements.
			List<TipoDatosCampos> arraylistSalida = new ArrayList<TipoDatosCampos>();
			if (arraylist1 != null) {
				for (int i = 0; i < arraylist1.size(); i++) {
					arraylistSalida.add(arraylist1.get(i));
				}
			}
			if (arraylist2 != null) {
				for (int i = 0; i < arraylist2.size(); i++) {
					arraylistSalida.add(arraylist2.get(i));
				}
			}
			return arraylistSalida;
		} catch (Exception e) {
			muestraError(e);
			return null;
		}
	}

	/**
	 * Concatena dos hashmap
	 * 
	 * @param hashmap1
	 *            primer hashmap
	 * @param hashmap2
	 *            segundo hashmap
	 * @return hashmap resultante
	 */
	@SuppressWarnings("unchecked")
	public static Map<Object, Object> concatenaHashMap(
			Map<Object, Object> hashmap1, Map<Object, Object> hashmap2) {
		try {
			Map<Object, Object> hashmapSalida = null;
			if (hashmap1 != null) {
				// Both maps must be HashMaps for the clone. The copy is shallow, the inputs are
				// not modified, and on a shared key the value from hashmap2 wins. Two nulls give
				// null.
				hashmapSalida = (Map<Object, Object>) ((HashMap<Object, Object>) hashmap1)
				.clone();
			}
			if (hashmap2 != null) {
				if (hashmapSalida == null) {
					hashmapSalida = (Map<Object, Object>) ((HashMap<Object, Object>) hashmap2)
					.clone();
				} else {
					Set<Object> valores = hashmap2.keySet();
					for (Object valor : valores) {
						hashmapSalida.put(valor, hashmap2.get(valor));
					}
				}
			}
			return hashmapSalida;
		} catch (Exception e) {
			muestraError(e);
			return null;
		}
	}

	/**
	 * Obtiene la versión del sistema operativo desde el que se esta ejecutando
	 * 
	 * @return Devuelve la versión del sistema operativo
	 */
	public static String versionSistemaOperativo() {
		String versionSO = "O";
		try {
			/**
			 * Se obtiene la versión del sistema operativo.
			 */
			String osName = System.getProperty("os.name");
			versionSO = "O";
			// Only these exact names match, ignoring case. Any other system, newer Windows
			// included, gives "O". "E" means os.name could not be read.
			if (osName.equalsIgnoreCase("Windows NT")) {
				versionSO = "T"; // Windows NT
			} else if (osName.equalsIgnoreCase("Windows 95")) {
				versionSO = "5"; // Windows 95
			} else if (osName.equalsIgnoreCase("Windows 98")) {
				versionSO = "8"; // Windows 98
			} else if (osName.equalsIgnoreCase("Windows XP")) {
				versionSO = "X"; // Windows XP
			} else if (osName.equalsIgnoreCase("Windows 2000")) {
				versionSO = "Y"; // Windows 2000
			}
		} catch (Exception e) {
			versionSO = "E"; // Esto es error de la función, no error del
			// sistema
		}
		return versionSO;
	}

	/**
	 * Me dice si hubiere alguna conversion ya se posible
	 * 
	 * @param source
	 *            objeto origen
	 * @param target
	 *            objeto destino
	 * @return Devuelve TRUE si se puede convertir, FALSE en otro caso
	 */
	public static boolean clasesIguales(Class<?> source, Class<?> target) {
		// A null source counts as compatible with any target.
		try {
			/** Si el origen es nulo passo de todo */
			if (source == null) {
				return true;
			}
			/** Si es una clase Object entonces no se comprueba, siempre es igual */
			if (Object.class.equals(target)) {
				return true;
			}
			/** Ahora compruebo que sea la misma clase */
			if (target.equals(source)) {
				return true;
			} else if (target.isInterface()) {
				/** Si es una interfaz tengo que ver si se cumple */
				for (int i = 0; i < source.getInterfaces().length; i++) {
					// getInterfaces only lists interfaces declared directly on source, so
					// interfaces inherited from a superclass are not seen. A class target only
					// matches the identical class.
					if (claseCumpleInterfaz(target, source.getInterfaces()[i])) {
						return true;
					}
				}
				/** Si no cumple ninguna interfaz ha petado! */
				return false;
			} else {
				/** Ni clase ni interfaz! */
				return false;
			}
		} catch (Exception e) {
			/** Que le digo.... ha petao! */
			return false;
		}
	}

	/**
	 * Walks superinterfaces depth first until target is found.
	 */
	private static boolean claseCumpleInterfaz(Class<?> target, Class<?> source) {
		try {
			if (target.equals(source)) {
				return true;
			} else {
				/** Primero compruebo la interfaz */
				for (int i = 0; i < source.getInterfaces().length; i++) {
					if (target.equals(source.getInterfaces()[i])) {
						/** Cumple */
						return true;
					} else {
						if (claseCumpleInterfaz(target, source.getInterfaces()[i])) {
							/** Cumple */
							return true;
						}
					}
				}
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	public static boolean nifFisica(String nif) {
		return Comprobaciones.nifFisica(nif);
	}

	public static boolean nifJuridica(String nif) {
		return Comprobaciones.nifJuridica(nif);
	}

	/**
	 * Me hace el cambio de flag de lectura escritura de un fichero usando un
	 * temporal
	 */
	public static boolean removeReadOnlyFlag(String fileName) {
		// A writable file is left as is. Otherwise the content is copied to name~tmp, the original
		// is deleted and the copy is renamed over it, so the new file has default permissions. A
		// file that does not exist fails to open and gives false.
		try {
			File f = new File(fileName);
			if (!f.canWrite()) {
				FileInputStream fin = null;
				FileOutputStream fout = null;
				try {
					(new File(fileName + "~tmp")).delete();
				} catch (Exception e4) {
					/** Me la trayo */
				}
				fin = new FileInputStream(new File(fileName));
				fout = new FileOutputStream(new File(fileName + "~tmp"));
				byte buffer[] = new byte[1024];
				int bytes_read = 0;
				while ((bytes_read = fin.read(buffer)) != -1)
					fout.write(buffer, 0, bytes_read);
				fin.close();
				fout.close();
				fin = null;
				fout = null;
				try {
					(new File(fileName)).delete();
				} catch (Exception e3) {
					/** Me la trayo */
				}
				(new File(fileName + "~tmp")).renameTo(new File(fileName));
				// This delete only finds something when the rename did not happen. The outcome of
				// delete and rename is not checked, so true does not confirm the file is now
				// writable.
				try {
					(new File(fileName + "~tmp")).delete();
				} catch (Exception e2) {
					/** Me la trayo */
				}
				fin = null;
				fout = null;
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Limpia la cadena de caracteres de control: \t \r \n
	 */
	public static Object limpiaCadenaDeCaracteresDeControl(Object obj) {
		try {
			String szNewValue = obj.toString();
			int j = 0;
			int i = 0, pos = 0;
			String[] o = new String[3];
			o[0] = "\n";
			o[1] = "\t";
			o[2] = "\r";
			/*
			 * Supongamos que tengo un szValor='a\rb\nc\td'. Esto deberia
			 * quedar convertido en szValor='abcd'.
			 */
			for (i = 0; i < o.length; i++) {
				while (true) {
					pos = szNewValue.indexOf(o[i]);
					if (pos == -1) {
						break;
					} else {
						if (pos == 0) {
							/***
							 * Este caso es especial. En caso de que sea el
							 * primero. O tengo caracteres a izquierda y derecha
							 * o no tengo nada.
							 */
							szNewValue = szNewValue.substring(1);
						} else {
							szNewValue = szNewValue.substring(0, pos)
							+ szNewValue.substring(pos + 1);
						}
					}
				}
			}

			// Returning the same object when nothing was removed keeps its type and identity; only
			// a changed value comes back as a String. A null obj ends in the catch and returns
			// null.
			if (szNewValue.compareTo(obj.toString()) == 0) {
				/* Si no ha cambiado conservo el objeto original */
				return obj;
			} else {
				return szNewValue;
			}
		} catch (Exception e) {
			muestraError(e);
			return obj;
		}
	}

	public static boolean existeDirectorio(String nombreFichero) {

		try {
			File f = new File(nombreFichero);
			if (f.isDirectory()) {
				return true;
			} else {
				// Also true when only the parent is a directory, so a file not yet created in an
				// existing folder counts. A bare name with no parent throws and gives false.
				File fp = f.getParentFile();
				if (fp.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A missing file gives false. Any IOException when opening for append, including for a
	 * directory, counts as read-only.
	 */
	public static boolean esReadOnly(String fichero) {
		boolean retorno = false;
		FileWriter fichSalida = null;
		if (FuncionesUtiles.existeFichero(fichero)) {
			try {
				fichSalida = null;
				// Se abre en modo anadir para no alterar el contenido
				fichSalida = new FileWriter(fichero, true);
				fichSalida.close();
				retorno = false;
			} catch (IOException e) {
				retorno = true;
			}
		}
		return retorno;
	}

	public static boolean existeFichero(String nombreFichero) {
		try {
			File f = new File(nombreFichero);
			return f.exists();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean esDirectorio(String nombreFichero) {
		try {
			File f = new File(nombreFichero);
			return f.isDirectory();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean esFichero(String nombreFichero) {
		try {
			File f = new File(nombreFichero);
			return f.isFile();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean esPath(String nombreFichero) {
		try {
			File f = new File(nombreFichero);
			return f.isDirectory();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes depth first, since a directory can only be deleted once it is empty. A plain file is
	 * accepted too. The first failure stops the walk and returns false, leaving the remaining
	 * entries in place.
	 */
	public static boolean borraDirectorio(String nombreDirectorio) {
		File fichero = null;
		boolean exito = true;
		try {
			/** Pillo el fichero */
			fichero = new File(nombreDirectorio);
			if (fichero.isDirectory()) {
				String[] masDeUno = fichero.list();
				if (masDeUno.length > 0) {
					for (int i = 0; i < masDeUno.length; i++) {
						// Child paths are built with '/', which java.io.File also accepts on
						// Windows.
						String delFile = fichero.getPath().replace(File.separatorChar, '/')
										+ '/' + masDeUno[i];
						boolean suceso = borraDirectorio(delFile);
						if (!suceso) {
							exito = false;
							return exito;
						}
					}
				}
				return fichero.delete();
			} else {
				return fichero.delete();
			}
		} catch (Exception e) {
			/** Ha fallado!!!! */
			exito = false;
			return exito;
		} finally {
			fichero = null;
		}
	}

	/**
	 * Convierte un double a string quitando la notacion cientifica que aparezca
	 * @param dValue el double a convertir
	 * @return el String resultante
	 */
	public static String doubleToString(Double dValue) {
		return doubleToString(dValue.doubleValue());
	}

	/**
	 * Substituye la notacion cientifica
	 * @param szDato la cadena a convertir
	 * @return la cadena resultante
	 */
	private static String quitaNotacionCientifica(String szDato) {
		// This works on the text of Double.toString, which uses an exponent for magnitudes of 10^7
		// and above or below 10^-3. Without an 'E' the text is returned as is, so "12.5" keeps its
		// single decimal.
		String newString = szDato;
		String szPrefijo = "";
		String szSufijo = "";
		char noTocar = '.';
		int numComprobacionSelloFALLO = 0;
		/* Posicion del exponente y del punto decimal */
		int sostenido = newString.lastIndexOf('E');
		int puntillo = newString.lastIndexOf('.');
		String nuevoPuntillo = "";
		if (sostenido != -1) {
			/*
			 * Cojo el numero que tiene detras de la E
			 */
			int cubico = 0;
			int mil = 0;
			String nSostenidos = newString.substring(sostenido + 1, newString
					.length());
			cubico = Integer.parseInt(nSostenidos);
			// Once the dot is removed, puntillo is the count of digits before the old decimal
			// point, and sostenido-1 is the index of 'E' in the shorter text.
			newString = newString.replaceAll("\\.", "");
			if (cubico >= 0) {
				/*
				 * Exponente positivo: las cifras que quedan a la derecha del
				 * punto desplazado son los decimales
				 */
				String decimales = "";
				// Worked example: "1.23456789123E8" gives puntillo 1, sostenido 13 and cubico 8.
				// The digits are "123456789123", so enteros is the first 9 and decimales is "123",
				// giving "123456789.123". A single remaining decimal is padded to two, and none
				// gives "00".
				if (cubico + puntillo < sostenido - 1) {
					decimales = newString.substring(cubico + puntillo,
							sostenido - 1);
					if (decimales.length() == 1) {
						decimales += "0";
					}
				} else {
					decimales = "00";
				}
				String enteros = "";
				if (cubico + puntillo >= sostenido - 1) {
					enteros = newString.substring(0, sostenido - 1);
				} else {
					enteros = newString.substring(0, cubico + puntillo);
				}
				/*
				 * Para poder añadir tantas cifras a la derecha de cubico menos
				 * los decimales
				 */
				while ((cubico + 1) > sostenido - puntillo) {
					// This appends the zeros the exponent asks for beyond the available digits.
					// "1.2345E7" has 5 digits and cubico 7, so three zeros are added, giving
					// "12345000.00".
					enteros += '0';
					cubico--;
				}
				enteros += '.';
				newString = enteros + decimales;
			} else {
				/*
				 * Exponente negativo (0,0000000003435): se ponen los ceros
				 * delante de las cifras
				 */
				int cSostenidos = 1;
				String sSostenidos = "0.";
				// Negative exponent: "3.435E-10" yields "0." plus nine zeros plus "3435", that is
				// "0.0000000003435". The number of zeros is -cubico - 1.
				while (cSostenidos < (cubico * -1)) {
					sSostenidos += '0';
					cSostenidos += 1;
				}
				sSostenidos += newString.substring(0, sostenido - 1);
				newString = sSostenidos;
			}
		}
		return newString;

	}

	/**
	 * Convierte un double a string quitando la notacion cientifica que aparezca
	 * @param dValue el double a convertir
	 * @return el String resultante
	 */
	public static String doubleToString(double dValue) {
		try {
			return quitaNotacionCientifica(String.valueOf(dValue));
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return String.valueOf(dValue);
		}
	}

	/**
	 * Convierte un arraylist a hashmap.
	 * 
	 * @param datos
	 *            arraylist que se va a convertir a hashmap
	 * @return hashmap resultado
	 */
	public static Map<?, ?> arrayList2HashMap(List<?> datos) {
		try {
			Map<Object, Object> hashmapSalida = new HashMap<Object, Object>();
		
			// Pairs are read as key then value, so ["a","1","b","2"] gives {a=1, b=2}. An odd
			// count throws on the last key and the method returns null.
			for (int i=0;i<datos.size();i=i+2){
				hashmapSalida.put(datos.get(i), datos.get(i+1));
			}
			return hashmapSalida;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}

	/**
	 * Me convierte código HTML a texto
	 */
	public static String html2Text(String cadena) {
		/* Cambia todo el código html estándar a uno visible */
		cadena = cadena.replaceAll("&lt;", "<");
		cadena = cadena.replaceAll("&LT;", "<");
		cadena = cadena.replaceAll("&gt;", ">");
		cadena = cadena.replaceAll("&GT;", ">");
		// &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;" rather than "<";
		// only one level of escaping is undone. Only the listed named entities in these exact
		// cases are converted, and numeric references stay.
		cadena = cadena.replaceAll("&amp;", "&");
		cadena = cadena.replaceAll("&AMP;", "&");
		cadena = cadena.replaceAll("&quot;", "\"");
		cadena = cadena.replaceAll("&QUOT;", "\"");
		cadena = cadena.replaceAll("&Eacute;", "É"); // eAcute
		cadena = cadena.replaceAll("&EACUTE;", "É");
		cadena = cadena.replaceAll("&eacute;", "é");
		cadena = cadena.replaceAll("&Ccedil;", "Ç"); // cCedil
		cadena = cadena.replaceAll("&CCEDIL;", "Ç");
		cadena = cadena.replaceAll("&ccedil;", "ç");
		cadena = cadena.replaceAll("&AElig;", "Æ");
		cadena = cadena.replaceAll("&AELIG;", "Æ");
		cadena = cadena.replaceAll("&aelig;", "æ");
		cadena = cadena.replaceAll("&Aring;", "Å");
		cadena = cadena.replaceAll("&ARING;", "Å");
		cadena = cadena.replaceAll("&aring;", "å");
		cadena = cadena.replaceAll("&Auml;", "Ä"); // aUML
		cadena = cadena.replaceAll("&AUML;", "Ä");
		cadena = cadena.replaceAll("&auml;", "ä");
		cadena = cadena.replaceAll("&Acirc;", "Â"); // aCIRC
		cadena = cadena.replaceAll("&ACIRC;", "Â");
		cadena = cadena.replaceAll("&acirc;", "â");
		cadena = cadena.replaceAll("&Agrave;", "À"); // aGRAVE
		cadena = cadena.replaceAll("&AGRAVE;", "À");
		cadena = cadena.replaceAll("&agrave;", "à");
		// &nbsp; becomes a plain space.
		cadena = cadena.replaceAll("&nbsp;", " ");
		cadena = cadena.replaceAll("&NBSP;", " ");
		cadena = cadena.replaceAll("&euro;", "\u0080");
		cadena = cadena.replaceAll("&EURO;", "\u0080");
		cadena = cadena.replaceAll("&copy;", "©");
		cadena = cadena.replaceAll("&COPY;", "©");
		cadena = cadena.replaceAll("&reg;", "®");
		cadena = cadena.replaceAll("&Uuml;", "Ü");
		cadena = cadena.replaceAll("&uuml;", "ü");
		cadena = cadena.replaceAll("&Ucirc;", "Û");
		cadena = cadena.replaceAll("&ucirc;", "û");
		cadena = cadena.replaceAll("&Ugrave;", "Ù");
		cadena = cadena.replaceAll("&ugrave;", "ù");
		cadena = cadena.replaceAll("&szlig;", "ß");
		cadena = cadena.replaceAll("&Oslash;", "Ø");
		cadena = cadena.replaceAll("&oslash;", "ø");
		cadena = cadena.replaceAll("&Ouml;", "Ö");
		cadena = cadena.replaceAll("&ouml;", "ö");
		cadena = cadena.replaceAll("&Ocirc;", "Ô");
		cadena = cadena.replaceAll("&ocirc;", "ô");
		cadena = cadena.replaceAll("&Iuml;", "Ï");
		cadena = cadena.replaceAll("&iuml;", "ï");
		cadena = cadena.replaceAll("&Euml;", "Ë");
		cadena = cadena.replaceAll("&euml;", "ë");
		cadena = cadena.replaceAll("&Ecirc;", "Ê");
		cadena = cadena.replaceAll("&ecirc;", "ê");
		cadena = cadena.replaceAll("&Egrave;", "È");
		cadena = cadena.replaceAll("&egrave;", "è");
		return cadena;
	}

	/**
	 * Detalla un error
	 * 
	 * @param e
	 *            exception
	 * @return devuelve un string con la traza
	 */
	protected static String detallameError(Exception e) {
		// A null exception gives null, which the muestra methods ignore, so nothing is shown.
		if (e == null) {
			return null;
		}
		String path = e.toString();
		StackTraceElement[] stackElemento = e.getStackTrace();
		int tamaño = stackElemento.length;
		for (int i = 0; i < tamaño; i++) {
			// Each frame is added as "file[line] ==> method()".
			path += "\n" + stackElemento[i].getFileName() + "["
			+ stackElemento[i].getLineNumber() + "] ==> "
			+ stackElemento[i].getMethodName() + "()";
		}
		return path;
	}

	/**
	 * muestra error !!!!!!!!!
	 * 
	 * @param e
	 *            error a mostrar
	 */
	public static void muestraError(Exception e) {
		muestraError(detallameError(e));
	}

	/**
	 * muestra error !!!!!!!!!
	 * 
	 * @param e
	 *            error a mostrar
	 * @param texto
	 *            texto extra a mostrar
	 */
	public static void muestraError(Exception e, String texto) {
		muestraError("INFORMACION EXTRA DEL ERROR : " + texto + "\n" + detallameError(e));
	}

	/**
	 * muestra error !!!!!!!!!
	 * 
	 * @param szError
	 *            error a mostrar
	 */
	public static void muestraError(String szError) {
		if (szError == null)
			return;
		// Without listeners, every level goes to System.out, so a redirect by
		// redireccionaOutErrFichero captures these messages too. With listeners, only the
		// listeners get the message. An exception thrown by a listener is not caught and reaches
		// the caller.
		if (listenersEventosMensajes == null) {
			System.out.println("Error : " + szError);
		} else {
			for (int i = 0; i < listenersEventosMensajes.size(); i++) {
				IEventosMensajes listener = (IEventosMensajes) listenersEventosMensajes
				.get(i);
				listener.eventoError(szError);
			}
		}
	}

	/**
	 * muestra aviso !!!!!!!!!
	 * 
	 * @param e
	 *            aviso a mostrar
	 */
	public static void muestraAviso(Exception e) {
		muestraAviso(detallameError(e));
	}

	/**
	 * muestra aviso !!!!!!!!!
	 * 
	 * @param szAviso
	 *            aviso a mostrar
	 */
	public static void muestraAviso(String szAviso) {
		if (szAviso == null)
			return;
		if (listenersEventosMensajes == null) {
			System.out.println("Aviso : " + szAviso);
		} else {
			for (int i = 0; i < listenersEventosMensajes.size(); i++) {
				IEventosMensajes listener = (IEventosMensajes) listenersEventosMensajes
				.get(i);
				listener.eventoAviso(szAviso);
			}
		}
	}

	/**
	 * muestra información !!!!!!!!!
	 * 
	 * @param e
	 *            información a mostrar
	 */
	public static void muestraInfo(Exception e) {
		muestraInfo(detallameError(e));
	}

	/**
	 * muestra información !!!!!!!!!
	 * 
	 * @param szInformacion
	 *            información a mostrar
	 */
	public static void muestraInfo(String szInformacion) {
		if (szInformacion == null)
			return;
		if (listenersEventosMensajes == null) {
			System.out.println("Info : " + szInformacion);
		} else {
			for (int i = 0; i < listenersEventosMensajes.size(); i++) {
				IEventosMensajes listener = (IEventosMensajes) listenersEventosMensajes
				.get(i);
				listener.eventoInformacion(szInformacion);
			}
		}
	}

	/**
	 * muestra información de Debug !!!!!!!!!
	 * 
	 * @param e
	 *            información a mostrar
	 */
	public static void muestraInfoDebug(Exception e) {
		muestraInfoDebug(detallameError(e));
	}

	/**
	 * muestra información de Debug !!!!!!!!!
	 * 
	 * @param szDebugInformacion
	 *            información a mostrar
	 */
	public static void muestraInfoDebug(String szDebugInformacion) {
		if (szDebugInformacion == null)
			return;
		if (listenersEventosMensajes == null) {
			System.out.println("InfoDebug : " + szDebugInformacion);
		} else {
			for (int i = 0; i < listenersEventosMensajes.size(); i++) {
				IEventosMensajes listener = (IEventosMensajes) listenersEventosMensajes
				.get(i);
				listener.eventoInformacionDebug(szDebugInformacion);
			}
		}
	}

	private static List<IEventosMensajes> listenersEventosMensajes = null;

	public static boolean addEventosMensajes(
			IEventosMensajes classImplementaIEventosMensajes) {
		try {
			if (listenersEventosMensajes == null) {
				listenersEventosMensajes = new ArrayList<IEventosMensajes>();
			}
			// The same listener can be added twice and then receives every message twice.
			listenersEventosMensajes.add(classImplementaIEventosMensajes);
			return true;
		} catch (Exception e) {
			muestraError(e);
			return false;
		}
	}

	/**
	 * Drops all listeners at once; messages then go back to System.out.
	 */
	public static boolean removeEventosMensajes() {
		try {
			if (listenersEventosMensajes != null) {
				listenersEventosMensajes.clear();
				listenersEventosMensajes = null;
			}
			return true;
		} catch (Exception e) {
			muestraError(e);
			return false;
		}
	}

	public static String rellena(String cadena, char car, int longitud) {
		return rellena(cadena, car, longitud, false);
	}


	/**
	 * Rellena la cadena con el caracter pasado hasta que llegue a la longitud
	 * indicada.
	 * 
	 * @param cadena
	 *            cadena a modificar
	 * @param car
	 *            caracter con el que completar la cadena
	 * @param longitud
	 *            longitud a la que deseamos llegar
	 * @param inicio
	 *            true para rellenar por la izquierda, false por la derecha
	 * @return devuelve la cadena rellena con los caracteres necesarios hasta
	 *         llegar a la longitud especificada, o la propia cadena si no hubo
	 *         que completar nada o se produjo un error
	 */
	public static String rellena(String cadena, char car, int longitud, boolean inicio) {
		String szReturn = cadena;
		try {
			// Pads up to longitud, so rellena("7", '0', 3, true) gives "007". A longer string is
			// returned as is, never cut. A null cadena logs and returns null.
			while (szReturn.length() < longitud) {
				if (inicio) {
					szReturn = car + szReturn;
				} else {
					szReturn = szReturn + car;
				}
			}
		} catch (Exception e) {
			muestraError(e);
		}
		return szReturn;
	}

	/**
	 * Both values are parsed with Spanish symbols, so the decimal separator is a comma: "1,5" is
	 * greater than "1,25". BigDecimal comparison ignores scale, so "1,50" and "1,5" are equal.
	 * Parsing stops at the first unusable character, and text that does not start with a number
	 * throws ParseException to the caller.
	 */
	public static boolean mayorQue(String sMayorValor, String sMenorValor)
	throws Exception {
		final Locale ESPANYA = new Locale("es","ES");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(ESPANYA);
		DecimalFormat formatter= null;
		final String ptrString="0000000000000000000000000000000000000000.00000000000000000000";
		formatter = new DecimalFormat(ptrString, symbols);
		
		formatter.setParseBigDecimal(true);
		return (((BigDecimal) formatter.parse(sMayorValor)).compareTo((BigDecimal) formatter.parse(sMenorValor)) > 0);
	}

	/**
	 * Crea un fichero temporal con el prefijo y el sufijo por defecto
	 * @return el fichero temporal creado
	 */
	public static File creaArchivoTemporal() {
		return FuncionesUtiles.creaArchivoTemporal(null,null);
	}
	
	/**
	 * Crea un fichero temporal
	 * 
	 * @param prefijo
	 *            prefijo del archivo temporal (si es nulo o vacio se usa Mot)
	 * @param sufijo
	 *            caracteres que serviran para identificar el tipo de fichero
	 *            (log, xml, txt,...); si es nulo o vacio se usa Tmp
	 * @return devuelve el objeto del fichero si se ha podido crear o null si
	 *         hubo error
	 */
	public static File creaArchivoTemporal(String prefijo, String sufijo) {
		File saltida;
		try {
			if (prefijo == null || prefijo.length() == 0) {
				prefijo = "Mot";
			}
			if (sufijo == null || sufijo.length() == 0) {
				sufijo = "Tmp";
			}
			// createTempFile needs a prefix of at least three characters, which the default "Mot"
			// meets; a shorter prefix throws and gives null. A dot is put before the suffix, so
			// "log" gives a ".log" name.
			saltida = File.createTempFile(prefijo, "" + "." + sufijo);
			// The file is removed when the JVM exits normally.
			saltida.deleteOnExit();
			return saltida;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Compara 2 objects  uno con el equals y el otro comprueba numericamente
	 * @return devuelve TRUE si los objetos son iguales, FALSE en caso contrario
	 */
	public static boolean sonIguales(Object obj1, Object obj2) {
		try {
			// Text comparison ignores case. If that fails, values that both parse as BigDecimal
			// are compared by value, so "1.0" equals "1". A null on either side ends in a caught
			// exception and false, even for two nulls.
			if (obj1 != null && obj1.toString().equalsIgnoreCase(obj2.toString())) {
				return true;
			} else {
				/* Compruebo si los valores temporales son numéricos */
				try {
					if (FuncionesUtiles.esNumerico(obj1.toString())
							&& FuncionesUtiles.esNumerico(obj2.toString())) {
						BigDecimal bdObj1 = new BigDecimal(obj1.toString());
						BigDecimal bdObj2 = new BigDecimal(obj2.toString());
						int iComprobacionSelloFALLO = bdObj1.compareTo(bdObj2);
						return iComprobacionSelloFALLO == 0;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Me convierte un Stream a un String
	 * @param inputStream
	 * @return
	 * @throws ExceptionMotor
	 * @throws IOException
	 */
	public static String convertStream2String(InputStream inputStream) throws ExceptionMotor, IOException {
		// Decodes as ISO-8859-1, where every byte maps to one character. Every line gets "\n"
		// appended, so "\r\n" becomes "\n" and a final newline is added even if the input had
		// none. The stream is left open for the caller.
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("ISO-8859-1")));
		StringBuilder out = null;
		try {
			out = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				out.append(line + "\n");
			}
		} finally {
			br = null;
		}
		return out.toString();
	}
	
	public static InputStream string2inputstream(String cadena, Charset Locale){
		InputStream salida=null;
		try{
		// Encodes with the charset passed as Locale. A null cadena or charset logs and returns
		// null.
		salida=new ByteArrayInputStream(cadena.getBytes(Locale));
		}catch(Exception e){
			muestraError(e);
			return null;
		}
		return salida;
	}
	
	/**
	 *  Me convierte un Stream a un String caracter a caracter, conservando los
	 *  saltos de linea originales
	 * @param inputStream
	 * @return
	 * @throws ExceptionMotor
	 * @throws IOException
	 */
	public static String convertStream2StringPersistencia(InputStream inputStream) throws ExceptionMotor, IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("ISO-8859-1")));
		StringBuilder out = null;
		try {
			out = new StringBuilder();
			int c;
			// Reads char by char so the original line breaks are kept exactly.
			while ((c = br.read()) != -1) {
				out.append((char) c);
			}
		} finally {
			br = null;
		}
		return out.toString();
	}

	/**
	 * Genera el nombre de la tabla raiz de nivel 0
	 */
	public static String dameNombreTablaRaiz(IGestorConfiguracion cfg) {
		try {
			String retorno="";
			final String TAG_TABLAS="Tablas".toUpperCase();
			// Takes the first table with level 0 in the configuration's iteration order. When
			// there is none, the error is logged and "" is returned.
			RegTabla regTabla = (RegTabla)cfg.getPrimerElemento(TAG_TABLAS);
			while(regTabla != null){
				if (regTabla.getNivel() == 0) {
					retorno=regTabla.getIdTabla();
					break;
				}
				regTabla=(RegTabla)cfg.getSiguienteElemento();
			}
			
			if (retorno.length()==0) {
				throw new ExceptionMotor("No se cual es la tabla de nivel 0!!!!!!!");
			}
			return retorno;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return "";
		}
	}

	/**
	 * Me convierte una cadena en algo ilegible
	 * Hecho a base de chapuzillas...
	 * @param source
	 * @param type
	 * @return
	 */
	public static String obfuscate(String source,int type) {
        try {
            switch (type) {
                case 1:StringBuffer sb = new StringBuffer();
                        byte [] bytes = source.getBytes();

                        synchronized(sb){

                            sb.append(__OBFUSCATE);
                            
                            
                            for (int i = 0; i < bytes.length; i++)
                            {
                            	if ( bytes[i]<0){
                            		System.out.println("adsfasdf");
                            	}
                            	byte b1  = bytes[i];
                                byte b2  = bytes[source.length()-(i+1)];

                                // Mezclo los valores para reducir y ocultar
                                int p1= (127+b1+b2)*256+(127+b1-b2);

                                String aux=Integer.toString(p1, 36);
                                // Relleno con ceros hasta 4 caracteres
                                switch (aux.length()) {
									// The cases fall through on purpose. One digit gets three
									// zeros, two digits get two, and three digits get one, so
									// every byte becomes exactly four characters. For bytes in
									// 0..127, p1 lies between 32512 and 97790, which is three or
									// four base-36 digits.
									case 1 :sb.append('0');
									case 2 :sb.append('0');
									case 3 :sb.append('0');
										break;
									default:
										break;
								}
                                sb.append(aux);
                            }

                            return sb.toString();
                        }
                default:
                    return source;
            }
            
        } catch (Exception e) {
        	FuncionesUtiles.muestraError(e);
            return source;
        }


    }

	/**
	 * Me convierte una cadena ofuscada a un valor legible
	 * @param buffer
	 * @param type
	 * @return
	 */
	public static String deobfuscate(String buffer, int type) {

        try {

            switch (type) {

                case 1:     //quitamos el prefijo de marca de Ofuscado
                            if (buffer.startsWith(__OBFUSCATE)){
                            	buffer=buffer.substring(__OBFUSCATE.length());
                            }
                            String szBuffer=buffer;
                            // The array is sized length/2, but each byte takes four characters, so
                            // only length/4 entries get filled. position counts them and bounds
                            // the new String.
                            byte [] s = new byte[(szBuffer.length()/2)];
                            int position=0;
                            for (int i=0;i<szBuffer.length();i=i+4)
                            {
                            	// The text after the marker must be a multiple of four base-36
                            	// characters. A shorter tail makes substring throw, and the input
                            	// comes back unchanged after logging.
                            	int aux=(Integer.parseInt(szBuffer.substring(i, i+4),36));
                                int cociente = aux/256;
                                int resto = aux%256;
                                // cociente + resto = (127+b1+b2) + (127+b1-b2) = 254 + 2*b1, so b2
                                // cancels out. With aux = 65919: 257 + 127 - 254 = 130, halved is
                                // 65.
                                byte b1=(byte) ((cociente+resto-127*2)/2);
                                s[position++]=b1;
                            }
                            return new String(s,0,position);



                default:
                    return buffer;
            }
            
        } catch (Exception e) {
        	FuncionesUtiles.muestraError(e);
            return buffer;
        }
    }

	/**
	 * Me comprime la cadena
	 * @param source cadena original
	 * @return
	 */
	public static String comprimeCadena(String source,Charset charSet){

		try{
			byte []bytes = source.getBytes(charSet);
			byte zero_array[] = new byte [TAM_BUFFER_CADENA];

			/** el parametro a true indica que no se usa la cabecera ZLIB */
			Deflater compressor = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			// This is raw deflate, matching Inflater(true) in desComprimeCadena. The compressed
			// bytes are turned into a String with charSet, so the round trip only holds with a
			// charset that maps every byte to one char and back, such as ISO-8859-1.
			compressor.setInput(bytes);
			compressor.finish();
			int total_size =0;
			String buffer="";
			String auxbuffer=null;
			
			for (;;)
			{
			int size = compressor.deflate(zero_array);
			// After finish, a deflate returning 0 means all output has been taken.
			if (size == 0)
			break;
			total_size += size;
			auxbuffer= new String(zero_array, 0, size,charSet);
			buffer+=auxbuffer;
			
			}
			return buffer;
			}catch(Exception e){
				FuncionesUtiles.muestraError(e);
			}
			return source;
		}
	
	/**
	 * Me descomprime la cadena
	 * @param input cadena original
	 * @return
	 */
	public static String desComprimeCadena(String input,Charset charSet){

		try{
		byte [] b = input.getBytes(charSet);
		Inflater decompressor = new Inflater(true);
		decompressor.setInput(b, 0, b.length);

		byte[] buffer = new byte[TAM_BUFFER_CADENA];
		int iFinal=0;
		int totalAux=0;
		String bufferFinal="";
		do
		{
		
		// Inflates until all input is consumed. On failure the input is returned as it was.
		int bytesDecompressed = decompressor.inflate(buffer);
		totalAux+=bytesDecompressed;
		if (bytesDecompressed>0){
			/** Le doy el ultimo bloque */
			bufferFinal+=new String(buffer,0,bytesDecompressed,charSet);
		}
		/** Vuelvo a leer */
		}
		while (decompressor.getRemaining() != 0);
		
		return bufferFinal;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
			/** Le devuelvo el original */
		}
		return input;
	}

	public static void expandeTransXXX(IMotor motor,String []listaTrans,String archivoSalidaTransExpandido){
		
		try{

		/** Cargo el documento de traducciones */
		IGestorFicheros gestor=new GestorFicheros(motor.getGestorPrincipal());
		gestor.setRutaJar(motor.getGestorPrincipal().getRutaCompletaFicheroJar());
		
		for (int i=0;i<listaTrans.length;i++){
			gestor.addnombreFicheroTraducciones(listaTrans[i]);
		}
		
		GestorTraducciones gestorTrans=new GestorTraducciones(motor);

		boolean cargada=gestorTrans.cargarEstructura(gestor.getFicheroGestorTraducciones(), true);
		if (cargada){
			gestor.setGestorTraducciones(gestorTrans);
		}

		/**Cargo el fichero de traducciones de forma que me quede en un fichero xml */
		for (int i=0;i<gestorTrans.getDocumentosTraduccion().size();i++){
			String NombreArchivoSalidaTransExpandido=archivoSalidaTransExpandido;
			// The first document keeps the given name and later ones get their index before
			// ".xml": "trans.xml", "trans1.xml", "trans2.xml". A name without ".xml" is reused, so
			// later documents overwrite it.
			if (i>0){
				int puestoAux=NombreArchivoSalidaTransExpandido.indexOf(".xml");
				if (puestoAux>-1){
					NombreArchivoSalidaTransExpandido=NombreArchivoSalidaTransExpandido.substring(0, puestoAux)+i+".xml";
				}
			}
			document2file((Document) gestorTrans.getDocumentosTraduccion().get(i), NombreArchivoSalidaTransExpandido);
		}
		/** Hemos acabado con las traducciones las machaco */
		gestorTrans.getDocumentosTraduccion().clear();
		gestorTrans.setDocumentosTraduccion(null);
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		}  




	/**
	 * Coge un documento y lo intenta copiar a un fichero 
	 * @param document documento 
	 * @param archivoSalidaTransExpandido nombre del fichero de salida
	 * @return 
	 */
	public static boolean document2file(Document document, String archivoSalidaTransExpandido) {
		try{
			File f= new File(archivoSalidaTransExpandido);
			FileOutputStream out =new FileOutputStream(f);
			// The bytes come from the root element's toString, encoded in the platform default
			// charset.
			byte[] bb=document.getDocumentElement().toString().getBytes();
			out.write(bb);
			out.close();
			return true;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return false;
	}


	
	
	/**
	 * Me convierte un fichero en un documentfile
	 * @param fileName
	 * @return
	 */
	public static Document file2document(String fileName) {

		try{
		FileInputStream is = null;
		File fich=new File(fileName);
		is = new FileInputStream(fich);

		javax.xml.parsers.DocumentBuilderFactory docFactory=
			new DocumentBuilderFactoryImpl();
        javax.xml.parsers.DocumentBuilder docBuilder = 
        	docFactory.newDocumentBuilder();
		// Every external entity, DTDs included, resolves to empty input, so parsing reads nothing
		// beyond the given file.
		docBuilder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc =docBuilder.parse(is);
		return doc;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return null;
	}


	/**
	 * Me devuelve el nombre de partida sin los parentesis
	 */
	public static String dameNombrePartidaSinParentesis(String partida) {
		int pos=0;
		// Cuts at the first '(', so "A12(3)" gives "A12". A null partida throws to the caller.
		pos=partida.indexOf("(");
		if (pos>-1){
			return partida.substring(0,pos);
		}
		return partida;
	}


	/**
	 * Coge el string entero de una entrada
	 * @param cfg
	 * @return 
	 */
	public static String dameRutaCompletaEntrada(IGestorConfiguracion cfg, String nombreEntrada) {
		try{
		RegEntrada regEntrada=cfg.getEntrada(nombreEntrada);
		if (regEntrada==null){
			throw new Exception("La entrada "+nombreEntrada+" no existe!!!");
		}
		/** O bien su IDVARIABLE o su RUTA en el fichero de configuracion si la tiene */
		String regEntradaExt=regEntrada.getIdVariable();
		// A non-empty RUTA in the configuration replaces IDVARIABLE as the last segment.
		if (cfg.getRuta(regEntrada.getIdVariable()).length()>0){
			regEntradaExt=cfg.getRuta(regEntrada.getIdVariable());
		}
		RegTabla regTabla=cfg.getTabla(regEntrada.getIdTabla());
		// Prepends table ids while walking up through parents until a level-0 table is reached.
		// Variable X in T2, child of T1, child of root T0, gives "/T0/T1/T2/X". The parent chain
		// has to reach level 0; a missing table throws and the entry name is returned.
		do{
			regEntradaExt=regTabla.getIdTabla()+"/"+regEntradaExt;
			if (regTabla.getNivel()==0){
				break;
			}
			regTabla=cfg.getTabla(regTabla.getTablaPadre());
		}while(true);
		return "/"+regEntradaExt;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return nombreEntrada;
	}


	public static String cadenaSinTildes (String cadena) {
		try{
			// Only acute and grave accents on vowels are removed; ü, ñ and other marks stay.
			cadena= cadena.replaceAll("Á", "A");
	        cadena= cadena.replaceAll("À", "A");
	        cadena= cadena.replaceAll("á", "a");
	        cadena= cadena.replaceAll("à", "a");
	        cadena= cadena.replaceAll("É", "E");
	        cadena= cadena.replaceAll("È", "E");
	        cadena= cadena.replaceAll("é", "e");
	        cadena= cadena.replaceAll("è", "e");
	        cadena= cadena.replaceAll("Í", "I");
	        cadena= cadena.replaceAll("Ì", "I");
	        cadena= cadena.replaceAll("í", "i");
	        cadena= cadena.replaceAll("ì", "i");
	        cadena= cadena.replaceAll("Ó", "O");
	        cadena= cadena.replaceAll("Ò", "O");
	        cadena= cadena.replaceAll("ó", "o");
	        cadena= cadena.replaceAll("ò", "o");
	        cadena= cadena.replaceAll("Ú", "U");
	        cadena= cadena.replaceAll("Ù", "U");
	        cadena= cadena.replaceAll("ú", "u");
	        cadena= cadena.replaceAll("ù", "u");
	        return cadena;
		}catch (Exception ex){
			muestraError(ex);
			return cadena;
		}
    }
}
