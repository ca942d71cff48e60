package com.selbezo.motorreglas.Motor;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.Importacion.ODBC.IPreviousBBDDManager;
import com.selbezo.ProcesadorReglas.IProcesadorReglas;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FreezerMotor;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.tipos.TipoDatosCampoValor;
import com.selbezo.tipos.TipoDatosCriteriosOrdenacion;
import com.selbezo.tipos.TipoDatosRegistro;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Interfaz para construir el motor.
 */
public interface	IMotor
{
    /**
     * Fields declared in an interface are implicitly static and final, so these are constants
     * shared by every implementation.
     */
    public static final String CADENA_CERO   = "0";
    public static final String CADENA_FALSE  = "false";
    public static final String CADENA_TRUE   = "true";

    /**
     * These are the partida states read by obtenerEstadoPartida and set by
     * establecerEstado(String, int). obtenerEstadoPartida also returns DESHABILITADO for an
     * unknown partida, so that value alone cannot tell a missing partida from a disabled one.
     */
    public static final int HABILITADO   = 255;
    public static final int DESHABILITADO   = 254;
    public static final int INVISIBLE   = 253;
    
	/**
	 * Obtiene el objeto de la clase FreezerMotor.
	 * 
	 * @return Objeto
	 */
	public abstract FreezerMotor getFreezer();
	
	/**
	 * 
	 * Añade un registro en blanco en cualquier tabla de la entrada.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Indice sobre el que se añadió el registro.
	 * 
	 */
	public long anniadirRegistro(String nombreTabla);

	/**
	 * 
	 * Borra todos los registros de una tabla de la entrada, menos el actual.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	true si se borraron todos los registros.
	 * 
	 */
	public boolean borrarRegistros(String nombreTabla);

	/**
	 * 
	 * Borra el registro actual en cualquier tabla de la entrada.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	índice del registro borrado, si el índice devuelto es -1, no hay más registros para seguir borrando
	 * 
	 */
	public long borrarRegistro(String nombreTabla);

	/**
	 * 
	 * Borra un registro de una tabla.	
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * @param	posicion Posición del objeto tabla.
	 * 
	 * @return	true si se pudo borrar.
	 * 
	 */
	public boolean borrarRegistro(String nombreTabla, long posicion);

	/**
	 * 
	 * Desplaza el registro activo a la posición indicada en cualquier tabla de la entrada.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * @param	posicion Posición del objeto tabla.
	 * 
	 * @return	Posición del registro.
	 * 
	 */
	public long move(String nombreTabla, long posicion);

	/**
	 * 
	 * Devuelve el número de registros que tiene una tabla de la entrada.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Número de registros.
	 * 
	 */
	public long recordCount(String nombreTabla);

	/**
	 * 
	 * Introduce el registro activo al principio.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Posición del registro activo.
	 * 
	 */
	public long moveFirst(String nombreTabla);

	/**
	 * 
	 * Indica si existe un registro a continuación en 
	 * cualquier tabla de la entrada, pero no lo devuelve.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	true si hay al menos un registro después del activo.
	 * 
	 */
	public boolean hasNext(String nombreTabla);

	/**
	 * 
	 * Incrementa la casilla de registro y devuelve siguiente estado en cualquier tabla.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Posición del siguiente registro.
	 * 
	 */
	public long moveNext(String nombreTabla);

	/**
	 * 
	 * Introduce el registro activo al final.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Posición del registro.
	 * 
	 */
	public long moveLast(String nombreTabla);

	/**
	 * 
	 * Decrementa la casilla de registro en cualquier tabla.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Posición del registro previo.
	 * 
	 */
	public long movePrevious(String nombreTabla);

	/**
	 *  
	 * Obtiene el valor de la partida en un string.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * 
	 * @return	Valor obtenido.
	 * 
	 */
	public String obtenerPartidaString(String nombrePartida);

	/**
	 *  
	 * Obtiene el valor de la partida anterior a la
	 * que se está ejecutando al lanzar la regla en un string.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * 
	 * @return	Valor obtenido.
	 * 
	 */
	public String obtenerPartidaAnteriorDuranteReglaString(String nombrePartida);

