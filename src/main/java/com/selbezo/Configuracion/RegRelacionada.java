/*
 * Pairs a table identifier with the list of table identifiers related to it. addRelacionada
 * appends to that list, which starts empty, and returns its new size.
 */
package com.selbezo.Configuracion;

import java.util.ArrayList;
import java.util.List;

/* 
 * Registro asociado con las tablas relacionadas
 */

public final class RegRelacionada {

	  public static final String LITERAL_TABLARELACIONADA = "TablaRelacionada";
	    
	 private String idTabla;
	 private List<String> tablaRelacionada = null;
	  
	
	public RegRelacionada(){
		super();
		
		idTabla = "";
		tablaRelacionada = new ArrayList<String>();

	}
	
	
	public String getIdTabla() {
		return idTabla;
	}
	public void setIdTabla(String idTabla) {
		this.idTabla = idTabla;
	}
	public List<String> getTablaRelacionada() {
		return tablaRelacionada;
	}
	public void setTablaRelacionada(List<String> tablaRelacionada) {
		this.tablaRelacionada = tablaRelacionada;
	}

	/**
	 * Duplicates are not checked, so adding the same identifier twice counts it twice.
	 */
	public int addRelacionada(String idTabla){
		
		tablaRelacionada.add(idTabla);
	
		return tablaRelacionada.size();
		
	}
	
	
	

 
}
