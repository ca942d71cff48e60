/*
 * Passes when the path matches at least veces attribute or element nodes, one by default; no match
 * at all gives ERRORES.
 */
package org.selbezo.validador;

import java.util.List;

public class ReglaAparicionesMinXML extends AdaptadorReglaXML implements InterfazRegla {
		
	private String ruta;
	private Integer veces;
	
   	public ReglaAparicionesMinXML(JValidadorXml doc, String ruta, int veces){ super(doc); this.ruta=ruta; this.veces=veces; }	


   	public ReglaAparicionesMinXML(JValidadorXml doc, String ruta){ super(doc); this.ruta=ruta; this.veces=1; }	

   	public final Resultado validar() {
		try { 
			List<String> s=valores(ruta);
			if (s!=null)
				return Resultado.deBooleano((s.size()>=veces));
			else return Resultado.ERRORES;
		}
		catch (Exception e) {
			// JValidador calls accionError for any failure, so this message is followed by the one
			// accionError adds.
			annadirError(new ValidacionError("Se ha producido algun error: "+e.toString(), this));
			return Resultado.ERRORES; 
		}
   	}

	public final void accionError() { 
		annadirError(new ValidacionError(ruta +", debe aparecer al menos " + veces.toString(), this));
	}
}
