package es.selbezo.paiv.aplicacion;

/**
 * Acciones de la aplicación que se lanzan desde los diálogos.
 */
public interface IAcciones {

	/**
	 * Abre la página de la ayuda on-line.
	 *
	 * @param tipo "AOL" para una consulta, "AON" si la respuesta no fue útil
	 * @param consulta texto de la consulta
	 * @param ventana título de la ventana desde la que se consulta
	 * @param subVentana título del panel desde el que se consulta
	 * @return true si se abrió
	 */
	public boolean abrirURL(String tipo, String consulta, String ventana, String subVentana);
}
