package org.selbezo.ivaPDF;

import org.selbezo.validador.JValidadorXml;
import org.selbezo.validador.ReglaAparicionesXML;

/***
 * El elemento indicado no debe aparecer; si aparece se añade el error METI390
 *
 */
public class ReglaNo392 extends ReglaAparicionesXML{

	private String mr;

	public ReglaNo392(JValidadorXml pJV, String pr) {
		super(pJV,pr,0);
		mr=pr;

	}

	@Override
	public final void accionError() {
		// Reports METI390 with the element path as its only parameter.
		annadirError(errorPorCodigo("METI390", new String[] { mr }));
	}

}
