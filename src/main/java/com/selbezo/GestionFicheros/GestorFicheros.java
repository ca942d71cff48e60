package com.selbezo.GestionFicheros;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.Importacion.Transformaciones;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FicherosIntermedios;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.motorreglas.Motor.GestorPrincipal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Single-instance state: transformation iteration fields (listado, sValor, iteradorTrans,
 * coletilla) support one sequence at a time, and each transfCargaTransformaciones restarts it.
 */
public final class GestorFicheros implements IGestorFicheros {
	private int iMaxErrores;
	private FicherosIntermedios gestorFicherosIntermediosDatos = null;
	private FicherosIntermedios gestorFicherosIntermediosDatosAdicionales = null;
	private List<RegError> listadoErrores;
	private List<RegError> listadoWarning;
	private int contadorErrores;
	private String rutaFicheroDatosAuxiliares;
	private String rutaJar;
	private String[] nombreFicheroTraducciones;
	private String nombreClaseTransformaciones;

	private Object claseTransformaciones;
	private Object gestorTraducciones;

	// Data para las transformaciones
	private String[] listado = null;
	private String sValor = "";
	private int iteradorTrans = 0;
	private String coletilla = "";

	private Map<String, Integer> listadoTotalesImportados = null;
	private Map<String, Integer> listadoTotalesLeidos = null;

	private List<IProgressListener> progressListenerList = null;
	private boolean fueCancelado = false;

	private GestorPrincipal gp = null;

	public GestorPrincipal getGestorPrincipal() {
		return this.gp;
	}

	@Override
	public InputStream[] getFicheroGestorTraducciones() {
		try {
			// With no names configured this logs the error and returns null instead of throwing.
			if (nombreFicheroTraducciones == null) {
				throw new ExceptionMotor("Desconozco el fichero a tratar");
			} else {
				return getFicheroGestorTraducciones(nombreFicheroTraducciones);
			}
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return null;
		}
	}

	public InputStream[] getFicheroGestorTraducciones(String[] fichero) {
		try {
			if (fichero == null) {
				throw new ExceptionMotor("Desconozco el fichero a tratar");
			} else {
				InputStream[] it = new InputStream[fichero.length];
				for (int i = 0; i < fichero.length; i++) {
					it[i] = FuncionesUtiles.getRecurso(fichero[i], rutaJar);
				}
				// Stores a copy of the names so the no-argument overload reopens the same files
				// and later changes to the caller's array have no effect. The caller owns the
				// returned streams.
				nombreFicheroTraducciones = fichero.clone();
				return it;
			}
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return null;
		}
	}

	@Override
	public Object getGestorTraducciones() {
		return gestorTraducciones;
	}

	@Override
	public void setGestorTraducciones(Object value) {
		gestorTraducciones = value;
	}

	@Override
	public void setMaxErrores(int iMaxErrores) {
		this.iMaxErrores = iMaxErrores;
	}

	@Override
	public int getMaxErrores() {
		return iMaxErrores;
	}

	@Override
	public void setRutaJar(String rutaJar) {
		this.rutaJar = rutaJar;
	}

	@Override
	public String getRutaJar() {
		return this.rutaJar;
	}

	@Override
	public void setRutaDatosAdicionales(String rutaFichero) {
		// A null path is ignored and the previous value is kept.
		if (rutaFichero != null) {
			rutaFicheroDatosAuxiliares = rutaFichero;
		}
	}

	@Override
	public String getRutaDatosAdicionales() {
		return rutaFicheroDatosAuxiliares;
	}

	@Override
	public void setnombreFicheroTraducciones(String fichero) {
		// Replaces the whole list with this single name.
		nombreFicheroTraducciones = null;
		addnombreFicheroTraducciones(fichero);
	}

	@Override
	public void addnombreFicheroTraducciones(String fichero) {
		String[] temp;
		if (nombreFicheroTraducciones == null)
			// Si el vector no tiene datos lo doy de alta
			nombreFicheroTraducciones = new String[1];
		else {
			// Si ya el vector tiene datos lo reconstruyo sumando 1 elemento mas
			temp = new String[nombreFicheroTraducciones.length + 1];
			// Copies the old length (temp.length - 1) of entries; the new last slot is filled
			// below.
			System.arraycopy(nombreFicheroTraducciones, 0, temp, 0,
					temp.length - 1);
			nombreFicheroTraducciones = temp;
			temp = null;
		}
		nombreFicheroTraducciones[nombreFicheroTraducciones.length - 1] = fichero;
	}

	@Override
	public String[] getnombreFicheroTraducciones() {
		return nombreFicheroTraducciones;
	}

