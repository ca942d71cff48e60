package es.selbezo.paiv.componentes;

/**
 * Diálogo que se lanza desde un campo: recibe parámetros y devuelve un valor.
 */
public interface Lanzable {

	/**
	 * Pasa un parámetro al diálogo antes de mostrarlo.
	 *
	 * @param nombreParametro nombre del parámetro
	 * @param valor valor del parámetro
	 */
	public void setParametro(String nombreParametro, Object valor);

	/**
	 * Valor que devuelve el diálogo al cerrarse.
	 *
	 * @return el valor devuelto
	 */
	public String devolucion();
}
