/*
 * Extends TablaMotorEntrada, passes each constructor's arguments straight to the matching
 * superclass constructor, and adds one string property.
 */
package com.selbezo.tipos;

import com.selbezo.Puente.TablaMotorEntrada;

public final class TipoDatosRegistro extends TablaMotorEntrada {
	private static final long serialVersionUID = -8940270680782966923L;
	/**
	 * None of the constructors set this field. It stays empty until setTipoDato, whatever tipoDato
	 * value went to super.
	 */
	private String tipoDato = "";					
	
	public TipoDatosRegistro(String tipoDato){
		super(tipoDato);
	}
	
	public TipoDatosRegistro(String tipoDato,Object objetoRegla){		
		super(tipoDato,objetoRegla);		
	}
	
	public TipoDatosRegistro(String tipoDato,Object objetoPartida,Object objetoRegla){		
		super(tipoDato,objetoPartida,objetoRegla);		
	}			
	
	public void setTipoDato(String tipoDato){
		this.tipoDato = tipoDato;
	}
	
	public String getTipoDato(){
		return this.tipoDato;
	}		
}
