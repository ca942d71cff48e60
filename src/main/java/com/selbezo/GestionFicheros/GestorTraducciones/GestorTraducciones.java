/*
 * Loads one or more translation XML documents into in-memory structures: tables with their field
 * definitions, per-field attribute maps, constants, variable names, sequences, configuration
 * values, table initialisation lists and register and file rules. Loading runs in passes. First,
 * normalizaEstructuras parses each stream and rewrites the DOM in place: it expands RecorridoTabla
 * loops into cloned nodes and replaces ERRORVC placeholders with a running counter. Next,
 * examinarNodo reads each top-level element into the collections, and normalizaTablas then expands
 * repeated field groups marked "(?)". The engine is needed while tables load, to check field names
 * and sizes against its entries, and traduceCadena later substitutes #NAME# and %NAME% tokens. The
 * static helpers read only rule lists from streams and touch no instance state.
 */
package com.selbezo.GestionFicheros.GestorTraducciones;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.Validaciones;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosReglasTipoYPartidas;
import com.selbezo.tipos.TipoDatosTabla;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clase que se encarga de gestionar SOLO la lectura de los ficheros de traducciones.
 * 
 */
public class GestorTraducciones {
	/**
	 * Public keyword strings for element names, attribute names and attribute values of the
	 * translation XML. Within this class only the table, field, file, VALOR,
	 * LOCALIZADORUNICOCAMPO, MUEVETABLA and ERRORVC keywords are read, along with the data-type
	 * names checked in compruebaTamEntradas.
	 */
	public final static String LITERAL_NOEXPORTAR = "NOEXPORTAR";
	public final static String LITERAL_CONSTANTE = "CONSTANTE";
	public final static String LITERAL_SUSTITUCION = "SUSTITUCION";
	public final static String LITERAL_DECIMALES = "DECIMALES";
	public final static String LITERAL_CTE = "CTE:";
	public final static String LITERAL_NUM = "Num";
	public final static String LITERAL_NUMSIGNO = "NumSigno";
	public final static String LITERAL_N = "N";
	public final static String LITERAL_NIF = "Nif";
	public final static String LITERAL_FECHAINVERTIDA = "FechaInvertida";
	public final static String LITERAL_VALORESTITULO = "Valores:";
	public final static String LITERAL_SIGUIENTES = "SIGUIENTES";
	public final static String LITERAL_COMP = "~comp";
	public final static String LITERAL_MUEVETABLA = "MUEVETABLA";

	public final static String LITERAL_VALOR = "VALOR";

	public final static String LITERAL_LOCALIZADORUNICOCAMPO = "LOCALIZADORUNICOCAMPO";
	public final static String LITERAL_PRECEDERPORSALTODELINEA = "PRECEDERPORSALTODELINEA";
	public final static String LITERAL_USARMOTOR = "USARMOTOR";
	public final static String LITERAL_CONV_FECHA = "CONV_FECHA";

	public final static String LITERAL_AN = "An";
	public final static String LITERAL_CON_BLANCOS_EN_MEDIO = "CON_BLANCOS_EN_MEDIO";

	public final static String LITERAL_A = "A";
	public final static String LITERAL_VALORES = "Valores";
	public final static String LITERAL_NV = "Nv";
	public final static String LITERAL_ERRORVC = "ERRORVC";
	public final static String LITERAL_SINEQUIVALENCIA = "SINEQUIVALENCIA";
	public final static String LITERAL_EVITARSALTODELINEA = "EVITARSALTODELINEA";
	public final static String LITERAL_NOIMPORTAR = "NOIMPORTAR";
	public final static String LITERAL_IMPORTARESPECIAL = "IMPORTARESPECIAL";
	public final static String LITERAL_PARTIDA_ESPECIAL = "PARTIDA_ESPECIAL_";
	public final static String LITERAL_TABLA = "TABLA";
	public final static String LITERAL_CAMPO = "CAMPO";
	public final static String LITERAL_ACCION = "ACCION";
	public final static String LITERAL_MAYUSCULASACENTUADAS = "MAYUSCULASACENTUADAS";
	public final static String LITERAL_MAYUSCULAS = "MAYUSCULAS";
	public final static String LITERAL_AJUSTARNOMBRE = "AJUSTARNOMBRE";
	public final static String LITERAL_AJUSTARNIF = "AJUSTARNIF";
	public final static String LITERAL_TRANSVC = "TRANSVC";
	public final static String LITERAL_NI_VALIDAR = "NI VALIDAR";
	public final static String LITERAL_CDATE = "CDATE";
	public final static String LITERAL_FICHERO = "Fichero";
	public final static String LITERAL_TRANSVE = "TRANSVE";
	/**
	 * A user-facing error message, not a keyword matched against the XML.
	 */
	public final static String LITERAL_NO_HAY_GESTOR_TRAD = "No dispongo de gestor de traducciones, llame primero a establecerGestor";
	public final static String LITERAL_LITERAL = "LITERAL";
	public final static String LITERAL_LONGITUDREGISTRO = "LONGITUDREGISTRO";
	public final static String LITERAL_TABLAORIGEN = "TABLAORIGEN";
	public final static String LITERAL_CAMPOORIGEN = "CAMPOORIGEN";
	public final static String LITERAL_FUNCION = "FUNCION";
	public final static String LITERAL_WARNINGAGREGADO = "WARNINGAGREGADO";
	public final static String LITERAL_WARNINGREGISTROUNICO = "WARNINGREGISTROUNICO";
	public final static String LITERAL_RVANTESQUE = "RVANTESQUE";
	public final static String LITERAL_TRANSRV = "TRANSRV";
	public final static String LITERAL_SIVACIO = "SIVACIO";
	public final static String LITERAL_SICERO = "SICERO";
	public final static String LITERAL_RELLENAIZQUIERDA = "RELLENAIZQUIERDA";
	public final static String LITERAL_RELLENADERECHA = "RELLENADERECHA";

	public final static String LITERAL_CARACTERESNOALFANUM = "CARACTERESNOALFANUM";
	public final static String LITERAL_CARACTERESNOALFABETICOS = "CARACTERESNOALFABETICOS";

	
	/**
	 * Parsed and already normalized documents of the last load; cargarEstructura keeps them
	 * afterwards only when asked to reserve them, and otherwise sets this to null.
	 */
	private List<Document> documentosTraduccion =null;
	/**
	 * Running number written into ERRORVC attributes by normalizaERRORVC; it carries over from one
	 * document to the next and from one load to the next, since nothing here resets it.
	 */
	private int contadorERRORVC=0;

	private boolean esNumeroPositivoCon0 = false;
	private boolean admitoN00000000 = false;

	/**
	 * Tables read from Tabla elements; those from TablaAdicional go to listaTablasAuxiliares. Only
	 * this list is expanded by normalizaTablas.
	 */
	private List<TipoDatosTabla> listaTablas = null;
	private List<TipoDatosTabla> listaTablasAuxiliares = null;

	/**
	 * Attribute map of each named field across all tables, keyed by upper-case field name; a later
	 * field with the same name replaces the earlier one.
	 */
	private Map<String,Map<String,String>> listaCampos = null;
	/**
	 * Upper-case element name mapped to its text; these values replace #NAME# tokens in
	 * traduceCadena.
	 */
	private Map<String,String> constantes = null;
	/**
	 * Upper-case variable names; examinarNodo stores them with null values.
	 */
	private Map<String,String> variables = null;
	/**
	 * Two entries per sequence: its upper-case text, then the map of its upper-case attributes.
	 */
	private List<Object> secuencias = null;
	private Map<String,String> configuracion = null;

	/**
	 * Field attribute maps keyed by the upper-case value of their LOCALIZADORUNICOCAMPO attribute.
	 */
	private Map<String,Map<String,String>> localizadorUnicoCampo=null;
	
	/**
	 * Field list of each table keyed by upper-case table name, for both Tabla and TablaAdicional
	 * elements.
	 */
	private Map<String,List<TipoDatosCampos>> listaCamposDeTabla = null;
	
	/**
	 * Engine whose configuration manager is asked for entries by name while tables load; it must
	 * be set before cargarEstructura reads any table.
	 */
	private IMotor motor=null;
	
	/**
	 * Replaces the engine given to the constructor; it takes effect for the next cargarEstructura.
	 */
	public void setMotor(IMotor motor)
	{
		this.motor=motor;
	}

	/**
	 * InicializacionTabla data: upper-case table name mapped to the field names read under it.
	 */
	private Map<String,List<String>> addTabla = null;
	
