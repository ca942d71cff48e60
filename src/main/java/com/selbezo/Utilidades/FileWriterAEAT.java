package com.selbezo.Utilidades;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Guarda los datos en codificacion ISO-8859-1.
 * 
 */
public final class FileWriterAEAT extends FileOutputStream {
	/**
	 * Line ends are always CR LF, whatever the platform.
	 */
	private String newLine = "\r\n";
	/**
	 * Characters outside ISO-8859-1 are encoded as '?'. Because the charset is named by a string,
	 * getBytes declares UnsupportedEncodingException, an IOException, though every Java platform
	 * must support ISO-8859-1.
	 */
	private String charset = "ISO-8859-1";

	/**
	 * Crea un constructor con único parametro de entrada : File
	 * 
	 * @param file Fichero de grabación
	 * @throws IOException Errores en la grabación en fichero
	 */
	public FileWriterAEAT(File file) throws IOException {
		super(file);
	} // Fin constructor

	/**
	 * Crea un constructor con dos parametros de entrada : File y booleano
	 * 
	 * @param file Fichero de grabación
	 * @param append Si es true, los bytes serán escritos al final del fichero
	 *            en lugar de al principio
	 * @throws IOException Errores en la grabación en fichero
	 */
	public FileWriterAEAT(File file, boolean append) throws IOException {
		super(file, append);
	} // Fin constructor

	/**
	 * Crea un constructor con un descriptor de fichero de parametro de entrada
	 * 
	 * @param descriptorFichero Fichero de grabación
	 * @throws IOException Errores en la grabación en fichero
	 */
	public FileWriterAEAT(FileDescriptor descriptorFichero) throws IOException {
		super(descriptorFichero);
	} // Fin constructor

	/**
	 * Crea un constructor con nombre del fichero de parametro de entrada
	 * 
	 * @param name Nombre del fichero
	 * @throws IOException Errores en la grabación en fichero
	 */
	public FileWriterAEAT(String name) throws IOException {
		super(name);
	} // Fin constructor

	/**
	 * Crea un constructor con nombre del fichero y un booleano de parametros de
	 * entrada Si append es true, los bytes serán escritos al final del fichero
	 * en lugar de al principio
	 * 
	 * @param name Nombre del fichero
	 * @param append True o false de añadir texto
	 * @throws IOException Errores en la grabación en fichero
	 */
	public FileWriterAEAT(String name, boolean append) throws IOException {
		super(name, append);
	} // Fin constructor

	/**
	 * Inserta un retorno de carro
	 * 
	 * @throws IOException Errores en la grabación en fichero
	 */
	public void writeln() throws IOException {
		this.write(newLine.getBytes(charset));
	} // Fin método writeln;

	/**
	 * Inserta un mensaje y un retorno de carro.
	 * 
	 * @param linea Linea a grabar en fichero
	 * @throws IOException Errores en la grabación en fichero
	 */
	public void writeln(String linea) throws IOException {
		// A null linea throws NullPointerException before anything is written.
		this.write(linea.getBytes(charset));
		this.write(newLine.getBytes(charset));
	} // Fin método writeln;

	/**
	 * Inserta un mensaje y un retorno de carro.
	 * 
	 * @param linea Linea a grabar en fichero
	 * @throws IOException Errores en la grabación en fichero
	 */
	public void writeln(byte[] linea) throws IOException {
		this.write(linea);
		this.write(newLine.getBytes(charset));
	} // Fin método writeln;

	/**
	 * Inserta un mensaje
	 * 
	 * @param text Linea a grabar en fichero
	 * @throws IOException Errores en la grabación en fichero
	 */
	public void write(String text) throws IOException {
		// FileOutputStream has no write(String); this overload encodes the text as ISO-8859-1 and
		// passes the bytes to the inherited write(byte[]).
		this.write(text.getBytes(charset));
	} // Fin método write;

} // Fin clase FileWriterAEAT
