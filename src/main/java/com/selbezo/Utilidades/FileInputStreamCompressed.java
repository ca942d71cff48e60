package com.selbezo.Utilidades;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 *
 * Implementando la gesion y control del fichero de entrada<br>
 * distinguiendo la carga desde disco y de memoria
 */
public class FileInputStreamCompressed extends InputStream {
	/**
	 * Only read(byte[], int, int) returns decompressed content; read() and read(byte[]) take raw
	 * bytes straight from fi. Raw reads made before the first decompressed read consume bytes the
	 * decompressed buffer will not contain.
	 */
	private FileInputStream fi = null;
	private Charset codificacion = Charset.forName("ISO-8859-1");
	private byte[] buffer = null;
	private int punteroActual = 0;

	/**
	 * Constructor
	 *
	 * @param fileName Nombre del fichero con el contenido a cargar
	 * @throws FileNotFoundException Si no encuentra el fichero deseado
	 */
	public FileInputStreamCompressed(String fileName) throws FileNotFoundException {
		fi = new FileInputStream(fileName);
	} // Fin funcion FileInputStreamCompressed(String)

	/**
	 * Constructor
	 *
	 * @param fi Fichero en forma File con el contenido a cargar
	 * @throws FileNotFoundException Si no encuentra el fichero deseado
	 */
	public FileInputStreamCompressed(File fi) throws FileNotFoundException {
		this.fi = new FileInputStream(fi);
	} // Fin funcion FileInputStreamCompressed(File)

	/**
	 * Constructor
	 *
	 * @param fd Descriptor del fichero con el contenido a cargar
	 */
	public FileInputStreamCompressed(FileDescriptor fd) {
		this.fi = new FileInputStream(fd);
	} // Fin funcion FileInputStreamCompressed(FileDescriptor)

	/**
	 * Funcion de cierre, libera el fichero catheado
	 * 
	 * @throws IOException Si no se pudo cerrar el fichero
	 */
	public void close() throws IOException {
		this.fi.close();
	} // Fin funcion close()

	/**
	 * Carga en memoria y descomprime el contenido del fichero
	 * 
	 * @return Contenido descomprimido del fichero
	 * @throws IOException Si no se pudo leer el fichero
	 */
	private byte[] getBuffer() throws IOException {
		if (this.buffer == null) {
			// The whole file is loaded and decompressed on the first call and cached, so a later
			// setCodificacion does not affect it.
			this.buffer = this.readFile(this.fi);
			// With ISO-8859-1 every byte maps to one char and back, so the byte-to-String-to-byte
			// round trip keeps all 256 values.
			this.buffer = FuncionesUtiles.desComprimeCadena(
					new String(this.buffer, 0, this.buffer.length, this
							.getCodificacion()), this.getCodificacion())
					.getBytes(this.getCodificacion());
		}
		return this.buffer;
	} // Fin funcion getBuffer()

	/**
	 * Funcion de acceso al descriptor del fichero cargado
	 * 
	 * @return FileDescriptor con la informacion del fichero
	 * @throws IOException Si no se pudo obtener el descriptor
	 */
	public final FileDescriptor getFD() throws IOException {
		return this.fi.getFD();
	} // Fin funcion getFD()

	/**
	 * Funcion de acceso el canal del fichero cargado
	 * 
	 * @return FileChannel con la informacion del fichero
	 */
	public FileChannel getChannel() {
		return this.fi.getChannel();
	} // Fin funcion getChannel()

	/**
	 * Funcion de lectura directa, sin descompresion, del fichero cargado
	 * 
	 * @param b array de bytes que guardara los datos leidos desde disco
	 * @return numero de bytes leido
	 * @throws IOException Si no se pudo leer el fichero
	 */
	public int read(byte[] b) throws IOException {
		return this.fi.read(b);
	} // Fin funcion read(byte[])

	/**
	 * Funcion de lectura y descompresion del fichero cargado
	 * 
	 * @param b array de bytes que guardara el fichero leido desde disco y
	 *            descomprimido
	 * @param off aputador donde inicia en buffer b
	 * @param len tamaño a leer
	 * @return numero de bytes leido
	 * @throws IOException Si no se pudo leer el fichero
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int realLen = len;
		// Clamps len to what is left. Example: buffer length 10, punteroActual 8, len 5 gives
		// realLen 2, copies 2 bytes and returns 2; the next call finds punteroActual 10 and
		// returns -1.
		if ((realLen + this.punteroActual) >= this.getBuffer().length) {
			realLen = this.getBuffer().length - this.punteroActual;
		}
		// off and len are not checked against b; arraycopy throws IndexOutOfBoundsException if
		// they do not fit.
		if (realLen > 0) {
			System.arraycopy(this.getBuffer(), this.punteroActual, b, off,
					realLen);
		}
		if (this.punteroActual == this.getBuffer().length) {
			return -1;
		} else {
			this.punteroActual += realLen;
		}
		return realLen;
	} // Fin funcion read(byte[], int, int)

	/**
	 * Funcion de lectura directa, sin descompresion, del fichero cargado
	 * 
	 * @return byte leido o -1 si se alcanza el final del fichero
	 * @throws IOException Si no se pudo leer el fichero
	 */
	public int read() throws IOException {
		return this.fi.read();
	} // Fin funcion read()

	/**
	 * Funcion para cambiar la codificacion por defecto del objeto
	 * 
	 * @param codificacion CharSet que se utilizara para la descompresion del
	 *            fichero
	 */
	public void setCodificacion(Charset codificacion) {
		this.codificacion = codificacion;
	} // Fin funcion setCodificacion(Charset)

	/**
	 * Funcion de acceso la codificacion por defecto del objeto
	 * 
	 * @return CharSet que se utilizara para la descompresion del fichero
	 */
	public Charset getCodificacion() {
		return this.codificacion;
	} // Fin funcion getCodificacion()

	/**
	 * Cargar en memoria el contenido bruto del fichero<br>
	 * 
	 * @param reader Bufferedstreem de datos extraidos del fichero
	 * @return Array de byte's con el contenido bruto del fichero
	 */
	private byte[] readFile(InputStream reader) {
		byte[] buffer = new byte[1024];
		// 32 MiB staging array, doubled (64, 128, ...) whenever the next 1024-byte chunk would not
		// fit.
		byte[] tampon = new byte[1024 * 1024 * 32];

		int posicion = 0;

		boolean stop = false;
		try {
			while (!stop) {
				if (posicion + buffer.length > tampon.length) {
					tampon = Arrays.copyOf(tampon, tampon.length * 2);
				}
				int flag = reader.read(buffer);
				// Loading ends at the first read that returns anything but 1024. A partial chunk
				// is copied before stopping; -1 copies nothing.
				if (flag != 1024) {
					stop = true;
				}
				if (flag != -1 && stop) {
					System.arraycopy(buffer, 0, tampon, posicion, flag);
					posicion += flag;
					break;
				} else if (flag == 1024) {
					System.arraycopy(buffer, 0, tampon, posicion, flag);
					posicion += flag;
				}
			}
			// The result is trimmed to exactly the bytes read. On an exception null is returned
			// after reporting the error.
			byte[] buffer2 = new byte[posicion];
			System.arraycopy(tampon, 0, buffer2, 0, posicion);
			return buffer2;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		return null;
	} // Fin funcion readFile(InputStream)
} // Fin class FileInputStreamCompressed
