package es.selbezo.paiv.aplicacion;

/**
 * Textos de la interfaz en el idioma de la aplicación.
 */
public interface ITextosIdioma {

	/**
	 * @param clave clave del texto
	 * @return el texto
	 */
	public String getString(String clave);
}
