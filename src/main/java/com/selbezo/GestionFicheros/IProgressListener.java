package com.selbezo.GestionFicheros;

/**
 * Recibe el progreso de una importación o exportación.
 */
public interface IProgressListener {

	/**
	 * Opens a progress run with the bounds de and a; progressEnd receives them again.
	 */
	public void progressInit(int de, int a);

	public void progressPerformed(int cantidad);

	public void progressEnd(int de, int a);

}
