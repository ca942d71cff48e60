/*
 * Describes one configured table: identifier, level, state table, physical tables, physical state
 * tables and parent table. Text fields start as "" and the level as 0 unless given to the
 * constructor. The level can be set from text, where unparseable input gives 0.
 */
package com.selbezo.Configuracion;

public final class RegTabla {

	public static final String LITERAL_IDTABLA = "idTabla";
	public static final String LITERAL_NIVEL = "Nivel";
	public static final String LITERAL_TABLAESTADOS = "TablaEstados";
 
	
	 private String idTabla;
	 private int nivel;
	 private String tablaEstados;
	 private String tablasFisicas;
	 private String tablaPadre;
	 private String tablasFisicasEstados;
	  
	
	/**
	 * Delegates with an empty identifier, level 0 and an empty state table.
	 */
	public RegTabla(){
		this("", 0, "");
	}
	
	public RegTabla(String idTabla, int nivel, String tablaEstados){
		super();
		
		this.idTabla = idTabla;
		this.nivel = nivel;
		this.tablaEstados = tablaEstados;
		tablasFisicas = "";
		tablasFisicasEstados = "";
		tablaPadre = "";

	}
	
	
	public String getIdTabla() {
		return idTabla;
	}
	public void setIdTabla(String idTabla) {
		this.idTabla = idTabla;
	}
	public int getNivel() {
		return nivel;
	}
	public void setNivel(int nivel) {
		this.nivel = nivel;
	}
	/**
	 * Text that does not parse, or null, stores level 0.
	 */
	public void setNivel(String nivel) {
		try{
			this.nivel = Integer.valueOf(nivel);	
		}catch(Exception excepcion){
			this.nivel = 0;
		}
	}
	
	public String getTablaEstados() {
		return tablaEstados;
	}
	public void setTablaEstados(String tablaEstados) {
		this.tablaEstados = tablaEstados;
	}




	/**
	 * The name is singular but it reads and writes the tablasFisicas field, which starts as "".
	 */
	public String getTablasFisica() {
		return tablasFisicas;
	}




	public void setTablasFisica(String tablasFisicas) {
		this.tablasFisicas = tablasFisicas;
	}


	public String getTablasFisicasEstados() {
		return tablasFisicasEstados;
	}


	public void setTablasFisicasEstados(String tablasFisicasEstados) {
		this.tablasFisicasEstados = tablasFisicasEstados;
	}


	public void setTablaPadre(String tablaPadre) {
		this.tablaPadre = tablaPadre;
	}


	public String getTablaPadre() {
		return tablaPadre;
	}
	

 
}
