/*
 * All-or-none check across several paths that fails only when some match and others do not.
 * Example: A present and B absent gives ERRORES; both present, both absent, or no paths at all
 * give BIEN.
 */
package org.selbezo.validador;

public class ReglaAsociadosXML extends AdaptadorReglaXML implements InterfazRegla {
	
	private String [] rutas;
	private  Operacion op;
			
	public ReglaAsociadosXML(JValidadorXml doc, String [] rutas){ super(doc); this.rutas = rutas.clone();	}

	public ReglaAsociadosXML(JValidadorXml doc, String [] lanzadores, String [] rutas, Operacion op){ 
		super(lanzadores, doc); 
		this.rutas = rutas.clone();
		this.op=op;		
	}
	
	public final Resultado validar() { 
		boolean i=false;
		boolean falta=false;
		for (int j=0; j<rutas.length; j++) {
			if (valores(rutas[j])!=null){
				i=true;}
			else
			{
			falta=true;}
		}
		if (i==true && falta==true)
			return Resultado.ERRORES;
		return Resultado.BIEN;
	}

	public final void accionError() {
		String s="";
		// Lists each path followed by ", " before the closing text.
		for (int i=0; i<rutas.length; i++) { s+=rutas[i]+", "; }
		s+="estan asociados.";
		annadirError(new ValidacionError(s, this));
	}

	public final void setOp(Operacion op) { this.op = op; }

	public final Operacion getOp() { return op; }



}
