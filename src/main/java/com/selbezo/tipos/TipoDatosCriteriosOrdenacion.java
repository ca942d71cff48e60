/*
 * Mutable holder of three strings, a table, a criterion and its fields, each empty until set.
 */
package com.selbezo.tipos;

public final class TipoDatosCriteriosOrdenacion {

	private String tabla = "";		
	private String criterio = "";		
	private String campos = "";				
	
	public void setTabla(String tabla){
		this.tabla = tabla;
	}
	
	public String getTabla(){
		return this.tabla;
	}
	
	public void setCriterio(String criterio){
		this.criterio = criterio;
	}
	
	public String getCriterio(){
		return this.criterio;
	}
	
	public void setCampos(String campos){
		this.campos = campos;
	}
	
	public String getCampos(){
		return this.campos;
	}
}
