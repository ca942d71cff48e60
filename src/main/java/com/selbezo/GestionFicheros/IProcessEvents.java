package com.selbezo.GestionFicheros;

/**
 * Proceso de ficheros que se puede cancelar.
 */
public interface IProcessEvents {

	/**
	 * Stops the file process before it finishes.
	 */
	public void cancelar();

}
