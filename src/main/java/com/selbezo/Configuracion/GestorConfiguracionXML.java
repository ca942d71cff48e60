package com.selbezo.Configuracion;

import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Esta clase se utiliza para cargar y gestionar los ficheros de configuraci?n necesarios para establecer la
 * relaci?n entre las entradas, salidas, tablas y reglas de un fichero.
 */
public final class GestorConfiguracionXML implements IGestorConfiguracion{
	/**
	 * Collection names accepted by getPrimerElemento, compared ignoring case.
	 */
	public final static String LITERAL_ENTRADAS = "Entradas";
	public final static String LITERAL_REGLAS = "Reglas";
	public final static String LITERAL_TABLAS = "Tablas";
	public final static String LITERAL_RELACIONADAS = "Relacionadas";
	public final static String LITERAL_ERRORES = "Errores";
	/**
	 * Variable ids that are never stored as entries.
	 */
	public final static String LITERAL_ID = "ID";
	public final static String LITERAL_IDINF = "IDINF";
	private static final String LITERAL_IDERROR = "idError";
	private static final String LITERAL_CAMPOERROR = "campoError";
	


	//Atributos que almacenan los elementos obtenidos de los ficheros de configuraci?n


	// Las entradas, errores, reglas, tabla, relacionadas est?n indexadas...
	// Las entradas por su ID
	// Las reglas por su ID
	// Las reglas que se aplican a una partida indexadas por su ID
	// Las tablas seg?n su ID de tabla
	// Los nombres de los campos que pertenecen a una tabla determinada.

	// La conexi?n es para decir si ha sido llamado a cerrar y no se utiliza realmente
	private boolean conexionAbierta = false;


	/**
	 * Entries keyed by upper-cased IDVARIABLE. Tables, related tables, rules and errors are keyed
	 * by their id after string2uppercase.
	 */
	private Map<String,RegEntrada> conjuntoDeTiposEntradas  = new HashMap<String,RegEntrada>();
	private Map<String,RegError> conjuntoDeTiposError = new HashMap<String,RegError>();
	private Map<String,RegRegla> conjuntoDeTiposRegla = new HashMap<String,RegRegla>();
	private Map<String,List<String>> conjuntoDePartidaConReglas  = new HashMap<String,List<String>>();
	private Map<String,RegRelacionada> conjuntoDeTiposRelacionada = new HashMap<String,RegRelacionada>();
	private Map<String,RegTabla> conjuntoDeTiposTabla = new HashMap<String,RegTabla>();
	/**
	 * Table id to the IDVARIABLE names of its entries, in the order they appear in the entries
	 * file.
	 */
	private Map<String,List<String>> conjuntoDeCamposDeTabla = new HashMap<String,List<String>>();
	/**
	 * Kept in step with conjuntoDeRuta2Alias as the two directions of the same alias pairs.
	 */
	private Map<String,String> conjuntoDeAlias2Ruta = new HashMap<String,String>();
	private Map<String,String> conjuntoDeRuta2Alias = new HashMap<String,String>();


	// Relativos al recorrido de la colecci?n actual...
	private Iterator<?> iterador = null;
	/**
	 * Cursor state shared by getPrimerElemento and getSiguienteElemento.
	 */
	private Collection<?> coleccionActual = null;
	private String nombreColeccionActual = "";

	// Indica si los identificadores se guardan normalizados a may?sculas.
	private boolean guardarEnMayusculas = true;



	public GestorConfiguracionXML(){
		// Overrides the field initializer, so keys are stored as read unless
		// setGuardarEnMayusculas(true) is called.
		guardarEnMayusculas = false;
		

	}

	

