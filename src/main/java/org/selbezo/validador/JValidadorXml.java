/*
 * Validator over a private copy of an XML document: the constructor clones the input, validar
 * snapshots the copy before running the rules, and rollBack swaps that snapshot in. The snapshot
 * exists only while validar runs, so rollBack outside it does nothing.
 */
package org.selbezo.validador;

import es.selbezo.paiv.componentes.AEATLogger;

import javax.xml.parsers.DocumentBuilder;

import org.apache.crimson.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class JValidadorXml extends JValidador {
	
	private Document mDoc;
	private Document mDocBackUp;
	
	public JValidadorXml( Document a) { this.mDoc=clonacion(a);	}
	public final Document getDoc() { return mDoc; }
	

	
	/**
	 * Deep-imports only the root element into a new document; returns null after logging if
	 * building fails.
	 */
	protected static Document clonacion(Document a) {
		try {
			DocumentBuilderFactoryImpl dbf = new DocumentBuilderFactoryImpl();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document resultado = builder.newDocument();
			Node nuevoEl = resultado.importNode(a.getDocumentElement(), true);
			resultado.appendChild(nuevoEl);
			return resultado;
		}
		catch (Exception e) { 
			AEATLogger.getLogger().fatal(e);
			return null; }
	}
	
	public final Resultado validar() {
		mDocBackUp=clonacion(mDoc);
		Resultado resultado = super.validar();
		mDocBackUp=null;
		return resultado;
	}
	

	public final void rollBack() {
		if (mDocBackUp!=null) mDoc=mDocBackUp;
	}

}