	/**
	 *  
	 * Obtiene la clave activa del registro activo en la tabla especificada.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	clave del registro.
	 * 
	 */
	public long obtenerClaveActiva(String nombreTabla);

	/**
	 *  
	 * Obtiene la clave superior del registro activo en la tabla especificada.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	clave del registro.
	 * 
	 */
	public long obtenerClaveSuperior(String nombreTabla);

	/**
	 * 
	 * Obtiene el estado de la partida. Si no existe la partida, devuelve DESHABILITADO.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * 
	 * @return	Estado de la partida.
	 * 
	 * @see		#DESHABILITADO
	 * 
	 */
	public int obtenerEstadoPartida(String nombrePartida);

	/**
	 *  
	 * Obtiene el estado de la partida anterior a la
	 * que se está ejecutando al lanzar la regla.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * 
	 * @return	Estado de la partida.
	 * 
	 */
	public int obtenerEstadoPartidaAnteriorDuranteRegla(String nombrePartida);

	/**
	 * 
	 * Obtiene si la tabla está vacía.
	 * 
	 * @param	nombreTabla	Nombre de la tabla.
	 *  
	 * @return	true si la tabla actual del origen de datos, está vacía.
	 * 
	 */
	public boolean estaVacioRegistroDatosTabla(String nombreTabla);

	/**
	 * Cierra la conexión, pero no libera los recursos.
	 * 
	 * @return	true si pudo cerrar la conexión.
	 * 
	 */
	public boolean cerrarConexionOrigenDatos();

	/**
	 * 
	 * Solicita la apertura de la conexión.
	 * 
	 * @return	true si pudo abrir la conexión.
	 * 
	 */
	public abstract boolean abrirConexionOrigenDatos();
    /**
     * Overload of abrirConexionOrigenDatos() that receives a java.sql.Connection from the caller.
     */
    public abstract boolean abrirConexionOrigenDatos(Connection externalDataBaseConnection);

	/**
	 * 
	 * Lanza las reglas asociadas a la ejecución de una partida.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * @param	valor Valor del objeto.
	 * 
	 * @return	true si pudo ejecutar las reglas. false en otro caso.
	 * 
	 */
	public abstract boolean partidaModificada(String nombrePartida, java.lang.Object valor);

	/**
	 * Takes only the partida name, unlike partidaModificada, which also receives a value.
	 */
	public abstract boolean ejecutaReglasDePartida(String nombrePartida);

	/**
	 * 
	 * Realiza el chequeo de la partida.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 *  
	 * @return	true si todas las reglas devolvieron éxito. false en otro caso.
	 * 
	 */
	public abstract boolean chequear(String nombrePartida);
	
	/**
	 *  
	 * Obtiene listado con errores de las reglas ejecutadas.
	 * 
	 * @return	Lista con errores de las reglas.
	 * 
	 */
	public List<RegError> getListaErroresEnReglas();
	
	/**
	 * 
	 * Establece el tipo de reglas que se pueden utilizar para chequear.
	 * 
	 * @param	tipo	Tipo de regla.
	 * 
	 */
	public void setTipoReglaBusqueda(int tipo);

	/**
	 * 
	 * Obtiene una lista pasada externamente con los números de las reglas que se deben de
	 * tener en cuenta al ejecutar una "XRegla exclusiva".
	 * 
	 * @return Lista de enteros.
	 * 
	 */
	public List<Integer> getListaTipoReglasBusqueda();
	
	/**
	 * 
	 * Establece una lista pasada externamente con los números de las reglas que se deben de
	 * tener en cuenta al ejecutar una "XRegla exclusiva".
	 * 
	 * @param	listaReglas	Lista de enteros.
	 * 
	 */
	public void setListaTipoReglasBusqueda(List<Integer> listaReglas);
	
	/**
	 * 
	 * Obtiene el tipo de búsqueda de las reglas a ejecutar.
	 * 
	 * @return int Tipo de busqueda de las reglas.
	 * 
	 */
	public int getTipoReglaBusqueda();
	
	/**
	 *  
	 * Devuelve el objeto raíz del árbol.
	 * 
	 * @return	Nodo árbol.
	 * 
	 */
	public NodoArbol getArbolDatos();
	
