/*
 * Holds two lists of strings, the files and the auxiliary files, each copied into a new list when
 * the object is built.
 */
package com.selbezo.tipos;

import java.util.ArrayList;
import java.util.List;

public final class TipoDatosFicherosResultado {

	private List<String> ficheros = null;
	private List<String> ficherosAuxiliares = null;
	
	public TipoDatosFicherosResultado(List<String> listaFicheros,List<String> listaFicherosAuxiliares){
		super();
		
		// Both lists are copied element by element, so later changes to the caller's lists don't
		// show here. A null argument throws NullPointerException.
		this.ficheros = new ArrayList<String>();
		for(int i = 0; i < listaFicheros.size(); i++){
			this.ficheros.add(listaFicheros.get(i));
		}						
		
		this.ficherosAuxiliares = new ArrayList<String>();
		for(int i = 0; i < listaFicherosAuxiliares.size(); i++){
			this.ficherosAuxiliares.add(listaFicherosAuxiliares.get(i));
		}									
		
	}
	
	/**
	 * Returns the internal list, so changes made through it alter this object.
	 */
	public List<String> getFicheros(){
		return ficheros;
	}
	
	public List<String> getFicherosAuxiliares(){
		return ficherosAuxiliares;
	}		
}
