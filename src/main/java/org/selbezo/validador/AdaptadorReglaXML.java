/*
 * Base for rules over an XML document: it reads and writes node values by XPath against the
 * document held by the JValidadorXml in mJV, fetched on each call so a document swapped in by
 * rollBack is seen. Error messages are looked up by code in one static catalogue document shared
 * by every rule, which must be set through setDocErrores before errorPorCodigo can find texts.
 * Failed lookups return null or a fallback rather than throwing.
 */
package org.selbezo.validador;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdaptadorReglaXML extends AdaptadorRegla implements InterfazRegla {

	private JValidadorXml mJV;
	
	public final ValidacionError errorPorCodigo (String codigo) {
		try {
			// Selects, under the catalogue's root, the Error child whose Cod equals the code and
			// takes its Texto; a missing catalogue or no match throws inside the try and yields
			// the "Error indefinido" fallback.
			Node nError = XPathAPI.selectSingleNode( mDocErrores, "*/Error[Cod=\""+codigo+"\"]/Texto");
			return new ValidacionError( nError.getFirstChild().getNodeValue(), this, codigo ) ;
		}
		catch (Exception e) {
			return new ValidacionError( "Error indefinido: "+codigo, this, codigo);
		}
	}
    
	public final ValidacionError errorPorCodigo (String codigo, String[] par) {
		try {
			Node nError = XPathAPI.selectSingleNode( mDocErrores, "*/Error[Cod=\""+codigo+"\"]/Texto");
			String msg=nError.getFirstChild().getNodeValue();
			// Each parameter fills the next [¿] placeholder in order and leftovers are erased, so
			// "A [¿] B [¿]" with the single parameter "x" becomes "A x B ". Parameters are regex
			// replacement strings, so a '$' or '\' in them is interpreted.
			for (int i=0;i<par.length;i++)
				msg=msg.replaceFirst("\\[¿\\]",par[i]);
			msg=msg.replaceAll("\\[¿\\]", "");
			return new ValidacionError( msg, this, codigo);
		}
		catch (Exception e) {
			// Unlike the one-argument form, the fallback here is the bare code.
			return new ValidacionError( codigo, this, codigo);
		}
	}
	private static Document mDocErrores=null;
	/**
	 * Replaces the catalogue for all rules at once and returns the previous one.
	 */
	public static Document setDocErrores(Document a) {
		Document r=mDocErrores;mDocErrores=a;return r;
	}
	
	/**
	 * Returns an attribute's value, an element's first child value, "" for an element without
	 * children, and null for other node types, when nothing matches or when evaluation fails.
	 */
	protected final String valor(String ruta) {
		try {
			Node n = XPathAPI.selectSingleNode(getmJV().getDoc(), ruta); 
			if (n.getNodeType()==Node.ATTRIBUTE_NODE) {
				return n.getNodeValue();
			}else{
				if (n.getNodeType()!=Node.ELEMENT_NODE){
					return null;}
			}
			if ((n==null)||(n.getFirstChild()==null)) return "";
			return n.getFirstChild().getNodeValue();
		}
		catch (Exception e) { return null; } 
	}
	
	/**
	 * Null means no node matched, which rules use to tell absence from presence. Nodes that are
	 * neither attributes nor elements are skipped, so the list can be shorter than the match
	 * count.
	 */
	protected final List<String> valores (String ruta) {
		try {
			NodeList n = XPathAPI.selectNodeList(getmJV().getDoc(), ruta);
			List<String> salida = new ArrayList<String>();
			if (n.getLength()==0) return null; 
			for (int i=0; i<n.getLength(); i++) {
				if (n.item(i).getNodeType()==Node.ATTRIBUTE_NODE) {
					salida.add(n.item(i).getNodeValue());
				}else{
					if (n.item(i).getNodeType()==Node.ELEMENT_NODE) {
						Node a=n.item(i);
						if ((a==null)||(a.getFirstChild()==null)) {
							salida.add("");
						}else{	
							salida.add(a.getFirstChild().getNodeValue());
						}
					}
				}
			}
			return salida;
		}
		catch (Exception e) {return null;}
	}
	
	
	/**
	 * Only the first match is considered, and an attribute there receives the new value. Any
	 * failure, including no match, is ignored.
	 */
	protected final void daValor (String ruta, String valor) {
		try {
			NodeList n = XPathAPI.selectNodeList(getmJV().getDoc(), ruta);
			List<String> salida = new ArrayList<String>();
			if (n.item(0).getNodeType()==Node.ATTRIBUTE_NODE) {
				n.item(0).setNodeValue(valor);
			}else{
				if (n.item(0).getNodeType()==Node.ELEMENT_NODE) {
					Node a=n.item(0);
					if ((a==null)||(a.getFirstChild()==null)) {
						salida.add("");
					}else{	
						salida.add(a.getFirstChild().getNodeValue());
					}
				}
			}
		}
		catch (Exception e) { } 

	}
	
	 class Separador {
	private String xprincipio="";
	private String xfinal="";
    private boolean esAtributo(String a){
    	// An '@' after the last ']' means the final step is an attribute; "/a[@x]/b" is not one,
    	// since its '@' precedes the ']'.
    	if (a.lastIndexOf('@')>a.lastIndexOf(']')) {
    		return true;
    	}
    	return false;
    }
    public Separador(String rutaEntrada)
	{
     	if (esAtributo(rutaEntrada))
		{
		 this.setAtributo(true);
		 this.setXprincipio(rutaEntrada.substring(0, rutaEntrada.lastIndexOf('/')));
		 this.xfinal=rutaEntrada.substring(rutaEntrada.lastIndexOf('@')+1);
		 this.setIteracion(0);

		}else{
			this.setAtributo(false);
			this.setXprincipio(rutaEntrada.substring(0, rutaEntrada.lastIndexOf('/')));
			this.xfinal=rutaEntrada.substring(rutaEntrada.lastIndexOf('/')+1); 
			if (this.xfinal.lastIndexOf(']')!=-1){ 
			  int iteracion0=0;
			  String iteracion; 
			  iteracion=this.xfinal.substring(this.xfinal.lastIndexOf('[')+1, this.xfinal.lastIndexOf(']'));
			  try{
			  iteracion0=Integer.parseInt(iteracion); 
			  this.setIteracion(iteracion0); 
			  }catch (Exception e)
				{
				  iteracion0=0;
				  this.setIteracion(iteracion0);
				}
			  this.xfinal=this.xfinal.substring(0,this.xfinal.lastIndexOf('['));
			}else{
			 this.setIteracion(0);
			}

		}
	}
    
    Separador(){		
	}
    private int iteracion;
    public void setIteracion(int iteracion)
	{
	this.iteracion = iteracion;
	}
	public int getIteracion()
	{
	return iteracion;
	}
	private boolean atributo;
	public void setAtributo(boolean atributo)
	{
	this.atributo = atributo;
	}
	public boolean isAtributo()
	{
	return atributo;
	}
	public void setXprincipio(String xprincipio)
	{
	this.xprincipio = xprincipio;
	}
	public String getXprincipio()
	{
	return xprincipio;
	}
}
	
	/**
	 * Creates an element named valor, appends it to the first node matching ruta and returns it;
	 * with valor null the matched node itself is returned. With no match, an empty ruta appends
	 * the element straight to the document, while a nonempty one ends in null. Any exception
	 * returns null.
	 */
	protected final Node crearXpath (String ruta, String valor) {
		try {
			Element e = null;
			if (valor!=null)
				e=getmJV().getDoc().createElement(valor);
			NodeList n = XPathAPI.selectNodeList(getmJV().getDoc(), ruta);
			Node ns=null;
			if (n!=null) ns=n.item(0);
			if (ns==null) {
				if (ruta.length()==0) {
					getmJV().getDoc().appendChild(e);
					return e;
				}else{
					Separador s=new Separador(ruta);
				}
			}
			if (e==null) return ns;
			ns.appendChild(e);
			return e;
		}
		catch (Exception e) { return null; } 

	}

	/**
	 * mJV is the validator whose document every path is evaluated against.
	 */
	public AdaptadorReglaXML(JValidadorXml jv) { super(); mJV=jv; }
	public AdaptadorReglaXML(String [] lanzadores, JValidadorXml jv) { super(lanzadores); mJV=jv; }
	public final void setmJV(JValidadorXml mJV) { this.mJV = mJV; }
	public final JValidadorXml getmJV() { return mJV; }
	
	
}