	/**
	 * 
	 * Obtiene la interfaz de las partidas.
	 * @return objeto
	 * 
	 */
	public Object getPuenteDatos();

	/**
	 * 
	 * Muestra la posición del registro activo.
	 * 
	 * @param	nombreTabla	Nombre de la tabla.
	 *  
	 * @return	Posición del registro activo o 0 si no existe ninguno.
	 * 
	 */
	public long getPosicion(String nombreTabla);
	
	/**
	 * 
	 * Obtiene el campo totalizador de la tabla datos del fichero auxiliar.
	 * 
	 * @param	nombreFicheroAuxiliar Nombre del fichero auxiliar.
	 * @param	valorCampoClave Valor del campo clave.
	 *  
	 * @return	Valor del campo totalizador.
	 * 
	 */
	public String getRegistroFicherosAuxiliares(String nombreFicheroAuxiliar, String valorCampoClave);
	
	/**
	 * 
	 * Obtiene el tipo  de la partida especificada.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 *  
	 * @return	Tipo de la partida.
	 * 
	 */
	public String obtenerTipoPartida(String nombrePartida);
	
	/**
	 * 
	 * Obtiene un identificador para la tabla. Cada vez que se llama produce un nuevo id.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 *  
	 * @return	El identificador o -1 si hubo un error.
	 * 
	 */
	public long obtenerIdUnicoTabla(String nombreTabla);
	
	/**
	 * 
	 * Establece el ClassLoader a utilizar.
	 * 
	 * @param	classLoaderOptional	ClassLoader a establecer.
	 * 
	 */
    public boolean setClassLoader(ClassLoader classLoaderOptional);
	
	/**
	 * 
	 * Establece el nombre del archivo auxiliar. Nombre del Fichero.Campo
	 * 
	 * @param	ficheros	Lista de nombre.archivo.
	 * 
	 * @return	true si pudo leer los archivos auxiliares (si hay).
	 * 
	 */
    public boolean setFicherosAuxiliares(String ficheros);
	
	/**
	 * Takes the same String argument as setFicherosAuxiliares and reports success as a boolean.
	 */
	public boolean setFicherosAuxiliaresEspecifico(String ficheros);
	
	/**
	 * 
	 * Establece los datos para exportar la partida
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * @param	dato Contenido.
	 * @param	debeAnniadir Indicador de decisión.
	 * 
	 *  
	 * @return	true si todas las reglas devolvieron éxito. false en otro caso.
	 * 
	 */
	public boolean establecerDatosExportacionPartida(String nombrePartida, Object dato, boolean debeAnniadir);
	
	/**
	 * 
	 * Obtiene el listado de opciones permitidos de la partida.
	 * 
	 * @param	nombrePartida	Nombre de la partida.
	 * 
	 * @return	Lista de opciones del registro especificado.
	 * 
	 */
	public List<?> obtenerOpcion(String nombrePartida);
	
	/**
	 * 
	 * Establece el discriminante.
	 * 
	 * @param	nombreDiscriminante	Nombre del discriminante.
	 * 
	 */
	public void setDiscriminante(String nombreDiscriminante);

	/**
	 * 
	 * Obtiene el nombre del discriminante.
	 * 
	 * @return	Nombre del discriminante.
	 * 
	 */
	public String getDiscriminante();
	
	/**
	 * 
	 * Obtiene el objeto interfaz de la configuración.
	 * 
	 * @return	Objeto de la interfaz <I>IGestorConfiguracion</I>
	 * 
	 */
	public IGestorConfiguracion getGestorConfiguracion();
    /**
     * Read-only accessor; this interface declares no setter for the IPreviousBBDDManager.
     */
    public IPreviousBBDDManager getGestorBBDDAnioAnterior();
    
    /**
     * obtenerValorPorDefectoPartida
     * 
     * Obtiene el valor por defecto de la partida.
     * 
     * @param nombrePartida Nombre de la partida.
     */
    public Object obtenerValorPorDefectoPartida(String nombrePartida);

	/**
	 * 
	 * Obtiene el objeto que configura el arranque de la máquina.
	 * 
	 * @return	Objeto GestorPrincipal.
	 * 
	 */
	public GestorPrincipal getGestorPrincipal();  
	/**
	 * 
	 * Obtiene el modelo de datos.
	 * 
	 * @return	Modelo de datos
	 * 
	 */
	public Object getDatos();
	
