/*
 * Validates an imported file against a rule engine, record by record, while subclasses supply the
 * traversal and the current line. reglasDeValidacion resets the error state, loads initialisations
 * and record rules from the translation manager, runs recorridoFicheroReglasValidacion, then fires
 * any record rules still pending and commits. registroNuevo settles pending record rules, checks
 * for duplicates, adds the record to the engine, applies initial values, feeds each formatted
 * field value into the engine and flushes. Record rules are deferred on a flat stack of (record,
 * flag, line) triples and fire when a record of the same or a parent type arrives. setPrvMotor,
 * and setArbolDelMotor for nested records, must be called before reglasDeValidacion.
 */
package com.selbezo.GestionFicheros.Importacion;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.GeneradorDinamicoClases;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosCampoValor;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosReglasTipoYPartidas;
import com.selbezo.tipos.TipoDatosTabla;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ComunReglasValidacion {

	/**
	 * The collaborators are looked up by name from the principal manager of gesFich. Any failure
	 * is only reported, so fields not yet set stay null. Both registration maps are created here,
	 * so the registration methods work before any validation run.
	 */
	public ComunReglasValidacion(GestorFicheros gesFich) {
		super();
		try {
			gp=gesFich.getGestorPrincipal();
			this.origenDatos = (IOrigenDatos) gp.getClass("ClaseOrigenDatos");
			this.gestorConfiguracion = (IGestorConfiguracion) gp.getClass("ClaseGestorConfiguracion");
			this.gestorFichero = gesFich;
			this.gestor = (GestorTraducciones) getGestorFichero().getGestorTraducciones();
			listaCamposTablaRegistrosAgregar = new HashMap<String, List<String>>();
			listaTablasConReglasRegistroAlInsert = new HashMap<String, String>();
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
	}
	
	/**
	 * Current line of the file being processed; it locates errors and warnings and is stored as
	 * the line of each pending triple.
	 */
	protected abstract String getLineaFichero();
    /**
     * Removes every table registered for record rules on insert; always returns true.
     */
    public boolean borrarlistaTablasConReglasRegistroAlInsert(){
	    getListaTablasConReglasRegistroAlInsert().clear();
	   	return true;
    }

    /**
     * Keys are upper-cased on insert, so the name matches case-insensitively; returns whether the
     * table was registered. A null name throws out of the method, since there is no try here.
     */
    public boolean borrarlistaTablasConReglasRegistroAlInsert(String nombreTabla){
	 	return getListaTablasConReglasRegistroAlInsert().remove(nombreTabla.toUpperCase()) != null;
    }

    /**
     * A registered table makes registroNuevo fire its record rules right after its fields are fed,
     * instead of waiting for the next record. Only the presence of the upper-cased key is checked,
     * not the stored value.
     */
    public boolean establecerlistaTablasConReglasRegistroAlInsert(String nombreTabla){
		try {
		 	getListaTablasConReglasRegistroAlInsert().put(nombreTabla.toUpperCase(),"");
		 	return true;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		   return false;
		}
	}
    
    public boolean borrarCamposDeTablaConPosibilidadDeAgregar(){
	    getListaCamposTablaRegistrosAgregar().clear();
	   	return true;
    }

    public boolean borrarCamposDeTablaConPosibilidadDeAgregar(String nombreTabla){
	 	return getListaCamposTablaRegistrosAgregar().remove(nombreTabla.toUpperCase()) != null;
    }

    /**
     * Declares the fields whose equal values make an incoming record a duplicate of one already in
     * the engine (see esUnCampoAgregadoNOResultSet). Stored names are upper-cased copies, so later
     * changes to listaCampos have no effect; a null list or element is caught and false returned.
     */
    public boolean establecerCamposDeTablaConPosibilidadDeAgregar(String nombreTabla, List<String> listaCampos){
		try {
			List<String> aux = new ArrayList<String>();
			int i;
			for (i=0; i < listaCampos.size(); i++){
				aux.add(listaCampos.get(i).toString().toUpperCase());
			}
		 	getListaCamposTablaRegistrosAgregar().put(nombreTabla.toUpperCase(), aux);
		 	return true;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		   return false;
		}
	}
    
    public Map<String, List<Long>> getRegistrosAgregados(){
    	return getConjuntoDeRegistrosAgregados();
    }
    
    /**
     * Makes the next reglasDeValidacion set the engine discriminant to "T" for the run; the
     * previous discriminant is restored when the run ends.
     */
    public void establecerDiscriminanteParaReglasDeTotales(){
    	setSaltarReglasdeTotales(true);
    	return;
	}
    
    public void desestablecerDiscriminanteParaReglasDeTotales(){
    	setSaltarReglasdeTotales(false);
    	return;
	}

    /**
     * Message of the exception used to abort a run silently: reglasDeValidacion compares each
     * caught exception's toString() with it, and when they are equal it skips its own rollback and
     * error display.
     */
    private static final String LITERAL_CORTAR_EJECUCION="CORTAR EJECUCION SIN MAS";
    
    //VBLES GLOBALES
    private String coletillaWarning = "";
    /**
     * Current value in the TRANSRV retry loop; it becomes null once the transformation list is
     * exhausted.
     */
    private String transf = "";
    private IMotorGestionFicheros prvMotor = null;
    /**
     * Engine ids of each record added, keyed by upper-cased table name; recreated empty by each
     * reglasDeValidacion and exposed through getRegistrosAgregados.
     */
    private Map<String, List<Long>> conjuntoDeRegistrosAgregados = null;
    private List<TipoDatosReglasTipoYPartidas> reglasRegistro = null;
    /**
     * Rule names of the record last looked up by hacerSaltaReglasDeRegistro, paired with
     * cacheNombreUltimaReglaRegistro, so repeated firing for the same record skips the linear
     * search.
     */
    private List<String> cacheReglasRegistro = null;
    private String cacheNombreUltimaReglaRegistro="";
    private NodoArbol arbolDelMotor = null;
    private boolean saltarReglasdeTotales = false;
	/**
	 * Per upper-cased table, the upper-cased field names compared in duplicate detection.
	 */
	private Map<String, List<String>> listaCamposTablaRegistrosAgregar = null;
	private Map<String, String> listaTablasConReglasRegistroAlInsert = null;
	/**
	 * Stack of pending record rules stored flat as triples of record name, flag and file line,
	 * with the top triple in the last three slots. Flag "1" means the rules still have to fire;
	 * capturaErroresMotor sets it to "0" after a field error, which suppresses them.
	 */
	private List<String> listaTablasParaRegRegistro= null;
	private GestorFicheros gestorFichero=null;
	/**
	 * Set once the error count reaches the file manager's limit; reset at the start of each
	 * reglasDeValidacion.
	 */
	private boolean superoNumeroMaximoErrores = false;
	/**
	 * Cleared by capturaErroresMotor on the first message reported as an error; reglasDeValidacion
	 * returns it.
	 */
	private boolean correcto = true;
	private GestorTraducciones gestor = null;
	private int estadoAnteriorMotor = 0;
	private int tiposReglaDispararAnterior = 0;
	private String discriminanteAnterior = "";
	/**
	 * Holds the record table and its states table while registroNuevo processes a record.
	 */
	private List<String> tablasFlush = null;
	/**
	 * Per table, a flat list of field name/value pairs that ejecutarInicializaciones applies after
	 * a record is added.
	 */
	private Map<String, List<String>> inicializaciones = null;
	private NodoArbol nodoTemporal = null;
	private GestorPrincipal gp = null;
	private IOrigenDatos origenDatos = null;
	private IGestorConfiguracion gestorConfiguracion = null;
	/**
	 * Reflection cache for FUNCION types: the key is the upper-cased class name, a comma and the
	 * method name; the value is [target object, Method].
	 */
	private Map<String, List<Object>> cacheClasesParaFunciones = null;
	
	/**
	 * Fires every rule listed for nombreRegistro in reglasRegistro, each checked twice: first with
	 * search type 8, whose messages go in as warnings (soloAvisoLibre), then with type 3, whose
	 * messages count as errors at the line stored on the stack top. Returns false as soon as
	 * capturaErroresMotor reports the error limit. The engine's search type is restored in finally
	 * however the call ends.
	 */
	protected boolean hacerSaltaReglasDeRegistro(String nombreRegistro){
		
       int tipoReglaBusqueda = getPrvMotor().getTipoReglaBusqueda();
		try {
	  	   	int i = 0;
		  	int j = 0;
			if (getReglasRegistro() != null) {
				// The list is rebuilt only when the record name changes; a name with no matching
				// entry leaves an empty list, so nothing fires.
				if (!getCacheNombreUltimaReglaRegistro().equalsIgnoreCase(nombreRegistro)) {
				   setCacheNombreUltimaReglaRegistro(nombreRegistro);
				   setCacheReglasRegistro(null);
				   setCacheReglasRegistro(new ArrayList<String>());
				   i=0;				
				   while (i<getReglasRegistro().size()){
					   if (((TipoDatosReglasTipoYPartidas) getReglasRegistro().get(i)).getNombreRegistro().equalsIgnoreCase(nombreRegistro)){
						   setCacheReglasRegistro(((TipoDatosReglasTipoYPartidas) getReglasRegistro().get(i)).getPartidas());
						   break;
					   }
					   i++;
				   }
				}
				i = 0;
				while (i < getCacheReglasRegistro().size()){
					j=0;
					while (j < 2){
						if (j==0){
						   getPrvMotor().setTipoReglaBusqueda(8);
						}
						else{
							getPrvMotor().setTipoReglaBusqueda(3);
						}
						getPrvMotor().chequear(((String) getCacheReglasRegistro().get(i)).toString(),false);
						if (!capturaErroresMotor(getPrvMotor().getListaErroresEnReglas(),"Regla de Registro",j==0,true)) return false;
						j++;
					}
					i++;
				}
			}
			return true;
		}

        catch (Exception e) {
           FuncionesUtiles.muestraError(e);
           return false;
		}
        finally {
           getPrvMotor().setTipoReglaBusqueda(tipoReglaBusqueda);
		}
	}

	/**
	 * Pops the top triple; on an empty stack the exception is reported and false returned.
	 */
	protected boolean borraUltimaReglaDeRegistroPendiente(){
		try {
			getListaTablasParaRegRegistro().remove(getListaTablasParaRegRegistro().size()-1);
			getListaTablasParaRegRegistro().remove(getListaTablasParaRegRegistro().size()-1);
			getListaTablasParaRegRegistro().remove(getListaTablasParaRegRegistro().size()-1);
			return true;
		}
		catch (Exception e) {
		   FuncionesUtiles.muestraError(e);
		   return false;
		}
	}

	/**
	 * Unwinds the stack from the top: it fires each triple whose flag is "1" and pops it, until it
	 * has fired the triple whose record equals tablaDesde, which stays on top. An empty tablaDesde
	 * fires and pops everything. A firing that hits the error limit returns false and leaves the
	 * rest in place. Example: [CAB,1,3, LIN,1,7] with tablaDesde CAB fires LIN, pops it, fires CAB
	 * and stops with [CAB,1,3].
	 */
	protected boolean vaciarPilaReglasRegistro(String tablaDesde){
		try {
			boolean secomplete = false;
			if (getListaTablasParaRegRegistro()!=null) {
				while (getListaTablasParaRegRegistro().size() > 0) {
					if (tablaDesde.length() > 0 && tablaDesde.equalsIgnoreCase(((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 3)).toString()))
						secomplete = true;
					if (((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 2)).toString().equalsIgnoreCase("1") && !hacerSaltaReglasDeRegistro(((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 3)).toString()))
						return false;
					// Returning before the pop keeps the tablaDesde triple for the caller to
					// reuse.
					if (secomplete)
						return true;
					borraUltimaReglaDeRegistroPendiente();
				}
				return true;
			}
			return true;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}
	
	protected boolean vaciarPilaReglasRegistro(){
		try {
			return vaciarPilaReglasRegistro("");
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	/**
	 * Settles pending rules before a record of type regUltimoTratado is added. If the top has the
	 * same type, the previous record is complete: its rules fire and the top is reused. If the
	 * top's record is a child of the new type in the engine tree, vaciarPilaReglasRegistro fires
	 * the children and the previous parent, and that parent's triple is reused. Otherwise a new
	 * triple is pushed. In every accepted case the top ends with flag "1" and lineaAcarrear.
	 */
	protected boolean estimarSiSeHacenSaltarReglasDeRegistro(String regUltimoTratado, String lineaAcarrear){
		try {
			if (getListaTablasParaRegRegistro().size() == 0) {
				getListaTablasParaRegRegistro().add(regUltimoTratado);
			  	getListaTablasParaRegRegistro().add("1");
			  	getListaTablasParaRegRegistro().add(String.valueOf(lineaAcarrear));
			}
			else {
				if (((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 3)).toString().equalsIgnoreCase(regUltimoTratado)) {
					if (((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 2)).toString().equalsIgnoreCase("1") && !hacerSaltaReglasDeRegistro(regUltimoTratado))
						return false;
					getListaTablasParaRegRegistro().set(getListaTablasParaRegRegistro().size() - 2, "1");
					getListaTablasParaRegRegistro().set(getListaTablasParaRegRegistro().size() - 1, String.valueOf(lineaAcarrear));
				}
				else {
					// Needs the tree from setArbolDelMotor; buscaHijo finds the node of the top
					// record so its parent can be compared with the incoming type.
					setNodoTemporal(getArbolDelMotor().buscaHijo(((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 3)).toString()));
					if (getNodoTemporal().getParent() != null && getNodoTemporal().getParent().getNombreNodo().equalsIgnoreCase(regUltimoTratado)) {
						if (vaciarPilaReglasRegistro(regUltimoTratado)) {
							getListaTablasParaRegRegistro().set(getListaTablasParaRegRegistro().size() - 2, "1");
						  	getListaTablasParaRegRegistro().set(getListaTablasParaRegRegistro().size() - 1, String.valueOf(lineaAcarrear));
						}
						else
							return false;
					}
					else {
						getListaTablasParaRegRegistro().add(regUltimoTratado);
					  	getListaTablasParaRegRegistro().add("1");
					  	getListaTablasParaRegRegistro().add(String.valueOf(lineaAcarrear));
					}
				}
			}
			return true;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		   return false;
		}
	}
	
	
	/**
	 * Entry point of a validation run; returns whether no message was reported as an error and the
	 * pending record rules were settled.
	 */
	public boolean reglasDeValidacion(){

		// Saved outside the try so the finally block can restore them however the run ends.
		setTiposReglaDispararAnterior(getPrvMotor().getTipoReglaBusqueda());
		setDiscriminanteAnterior(getPrvMotor().getDiscriminante());
	 	try {
			getGestorFichero().setFueCancelado(false);
			setSuperoNumeroMaximoErrores(false);
			getGestorFichero().errClear();
			if (getGestor() == null) {
				throw new com.selbezo.Utilidades.ExceptionMotor("No dispongo de gestor de traducciones, llame primero a establecerGestor");
			}
			// Per-run state: an empty pending stack, initialisations (an empty map when the
			// translation manager has none), an empty flush list, the record rules and a new map
			// of added ids.
			setListaTablasParaRegRegistro(null);
			setListaTablasParaRegRegistro(new ArrayList<String>());
		    setInicializaciones(getGestor().getCamposInicializacionTablas());
		    if (getInicializaciones()==null) setInicializaciones(new HashMap<String, List<String>>());
		    setTablasFlush(new ArrayList<String>());
		    setReglasRegistro(getGestor().getReglasRegistro());
		    setConjuntoDeRegistrosAgregados(new HashMap<String, List<Long>>());
			getPrvMotor().setTipoReglaBusqueda(0);//Ejecuto todo pero no valido las de tipo registro
			if (isSaltarReglasdeTotales()) {
			   getPrvMotor().setDiscriminante("T");//La variable de usuario DISCRIMINANTE vale T para saltar las reglas de totales si el llamador no las quiere
			}
            recorridoFicheroReglasValidacion();
			getTablasFlush().clear();
			// Fires the rules of records still pending when the traversal ended; hitting the error
			// limit here rolls back the whole import.
			if (!vaciarPilaReglasRegistro()) {
				getOrigenDatos().rollBack(true);
				return false;
			}
			getPrvMotor().commitDataBase();//Para que se vuelquen aquí los registros conexos
			return isCorrecto();
		}

		catch(Exception e) {
			//Lo usaremos para cortar y que no salga mensaje de error
		    if (!e.toString().equalsIgnoreCase(getCortarejecucionsinmas())) {
				// Any other exception rolls back the data source and clears the imported records
				// and totals before the exception is shown.
				getPrvMotor().setDiscriminante(getDiscriminanteAnterior());
		    	getOrigenDatos().rollBack(true);
		    	getGestorFichero().clearRegistrosImportados();
		    	getGestorFichero().clearTotales();
		    	FuncionesUtiles.muestraError(e);
		    }
		    return false;
		}

		finally {
			// Runs on every exit, the silent abort included, so the engine leaves with the search
			// type and discriminant it had on entry.
			getPrvMotor().setDiscriminante(getDiscriminanteAnterior());
			getPrvMotor().setTipoReglaBusqueda(getTiposReglaDispararAnterior());
			if (getListaTablasParaRegRegistro()!=null) getListaTablasParaRegRegistro().clear();
		}
	}

	private void setTiposReglaDispararAnterior(int tiposReglaDispararAnterior) {
		this.tiposReglaDispararAnterior = tiposReglaDispararAnterior;
	}

	private int getTiposReglaDispararAnterior() {
		return tiposReglaDispararAnterior;
	}

	/**
	 * Drops everything from the first "(" when the name ends in ")", so "IMPORTE(2)" updates
	 * partida "IMPORTE". Callers treat the engine's boolean as acceptance of the value.
	 */
	protected boolean partidaModificada(String nombrePartida, String valor) {
		String nombrePartidaContrasufijo = nombrePartida;
		if (nombrePartidaContrasufijo.endsWith(")")) {
		   nombrePartidaContrasufijo = nombrePartidaContrasufijo.substring(0,nombrePartidaContrasufijo.indexOf('('));
		}
		return getPrvMotor().partidaModificada(nombrePartidaContrasufijo, valor);
	}

	/**
	 * Same suffix stripping as partidaModificada, but the value goes to the engine's
	 * establecerPartida.
	 */
	protected boolean establecerPartida(String nombrePartida, String valor) {
		String nombrePartidaContrasufijo = nombrePartida;
		if (nombrePartidaContrasufijo.endsWith(")")) {
		   nombrePartidaContrasufijo = nombrePartida.substring(0, nombrePartida.indexOf('('));
		}
		return getPrvMotor().establecerPartida(nombrePartidaContrasufijo, valor);
	}

	protected void setPrvMotor(IMotorGestionFicheros prvMotor) {
		this.prvMotor = prvMotor;
	}

	protected IMotorGestionFicheros getPrvMotor() {
		return prvMotor;
	}

	/**
	 * Applies the initial values of tabla, read as name/value pairs at i and i+1, with tabla used
	 * exactly as given, not upper-cased. For result-set tables each pair goes through the bridge
	 * class, and a failure is only reported before moving on. Otherwise each pair is fed to the
	 * engine, and errors reaching the limit roll back and return false. A table with no list
	 * returns true.
	 */
	protected boolean ejecutarInicializaciones(String tabla, boolean esUnaTablaResultSet) {
		 Object campo = null;
		 int i;
		 try {
		   new java.util.ArrayList<String>();
		   Object lc = null;
		   List<String> inic = (List<String>) getInicializaciones().get(tabla);
	       if (inic != null) {
	   	     i=0;
			 while (i <inic.size()){
		  	   if (esUnaTablaResultSet){
		  		   try {
		    	      ((IPuenteOperacionesConDatos)getPrvMotor().getGestorPrincipal().getClass("ClasePuenteOperacionesConDatos")).establecerPartida(((String) inic.get(i)).toString().toUpperCase(), ((String) inic.get(i + 1)).toString());
		  		   }
		  		   catch (Exception e) {
		  			   FuncionesUtiles.muestraError(new ExceptionMotor("No se pudo establecer la partida " + ((String) inic.get(i)).toString().toUpperCase()));
		  		   }
		       }
			   else{
					partidaModificada(((String) inic.get(i)).toUpperCase(),(String) inic.get(i+1));
					// Messages are labelled with the field name and go in as field errors, so a
					// rejected initial value can also clear the current record's pending-rule
					// flag.
					if (!capturaErroresMotor(getPrvMotor().getListaErroresEnReglas(), ((String) inic.get(i)).toUpperCase(), false, false)) {
						getOrigenDatos().rollBack(true);
						return false;
					}
				}
				i+= 2;
			 }
		  }
		  return true;
		}
        catch (Exception e) {
           FuncionesUtiles.muestraError(e);
           return false;
		}
        finally {
    	     Object lineaFichero = null;
		}
	}

	/**
	 * Delegates to the non-result-set duplicate check.
	 */
	protected boolean esUnCampoAgregado(String tabla, List<TipoDatosCampoValor> campos, TipoDatosTabla tablaPadre1) throws ExceptionMotor {
		return esUnCampoAgregadoNOResultSet(tabla,campos,tablaPadre1);
 	}

	/**
	 * Returns true when the incoming record must not be added. Declared key fields that are all
	 * present in campos trigger a scan of the engine's records, comparing each key as text,
	 * case-insensitively. The first full match ends the scan and adds the WARNINGAGREGADO warning
	 * when the table defines it. A WARNINGREGISTROUNICO property also makes any record after the
	 * first a duplicate. Either warning throws the silent-abort exception once the limit is
	 * reached. Example: key [CODIGO], incoming "a1", stored "A1" gives true.
	 */
	protected boolean esUnCampoAgregadoNOResultSet(String tabla, List<TipoDatosCampoValor> campos, TipoDatosTabla tablaPadre1) throws ExceptionMotor {
		/*
		 	Se comprueba si el registro nuevo coincide, por igualdad de los campos especificados para la tabla, con alguno
		 	de los registros existentes; si es asi y la tabla dispone de WARNINGAGREGADO se emite ese WARNING.
		 	Si la tabla dispone de WARNINGREGISTROUNICO y ya tiene registros, se emite ese WARNING.
		 	En ambos casos se devuelve true.
		*/
		boolean retorno = false;
		int i;
		i = 0;
		Object propiedadWarningAgregado = null;
		List<String> camposPK = (List<String>) getListaCamposTablaRegistrosAgregar().get(tabla.toUpperCase());
		if (camposPK != null) {
			// An empty key list skips the scan.
			if (camposPK.size()>0){
			   i=0;

			   // retorno ends true only when every key field appears in campos.
			   while (i < camposPK.size()){
				   if (TipoDatosCampoValor.indiceListaContieneCampo(campos, ((String) camposPK.get(i)).toString())==-1) {
					   retorno=false;
					   break;
				   }
				   retorno = true;
				   i++;
			   }
			   if (retorno){
				   long r = getPrvMotor().moveFirst(tabla);
				   Object id = null;
				   retorno = false;
				   long r2 = 0;
				   // r starts from moveFirst and r2 from 0; the loop runs while moveNext keeps
				   // returning a new value. A moveFirst result of 0 skips the scan, and the scan
				   // ends when the cursor stops advancing. moveFirst uses tabla and moveNext uses
				   // tablaPadre1's name; registroNuevo passes the same table for both.
				   while (r!=r2){
				   	  	 Map<String, TablaMotorEntrada> mapa = getPrvMotor().obtenerRegistroDatosTabla(tabla);
					   	 i = 0;
					   	 while (i < camposPK.size()) {
						   	   retorno = FuncionesUtiles.object2String(mapa.get(((String) camposPK.get(i)).toString()).getValor()).equalsIgnoreCase(FuncionesUtiles.object2String(campos.get(TipoDatosCampoValor.indiceListaContieneCampo(campos, ((String) camposPK.get(i)).toString())).getValor()));
						   	   if (!retorno) break;
					   	 	i++;
					   	 }
					   	 if (retorno) {
					   		propiedadWarningAgregado = tablaPadre1.getPropiedadesTabla().get("WARNINGAGREGADO");
					   		if (propiedadWarningAgregado != null) {
								RegError error = new RegError();
								error.setPropiedad("NUM ERROR", propiedadWarningAgregado.toString());
								getGestorFichero().addWarning(String.valueOf(getLineaFichero()), error);
								propiedadWarningAgregado = null;
								if (getGestorFichero().errCount() >= getGestorFichero().getMaxErrores()) {
									setSuperoNumeroMaximoErrores(true);
									throw new com.selbezo.Utilidades.ExceptionMotor(getCortarejecucionsinmas());
								}
					   		}
					   		break;
					   	}
					   	r2 = r;
					   	r = getPrvMotor().moveNext(tablaPadre1.getNombreTabla());
				   }
			   }
			}
		}
		// Checked whatever the key scan found, so both warnings can be added for one record.
		String msgw = FuncionesUtiles.object2String(tablaPadre1.getPropiedadesTabla().get("WARNINGREGISTROUNICO"));
		if (!msgw.equalsIgnoreCase("")) {
			 if (getPrvMotor().recordCount(tablaPadre1.getNombreTabla().toUpperCase())>0){
				retorno = true;
				msgw = ((String) tablaPadre1.getPropiedadesTabla().get("WARNINGREGISTROUNICO")).toString();
				if (msgw != null) {
					RegError error = new RegError();
					error.setPropiedad("NUM ERROR",msgw);
					getGestorFichero().addWarning(String.valueOf(getLineaFichero()), error);
					error = null;
					if (getGestorFichero().errCount() >= getGestorFichero().getMaxErrores()) {
					   setSuperoNumeroMaximoErrores(true);
						throw new com.selbezo.Utilidades.ExceptionMotor(getCortarejecucionsinmas());
					}
			     }
			 }
		}
		return retorno;
	}

	/**
	 * Chooses the warning suffix for a field the engine still rejects. It returns "1" when the
	 * file manager has a transformations class and the engine's current value differs from the
	 * entry's initial value. Values compare as text (ignoring case) for CADENA and LOGICO, as
	 * integers for ENTERO, and as doubles for DOBLE and BIGDECIMAL. Otherwise colete comes back
	 * unchanged. Example: ENTERO with value "5" and initial "0" gives "1". An unknown entry throws
	 * ExceptionMotor, and non-numeric text makes valueOf throw NumberFormatException.
	 */
	protected String examinarCasoEspecialValoresAutomaticos(String colete, String nombreCampo) throws ExceptionMotor {
		String retorno = colete;
		RegEntrada campo = getGestorConfiguracion().getEntrada(nombreCampo);
		if (campo == null) throw new ExceptionMotor("No encuentro Entrada : " + nombreCampo);
		   if (campo.getTipoDato().equalsIgnoreCase("CADENA") || campo.getTipoDato().equalsIgnoreCase("LOGICO")) {
				  if (!getPrvMotor().obtenerPartidaString(nombreCampo).equalsIgnoreCase(campo.getValorInicial())) {
					  if (getGestorFichero().getClaseTransformaciones() != null) retorno = "1";
				  }
			   }
			   else if (campo.getTipoDato().equalsIgnoreCase("ENTERO")) {
				   if (Integer.valueOf(getPrvMotor().obtenerPartidaString(nombreCampo)).intValue() != Integer.valueOf(campo.getValorInicial()).intValue()) {
					   if (getGestorFichero().getClaseTransformaciones() != null) retorno = "1";
			     }
			   }
			   else if (campo.getTipoDato().equalsIgnoreCase("DOBLE") || campo.getTipoDato().equalsIgnoreCase("BIGDECIMAL")) {
				   if (Double.valueOf(getPrvMotor().obtenerPartidaString(nombreCampo)).compareTo(Double.valueOf(campo.getValorInicial()))!=0) {
					   if (getGestorFichero().getClaseTransformaciones() != null) retorno = "1";
				   }
			    }
                else {
				   if (campo.getTipoDato().equalsIgnoreCase("LOGICO")) {
					   if (Boolean.valueOf(getPrvMotor().obtenerPartidaString(nombreCampo)).booleanValue() != Boolean.valueOf(campo.getValorInicial()).booleanValue()) {
						   if (getGestorFichero().getClaseTransformaciones() != null) retorno = "1";
			     	   }
				   }
			   }
		return retorno;
	}

	/**
	 * Orders field definitions so that a field whose RVANTESQUE names another field sits before
	 * it. It works on a clone and scans from the start. The first field found at or after its
	 * target is moved to the target's position, and the scan restarts until a pass moves nothing.
	 * A target not in the list, or any other exception, is reported and the input is returned
	 * unsorted. Example: [A, B, C] where C names A becomes [C, A, B].
	 */
	private List<TipoDatosCampos> ordenaCamposTransXXXSegunDependencias(List <TipoDatosCampos> CamposPropios) {
		Object elemento = null;
		try {
            elemento = ((ArrayList<TipoDatosCampos>) CamposPropios).clone();
			boolean cambio = true;
			int i=0;
			boolean encontrado = false;
			String s="";
			while (cambio){
				cambio = false;
				i = 0;
				while (i < ((List<TipoDatosCampos>) elemento).size()) {
					if (((List<TipoDatosCampos>) elemento).get(i).getNombreCampo().length() > 0) {
						try {
							s = ((String) ((List<TipoDatosCampos>) elemento).get(i).getPropiedadesCampos().get("RVANTESQUE")).toString();
						}
						catch (Exception e) {
							s = "";
						}
						// A field already directly followed by its target is skipped; a field
						// earlier than its target but not adjacent stays where it is.
						if (s.length() > 0 && (i == ((List<TipoDatosCampos>) elemento).size() - 1 || !((List<TipoDatosCampos>) elemento).get(i + 1).getNombreCampo().equalsIgnoreCase(s))) {
						    encontrado = false;
							int k = 0;
							while (k < ((List<TipoDatosCampos>) elemento).size()) {
								encontrado = false;
								if (((List<TipoDatosCampos>) elemento).get(k).getNombreCampo().equalsIgnoreCase(s)) {
									encontrado=true;
						  			if (i >= k) {
						  				cambio = true;
									  	((List<TipoDatosCampos>) elemento).add(k, ((List<TipoDatosCampos>) elemento).get(i));//Lo inserto antes de
									  	((List<TipoDatosCampos>) elemento).remove(i+1);
									  	break;
								   }
								   break;
								}
							   k++;
							}
							if (!encontrado){
						       throw new com.selbezo.Utilidades.ExceptionMotor("No encuentro entrada " + s);
							}
						}
			  		}
					if (cambio) break;
					i++;
				}

			}
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e,"Imposible ordenar campos (RVAntesQue) : " + e.toString());
			elemento = CamposPropios;
		}
		return (List<TipoDatosCampos>) elemento;
	}

	
	/**
	 * Feeds incoming values into the engine in the dependency order of the field definitions of
	 * tabla and tablaPadre1. Each definition takes only the first incoming field with its name.
	 * Incoming fields without a definition, with an empty name, or marked NOIMPORTAR are not fed.
	 * Returns true, or rolls back and throws the silent-abort exception when errors reach the
	 * limit.
	 */
	protected boolean hacerSaltarLasReglasAlAnniadirRegistroNuevo(TipoDatosTabla tabla, TipoDatosTabla tablaPadre1, List<TipoDatosCampoValor> campos) throws ExceptionMotor {
		int k = 0;
    	int j = 0;
		Object nomCampoProc = null;
		List<RegError> msgsErrorMotor = new ArrayList<RegError>();
		//Se concatenan los campos de ambas tablas y se ordenan segun las dependencias RVANTESQUE
		List<TipoDatosCampos> aux = null;
		try {
    		aux = tablaPadre1.getCampos();
		}
		catch (Exception e) {
		   aux = null;
		}
		aux = ordenaCamposTransXXXSegunDependencias(FuncionesUtiles.concatenaArrayList(tabla.getCampos(), aux));
	    k = 0;
		while (k < aux.size()){
			j = 0;
			while (j < campos.size()){
				if (!campos.get(j).getNombreCampo().equalsIgnoreCase(aux.get(k).getNombreCampo())){
					j++;
					continue;
				}
				Map<String, String> propiedades = aux.get(k).getPropiedadesCampos();
				if (campos.get(j).getNombreCampo().length() != 0 && propiedades.get("NOIMPORTAR") == null) {
						setColetillaWarning("");
						setTransf("");
						msgsErrorMotor.clear();
						// BIGDECIMAL entries go through formateaValorBigDecimal, which has no
						// CONV_FECHA case.
						if (getGestorConfiguracion().getEntrada(campos.get(j).getNombreCampo()).getTipoDato().equalsIgnoreCase("BIGDECIMAL"))
						   partidaModificada(campos.get(j).getNombreCampo(), formateaValorBigDecimal(campos.get(j).getValor(), propiedades));
						else
						   partidaModificada(campos.get(j).getNombreCampo(), formateaValor(campos.get(j).getValor(), propiedades));
						msgsErrorMotor = getPrvMotor().getListaErroresEnReglas();
						if (msgsErrorMotor.size() > 0) { //Ha dado error la entrada y existe RV en la descripción del campo de TRANSRV?
						   if (getTransf().length() == 0) {
						       if (propiedades.get("TRANSRV") != null) {
						       	  setTransf(((String) propiedades.get("TRANSRV")).toString());
								}
							}
							// TRANSRV alternatives for the raw value are tried in order. The first
							// one the engine accepts replaces the field's value in campos, and its
							// file-manager suffix later turns the remaining messages into
							// warnings. If none is accepted, the suffix is empty and the last
							// attempt's errors stand.
							if (getTransf().length() > 0) {
								getGestorFichero().transfCargaTransformaciones(campos.get(j).getValor(), getTransf());
								while (setTransf(getGestorFichero().transfDameSiguienteTransformacion())!=null) {
									if (partidaModificada(campos.get(j).getNombreCampo(), formateaValor(getTransf(), propiedades))) {
										msgsErrorMotor = getPrvMotor().getListaErroresEnReglas();
										setColetillaWarning(getGestorFichero().transfDameColetilla());
										campos.get(j).setValor(getTransf());
										break;
									}
									else {
										msgsErrorMotor = getPrvMotor().getListaErroresEnReglas();
										setColetillaWarning("");
									}
								}
							}
				        }
						if (msgsErrorMotor.size() > 0) { //Todavía hay algún error?
						   setColetillaWarning(examinarCasoEspecialValoresAutomaticos(getColetillaWarning(), campos.get(j).getNombreCampo()));
						}
						// Every fed field needs a LITERAL property to label its messages; without
						// one the toString call throws out of this method.
						if (!capturaErroresMotor(msgsErrorMotor, ((String) propiedades.get("LITERAL")).toString(), false, false)) {
							getOrigenDatos().rollBack(true);
							throw new com.selbezo.Utilidades.ExceptionMotor(getCortarejecucionsinmas());
						}
				}
				break;
			}
			k++;
		}
		k = 0;
		j = 0;
		nomCampoProc = null;
		aux = null;

		return true;
	}
	
	
	/**
	 * Variant that feeds stored values. oldData and nombresOldData are parallel lists, properties
	 * come from the translation manager by name, and the "(" suffix is stripped with split. Values
	 * always go through formateaValor. There is no TRANSRV retry and no suffix logic, so every
	 * engine message counts as an error.
	 */
	protected boolean hacerSaltarLasReglasAlAnniadirRegistroNuevo(TipoDatosTabla tabla,TipoDatosTabla tablaPadre1,List<String>oldData, List<String> nombresOldData) throws ExceptionMotor {
	    int k = 0;
		Object nomCampoProc = null;
		List <RegError> msgsErrorMotor = new ArrayList<RegError>();
		//Se concatenan los campos de ambas tablas y se ordenan segun las dependencias RVANTESQUE
		List<TipoDatosCampos> camposDefinicionXMLTablaPadre = null;
		try {
			camposDefinicionXMLTablaPadre = tablaPadre1.getCampos();
		}
		catch (Exception e){
			camposDefinicionXMLTablaPadre = null;
		}
		List<TipoDatosCampos> camposOrdenados = ordenaCamposTransXXXSegunDependencias(FuncionesUtiles.concatenaArrayList(tabla.getCampos(),camposDefinicionXMLTablaPadre));
		k = 0;
		while (k < camposOrdenados.size()){
			int j = 0;
			while (j < nombresOldData.size()){
				 if (!((String) nombresOldData.get(j)).equalsIgnoreCase(((TipoDatosCampos) camposOrdenados.get(k)).getNombreCampo())){
					j++;
					continue;
				}
				Map<String, String> propiedades = getGestor().getCampo(nombresOldData.get(j));
				if (nombresOldData.get(j).length() != 0 && propiedades.get("NOIMPORTAR") == null) {
						setColetillaWarning("");
						setTransf("");
						msgsErrorMotor.clear();
						partidaModificada(StringUtility.split(nombresOldData.get(j),"(")[0], formateaValor(oldData.get(j),propiedades));
						msgsErrorMotor = getPrvMotor().getListaErroresEnReglas();
						if (!capturaErroresMotor(msgsErrorMotor, ((String) propiedades.get("LITERAL")).toString(),false,false)){
						   getOrigenDatos().rollBack(true);
						   throw new com.selbezo.Utilidades.ExceptionMotor(getCortarejecucionsinmas());
						}
				}
				break;
			}
			k++;
		}
		k = 0;
		nomCampoProc = null;
		camposOrdenados = null;
		return true;
	}

	protected long anniadirElRegistroAlMotor(String regUltimoTratado) throws ExceptionMotor{
		return getPrvMotor().anniadirRegistro(regUltimoTratado);
	}
	
	/**
	 * Adds one record of tabla built from campos; an empty campos adds nothing and returns true.
	 * Order matters: pending record rules are settled first, and the duplicate check may then end
	 * the call with true without adding. Otherwise the engine row is created, its id stored,
	 * initial values applied and the fields fed. Tables registered with
	 * establecerlistaTablasConReglasRegistroAlInsert fire their record rules at once and drop
	 * their triple. The engine's flush result is returned.
	 */
	protected boolean registroNuevo(TipoDatosTabla tabla, TipoDatosTabla tablaPadre1, List<TipoDatosCampoValor> campos) throws ExceptionMotor{
		
	    if (campos.size()==0) return true;
	    long registroAInsertado = 0L;
	    Object tablaInstancia = null;
		String regUltimoTratado = tabla.getNombreTabla();

		if (getGestorConfiguracion().getTabla(regUltimoTratado) == null){
		   throw new com.selbezo.Utilidades.ExceptionMotor("No encuentro tabla : " + regUltimoTratado);
		}
		getTablasFlush().clear();
		//Como se va a agregar registro, se hacen saltar las reglas de registro
		if (!estimarSiSeHacenSaltarReglasDeRegistro(regUltimoTratado, getLineaFichero())) {
		   getOrigenDatos().rollBack(true);
		   throw new com.selbezo.Utilidades.ExceptionMotor(getCortarejecucionsinmas());
		}                                         
		// tablasFlush holds the record table and its states table for this record.
		getTablasFlush().clear();
		getTablasFlush().add(regUltimoTratado);
		getTablasFlush().add(getGestorConfiguracion().getTabla(regUltimoTratado).getTablaEstados());
		if (esUnCampoAgregado(regUltimoTratado,campos,tabla)) return true;
		registroAInsertado = anniadirElRegistroAlMotor(tabla.getNombreTabla());
		// An engine id below 1 means the row was not added.
		if (registroAInsertado < 1){
		   throw new com.selbezo.Utilidades.ExceptionMotor("Error al a\u00f1adir registro " + tabla.getNombreTabla());
		}
		getGestorFichero().addRegistroImportado(tabla.getNombreTabla().toUpperCase());
		// Ids accumulate per upper-cased table in insertion order: two rows added with ids 4 and 5
		// give [4, 5].
		List<Long> lista = (List<Long>) getConjuntoDeRegistrosAgregados().get(tabla.getNombreTabla().toUpperCase());
		if (lista == null) lista = new ArrayList<Long>();
		lista.add(new Long(registroAInsertado));
		getConjuntoDeRegistrosAgregados().put(tabla.getNombreTabla().toUpperCase(),lista);
		lista = null;
		tablaInstancia = null;
		if (!ejecutarInicializaciones(tabla.getNombreTabla(), false)) {
		  throw new com.selbezo.Utilidades.ExceptionMotor(getCortarejecucionsinmas());
		}
		hacerSaltarLasReglasAlAnniadirRegistroNuevo(tabla, tablaPadre1, campos);        
		if (getListaTablasConReglasRegistroAlInsert().get(tabla.getNombreTabla().toUpperCase()) != null) {
		   // The top triple here belongs to this record. A flag already set to "0" by field errors
		   // skips the rules, but the triple is popped either way.
		   if (((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 2)).toString().equalsIgnoreCase("1") && !hacerSaltaReglasDeRegistro(tabla.getNombreTabla())) {
		      getOrigenDatos().rollBack(true);
			   throw new com.selbezo.Utilidades.ExceptionMotor(getCortarejecucionsinmas());
		   }
		   borraUltimaReglaDeRegistroPendiente();
		}
		return flushRegistroNuevo(tabla.getNombreTabla());
	}

	protected boolean flushRegistroNuevo(String regUltimoTratado) {
		return getPrvMotor().flush(regUltimoTratado);
	}

	protected boolean flushActualizarRegistro(String regUltimoTratado) {
		return getPrvMotor().flushActualizarRegistro(regUltimoTratado);
	}

	/**
	 * Walks the file for reglasDeValidacion, which runs it with search type 0 and then fires the
	 * pending record rules. An exception from it rolls the run back unless it is the silent abort.
	 */
	protected abstract void recorridoFicheroReglasValidacion() throws ExceptionMotor;

	public void cancelar(){
	  	getGestorFichero().cancelar();
	}

	/**
	 * Reports each engine message against a line: the current file line, or for record rules the
	 * line stored in the top triple. With no warning suffix and soloAvisoLibre false, a message is
	 * an error: it marks the run incorrect, and for field errors sets the top flag to "0" so the
	 * record's rules will not fire. Otherwise the suffix is appended to NUM ERROR and the message
	 * is added as a warning. A null or empty list returns true.
	 */
	protected boolean capturaErroresMotor(List<RegError> msgs_error_motor, String literalReglas, boolean soloAvisoLibre, boolean esDeRegistro){
		
		int i;
		Object elemento = null;
		try {
			if (msgs_error_motor == null) return true;
			if (msgs_error_motor.size() == 0) return true;
			String t;
			i = 0;
			while (i < msgs_error_motor.size()){
				elemento = msgs_error_motor.get(i);
				t = String.valueOf(getLineaFichero());
				if (esDeRegistro && getListaTablasParaRegRegistro()!=null) {
					t = ((String) getListaTablasParaRegRegistro().get(getListaTablasParaRegRegistro().size() - 1)).toString();
				}
				if (getColetillaWarning().length() == 0 && !soloAvisoLibre){
					//El registro en curso si su pila de control lo tiene activo a 1 lo desactiva
					if (!esDeRegistro && getListaTablasParaRegRegistro()!=null) {
					   getListaTablasParaRegRegistro().set(getListaTablasParaRegRegistro().size()-2,"0");
					}
					setCorrecto(false);
					getGestorFichero().addError(t, (RegError) elemento);
				}
				else {
					((RegError) elemento).setPropiedad("NUM ERROR", ((RegError) elemento).getPropiedad("NUM ERROR").toString() + getColetillaWarning());
					getGestorFichero().addWarning(t, (RegError) elemento);
				}
				// Checked after each message: once errCount reaches getMaxErrores, the
				// imported-record list is cleared and false returned, and callers then abort.
				if (getGestorFichero().errCount() >= getGestorFichero().getMaxErrores()) {
					  setSuperoNumeroMaximoErrores(true);
					  getGestorFichero().clearRegistrosImportados();
					  return false;
					}
				i++;
			}
			return true;
		}
		catch (Exception e) {
		   FuncionesUtiles.muestraError(e);
		   getGestorFichero().clearRegistrosImportados();
		   return false;
		}
		finally {
			elemento = null;
		}
		
	}

	/**
	 * Converts a raw value according to its TIPODATO property, translated by the translation
	 * manager. "VALORES" maps an exact, case-sensitive match of a decoded left side to its decoded
	 * right side, or keeps the value. "CONV_FECHA" reformats non-empty values. "CTE:" substitutes
	 * a constant, and "FUNCION" calls a method by reflection. A missing TIPODATO, an unknown type
	 * or any exception gives back the original value.
	 */
	protected String formateaValor(String dato,Map<String, String> propiedades){
		try {
		  String tipoDato;
		  String dato1 = dato;
		  String tipoDatoAux = "";
		  try {
			  tipoDato = getGestor().traduceCadena(propiedades.get("TIPODATO").toString());
		  }
		  catch (Exception e) {
			  return dato1;
		  }
		  // Type prefixes are matched case-insensitively at the start of the translated text.
		  if (tipoDato.toUpperCase().indexOf("VALORES") == 0) {
		    String[] valores = StringUtility.split(tipoDato,":");
		    for (int j = 0; j < valores.length; j++) {
		        String[] valor = StringUtility.split(valores[j],"=");
		        if (valor.length == 2 && dato.compareTo(FuncionesUtiles.desCodificaCadena(valor[0])) == 0) {
		            return FuncionesUtiles.desCodificaCadena(valor[1]);
		        }
		    }
		    return dato1;
		  }
		  if (tipoDato.toUpperCase().indexOf("CONV_FECHA") == 0) {
			   if (dato.length() != 0) {
			     dato1 = transformarFecha(dato);
			   }
		  }
		  else if (tipoDato.toUpperCase().indexOf("CTE:") == 0) {
			   // substring(4) drops "CTE:"; in the FUNCION branch, substring(8) drops "FUNCION"
			   // and one separator character before splitting on commas.
			   dato1 = FuncionesUtiles.desCodificaCadena(tipoDato.substring(4));
		  }
		  else if (tipoDato.toUpperCase().indexOf("FUNCION") == 0) {
			      //para funciones: FUNCION#NombreClase,NombreMetodo,arg1,arg2,etc
			      dato1 = ejecutaMetodoDeClase(tipoDato.substring(8).split(","),dato);
		  }
		  return dato1;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
   		}
		return dato;
	}

	/**
	 * Maps a Spanish month name, ignoring case and surrounding spaces, to its two-digit number;
	 * any other text gives "00", and null throws.
	 */
	public static String convierteMesenNumero(String mes){

		if (mes.trim().equalsIgnoreCase("ENERO")) return "01";
		else if (mes.trim().equalsIgnoreCase("FEBRERO")) return "02";
    	else if (mes.trim().equalsIgnoreCase("MARZO")) return "03";
    	else if (mes.trim().equalsIgnoreCase("ABRIL")) return "04";
    	else if (mes.trim().equalsIgnoreCase("MAYO")) return "05";
    	else if (mes.trim().equalsIgnoreCase("JUNIO")) return "06";
    	else if (mes.trim().equalsIgnoreCase("JULIO")) return "07";
    	else if (mes.trim().equalsIgnoreCase("AGOSTO")) return "08";
   		else if (mes.trim().equalsIgnoreCase("SEPTIEMBRE")) return "09";
    	else if (mes.trim().equalsIgnoreCase("OCTUBRE")) return "10";
    	else if (mes.trim().equalsIgnoreCase("NOVIEMBRE")) return "11";
    	else if (mes.trim().equalsIgnoreCase("DICIEMBRE")) return "12";

        return "00";
	}

	/**
	 * Reads the day from characters 0-1, a month name padded to ten characters from 2-11 and the
	 * year from 12 on, and joins year, month number and day: "DDMAYO      YYYY" becomes
	 * "YYYY05DD". Input shorter than 12 characters throws, and formateaValor then returns the raw
	 * value.
	 */
	private String transformarFecha(String fecha){
        String salida = "";
      	String mes = fecha.substring(2,12);
       	String anyo = fecha.substring(12);

       	//transformo el string con el mes, en letras, a su valor entero
       	mes = ComunReglasValidacion.convierteMesenNumero(mes);
       	salida = anyo + mes + fecha.substring(0,2);
		return salida;
	}

	/**
	 * Same conversions as formateaValor except CONV_FECHA.
	 */
	protected String formateaValorBigDecimal(String dato, Map<String, String> propiedades){

		try {
			String tipoDato;
			String dato1 = dato;
			String tipoDatoAux = "";
			try {
				tipoDato = getGestor().traduceCadena(propiedades.get("TIPODATO").toString());
			}
			catch (Exception e) {
				return dato1;
			}
			if (tipoDato.toUpperCase().indexOf("VALORES") == 0) {
			   String[] valores = StringUtility.split(tipoDato, ":");
			   for (int j = 0; j < valores.length; j++) {
				   String[] valor = StringUtility.split(valores[j], "=");
			   	  if (valor.length == 2 && dato.compareTo(FuncionesUtiles.desCodificaCadena(valor[0])) == 0) {
			      	 return FuncionesUtiles.desCodificaCadena(valor[1]);
			   	  }
			   }
			   return dato1;
			}
		    if (tipoDato.toUpperCase().indexOf("CTE:") == 0) {
			    dato1 = FuncionesUtiles.desCodificaCadena(tipoDato.substring(4));
			}
			else if (tipoDato.toUpperCase().indexOf("FUNCION") == 0) {
		      //para funciones: FUNCION#NombreClase,NombreMetodo,arg1,arg2,etc
		      	dato1 = ejecutaMetodoDeClase(tipoDato.substring(8).split(","), dato);
			}
			return dato1;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		return dato;
	}

	/**
	 * Runs a method named by a FUNCION type: element 0 is the class, 1 the method, and the rest
	 * are string arguments. The object from loadClassFromJarFile for the file manager's jar path
	 * and its public method (String, Object[]) are looked up once per key, then cached. Example:
	 * "Util,limpia,X,Y" calls limpia(dato, {"X","Y"}) on that object. An invocation that throws or
	 * returns null gives null. A missing class or method, or fewer than two elements, is reported
	 * and dato returned.
	 */
	private String ejecutaMetodoDeClase(String[] parametrosFuncion,String dato){
		
		String salida=dato;
		String nombreClase="";
		String nombreFuncion="";
   		List<Object> argumentos = null;
		Object clase = null;
		Method metodo = null;
		Class<?>[] parametros = {String.class,Object[].class};
		try {
			//F=Funcion#NombreClase,NombreMetodo,arg1,arg2,etc
			nombreClase = parametrosFuncion[0];
			nombreFuncion = parametrosFuncion[1];
	  		if (cacheClasesParaFunciones==null) cacheClasesParaFunciones=new HashMap<String, List<Object>>();
		    List<Object> dataCache = null;
			// Only the class name is upper-cased in the key, so method names stay case-sensitive.
			dataCache = (List<Object>) cacheClasesParaFunciones.get(nombreClase.toUpperCase() + "," + nombreFuncion);
			Object lc = null;
		    int i = 0;
			if (dataCache == null){
				//Obtencion de la clase
				clase=GeneradorDinamicoClases.loadClassFromJarFile(getGestorFichero().getRutaJar(),nombreClase);
				if (clase == null) throw new com.selbezo.Utilidades.ExceptionMotor("Imposible encontrar clase");
				//Obtengo el metodo a invocar
				try {
					metodo = clase.getClass().getMethod(nombreFuncion,parametros);
				}
				catch (Exception e2) {
					com.selbezo.Utilidades.ExceptionMotor e = new com.selbezo.Utilidades.ExceptionMotor("Imposible encontrar m\u00e9todo");
					e.setStackTrace(e2.getStackTrace());
					throw e;
				}
			}
			else {
				clase = dataCache.get(0);
				if (clase == null) throw new com.selbezo.Utilidades.ExceptionMotor("Imposible encontrar clase");
				metodo = (Method) dataCache.get(1);
				if (metodo == null) throw new com.selbezo.Utilidades.ExceptionMotor("Imposible encontrar m\u00e9todo");
			}
			//Parametros
			argumentos = new ArrayList<Object>();
			i = 2;
	        while (i < parametrosFuncion.length){
	        	  argumentos.add(parametrosFuncion[i]);
	        	 i++;
	        }
			try {
				 salida = metodo.invoke(clase,salida, argumentos.toArray()).toString();
			}
			catch (Exception e2) {
				salida = null;
			}
			// Stored even when the invocation failed, since only lookup failures leave before this
			// point.
			if (dataCache == null) {
				dataCache = new ArrayList<Object>();
				dataCache.add(clase);
				dataCache.add(metodo);
				cacheClasesParaFunciones.put(nombreClase.toUpperCase() + "," + nombreFuncion,dataCache);
			}
			return salida;
		}
		catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
        return salida;
	}

	public GestorFicheros getGestorFichero() {
		return gestorFichero;
	}

	protected void setGestorFichero(GestorFicheros gestorFichero) {
		this.gestorFichero = gestorFichero;
	}

	protected void setSuperoNumeroMaximoErrores(boolean superoNumeroMaximoErrores) {
		this.superoNumeroMaximoErrores = superoNumeroMaximoErrores;
	}

	protected boolean isSuperoNumeroMaximoErrores() {
		return superoNumeroMaximoErrores;
	}

	protected static String getCortarejecucionsinmas() {
		return LITERAL_CORTAR_EJECUCION;
	}

	protected void setCorrecto(boolean correcto) {
		this.correcto = correcto;
	}

	protected boolean isCorrecto() {
		return correcto;
	}

	protected void setGestor(GestorTraducciones gestor) {
		this.gestor = gestor;
	}

	protected GestorTraducciones getGestor() {
		return gestor;
	}

	protected void setEstadoAnteriorMotor(int estadoAnteriorMotor) {
		this.estadoAnteriorMotor = estadoAnteriorMotor;
	}

	protected int getEstadoAnteriorMotor() {
		return estadoAnteriorMotor;
	}

	protected void setColetillaWarning(String coletillaWarning) {
		this.coletillaWarning = coletillaWarning;
	}

	protected String getColetillaWarning() {
		return coletillaWarning;
	}

	/**
	 * Returns the assigned value so the TRANSRV loop can test it in its condition.
	 */
	protected String setTransf(String transf) {
		this.transf = transf;
		return transf;
	}

	protected String getTransf() {
		return transf;
	}

	protected void setConjuntoDeRegistrosAgregados(Map<String, List<Long>> conjuntoDeRegistrosAgregados) {
		this.conjuntoDeRegistrosAgregados = conjuntoDeRegistrosAgregados;
	}

	protected Map<String, List<Long>> getConjuntoDeRegistrosAgregados() {
		return conjuntoDeRegistrosAgregados;
	}

	protected void setReglasRegistro(List<TipoDatosReglasTipoYPartidas> reglasRegistro) {
		this.reglasRegistro = reglasRegistro;
	}

	protected List<TipoDatosReglasTipoYPartidas> getReglasRegistro() {
		return reglasRegistro;
	}

	protected void setCacheReglasRegistro(List<String> cacheReglasRegistro) {
		this.cacheReglasRegistro = cacheReglasRegistro;
	}

	protected List<String> getCacheReglasRegistro() {
		return cacheReglasRegistro;
	}

	protected void setCacheNombreUltimaReglaRegistro(String cacheNombreUltimaReglaRegistro) {
		this.cacheNombreUltimaReglaRegistro = cacheNombreUltimaReglaRegistro;
	}

	protected String getCacheNombreUltimaReglaRegistro() {
		return cacheNombreUltimaReglaRegistro;
	}

	protected void setArbolDelMotor(NodoArbol arbolDelMotor) {
		this.arbolDelMotor = arbolDelMotor;
	}

	protected NodoArbol getArbolDelMotor() {
		return arbolDelMotor;
	}

	protected void setSaltarReglasdeTotales(boolean saltarReglasdeTotales) {
		this.saltarReglasdeTotales = saltarReglasdeTotales;
	}

	protected boolean isSaltarReglasdeTotales() {
		return saltarReglasdeTotales;
	}

	protected void setListaCamposTablaRegistrosAgregar(
			Map<String, List<String>> listaCamposTablaRegistrosAgregar) {
		this.listaCamposTablaRegistrosAgregar = listaCamposTablaRegistrosAgregar;
	}

	protected Map<String, List<String>> getListaCamposTablaRegistrosAgregar() {
		return listaCamposTablaRegistrosAgregar;
	}

	protected void setListaTablasConReglasRegistroAlInsert(
			Map<String, String> listaTablasConReglasRegistroAlInsert) {
		this.listaTablasConReglasRegistroAlInsert = listaTablasConReglasRegistroAlInsert;
	}

	protected Map<String, String> getListaTablasConReglasRegistroAlInsert() {
		return listaTablasConReglasRegistroAlInsert;
	}


	protected void setListaTablasParaRegRegistro(
			List<String> listaTablasParaRegRegistro) {
		this.listaTablasParaRegRegistro = listaTablasParaRegRegistro;
	}

	protected List<String> getListaTablasParaRegRegistro() {
		return listaTablasParaRegRegistro;
	}

	protected void setDiscriminanteAnterior(String discriminanteAnterior) {
		this.discriminanteAnterior = discriminanteAnterior;
	}

	protected String getDiscriminanteAnterior() {
		return discriminanteAnterior;
	}

	protected void setTablasFlush(List<String> tablasFlush) {
		this.tablasFlush = tablasFlush;
	}

	protected List<String> getTablasFlush() {
		return tablasFlush;
	}

	protected void setInicializaciones(
			Map<String, List<String>> inicializaciones) {
		this.inicializaciones = inicializaciones;
	}

	protected Map<String, List<String>> getInicializaciones() {
		return inicializaciones;
	}

	protected void setNodoTemporal(NodoArbol nodoTemporal) {
		this.nodoTemporal = nodoTemporal;
	}

	protected NodoArbol getNodoTemporal() {
		return nodoTemporal;
	}

	protected void setGp(GestorPrincipal gp) {
		this.gp = gp;
	}

	protected GestorPrincipal getGp() {
		return gp;
	}

	protected void setOrigenDatos(IOrigenDatos origenDatos) {
		this.origenDatos = origenDatos;
	}

	protected IOrigenDatos getOrigenDatos() {
		return origenDatos;
	}

	protected void setGestorConfiguracion(IGestorConfiguracion gestorConfiguracion) {
		this.gestorConfiguracion = gestorConfiguracion;
	}

	protected IGestorConfiguracion getGestorConfiguracion() {
		return gestorConfiguracion;
	}

}
