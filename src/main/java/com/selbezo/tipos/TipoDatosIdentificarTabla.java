/*
 * Mutable pair of ints, an index and a count of positions to consume, both zero until set.
 */
package com.selbezo.tipos;

public final class TipoDatosIdentificarTabla {
	
	private int indice = 0;		
	private int posicionesAConsumir = 0;
	
	public void setIndice(int indice){
		this.indice = indice;
	}
	
	public int getIndice(){
		return this.indice;
	}
	
	public void setPosicionesAConsumir(int posicionesAConsumir){
		this.posicionesAConsumir = posicionesAConsumir;
	}
	
	public int getPosicionesAConsumir(){
		return this.posicionesAConsumir;
	}
}
