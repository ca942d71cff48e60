/*
 * Declares the contract through which the rest of the program reaches its data: initialising from
 * a configuration object, reading and writing partida values and their states, building and
 * navigating a tree of TablaMotor nodes, moving through and editing per-table records,
 * transactions, data-source connections, named pointers and auxiliary-file lookups. The signatures
 * only fix names, argument and return types, so the behaviour lives entirely in each
 * implementation.
 */
package com.selbezo.Puente;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.ProcesadorReglas.PartidaModificada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.tipos.TipoDatosRegistro;

import java.util.List;
import java.util.Map;

public interface IPuenteOperacionesConDatos 
{
	
	//Metodo de inicializacion del Puente
	boolean inicializaPuenteOperacionesConDatos(Object config);
	
	//Metodos para el manejo de partidas
	boolean establecerPartida(String nombrePartida, Object valorPartida);
	/**
	 * Overload that addresses the value through an explicit TablaMotor node and database table
	 * name, with the column passed as an untyped Object.
	 */
	boolean establecerPartida(TablaMotor tm, String tableNameDataBase, Object numColumn, Object data);
	boolean establecerPartida(String nombrePartidaMySQL, Object numColumn, Object data);
	Object obtenerDatoPartida(String nombrePartida);
	int obtenerDatoEstadoPartida(String nombrePartida);
	int obtenerEstadoPartida(String nombrePartida);
	Object obtenerPartida(String nombrePartidaMySQL);
	/**
	 * The only member declaring the checked ExceptionMotor, so callers must catch it or declare it
	 * themselves.
	 */
	Object obtenerValorInicialPartida(String nombrePartida) throws ExceptionMotor; 
	
	boolean construirArbol(boolean Lectura, String strNombreTablaPrincipal); 

	//Métodos para el manejo de tablas
	Map<String, TablaMotorEntrada> obtenerRegistroDatosTablaMotor(String tableName);
	List<List<TipoDatosRegistro>> obtenerTabla(String tabla);
	List<Map<String, TablaMotorEntrada>> obtenerTablaEx(String tabla);
	long obtenerClaveActiva(String tabla);
	long obtenerClavePadre(String tableName);
	long move(String tabla, long numPasos);
	long recordCount(String tabla);
	boolean hasNext(String tabla);
	long moveFirst(String tabla);
	long moveNext(String tabla);
	long moveLast(String tabla);
	long movePrevious(String tabla);
	/**
	 * The second overload takes the parent record key explicitly as a long, while this one passes
	 * only the table name.
	 */
	long anniadirRegistro(String tabla);
	long anniadirRegistro(String tableName, long idPadre);
	/**
	 * The two borrarRegistro overloads differ in result type: this one returns a long, the
	 * row-based one a boolean.
	 */
	long borrarRegistro(String tabla);
	boolean borrarRegistro(String tableName, long fila);
	boolean borrarRegistros(String tabla);
	void setMapaPartidasAfectadasEnUnaEjecucion(Map<String, PartidaModificada> control);
	boolean actualizarRs(String tableName);
	RegEntrada getMetaDatoPartida(String strNombreAtributo);
	
	//Métodos de manejo de transacciones
	boolean beginTrans();
	boolean rollBack();
	boolean commitTrans();
	boolean odCommitTrans();
	boolean odRollBack();
	boolean inTrans();
	
	// Métodos de manejo interno de las BBDD
	void inicializar();
	boolean abrirConexionOrigenDatos();
	boolean abrirConexionOrigenDatos(Object argumentos);
	boolean cerrarConexionOrigenDatos();
	
	NodoArbol getArbolDatos();
	
	String getRegistroFicherosAuxiliares(String nombreTabla, String campoBusqueda);
	
	IOrigenDatos getOrigenDatos();
	
	TablaMotor obtenerNodoPartida(String nombrePartidaMySQL);
	
	boolean flush(String tablaADescargar);
	
	boolean commitDataBase();
	
	boolean rollbackDataBase();
	
	TablaMotor obtenerNodoTabla(String nombreTabla);
	
	long obtenerIdUnicoTabla(String nombreTabla);
	
	TablaMotor getNodoPrincipal();
	
	/**
	 * Both this result and the argument of overwriteListaNodosPrincipales are typed as Object, so
	 * the compiler does not check that a value passed back matches what was cloned.
	 */
	Object cloneListaNodosPrincipales();
	
	boolean overwriteListaNodosPrincipales(Object list);
	
	void setNodoPrincipal(TablaMotor nuevoNodo);
	
	/**
	 * Overloaded on the state type, boolean or int, for the same partida name.
	 */
	boolean establecerEstado(String nombrePartidaMySQL, boolean nuevoEstado);
	
	boolean establecerEstado(String nombrePartidaMySQL, int nuevoEstado);
	
	void setIgnorarRegistrosDeEstados(boolean ignorarRegistrosDeEstados);
	
	boolean getIgnorarRegistrosDeEstados();
	
	List<?> obtenerOpcion(String textoOpcion);
	
	/**
	 * The returned BusquedaNodos keeps the last node it found and returns it for a matching name
	 * whatever start node is passed, so clearCache is needed after the tree changes or before
	 * searching under a different node.
	 */
	BusquedaNodos getBusquedaNodos();
	
	public String obtenerXPathdePartidaoTabla(String strNombre, boolean bolEsPartida);
	
	void setGestorXmlConfigManager(IGestorConfiguracion gestorXmlConfigManager);
	
	IGestorConfiguracion getGestorXmlConfigManager();
	
	boolean borrarTodosLosRegistrosDeTabla(String tabla);
	
	boolean limpiarRegistro(String tabla);
	
	Map<String, TablaMotorEntrada> obtenerRegistroDatosTabla(String tableName);
	
	Map<String, PartidaModificada> getMapaPartidasAfectadasEnUnaEjecucion();
	
	String buscarPartidaEnTabla(String nombrePartida);
	
	void setMuestraErroresCache(boolean muestraErroresCache);
	
	boolean isMuestraErroresCache();
	
	boolean isCacheEnabled();
	
	void setCacheEnabled(boolean cacheEnabled);
	
	void liberaMemoria();
	
	// Ptr helper methods
	boolean createPtr(String name, String ptrLIFO);
	boolean removePtr(String name);
	boolean setCurrentPtr(String name);
	boolean existsPtr(String name);
	String getCurrentPtr();
	
	List<?> getTablaFicherosAuxiliares(String nombreTabla);
	
	List<?> getTablaFiltradaFicherosAuxiliares(String nombreTabla, String nombreColumnaBuscar, String valorBuscar);
	
	/**
	 * These overloads add a cargarVectoresBinarios flag to the two lookups above.
	 */
	List<?> getTablaFicherosAuxiliares(String nombreTabla, boolean cargarVectoresBinarios);
	
	List<?> getTablaFiltradaFicherosAuxiliares(String nombreTabla, String nombreColumnaBuscar, String valorBuscar, boolean cargarVectoresBinarios);
}
