/*
 * Holds one rule read from configuration: id, condition, true and false operations, destinations,
 * discriminant, type, execution order and the partidas it applies to. Text setters turn null into
 * "", and inicializaRegRegla fills every field and creates an empty partida list. getDestinos
 * splits the destination text on a changeable separator.
 */
package com.selbezo.Configuracion;

import com.selbezo.Utilidades.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class RegRegla implements Serializable {
	
	
	//Literales de los campos asociados a los distintos tipos de reglas:
	
	public static final String LITERAL_IDREGLA = "idRegla";
	public static final String LITERAL_CONDICION = "Condicion";
	public static final String LITERAL_OPERACIONV = "OperacionV";
	public static final String LITERAL_OPERACIONF = "OperacionF";
	public static final String LITERAL_TIPOREGLA	 = "TipoRegla";
	public static final String LITERAL_DESTINO = "Destino";
	public static final String LITERAL_DISCRIMINANTE = "Discriminante";
	public static final String LITERAL_ORDEN = "Orden";
	
	private static final long serialVersionUID = 7945204582708969001L;
	
	private int idRegla;
	private String condicion;
	private String operacionV;
	private String operacionF;
	private String destino;
	private String discriminante;
	private int orden;
	private String usuarioDepurando;
	/**
	 * Separator used by getDestinos. It can be replaced with setSeparadorDestinos before
	 * destinations are read.
	 */
	private String separadorDestinos = ";";
	
	// Nombre de las partidas a las que afecta la regla. 
	private List<String> partidas = null;
	
	private String tipoRegla;
	
	/**
	 * The constructor leaves partidas, tipoRegla and usuarioDepurando null, so addPartida throws
	 * NullPointerException unless inicializaRegRegla or setPartidas runs first. orden starts at
	 * Integer.MAX_VALUE, the value setOrden also uses for 0.
	 */
	public RegRegla(){
		super();
		
		
		
		//Se inicializan todas las propiedades a vacio:
		idRegla = 0;
		condicion="";
		operacionV="";
		operacionF="";
		destino="";
		discriminante="";
		orden=Integer.MAX_VALUE;
		
	}

	
	
	/**
	 * The partida list is replaced with a new empty one, so partidas added earlier are dropped.
	 * The order goes back to Integer.MAX_VALUE.
	 */
	public void inicializaRegRegla(int idRegla, String condicion, String operacionV, String operacionF, String destino, String disciminante, String tipoRegla){
		this.idRegla=idRegla;
		setCondicion(condicion);
		setOperacionV(operacionV);
		setOperacionF(operacionF);
		setDestino(destino);
		setDiscriminante(disciminante);
		setTipoRegla(tipoRegla);
		partidas = new ArrayList<String>();
		usuarioDepurando="";
		orden = Integer.MAX_VALUE;
	}
	
	public int getIdRegla() {
		return idRegla;
	}
	public void setIdRegla(int idRegla) {
		this.idRegla = idRegla;
	}
	/**
	 * Text that does not parse, or null, gives id 0.
	 */
	public void setIdRegla(String idRegla) {
		try{
			this.idRegla = Integer.valueOf(idRegla);	
		}catch(Exception excepcion){
			this.idRegla = 0;
		}
	}	
	public String getCondicion() {
		return condicion;
	}
	public void setCondicion(String condicion) {
		if (condicion==null){
			this.condicion = "";	
		}else {
			this.condicion = condicion;
		}
		
	}
	public String getOperacionV() {
		return operacionV;
	}
	public void setOperacionV(String operacionV) {
		if (operacionV==null){
			this.operacionV = "";
		}else {
			this.operacionV = operacionV;
		}
	}
	public String getOperacionF() {
		return operacionF;
	}
	public void setOperacionF(String operacionF) {
		if (operacionF==null){
			this.operacionF = "";
		}else{
			this.operacionF = operacionF;
		}
	}
	public String getDestino() {
		return destino;
	}
	
	/**
	 * Each piece that StringUtility.split returns is trimmed, so spaces next to the separator do
	 * not reach callers.
	 */
	public String[] getDestinos() {
		// Devuelve un array con los destinos
		
		String destinos[] = StringUtility.split(destino, separadorDestinos);
		
		int i;
		
		for(i=0;i<destinos.length;i++) destinos[i] = destinos[i].trim();
		
		return destinos;
	}

	public String getSeparadorDestinos() {
		return separadorDestinos;
	}

	public void setSeparadorDestinos(String separadorDestinos) {
		this.separadorDestinos = separadorDestinos;
	}

	public void setDestino(String destino) {
		if (destino==null){
			this.destino="";
		}else{
			this.destino = destino;
		}
		
	}
	public String getDiscriminante() {
		return discriminante;
	}
	public void setDiscriminante(String discriminante) {
		if (discriminante==null){
			this.discriminante = "";
		}else{
			this.discriminante = discriminante;
		}
		
	}
	
	public String getTipoRegla() {
		return tipoRegla;
	}

	public void setTipoRegla(String tipoRegla) {
		if (tipoRegla==null){
			this.tipoRegla = "";
		}else {
			this.tipoRegla = tipoRegla;
		}
	}

	public List<String> getPartidas() {
		return partidas;
	}

	/**
	 * The list passed in is kept itself, so later changes to it by the caller show through
	 * getPartidas.
	 */
	public void setPartidas(List<String> partidas) {
		this.partidas = partidas;
	}
	
	/**
	 * Returns the list size after the add; a duplicate partida is added again and counted.
	 */
	public int addPartida(String partida) {
		partidas.add(partida);
		
		return partidas.size();
	}
	
	public int getOrden() {
		return orden;
	}

	/**
	 * 0 becomes Integer.MAX_VALUE, while any other value, negative ones included, is stored as
	 * given.
	 */
	public void setOrden(int ordenStr) {
		
		// Orden de ejecucion de la regla.
		// Si es 0 la regla se coloca la ultima.
		
		if (ordenStr==0){
			orden=Integer.MAX_VALUE;
		}else{
			orden=ordenStr;
		}
	}
	
	
	public void setUsuarioDepurando(String cadenaNumDoc) {
		
		this.usuarioDepurando = cadenaNumDoc;
		
	}
	
	public String getUsuarioDepurando(){
		
		return this.usuarioDepurando;
	}
	
	
	
}