	/**
	 * Rules from Registro and Fichero elements respectively, one entry per element child.
	 */
	private List<TipoDatosReglasTipoYPartidas> reglasDeRegistro = null;
	private List<TipoDatosReglasTipoYPartidas> reglasDeFichero = null;

	
	/*
	 * Constructor de clase.
	 * 
	 * */
	public GestorTraducciones(IMotor motor) {
		// Every collection starts empty rather than null, so the getters and the clear calls in
		// cargarEstructura work before the first load.
		listaTablas = new ArrayList<TipoDatosTabla>();
		listaTablasAuxiliares = new ArrayList<TipoDatosTabla>();
		listaCampos = new HashMap<String,Map<String,String>>();
		secuencias= new ArrayList<Object>();
		addTabla = new HashMap<String,List<String>>();
		reglasDeRegistro = new ArrayList<TipoDatosReglasTipoYPartidas>();
		reglasDeFichero = new ArrayList<TipoDatosReglasTipoYPartidas>();
		localizadorUnicoCampo = new HashMap<String,Map<String,String>>();
		listaCamposDeTabla = new HashMap<String,List<TipoDatosCampos>>(); 
		constantes = new HashMap<String,String>();
		variables = new HashMap<String,String>();
		configuracion = new HashMap<String,String>();
		this.motor=motor;
	}


