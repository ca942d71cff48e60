/*
 * Immutable record of an item, its location as name/value pairs and a maximum value, all fixed by
 * the constructor.
 */
package com.selbezo.tipos;

import java.util.ArrayList;
import java.util.List;

public final class TipoDatosPartidasOverFlow {
	
	private String partida = "";	
	/**
	 * Stays null when the constructor receives a null location.
	 */
	private List<TipoDatosCampoValor> localizacion = null;
	private String valorMaximo = "";
	
	@SuppressWarnings("unchecked")
	public TipoDatosPartidasOverFlow(String partida,List<TipoDatosCampoValor> localizacion,String valorMaximo){
		super();
		
		this.partida = partida;
		
		// An ArrayList is copied with a shallow clone. Any other List type makes the cast throw,
		// and the catch then stores the caller's list itself.
		if (localizacion != null){
			try {
				this.localizacion = (List<TipoDatosCampoValor>) ((ArrayList<TipoDatosCampoValor>)localizacion).clone();				
			}catch (Exception ex){
				this.localizacion = localizacion;
			}
		}
		
		this.valorMaximo = valorMaximo;		
	}	
	
	public String getPartida(){
		return this.partida;
	}
	
	public List<TipoDatosCampoValor> getLocalizacion(){
		return this.localizacion;
	}
	
	public String getValorMaximo(){
		return this.valorMaximo;
	}
}
