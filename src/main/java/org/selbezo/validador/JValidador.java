/*
 * Holds an ordered list of rules, runs them in insertion order and collects the messages of those
 * that fail. A passing rule gets accion and a failing one accionError, after which its messages
 * are copied. A ROLLBACK result stops the run at once and calls the subclass's rollBack.
 */
package org.selbezo.validador;

import es.selbezo.paiv.componentes.AEATLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public abstract class JValidador {

	private List<InterfazRegla> mListaReglas   = new ArrayList<InterfazRegla>();
	private List<ValidacionError> mListaErrores = new ArrayList<ValidacionError>();
	
    protected JValidador() { }; 
    
    
	/**
	 * Rules reporting no owning validator, as AdaptadorRegla does, or this one are added; others
	 * are logged and dropped.
	 */
	public final void annadirRegla (InterfazRegla a) {
		if ((a.dameValidador()==null) || (a.dameValidador()==this))
			mListaReglas.add(a);
		else
			AEATLogger.getLogger().info("No se pueden a\u00f1adir reglas de otro validador.");
	}
    
	
	public final InterfazRegla regla (int posicion) { return mListaReglas.get(posicion); } 
	
	public final ValidacionError error (int posicion) { return mListaErrores.get(posicion); } 
	
	public final int nErrores () { return mListaErrores.size(); }
	
	/**
	 * Besides combining results with incrementar, tracks whether failures were only SOLO_BORRADOR:
	 * [SOLO_BORRADOR] returns SOLO_BORRADOR, while [SOLO_BORRADOR, ERRORES] or [ERRORES,
	 * SOLO_BORRADOR] return the combined result, since any other failure clears borrador.
	 */
	public Resultado validar() {
		Resultado salida, res;
		boolean borrador=false;
		boolean error=false;
		mListaErrores.clear();
		salida = Resultado.BIEN;
		
		for (int i=0; i<mListaReglas.size(); i++) {
			res=regla(i).validar();
			salida=salida.incrementar(res);
			if (res != Resultado.BIEN) {
				if (((borrador==false) && (error==true))||(res != Resultado.SOLO_BORRADOR)){
					error=true;
					borrador=false;
				}else{ 
					borrador=true;
				}
				
				// accionError runs before the copy so messages it adds are included.
				regla(i).accionError();
				mListaErrores.addAll(regla(i).errores());
				if (res == Resultado.ROLLBACK) {
					rollBack();
					return Resultado.ROLLBACK; 
				} 
			}else{
				regla(i).accion();
			}
		}
		if (borrador==true) {
			return  Resultado.SOLO_BORRADOR;
		}
		else {
			return salida;
		}
	}
   	
	/**
	 * Runs only rules having a trigger in ev; names a passing rule reports as modified join ev, so
	 * later rules in the list can fire, but earlier ones are not revisited.
	 */
	public final Resultado validar( String[] lanzadores) {
		Resultado salida, res;
		mListaErrores.clear();
		salida = Resultado.BIEN;
		TreeSet<String> ev=new TreeSet<String>(Arrays.asList(lanzadores));
		
		for (int i=0; i<mListaReglas.size(); i++) {
			res=Resultado.BIEN;
			if (regla(i).algunLanzador(ev.toArray(new String[0]))) {				
				res=regla(i).validar();
				salida=salida.incrementar(res);
				if (res != Resultado.BIEN) {
					regla(i).accionError();
					mListaErrores.addAll(regla(i).errores());
					if (res == Resultado.ROLLBACK) {
						rollBack();
						return Resultado.ROLLBACK; 
					} 
				}else{
					regla(i).accion();
					ev.addAll(regla(i).modificadas());
				}
			}
		}
		return salida;
	}
	

	public abstract void rollBack();
}
