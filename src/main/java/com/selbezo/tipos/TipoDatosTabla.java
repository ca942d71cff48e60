/*
 * Describes a named table with an optional map of string properties and a list of TipoDatosCampos
 * fields, and offers a static search for a table by name in a list.
 */
package com.selbezo.tipos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TipoDatosTabla {
	
	private String nombreTabla = ""; 	
	/**
	 * Both the properties map and the field list stay null until their setters run.
	 */
	private  Map<String, String>  propiedadesTabla = null;
	private List<TipoDatosCampos> campos = null;
	
	
	public TipoDatosTabla(String nombre){
		super();
		nombreTabla = nombre;					
	}
	
	@SuppressWarnings("unchecked")
	public void setPropiedadesTabla(Map<String, String> prop){
		// The argument must be a HashMap or the cast throws. The clone is a shallow copy.
		this.propiedadesTabla = (Map<String, String>) ((HashMap<String, String>)prop).clone(); 
	}
	
	public  Map<String, String>   getPropiedadesTabla(){
		return this.propiedadesTabla;
	}
	
	public void setNombreTabla(String nombre){
		this.nombreTabla = nombre;
	}
	
	public String getNombreTabla(){
		return this.nombreTabla;
	}					
	
	@SuppressWarnings("unchecked")
	public void setCampos(List<TipoDatosCampos> listaCampos){
		// The argument must be an ArrayList. The shallow clone makes a new list, but it holds the
		// same TipoDatosCampos objects, so changing a field through either list shows in both.
		this.campos = (List<TipoDatosCampos>) ((ArrayList<TipoDatosCampos>)listaCampos).clone();
	}
	
	public List<TipoDatosCampos> getCampos(){
		return this.campos;
	}
	
	/**
	 * Finds tables the same way indiceListaContieneCampo finds fields: the first name that matches
	 * ignoring case, otherwise -1. For example, ["Clientes","Pedidos"] searched for "PEDIDOS"
	 * gives 1.
	 */
	public static int indiceListaContieneTabla(List<TipoDatosTabla> tablas,String nombreTabla){
		int indice = -1;
		
		if (tablas == null || tablas.size() == 0)
			return indice;	
		
		for(int i=0;i<tablas.size();i++){
			if (tablas.get(i).getNombreTabla().equalsIgnoreCase(nombreTabla)){
				indice = i;
				break;
			}			
		}		
		
		return indice;
	}
	
	
}
