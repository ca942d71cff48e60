/*
 * Describes a named field with an optional map of string properties, and offers a static search
 * for a field by name in a list.
 */
package com.selbezo.tipos;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final  class  TipoDatosCampos {
		
	private String nombreCampo = ""; 	
	/**
	 * Stays null until setPropiedadesCampos is called.
	 */
	private  Map<String, String>  propiedadesCampos = null;
	
	public TipoDatosCampos(String nombre){
		super();
		nombreCampo = nombre;
		
	}
	
	public void setNombreCampo(String nombre){
		this.nombreCampo = nombre;
	}
	
	public String getNombreCampo(){
		return this.nombreCampo;
	}					
	
	@SuppressWarnings("unchecked") 
	public void setPropiedadesCampos(Map<String, String> propCampos){
		// The argument must be a HashMap, because any other Map type throws ClassCastException.
		// The clone is shallow, so later puts on the caller's map don't show here.
		this.propiedadesCampos = (Map<String, String>) ((HashMap<String, String>)propCampos).clone(); 				
	}
	
	public Map<String, String> getPropiedadesCampos(){
		return this.propiedadesCampos;
	}		
	
	
	public String toString(){
		return this.getNombreCampo();
	}
	
	/**
	 * Returns the index of the first name that matches ignoring case, or -1 for a null list, an
	 * empty list or no match. For example, ["Id","Nombre"] searched for "nombre" gives 1.
	 */
	public static int indiceListaContieneCampo(List<TipoDatosCampos> campos,String nombreCampo){
		int indice = -1;
		
		if (campos == null || campos.size() == 0)
			return indice;	
		
		for(int i=0;i<campos.size();i++){
			if (campos.get(i).getNombreCampo().equalsIgnoreCase(nombreCampo)){
				indice = i;
				break;
			}			
		}		
		
		return indice;
	}
	
}
