package com.selbezo.GestionFicheros.Importacion.XML;

/**
 * Eventos de la lectura SAX de un XML. Devolver false detiene la lectura.
 */
public interface ISaxEventsListener {

	public boolean addTable(String tabla);

	/**
	 * Receives each field of the current table with the value read for it.
	 */
	public boolean checkField(String campo, Object valor);

	public boolean endOfTable(String tabla);

	public boolean endOfFile();

	public boolean getSoloEstoyContandoNumeroDeRegistros();

}
