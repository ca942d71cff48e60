/*
 * Holds a record name and the item names that belong to it. It can add items, test for one
 * ignoring case, and print the record as a single line.
 */
package com.selbezo.tipos;

import java.util.ArrayList;
import java.util.List;

public final class TipoDatosReglasTipoYPartidas {
	
	private String nombreRegistro = ""; 	
	private List<String> partidas = null;
	
	public void setNombreRegistro(String nombre){
		this.nombreRegistro = nombre;
	}
	
	public String getNombreRegistro(){
		return this.nombreRegistro;
	}					
	
	public List<String> getPartidas(){
		return this.partidas;
	}
	
	/**
	 * Passing null here makes a later addPartida throw, while toString and contienePartida treat
	 * null as an empty list.
	 */
	public void setPartidas(List<String> partidas){
		this.partidas = partidas;
	}
	
	public TipoDatosReglasTipoYPartidas(String nombreRegistro){
		super();
		this.nombreRegistro = nombreRegistro;
		this.partidas = new ArrayList<String>();
	}
	
	public void addPartida(String partida){
		this.getPartidas().add(partida);
	}
	
	/**
	 * Name "R1" with items ["A","B"] gives "R1 =  A B", since " = " is followed by " A". If
	 * building the text fails, only the name is returned.
	 */
	public String toString(){
		try {
			String texto = this.getNombreRegistro() + " = ";
			
			if (this.getPartidas() != null && this.getPartidas().size() > 0){
				for (int i=0;i<this.getPartidas().size();i++){
					texto += " " + this.getPartidas().get(i);
				}
			}
			
			
			return texto;
		}catch (Exception ex){
			return this.getNombreRegistro();
		}
	}
	
	/**
	 * Compares with equalsIgnoreCase, so "a" matches "A". It gives false for a null list or an
	 * empty list.
	 */
	public boolean contienePartida(String partida){
		if (this.getPartidas() != null && this.getPartidas().size() > 0){
			for (int i=0;i<this.getPartidas().size();i++){
				if (this.getPartidas().get(i).equalsIgnoreCase(partida))
					return true;
			}
		}
		
		return false;
	}
}