	/**
	 * Funci?n que devuelve la entrada asociado al identificador de variable del fichero de configuraci?n 
	 * entradas-salida del fichero.
	 * 
	 * @param idVariable Identificador de la variable buscada.
	 * @return Devuelve el objeto de entrada o null si no est? en el fichero de Configuraci?n
	 * entradas salidas.
	 */
	public RegEntrada getEntrada(String idVariable){
		try {
			// Si idvariable es un nombre de partida con parentesis entonces elimino su parentesis
			idVariable = FuncionesUtiles.dameNombrePartidaSinParentesis(idVariable);
			// Entry keys are always upper-cased on load, whatever guardarEnMayusculas says, but
			// this lookup upper-cases only when that flag is set. With the constructor default,
			// callers must pass the identifier in upper case. ID and IDINF are never stored, so
			// they always give null.
			return (RegEntrada)this.getConjuntoDeTiposEntradas().get(string2uppercase(idVariable));
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}


	/**
	 * Funci?n que devuelve el error asociado al c?digo del fichero de configuraci?n
	 * de errores.
	 * 
	 * @param idError Es el c?digo del error buscado.
	 * @return Devuelve el objeto de error (ERROR) o null si no ?xiste en el fichero de Configuraci?n
	 * o el error no est? o se ha cerrado la conexi?n.
	 */
	public RegError getError(long idError){
		// The number is turned into its decimal text, so 10 looks up "10". An id written as "010"
		// in the errors file is never found this way.
		return getError(String.valueOf(idError));
	}

	/**
	 * Funci?n que devuelve el error asociado al c?digo del fichero de configuraci?n
	 * de errores.
	 * 
	 * @param idError Es el c?digo del error buscado.
	 * @return Devuelve el objeto de error (ERROR) o null si no ?xiste en el fichero de Configuraci?n
	 * o el error no est? o se ha cerrado la conexi?n.
	 */
	public RegError getError(int idError){
		return getError(String.valueOf(idError));
	}

	/**
	 * Funci?n que devuelve el error asociado al c?digo del fichero de configuraci?n
	 * de errores. El c?digo se pasa como un String para simplificar la expresi?n.
	 * 
	 * @param idError Es el c?digo del error buscado.
	 * @return Devuelve el objeto de error (ERROR) o null si no ?xiste a en el fichero de Configuraci?n
	 * o el error no est? o se ha cerrado la conexi?n.
	 */
	public RegError getError(String idError){
		try {
			// The key does not go through string2uppercase, so it must be given in the same case
			// in which it was stored.
			return (RegError)this.getConjuntoDeTiposError().get(idError);
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}

	/**
	 * Funci?n que devuelve la tabla asociada a un nivel del fichero de configuraci?n
	 * de tablas.
	 * 
	 * @param nivel Es el nivel de la tabla que deseamos.
	 * @return Devuelve el objeto de la tabla o null si el nivel no est? o la conexi?n est? cerrada.
	 */
	public RegTabla getTablaNivel(int nivel){
		try {
			// HashMap iteration order is unspecified, so when several tables share a level, which
			// one is returned is not fixed.
			Iterator<?> ii = this.getConjuntoDeTiposTabla().values().iterator();
			RegTabla rt = null;
			while(ii.hasNext()){
				rt = (RegTabla)ii.next();
				if(rt.getNivel()==nivel) return rt;
			}
			return null;
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}

	/**
	 * Funci?n que devuelve la tabla asociada a un identificador del fichero de configuraci?n
	 * de tablas.
	 * 
	 * @param idTabla Es el identificador de la tabla buscada.
	 * @return Devuelve el objeto de la tabla o null si no est? en el fichero de configuracion
	 * de tablas.
	 */
	protected RegTabla getTable(String idTabla){
		try {
			RegTabla rt = (RegTabla)this.getConjuntoDeTiposTabla().get(string2uppercase(idTabla));
			if (rt==null){  // Se busca sin distinguir may?sculas de min?sculas
				
				Iterator<?> ii = this.getConjuntoDeTiposTabla().values().iterator();
				while(ii.hasNext()){
					rt = (RegTabla) ii.next();
					// Fallback scan for a table stored under a different case than the one
					// requested.
					if(rt.getIdTabla().toUpperCase().equalsIgnoreCase(idTabla)){return rt;}
				}
				return null;
			}
			return rt;
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}

	/**
	 * Funci?n que devuelve la tabla asociada a un identificador del fichero de configuraci?n
	 * de tablas.
	 * 
	 * @param idTabla Es el identificador de la tabla buscada.
	 * @return Devuelve el objeto de la tabla o null si no est? en el fichero de configuracion
	 * de tablas.
	 */
	public RegTabla getTabla(String idTabla){
		try {
			return getTable(idTabla);  
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}

	/**
	 * Funci?n que devuelve el conjunto de campos de una tabla determinada.
	 * 
	 * @param idTabla Es el identificador de la tabla buscada.
	 * @return Devuelve lista de campos de la tabla o null. Estos campos se corresponden con identificadores de
	 * variables de entradas.
	 */
	public List<String> getCamposDeTabla(String idTabla){
		try {
			return this.getConjuntoDeCamposDeTabla().get(string2uppercase(idTabla));
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}

	/**
	 * Funci?n que devuelve la regla asociada un c?digo del fichero de reglas. 
	 * 
	 * @param idRegla El c?digo de la regla u operaci?n cuyo comportamiento queremos aplicar a la
	 * partida.
	 * @return Devuelve la regla necesaria para aplicar a la partida. Si no est? en el fichero
	 * de Configuraci?n de Reglas o si la conexi?n se ha cerrado se devuelve un null.
	 */
	public RegRegla getRegla(long idRegla){
		return getRegla(String.valueOf(idRegla));
	}


	/**
	 * Funci?n que devuelve la regla asociada un c?digo del fichero de reglas. 
	 * 
	 * @param idRegla El c?digo de la regla u operaci?n cuyo comportamiento queremos aplicar a la
	 * partida.
	 * @return Devuelve la regla necesaria para aplicar a la partida. Si no est? en el fichero
	 * de Configuraci?n de Reglas o si la conexi?n se ha cerrado se devuelve un null.
	 */
	public RegRegla getRegla(int idRegla){
		return getRegla(String.valueOf(idRegla));
	}

	/**
	 * Funci?n que devuelve la regla asociada un c?digo del fichero de reglas. 
	 * 
	 * @param idRegla El c?digo de la regla u operaci?n cuyo comportamiento queremos aplicar a la
	 * partida.
	 * @return Devuelve la regla necesaria para aplicar a la partida. Si no est? en el fichero
	 * de Configuraci?n de Reglas o si la conexi?n se ha cerrado se devuelve un null.
	 */
	public RegRegla getRegla(String idRegla){
		try {
			return (RegRegla)this.getConjuntoDeTiposRegla().get(string2uppercase(idRegla));
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}


	/**
	 * Funci?n que devuelve la lista de reglas que se aplicar?n a una partida determinada.
	 * 
	 * @param idPartida Es nombre de la partida  para la cual queremos conocer sus reglas. Es sobre la 
	 * representaci?n l?gica del fichero COBOL.
	 * @return Devuelva una lista con las reglas de la partida, vac?a si no tiene.
	 */
	public List<RegRegla> getReglasDePartida(String idPartida){
		try {
			List<String> listaIdRegla = this.getConjuntoDePartidaConReglas().get(string2uppercase(idPartida));
			if (listaIdRegla==null) {
				return new ArrayList<RegRegla>();
			}
			else{
				List<RegRegla> aux = new ArrayList<RegRegla>();
				for (int i=0;i<listaIdRegla.size();i++){
					// Ids with no loaded rule are appended and then removed, so the result keeps
					// the file order and omits unknown ids.
					aux.add(this.getConjuntoDeTiposRegla().get(listaIdRegla.get(i).toString()));
					if(aux.get(aux.size()-1)==null) aux.remove(aux.size()-1);
				}
				return aux;
			}
		} catch (Exception e) { // En cualquier caso de error.
			// Any failure gives an empty list without reporting the error.
			return new ArrayList<RegRegla>();
		}
	}

	/**
	 * Devuelve las reglas de una partida agrupadas por su tipo de regla.
	 * 
	 * @param idPartida Es nombre de la partida para la cual queremos conocer sus reglas.
	 * @return Mapa de tipo de regla a la lista de reglas de ese tipo, vac?o si no tiene.
	 */
	public Map<String, List<RegRegla>> getReglasDePartidaClasificadas(String idPartida){
		try {
			List<String> listaIdRegla = this.getConjuntoDePartidaConReglas().get(string2uppercase(idPartida));
			// Within each type the rules keep the order of the partida's list.
			if (listaIdRegla==null) return new HashMap<String, List<RegRegla>>();
			Map<String, List<RegRegla>> lasClaves = null; // Un array por cada tipo de regla RegRegla. tipoRegla
			RegRegla r_Regla = null;
			String cual = "";
			lasClaves = new HashMap<String, List<RegRegla>>();
			List<RegRegla> lasListas = null;
			for (int i=0;i<listaIdRegla.size();i++){
				r_Regla = this.getConjuntoDeTiposRegla().get(listaIdRegla.get(i));
				if (r_Regla!=null){
					// A rule whose tipoRegla is null throws here, and the catch then returns an
					// empty map for the whole partida.
					cual = r_Regla.getTipoRegla().toString();
					lasListas = (List<RegRegla>)lasClaves.get(cual);
					if (lasListas==null) lasListas = new ArrayList<RegRegla>();
					lasListas.add(r_Regla);
					lasClaves.put(cual, lasListas);
					lasListas = null;
				}
			}
			return lasClaves;
		} catch (Exception e) { // En cualquier caso de error.
			return new HashMap<String, List<RegRegla>>();
		}
	}

	/**
	 * Funci?n que devuelve las relaciones que tiene una tabla con otra.
	 * 
	 * @param idTabla Es nombre de la tabla. Es sobre la 
	 * representaci?n l?gica de la tabla.
	 * @return Devuelva un objeto tabla con las tablas relacionadas.
	 */
	public RegRelacionada getRelacionada(String idTabla){
		try {
			return (RegRelacionada)this.getConjuntoDeTiposRelacionada().get(string2uppercase(idTabla));
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}



	/**
	 * Funci?n que permite ir obteniendo uno a uno los elementos de una colecci?n.
	 * Ahora la forma de uso ser?a:
	 *		IGestorConfiguracion.getPrimerElemento("Errores");
	 * 		while ((r_Error = (RegError)IGestorConfiguracion.getSiguienteElemento()) != null){
	 *			resultado.append(r_Error.getIdError());
	 *			r_Error = null;
	 *		}
	 * 
	 * @param nombreColeccion El nombre de la colecci?n a buscar. El valor puede ser 
	 * "Entradas" para las Entradas
	 * "Reglas" para las Reglas
	 * "Tablas" para las Tablas
	 * "Relacionadas" para las Relacionadas
	 * "Errores" para los Errores
	 * 
	 * @return La clase concreta del objeto que devuelve es dependiente de la colecci?n
	 * a las que pertenecen. Si se llama con un idColeccion no existente o la colecci?n es vacia devuelve null.
	 */
	public Object getPrimerElemento(String nombreColeccion){
		try {

			// The cursor is cleared before the name is checked, so after an unknown or null name
			// getSiguienteElemento returns null.
			nombreColeccion = nombreColeccion.toUpperCase();
			setColeccionActual(null);
			setIterador(null);


			if (nombreColeccion.equalsIgnoreCase(LITERAL_ENTRADAS)) 
				setColeccionActual(getConjuntoDeTiposEntradas().values());
			else if (nombreColeccion.equalsIgnoreCase(LITERAL_REGLAS)) 
				setColeccionActual(getConjuntoDeTiposRegla().values());
			else if (nombreColeccion.equalsIgnoreCase(LITERAL_TABLAS)) 
				setColeccionActual(getConjuntoDeTiposTabla().values());
			else if (nombreColeccion.equalsIgnoreCase(LITERAL_RELACIONADAS)) 
				setColeccionActual(getConjuntoDeTiposRelacionada().values());
			else if(nombreColeccion.equalsIgnoreCase(LITERAL_ERRORES))
				setColeccionActual(getConjuntoDeTiposError().values());
			else{
				FuncionesUtiles.muestraError(new ExceptionMotor("No se encuentra colecci\u00f3n"));  // ERROR
				return null;
			}
			nombreColeccionActual = nombreColeccion;
			// The iterator walks the live values view. Loading or closing during the walk makes
			// next() throw ConcurrentModificationException, which is reported as null. Only one
			// cursor exists per instance, so two collections cannot be walked at once.
			setIterador(getColeccionActual().iterator());
			return getSiguienteElemento();

		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR 
			setIterador(null);
			setColeccionActual(null);
			return null;
		}
	}
	/**
	 * Funci?n que permite ir obteniendo uno a uno los elementos de una colecci?n.
	 * Ahora la forma de uso ser?a:
	 *		IGestorConfiguracion.getPrimerElemento("Reglas");
	 * 		while ((r_Regla = (RegRegla)IGestorConfiguracion.getSiguienteElemento()) != null){
	 *			resultado.append(r_Regla.getIdRegla());
	 *			r_Regla = null;
	 *		}
	 * 
	 * @return La clase concreta del objeto que devuelve es dependiente de la colecci?n a las que 
	 * pertenecen. Si se llama con un idColeccion no existente o la colecci?n es vacia devuelve null.
	 * Si la conexi?n no se ha abierto o se ha cerrado devuelve un null.
	 */
	public Object getSiguienteElemento(){
		try {
			// null means both the end of the collection and an error, and the two cannot be told
			// apart.
			if(getIterador()==null || getColeccionActual()==null) return null;
			if (!getIterador().hasNext()) return null;
			return getIterador().next();
		} catch (Exception e) { // En cualquier caso de error.
			FuncionesUtiles.muestraError(e);  // ERROR
			return null;
		}
	}

	/**
	 * Only these four nodes go through string2uppercase; every other property keeps its text as
	 * read. A null node name reaches the catch and the value is still passed through
	 * string2uppercase.
	 */
	protected String estimarLoQueGuardar(String node, String valor){
		try {
			if (node.equalsIgnoreCase("IDPARTIDA")) return string2uppercase(valor);
			if (node.equalsIgnoreCase("TIPODATO")) return string2uppercase(valor);
			if (node.equalsIgnoreCase("IDVARIABLE")) return string2uppercase(valor);
			if (node.equalsIgnoreCase("idTabla")) return string2uppercase(valor);
			return valor;
		} catch (Exception e) {
			return string2uppercase(valor);
		}
	}


	/**
	 * Steps run in this fixed order and stop at the first one that returns false. Maps filled by
	 * earlier steps stay populated. A null stream skips its step and leaves that map as it was.
	 */
	protected boolean loadConfigFiles(InputStream arch_ent_sal, InputStream arch_err, InputStream arch_reg, InputStream arch_tab_rela, InputStream arch_tab, InputStream arch_reg_partida, InputStream archivoAlias, InputStream archivoExtra){
		try {
			if(arch_ent_sal!=null && !loadEntradas(arch_ent_sal)) return false;
			if(arch_err!=null && !loadErrores(arch_err)) return false;
			if(arch_reg!=null && !loadReglas(arch_reg)) return false;
			if(arch_reg_partida!=null && !loadPartidasRegla(arch_reg_partida)) return false;
			// Tables must be loaded before the related-tables file. loadRelacionadas looks each
			// table up with getTable to read its state table and to set its parent, and a table
			// that is not yet loaded makes those steps fail silently for that record.
			if(arch_tab!=null && !loadTablas(arch_tab)) return false;
			if(arch_tab_rela!=null && !loadRelacionadas(arch_tab_rela)) return false;
			// Errors must already be in the map here, because the descriptions in archivoExtra are
			// attached to existing errors through getError, and an unknown code makes loadAlias
			// return false. archivoExtra is read only when archivoAlias is given, and repeated
			// related tables are removed only on this path.
			if(archivoAlias!=null && !loadAlias(null,archivoAlias,null,archivoExtra)) return false;

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	protected boolean loadConfigFiles(String arch_ent_sal, String arch_err, String arch_reg, String arch_tab_rela, String arch_tab, String arch_reg_partida, String archivoAlias, String archivoExtra){
		try {
			FileInputStream arch_ent_salFI = null, arch_errFI = null, arch_regFI = null, arch_reg_partidaFI = null, arch_tab_relaFI = null, arch_tabFI = null, archivoAliasFI = null, archivoExtraFI = null;

			// An empty path skips that file. Every named file is opened before anything is parsed,
			// so one missing file fails the whole load.
			if(arch_ent_sal.length()!=0) 	arch_ent_salFI = new FileInputStream(new File(arch_ent_sal));
			if(arch_err.length()!=0)		arch_errFI = new FileInputStream(new File(arch_err));
			if(arch_reg.length()!=0)			arch_regFI = new FileInputStream(new File(arch_reg));
			if(arch_tab_rela.length()!=0)	arch_tab_relaFI = new FileInputStream(new File(arch_tab_rela));
			if(arch_tab.length()!=0)			arch_tabFI = new FileInputStream(new File(arch_tab));
			if(arch_reg_partida.length()!=0) 	arch_reg_partidaFI = new FileInputStream(new File(arch_reg_partida));
			if(archivoAlias.length()!=0)		archivoAliasFI = new FileInputStream(new File(archivoAlias));
			if(archivoExtra.length()!=0)		archivoExtraFI = new FileInputStream(new File(archivoExtra));

			return loadConfigFiles(arch_ent_salFI, arch_errFI, arch_regFI, arch_tab_relaFI, arch_tabFI, arch_reg_partidaFI,archivoAliasFI,archivoExtraFI);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	/**
	 * Inicializa el IGestorConfiguracion a partir de la informaci?n de los
	 * ficheros de configuraci?n cargados.
	 * @param listaParametros Lista de ocho objetos. Pueden ser objetos inputStream con la
	 * representaci?n de ficheros en formato XML o rutas a dichos ficheros.
	 * @return true si el inicializado ha sido correcto false en otro caso
	 */
	public boolean abrirAlmacenamiento(List<Object> listaParametros){
		boolean finalizado = true;
		try {
			// The list needs exactly eight elements, in this order: entries, errors, rules,
			// related tables, tables, partida-rule links, aliases, extra descriptions.
			if (listaParametros == null || listaParametros.size() != 8){
				throw new ExceptionMotor("Numero de parametros incorrecto");
			}else { //el numero de parametros es correcto
				//el tipo del primer parametro determina el de todos
				if (esInputStream(listaParametros.get(0))) { //inputstream 
					if (!loadConfigFiles((InputStream)listaParametros.get(0), (InputStream)listaParametros.get(1), (InputStream)listaParametros.get(2), (InputStream)listaParametros.get(3), (InputStream)listaParametros.get(4), (InputStream)listaParametros.get(5), (InputStream)listaParametros.get(6), (InputStream)listaParametros.get(7))) return false;
				}else if (esRuta(listaParametros.get(0))) { //ruta al fichero
					if (!loadConfigFiles(listaParametros.get(0).toString(), listaParametros.get(1).toString(), listaParametros.get(2).toString(), listaParametros.get(3).toString(), listaParametros.get(4).toString(),listaParametros.get(5).toString(),listaParametros.get(6).toString(),listaParametros.get(7).toString())) return false;
				}else { //ni es una ruta ni un INPUTSTREAM, es un error
					throw new ExceptionMotor("No se puede reconocer el tipo de los parametros");
				}
			}
			// Set only after every file has loaded; any exception above leaves it false.
			this.setConexionAbierta(true);
		}catch (Exception e) {
			this.setConexionAbierta(false);
			FuncionesUtiles.muestraError(e);
			finalizado = false;
		}
		return finalizado;
	}
	
	
	/**
	 * Indica si el objeto es la ruta de un fichero existente.
	 * 
	 * @return true si el fichero existe, false en otro caso.
	 */
	protected boolean esRuta(Object ruta){
		try{
			// exists() is also true for a directory, which then fails when FileInputStream tries
			// to open it.
			if ((new File(ruta.toString())).exists()) return true;
		}catch (Exception e) {
			return false;
		}
		return false;
	}
	protected boolean esInputStream(Object stream){
		try{ // null tambien se acepta como InputStream
			// The cast is the test: a non-stream throws ClassCastException, and null passes.
			if((InputStream)stream==null){}
			return true;
		}catch (Exception e) {
			return false;
		}
	}

	/**
	 * Funci?n que informa al gestor de configuraci?n para que libere los recursos consumidos.
	 * Normalmente se cierra antes de terminar el proceso de los archivos.
	 * 
	 * @return Devuelve verdad o false si se ha producido un error en el cierre.
	 */
	public boolean cerrarAlmacenamiento(){
		try{
			// Maps are emptied before being dropped, so a caller still holding one from a public
			// getter sees it empty. Afterwards lookups return null or empty through their catch
			// blocks, and the load methods fail on clear(), so the instance cannot be reopened.
			if(this.getConjuntoDeTiposTabla()!=null)  {this.getConjuntoDeTiposTabla().clear();this.setConjuntoDeTiposTabla(null);}
			if(this.getConjuntoDePartidaConReglas()!=null)  {this.getConjuntoDePartidaConReglas().clear();this.setConjuntoDePartidaConReglas(null);}
			if(this.getConjuntoDeTiposEntradas()!=null)  {this.getConjuntoDeTiposEntradas().clear();this.setConjuntoDeTiposEntradas(null);}
			if(this.getConjuntoDeTiposError()!=null)  {this.getConjuntoDeTiposError().clear();this.setConjuntoDeTiposError(null);}
			if(this.getConjuntoDeTiposRegla()!=null)  {this.getConjuntoDeTiposRegla().clear();this.setConjuntoDeTiposRegla(null);}
			if(this.getConjuntoDeTiposRelacionada()!=null)  {this.getConjuntoDeTiposRelacionada().clear();this.setConjuntoDeTiposRelacionada(null);}
			if(this.getConjuntoDeCamposDeTabla()!=null)  {this.getConjuntoDeCamposDeTabla().clear();this.setConjuntoDeCamposDeTabla(null);}
			
			if(this.getConjuntoDeAlias2Ruta()!=null)  
				{this.getConjuntoDeAlias2Ruta().clear();this.setConjuntoDeAlias2Ruta(null);
				
				
			}
			if(this.getConjuntoDeRuta2Alias()!=null)  
			{this.getConjuntoDeRuta2Alias().clear();this.setConjuntoDeRuta2Alias(null);	}
			iterador = null;
			coleccionActual = null;

			return true;
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);  // ERROR
			return false; // No lo he conseguido.
		}
	}

	protected String string2uppercase(String final2A){
		// toUpperCase() uses the default locale. A null argument throws only while the flag is
		// set.
		if (this.isGuardarEnMayusculas()) return final2A.toUpperCase();
		else return final2A;
	}

	/**
	 * Returns the live map, so changes made by callers change the configuration itself.
	 */
	public Map<String, RegEntrada> getConjuntoDeTiposEntradas(){
		return conjuntoDeTiposEntradas;
	}

	public Map<String,RegError> getConjuntoDeTiposError(){
		return conjuntoDeTiposError;
	}

	public Map<String,RegRegla> getConjuntoDeTiposRegla(){
		return conjuntoDeTiposRegla;
	}

	public Map<String,List<String>> getConjuntoDePartidaConReglas(){
		return conjuntoDePartidaConReglas;
	}

	public Map<String,RegRelacionada> getConjuntoDeTiposRelacionada(){
		return conjuntoDeTiposRelacionada;
	}

	public Map<String,RegTabla> getConjuntoDeTiposTabla(){
		return conjuntoDeTiposTabla;
	}

	public Map<String,List<String>> getConjuntoDeCamposDeTabla(){
		return conjuntoDeCamposDeTabla;
	}

	public void addConjuntoDeCamposDeTabla(String idTabla){
		// Replaces any list already held for this id with an empty one. The id is stored without
		// string2uppercase.
		this.getConjuntoDeCamposDeTabla().put(idTabla, new ArrayList<String>());
	}

	protected boolean loadEntradas(String resEntradasSalidas){
		try {
			FileInputStream resEntradasSalidas_d = null;
			if(resEntradasSalidas.length()!=0) resEntradasSalidas_d =  new FileInputStream(new File(resEntradasSalidas));
			return loadEntradas(resEntradasSalidas_d);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}



	protected boolean loadEntradas(InputStream forGetConfiguracion){
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are not resolved, so entity references to
			// outside resources are not pulled into the configuration. A parser that does not
			// support either feature throws here and the load returns false.
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;
			RegEntrada rE = null;

			if(forGetConfiguracion!=null){
				documento = analizador.parse(forGetConfiguracion);
				if (documento!=null){ // La lectura parece haber sido buena
					// item(0) must be the root element. A comment or DOCTYPE before the root would
					// take that position.
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposEntradas().clear();
					this.getConjuntoDeCamposDeTabla().clear();
					// Odd positions are read because indented XML puts a whitespace text node
					// before each element. A file without that whitespace between elements has
					// records at even positions, and those are skipped.
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						rE = new RegEntrada();
						hijos2 = hijos.item(i).getChildNodes();
						if (hijos.item(i).getNodeName().equalsIgnoreCase(LITERAL_ENTRADAS)){
							for (int j = 1; j < hijos2.getLength(); j = j + 2) {
								// An empty property element has no child, so item(0) is null and
								// the NullPointerException aborts the whole entries load with
								// false.
								rE.setPropiedad(hijos2.item(j).getNodeName(), estimarLoQueGuardar(hijos2.item(j).getNodeName(), hijos2.item(j).getChildNodes().item(0).getNodeValue()));
							}
							// El identificador de variable es siempre un nombre y no respeta las may?culas/min?culas
							rE.setPropiedad("IDVARIABLE", rE.getPropiedad("IDVARIABLE").toString().toUpperCase());
							// Se excluyen los identificadores ID e IDINF
							if (rE.getPropiedad("IDVARIABLE").toString().equalsIgnoreCase(LITERAL_ID)||rE.getPropiedad("IDVARIABLE").toString().equalsIgnoreCase(LITERAL_IDINF))
								continue;
							// I. Primera b?squeda
							this.getConjuntoDeTiposEntradas().put(rE.getPropiedad("IDVARIABLE").toString(),rE);
							// II. La segunda b?squeda es para los campos de las tablas y para que sirve para saber quien cargar en cada hijo
							List<String> lasVariables = this.getConjuntoDeCamposDeTabla().get(string2uppercase(rE.getPropiedad("idTabla").toString()));
							if(lasVariables == null) lasVariables = new ArrayList<String>();
							lasVariables.add(rE.getPropiedad("IDVARIABLE").toString());
							this.getConjuntoDeCamposDeTabla().put(string2uppercase(rE.getPropiedad("idTabla").toString()),lasVariables);

							lasVariables = null;
							rE = null;
						}
						else{ // tal vez alguna forma de error.
							continue;
						}
					}
				}
			}

			if(forGetConfiguracion!=null) forGetConfiguracion.close();

			return true;
		}catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadErrores(String resErrores){
		try {
			FileInputStream resErrores_d = null;
			if(resErrores.length()!=0) resErrores_d =  new FileInputStream(new File(resErrores));
			return loadErrores(resErrores_d);	
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadErrores(InputStream resErrores){
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;
			RegError rE = null;

			if(resErrores!=null){
				documento = analizador.parse(resErrores);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposError().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						rE = new RegError();
						hijos2 = hijos.item(i).getChildNodes();
						for (int j = 1; j < hijos2.getLength(); j = j + 2) {
							if(hijos2.item(j).getNodeName().equalsIgnoreCase(LITERAL_IDERROR)){
								try {
									//para evitar que casque si no existe el nodo
									rE.setIdError(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase(LITERAL_CAMPOERROR)){ 
								try {
									//para evitar que casque si no existe el nodo
									rE.setCampoError(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}
						}
						// A record with no idError is still stored, under String.valueOf of
						// whatever getIdError holds. A later record with the same id replaces the
						// earlier one.
						this.getConjuntoDeTiposError().put(String.valueOf(rE.getIdError()),rE);
						rE = null;
					}
				}
			}

			if(resErrores!=null) resErrores.close();

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadReglas(String resReglas){
		try {
			FileInputStream resReglas_d = null;
			if(resReglas.length()!=0) resReglas_d =  new FileInputStream(new File(resReglas));
			return loadReglas(resReglas_d);	
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadReglas(InputStream resReglas){
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;
			RegRegla rE = null;

			if(resReglas!=null){
				documento = analizador.parse(resReglas);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposRegla().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						rE = new RegRegla();
						hijos2 = hijos.item(i).getChildNodes();
						for (int j = 1; j < hijos2.getLength(); j = j + 2) { 
							if(hijos2.item(j).getNodeName().equalsIgnoreCase("idRegla")){
								try {
									//para evitar que casque si no existe el nodo
									rE.setIdRegla(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("Condicion")){ 
								try {
									//para evitar que casque si no existe el nodo
									rE.setCondicion(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}	
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("OperacionV")){ 
								try {
									//para evitar que casque si no existe el nodo
									rE.setOperacionV(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("OperacionF")){ 
								try {
									//para evitar que casque si no existe el nodo
									rE.setOperacionF(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("TipoRegla")){ 
								try {
									//para evitar que casque si no existe el nodo
									rE.setTipoRegla(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("Destino")){ 
								try {
									//para evitar que casque si no existe el nodo
									rE.setDestino(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("Discriminante")){ 
								try {
									//para evitar que casque si no existe el nodo
									rE.setDiscriminante(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("Orden")){
								// A non-numeric or empty Orden is ignored and the rule keeps its
								// default order.
								try {
									//para evitar que casque si no existe el nodo
									rE.setOrden(Integer.valueOf(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}
						}

						// A repeated idRegla replaces the earlier rule.
						this.getConjuntoDeTiposRegla().put(String.valueOf(rE.getIdRegla()),rE);
						rE = null;
					}
				}
			}

			if(resReglas!=null) resReglas.close();

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadRelacionadas(String xmlRelacionadas){
		try {
			FileInputStream resRelacionadas = null;
			if(xmlRelacionadas.length()!=0) resRelacionadas =  new FileInputStream(new File(xmlRelacionadas));
			return loadRelacionadas(resRelacionadas);	
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadRelacionadas(InputStream streamRelacionadas){
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;
			RegRelacionada rR = null, rR_Estados = null;

			if(streamRelacionadas!=null){
				documento = analizador.parse(streamRelacionadas);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposRelacionada().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						rR = new RegRelacionada();
						rR_Estados = new RegRelacionada();
						hijos2 = hijos.item(i).getChildNodes();
						String PK = "", Tabla_Relacionada = "", Tabla_Relacionada_Estados="";
						// PK is set when the idTabla element is read, so idTabla must come before
						// the TablaRelacionada elements of the record. Otherwise the parent
						// assigned to each related table is the empty string.
						for (int j = 1; j < hijos2.getLength(); j = j + 2) { 
							if(hijos2.item(j).getNodeName().equalsIgnoreCase("idTabla")){
								try {
									//para evitar que casque si no existe el nodo
									PK = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
									// The state table id comes from the table already loaded. An
									// unknown idTabla throws on the next line and leaves
									// rR_Estados without an id.
									rR.setIdTabla(PK);
									// Ahoa tambi?n se puede poner su tabla de estados, el lio es que queremos esta reconstruidita
									rR_Estados.setIdTabla(this.getTable(rR.getIdTabla()).getTablaEstados());
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("TablaRelacionada")){ 
								try {
									// Estoy incluyendo todas las relacionadas en una sola clave,
									Tabla_Relacionada = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
									rR.addRelacionada(Tabla_Relacionada); 
									//asociamos tabla_relacionada_Estados
									Tabla_Relacionada_Estados = this.getTable(Tabla_Relacionada).getTablaEstados();
									rR_Estados.addRelacionada(Tabla_Relacionada_Estados); 
									// Puede ser una relaci?n 1:N si se llaman varias veces 
									// La tabla relacionada tiene como padre la tabla de este registro
									if (this.getTabla(Tabla_Relacionada) != null) {
										this.getTabla(Tabla_Relacionada).setTablaPadre(PK);
									}
								} catch (Exception e2) {
									//nada
								}
							}
						}
						// For a new idTabla, get returns null and the NullPointerException from
						// addRelacionada is what sends control to the put below. For an idTabla
						// already registered, only the last TablaRelacionada read in this record
						// is appended to the existing entry.
						try {
							// Si ya existe la clave se le a?ade la relacionada; si no, se registra
							this.getConjuntoDeTiposRelacionada().get(rR.getIdTabla()).addRelacionada(Tabla_Relacionada);
						} catch (Exception e3) {
							this.getConjuntoDeTiposRelacionada().put(rR.getIdTabla(),rR);
						}

						try {
							// Si ya existe la clave se le a?ade la relacionada; si no, se registra
							this.getConjuntoDeTiposRelacionada().get(rR_Estados.getIdTabla()).addRelacionada(Tabla_Relacionada_Estados);
						} catch (Exception e3) {
							// State tables share this map with ordinary tables, so getRelacionada
							// also answers for a state-table id.
							this.getConjuntoDeTiposRelacionada().put(rR_Estados.getIdTabla(),rR_Estados);
						}

						rR = null; rR_Estados = null;

					}/* del bucle de registros del XML */

				}
			}

			if(streamRelacionadas!=null) streamRelacionadas.close();

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadTablas(String resTablas){
		try {
			FileInputStream resTablas_d = null;
			if(resTablas.length()!=0) resTablas_d =  new FileInputStream(new File(resTablas));
			return loadTablas(resTablas_d);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadTablas(InputStream streamTablas){
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;
			RegTabla rT = null;

			if(streamTablas!=null){
				documento = analizador.parse(streamTablas);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposTabla().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						rT = new RegTabla();
						hijos2 = hijos.item(i).getChildNodes();
						for (int j = 1; j < hijos2.getLength(); j = j + 2) { 
							if(hijos2.item(j).getNodeName().equalsIgnoreCase("idTabla")){
								try {
									//para evitar que casque si no existe el nodo
									rT.setIdTabla(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
								if(hijos2.item(j).getAttributes().getLength()>0) {
									// Tablas de SII, para registros 'hijos' de un XML de entrada
									// Puede contener un atributo que se llama 'Fisicas' se lo decimos aqu? por separado.
									for (int i_at = 0; i_at < hijos2.item(j).getAttributes().getLength(); i_at++){
										// The Fisicas attribute value is stored as written,
										// without string2uppercase.
										if(hijos2.item(j).getAttributes().item(i_at).getNodeName().equalsIgnoreCase("Fisicas")) rT.setTablasFisica(hijos2.item(j).getAttributes().item(i_at).getNodeValue());    
									}
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("Nivel")){ 
								try {
									//para evitar que casque si no existe el nodo
									rT.setNivel(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("TablaEstados")){
								try {
									//para evitar que casque si no existe el nodo
									rT.setTablaEstados(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
								if(hijos2.item(j).getAttributes().getLength()>0) {
									// Tablas de SII, para registros 'hijos' de un XML de entrada
									// Puede contener un atributo que se llama 'Fisicas' se lo decimos aqu? por separado.
									for (int i_at = 0; i_at < hijos2.item(j).getAttributes().getLength(); i_at++){
										if(hijos2.item(j).getAttributes().item(i_at).getNodeName().equalsIgnoreCase("Fisicas")) rT.setTablasFisicasEstados(hijos2.item(j).getAttributes().item(i_at).getNodeValue());    
									}
								}
							}
						}
						// Keyed by the id already passed through string2uppercase. A repeated
						// idTabla replaces the earlier table.
						this.getConjuntoDeTiposTabla().put(rT.getIdTabla(),rT);
					}/* del bucle de registros del XML */
				}
			}

			if(streamTablas!=null) streamTablas.close();

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadPartidasRegla(String resPartidaRegla) {
		try {
			FileInputStream resPartidaRegla_d = null;
			if(resPartidaRegla.length()!=0) resPartidaRegla_d =  new FileInputStream(new File(resPartidaRegla));
			return loadPartidasRegla(resPartidaRegla_d);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean loadPartidasRegla(InputStream streamPartidasRegla) {
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;
			String PK_PArtida = "";
			String C11_Regla = "";
			boolean fMalformado = false;
			String[] directiva ;
			NamedNodeMap nodos;

			if(streamPartidasRegla!=null){
				documento = analizador.parse(streamPartidasRegla);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDePartidaConReglas().clear();

					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						// Current format: one PARTIDA element with exactly one attribute holding
						// the partida name, and a comma-separated list of rule ids as its text.
						// Neither the name nor the ids go through string2uppercase.
						if(hijos.item(i).getNodeName().equalsIgnoreCase("PARTIDA")){
							try {
								nodos = hijos.item(i).getAttributes();
								// A PARTIDA with zero or several attributes throws. The exception
								// is swallowed, and no values are read for that record.
								if (nodos!=null&&nodos.getLength()!=1) nodos=null; 
								if (nodos==null) throw new ExceptionMotor("No esta bien construido registro de PartidasRegla");
								
								PK_PArtida = nodos.item(0).getNodeValue().toString();
	
								C11_Regla = hijos.item(i).getChildNodes().item(0).getNodeValue();
							} catch (Exception e2) {
								//nada
							}
							if(PK_PArtida.length()>0){
								// Repeated PARTIDA elements for the same name append to one list,
								// and duplicate ids are kept.
								List<String> lasReglas = (ArrayList<String>)this.getConjuntoDePartidaConReglas().get(PK_PArtida);
								if(lasReglas==null) lasReglas = new ArrayList<String>();
								directiva = StringUtility.split(C11_Regla, ","); 
								for (int j = 0; j < directiva.length; j++) {
									lasReglas.add(directiva[j]); 
								}
								this.getConjuntoDePartidaConReglas().put(PK_PArtida,lasReglas);
								lasReglas = null;
							}
						}else{
							// The older format has one idRegla and one PARTIDA child per record,
							// both passed through string2uppercase. Both formats can be mixed in
							// one file because they fill the same map.
							if (hijos.item(i).getNodeName().equalsIgnoreCase("PartidaRegla")){
								// TIPO ANTIGUO Y OBSOLETO , por favor cambiarlo al nuevo si no morir?s en esta zona.
								fMalformado = true;
								
								hijos2 = hijos.item(i).getChildNodes();
								for (int j = 1; j < hijos2.getLength(); j = j + 2) {
									if(hijos2.item(j).getNodeName().equalsIgnoreCase("idRegla")){
										try {
											//para evitar que casque si no existe el nodo
											C11_Regla = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e2) {
											//nada
										}
									}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("PARTIDA")){ 
										try {
											//para evitar que casque si no existe el nodo
											PK_PArtida = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
										} catch (Exception e2) {
										
											//nada
										}
									}
								} /* del DOM que devuelva bien los hijos */
								List<String> lasReglas = this.getConjuntoDePartidaConReglas().get(PK_PArtida);
								if(lasReglas==null){
									lasReglas = new ArrayList<String>();
									lasReglas.add(C11_Regla);
									this.getConjuntoDePartidaConReglas().put(PK_PArtida,lasReglas);
									lasReglas = null;
								}else{
									// The list is the one held by the map, so appending in place
									// needs no put.
									lasReglas.add(C11_Regla);
								}
							}

						} /* El 'if' que identifica cuando el nodo es PARTIDA o no*/

					}/* del bucle de registros del XML */
				}
			}

			// El if del malformado se pone en el lugar donde debe salir a pantalla
			if(fMalformado) FuncionesUtiles.muestraAviso(new ExceptionMotor("Se esta utilizando un formato obsoleto en el XML relacion entre Partidas y sus Reglas"));
			

			if(streamPartidasRegla!=null) streamPartidasRegla.close();

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}


	// ----------------------------------------------------------------------------------------------------------------------------
	// Secci?n que incluye funciones para los Alias descripciones as? como otros GetFicheros de configuraci?n 
	// ----------------------------------------------------------------------------------------------------------------------------
	
	private boolean loadAlias(InputStream resEntradasSalidas,InputStream resAlias,InputStream resErrores,InputStream resDescripcciones){
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;

			RegEntrada rE = null;

			if(resEntradasSalidas!=null){
				// reset() only rewinds streams that support mark and reset; on other streams it
				// throws and the load fails.
				resEntradasSalidas.reset();
				documento = analizador.parse(resEntradasSalidas);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposEntradas().clear();
					this.getConjuntoDeCamposDeTabla().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						rE = new RegEntrada();
						hijos2 = hijos.item(i).getChildNodes();
						if (hijos.item(i).getNodeName().equalsIgnoreCase(LITERAL_ENTRADAS)){
							for (int j = 1; j < hijos2.getLength(); j = j + 2) {
								rE.setPropiedad(hijos2.item(j).getNodeName(), estimarLoQueGuardar(hijos2.item(j).getNodeName(), hijos2.item(j).getChildNodes().item(0).getNodeValue()));
							}
							// El identificador de variable es siempre un nombre y no respeta las may?culas/min?culas
							rE.setPropiedad("IDVARIABLE", rE.getPropiedad("IDVARIABLE").toString().toUpperCase());
							// Se excluyen los identificadores ID e IDINF
							if (rE.getPropiedad("IDVARIABLE").toString().equalsIgnoreCase(LITERAL_ID)||rE.getPropiedad("IDVARIABLE").toString().equalsIgnoreCase(LITERAL_IDINF))
								continue;
							// I. Primera b?squeda
							this.getConjuntoDeTiposEntradas().put(rE.getPropiedad("IDVARIABLE").toString(),rE);
							// II. La segunda b?squeda es para los campos de las tablas y para que sirve para saber quien cargar en cada hijo
							List<String> lasVariables = this.getConjuntoDeCamposDeTabla().get(string2uppercase(rE.getPropiedad("idTabla").toString()));
							if(lasVariables == null) lasVariables = new ArrayList<String>();
							lasVariables.add(rE.getPropiedad("IDVARIABLE").toString());
							this.getConjuntoDeCamposDeTabla().put(string2uppercase(rE.getPropiedad("idTabla").toString()),lasVariables);

							lasVariables = null;
							rE = null;
						}
						else{ // tal vez alguna forma de error.
							continue;
						}
					}
				}
			}

			if(resAlias!=null){
				documento = analizador.parse(resAlias);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeAlias2Ruta().clear();
					this.getConjuntoDeRuta2Alias().clear();
					String ruta="";
					String cualAlias="";
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						hijos2 = hijos.item(i).getChildNodes();
						for (int j = 1; j < hijos2.getLength(); j = j + 2) {
							if(hijos2.item(j).getNodeName().equalsIgnoreCase("RUTA")){
								try {
									//para evitar que casque si no existe el nodo
									ruta = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("ALIAS")){ 
								try {
									//para evitar que casque si no existe el nodo
									cualAlias = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
								} catch (Exception e2) {
									//nada
								}
							}
						}

						// Both maps are written together so that each alias and each path resolve
						// to one another. A repeated alias or path keeps the last pair read.
						this.getConjuntoDeAlias2Ruta().put(cualAlias,ruta);
						this.getConjuntoDeRuta2Alias().put(ruta,cualAlias);
					}
				}
			}
			if(resAlias!=null) resAlias.close();

			if(resErrores!=null){
				resErrores.reset();
				documento = analizador.parse(resErrores);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposError().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						RegError rError = new RegError();
						hijos2 = hijos.item(i).getChildNodes();
						for (int j = 1; j < hijos2.getLength(); j = j + 2) {
							if(hijos2.item(j).getNodeName().equalsIgnoreCase(LITERAL_IDERROR)){
								try {
									//para evitar que casque si no existe el nodo
									rError.setIdError(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase(LITERAL_CAMPOERROR)){ 
								try {
									//para evitar que casque si no existe el nodo
									rError.setCampoError(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}
						}
						this.getConjuntoDeTiposError().put(String.valueOf(rError.getIdError()),rError);
						rError = null;
					}
				}
			}

			if(resDescripcciones!=null){
				documento = analizador.parse(resDescripcciones);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					RegError re = null;
					String codigo = "";
					String descripcion = "";
					String tipoErrores = "";
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						if(hijos.item(i).getNodeName().equalsIgnoreCase("CODIGO")==true) {
							// The code is taken as the first attribute of CODIGO and the type as
							// the second, by position in the attribute map rather than by name.
							codigo = hijos.item(i).getAttributes().item(0).getNodeValue().toString();
							descripcion = this.dameValorNodo("DESC",hijos.item(i).getChildNodes());

							// El segundo atributo del c?digo, si existe, es el tipo de error
							try {
								// <CODIGO ERRORIN="10" TIPOERROR="1"> Indicamos el tipo de validacion_ poner los dos atributos
								tipoErrores = hijos.item(i).getAttributes().item(1).getNodeValue().toString();
							} catch (Exception e2) {
								tipoErrores = "";
							}

							if (descripcion.length()>0&&codigo.length()>0){
								re = this.getError(codigo);
								// A description for a code that has no loaded error aborts the
								// rest of the file and makes loadAlias return false.
								if (re==null) throw new ExceptionMotor("No encuentro el error "+codigo);

								// The same description text is stored both as the message and as
								// the optional message.
								re.setMsg(descripcion);
								re.setMensajeOpcional(descripcion);
								if(tipoErrores.length()>0){
									re.setPropiedad("TIPO ERROR", tipoErrores);
								}
							}
						}
					}
				}
			}

			// Se eliminan las tablas relacionadas repetidas
			this.sanearRelacionadas(this.getConjuntoDeTiposRelacionada());

			if(resDescripcciones!=null) resDescripcciones.close();
			if(resErrores!=null) resErrores.close();
			if(resEntradasSalidas!=null) resEntradasSalidas.close();

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}
	public String getAlias(String ruta){
		try {
			// An unknown path, or a call after closing, gives the empty string rather than null.
			String cual = this.getConjuntoDeRuta2Alias().get(string2uppercase(ruta));
			if(cual!=null) return cual;
			else return "";
		} catch (Exception e) {
			return "";
		}
	}

	public String getRuta(String alias){
		try {
			String cual = this.getConjuntoDeAlias2Ruta().get(string2uppercase(alias));
			if(cual!=null) return cual;
			else return "";	
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Elimina las tablas relacionadas repetidas de cada registro.
	 *
	 */
	private boolean sanearRelacionadas(Map<String, RegRelacionada> rR){
		try {
			Set<?> laClaves = rR.keySet();
			Iterator<?> losElementos = laClaves.iterator();
			Object Clave;
			RegRelacionada rgA = null;
			List<String> losListados = null;
			List<String> lasCandidatas = null;
			while(losElementos.hasNext()){
				Clave = losElementos.next();
				rgA = rR.get(Clave.toString());
				losListados = rgA.getTablaRelacionada();
				if (losListados==null) continue;
				if (losListados.size()<=1) continue;
				// Hacemos el saneado de todo
				lasCandidatas = new ArrayList<String>();
				// Keeps the first occurrence of each name in its original order, for example
				// A,B,A,C becomes A,B,C.
				for (int i=0;i<losListados.size();i++){
					if(!lasCandidatas.contains(losListados.get(i))){
						lasCandidatas.add(losListados.get(i));
					}
				}
				// Solo se sustituye si hab?a repetidas.
				if(lasCandidatas.size()==losListados.size()) continue;
				rgA.setTablaRelacionada(lasCandidatas);
			}

			rgA = null;
			losListados = null;
			lasCandidatas = null;

			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}
	private String dameValorNodo(String tipoNodo, NodeList hijosDesc ){
		NodeList hijos = null;
		try {
			// Depth-first search that returns the first DESC element that has text. A DESC without
			// text is passed over and the search goes on.
			for (int i_Descripccion = 1; i_Descripccion < hijosDesc.getLength(); i_Descripccion = i_Descripccion + 2) {
				// Elemento DESC
				// Recursivo porque los hijos a veces tienen el DESC metido un nivel m?s
				if(hijosDesc.item(i_Descripccion).getNodeName().equalsIgnoreCase("DESC")){
					//para evitar que casque si no existe el nodo
					try {
						return string2uppercase(hijosDesc.item(i_Descripccion).getChildNodes().item(0).getNodeValue());
					} catch (Exception e2) {
						// nada
					}
				}else{ 
					 // Buscar el nodo que se llama DESC recursivo
					hijos = hijosDesc.item(i_Descripccion).getChildNodes();
					String hayValor = this.dameValorNodo(tipoNodo, hijos);
					if(hayValor.length()>0) return hayValor;
				}
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}
	
	
	
	
	
	private boolean loadExtraConfigFiles(InputStream resEntradasSalidas,InputStream resAlias,InputStream resErrores,InputStream resDescripcciones){
		try {
			DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance();
			factoria.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factoria.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder analizador = factoria.newDocumentBuilder();
			Document documento = null;
			NodeList hijos = null, hijos2 = null;

			RegEntrada rE = null;

			if(resEntradasSalidas!=null){
				resEntradasSalidas.reset();
				documento = analizador.parse(resEntradasSalidas);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposEntradas().clear();
					this.getConjuntoDeCamposDeTabla().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						rE = new RegEntrada();
						hijos2 = hijos.item(i).getChildNodes();
						if (hijos.item(i).getNodeName().equalsIgnoreCase(LITERAL_ENTRADAS)){
							for (int j = 1; j < hijos2.getLength(); j = j + 2) {
								rE.setPropiedad(hijos2.item(j).getNodeName(), estimarLoQueGuardar(hijos2.item(j).getNodeName(), hijos2.item(j).getChildNodes().item(0).getNodeValue()));
							}
							// El identificador de variable es siempre un nombre y no respeta las may?culas/min?culas
							rE.setPropiedad("IDVARIABLE", rE.getPropiedad("IDVARIABLE").toString().toUpperCase());
							// Se excluyen los identificadores ID e IDINF
							if (rE.getPropiedad("IDVARIABLE").toString().equalsIgnoreCase(LITERAL_ID)||rE.getPropiedad("IDVARIABLE").toString().equalsIgnoreCase(LITERAL_IDINF))
								continue;
							// I. Primera b?squeda
							this.getConjuntoDeTiposEntradas().put(rE.getPropiedad("IDVARIABLE").toString(),rE);
							// II. La segunda b?squeda es para los campos de las tablas y para que sirve para saber quien cargar en cada hijo
							List<String> lasVariables = this.getConjuntoDeCamposDeTabla().get(string2uppercase(rE.getPropiedad("idTabla").toString()));
							if(lasVariables == null) lasVariables = new ArrayList<String>();
							lasVariables.add(rE.getPropiedad("IDVARIABLE").toString());
							this.getConjuntoDeCamposDeTabla().put(string2uppercase(rE.getPropiedad("idTabla").toString()),lasVariables);

							lasVariables = null;
							rE = null;
						}
						else{ // tal vez alguna forma de error.
							continue;
						}
					}
				}
			}

			if(resAlias!=null){
				documento = analizador.parse(resAlias);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeAlias2Ruta().clear();
					this.getConjuntoDeRuta2Alias().clear();
					String ruta="";
					String cualAlias="";
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						hijos2 = hijos.item(i).getChildNodes();
						for (int j = 1; j < hijos2.getLength(); j = j + 2) {
							if(hijos2.item(j).getNodeName().equalsIgnoreCase("RUTA")){
								try {
									//para evitar que casque si no existe el nodo
									ruta = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase("ALIAS")){ 
								try {
									//para evitar que casque si no existe el nodo
									cualAlias = string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue());
								} catch (Exception e2) {
									//nada
								}
							}
						}

						this.getConjuntoDeAlias2Ruta().put(cualAlias,ruta);
						this.getConjuntoDeRuta2Alias().put(ruta,cualAlias);
					}
				}
			}
			if(resAlias!=null) resAlias.close();

			if(resErrores!=null){
				resErrores.reset();
				documento = analizador.parse(resErrores);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					this.getConjuntoDeTiposError().clear();
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						RegError rError = new RegError();
						hijos2 = hijos.item(i).getChildNodes();
						for (int j = 1; j < hijos2.getLength(); j = j + 2) {
							if(hijos2.item(j).getNodeName().equalsIgnoreCase(LITERAL_IDERROR)){
								try {
									//para evitar que casque si no existe el nodo
									rError.setIdError(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}else if(hijos2.item(j).getNodeName().equalsIgnoreCase(LITERAL_CAMPOERROR)){ 
								try {
									//para evitar que casque si no existe el nodo
									rError.setCampoError(string2uppercase(hijos2.item(j).getChildNodes().item(0).getNodeValue()));
								} catch (Exception e2) {
									//nada
								}
							}
						}
						this.getConjuntoDeTiposError().put(String.valueOf(rError.getIdError()),rError);
						rError = null;
					}
				}
			}

			if(resDescripcciones!=null){
				documento = analizador.parse(resDescripcciones);
				if (documento!=null){ // La lectura parece haber sido buena
					hijos = documento.getChildNodes().item(0).getChildNodes();
					RegError re = null;
					String codigo = "";
					String descripcion = "";
					String tipoErrores = "";
					for (int i = 1; i < hijos.getLength(); i = i + 2) {
						if(hijos.item(i).getNodeName().equalsIgnoreCase("CODIGO")==true) {
							codigo = hijos.item(i).getAttributes().item(0).getNodeValue().toString();
							descripcion = this.dameValorNodo("DESC",hijos.item(i).getChildNodes());

							// El segundo atributo del c?digo, si existe, es el tipo de error
							try {
								// <CODIGO ERRORIN="10" TIPOERROR="1"> Indicamos el tipo de validacion_ poner los dos atributos
								tipoErrores = hijos.item(i).getAttributes().item(1).getNodeValue().toString();
							} catch (Exception e2) {
								tipoErrores = "";
							}

							if (descripcion.length()>0&&codigo.length()>0){
								re = this.getError(codigo);
								if (re==null) throw new ExceptionMotor("No encuentro el error "+codigo);

								re.setMsg(descripcion);
								re.setMensajeOpcional(descripcion);
								if(tipoErrores.length()>0){
									re.setPropiedad("TIPO ERROR", tipoErrores);
								}
							}
						}
					}
				}
			}

			// Se eliminan las tablas relacionadas repetidas
			this.sanearRelacionadas(this.getConjuntoDeTiposRelacionada());

			if(resDescripcciones!=null) resDescripcciones.close();
			if(resErrores!=null) resErrores.close();
			if(resEntradasSalidas!=null) resEntradasSalidas.close();


			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}




	private boolean loadExtraConfigFiles(String arch_ent_sal, String archivoAlias, String arch_err, String archivoExtra){
		try {
			FileInputStream arch_ent_salFI = null, arch_errFI = null, archivoExtraFI = null, archivoAliasFI = null;

			if(arch_ent_sal.length()!=0) 	arch_ent_salFI = new FileInputStream(new File(arch_ent_sal));
			if(archivoAlias.length()!=0)		archivoAliasFI = new FileInputStream(new File(archivoAlias));
			if(archivoExtra.length()!=0)	archivoExtraFI = new FileInputStream(new File(archivoExtra));

			if(arch_err.length()!=0)		arch_errFI = new FileInputStream(new File(arch_err));

			return loadExtraConfigFiles(arch_ent_salFI, archivoAliasFI, arch_errFI,archivoExtraFI);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}
	
	protected void setConexionAbierta(boolean conexionAbierta) {
		this.conexionAbierta = conexionAbierta;
	}

	protected boolean isConexionAbierta() {
		return conexionAbierta;
	}

	protected void setConjuntoDeTiposEntradas(
			Map<String, RegEntrada> conjuntoDeTiposEntradas) {
		this.conjuntoDeTiposEntradas = conjuntoDeTiposEntradas;
	}

	protected void setConjuntoDeTiposError(
			Map<String, RegError> conjuntoDeTiposError) {
		this.conjuntoDeTiposError = conjuntoDeTiposError;
	}

	protected void setConjuntoDeTiposRegla(
			Map<String, RegRegla> conjuntoDeTiposRegla) {
		this.conjuntoDeTiposRegla = conjuntoDeTiposRegla;
	}

	protected void setConjuntoDePartidaConReglas(
			Map<String, List<String>> conjuntoDePartidaConReglas) {
		this.conjuntoDePartidaConReglas = conjuntoDePartidaConReglas;
	}

	protected void setConjuntoDeTiposRelacionada(
			Map<String, RegRelacionada> conjuntoDeTiposRelacionada) {
		this.conjuntoDeTiposRelacionada = conjuntoDeTiposRelacionada;
	}

	protected void setConjuntoDeTiposTabla(
			Map<String, RegTabla> conjuntoDeTiposTabla) {
		this.conjuntoDeTiposTabla = conjuntoDeTiposTabla;
	}

	protected void setConjuntoDeCamposDeTabla(
			Map<String, List<String>> conjuntoDeCamposDeTabla) {
		this.conjuntoDeCamposDeTabla = conjuntoDeCamposDeTabla;
	}

	protected void setConjuntoDeAlias2Ruta(
			Map<String, String> conjuntoDeAlias2Ruta) {
		this.conjuntoDeAlias2Ruta = conjuntoDeAlias2Ruta;
	}

	protected Map<String, String> getConjuntoDeAlias2Ruta() {
		return conjuntoDeAlias2Ruta;
	}

	protected void setConjuntoDeRuta2Alias(Map<String, String> conjuntoDeRuta2Alias) {
		this.conjuntoDeRuta2Alias = conjuntoDeRuta2Alias;
	}

	protected Map<String, String> getConjuntoDeRuta2Alias() {
		return conjuntoDeRuta2Alias;
	}

	protected void setIterador(Iterator<?> iterador) {
		this.iterador = iterador;
	}

	protected Iterator<?> getIterador() {
		return iterador;
	}

	protected void setColeccionActual(Collection<?> coleccionActual) {
		this.coleccionActual = coleccionActual;
	}

	protected Collection<?> getColeccionActual() {
		return coleccionActual;
	}

	protected void setNombreColeccionActual(String nombreColeccionActual) {
		this.nombreColeccionActual = nombreColeccionActual;
	}

	protected String getNombreColeccionActual() {
		return nombreColeccionActual;
	}

	protected void setGuardarEnMayusculas(boolean guardarEnMayusculas) {
		this.guardarEnMayusculas = guardarEnMayusculas;
	}

	protected boolean isGuardarEnMayusculas() {
		return guardarEnMayusculas;
	}
}