	/**
	 * 
	 * Obtiene el puntero del modelo de datos.
	 * 
	 * @return	Puntero al modelo de datos
	 * 
	 */
	public Object getPunteroADatos();
	
	/**
	 * 
	 * Referencia al modelo de datos.
	 * 
	 * @param	modelosDatos Objeto al modelo de datos
	 * 
	 * @return	true si pudo referenciar el modelo de datos
	 *
	 *
	 */
	public boolean setDatos(Object modelosDatos);
	
	/**
	 * 
	 * Obtiene la interfaz para ejecutar las funciones en el autómata tipo validador.
	 * NO TIENE EL MODELO DE DATOS.
	 * 
	 * @return	Interfaz
	 * 
	 */
	public IValidador getInterfazParaEjecutarFunciones();

	/**
	 * 
	 * Obtiene la interfaz para ejecutar las funciones en el modelo. TIENE EL MODELO DE DATOS.
	 * 
	 * @return	Interfaz
	 * 
	 */
	public IValidador getInterfazParaEjecutarFuncionesDelModelo();
   
	/**
	 * 
	 * Obtiene la tabla de los ficheros auxiliares.
	 * 
	 * @param	nombreFicheroAuxiliar Nombre del fichero auxiliar.
	 *
	 * @return	Lista con la tabla.
	 * 
	 */
	public List<?> getTablaFicherosAuxiliares(String nombreFicheroAuxiliar);

	/**
	 * 
	 * Obtiene la tabla de los ficheros auxiliares.
	 * 
	 * @param	nombreFicheroAuxiliar Nombre del fichero auxiliar.
	 * @param	comprobarActividad Flag para recoger o no los inactivos.
	 * 
	 * @return	Lista con la tabla.
	 * 
	 */
	public List<?> getTablaFicherosAuxiliares(String nombreFicheroAuxiliar, boolean comprobarActividad);

	/**
	 * 
	 * Obtiene la tabla filtrada de los ficheros auxiliares.
	 * 
	 * @param	nombreFicheroAuxiliar Nombre del fichero auxiliar.
	 * @param	nombreCampo Nombre del campo.
	 * @param	valorCampo Valor del campo.
	 * 
	 * @return	Lista con la tabla filtrada.
	 * 
	 */
	public List<?> getTablaFiltradaFicherosAuxiliares(String nombreFicheroAuxiliar, String nombreCampo, String valorCampo);


	/**
	 * 
	 * Obtiene la tabla filtrada de los ficheros auxiliares.
	 * 
	 * @param	nombreFicheroAuxiliar Nombre del fichero auxiliar.
	 * @param	nombreCampo Nombre del campo.
	 * @param	valorCampo Valor del campo.
	 * @param	comprobarActividad Flag para recoger o no los inactivos.
	 * 
	 * @return	Lista con la tabla filtrada.
	 * 
	 */
	public List<?> getTablaFiltradaFicherosAuxiliares(String nombreFicheroAuxiliar, String nombreCampo, String valorCampo, boolean comprobarActividad);

	/**
	 * 
	 * Establece un criterio de ordenación de los datos de entrada. Se
	 * suele utilizar junto con el primer indexador y sirve para acceder a los 
	 * datos en un orden dado.
	 * @param	regCriterio
	 * 
	 * @return	true si todos lo referenció.
	 * 
	 */
	public boolean establecerCriterioOrdenacion(List<TipoDatosCriteriosOrdenacion> regCriterio);


	/**
	 * Returns IProcesadorReglas, the same type IMotorGestionFicheros.getMotorReglas returns.
	 */
	public IProcesadorReglas getProcesadorReglas();
	
	/**
	 * 
	 * Impacta un valor sobre la partida.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * @param	valor Valor a establecer.
	 *  
	 * @return	true si pudo establecer el valor.
	 * 
	 * 
	 */
	public boolean establecerPartida(String nombrePartida, Object valor);


	/**
	 * Overload of establecerPartida that passes the original value alongside the new one.
	 */
	public boolean establecerPartida(String nombrePartida, Object valor, Object valorOriginal);

