/*
 * Compares, as text, the first value found at each of two paths; a missing path counts as "", so
 * an absent rutaA equals a childless element at rutaB.
 */
package org.selbezo.validador;

import java.util.List;

public class ReglaComparaXML extends AdaptadorReglaXML implements InterfazRegla {
	
	private String rutaA, rutaB;
	private  Operacion op;
			
	public ReglaComparaXML(JValidadorXml doc, String rutaA, String rutaB, Operacion op){ 
		super(doc); 
		this.rutaA = rutaA; 
		this.rutaB = rutaB; 
		this.op = op; 
	}

	public ReglaComparaXML(JValidadorXml doc, String [] lanzadores, String rutaA, String rutaB, Operacion op) { 
		super(lanzadores, doc); 
		this.rutaA = rutaA; 
		this.rutaB = rutaB; 
		this.op = op; 
		}
	
	public final Resultado validar() { 
		String a, b;
		List<String> a2=valores(rutaA); 
		List<String> b2=valores(rutaB);
		if ((a2==null)||(a2.size()==0))
			a="";
		else
			a=a2.get(0);
		if ((b2==null)||(b2.size()==0))
			b="";
		else
			b=b2.get(0);
		// Only IGUAL and DISTINTO are evaluated; the ordering operators always fail and any other
		// code gives REGLA_INCORRECTA.
		switch (op.valorEntero()){

			case 0:			
					if (a.equals(b) )
						return Resultado.BIEN;
					else
						return Resultado.ERRORES;
			case 1:		
					return Resultado.ERRORES;
			case 2:		
					return Resultado.ERRORES;
			case 3:		
					return Resultado.ERRORES;
			case 4:		
					return Resultado.ERRORES;
			case 5:			
					if(a.equals(b))
						return Resultado.ERRORES;
					else
						return Resultado.BIEN;
		}		
	return Resultado.REGLA_INCORRECTA;
 	 }

	/**
	 * The message speaks of equality whatever op is.
	 */
	public void accionError() { annadirError(new ValidacionError("El valor de \""+rutaA+"\" debe ser igual al de \""+rutaB+"\".", this)); }
}
