package com.selbezo.GestionFicheros;

import com.selbezo.Configuracion.RegError;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Contract for loading translations and transformations, collecting errors and warnings, keeping
 * read and imported totals, reporting progress and requesting cancellation.
 */
public interface IGestorFicheros {
	public Object getGestorTraducciones();

	public void setGestorTraducciones(Object gestor);

	/**
	 * GestorFicheros defaults to Integer.MAX_VALUE, meaning no limit.
	 */
	public void setMaxErrores(int iMax);

	public int getMaxErrores();

	/**
	 * Indica la ruta donde buscar las traducciones
	 * 
	 * @param ruta
	 *            String
	 */
	public void setRutaJar(String ruta);

	/**
	 * Devuelve la ruta donde se busca las traducciones
	 * 
	 * @return String
	 */
	public String getRutaJar();

	/**
	 * Establece la ruta donde se encuentra el fichero de datos adicionales BD.
	 *
	 * @param rutaFichero
	 */
	public void setRutaDatosAdicionales(String rutaFichero);

	/**
	 * Obtiene la ruta donde se encuentra el fichero de datos adicionales BD.
	 *
	 * @return String
	 */
	public String getRutaDatosAdicionales();

	/**
	 * Fija el nombre y localizacion del fichero que se debe abrir en la carga de traducciones.
	 * 
	 * @param objeto
	 *            String
	 */
	public void setnombreFicheroTraducciones(String objeto);

	/**
	 * Añade el nombre y localizacion de un fichero que se debe abrir en la carga de traducciones.
	 * 
	 * @param objeto
	 *            String
	 */
	public void addnombreFicheroTraducciones(String objeto);

	/**
	 * Obtiene el/los nombres y localizacion de los ficheros que se deben abrir en la carga de traducciones.
	 * 
	 * @return String[]
	 */
	public String[] getnombreFicheroTraducciones();

	/**
	 * Indica el nombre de clase que se debe cargar para las transformaciones de los datos leidos en la importacion
	 * 
	 * @param nombre
	 *            String
	 */
	public void setnombreClaseTransformaciones(String nombre);

	/**
	 * Obtiene el nombre de clase que se debe cargar para las transformaciones de los datos leidos en la importacion
	 * 
	 * @return String
	 */
	public String getnombreClaseTransformaciones();

	/**
	 * Indica los posibles errores detectados por el motor.
	 * 
	 * @return int
	 */
	public int errCount();

	/**
	 * Devuelve el listado de los errores que se han producido
	 * 
	 * @return List
	 */
	public List<RegError> getListaErrores();

	/**
	 * Devuelve el listado de avisos que se han producido
	 * 
	 * @return List
	 */
	public List<RegError> getListaWarning();

	/**
	 * Empties both the error and warning lists and resets the counter reported by errCount.
	 */
	public void errClear();

	/**
	 * GestorFicheros keys the result by "IMPORTADOS" and "LEIDOS", each mapping an upper-cased key
	 * to its total.
	 */
	public Map<String, Map<String, Integer>> getEstadisticasTotales();

	public Map<String, Integer> gettotalesLeidos();

	public void clearTotales();

	public void addProgressListener(IProgressListener objeto);

	/**
	 * Elimina cada uno de los ficheros virtuales creados.
	 * 
	 * @return Verdadero si ha eliminados todos o false si se ha producido algún fallo.
	 */
	public boolean eliminarFicheroVirtual();

	/**
	 * Notifica al GestorFicheros que se ha requerido la cancelación de la ejecución.
	 */
	public void cancelar();

	/**
	 * Opens the files named through setnombreFicheroTraducciones or addnombreFicheroTraducciones.
	 * GestorFicheros returns null when none are set or one cannot be opened.
	 */
	public InputStream[] getFicheroGestorTraducciones();
}
