package com.selbezo.ProcesadorReglas;

import com.selbezo.Configuracion.RegError;
import com.selbezo.Configuracion.RegRegla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;

import java.util.List;
import java.util.Map;

/**
 * Rule processor used by Funciones. It iterates the list from buscarReglasDePartida in order and
 * calls procesaRegla once per rule. A false from procesaRegla counts as a failed rule, and a null
 * list makes the caller fall into its catch and return false.
 */
public interface IProcesadorReglas
{
	public IPuenteOperacionesConDatos getPuenteAccesoDatos();
	
	/* 
	 * Notifica que una partida ha cambiado de valor.
	 * 
	 * @param nombrePartida
	 * @param valor
	 * @return
	 *           true si ha sido posible ejecutar reglas para la partida
	 */
	public boolean partidaModificada(String nombrePartida, Object valor);
	public boolean ejecutaReglasDePartida( String nombrePartida);
	public boolean chequear(String nombrePartida , boolean ejecutaUnaVez);
	/**
	 * Funciones receives its error list from its constructor rather than through this getter.
	 */
	public List<RegError>  getListaErroresEnReglas();

	/**
	 * Configura el tipo de las reglas que se ejecutarán.
	 * 
	 * @param tipoValor
	 *           Tipo de las reglas a ejecutar.
	 */
	public void setTipoReglaBusqueda(int tipoValor);

	/**
	 * Obtiene el tipo de las reglas que se ejecutarán.
	 * 
	 * @return
	 *           Tipo de las reglas a ejecutar.
	 */
	public int getTipoReglaBusqueda();

	/**
	 * Dada una lista de reglas, las ordena y devuelve.
	 *
	 * @param listaReglas
	 * @return  Devuelve la lista de reglas ordenadas.
	 */
	public List<RegRegla> ordenaReglas(List <RegRegla> listaReglas);

	/* Dado el nombre de una partida/tabla crea una lista con las reglas necesarias para ejecutar
 	* para dicha partida
     */
	public List<RegRegla> buscarReglasDePartida(String nombrePartida);

	/* Procesa las reglas del mapa indicado para la partida dada.
	 */
	public boolean procesarReglas(Map <String,List<RegRegla>> listaREGLAS,String nombrepartida);

	public boolean getExtraerReglasEnHashMap();
	public void setExtraerReglasEnHashMap(boolean valor);
	public void setDiscriminante(String discriminante);
	public String getDiscriminante();
	
	/* Devuelve los tipos de reglas que se "extraen" cuando construye el HashMap
	 */
	public List<Integer> getListaTipoReglasBusqueda();
	/**
	 * These types are the ones extracted when the rule map is built.
	 */
	public void setListaTipoReglasBusqueda(List<Integer> valor);
	/*
	 * Permite procesar una regla
	 * @param rule Regla a procesar
	 * @param sNombreTabla  Nombre de la partida/tabla
	 */
	public boolean procesaRegla( RegRegla rule, String sNombreTabla);
	public boolean establecerDatosExportacionPartida(String nombrePartida, Object valor , boolean estado);
	public String getSeparadorDestinos();
	public int getUltimaReglaProcesada();
}
