/*
 * Holds a field name and a changeable value, shown as name=value by toString, with a static helper
 * that finds a field by name in a list of such pairs.
 */
package com.selbezo.tipos;

import java.util.List;

/**
 * Pareja nombre de campo / valor (localizaciones, registros importados).
 */
public final class TipoDatosCampoValor {

	private String nombreCampo = "";
	private String valor = "";

	public TipoDatosCampoValor(String nombre, String valor){
		super();
		this.nombreCampo = nombre;
		this.valor = valor;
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

	public String toString(){
		return this.getNombreCampo() + "=" + this.getValor();
	}

	/**
	 * Returns the index of the first pair whose name matches ignoring case, or -1 for a null list
	 * or no match.
	 */
	public static int indiceListaContieneCampo(List<TipoDatosCampoValor> campos,String nombreCampo){
		if (campos == null)
			return -1;

		for(int i=0;i<campos.size();i++){
			if (campos.get(i).getNombreCampo().equalsIgnoreCase(nombreCampo))
				return i;
		}

		return -1;
	}

}