	@Override
	public void setnombreClaseTransformaciones(String nombre) {
		// Clears the cached instance so the next getClaseTransformaciones loads the new name.
		claseTransformaciones = null;
		nombreClaseTransformaciones = nombre;
	}

	@Override
	public String getnombreClaseTransformaciones() {
		return nombreClaseTransformaciones;
	}

	public Object getClaseTransformaciones() {
		try {
			// A null or empty class name disables transformations entirely.
			if (nombreClaseTransformaciones == null)
				return null;
			else if (nombreClaseTransformaciones.length() == 0)
				return null;

			// Loaded once and cached. A failed load leaves the field null, so the next call
			// retries. Changing rutaJar does not reload an already cached instance.
			if (claseTransformaciones == null)
				claseTransformaciones = FuncionesUtiles
						.getClase(nombreClaseTransformaciones, rutaJar);

			return claseTransformaciones;
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return null;
		}
	}

	/**
	 * Prepara la clase de acceso a aplicar todas las transformaciones
	 * 
	 * @param valor
	 *            String . El valor al que aplicar las transformaciones
	 * @param transHacer
	 *            String : Las transformaciones separadas por punto y coma
	 * @return Boolean : False en caso de error
	 */
	public boolean transfCargaTransformaciones(String valor, String transHacer) {
		try {

			coletilla = "";
			iteradorTrans = 0;
			coletilla = "";
			sValor = valor;
			// Upper-casing makes transformation names case-insensitive. A null transHacer throws,
			// which is caught and returns false.
			listado = StringUtility.split(transHacer.toUpperCase(), ";");
			return true;
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
	}

	public void setValor(String valor) {
		sValor = valor;
	}

	/**
	 * Aplica y devuelve la siguiente transformacion, null si no existe mas
	 * transformaciones
	 * 
	 * @return String
	 */
	public String transfDameSiguienteTransformacion() {
		try {
			// Reset on every call so a code from the previous step is never reported for this one.
			coletilla = "";
			iteradorTrans = iteradorTrans + 1;
			// The index is 1-based after the increment, so with 3 transformations the 4th call
			// returns null. If transfCargaTransformaciones was never called, listado is null and
			// the resulting exception is caught and returns null.
			if (iteradorTrans > listado.length) {
				return null;
			} else if ((claseTransformaciones == null)
					&& (getClaseTransformaciones() == null)) {
				return null;
			} else {
				// An instance that is not a Transformaciones throws ClassCastException, which is
				// caught and yields null.
				String temp = ((Transformaciones) claseTransformaciones).ejecutarTransformacion(sValor, listado[iteradorTrans - 1]);
				// Evaluo si se debe extraer codigo de salida
				int pos = temp.indexOf(':');
				if (pos == -1) {
					// Devuelvo el dato
					return temp;
				} else {
					// Coloco la coletilla
					coletilla = temp.substring(0, pos);
					// Devuelvo el dato
					return temp.substring(pos + 1);
				}
			}
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return null;
		}
	}

	/**
	 * Devuelve la coletilla de la transformacion, si la tiene.
	 * 
	 * @return String
	 */
	public String transfDameColetilla() {
		return coletilla;
	}

	/**
	 * Always decrements the counter, so pair it only with an add that counted (bInc true). An
	 * empty list makes remove(-1) throw IndexOutOfBoundsException.
	 */
	public void borraUltimoError() {
		listadoErrores.remove(listadoErrores.size() - 1);
		contadorErrores--;
	}

	/**
	 * This also decrements contadorErrores, the counter shared with errors.
	 */
	public void borraUltimoWarning() {
		listadoWarning.remove(listadoWarning.size() - 1);
		contadorErrores--;
	}

	/**
	 * With bInc false nothing is recorded at all, unlike the RegError overload, where bInc false
	 * still records the entry but leaves it uncounted.
	 */
	public void addError(String localizacion, String codError, boolean bInc) {
		if (bInc == false)
			return;
		RegError err = new RegError();
		err.setIdError(codError);
		addError(localizacion, err);
		err = null;
	}

	public void addError(String localizacion, String codError) {
		addError(localizacion, codError, true);
	}

	public void addWarning(String localizacion, String codError, boolean bInc) {
		if (bInc == false)
			return;

		RegError err = new RegError();
		err.setIdError(codError);
		addWarning(localizacion, err);
		err = null;
	}

	public void addWarning(String localizacion, String codError) {
		addWarning(localizacion, codError, true);
	}

	/**
	 * bInc only decides whether contadorErrores grows; the error is always stored with its
	 * Localizacion property.
	 */
	public void addError(String localizacion, RegError error, boolean bInc) {
		if (bInc)
			contadorErrores++;
		error.setPropiedad("Localizacion", localizacion);
		listadoErrores.add(error);
	}

	public void addError(String localizacion, RegError error) {
		addError(localizacion, error, true);
	}

	public void addWarning(String localizacion, RegError warning, boolean bInc) {
		// Warnings increment the same contadorErrores as errors, so errCount reports both
		// together.
		if (bInc)
			contadorErrores++;
		warning.setPropiedad("Localizacion", localizacion);
		listadoWarning.add(warning);
	}

	public void addWarning(String localizacion, RegError warning) {
		addWarning(localizacion, warning, true);
	}

	@Override
	public int errCount() {
		return contadorErrores;
	}

	@Override
	public List<RegError> getListaErrores() {
		return listadoErrores;
	}

	@Override
	public List<RegError> getListaWarning() {
		return listadoWarning;
	}

	@Override
	public void errClear() {
		contadorErrores = 0;
		listadoErrores.clear();
		listadoWarning.clear();
	}

	@Override
	public Map<String, Map<String, Integer>> getEstadisticasTotales() {
		// Returns the live maps, not copies, so later updates and clears show through.
		Map<String, Map<String, Integer>> lista = new HashMap<String, Map<String, Integer>>();
		lista.put("IMPORTADOS", listadoTotalesImportados);
		lista.put("LEIDOS", listadoTotalesLeidos);
		return lista;
	}

	/**
	 * Limpia el listado de almacen de datos cargados
	 * 
	 * @return Boolean
	 */
	public boolean clearRegistrosImportados() {
		// Only the imported totals are cleared; the read totals are kept.
		listadoTotalesImportados.clear();
		return true;
	}

	/**
	 * Actualiza el numero de elementos leidos o importados para el dato indicado
	 * 
	 * @param clave
	 *            String : Normalmente el codigo de la tabla
	 * @param cantidad
	 *            Integer : Debe ser positivo para aumentar el contador o negativo para disminuirlo
	 * @param esLeido
	 *            Boolean : Verdadero si es un dato leido o false si es un dato importado
	 * @return Boolean : True si se ha actualizado o False si no
	 * @throws ExceptionMotor
	 */
	public boolean actualizaRegistroImportadoLeido(String clave, int cantidad, boolean esLeido) throws ExceptionMotor {
		Integer cantidadActual = null;
		// Keys are upper-cased, so "tabla" and "TABLA" share one counter. A null clave throws
		// NullPointerException, which the wrappers below catch and turn into false.
		if (esLeido)
			cantidadActual = (Integer) listadoTotalesLeidos.get(clave.toUpperCase());
		else
			cantidadActual = (Integer) listadoTotalesImportados.get(clave.toUpperCase());

		if (cantidadActual == null)
			cantidadActual = new Integer(0);

		// A missing key starts at 0. A result of 0 or less removes the key, so the maps never hold
		// zero or negative totals. For example, 1 plus -1 removes the entry, and -1 on an absent
		// key leaves it absent.
		cantidadActual = new Integer(cantidadActual.intValue() + cantidad);
		if (cantidadActual.intValue() > 0) {
			if (esLeido)
				listadoTotalesLeidos.put(clave.toUpperCase(), cantidadActual);
			else
				listadoTotalesImportados.put(clave.toUpperCase(), cantidadActual);
		} else if (esLeido)
			listadoTotalesLeidos.remove(clave.toUpperCase());
		else
			listadoTotalesImportados.remove(clave.toUpperCase());
		return true;
	}

	/**
	 * Incrementa en 1 el numero de elementos importados para el dato indicado
	 * 
	 * @param clave
	 *            String : Normalmente el codigo de la tabla
	 * @return Boolean : True si se ha actualizado o False si no
	 */
	public boolean addRegistroImportado(String clave) {
		try {
			return actualizaRegistroImportadoLeido(clave, 1, false);
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
	}

	/**
	 * Disminuye en 1 el numero de elementos importados para el dato indicado
	 * 
	 * @param clave
	 *            String : Normalmente el codigo de la tabla
	 * @return Boolean : True si se ha actualizado o False si no
	 */
	public boolean removeRegistroImportado(String clave) {
		try {
			return actualizaRegistroImportadoLeido(clave, -1, false);
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
	}

	/**
	 * Incrementa en 1 el numero de elementos leidos para el dato indicado
	 * 
	 * @param clave
	 *            String : Normalmente el codigo de la tabla
	 * @return Boolean : True si se ha actualizado o False si no
	 */
	public boolean addRegistroLeido(String clave) {
		try {
			return actualizaRegistroImportadoLeido(clave, 1, true);
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
	}

	/**
	 * Disminuye en 1 el numero de elementos leidos para el dato indicado
	 * 
	 * @param clave
	 *            String : Normalmente el codigo de la tabla
	 * @return Boolean : True si se ha actualizado o False si no
	 */
	public boolean removeRegistroLeido(String clave) {
		try {
			return actualizaRegistroImportadoLeido(clave, -1, true);
		} catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
	}

	/**
	 * Añade un progress listener a la lista de listeners
	 */
	@Override
	public void addProgressListener(IProgressListener objeto) {
		progressListenerList.add(objeto);
	}

	/**
	 * Genera el evento progress para todos los progress listeners
	 */
	public void fireProgressEvent() {
		fireProgressEvent(1);
	}

	/**
	 * Genera el evento progress para todos los progress listeners
	 */
	public void fireProgressEvent(int cantidad) {
		IProgressListener l;
		@SuppressWarnings("rawtypes")
		Iterator i = progressListenerList.iterator();
		// Listeners are notified in the order they were added. An exception from one stops
		// notification of the rest.
		while (i.hasNext()) {
			l = (IProgressListener) i.next();
			l.progressPerformed(cantidad);
		}
	}

	/**
	 * Genera el evento de inicio o de fin para todos los progress listeners
	 */
	public void fireProgressEvent(int iDe, int iA) {
		@SuppressWarnings("rawtypes")
		Iterator i = progressListenerList.iterator();
		while (i.hasNext()) {
			// Equal bounds signal the end and different ones the start. For example, (0, 100)
			// calls progressInit and (100, 100) calls progressEnd.
			if (iDe != iA)
				((IProgressListener) i.next()).progressInit(iDe, iA);
			else
				((IProgressListener) i.next()).progressEnd(iDe, iA);
		}
	}

	public FicherosIntermedios getGestorFichIntermediosDatos() {
		return gestorFicherosIntermediosDatos;
	}

	public FicherosIntermedios getGestorFichIntermediosDatosAdicionales() {
		return gestorFicherosIntermediosDatosAdicionales;
	}

	/**
	 * Elimina cada uno de los ficheros virtuales creados.
	 * 
	 * @return Verdadero si ha eliminados todos o false si se ha producido algún fallo.
	 */
	@Override
	public boolean eliminarFicheroVirtual() {
		boolean resultado = true;

		// Short-circuit: if the first deletion fails, the second is not attempted.
		resultado = resultado && gestorFicherosIntermediosDatos.eliminarFicheroVirtual();
		resultado = resultado && gestorFicherosIntermediosDatosAdicionales.eliminarFicheroVirtual();

		return resultado;
	}

	/**
	 * Constructor de la clase.
	 */
	public GestorFicheros(GestorPrincipal gp) {

		this.gp = gp;
		fueCancelado = false;
		// Integer.MAX_VALUE means no error limit unless setMaxErrores is called.
		iMaxErrores = Integer.MAX_VALUE;
		rutaFicheroDatosAuxiliares = "";
		rutaJar = "";
		nombreFicheroTraducciones = null;
		nombreClaseTransformaciones = "com.selbezo.GestionFicheros.Importacion.Transformaciones";
		claseTransformaciones = null;
		gestorTraducciones = null;
		iteradorTrans = 0;
		coletilla = "";
		listadoTotalesImportados = new HashMap<String, Integer>();
		listadoTotalesLeidos = new HashMap<String, Integer>();
		listadoErrores = new ArrayList<RegError>();
		listadoWarning = new ArrayList<RegError>();
		progressListenerList = new ArrayList<IProgressListener>();

		contadorErrores = 0;

		gestorFicherosIntermediosDatos = new FicherosIntermedios();
		gestorFicherosIntermediosDatosAdicionales = new FicherosIntermedios();
	}

	@Override
	public void cancelar() {
		// Only raises the flag; running work must poll isFueCancelado to stop.
		setFueCancelado(true);

	}

	public void setFueCancelado(boolean fueCancelado) {
		this.fueCancelado = fueCancelado;
	}

	public boolean isFueCancelado() {
		return fueCancelado;
	}

	@Override
	public void clearTotales() {
		listadoTotalesImportados.clear();
		listadoTotalesLeidos.clear();
	}

	@Override
	public Map<String, Integer> gettotalesLeidos() {
		return listadoTotalesLeidos;
	}
}
