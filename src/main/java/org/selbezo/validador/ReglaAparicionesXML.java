/*
 * Passes when the path matches at most veces attribute or element nodes.
 */
package org.selbezo.validador;

import java.util.List;

public class ReglaAparicionesXML extends AdaptadorReglaXML implements InterfazRegla {
		
	private String ruta;
	private Integer veces;
	
	public ReglaAparicionesXML(JValidadorXml doc, String ruta, int veces){ super(doc); this.ruta=ruta; this.veces=veces; }	

	public final Resultado validar() {
		try { 
			List<String> s=valores(ruta);
			// No match counts as zero occurrences and passes without comparing.
			if (s==null) return Resultado.BIEN;
			return Resultado.deBooleano((s.size()<=veces.intValue()));
		}
		catch (Exception e) { 
			// accionError's message is added after this one.
			annadirError(new ValidacionError("Se ha producido algun error", this));
			return Resultado.ERRORES; }
	}

	public void accionError() { 
		annadirError(new ValidacionError(ruta + ", solo se permiten "+veces.toString(), this));
	}
}
