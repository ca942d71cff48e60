package com.selbezo.Utilidades;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Implementando la gesion y control del fichero de salida<br>
 * distinguiendo la carga desde disco y de memoria
 */
public class FileOutputStreamCompressed {
	/**
	 * Not an OutputStream: nothing reaches the file until close, and the whole content is held in
	 * memory until then.
	 */
	private FileOutputStream fo = null;
	private Charset codificacion = Charset.forName("ISO-8859-1");
	private List<String> cadenas = new ArrayList<String>();

	/**
	 * Constructor
	 *
	 * @param fileName Nombre del fichero con el contenido a guardar
	 * @throws FileNotFoundException Si no encuentra el fichero deseado
	 */
	public FileOutputStreamCompressed(String fileName)
			throws FileNotFoundException {
		// FileOutputStream without append truncates the file now, so it stays empty if close is
		// never called.
		this.fo = new FileOutputStream(fileName);
	} // Fin funcion FileOutputStreamCompressed(String)

	/**
	 * Constructor
	 *
	 * @param fileName Nombre del fichero con el contenido a guardar
	 * @param append Establece si se debe borrar o mantener el fichero de salida
	 * @throws FileNotFoundException Si no encuentra el fichero deseado
	 */
	public FileOutputStreamCompressed(String fileName, boolean append)
			throws FileNotFoundException {
		// With append true, the compressed block written by close goes after the existing content.
		this.fo = new FileOutputStream(fileName, append);
	} // Fin funcion FileOutputStreamCompressed(String, boolean);

	/**
	 * Constructor
	 *
	 * @param fo Fichero en forma File con el contenido a cargar
	 * @throws FileNotFoundException Si no encuentra el fichero deseado
	 */
	public FileOutputStreamCompressed(File fo) throws FileNotFoundException {
		this.fo = new FileOutputStream(fo);
	} // Fin funcion FileOutputStreamCompressed(File)

	/**
	 * Constructor
	 *
	 * @param fo Fichero en forma File con el contenido a cargar
	 * @param append Establece si se debe borrar o mantener el fichero de salida
	 * @throws FileNotFoundException Si no encuentra el fichero deseado
	 */
	public FileOutputStreamCompressed(File fo, boolean append)
			throws FileNotFoundException {
		this.fo = new FileOutputStream(fo, append);
	} // Fin funcion FileOutputStreamCompressed(File, boolean)

	/**
	 * Constructor
	 *
	 * @param fd Descriptor del fichero con el contenido a cargar
	 */
	public FileOutputStreamCompressed(FileDescriptor fd) {
		this.fo = new FileOutputStream(fd);
	} // Fin funcion FileOutputStreamCompressed(FileDescriptor)

	/**
	 * Funcion de cierre, comprime y vuelca al fichero las cadenas acumuladas
	 * 
	 * @throws IOException Si no se pudo escribir o cerrar el fichero
	 */
	public void close() throws IOException {
		String dato = "";
		for (int i = 0; i < this.cadenas.size(); i++) {
			dato += this.cadenas.get(i);
		}
		// All pieces are joined and compressed as one string, so the output is a single compressed
		// block, not one per write.
		dato = FuncionesUtiles.comprimeCadena(dato, this.getCodificacion());
		// Encoded with the charset current at close, which may differ from the one write(byte[])
		// used to decode the bytes; ISO-8859-1 on both sides keeps bytes unchanged.
		this.fo.write(dato.getBytes(this.getCodificacion()));
		this.cadenas.clear();
		this.fo.close();
	} // Fin funcion close()

	/**
	 * Funcion de acceso al descriptor del fichero cargado
	 * 
	 * @return FileDescriptor con la informacion del fichero
	 * @throws IOException Si no se pudo obtener el descriptor
	 */
	public final FileDescriptor getFD() throws IOException {
		return this.fo.getFD();
	} // Fin funcion getFD()

	/**
	 * Funcion de acceso el canal del fichero cargado
	 * 
	 * @return FileChannel con la informacion del fichero
	 */
	public FileChannel getChannel() {
		return this.fo.getChannel();
	} // Fin funcion getChannel()

	/**
	 * Acumula una cadena que se escribira comprimida al cerrar
	 * 
	 * @param b cadena a escribir
	 * @throws IOException Si no se pudo escribir
	 */
	public void write(String b) throws IOException {
		// Concatenating with "" turns a null argument into the text "null".
		this.cadenas.add("" + b);
	} // Fin funcion write(String)

	/**
	 * Acumula un array de bytes que se escribira comprimido al cerrar
	 * 
	 * @param b array de bytes a escribir
	 * @throws IOException Si no se pudo escribir
	 */
	public void write(byte[] b) throws IOException {
		this.write(new String(b, 0, b.length, this.getCodificacion()));
	} // Fin funcion write(byte[])


	/**
	 * Funcion para cambiar la codificacion por defecto del objeto
	 * 
	 * @param codificacion CharSet que se utilizara para la compresion del
	 *            fichero
	 */
	public void setCodificacion(Charset codificacion) {
		this.codificacion = codificacion;
	} // Fin funcion setCodificacion(Charset)

	/**
	 * Funcion de acceso la codificacion por defecto del objeto
	 * 
	 * @return CharSet que se utilizara para la compresion del fichero
	 */
	public Charset getCodificacion() {
		return this.codificacion;
	} // Fin funcion getCodificacion()
} // Fin clase FileOutputStreamCompressed