	/**
	 * 
	 * Si la partida es cargada con datos de ficheros y hay errores, permite volver a activarla en el árbol
	 * para marcar los errores en pantalla, después hay que eliminarla de nuevo.
	 * 
	 * @param	regActivo	Indicador de registro activo.
	 *  
	 * @return	true si los referenció.
	 * 
	 * 
	 */
	public boolean recargaDatosdelOrigendeDatos(String regActivo);
	
	/**
	 * 
	 * Si la partida es cargada con datos de ficheros y hay errores, permite volver a activarla en el árbol
	 * para marcar los errores en pantalla, después hay que eliminarla de nuevo.
	 * 
	 * @return	true si los referenció.
	 * 
	 * 
	 */
	public boolean recargaDatosdelOrigendeDatos();

	/**
	 * Adds one row to a table, given as TipoDatosCampoValor entries. batchCommit, below, takes no
	 * table name.
	 */
	public boolean batchAnniadirRegistro(String nombreTabla, List<TipoDatosCampoValor> campos);

	public boolean batchCommit();

	/**
	 * 
	 * Obtiene las caracteríticas de la partida.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 *  
	 * @return	Registro con las características de la partida.
	 * 
	 */
	public RegEntrada obtenerCaracteristicasPartida(String nombrePartida);

	/**
	 * 
	 * Limpia el registro activo de una tabla. Todos los campos los deja a "".
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 *  
	 * @return	true si pudo limpiarlo.
	 * 
	 */
	public boolean limpiarRegistro(String nombreTabla);

	/**
	 * 
	 * Realiza un borrado por clave FÍSICO sobre la tabla actual del origen de datos, no activa reglas ni comprobación de IDs.
	 * 
	 * @param	nombreTabla Nombre de la tabla.
	 *  
	 * @return	true si la tabla está vacía.
	 * 
	 */
    public boolean borrarTodosLosRegistrosDeTabla(String nombreTabla);

	/**
	 * Neither saveMotorStatus nor loadMotorStatus takes a target, so where the status is kept is
	 * up to the implementation. Each reports success as a boolean.
	 */
	public boolean saveMotorStatus();

	public boolean loadMotorStatus();

	/**
	 * 
	 * Establece el estado de la partida.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * @param	estado Nuevo estado asignado.
	 * 
	 * @see		#HABILITADO
	 * @see		#DESHABILITADO
	 * 
	 */
	public boolean establecerEstado(String nombrePartida, int estado);

	/**
	 * 
	 * Establece el estado de la partida.
	 * 
	 * @param	nombrePartida Nombre de la partida.
	 * @param	estado Nuevo estado asignado.
	 * 
	 * 
	 */
	public boolean establecerEstado(String nombrePartida, boolean estado);

	/**
	 * 
	 * Obtiene en un 'Map' el registro activo de un tabla en el origen de datos,
	 * indexado por el nombre de la partida.
	 * 	
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Tabla.
	 * 
	 * @see		TablaMotorEntrada
	 * 
	 */
	public Map<String, TablaMotorEntrada> obtenerRegistroDatosTabla(String nombreTabla);

	/**
	 * 
	 * Obtiene en un 'List' el registro activo de un tabla en el origen de datos.
	 * 	
	 * @param	nombreTabla Nombre de la tabla.
	 * 
	 * @return	Tabla.
	 * 
	 * @see		TablaMotorEntrada
	 * 
	 */
	public List<TablaMotorEntrada> obtenerRegistroDatosTablaArrayList(String nombreTabla);
    /**
     * 
     * Devuelve una lista con toda la información de la tabla.
     * 
     * @param nombreTabla Nombre de la tabla.
     */
    public List<TipoDatosRegistro> obtenerRegistroTabla(String nombreTabla);

    public List<TipoDatosRegistro> obtenerRegistroTabla(String nombreTabla,long id);

    /**
     * One list of TipoDatosRegistro per row, the same shape obtenerRegistroTabla returns for a
     * single row.
     */
    public List<List<TipoDatosRegistro>> obtenerTabla(String nombreTabla);

    
	/**
	 * Each element has the same Map shape that obtenerRegistroDatosTabla returns.
	 */
	public List<Map<String, TablaMotorEntrada>> obtenerTablaEx(String nombreTabla);

