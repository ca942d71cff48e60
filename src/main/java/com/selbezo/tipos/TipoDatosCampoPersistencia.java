/*
 * Holds one field's name and value along with a list of name/value attributes, which starts empty
 * and can be replaced or added to.
 */
package com.selbezo.tipos;

import java.util.ArrayList;
import java.util.List;

public final class TipoDatosCampoPersistencia {
	
	private String nombreCampo = "";		
	private String valor = "";
	private List<TipoDatosCampoValor> atributos = new ArrayList<TipoDatosCampoValor>();
	
	
	public void setNombreCampo(String nombre){
		this.nombreCampo = nombre;
	}
	
	public String getNombreCampo(){
		return this.nombreCampo;
	}	
	
	public void setValor(String valor){
		this.valor = valor;
	}
	
	public String getValor(){
		return this.valor;
	}		
	
	/**
	 * Stores the given list itself, so later addAtributo calls write into the caller's list.
	 */
	public void setAtributos(List<TipoDatosCampoValor> atributos){
		this.atributos = atributos;
	}
	
	public List<TipoDatosCampoValor> getAtributos(){
		return this.atributos;
	}
	
	/**
	 * Adds a new TipoDatosCampoValor built from the argument's name and value, not the argument
	 * object itself.
	 */
	public void addAtributo(TipoDatosCampoValor atributo){
		this.atributos.add(new TipoDatosCampoValor(atributo.getNombreCampo(),atributo.getValor()));
	}
}
