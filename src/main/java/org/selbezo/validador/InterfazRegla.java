/*
 * Contract a rule offers JValidador: validation, its messages, follow-up actions on pass or fail,
 * and trigger and modified names for triggered runs.
 */
package org.selbezo.validador;

import java.util.List;
import java.util.Set;


public interface InterfazRegla {
	
	public JValidador dameValidador();
	
	public Resultado validar ();
	public Resultado resulValidacion ();

	public List<ValidacionError> errores(); 
	public void accion(); 

	public void accionError();   
	public boolean esLanzador(String nombre); 
	
	public boolean algunLanzador(String [] lanzadores); 
	
	public Set<String> modificadas(); 
	
}