	/**
	 * Funcion que se encarga de examinar un nodo.
	 * 
	 * @param nodo .
	 * @return boolean  true si ha ido bien.
	 * @throws ExceptionMotor .
	 */
	protected boolean examinarNodo(Node nodo) throws ExceptionMotor
	{
		NodeList listaHijos,listaNietos;
		int j,j2;
		NamedNodeMap atributos=null;
		String nombreTabla;
		List<TipoDatosCampos> campos;
		boolean tipoAuxiliar;

		// Reads one top-level node into the collection chosen by its element name, compared
		// case-insensitively. Configuracion, Constantes, Variables, Tabla and TablaAdicional
		// return true. Secuencias, InicializacionTabla, Registro and Fichero are read, then fall
		// through to the table check below and return false, as do text nodes. Failures inside the
		// try blocks are rethrown as ExceptionMotor.
		nombreTabla = nodo.getNodeName();
		if (nombreTabla.equalsIgnoreCase("Configuracion")){
			try {
				listaHijos = nodo.getChildNodes();
				for (j = 0;j < listaHijos.getLength();j++) {
					if (listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
					// Each child element needs content: an empty one has no first child, item(0)
					// is null, and the resulting exception is rethrown. A repeated name keeps the
					// last value.
					getConfiguracion().put(listaHijos.item(j).getNodeName().toUpperCase(),listaHijos.item(j).getChildNodes().item(0).getNodeValue());
				} //for
				return(true);
			}
			catch(Exception e) {
				throw new ExceptionMotor(e);
			}
		}
		if (nombreTabla.equalsIgnoreCase("Constantes")){
			try {
				listaHijos = nodo.getChildNodes();
				for (j = 0;j < listaHijos.getLength();j++) {
					if (listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
					getConstantes().put(listaHijos.item(j).getNodeName().toUpperCase(),listaHijos.item(j).getChildNodes().item(0).getNodeValue());
				} //for
				return(true);
			}
			catch(Exception e) {
				throw new ExceptionMotor(e);
			}
		}
		if (nombreTabla.equalsIgnoreCase("Variables")){
			try {
				listaHijos = nodo.getChildNodes();
				for (j = 0;j < listaHijos.getLength();j++) {
					if (listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
					// Only the names are kept, so a %NAME% token resolves in traduceCadena only
					// after a caller puts a value into the map returned by getVariables.
					getVariables().put(listaHijos.item(j).getNodeName().toUpperCase(),null);
				} //for
				return(true);
			}
			catch(Exception e) {
				throw new ExceptionMotor(e);
			}
		}
		// For each element child, all attributes are collected with upper-cased names and values.
		// NOMBREFUNCION is required, and a missing one aborts the whole load.
		if (nombreTabla.equalsIgnoreCase("Secuencias")){
			Map<String, String> listaDatosSecuencia = null;
			try {
				listaHijos = nodo.getChildNodes();
				for (j = 0;j < listaHijos.getLength();j++) {
					if (listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
					listaDatosSecuencia = new HashMap<String,String>();
					atributos= listaHijos.item(j).getAttributes();
					for (j2=0;j2<atributos.getLength();j2++) {
						listaDatosSecuencia.put(atributos.item(j2).getNodeName().toUpperCase(),atributos.item(j2).getNodeValue().toUpperCase());
					}
					if (listaDatosSecuencia.get("NOMBREFUNCION")==null){
						throw new ExceptionMotor("Error formato Secuencia : No encuentro NombreFuncion");
					}
					// The text and the attribute map are appended as a pair, so readers of
					// getSecuencias take entries two at a time, with the text at even positions.
					getSecuencias().add(listaHijos.item(j).getChildNodes().item(0).getNodeValue().toUpperCase());
					getSecuencias().add(listaDatosSecuencia);
				} //for
			}
			catch(Exception e) {
				throw new ExceptionMotor(e);
			}
		}
		// Element children are read in order. A TABLA child sets the current target name, and
		// every element child, the TABLA one included, stores its element children's texts under
		// that name. Because put replaces, the last child under a name decides the list; a child
		// before any TABLA is stored under the empty name.
		if (nombreTabla.equalsIgnoreCase("InicializacionTabla")){
			String nombreTablaCopiar="";
			List<String> nombreCampos = null;
			listaHijos = nodo.getChildNodes();
			for (j = 0;j < listaHijos.getLength();j++){
				if (listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				if (listaHijos.item(j).getNodeName().equalsIgnoreCase(LITERAL_TABLA)){
					nombreTablaCopiar=listaHijos.item(j).getChildNodes().item(0).getNodeValue().trim();
				}
				nombreCampos = new ArrayList<String>();
				listaNietos = listaHijos.item(j).getChildNodes();
				for (j2=0;j2<listaNietos.getLength();j2++){
					if (listaNietos.item(j2).getNodeType() != Node.ELEMENT_NODE) continue;
					nombreCampos.add(listaNietos.item(j2).getChildNodes().item(0).getNodeValue().trim());
				}
				getAddTabla().put(nombreTablaCopiar.toUpperCase(),nombreCampos);
				nombreCampos=null;
			}
		}
		// Each element child yields one rule. A child named Nombre gives the rule name from its
		// leading text; any other child keeps the empty name. The child's own element children
		// become the partidas, in document order.
		if (nombreTabla.equalsIgnoreCase("Registro")||
			 nombreTabla.equalsIgnoreCase(LITERAL_FICHERO)){
			listaHijos = nodo.getChildNodes();
			for (j = 0;j < listaHijos.getLength();j++){
				if (listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				TipoDatosReglasTipoYPartidas t = new TipoDatosReglasTipoYPartidas("");
				if (listaHijos.item(j).getNodeName().equalsIgnoreCase("Nombre")){
					t.setNombreRegistro(listaHijos.item(j).getChildNodes().item(0).getNodeValue().trim());
				}
				listaNietos = listaHijos.item(j).getChildNodes();
				for (j2=0;j2<listaNietos.getLength();j2++){
					if (listaNietos.item(j2).getNodeType() != Node.ELEMENT_NODE) continue;
					
					t.addPartida(listaNietos.item(j2).getChildNodes().item(0).getNodeValue().trim());
				}
				if (nombreTabla.equalsIgnoreCase("Registro"))
					this.getReglasDeRegistro().add(t);
				else
					this.getReglasDeFichero().add(t);
			}
		}
		// Any node that is not a table element ends here with false; cargarEstructura does not
		// look at the result.
		if (!nombreTabla.equalsIgnoreCase(LITERAL_TABLA)&&
			 !nombreTabla.equalsIgnoreCase("TablaAdicional"))
			return(false);
		// When true (a Tabla element) the table goes to listaTablas; a TablaAdicional goes to
		// listaTablasAuxiliares.
		tipoAuxiliar = nombreTabla.equalsIgnoreCase(LITERAL_TABLA) ? true : false ;
		campos = new ArrayList<TipoDatosCampos>();
		nombreTabla="";
		try {
			listaHijos = nodo.getChildNodes();
			TipoDatosTabla datosTabla = null;
			for (j = 0;j < listaHijos.getLength();j++){
				if (listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
				// The Nombre child creates the table record, and its attributes become table
				// properties with upper-cased names and unchanged values. A later Nombre child
				// would replace the record.
				if (listaHijos.item(j).getNodeName().equalsIgnoreCase("Nombre")){
					Map<String,String> propiedadesTabla = new HashMap<String,String>();
					nombreTabla = listaHijos.item(j).getChildNodes().item(0).getNodeValue();
					datosTabla = new TipoDatosTabla(nombreTabla);
					atributos= listaHijos.item(j).getAttributes();
					for (j2=0;j2<atributos.getLength();j2++) {
						propiedadesTabla.put(atributos.item(j2).getNodeName().toUpperCase(),atributos.item(j2).getNodeValue());
					}
					datosTabla.setPropiedadesTabla(propiedadesTabla);
					propiedadesTabla = null;
				} //if
				if (listaHijos.item(j).getNodeName().equalsIgnoreCase(LITERAL_CAMPO)){
					String nombreCampo;
					Map<String,String> propiedadesCampo = new HashMap<String,String>();
					atributos= listaHijos.item(j).getAttributes();
					for (j2=0;j2<atributos.getLength();j2++) {
						propiedadesCampo.put(atributos.item(j2).getNodeName().toUpperCase(),atributos.item(j2).getNodeValue());
					}
					
					nombreCampo="";
					// A field named by text has its name upper-cased, then checked without its
					// parenthesised suffix against the engine's entries. A missing entry is only
					// reported, and loading continues.
					if (listaHijos.item(j).getChildNodes().item(0) != null) {
						nombreCampo = listaHijos.item(j).getChildNodes().item(0).getNodeValue().toUpperCase();
						
						RegEntrada laEntrada=this.getMotor().getGestorConfiguracion().getEntrada(FuncionesUtiles.dameNombrePartidaSinParentesis(nombreCampo));
						if (laEntrada==null) FuncionesUtiles.muestraError(new ExceptionMotor("Campo "+FuncionesUtiles.dameNombrePartidaSinParentesis(nombreCampo)+" del transXXX no existe en entradas, compruebelo antes de ejecutar!!!!"));
						
					}
					else
					{
						// A field without text is named after its LOCALIZADORUNICOCAMPO attribute,
						// if any; otherwise its name stays empty.
						if (propiedadesCampo.containsKey(LITERAL_LOCALIZADORUNICOCAMPO))
							nombreCampo=((String)propiedadesCampo.get(LITERAL_LOCALIZADORUNICOCAMPO)).toUpperCase();
					}

					TipoDatosCampos datosCampo=new TipoDatosCampos("");
					// Unnamed fields are still added to the table's field list, but not to
					// listaCampos.
					if (nombreCampo.length()!=0){
						datosCampo.setNombreCampo(nombreCampo);

						// A repeated name only raises a warning; the put below replaces the
						// earlier field's attributes.
						if (this.getListaCampos().containsKey(nombreCampo)){
							FuncionesUtiles.muestraAviso(new ExceptionMotor("Es Peligroso tener entradas en el transXXX con el mismo nombre, mejor use atributo VALOR. Ocurrio con : "+nombreCampo));
						}

						
						this.getListaCampos().put(nombreCampo,propiedadesCampo);
					}

					 
					campos.add(datosCampo);						
					
					datosCampo.setPropiedadesCampos(propiedadesCampo);
					
					// Fields with LOCALIZADORUNICOCAMPO are also indexed by its upper-cased value,
					// whether or not they have a text name.
					if (propiedadesCampo!=null && propiedadesCampo.containsKey(LITERAL_LOCALIZADORUNICOCAMPO)){
						this.getLocalizadorUnicoCampo().put(propiedadesCampo.get(LITERAL_LOCALIZADORUNICOCAMPO).toString().toUpperCase(), propiedadesCampo);
					}
					
					
				} //if
			} //for

			// The size check only reports differences; its result does not stop loading.
			this.compruebaTamEntradas(campos);
			
			// A table element needs a Nombre child. Without one, the field list is stored under
			// the empty name, then datosTabla is still null, setCampos throws, and the load fails
			// through ExceptionMotor.
			this.getListaCamposDeTabla().put(nombreTabla.toUpperCase(), campos);
			datosTabla.setCampos(campos);
			if (tipoAuxiliar)
				this.getListaTablas().add(datosTabla);
			else
				this.getListaTablasAuxiliares().add(datosTabla);
			
			return(true);
		}
		catch(Exception e) {
			throw new ExceptionMotor(e);
		}
	}

	/**
	 * Compares the LONGITUD of each named field of type A, An, CadNum, CuentaBancaria, Nif, Num or
	 * NumSigno with the total size of the engine entry of the same name. A debug message is logged
	 * when the entry is longer. Returns false as soon as any field throws, leaving the rest
	 * unchecked.
	 */
	protected boolean compruebaTamEntradas(List<TipoDatosCampos> campos){
		Iterator<TipoDatosCampos> i;

		try{
			String nombrePartida;
			TipoDatosCampos dc;
			for (i = campos.iterator();i.hasNext();){
				dc = i.next();
				if (dc.getNombreCampo().length()>0)
				{
	
					nombrePartida="";
	
					// TIPODATO must be present on every named field; a null here throws and ends
					// the check through the outer catch.
					String lit = dc.getPropiedadesCampos().get("TIPODATO");
	
					if (lit.equalsIgnoreCase(LITERAL_A)||
						lit.equalsIgnoreCase(LITERAL_AN)||
						lit.equalsIgnoreCase("CadNum")||
						lit.equalsIgnoreCase("CuentaBancaria")||
						lit.equalsIgnoreCase(LITERAL_NIF)||
						lit.equalsIgnoreCase(LITERAL_NUM)||
						lit.equalsIgnoreCase(LITERAL_NUMSIGNO)){
	
						try{
							// The VALOR attribute, when present, names the engine entry; otherwise
							// the field name without its parenthesised suffix is used.
							nombrePartida = dc.getPropiedadesCampos().get(LITERAL_VALOR);
						}
						catch(Exception e){
							nombrePartida=null;
						}
	
						if (nombrePartida==null)
							nombrePartida=FuncionesUtiles.dameNombrePartidaSinParentesis(dc.getNombreCampo());
	
						RegEntrada laEntrada=this.getMotor().getGestorConfiguracion().getEntrada(nombrePartida);
	
						if (laEntrada!=null){
							int tamPartidaEntradas=laEntrada.getTamannioTotal();
							int tamPartidaTransXXX=Integer.parseInt((String)dc.getPropiedadesCampos().get("LONGITUD"));
							// Only an entry longer than LONGITUD is reported, for example 12
							// positions against LONGITUD="10". A shorter entry passes silently,
							// and a non-integer LONGITUD ends the check.
							if (tamPartidaEntradas>tamPartidaTransXXX){
								FuncionesUtiles.muestraInfoDebug("Entrada "+nombrePartida+" en entradas tiene longitud "+tamPartidaEntradas+" y en transXXX.xml tiene longitud "+tamPartidaTransXXX+"!!!");
							}
						}
						else{
							FuncionesUtiles.muestraInfoDebug("No encuentro partida "+dc.getNombreCampo()+"!!!");
						}
					}
				}
			}
		}
		catch(Exception e){
			FuncionesUtiles.muestraInfoDebug(e);
			return(false);
		}
		return(true);

	}
	/**
	 * 
	 * Esta función almacena en memoria la estructura del archivo de entrada
	 * cuando todavia no se han extraido las variables.
	 * 
	 * @param desdeFISTemp  Fichero de entrada
	 * @return boolean :    true/false llevado a cabo correctamente o no
	 */
	public boolean cargarEstructura(InputStream desdeFISTemp) {
		// Single-stream form; the parsed document is not kept afterwards.
		return(cargarEstructura(new InputStream[]{desdeFISTemp}));
	}

	/**
	 * 
	 * Esta función almacena en memoria la estructura del archivo de entrada
	 * cuando todavia no se han extraido las variables.
	 * 
	 * @param ficheros InputStream[]  Vector de ficheros de entrada.
	 * @param reservarDocumentos  true para conservar los documentos cargados.
	 * @return boolean :    true/false llevado a cabo correctamente o no
	 */
	public boolean cargarEstructura(InputStream[] ficheros, boolean reservarDocumentos) {
		int i=0;


		try {
			if (getDocumentosTraduccion()==null) setDocumentosTraduccion(new ArrayList<Document>());
			getDocumentosTraduccion().clear();

			// On a parse failure normalizaEstructuras returns null, and the exception below is
			// thrown before anything is cleared, so the previous load's data stays in place.
			setDocumentosTraduccion(normalizaEstructuras(ficheros));
			if ((getDocumentosTraduccion()==null)||(getDocumentosTraduccion().size()==0)){
				throw new ExceptionMotor("No se pudo sacar ficheros de traducciones");
			}
			
			// Clearing happens only after all streams have parsed, so the collections describe
			// only this load. An exception in examinarNodo afterwards leaves them partly filled,
			// and the method returns false.
			this.getListaTablas().clear();
			this.getListaTablasAuxiliares().clear();
			this.getListaCampos().clear();
			this.getConstantes().clear();
			this.getVariables().clear();
			this.getSecuencias().clear();
			this.getConfiguracion().clear();
			this.getListaCamposDeTabla().clear();
			this.getReglasDeRegistro().clear();
			this.getReglasDeFichero().clear();
			this.getAddTabla().clear();
			this.getLocalizadorUnicoCampo().clear();
			
			NodeList listaNodos=null;
			int j=0;

			// Nodes are examined in stream order. A later stream's constants, configuration values
			// and same-named fields replace earlier ones, while its tables are appended.
			for (i=0;i<getDocumentosTraduccion().size();i++){
				listaNodos = null;
				listaNodos = getDocumentosTraduccion().get(i).getDocumentElement().getChildNodes();
				for (j = 0;j < listaNodos.getLength();j++) {
					this.examinarNodo(listaNodos.item(j));
				}
				listaNodos=null;
			}
			
			// Group expansion runs last because it needs the field names examinarNodo set; its
			// result becomes this method's result.
			return(this.normalizaTablas());
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(false);			
		}
		finally{
			// With reservarDocumentos true, the normalized documents stay available through
			// getDocumentosTraduccion. Otherwise they are dropped, even when loading failed.
			if (reservarDocumentos)
			{
			}
			else{
				if (getDocumentosTraduccion()!=null) getDocumentosTraduccion().clear();
				setDocumentosTraduccion(null);
			}
				
		}

	}

	/**
	 * 
	 * Esta función almacena en memoria la estructura del archivo de entrada
	 * cuando todavia no se han extraido las variables.
	 * 
	 * @param ficheros InputStream[]  Vector de ficheros de entrada.
	 * @return boolean :    true/false llevado a cabo correctamente o no
	 */
	public boolean cargarEstructura(InputStream[] ficheros) {
		return(cargarEstructura(ficheros,false));
	}

	/**
	 * Expands repeated field groups in place in the Tabla-element tables. A group opens at a field
	 * with TABLA or MUEVETABLA and is closed by a MUEVETABLA field carrying ITERACIONES. If its
	 * fields end in "(?)", they are renamed "(1)" and the group is replayed, and each further pass
	 * inserts clones named "(2)", "(3)" and so on after the closing field.
	 */
	protected boolean normalizaTablas(){
		try
		{
			// Group state: nombreTabla is the open group's name (empty when none) and iteracion
			// the pass number. j2 is ITERACIONES, mejorIndice2 the index just before the group,
			// mejorIndice3 where the next clone goes, and mejorIndice4 becomes 1 once a "(?)"
			// field was renamed.
			int i=0, j=0, iteracion=1, j2=Integer.MAX_VALUE,mejorIndice2=-1,mejorIndice3=-1,mejorIndice4=0;
			List<TipoDatosCampos> datosCampos=null;
			Map<String,String> datosCampo=null;
			String nombreTabla="";

			for (i=0;i<this.getListaTablas().size();i++){

				// Buscar RepeticionGrupo dentro de campo de tabla
				datosCampos = this.getListaTablas().get(i).getCampos();

				for (j=0;j<datosCampos.size();j++){
					datosCampo= datosCampos.get(j).getPropiedadesCampos();

					// Only fields tagged by a RecorridoTabla expansion, or written with TABLA or
					// MUEVETABLA attributes, take part.
					if (datosCampo.containsKey(LITERAL_TABLA)||
							datosCampo.containsKey(LITERAL_MUEVETABLA)){
						// The first tagged field opens a group; its name comes from TABLA, or from
						// MUEVETABLA when the group opens on a closing field.
						if (nombreTabla.length()==0){
							nombreTabla = datosCampo.get(LITERAL_TABLA);
							if (nombreTabla==null) nombreTabla = datosCampo.get(LITERAL_MUEVETABLA);
							iteracion = 1;
							j2 = Integer.MAX_VALUE;
							mejorIndice2 = j-1;
							mejorIndice4 = 0;
						}
						// Inside an open group, every TABLA attribute must repeat the group name.
						if (datosCampo.containsKey(LITERAL_TABLA)
								&& !datosCampo.get(LITERAL_TABLA).equalsIgnoreCase(nombreTabla)){
							throw new ExceptionMotor("error en fichero Trans, grupo no acaba en MueveTabla...");
						}	
						
						if (datosCampos.get(j).getNombreCampo().endsWith("(?)") ||
								iteracion > 1) {
							// First pass: "IMPORTE(?)" becomes "IMPORTE(1)" by replacing the last
							// three characters.
							if (iteracion==1){
								//Ajustar a 1 : (?)->(1)
								datosCampos.get(j).setNombreCampo(
										datosCampos.get(j).getNombreCampo().substring(0, 
												datosCampos.get(j).getNombreCampo().length() - 3)+"(1)");
								mejorIndice4 = 1;
							}
							else{
								//Clona e inserta tras el grupo : (iteracion)
								TipoDatosCampos nuevo = new TipoDatosCampos(datosCampos.get(j).getNombreCampo().substring(0, 
										datosCampos.get(j).getNombreCampo().length() - 3)+"("+iteracion+")");
								// Later passes strip the "(1)" from the renamed field, so pass 2
								// gives "IMPORTE(2)". The clone gets the same property map and
								// goes to mejorIndice3, which then moves on one place so the
								// clones stay in order.
								nuevo.setPropiedadesCampos(datosCampos.get(j).getPropiedadesCampos());
								datosCampos.add(mejorIndice3, nuevo);
								mejorIndice3++;
							}
						} else {
							// A first-pass field without "(?)" closes the group, so the next
							// tagged field opens a new one.
							nombreTabla ="";
						}
					}
					if (datosCampo.containsKey(LITERAL_MUEVETABLA)){
						// Only a group that renamed a "(?)" field is repeated; ITERACIONES is then
						// mandatory and must be an integer.
						if (mejorIndice4!=0) {
							if (!datosCampo.containsKey("ITERACIONES")){
								throw new ExceptionMotor("error en fichero Trans, grupo no tiene etiqueta Iteraciones...");
							}
	
							j2 = Integer.valueOf(datosCampo.get(
									"ITERACIONES")).intValue();
							if (iteracion==1) {
								// Clones are inserted right after the closing field, whose index
								// is fixed on the first pass.
								mejorIndice3 = j+1;
							}
							// Example: group at indices 1–2, ITERACIONES="3". Pass 1 renames A(1)
							// and B(1), sets mejorIndice3=3 and sets j to 0, so the loop resumes
							// at 1. Pass 2 inserts A(2) and B(2) at 3 and 4, and pass 3 inserts
							// A(3) and B(3) at 5 and 6. Then 3 ≥ 4 fails, j becomes 6, and
							// scanning resumes at 7, past all clones.
							if (j2 >= ++iteracion){
								j = mejorIndice2;
							}
							else{
								j = mejorIndice3-1;
								nombreTabla ="";
							}
						}
						else{
							// A closing field of a group that renamed nothing just closes it.
							nombreTabla ="";
						}
					}
					
				}
			}
			return(true);
		}
		catch(Exception e){
			FuncionesUtiles.muestraError(e);
			return(false);
		}
	}
	/**
	 * 
	 * Función que devuele información sobre una tabla extraida del archivo
	 * 
	 * @param nombre String:    Nombre de la tabla
	 * 
	 * @return Map : HashMap con la información extraida sobre la tabla 
	 */
	public Map<String,String> getTabla(String nombre){
		// Linear, case-insensitive search; the first table with the name wins, and null means
		// none. The lookups that follow use the same pattern, with the index forms returning -1
		// instead.
		try
		{
			for (int i=0;i<this.getListaTablas().size();i++){
				if (this.getListaTablas().get(i).getNombreTabla().equalsIgnoreCase(nombre))
					return(this.getListaTablas().get(i).getPropiedadesTabla());
			}
			return(null);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	/**
	 *  
	 * Función que devuele información sobre una tabla extraida del archivo
	 * 
	 * @param nombre String:    Nombre de la tabla
	 * @return TipoDatosTabla:    Datos de la tabla
	 */
	public TipoDatosTabla getTablaEntry(String nombre){
		try
		{
			for (int i=0;i<this.getListaTablas().size();i++){
				if (this.getListaTablas().get(i).getNombreTabla().equalsIgnoreCase(nombre))
					return(this.getListaTablas().get(i));
			}
			return(null);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	/**
	 * Devuelve el indice de una tabla. 
	 * @param nombre .
	 * @return indice tabla.
	 */
	public int getTableIndex(String nombre)
	{
		try
		{
			for (int i=0;i<this.getListaTablas().size();i++){
				if (this.getListaTablas().get(i).getNombreTabla().equalsIgnoreCase(nombre))
					return(i);
			}
			return(-1);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(-1);
		}
	}
	
	

	/**
	 * Funcion que devuelve indice tabla.
	 * @param nombre .
	 * @return indice TablaAdicional.
	 */
	public int getTableAdicionalIndex(String nombre){
		try
		{
			for (int i=0;i<this.getListaTablasAuxiliares().size();i++){
				if (this.getListaTablasAuxiliares().get(i).getNombreTabla().equalsIgnoreCase(nombre))
					return(i);
			}
			return(-1);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(-1);
		}
	}

	/**
	 * Funcion que devuelve TablaAdicional.
	 * @param nombre .
	 * @return TipoDatosTabla.
	 */
	public TipoDatosTabla getTablaAuxiliarEntry(String nombre){
		try
		{
			for (int i=0;i<this.getListaTablasAuxiliares().size();i++){
				if (this.getListaTablasAuxiliares().get(i).getNombreTabla().equalsIgnoreCase(nombre))
					return(this.getListaTablasAuxiliares().get(i));
			}
			return(null);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}

	/**
	 * 
	 * Función que devuelve una lista con toda la información de las tablas extraidas del archivo de entrada
	 * 
	 * @return List:    Todo el conjunto de información extraida de las tablas.
	 */
	public List<TipoDatosTabla> getTablas(){
		try
		{
			// Returns the internal list itself, so changes made by a caller show up in later
			// lookups here.
			return(this.getListaTablas());
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	/**
	 * 
	 * Función que devuele información sobre una tabla auxiliar extraida del archivo
	 * 
	 * @param nombre String:    Nombre de la tabla auxiliar
	 * @return Map:    HashMap con la información extraida sobre la tabla
	 */
	public Map<String,String> getTablaAuxiliar(String nombre){
		try
		{
			for (int i=0;i<this.getListaTablasAuxiliares().size();i++){
				if (this.getListaTablasAuxiliares().get(i).getNombreTabla().equalsIgnoreCase(nombre))
					return(this.getListaTablasAuxiliares().get(i).getPropiedadesTabla());
			}
			return(null);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}
	
	/**
	 * Funcion que devuelve una lista con toda la información de las tablas adicionales extraidas del archivo de entrada
	 * @return lista de tablas adicionales.
	 */
	public List<TipoDatosTabla> getTablasAuxiliares(){
		try
		{
			return(this.getListaTablasAuxiliares());
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	/**
	 * 
	 * La función getCampos obtiene el HashMap con todos los campos detectados en la ejecución del análisis
	 * de un fichero, sea cual sea su formato.
	 * 
	 * @return Map : HashMap con todos los objetos variables recogidos en el fichero.
	 */
	public Map<String,Map<String,String>> getCampos(){
		try
		{
			return(this.getListaCampos());
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	/**
	 * 
	 * Función que obtiene las propiedades del campo con el localizadorUnicoCampo indicado.
	 * 
	 * @param clave localizadorUnicoCampo a buscar.
	 * @return Map : propiedades del campo, o null si no existe.
	 */
	public Map<String,String> getCampoPorLocalizadorUnicoCampo(String clave){
		try
		{
			// Null is returned while either map is empty, as well as for an unknown key; the key
			// is upper-cased to match how keys were stored.
			if (this.getListaCampos()==null) return null;
			if (this.getListaCampos().size()==0) return null;
			if (this.getLocalizadorUnicoCampo()==null) return null;
			if (this.getLocalizadorUnicoCampo().size()==0) return null;

			return(this.getLocalizadorUnicoCampo().get(clave.toUpperCase()));
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	
	public List<TipoDatosCampos> getListaCamposDeTabla(String clave){
		try
		{
			if (listaCamposDeTabla ==null) return null;
			if (listaCamposDeTabla.size()==0) return null;
			// Keys were stored upper-cased, including the empty name of a table that had no
			// Nombre.
			return(listaCamposDeTabla.get(clave.toUpperCase()));
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	

	
	/**
	 * 
	 * Función que obtiene unicamente la información de un registro de campos concreto.
	 * 
	 * @param nombre String:    La clave de acceso a esa información. El propio nombre del campo.
	 * 
	 * @return HashMap :    HashMap con los datos extraidos del campo.
	 */
	public Map<String,String> getCampo(String nombre){
		try
		{
			if (this.getListaCampos()==null) return null;
			if (this.getListaCampos().size()==0) return null;
			// Names were stored upper-cased, so the lookup ignores case; a null name throws inside
			// and yields null after an error report.
			return(this.getListaCampos().get(nombre.toUpperCase()));
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}
	
	/**
	 * 
	 * La función getConstantes devuleve un HashMap con todas las constantes encontradas en el fichero de entrada.
	 * 
	 * @return HashMap :    Objetos tipo HashMap con los datos de las constantes del fichero.
	 */
	public Map<String,String> getConstantes(){
		try
		{
			return(this.constantes);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	
	/**
	 * 
	 * La función getConfiguración devuleve un HashMap con las etiquetas de configuracion del transXXX.xml encontradas en el fichero de entrada.
	 * 
	 * @return HashMap :    Objetos tipo HashMap con los datos de la configuracion del transXXX.xml.
	 */
	public Map<String,String> getConfiguracion(){
		try
		{
			return(this.configuracion);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	
	
	
	/**
	 * 
	 * Función getVariables devuelve un HashMap con todas las variables encontradas en el fichero de estructura
	 * 
	 * @return HashMap :    Map con los nombres de las variables del fichero.
	 */
	public Map<String,String> getVariables(){
		try
		{
			return(this.variables);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}
	
	/**
	 * 
	 * Función getSecuencias devuelve una lista con todas las secuencias encontradas en el fichero de estructura
	 * 
	 * @return List :    Por cada secuencia, su valor seguido del Map con sus atributos.
	 */
	public List<Object> getSecuencias(){
		try
		{
			return(this.secuencias);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}

	
	/**
	 * Replaces each token delimited by textoInicial on both sides, such as "#IVA#", with the
	 * upper-cased value the map holds for the text between the delimiters. Scanning restarts at
	 * the start after each replacement, so tokens inside a value are replaced too. Returns null as
	 * soon as a token has no value; an unpaired delimiter stops the scan and returns the text as
	 * replaced so far.
	 */
	private String extrae(String cadena,String textoInicial,Map<String,?> elMap){
		Object o=null;
		int inicio=0, fin=0, i=0;
		String c = cadena;
		try{
			o=null;
			inicio=0; 
			i=0;
			while (true){
				inicio= c.indexOf(textoInicial,i);
				if (inicio==-1) break;
				fin = c.indexOf(textoInicial,inicio + textoInicial.length());
				if (fin==-1) break;
				// The key is used as written; callers upper-case the string first, so it matches
				// the upper-cased keys.
				o= elMap.get(c.substring(inicio + textoInicial.length() , fin));

				if (o!=null) {
					// Example: "A#X#B" with X="1" gives inicio 1, fin 3 and i 4, so c becomes
					// "A"+"1"+"B"; i keeps the text after the closing delimiter until it is reset.
					i=fin + textoInicial.length();
					o = o.toString().toUpperCase();
				}
				if (o!=null) {
					c= c.substring(0, inicio) + o.toString().toUpperCase() + c.substring(i);
					i=0;
				}
				else {
					c=null;
					break;
				}
			}
		}
		catch(Exception e) {
			// On an exception, the input string is returned unchanged.
			FuncionesUtiles.muestraError(e);
			return(cadena);
		}
		
		return(c);
	}
	/**
	 * 
	 * Función que traduce las constantes/variables escritas en el fichero de estructura en valores reales
	 * 
	 * @param cadena String:    Cadena a traducir
	 * @return String :    La cadena traducida a valores reales.
	 */
	public String traduceCadena(String cadena){
		String c;
		// Constants are substituted first and variables second, both on the upper-cased string;
		// with constant IVA="21", "tipo #iva#" becomes "TIPO 21".
		c=cadena.toUpperCase();
		try
		{
			c= this.extrae(c,"#",this.getConstantes());
			// An unknown constant makes extrae return null; the untranslated string then still
			// goes through the variable pass.
			if (c==null) c = cadena.toUpperCase();
			// A null from the variable pass is returned as is; that happens for any %NAME% whose
			// variable still has no value.
			c=this.extrae(c,"%",this.getVariables());
			return(c);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(c);
		}
					
	}
	
	
	/**
	 * 
	 * Función que traduce las constantes/variables escritas en el fichero de estructura en valores reales
	 * @param cadena String:    Cadena a traducir
	 * @return String :    La cadena traducida a valores.
	 */
	public String traduceCadena(String cadena, Map<String,TablaMotorEntrada> camposLeidosDeFichero){
		String c;
		c=cadena.toUpperCase();
		try
		{
			c= this.extrae(c,"#",this.getConstantes());
			if (c==null) c = cadena.toUpperCase();
			// Here %NAME% tokens take the toString of the matching entry read from the data file.
			c=this.extrae(c,"%",camposLeidosDeFichero);
			return(c);
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(c);
		}
					
	}


	/**
	 * 
	 * Función que comprueba si un caracter es alfabetico
	 * 
	 * @param caracter char :    Caracter a comprobar
	 * @return boolean :    true/false es/no es alfabetico
	 */
	protected boolean esAlfabeticoAEAT (char caracter){
		return Validaciones.esAlfabeticoAEAT(caracter);
	}
	
	/**
	 * 
	 * Función que comprueba si una cadena es alfabética
	 * 
	 * @param cadena cadena a comprobar
	 * @return boolean  true/false es/no es alfabetico
	 */
	protected boolean esAlfabeticoAEAT (String cadena){
		return Validaciones.esAlfabeticoAEAT(cadena);
	}
	
	/**
	 * 
	 * Función que comprueba si una cadena es alfanumérica
	 * 
	 * @param cadena String :    Cadena a comprobar 
	 * @return boolean :    true/false es/no es alfanumerica
	 */
	protected boolean esAlfanumericaAEAT(String cadena){
		return Validaciones.esAlfanumericaAEAT(cadena);
	}

	/**
	 * 
	 * Función que comprueba si un caracter es alfanumérico
	 * 
	 * @param caracter char :    caracter a comprobar 
	 * @return boolean :    true/false es/no es alfanumerica
	 */
	protected boolean esAlfanumericaAEAT (char caracter){
		return Validaciones.esAlfanumericaAEAT(caracter);
	}
	
	protected boolean esNumericaAEAT(String cadena){
		return Validaciones.esNumericaAEAT(cadena);
	}
	
	protected boolean esnumericaConSignoAEAT(String cadena){
		return Validaciones.esnumericaConSignoAEAT(cadena);
	}	
	
	
	/**
	 * 
	 * Función que devuelve en un Map las tablas que hay que inicializar con los valores de otra.
	 * 
	 * @return Map :    HashMap
	 */
	public Map<String,List<String>> getCamposInicializacionTablas(){
		try
		{
			// Returns the internal map built from InicializacionTabla, not a copy.
			return(this.getAddTabla());
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	

	public List<TipoDatosReglasTipoYPartidas> getReglasRegistro(){
		try
		{
			return(this.getReglasDeRegistro());
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	public List<TipoDatosReglasTipoYPartidas> getReglasFichero(){
		try
		{
			return(this.getReglasDeFichero());
		}
		catch(Exception e) {
			FuncionesUtiles.muestraError(e);
			return(null);
		}
	}	
	
	
	
	
	/**
	 * Without a key, the rules of every stream are merged.
	 */
	public static List<TipoDatosReglasTipoYPartidas> cargarEstructuraReglasRegistroReglasFichero(InputStream[] ficheros, String nombre)
	{
		return(cargarEstructuraReglasRegistroReglasFichero(ficheros,nombre,null));
	}

	/**
	 * Merges the rules found under the top-level element named nombre in each stream. A rule whose
	 * name is already present, compared case-insensitively, only adds the partidas it lacks; a new
	 * name is appended. With campoClave set, each stream contributes only rules of that name.
	 */
	public static List<TipoDatosReglasTipoYPartidas> cargarEstructuraReglasRegistroReglasFichero(InputStream[] ficheros, String nombre,String campoClave)
	{
		try{
			List<TipoDatosReglasTipoYPartidas> listaReglas = new ArrayList<TipoDatosReglasTipoYPartidas>(), listaReglasIncluidas=null;
			int i=0,i2=0,i3=0;
			boolean esNuevoRegistro=true;

			for (i=0;i<ficheros.length;i++)
			{
				listaReglasIncluidas=null;
				if (campoClave!=null)
					listaReglasIncluidas=cargarEstructuraReglasRegistroReglasFichero(ficheros[i],nombre,campoClave);
				else
					listaReglasIncluidas=cargarEstructuraReglasRegistroReglasFichero(ficheros[i],nombre);
					
				// A stream that failed to parse gives null and is skipped.
				if (listaReglasIncluidas==null) continue;
				for (i2=0;i2<listaReglasIncluidas.size();i2++)
				{
					esNuevoRegistro=true;
					for (i3=0;i3<listaReglas.size();i3++)
					{
						if (listaReglas.get(i3).getNombreRegistro().equalsIgnoreCase(listaReglasIncluidas.get(i2).getNombreRegistro()))
						{
							esNuevoRegistro=false;
							for (int i4=0;i4<listaReglasIncluidas.get(i2).getPartidas().size();i4++)
							{
								if (!listaReglas.get(i3).contienePartida(listaReglasIncluidas.get(i2).getPartidas().get(i4)))
								{
									listaReglas.get(i3).addPartida(listaReglasIncluidas.get(i2).getPartidas().get(i4));
								}
							}
						}
					}
					if (esNuevoRegistro)
						listaReglas.add(listaReglasIncluidas.get(i2));					
				}
			}
			return(listaReglas);
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			// Any failure gives an empty list, never null.
			return(new ArrayList<TipoDatosReglasTipoYPartidas>());
		}
	}
	
	/**
	 * Keeps only the rules named campoClave, compared case-insensitively.
	 */
	public static List<TipoDatosReglasTipoYPartidas> cargarEstructuraReglasRegistroReglasFichero(InputStream fichero, String nombre,String campoClave)
	{
		try{
			List<TipoDatosReglasTipoYPartidas> listaReglas = cargarEstructuraReglasRegistroReglasFichero(fichero,nombre);
			int i=0;
			
			if (listaReglas.size()>0)
			{
				// Walks backwards so that removing an entry does not shift entries not yet
				// visited. A null list from a failed parse throws at size() and ends as an empty
				// list.
				for (i=listaReglas.size()-1;i>=0;i--)
				{
					if (!listaReglas.get(i).getNombreRegistro().equalsIgnoreCase(campoClave))
					{
						listaReglas.remove(i);
					}
				}
			}
			return(listaReglas);
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return(new ArrayList<TipoDatosReglasTipoYPartidas>());
		}
	}
	
	/**
	 * Parses one stream with external entities disabled and returns the rules under every
	 * top-level element named nombre. Each element child is expected to be a Nombre element: its
	 * leading text is the rule name and its element children are the partidas. Returns null on any
	 * failure.
	 */
	public static List<TipoDatosReglasTipoYPartidas> cargarEstructuraReglasRegistroReglasFichero(InputStream fichero, String nombre)
	{
		List<TipoDatosReglasTipoYPartidas> listaReglas=null;
		try{
			listaReglas = new ArrayList<TipoDatosReglasTipoYPartidas>();
			TipoDatosReglasTipoYPartidas dtr = null;
			DocumentBuilderFactory dbf = null;
			DocumentBuilder db = null;
			Document doc = null;
			NodeList listaNodos=null, listaPartidas=null, listaHijos=null;
			int k=0, k2=0,k3=0;

			
			dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			db = dbf.newDocumentBuilder();
			doc = db.parse(fichero);

			listaNodos = doc.getDocumentElement().getChildNodes();

			for (k = 0;k < listaNodos.getLength();k++) {

				if (listaNodos.item(k).getNodeName().equalsIgnoreCase(nombre))
				{
					listaHijos = listaNodos.item(k).getChildNodes();
					for (k2=0;k2<listaHijos.getLength();k2++)
					{
						if ((listaHijos.item(k2).getNodeType() != Node.ELEMENT_NODE)) continue;
						if (listaHijos.item(k2).getNodeName().equalsIgnoreCase("Nombre")){
							dtr=new TipoDatosReglasTipoYPartidas(listaHijos.item(k2).getChildNodes().item(0).getNodeValue().trim());
						}

						listaPartidas = listaHijos.item(k2).getChildNodes();
						for (k3=0;k3<listaPartidas.getLength();k3++)
						{
							if ((listaPartidas.item(k3).getNodeType() != Node.ELEMENT_NODE)) continue;
							dtr.addPartida(listaPartidas.item(k3).getChildNodes().item(0).getNodeValue().trim());
						}
						listaReglas.add(dtr);
						// dtr is cleared, so every element child has to start a new rule.
						dtr=null;
					}
				}
			}
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return(null);
		}
		return(listaReglas);
	}

	
	public void setEsNumeroPositivoCon0(boolean esNumeroPositivoCon0) {
		this.esNumeroPositivoCon0 = esNumeroPositivoCon0;
	}

	public boolean isEsNumeroPositivoCon0() {
		return esNumeroPositivoCon0;
	}

	public void setAdmitoN00000000(boolean admitoN00000000) {
		this.admitoN00000000 = admitoN00000000;
	}

	public boolean isAdmitoN00000000() {
		return admitoN00000000;
	}

	
	/**
	 * Parses each stream in order and normalizes its document in place before examinarNodo reads
	 * it; returns null if any stream fails.
	 */
	protected List<Document> normalizaEstructuras(InputStream[] ficheros)
	{
		List<Document> lista_Normalizada;
		try{
			DocumentBuilderFactory dbf = null;
			DocumentBuilder db = null;
			Document doc = null;
			int i = 0;
			NodeList listaNodos=null;
			String nombreNodo="";

			lista_Normalizada = new ArrayList<Document>();
			
			for (i=0;i<ficheros.length;i++)
			{
				dbf = DocumentBuilderFactory.newInstance();
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				db = dbf.newDocumentBuilder();
				doc = db.parse(ficheros[i]);

				listaNodos = doc.getDocumentElement().getChildNodes();

				for (int k = 0;k < listaNodos.getLength();k++) {
					nombreNodo = listaNodos.item(k).getNodeName();

					// RecorridoTabla loops are expanded only inside Tabla and TablaAdicional
					// elements. This runs before the ERRORVC pass, so each generated node gets its
					// own number.
					if (nombreNodo.equalsIgnoreCase(LITERAL_TABLA)
							|nombreNodo.equalsIgnoreCase("TablaAdicional"))
					{
						normalizaTabla(doc, listaNodos.item(k));
					}
					// Runs on every top-level node and its whole subtree.
					normalizaERRORVC(listaNodos.item(k));
				}
				lista_Normalizada.add(doc);
				doc = null;
				listaNodos=null;
			}
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return(null);
		}
		return(lista_Normalizada);
	}
	
	
	/**
	 * Replaces each RecorridoTabla child of a table element with copies of its element children,
	 * one set per value from DESDE to HASTA inclusive. VAR becomes the value, and VAR2 a second
	 * counter starting at DESDE2. Copies get a TABLA attribute, except the last copy of each pass,
	 * which gets MUEVETABLA. Nodes are collected first and moved afterwards, so the live child
	 * list is not changed while it is iterated.
	 */
	protected void normalizaTabla(Document doc, Node ficheroTablaGenerico) throws ExceptionMotor
	{
		NodeList listaHijos=null,listaNietos=null;
		Map<String,String> atributos = null;
		List<Node> cadenas=null;
		String variable="",variable2="";
		NamedNodeMap listaAtributos=null;
		Node nx=null, ax=null;
		int indice=0,j=0,j2=0,j3=0,desde=0,hasta=0;
		
		
		cadenas = new ArrayList<Node>();
		listaHijos = ficheroTablaGenerico.getChildNodes();
		for (j = 0;j < listaHijos.getLength();j++) {
			
			if ((listaHijos.item(j).getNodeType() != Node.ELEMENT_NODE)) continue;
			if (!listaHijos.item(j).getNodeName().equalsIgnoreCase("RecorridoTabla")) continue;
			
			cadenas.add(listaHijos.item(j));
			
			atributos = new HashMap<String,String>();
			listaAtributos= listaHijos.item(j).getAttributes();
			for (j2=0;j2<listaAtributos.getLength();j2++) {
				atributos.put(listaAtributos.item(j2).getNodeName().toUpperCase(),listaAtributos.item(j2).getNodeValue());
			}
			// The check uses upper-cased names, but getNamedItem("NombreTabla") below matches only
			// that exact spelling. DESDE, HASTA and DESDE2 must be integers.
			if ((atributos.get("NOMBRETABLA")==null)|(atributos.get("VAR")==null)|
					(atributos.get("DESDE")==null)|(atributos.get("HASTA")==null)){
				throw new ExceptionMotor("Revise el nodo RECORRIDOTABLA esta mal construido");				
			}
			variable = atributos.get("VAR").toString();
			desde = Integer.valueOf(atributos.get("DESDE").toString()).intValue();
			hasta = Integer.valueOf(atributos.get("HASTA").toString()).intValue();
			variable2="";
			indice = 0;
			if (atributos.get("VAR2")!=null)
			{
				variable2= atributos.get("VAR2").toString();
				indice = Integer.valueOf(atributos.get("DESDE2").toString()).intValue();
			}
			// Example: DESDE="1", HASTA="3", VAR="@I" and one CAMPO child with text "IMPORTE@I"
			// give three copies with texts IMPORTE1, IMPORTE2 and IMPORTE3.
			for (int i3 = desde;i3<=hasta;i3++){
				listaNietos = listaHijos.item(j).getChildNodes();

				// Por cada Nodo de la tabla.
				for (j3 = 0;j3 < listaNietos.getLength();j3++) {
					if ((listaNietos.item(j3).getNodeType() != Node.ELEMENT_NODE)) continue;
					// The copies are deep, but only their direct text children and their own
					// attributes are rewritten; nested elements stay as written.
					nx = listaNietos.item(j3).cloneNode(true);
					// A newline text node goes in before each copy; examinarNodo skips non-element
					// nodes.
					cadenas.add(doc.createTextNode("\n"));
					cadenas.add(nx);
					
					//Sustituye las variables en el texto del campo.
					for (int i2=0;i2<nx.getChildNodes().getLength();i2++) {
						if (nx.getChildNodes().item(i2).getNodeType() != Node.TEXT_NODE) continue;	    						
						nx.getChildNodes().item(i2).setNodeValue(normalizaCadena(nx.getChildNodes().item(i2).getNodeValue().trim(), variable,  i3, variable2, indice));
					}
					
					// Set before the attribute pass, so VAR inside the table name is replaced too.
					ax = doc.createAttribute(LITERAL_TABLA);
					ax.setNodeValue(listaAtributos.getNamedItem("NombreTabla").getNodeValue());
					nx.getAttributes().setNamedItem(ax);	  					
					
					NamedNodeMap atributosNodo = nx.getAttributes();	    					
					for (int j1=0;j1<atributosNodo.getLength();j1++) {
						atributosNodo.item(j1).setNodeValue(normalizaCadena(atributosNodo.item(j1).getNodeValue(), variable,  i3, variable2, indice));
					}	    					
				}
				indice++;
				// nx is the last copy of this pass, or null when the loop has no element children.
				if (nx!=null)
				{
					nx.getAttributes().removeNamedItem(LITERAL_TABLA);
					ax = doc.createAttribute(LITERAL_MUEVETABLA);
					ax.setNodeValue(listaAtributos.getNamedItem("NombreTabla").getNodeValue());
					nx.getAttributes().setNamedItem(ax);
					
					nx=null;
				}
			}
		} //for
		int k2;
		
		// Sustituye cada RecorridoTabla por los nodos generados a partir de él
		while (cadenas.size()>0)
		{
			// cadenas holds each RecorridoTabla followed by its generated nodes. Working from the
			// last one backwards keeps earlier indices valid: [R1, \n, A1, R2, \n, B1] handles R2
			// first. Each generated node is inserted before its loop node in order, and the loop
			// node is then removed.
			k2=-1;
			for (j=cadenas.size()-1;j>=0;j--)
			{
				if (cadenas.get(j).getNodeName().equalsIgnoreCase("RecorridoTabla"))
				{
					k2=j;
					break;
				}
			}
			
			j=k2;
			while ((cadenas.size()-1)>j)
			{
				ficheroTablaGenerico.insertBefore(cadenas.get(j+1),cadenas.get(j));
				cadenas.remove(j+1);
			}

			ficheroTablaGenerico.removeChild(cadenas.get(j));
			cadenas.remove(j);
			
		}
		
		
		
	}
	
	/**
	 * An unsigned number is an absolute counter value; a leading sign is rejected so "+2" and "-2"
	 * go to the relative cases.
	 */
	protected boolean esNumericoERRORVC(String cadena)
	{
		BigDecimal big=null;
		try{
			if ((cadena.startsWith("+"))||((cadena.startsWith("-")))) return(false);
			big = new BigDecimal(cadena);
			return(true);
		}
		catch(Exception e)
		{
			return(false);
		}
	}
	
	/**
	 * Reads the step of a relative token such as "+2,3#": it drops the sign and parses up to the
	 * comma, giving 2. "+,3#" gives 1, and a parse failure is reported and also gives 1.
	 */
	protected int valor(String cadena)
	{
		String cadena1="";
		try
		{
			cadena=cadena.substring(1);
			cadena1=cadena.substring(0, cadena.indexOf(","));
			if (cadena1.length()<=0) return(1);
			else return(Integer.valueOf(cadena1));
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e,"Cadena = "+cadena);
		}
		return(1);
	}
	
	/**
	 * Rewrites every ERRORVC attribute of the form prefix#value,width#suffix in this node and its
	 * descendants, depth first. "5" sets the counter to 5, "+n" and "-n" move it by n, and "A"
	 * keeps it. The token then becomes the counter padded with '0' to width by
	 * FuncionesUtiles.rellena, so "E#5,3#X" sets 5 and writes E, the padded 5 and X.
	 */
	protected void normalizaERRORVC(Node nodo) throws ExceptionMotor{
		if (nodo==null) return;
		
		
		// Text nodes have no attributes and go straight to the children.
		if (nodo.getAttributes()!=null)
		for (int j1=0;j1<nodo.getAttributes().getLength();j1++)
		{
			if (nodo.getAttributes().item(j1).getNodeName().equalsIgnoreCase(LITERAL_ERRORVC))
				{
					String lit = nodo.getAttributes().item(j1).getNodeValue();
					// Values without '#' are left as they are.
					if (!lit.contains("#")) continue;
					String aux = lit.substring(0, lit.indexOf('#') );

					// auxInt becomes the position of the first comma after the first '#'; the
					// width is the text between it and the last '#'.
					int auxInt = lit.substring(lit.indexOf('#'),lit.length()).indexOf(",");
					if (auxInt==-1) throw new ExceptionMotor("ERRORVC=\""+lit+"\"" +" mal formado falta coma...");
					auxInt+=lit.indexOf('#');
					if (lit.substring(auxInt).indexOf('#')==-1) throw new ExceptionMotor("ERRORVC=\""+lit+"\"" +" mal formado falta ultima #...");
					int longitud=Integer.valueOf(lit.substring(auxInt+1, lit.lastIndexOf('#')));
					
					if (esNumericoERRORVC(lit.substring(lit.indexOf('#')+1, auxInt)))
					{
						this.setContadorERRORVC(Integer.valueOf(lit.substring(lit.indexOf('#')+1, auxInt)));
					}
					else{
						switch(lit.charAt(lit.indexOf('#')+1))
						{
							case '+':
								this.setContadorERRORVC(this.getContadorERRORVC()+valor(lit.substring(lit.indexOf('#')+1)));
								break;
							case '-':
								this.setContadorERRORVC(this.getContadorERRORVC()-valor(lit.substring(lit.indexOf('#')+1)));
								break;
							case 'A':
								break;
							default:
								throw new ExceptionMotor("ERRORVC=\""+lit+"\"" +" mal formado falta valor aritmetico...");
						}
					}
					aux += FuncionesUtiles.rellena(String.valueOf(this.getContadorERRORVC()),'0', longitud, true);
					aux += lit.substring(lit.lastIndexOf('#')+1);
					nodo.getAttributes().item(j1).setNodeValue(aux);
				}
			
		}
		
		NodeList listaHijos=null;
		int j=0;
		if (nodo!=null)
		{
			listaHijos = nodo.getChildNodes();
			for (j = 0;j < listaHijos.getLength();j++)
			{
				normalizaERRORVC(listaHijos.item(j));
			}
		}
	}
	
	
	/**
	 * VAR and VAR2 are regular expressions for replaceAll, so characters such as '.' act as
	 * pattern syntax; an empty VAR2 is skipped.
	 */
	protected String normalizaCadena(String cadena, String var, int num, String var2, int num2) throws ExceptionMotor {
		String cadenaFinal=cadena;
		cadenaFinal = cadenaFinal.replaceAll(var, String.valueOf(num));
		if (var2.length()>0) {
			cadenaFinal = cadenaFinal	.replaceAll(var2, String.valueOf(num2));
		}
		return(cadenaFinal);
	}
	
	public String dameValorPara(String partida)
	{
		return("");
	}

	protected void setContadorERRORVC(int contadorERRORVC) {
		this.contadorERRORVC = contadorERRORVC;
	}

	protected int getContadorERRORVC() {
		return contadorERRORVC;
	}

	protected void setListaTablas(List<TipoDatosTabla> listaTablas) {
		this.listaTablas = listaTablas;
	}

	protected List<TipoDatosTabla> getListaTablas() {
		return listaTablas;
	}

	protected void setListaTablasAuxiliares(List<TipoDatosTabla> listaTablasAuxiliares) {
		this.listaTablasAuxiliares = listaTablasAuxiliares;
	}

	protected List<TipoDatosTabla> getListaTablasAuxiliares() {
		return listaTablasAuxiliares;
	}

	protected void setListaCampos(Map<String,Map<String,String>> listaCampos) {
		this.listaCampos = listaCampos;
	}

	protected Map<String,Map<String,String>> getListaCampos() {
		return listaCampos;
	}

	protected void setConstantes(Map<String,String> constantes) {
		this.constantes = constantes;
	}

	protected void setVariables(Map<String,String> variables) {
		this.variables = variables;
	}

	protected void setSecuencias(List<Object> secuencias) {
		this.secuencias = secuencias;
	}

	protected void setConfiguracion(Map<String,String> configuracion) {
		this.configuracion = configuracion;
	}

	protected void setLocalizadorUnicoCampo(Map<String,Map<String,String>> localizadorUnicoCampo) {
		this.localizadorUnicoCampo = localizadorUnicoCampo;
	}

	protected Map<String,Map<String,String>> getLocalizadorUnicoCampo() {
		return localizadorUnicoCampo;
	}

	protected void setListaCamposDeTabla(Map<String,List<TipoDatosCampos>> listaCamposDeTabla) {
		this.listaCamposDeTabla = listaCamposDeTabla;
	}

	protected Map<String,List<TipoDatosCampos>> getListaCamposDeTabla() {
		return listaCamposDeTabla;
	}

	protected IMotor getMotor() {
		return motor;
	}

	protected void setAddTabla(Map<String,List<String>> addTabla) {
		this.addTabla = addTabla;
	}

	protected Map<String,List<String>> getAddTabla() {
		return addTabla;
	}

	protected void setReglasDeRegistro(List<TipoDatosReglasTipoYPartidas> reglasDeRegistro) {
		this.reglasDeRegistro = reglasDeRegistro;
	}

	protected List<TipoDatosReglasTipoYPartidas> getReglasDeRegistro() {
		return reglasDeRegistro;
	}

	protected void setReglasDeFichero(List<TipoDatosReglasTipoYPartidas> reglasDeFichero) {
		this.reglasDeFichero = reglasDeFichero;
	}

	protected List<TipoDatosReglasTipoYPartidas> getReglasDeFichero() {
		return reglasDeFichero;
	}


	public void setDocumentosTraduccion(List<Document> documentosTraduccion) {
		this.documentosTraduccion = documentosTraduccion;
	}


	public List<Document> getDocumentosTraduccion() {
		return documentosTraduccion;
	}
	
	

}
