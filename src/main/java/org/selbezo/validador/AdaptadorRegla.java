/*
 * Base implementation of InterfazRegla that holds a rule's error messages, trigger names and
 * modified names, and supplies passing defaults that subclasses override. Results are cached
 * through resulValidacion, while JValidador calls validar directly.
 */
package org.selbezo.validador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AdaptadorRegla implements InterfazRegla {

	public AdaptadorRegla() { }
	
	private List<ValidacionError> mErrores        = new ArrayList<ValidacionError>(); 
	/**
	 * Trigger names; empty when built with the no-argument constructor, so algunLanzador then
	 * always returns false.
	 */
	private Set<String> mLanzadores = new TreeSet<String>();
	private Set<String> mModificadas = new TreeSet<String>(); 
	private Resultado ultimoRes=null;
	
	public final JValidador dameValidador() { return null; } 
	
	public AdaptadorRegla(String [] lanzadores) { mLanzadores.addAll(Arrays.asList(lanzadores)); }
	
	public final void annadirError(ValidacionError error) { mErrores.add(error); }
	
	public void accionError() { } 
	
	public void accion() { } 
	
	public final Set<String> modificadas() { return mModificadas; } 

	/**
	 * Runs validar only on the first call and returns the stored result afterwards, even if the
	 * document has changed since.
	 */
	public final Resultado resulValidacion () {
		 if (ultimoRes==null) ultimoRes=validar();
		return ultimoRes;
	};
	public Resultado validar() { return Resultado.BIEN; }

	public final boolean esLanzador(String nombre) { return mLanzadores.contains(nombre); } 

	public final boolean algunLanzador(String [] lanzadores) { 
		for (int i=0; i<lanzadores.length; i++) 
			if (mLanzadores.contains(lanzadores[i])) return true;
		return false; } 

	public final List<ValidacionError> errores() { return mErrores; }
 
}