	/**
	 * 
	 * Habilita o deshabilita internamente la ejecución de los listeners.
	 * 
	 * @param debeHabilitar Indicador de generación de eventos en "evento".
	 * 
	 * 
	 */
	public void enablePartidayTablasListeners(boolean debeHabilitar);
	
	/**
	 * 
	 * Añade un objeto que implemente la interfaz <I>IPartidaModificada</I>.
	 * 
	 * @param escuchador	Object.
	 * @param nombrePartida	Nombre de la partida.
	 * 
	 */
	public boolean addPartidaModificadaListener(IPartidaModificada escuchador, String nombrePartida);

	/**
	 * 
	 * Añade un objeto que implemente la interfaz <I>IPartidaModificada</I>.
	 * 
	 * @param escuchador	Object.
	 * @param nombreTabla	Nombre de la tabla.
	 * 
	 */
	public boolean addTablaModificadaListener(IPartidaModificada escuchador, String nombreTabla);

	public void refrescarPartidaModificadaListeners();
	
	/**
	 * Holds a single IInterfazUsuario, unlike the per-partida and per-tabla listener lists, and
	 * getInterfazUsuario reads it back.
	 */
	public void setInterfazUsuario(IInterfazUsuario escuchador);
	
	public IInterfazUsuario getInterfazUsuario();
	
	/**
	 * 
	 * Borra el objeto escuchador de la lista de objetos
	 * que implementen la interfaz <I>IPartidaModificada</I>.
	 * 
	 * @param escuchador	Objeto clase.
	 * @param nombreTabla	Nombre de la tabla.
	 * 
	 */
	public boolean removeTablaModificadaListener(IPartidaModificada escuchador, String nombreTabla);
	
	/**
	 * 
	 * Borra el objeto escuchador de la lista de objetos
	 * que implementen la interfaz <I>IPartidaModificada</I>.
	 * 
	 * @param escuchador	Objeto clase
	 * @param nombrePartida	Nombre de la partida.
	 * 
	 */
	public boolean removePartidaModificadaListener(IPartidaModificada escuchador, String nombrePartida);
	
	/**
	 * 
	 * Establece variable interna del motor para generar errores o no.
	 * 
	 * @param establece	Error si true, no si false.
	 * 
	 */
	public boolean funcionesErrorComportamientoEspecial(boolean establece);

	/**
	 * Reads back the flag set by funcionesErrorComportamientoEspecial(boolean).
	 */
	public boolean getFuncionesErrorComportamientoEspecial();

	/**
	 * 
	 * Obtiene la partida que hizo saltar la regla indicada.
	 * 
	 * @param numeroRegla	Número de la regla que hizo saltar.
	 * 
	 */
	public String partidaQueHizoSaltarRegla(int numeroRegla);
  	
    /**
     * obtenerValorInicialPartida
     * 
     * Obtiene el valor inicial de la partidas. Este valor es liberado
     * en cuanto se realiza un establecerPartida().
     * 
     * @param	nombrePartida Nombre de la partida.
     * @return	Valor de la partida.
     * @throws	ExceptionMotor
     */
	public Object obtenerValorInicialPartida(String nombrePartida) throws ExceptionMotor;
	public void liberaMemoria();	
	/**
	 * 
	 * Inicia el documento con nulos
	 * 
	 * @deprecated
	 * 
	 */
	@Deprecated
	public void borrarMotor();	
	/**
	 * clona and restauraDocumento exchange an untyped Object, so the type system cannot check that
	 * a value passed back has the right kind.
	 */
	public Object clona();
	public boolean restauraDocumento(Object puntero);
	public void setEnabled(boolean habilita);
	
	public boolean isEnabled();

	/**
	 * Named pointers keyed by nombrePuntero. Only createPtr takes a route, and the rest take the
	 * name alone.
	 */
	public boolean createPtr(String nombrePuntero, String ruta);
	public boolean removePtr(String nombrePuntero);
	public boolean setCurrentPtr(String nombrePuntero);	
	public boolean existsPtr(String nombrePuntero);
	public String getCurrentPtr();	

	
}
