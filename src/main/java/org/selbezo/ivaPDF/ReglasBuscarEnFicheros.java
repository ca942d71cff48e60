/*
 * Checks values of the XML declaration against fixed-text tables bundled next to the class and
 * read as ISO-8859-1. Two inner rule classes are built through the factory methods: one looks up
 * the combined delegation and administration code in ADMON.TAB, the other walks the main activity,
 * then the other activities, then the simplified-regime activities, looking up each key and
 * epigraph in Epigrafe.TAB. Each rule stops at its first failing check, records the error through
 * annadirError and returns ERRORES; otherwise it returns BIEN.
 */
package org.selbezo.ivaPDF;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.selbezo.validador.AdaptadorReglaXML;
import org.selbezo.validador.InterfazRegla;
import org.selbezo.validador.JValidadorXml;
import org.selbezo.validador.Resultado;
import org.selbezo.validador.ValidacionError;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReglasBuscarEnFicheros {
	
	/**
	 * The rule classes are inner, non-static classes, so they can only be created through an
	 * instance of this class, which is what these factory methods provide.
	 */
	public final EnEpi enEpi(JValidadorXml pJV) {
		return new EnEpi(pJV);
	}

	public final EnDelegAdmon enDelegAdmon(JValidadorXml pJV) {
		return new EnDelegAdmon(pJV);
	}
	
	/***
	 * Los códigos introducidos en la fase deberán estar en la
	 * tabla de admón de Delegación
	 *
	 */
	public class EnDelegAdmon extends AdaptadorReglaXML implements InterfazRegla {
		public EnDelegAdmon(JValidadorXml pJV) {
			super(pJV);
		}

		@Override
		public final Resultado validar() {
			try {
				BufferedReader in;
				InputStream l_in;
				l_in = this.getClass().getResourceAsStream("ADMON.TAB");
				// Only the first value of each path is used; a null list means the element is
				// absent and is reported as a wrong administration code.
				List ldcs =valores("/AEATIVA2011/CodAdmon/CDeleg");
				if (ldcs==null) {
					annadirError(errorPorCodigo("EMALADM"));
					return Resultado.ERRORES;
					}
				List lcdads =valores("/AEATIVA2011/CodAdmon/CAdmon");
				if (lcdads==null) {
					annadirError(errorPorCodigo("EMALADM"));
					return Resultado.ERRORES;
					}
				// The delegation value followed by the administration value must give at least
				// five characters to be looked up.
				String codigo =(String)ldcs.get(0)+(String)lcdads.get(0);
				if (codigo.length()<5){
					annadirError(errorPorCodigo("EMALADM"));
					return Resultado.ERRORES;					
				}
				
				// Codes ending in 850 or 950 are cut to their first two characters, so any table
				// line starting with that prefix matches; for example "28950" is searched as "28".
				if (codigo.endsWith("850") || codigo.endsWith("950")) {
					codigo=codigo.substring(0,2);
				}
				
				in = new BufferedReader(new InputStreamReader(l_in, Charset.forName("ISO-8859-1")));
				// Linear scan for the first line starting with the code; reaching the end of the
				// table without a match means the code is unknown.
				String l = in.readLine();
				while (l!=null && !l.startsWith(codigo))
						l = in.readLine();
				
				if (l==null) {
					annadirError(errorPorCodigo("EMALADM"));
					return Resultado.ERRORES;						
				}

				return Resultado.BIEN;
			} catch (IOException e) {
				annadirError(new ValidacionError("Error leyendo la tabla de Admon",this));
				return Resultado.ERRORES;
			}
			
		}
	}

	public class EnEpi extends AdaptadorReglaXML implements InterfazRegla {
		/***
		 * Comprueba que las claves y epígrafes de las actividades
		 * sean correctos y existan en la tabla de epígrafes
		 */
		public EnEpi(JValidadorXml pJV) {
			super(pJV);
		}

		@Override
		public final Resultado validar() {
			try {
				// Actividad principal y otras actividades
				NodeList nl_print1 = XPathAPI.selectNodeList(getmJV().getDoc() ,"/AEATIVA2011/DatEstadisticos/Pral");
				NodeList nl_print3 = XPathAPI.selectNodeList(getmJV().getDoc() ,"/AEATIVA2011/DatEstadisticos/Otras");
				if (nl_print1.getLength() == 0 && nl_print3.getLength() != 0) {
					annadirError(new ValidacionError("No pueden existir otras actividades si no existe actividad principal",this));
					return Resultado.ERRORES;
				}
				if (nl_print1.getLength() == 0) {
					annadirError(new ValidacionError("No existe actividad principal",this));
					return Resultado.ERRORES;
				}
				// node1 is the activity being checked; it starts at the main activity and then
				// moves through nl_print3, with serie as the index of the next node to take.
				Node node1 = nl_print1.item(0);//Tomo el primero de ellos (el único)
				//Conviene hacerlo primero con el elemento dentro del DatEstadisticos
				//y luego con otras por si pone otro epigrafe con clave 01 en RegSimpl
				int serie =0;
				// Two passes: the first goes over Otras, the second over
				// RegSimplificado/Actividad, which replaces nl_print3 at the end of the first
				// pass; the second pass first re-checks the node left from the first pass.
				for (int i = 0; i<2; i++){
					while (true && i<2) {
						String epigrafe1 = "";
						String clave = "";
						// If several Epigrafe or Clave children have text, the last one wins; a
						// missing one stays an empty string.
						for (int j=0; j<node1.getChildNodes().getLength(); j++) {
							if (node1.getChildNodes().item(j).getNodeName().equals("Epigrafe") && node1.getChildNodes().item(j).getFirstChild() != null) {
								epigrafe1= node1.getChildNodes().item(j).getFirstChild().getNodeValue();
							} else if (node1.getChildNodes().item(j).getNodeName().equals("Clave") && node1.getChildNodes().item(j).getFirstChild() != null) {
								clave = node1.getChildNodes().item(j).getFirstChild().getNodeValue();
							}
						}
						//Solo se valida la presencia del epigrafe en la tabla
						//si la clave no es 3, 4, 5 ni 6
						if (clave.equals("3")) {
							// Key 3 is accepted only with these epigraphs and is not looked up in
							// the table.
							if (epigrafe1.equals("862") || epigrafe1.equals("861.2") || epigrafe1.equals("8612")) {
								if (nl_print3.getLength() > serie ) {
									node1 = nl_print3.item(serie);
									serie++;
								} else {
									break;
								}
							} else {
								annadirError(errorPorCodigo("EEPI042",new String[]{""}));
								return Resultado.ERRORES;
							}
						} else {
							if (clave.equals("4") || clave.equals("5") || clave.equals("6")) {//las claves 4, 5 y 6 han de ir con epigrafe vacio
								if (epigrafe1 != null && !epigrafe1.equals("") ) {
									annadirError(errorPorCodigo("EEPI012",new String[]{""}));
									return Resultado.ERRORES;
								} else {
									if (nl_print3.getLength() > serie ) {
										node1 = nl_print3.item(serie);
										serie++;
									} else {
										break;
									}
								}
							} else {
								//En la primera pasada solo se admiten, además, las claves 1 y 2
								if ((i==0) && (!clave.equals("1") && !clave.equals("2"))) {
									if (serie == 0) {
										// serie is 0 only while the main activity is checked, so
										// E01015R refers to it and E01018R to the other
										// activities.
										annadirError(errorPorCodigo("E01015R",new String[]{ Integer.toString(serie) }));
									} else {
										annadirError(errorPorCodigo("E01018R",new String[]{ Integer.toString(serie) }));
									}
									return Resultado.ERRORES;
								}
								//Relleno de los epigrafes cortos
								if (epigrafe1 == null) {
									epigrafe1 = "   ";
								} else if (epigrafe1.length() < 4){
									epigrafe1 += " ";
								}
								String epigrafeSinPuntos = epigrafe1.replaceAll("\\.","");
								String clavEpi = clave + epigrafeSinPuntos;
								// The "$$$$" value stands for no alternative key; with key 2 a
								// table line under key 3 is also accepted, so key "2" and epigraph
								// "6511" search "26511" or "36511".
								String clavEpi2 = "$$$$";//sin clave alternativa
								if (clave.equals("2")) {
									clavEpi2 = "3"+ epigrafeSinPuntos;
								}
								
								if (clavEpi.length()< 4 && !clave.equals("")){
									annadirError(errorPorCodigo("NO_EPI_TAB",new String[]{ epigrafe1 } ));
									return Resultado.ERRORES;
								}
								

								//Buscamos la clave y el epigrafe en la tabla de epigrafes
								InputStream l_in = this.getClass().getResourceAsStream("Epigrafe.TAB");
								BufferedReader in = new BufferedReader(new InputStreamReader(
										l_in, Charset.forName("ISO-8859-1")));
								String l = in.readLine();
								while (l!=null && true){
									// With an empty key the first character of each table line is
									// dropped, so only the epigraph is compared.
									if (clave.equals("")) {
										l=l.substring(1);//para realizar la comparación sin considerar el primer caracter
									}
									if (l.startsWith(clavEpi) || l.startsWith(clavEpi2)) {
										break;
									}
									l=in.readLine();
								}
								// The table was read to its end without a match: the generic error
								// is added together with one that depends on the key.
								if (l==null){
									//No encontró el código en la tabla;
									annadirError(errorPorCodigo("NO_EPI_TAB",new String[]{ epigrafe1 } ));
									if (clave.equals("1")) {
										annadirError(errorPorCodigo("EEPI022",new String[]{ epigrafe1 } ));
									} else if (clave.equals("2")) {
										annadirError(errorPorCodigo("EEPI032",new String[]{ epigrafe1 } ));
									} else if (clave.equals("3")) {
										annadirError(errorPorCodigo("EEPI042",new String[]{ epigrafe1 } ));
									} else if (clave.equals("4") || clave.equals("5") || clave.equals("6") ) {
										annadirError(errorPorCodigo("EEPI042",new String[]{ epigrafe1 } ));
									}
									return Resultado.ERRORES;
								}
								// The activity passed, so move to the next node of the current
								// list, or leave the loop when none is left.
								if (nl_print3.getLength() > serie ) {
									node1 = nl_print3.item(serie);
									serie++;
								} else {
									break;
								}
							}
						}
					}
					nl_print3 = XPathAPI.selectNodeList(getmJV().getDoc(),"/AEATIVA2011/RegSimplificado/Actividad");
					serie=0;
				}
				return Resultado.BIEN;
			} catch (TransformerException e) {
				annadirError(new ValidacionError("Error leyendo los epigrafes",this));
				return Resultado.ERRORES;
			} catch (IOException e) {
				annadirError(new ValidacionError("Error leyendo la tabla de epigrafes",this));
				return Resultado.ERRORES;
			}
			
		}
	}

}
