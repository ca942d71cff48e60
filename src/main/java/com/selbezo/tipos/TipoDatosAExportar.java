/*
 * Mutable pair of a table name and a numeric id. The constructor fills both, and the setters can
 * replace either one later.
 */
package com.selbezo.tipos;

public final class TipoDatosAExportar {
	
	private String tabla = "";		
	private long id = 0;		
	
	public void setTabla(String tabla){
		this.tabla = tabla;
	}
	
	public String getTabla(){
		return this.tabla;
	}
	
	public void setId(long id){
		this.id = id;
	}
	
	public long getId(){
		return this.id;
	}
	
	public TipoDatosAExportar(String tabla,long id){
		super();						
		this.tabla = tabla;
		this.id = id;
	} 	
	
}
