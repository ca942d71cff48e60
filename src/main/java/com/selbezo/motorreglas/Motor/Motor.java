/*
 * Motor is a facade that routes calls from a client to three collaborators. The rule processor,
 * the data bridge and the persistence object are all fetched by name from a GestorPrincipal.
 * Navigation, editing, flush and commit calls are forwarded to the bridge after shared guards run.
 * One guard refuses work while a batch insert is open, and another refuses inserts and deletes
 * while the data source is sorted by a criterion. The class also keeps maps of field and table
 * listeners, which the notify methods walk after changes. Save and restore of navigation state
 * goes through a lazily created FreezerMotor, and liberaMemoria tears everything down, after which
 * the instance cannot be used.
 */
package com.selbezo.motorreglas.Motor;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegError;
import com.selbezo.Configuracion.RegTabla;
import com.selbezo.GestionFicheros.Importacion.ODBC.IPreviousBBDDManager;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.ProcesadorReglas.IProcesadorReglas;
import com.selbezo.ProcesadorReglas.Operaciones;
import com.selbezo.ProcesadorReglas.PartidaModificada;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Puente.PuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FreezerMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.GeneradorDinamicoClases;
import com.selbezo.Utilidades.GestorDatosBase;
import com.selbezo.Utilidades.GestorDatosXmldeOpciones;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.tipos.TipoDatosCampoValor;
import com.selbezo.tipos.TipoDatosCriteriosOrdenacion;
import com.selbezo.tipos.TipoDatosRegistro;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no locking, so every mutable field here, including the batch flag and the listener maps,
 * assumes calls arrive from one thread at a time.
 */
public final class Motor implements IMotorGestionFicheros {
	
    /**
     * Created on first use by getFreezer(), freed and reset to null by liberaMemoria(); code that
     * needs it should go through getFreezer() rather than read the field.
     */
    private FreezerMotor freezer = null;
    private IProcesadorReglas motorReglas = null;
    private IPuenteOperacionesConDatos puenteDatos = null;
    private GestorPrincipal gp = null;
    /**
     * Keys are field names upper-cased by addPartidaModificadaListener; a field with no listeners
     * left is removed from the map, and the whole map stays null until the first registration.
     */
    private Map<String, List<IPartidaModificada>> listenersPartidaModificada = null;
    /**
     * Same layout as the field map but keyed by upper-cased table name; registering a table
     * listener also registers it on every field of that table.
     */
    private Map<String, List<IPartidaModificada>> listenersTablaModificada = null;
    private IPersistencia persistenciaObj = null; 
    /**
     * Set by batchAnniadirRegistro and cleared only by batchCommit; while true, navigation,
     * reading, deletion, flush, commit, rollback, rule execution and checking all report an error
     * and return their failure value.
     */
    private boolean ejecutandoBatchAnniadirRegistro = false;
    
    /**
     * Maps a rule id to the field name that triggered it; entries are only ever added with put, so
     * a later trigger for the same id overwrites the earlier name.
     */
    private Map<Integer, String> partidaQueInvocaRegla = new HashMap<Integer, String>();
    private IInterfazUsuario interfazUsuario;
    /**
     * Only stored and returned here; whatever reads it lives outside this class.
     */
    private boolean funcionesErrorComportamientoEspecial = false;
    /**
     * When false, notificarPartidasModificadas and notificarTablasModificadas return true at once
     * without calling any listener.
     */
    private boolean partidayTablasListenersEnabled = true;
    /**
     * When false, partidaModificada, ejecutaReglasDePartida, establecerPartida and
     * establecerEstado return true without doing anything, so callers see success.
     */
    private boolean enabled = true;
    
	/**
	 * Static, so the indentation and the debug flag below are shared by every Motor instance in
	 * the JVM, not kept per engine.
	 */
	private static String indentacion = "";
    private static boolean debugReglas = false;
    
    private final static String LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO = "Imposible realizar esta operación mientras existan comandos batch_AñadirRegistro(...) pendientes";
    
	
	/**
	 * The three collaborators are looked up by their registered keys and cast straight to their
	 * interfaces; a missing or mismatched registration surfaces here as an exception or as a null
	 * that fails on first use.
	 */
	public Motor(GestorPrincipal gp) {
    	this.gp = gp;
    	persistenciaObj = (IPersistencia)getGp().getClass("ClasePersistencia");
    	motorReglas = (IProcesadorReglas)getGp().getClass("ClaseProcesadorReglas");
    	puenteDatos = (IPuenteOperacionesConDatos)getGp().getClass("ClasePuenteOperacionesConDatos");
    }
    
    /**
     * Both guards run before the bridge is reached, so in batch mode or sorted mode nothing is
     * deleted and false comes back after the error is shown.
     */
    public boolean borrarRegistros(String sTabla) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return false;
        }
        if(getGp().isOrigenDeDatosOrdenadoPorCriterio()){
        	FuncionesUtiles.muestraError(new ExceptionMotor("Imposible realizar esta operación mientras este ordenado el origen de datos por un criterio"));
        	return false;
        }
    	return puenteDatos.borrarRegistros(sTabla);
    }
    
    
    /**
     * Only the batch guard applies here; the sorted-by-criterion check used by the other deletion
     * methods is not made on this overload.
     */
    public long borrarRegistro(String sTablaBorrar) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return -1;
        }
    	return puenteDatos.borrarRegistro(sTablaBorrar);
    }
    
    public void construirArbol(boolean construirArbol) {
        puenteDatos.construirArbol(construirArbol, "");
    }
    
    /**
     * After a successful call to the bridge, the table's active key is forced to 0 so no cursor
     * points at the removed record; any exception, including from the bridge, is shown and turned
     * into false.
     */
    public boolean borrarRegistro(String sTablaBorrar, long claveBorrar) {
    	try{
            if(ejecutandoBatchAnniadirRegistro){
                FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
                return false;
            }
            if(getGp().isOrigenDeDatosOrdenadoPorCriterio()){
            	FuncionesUtiles.muestraError(new ExceptionMotor("Imposible realizar esta operación mientras este ordenado el origen de datos por un criterio"));
            	return false;
            }
	    	boolean bRet = puenteDatos.borrarRegistro(sTablaBorrar, claveBorrar);
            // Tras borrar un registro la clave activa de la tabla pasa a 0
	    	TablaMotor tabla = puenteDatos.obtenerNodoTabla(sTablaBorrar);	
	    	if (tabla!=null){
	    		tabla.setClaveActiva(0);
	    	}
	    	return bRet;	    	
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
    
    public long recordCount(String sTabla) {
        return puenteDatos.recordCount(sTabla);
    }
    
    
    /**
     * All move methods share the -1 return for the batch case, so callers should treat -1 as
     * failure rather than as a record key.
     */
    public long move(String sTabla, long nRegistro) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return -1;
        }
    	return puenteDatos.move(sTabla, nRegistro);
    }
    
    public long moveFirst(String sTabla) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return -1;
        }    	
        return puenteDatos.moveFirst(sTabla);
    }
    
    public long moveLast(String sTabla) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return -1;
        }    	
    	return puenteDatos.moveLast(sTabla);
    }
    
    public long moveNext(String sTabla) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return -1;
        }
    	return puenteDatos.moveNext(sTabla);
    }
    
    public boolean hasNext(String sTabla) {
        return puenteDatos.hasNext(sTabla);
    }
    
    public long movePrevious(String sTabla) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return -1;
        }    	
        return puenteDatos.movePrevious(sTabla);
    }
    
    public int obtenerEstadoPartida(String partida) {
    	return puenteDatos.obtenerEstadoPartida(partida);
    }
    
    /**
     * Looks up the state a field had before the current rule run. It finds the field's table and
     * builds the key name(location), where the location is taken relative to the main node, then
     * reads that entry in the bridge's map of fields affected in this run. If the field is unknown
     * or was not touched in the run, an error is shown and 0 is returned.
     */
    public int obtenerEstadoPartidaAnteriorDuranteRegla(String sPartida) {
    	try{
    		String sTabla = puenteDatos.buscarPartidaEnTabla(sPartida);
    		if (sTabla.length()==0){
    			throw new ExceptionMotor("No encuentro nombre de entrada "+sPartida);
    		}
    		PartidaModificada part = null;
    		TablaMotor tabla = puenteDatos.obtenerNodoTabla(sTabla);
    		// The key text must match the one the bridge used when it recorded the change, so the
    		// name case and the location format have to agree on both sides.
    		part = (PartidaModificada)puenteDatos.getMapaPartidasAfectadasEnUnaEjecucion().get(sPartida+"("+tabla.getLocalizacion(puenteDatos.getNodoPrincipal())+")");
    		if (part==null){
    			throw new ExceptionMotor("No existe estado anterior para "+sPartida);
    		}
    		return part.getEstadoAnterior();    		
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return 0;
    	}    	
    }
    
    /**
     * A null value becomes an empty string. An empty value whose configured type is CADNUM is
     * reported as "0", so a numeric-text field that was never filled reads as zero.
     */
    public String obtenerPartidaString(String nombre) {
    	Object valor = puenteDatos.obtenerPartida(nombre);
    	if (valor == null)
    		return "";
    	String sRet = valor.toString();
    	// getEntrada is called without a null check, so a name missing from the configuration
    	// would fail here whenever the value is an empty string.
    	if(sRet!=null && sRet.length()==0 && getGestorConfiguracion().getEntrada(nombre).getTipoDato().equalsIgnoreCase(
    			"CADNUM")){
   			sRet = "0";
    	}
    	return sRet;    	
    }    
    

    /**
     * Unlike the state variant, a field that was not changed in the current run is not an error
     * here: it falls back to the field's current value, and only lookup failures give null.
     */
    public String obtenerPartidaAnteriorDuranteReglaString(String sPartida) {
    	try{
    		String sTabla = puenteDatos.buscarPartidaEnTabla(sPartida);
    		if (sTabla.length()==0){
    			throw new ExceptionMotor("No encuentro nombre de entrada "+sPartida);
    		}
    		PartidaModificada part = null;    			
    		TablaMotor tabla = puenteDatos.obtenerNodoTabla(sTabla);
    		part = (PartidaModificada)puenteDatos.getMapaPartidasAfectadasEnUnaEjecucion().get(sPartida+"("+tabla.getLocalizacion(puenteDatos.getNodoPrincipal())+")");
    		if (part==null){
    			return obtenerPartidaString(sPartida);
    		}
    		return part.getValorAnterior().toString();
    	}catch(Exception t){
    		FuncionesUtiles.muestraError(t);
    		return null;
    	}    	
    }        
    
    /**
     * In batch mode this returns null instead of a map, which estaVacioRegistroDatosTabla reads as
     * an empty record and obtenerRegistroTabla reads as an empty list.
     */
    public Map<String, TablaMotorEntrada> obtenerRegistroDatosTabla(String sNombreTabla) {
    	if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return null;
    	}    	
        return puenteDatos.obtenerRegistroDatosTabla(sNombreTabla);
    }
    
    /**
     * Runs the batch guard itself before delegating to obtenerRegistroDatosTabla, which also
     * checks it, so in batch mode the error message is shown once and null is returned.
     */
    public List<TablaMotorEntrada> obtenerRegistroDatosTablaArrayList(String sNombreTabla){
    	if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return null;
    	}  	
    	return FuncionesUtiles.hashMap2ArrayListTablaMotorEntrada(obtenerRegistroDatosTabla(sNombreTabla));
    }
    
    
    public boolean abrirConexionOrigenDatos() {
    	return puenteDatos.abrirConexionOrigenDatos();
    }
    
    public boolean abrirConexionOrigenDatos(Connection connection) {
        return puenteDatos.abrirConexionOrigenDatos(connection);
    }
    
    /**
     * Closing does not go through the bridge; it asks GestorPrincipal to remove its managed
     * objects and returns that result.
     */
    public boolean cerrarConexionOrigenDatos() {   

    	return getGp().eliminarObjetos();
    }    

    /**
     * The static indentation is reset before each top-level change so rule tracing starts at
     * column zero. Any exception from the rule processor is swallowed and reported only as false.
     */
    public boolean partidaModificada(String sNombre, Object oValor) {
    	if (!isEnabled()){
    		return true;
    	}
    	try{
            if(ejecutandoBatchAnniadirRegistro){
                FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
                return false;
            }
    		// The indentation is static, so resetting it here also affects any other Motor
    		// instance that is tracing rules.
    		setIndentacion("");
    		return getMotorReglas().partidaModificada(sNombre, oValor);
    	}catch(Exception e){
    		return false;
    	}
    }
    
    public boolean ejecutaReglasDePartida(String sNombre) {
    	if (!isEnabled()){
    		return true;
    	}
    	try{
            if(ejecutandoBatchAnniadirRegistro){
                FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
                return false;
            }
    		setIndentacion("");
    		return getMotorReglas().ejecutaReglasDePartida(sNombre);
    	}catch(Exception e){
    		return false;
    	}
    }
    
    
    public void setTipoReglaBusqueda(int iTipoFiltro) {
    	getMotorReglas().setTipoReglaBusqueda(iTipoFiltro);
    }
    
    
    public java.util.List<RegError> getListaErroresEnReglas() {
    	return getMotorReglas().getListaErroresEnReglas();
    }
    
    public int getTipoReglaBusqueda() {
    	return getMotorReglas().getTipoReglaBusqueda();
    }
    
    
    public NodoArbol getArbolDatos() {
        return puenteDatos.getArbolDatos();
    }
    

    public Object getPuenteDatos() {
        return puenteDatos;
    }
    
    
    public boolean chequear(String sNombreTabla) {
    	return chequear(sNombreTabla, true); 
    }
    
    /**
     * The one-argument overload passes true for bEstadosYaChequeados; the flag is handed to the
     * rule processor unchanged.
     */
    public boolean chequear(String sNombreTabla, boolean bEstadosYaChequeados) {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return false;
        }
    	return getMotorReglas().chequear(sNombreTabla, bEstadosYaChequeados);
    }
    
    
    public long getPosicion(String sTabla) {
    	return obtenerClaveActiva(sTabla);
    }
    
    public String getRegistroFicherosAuxiliares(String clave, String colInf) {
        return puenteDatos.getRegistroFicherosAuxiliares(clave, colInf);
    }

    public boolean flush(String argTabla) {
        return flush(argTabla, false);
    }
    
    
    /**
     * forzarFlush lets batchAnniadirRegistro write each inserted record while batch mode is on;
     * the public flush always passes false and is blocked in batch mode.
     */
    private boolean flush(String argTabla, boolean forzarFlush) {
        if(ejecutandoBatchAnniadirRegistro && !forzarFlush){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return false;
        }    	
        return puenteDatos.flush(argTabla);
    }
    
    
    public boolean commitDataBase() {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return false;
        }    	
        return puenteDatos.commitDataBase();
    }
    
    public boolean rollbackDataBase() {
        if(ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return false;
        }    	
        return puenteDatos.rollbackDataBase();
    }
    
    
    /**
     * The configuration manager is looked up again on every call rather than cached; a field name
     * unknown to the configuration gives null.
     */
    public String obtenerTipoPartida(String sPartida) {
    	IGestorConfiguracion gm = (IGestorConfiguracion) getGp().getClass("ClaseGestorConfiguracion");
		
		RegEntrada regEntrada = gm.getEntrada(sPartida);
		String sRet = null;
		if (regEntrada!=null){
                    sRet = regEntrada.getTipoDato();
		}
		return sRet;
    }
    
    /**
     * A missing table throws inside the try and is caught at once, so the caller gets 0 both when
     * the table does not exist and when it has no active record.
     */
    public long obtenerClaveActiva(String sTabla) {
            long nRet = 0;
            try{
                TablaMotor tabla = puenteDatos.obtenerNodoTabla(sTabla);
                if (tabla!=null){
                    nRet = tabla.getClaveActiva();
                }else{
                    throw new ExceptionMotor("obtenerClaveActiva. No existe ninguna tabla con nombre"+sTabla);
                }
            }catch(Exception e){
            }
            return nRet;
    }
    
    /**
     * Same pattern as obtenerClaveActiva: an unknown table and a table with no parent key both
     * return 0.
     */
    public long obtenerClaveSuperior(String sTabla) {
            long nRet = 0;
            try{
                TablaMotor tabla = puenteDatos.obtenerNodoTabla(sTabla);
                if (tabla!=null){
                    nRet = tabla.getClaveSuperior();
                }else{
                    throw new ExceptionMotor("obtenerClaveSuperior. No existe ninguna tabla con nombre"+sTabla);
                }
            }catch(Exception e){
            }
            return nRet;
    }
    
    public long obtenerIdUnicoTabla(String sTabla) {
        return puenteDatos.obtenerIdUnicoTabla(sTabla);
    }
    
    public void setDiscriminante(String sTextoCompleto) {
    	getMotorReglas().setDiscriminante(sTextoCompleto);
    }
    
    public String getDiscriminante() {
    	return getMotorReglas().getDiscriminante();
    }
    
    public boolean setClassLoader(ClassLoader loader) {
    	return GeneradorDinamicoClases.setClassLoader(loader);
    }
    
    public java.util.List<Integer> getListaTipoReglasBusqueda() {
    	return getMotorReglas().getListaTipoReglasBusqueda();
    }
    
    public void setListaTipoReglasBusqueda(List<Integer> listaTipos) {
    	getMotorReglas().setListaTipoReglasBusqueda(listaTipos);
    }
    
    public TablaMotor getNodoPrincipal() {
        return puenteDatos.getNodoPrincipal();
    }
    
    public void setNodoPrincipal(TablaMotor nodoPrincipal) {
        puenteDatos.setNodoPrincipal(nodoPrincipal);
    }
    
    public boolean establecerDatosExportacionPartida(String nombrePartida, Object string, boolean bExportar) {
    	return getMotorReglas().establecerDatosExportacionPartida(nombrePartida,string,bExportar);
    }
    
    /**
     * In the code shown, this only checks whether the bridge has a node for the table: true if it
     * does, false if it is null or the lookup throws.
     */
    public boolean forzarEscrituraRsDatosRsEstadosalOD(String sTabla)
    {
        try{
            TablaMotor tabla = puenteDatos.obtenerNodoTabla(sTabla);
            if(tabla!=null)
                return true;
            else
                return false;
        }catch(Exception e){
            return false;
        }
    }
    
    public List<?> obtenerOpcion(String sOpcionBuscada)
    {
        GestorDatosXmldeOpciones gestorOpciones = (GestorDatosXmldeOpciones) getGp().getClass("ClaseGestorOpciones");
        return gestorOpciones.getOpcion(sOpcionBuscada);
    }

    
    /**
     * Compares every configured field of the table's current record with its configured initial
     * value and reports true only if none differ. ID and IDINF, and keys not listed among the
     * table's configured fields, are ignored. A null record, as returned in batch mode, counts as
     * empty, while any exception counts as not empty.
     */
    public boolean estaVacioRegistroDatosTabla(String nombreTabla){
    	try{
	    	boolean bRet = true;
	    	Map<String, TablaMotorEntrada> registro = obtenerRegistroDatosTabla(nombreTabla);
	    	// Si no hay registro para la tabla se considera vacío
	    	if (registro==null){
	    		return true;
	    	}
	    	
	    	// The field list comes from the configuration, so extra keys present in the record map
	    	// but not configured for the table never decide the result.
	    	List<String> lista = ((IGestorConfiguracion)getGp().getClass("ClaseGestorConfiguracion")).getCamposDeTabla(nombreTabla);
	    	Iterator<String> it = registro.keySet().iterator();
	    	String nombreCampo = "";
	    	String valorRegistro = "";
	    	String valorDefecto = "";
	    	Object obj = null;
	    	String tipoDato = "";
	    	int indice = -1;
	    	while (it.hasNext()){
	    		nombreCampo = it.next().toString();
	    		// The configuration list is searched with indexOf, which is case-sensitive, unlike
	    		// the ID and IDINF tests.
	    		if (!(nombreCampo.equalsIgnoreCase("ID") || nombreCampo.equalsIgnoreCase("IDINF")) 
	    				&& lista.indexOf(nombreCampo)>-1){
	    			obj = registro.get(nombreCampo);
	    			RegEntrada regEntrada = 
	    				((IGestorConfiguracion)getGp().getClass("ClaseGestorConfiguracion")).getEntrada(nombreCampo);
	    			valorRegistro = FuncionesUtiles.object2String(((TablaMotorEntrada)obj).getValor());
	    			valorDefecto = FuncionesUtiles.object2String(regEntrada.getValorInicial());
	    			tipoDato = regEntrada.getTipoDato();
	    			// For DOBLE and BIGDECIMAL an empty default is treated as "0", and an empty
	    			// record value never counts as a difference; otherwise the two values are
	    			// passed to Operaciones.evaluarOperacion with "!" and a true result marks the
	    			// record as not empty.
	    			if (tipoDato.equalsIgnoreCase("DOBLE") || 
	    					tipoDato.equalsIgnoreCase("BIGDECIMAL")){
	    				// Si el campo no tiene valor por defecto metemos un cero
	    				if (valorDefecto.length()==0){
	    					valorDefecto = "0";
	    				}
	    				if ((valorRegistro.length()>0) && ((Boolean)Operaciones.evaluarOperacion(valorRegistro, valorDefecto, "!"))){
	    					return false;
	    				}	    					
	    			}else if (tipoDato.equalsIgnoreCase("LOGICO")){
	    				// For LOGICO both sides go through Boolean.valueOf, so any text other than
	    				// a case-insensitive "true" equals false; for example a value "TRUE"
	    				// against an empty default (taken as "false") differs, so the record is
	    				// not empty.
	    				if (valorDefecto.length()==0){
	    					valorDefecto = "false";
	    				}
	    				if (valorRegistro.length()>0 && 
	    						!Boolean.valueOf(valorRegistro).toString().equalsIgnoreCase(Boolean.valueOf(valorDefecto).toString())){
	    					return false;
	    				}
	    			}else{
	    				// Other types compare trimmed text ignoring case, so a value "  abc"
	    				// equals an initial value "ABC"; a null initial value throws here and the
	    				// catch returns false.
	    				if (!valorRegistro.trim().equalsIgnoreCase(regEntrada.getValorInicial().trim())){
	    					return false;
	    				}
	    			}
	    		}	    			
	    	}    				
	    	return bRet;
    	}catch(Exception e){
    		return false;
    	}
    }
    
    public void setIgnorarRegistrosDeEstados(boolean ignorar)
    {
    	puenteDatos.setIgnorarRegistrosDeEstados(ignorar);
    }
    
    public boolean getIgnorarRegistrosDeEstados()
    {
    	return puenteDatos.getIgnorarRegistrosDeEstados();
    }
    
    
    public Object obtenerValorPorDefectoPartida(String sNombrePartida)
    {
    	IGestorConfiguracion gm = (IGestorConfiguracion) getGp().getClass("ClaseGestorConfiguracion");
		RegEntrada ent = gm.getEntrada(sNombrePartida);
		Object oRet = null;
		if (ent!=null){
                    oRet = ent.getValorInicial();
		}
		return oRet;
    }
    
    public IGestorConfiguracion getGestorConfiguracion()
    {
    	return (IGestorConfiguracion)getGp().getClass("ClaseGestorConfiguracion");
    }
    
    public IPreviousBBDDManager getGestorBBDDAnioAnterior(){
    	if (getGp().existsClass("ClaseGestorAnnioAnterior")){
    		return (IPreviousBBDDManager)getGp().getClass("ClaseGestorAnnioAnterior");
    	}else{
    		return null;
    	}
    }
    
    public GestorPrincipal getGestorPrincipal()
    {
    	return getGp();
    }
    
    // Devuelve el procesador de reglas como IValidador
    public IValidador getInterfazParaEjecutarFunciones(){
    	// A missing registration or a failed cast leads to a warning rather than an error, and the
    	// method returns null.
    	IValidador interf = null;
    	try{
    		interf = (IValidador)getGp().getClass("ClaseProcesadorReglas");
    	}catch(Exception e){
    		FuncionesUtiles.muestraAviso(new ExceptionMotor("Imposible hacer cast a IValidador, o no existe la clase"));
    	}
    	return interf;
    }
    
    /**
     * Same as the method above but reads the separate validator registration, so the two methods
     * can return different objects.
     */
    public IValidador getInterfazParaEjecutarFuncionesDelModelo(){
    	IValidador interf = null;
    	try{
    		interf = (IValidador)getGp().getClass("ClaseValidador");
    	}catch(Exception e){
    		FuncionesUtiles.muestraAviso(new ExceptionMotor("Imposible hacer cast a IValidador del modelo, o no existe la clase"));
    	}
    	return interf;
    }    
    
    
    /**
     * -1 as the position key is passed through to the bridge; batchAnniadirRegistro uses the same
     * value.
     */
    public long anniadirRegistro(String argTabla){
    	return anniadirRegistro(argTabla, -1);
    }
    
    public long anniadirRegistro(String argTabla, long anniadirDespuesDeClave){
    	return anniadirRegistro(argTabla,anniadirDespuesDeClave,false);
    }
    
    /**
     * The private overload adds a flag that lets batchAnniadirRegistro insert while batch mode is
     * on; the sorted-by-criterion check is applied in every case.
     */
    private long anniadirRegistro(String argTabla, long anniadirDespuesDeClave,boolean bAniadirRegistroEnBatch){
        if(ejecutandoBatchAnniadirRegistro && !bAniadirRegistroEnBatch){
            FuncionesUtiles.muestraError(new ExceptionMotor(LITERAL_ERR_ESTOY_EN_BATCH_ANNIADIR_REGISTRO));
            return -1;
        }    	
        if(getGp().isOrigenDeDatosOrdenadoPorCriterio()){
            FuncionesUtiles.muestraError(new ExceptionMotor("Imposible realizar esta operación mientras este ordenado el origen de datos por un criterio"));
            return -1;
        }        
        return puenteDatos.anniadirRegistro(argTabla,anniadirDespuesDeClave);
    }
    
    /**
     * Checks each criterion's table and every comma-separated field name, upper-cased, against the
     * configuration. On the first name that is not found it shows an error, clears the ordered
     * flag in GestorPrincipal and returns false. An empty or null list skips all checks.
     */
    public boolean establecerCriterioOrdenacion(List<TipoDatosCriteriosOrdenacion> listaCriterios){
    	boolean bRet =false;
    	if(listaCriterios!=null && listaCriterios.size()>0){
    		for(int i=0;i<listaCriterios.size();i++){
    			if(((IGestorConfiguracion)getGp().getClass("ClaseGestorConfiguracion")).getTabla(listaCriterios.get(i).getTabla())==null){
    				FuncionesUtiles.muestraError(new ExceptionMotor("La tabla "+listaCriterios.get(i).getTabla()+" no se encuentra" +
    						" en el gestor de configuración"));
    				getGp().setOrigenDeDatosOrdenadoPorCriterio(false);
    				return false;
    			}
    			// The field list is split on commas without trimming, so "A, B" looks up " B" and
    			// fails the check.
    			String[] listaEntradas = listaCriterios.get(i).getCampos().split(",");
    			for(int j=0;j<listaEntradas.length;j++){
        			if(((IGestorConfiguracion)getGp().getClass("ClaseGestorConfiguracion")).getEntrada(listaEntradas[j].toUpperCase())==null){
        				FuncionesUtiles.muestraError(new ExceptionMotor("La entrada "+listaEntradas[j]+" no se encuentra" +
        						" en el gestor de configuración"));
        				getGp().setOrigenDeDatosOrdenadoPorCriterio(false);
        				return false;        				
        			}    				
    			}
    		}    		
    	}	  
	  return bRet;
    }
    
    public IProcesadorReglas getMotorReglas() {
        return motorReglas;
    }
    
    public IProcesadorReglas getProcesadorReglas() {
    	return getMotorReglas();
    }
    
    
    /**
     * Loads an auxiliary data resource into the registered auxiliary data manager. The second
     * argument passed on is the negation of bSoloFicheroPano, so the specific variant passes false
     * and the general one passes true. Any failure is shown and gives false.
     */
    protected boolean comunSetFicherosAuxiliares(String nombre, boolean bSoloFicheroPano) {
        try{
            String sClase = "ClaseGestorDatosAuxiliares";
            
            if(getGp().existsClass(sClase)==false)
                throw new ExceptionMotor("Clase gestor Datos Auxiliares no ha sido creada");
            
            InputStream fichero = getGp().getRecurso(nombre);
            
            if(fichero == null)
                throw new ExceptionMotor("Imposible abrir fichero " + nombre);
            
            
            // The stream's exact runtime class is compared, not instanceof, so only a plain
            // InputStream or a ByteArrayInputStream goes to setInputStream.
            if(fichero.getClass().equals(InputStream.class) || fichero.getClass().equals(ByteArrayInputStream.class)){
                if(((GestorDatosBase)getGp().getClass(sClase)).setInputStream(fichero, !bSoloFicheroPano) == false)
                    throw new ExceptionMotor("Imposible abrir fichero " + nombre);
            }else{
                if(fichero.getClass().equals(String.class))
                    if(((GestorDatosBase)getGp().getClass(sClase)).setFichero(fichero.toString(), !bSoloFicheroPano) == false)
                        throw new ExceptionMotor("Imposible abrir fichero " + nombre);
            }
        }catch(Exception e){
            FuncionesUtiles.muestraError(e);
            return false;
        }
        return true;
    }
    
    public boolean setFicherosAuxiliares(String nombre) {
    	return comunSetFicherosAuxiliares(nombre,false);
    }
    
    public boolean setFicherosAuxiliaresEspecifico(String nombre)
    {
    	return comunSetFicherosAuxiliares(nombre, true);
    }
    
    
    /**
     * Turns batch mode on and leaves it on until batchCommit, even when this insert fails. The new
     * record is appended with the batch guard bypassed. Each field is set from its value as text,
     * with null written as "", and then the table is flushed with the flush guard forced off.
     */
    public boolean batchAnniadirRegistro(String sTabla,List<TipoDatosCampoValor> listaCamposValores){
    	if(!ejecutandoBatchAnniadirRegistro)
    		ejecutandoBatchAnniadirRegistro = true;
    	if(anniadirRegistro(sTabla,-1,true)==-1){
    		FuncionesUtiles.muestraError(new ExceptionMotor("Error al insertar registro..."));
    		return false;
    	}
    	boolean bRet = true;
    	Object partida = null;
    	for(int i=0;i<listaCamposValores.size();i++){
    		partida = listaCamposValores.get(i).getValor();
    		if(partida==null)
    			partida = "";
    		// The non-short-circuit & means every field is still written after an earlier one
    		// fails, and the result is false if any of them failed.
    		bRet &= puenteDatos.establecerPartida(listaCamposValores.get(i).getNombreCampo(),partida.toString());
    	}
    	return bRet & flush(sTabla,true);
    }
    
    
    /**
     * Clears batch mode before asking the bridge to commit, so the engine leaves batch mode even
     * when the commit returns false.
     */
    public boolean batchCommit(){
    	if(!ejecutandoBatchAnniadirRegistro){
            FuncionesUtiles.muestraError(new ExceptionMotor("Se llamo a batch_Commit y no hay trabajos pendientes"));
    		return false;
    	}
    	ejecutandoBatchAnniadirRegistro = false;
        return puenteDatos.odCommitTrans();
    }
    
    /**
     * The current value is read as text through obtenerPartidaString, so the comparison in the
     * three-argument overload sees "" for null and "0" for an empty CADNUM field.
     */
    public boolean establecerPartida(String nombrePartida, Object valor){
    	return establecerPartida(nombrePartida, valor, obtenerPartidaString(nombrePartida));
    }
    
    /**
     * An unchanged value returns true before the enabled check or the bridge are reached, so
     * setting a field to its present value never reaches the bridge.
     */
    public boolean establecerPartida(String sNombreEntrada, Object oValor, Object oValorActual){
		if (FuncionesUtiles.sonIguales(oValorActual, oValor)){
    		return true;
    	}
    	if (!isEnabled()){
    		return true;
    	}
    	return puenteDatos.establecerPartida(sNombreEntrada, oValor, oValorActual);
    }    
    
    /**
     * The current state is read and compared first, so writing the same state again returns true
     * without calling the bridge.
     */
    public boolean establecerEstado(String nombrePartida, int estado){
    	if (!isEnabled()){
    		return true;
    	}
    	
	    if(FuncionesUtiles.sonIguales(obtenerEstadoPartida(nombrePartida),estado)){
	    	return true;
	    }
	    
	    return puenteDatos.establecerEstado(nombrePartida, estado);
    }
    
	/**
	 * Maps the boolean onto the two numeric states used here: true becomes 255 and false becomes
	 * 254.
	 */
	public boolean establecerEstado(String nombrePartida, boolean ActivoInactivo){
		if (!isEnabled()){
    		return true;
    	}
		if(ActivoInactivo){
			return establecerEstado(nombrePartida, 255);
		}else{
			return establecerEstado(nombrePartida, 254);
		}    
	}
	
    /**
     * Resets the table's active and parent keys to 0 between a freeze and an unfreeze. An unknown
     * table gives a null node, which throws; the catch then unfreezes, since the freeze already
     * happened, and returns false.
     */
    public boolean recargaDatosdelOrigendeDatos(String nombreTabla) {
		boolean bRet = false;
		boolean bEstaCongelado = false;
    	try {
    		getFreezer().freeze();
    		bEstaCongelado = true;
    		TablaMotor m = puenteDatos.obtenerNodoTabla(nombreTabla);
	    	m.setClaveActiva(0);
	    	m.setClaveSuperior(0);
	    	bRet = true;
	    	getFreezer().unfreeze();
	    	bEstaCongelado = false;
	    	return bRet;
    	}catch(Exception e){
    		if(bEstaCongelado==true){
    			getFreezer().unfreeze();
    		}
    		return false;
    	}
    }    
    
    /**
     * Same reset as the table variant, applied to the main node.
     */
    public boolean recargaDatosdelOrigendeDatos() {
		boolean bRet = false;
		boolean bEstaCongelado = false;
    	try {
    		
	    	getFreezer().freeze();
	    	bEstaCongelado = true;
	    	puenteDatos.getNodoPrincipal().setClaveActiva(0);
	    	puenteDatos.getNodoPrincipal().setClaveSuperior(0);
	    	getFreezer().unfreeze();
	    	bEstaCongelado = false;
	    	bRet = true;
	    	return bRet;
    	}catch(Exception e){
    		if(bEstaCongelado==true){
    			getFreezer().unfreeze();
    		}
    		return false;
    	}
    }        
    

    /**
     * Unlike flush, this skips the batch guard and calls the bridge directly, so it also writes
     * while batch mode is on.
     */
    public boolean flushActualizarRegistro(String argTabla) {
        return puenteDatos.flush(argTabla);
    }
    

    public RegEntrada obtenerCaracteristicasPartida(String partida) {
    	return getGestorConfiguracion().getEntrada(partida);	
    }

    
    
    public boolean limpiarRegistro(String sTabla) {
        return puenteDatos.limpiarRegistro(sTabla);
    }
    
    
    /**
     * Borra todos los registros de una tabla.
     * @param sTabla
     */
    public boolean borrarTodosLosRegistrosDeTabla(String sTabla) {
        return puenteDatos.borrarTodosLosRegistrosDeTabla(sTabla);
    }
    
    /**
     * Turns each entry of the current record into a TipoDatosRegistro. ID and IDINF are typed
     * ENTERO, and every other entry takes its configured type. A null list, as returned in batch
     * mode, and any exception both give an empty list, never null.
     */
    public List<TipoDatosRegistro> obtenerRegistroTabla(String nombreTabla){
    	try{
    		List<TipoDatosRegistro> listaRet = new ArrayList<TipoDatosRegistro>();
    		TipoDatosRegistro regTipo = null;
    		List<TablaMotorEntrada> lista = obtenerRegistroDatosTablaArrayList(nombreTabla);
    		if(lista==null){
    			return new ArrayList<TipoDatosRegistro>();
    		}
    		TablaMotorEntrada obj = null;
    		for(int i=0;i<lista.size();i++){
    			obj = lista.get(i);
    			regTipo = new TipoDatosRegistro(obj.getNombreEntrada(),obj.getValor(),obj.getEstado());
    			// The entry's toString() serves as the field name for both the id test and the
    			// configuration lookup.
    			if(obj.toString().equalsIgnoreCase("id") 
    					|| obj.toString().equalsIgnoreCase("idinf")){
    				regTipo.setTipoDato("ENTERO");
    			}else{
    				regTipo.setTipoDato(getGestorConfiguracion().getEntrada(obj.toString()).getTipoDato());
    			}
    			listaRet.add(regTipo);
    			obj = null;
    		}
    		return listaRet;	    		
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return new ArrayList<TipoDatosRegistro>();
    	}
    }
    
    /**
     * When the requested key is not already active, the engine is frozen, moved to that key and
     * read, and the finally block unfreezes it. If the move lands on another key, for example -1
     * in batch mode, null is returned.
     */
    public List<TipoDatosRegistro> obtenerRegistroTabla(String nombreTabla, long clave){
    	// Se congela el motor para restaurar su estado tras moverse al registro
    	boolean bEstaCongelado = false;
    	try{
    		if(clave!=this.obtenerClaveActiva(nombreTabla)){
    			getFreezer().freeze();
    			bEstaCongelado = true;
    			// This return also passes through finally, so the freeze taken just above is
    			// released even on this path.
    			if(this.move(nombreTabla, clave)!=clave){
    				return null; 
    			}
    		}
    		return obtenerRegistroTabla(nombreTabla);	    		
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return null;
    	}finally{
    		if (bEstaCongelado){
    			getFreezer().unfreeze();
    		}
    	}
    }
    
    
    /**
     * Passes this instance to the freezer, which is created on first demand and kept until
     * liberaMemoria.
     */
    public FreezerMotor getFreezer(){
    	if (freezer==null){
    		freezer = new FreezerMotor(this);
    	}
    	return freezer;
    }
    
    /**
     * saveMotorStatus and loadMotorStatus are public wrappers around freeze and unfreeze that turn
     * exceptions into false after showing them.
     */
    public boolean saveMotorStatus() {
    	try{
			return getFreezer().freeze();
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
    
    public boolean loadMotorStatus() {
    	try{
			return getFreezer().unfreeze();
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
    
    public List<List<TipoDatosRegistro>> obtenerTabla(String argNombreTabla) {
    	return puenteDatos.obtenerTabla(argNombreTabla);
    }
    
    public List<Map<String, TablaMotorEntrada>> obtenerTablaEx(String argNombreTabla){
    	return puenteDatos.obtenerTablaEx(argNombreTabla);
    }
    
    /**
     * Rejects names missing from the configuration, then stores the listener under the upper-cased
     * name, creating the map and the list as needed. The same listener can be added twice and will
     * then be called twice.
     */
    public boolean addPartidaModificadaListener(IPartidaModificada listener, String nombrePartida) {
    	try{
	    	IGestorConfiguracion gestor = getGestorConfiguracion();
	    	if (gestor.getEntrada(nombrePartida)==null){
	    		throw new ExceptionMotor("Compruebe que "+nombrePartida+" es un nombre de partida correcta...");
	    	}
	    	if (getListenersPartidaModificada()==null){
	    		setListenersPartidaModificada(new HashMap<String, List<IPartidaModificada>>());
	    	}
	    	if (getListenersPartidaModificada().get(nombrePartida.toUpperCase())==null){
	    		getListenersPartidaModificada().put(nombrePartida.toUpperCase(), new ArrayList<IPartidaModificada>());
	    	}
	    	getListenersPartidaModificada().get(nombrePartida.toUpperCase()).add(listener);
	    	return true;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
    
    /**
     * Registers the listener for the table, then for each configured field of that table through
     * addPartidaModificadaListener, so it receives both row and field events.
     */
    public boolean addTablaModificadaListener(IPartidaModificada listener, String nombreTabla) {
    	try{
	    	IGestorConfiguracion gestor = getGestorConfiguracion();
	    	if (gestor.getTabla(nombreTabla)==null){
	    		throw new ExceptionMotor("Compruebe que "+nombreTabla+" es un nombre de tabla correcto...");
	    	}
	    	if (getListenersTablaModificada()==null){
	    		setListenersTablaModificada(new HashMap<String, List<IPartidaModificada>>());
	    	}
	    	if (getListenersTablaModificada().get(nombreTabla.toUpperCase())==null){
	    		getListenersTablaModificada().put(nombreTabla.toUpperCase(), new ArrayList<IPartidaModificada>());
	    	}
	    	getListenersTablaModificada().get(nombreTabla.toUpperCase()).add(listener);
	    	boolean bRet = true;
	    	// The & keeps registering the remaining fields after a failure, and the result is
	    	// false if any field registration failed.
	    	List<String> partidasDeLaTabla = getGestorConfiguracion().getCamposDeTabla(nombreTabla);
	    	for (int i=0;i<partidasDeLaTabla.size();i++){
	    		bRet = bRet & addPartidaModificadaListener(listener, partidasDeLaTabla.get(i));
	    	}
	    	return bRet;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
    
    /**
     * Removes one occurrence of the listener and drops the field key once its list is empty; false
     * means the listener was not registered for that field.
     */
    public boolean removePartidaModificadaListener(IPartidaModificada listener, String nombrePartida) {
    	try{
	    	IGestorConfiguracion gestor = getGestorConfiguracion();
	    	if (gestor.getEntrada(nombrePartida)==null){
	    		throw new ExceptionMotor("Compruebe que "+nombrePartida+" es un nombre de partida correcta...");
	    	}
	    	boolean bRet = false;
	    	if (getListenersPartidaModificada()!=null && getListenersPartidaModificada().get(nombrePartida.toUpperCase())!=null){
	    		bRet = getListenersPartidaModificada().get(nombrePartida.toUpperCase()).remove(listener);
		    	if (getListenersPartidaModificada().get(nombrePartida.toUpperCase()).size()==0){
		    		getListenersPartidaModificada().remove(nombrePartida.toUpperCase());
		    	}
	    	}
	    	return bRet;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
    
    /**
     * Removes the table registration and then the per-field ones. The && stops at the first false,
     * so if the listener was not registered for the table, none of its field registrations are
     * removed.
     */
    public boolean removeTablaModificadaListener(IPartidaModificada listener, String nombreTabla) {
    	try{
	    	IGestorConfiguracion gestor = getGestorConfiguracion();
	    	if (gestor.getTabla(nombreTabla)==null){
	    		throw new ExceptionMotor("Compruebe que "+nombreTabla+" es un nombre de tabla correcto...");
	    	}
	    	boolean bRet = false;
	    	if (getListenersTablaModificada()!=null && getListenersTablaModificada().get(nombreTabla.toUpperCase())!=null){
	    		bRet = getListenersTablaModificada().get(nombreTabla.toUpperCase()).remove(listener);
		    	if (getListenersTablaModificada().get(nombreTabla.toUpperCase()).size()==0){
		    		getListenersTablaModificada().remove(nombreTabla.toUpperCase());
		    	}
	    	}
	    	List<String> partidasDeLaTabla = getGestorConfiguracion().getCamposDeTabla(nombreTabla);
	    	for (int i=0;i<partidasDeLaTabla.size();i++){
	    		bRet = bRet && removePartidaModificadaListener(listener, partidasDeLaTabla.get(i));
	    	}
	    	return bRet;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}    	
    }

    /**
     * Pushes the current text value and state of every field that has listeners to each of them,
     * with 0 for both ids since no specific record is meant.
     */
    public void refrescarPartidaModificadaListeners() {
    	if (getListenersPartidaModificada()==null){
    		return;
    	}
    	Iterator<String> itPartidas = getListenersPartidaModificada().keySet().iterator();
    	String partida = "";
    	List<IPartidaModificada> listeners = null;
    	String valorPartida = "";
    	int estadoPartida = 0;
    	while (itPartidas.hasNext()) {
			partida = itPartidas.next();
			listeners = getListenersPartidaModificada().get(partida);
			valorPartida = obtenerPartidaString(partida);
			estadoPartida = obtenerEstadoPartida(partida);
			for (IPartidaModificada regPartidaModificada: listeners) {
				regPartidaModificada.refrescaPartida(partida, 0, 0, valorPartida ,estadoPartida);
			}
		}
    }
    
    // Quita del nombre de la partida la localizacion entre parentesis
    private String dameNombrePartidaSinIDs(String partidaCompleta){
    	// Cuts at the last '(' so a key like "IMPORTE(A-B)" becomes "IMPORTE"; a name with no
    	// parenthesis is returned unchanged.
    	try{
            int pos = partidaCompleta.lastIndexOf('(');
            if(pos<=-1){
                    return partidaCompleta;
            }
            return partidaCompleta.substring(0, pos);
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return partidaCompleta;
    	}
    }
    
    /**
     * Returns true at once when listeners are disabled, when there are no changes or when nobody
     * listens. Otherwise each changed key is upper-cased and stripped of its location so it
     * matches the listener map. A listener that throws is reported and the remaining listeners are
     * still called, but the result becomes false.
     */
    public boolean notificarPartidasModificadas(Map<String, PartidaModificada> partidas) {
    	try{
	    	String partida = "";
	    	String clave = "";
	    	List<IPartidaModificada> listeners = null;
	    	boolean bRet = true;
	        if ( !isPartidayTablasListenersEnabled()){
	            return true;
	        }
	    	if (partidas==null || partidas.size()==0){
	    		return true;
	    	}
	    	if (getListenersPartidaModificada()==null || getListenersPartidaModificada().size()==0){
	    		return true;
	    	}
	
			String valorPartida = "";
			Object objeto = null;
			int estadoPartida = 0; 
	    	Iterator<String> itPartidas = partidas.keySet().iterator();
	    	while (itPartidas.hasNext()){
	    		clave = itPartidas.next();
	            partida = dameNombrePartidaSinIDs(clave.toUpperCase());
	            // A listener fires only when the value text changed, ignoring case, or the state
	            // number changed; a set with an equal value and state is skipped.
	            if ((!partidas.get(clave).getValorPosterior().toString().equalsIgnoreCase(partidas.get(clave).getValorAnterior().toString()) 
	            		|| Integer.valueOf(partidas.get(clave).getEstadoPosterior()).intValue()!=Integer.valueOf(partidas.get(clave).getEstadoAnterior()).intValue()
	            		)
	            		&& getListenersPartidaModificada().containsKey(partida)){
	            	listeners = getListenersPartidaModificada().get(partida);
	        		estadoPartida = Integer.valueOf(partidas.get(clave).getEstadoPosterior());            	
	            	for (int i=0;i<listeners.size();i++){
	            		try{
		            		listeners.get(i).refrescaPartida(partida, partidas.get(clave).getIdinf(), 
		            				partidas.get(clave).getId(), partidas.get(clave).getValorPosterior().toString(), estadoPartida);
	            		}catch(Exception e){
	            			bRet = false;
	        	    		ExceptionMotor t = new ExceptionMotor("Error escuchador para partida "+partida+" : "+e.getMessage());
	        	    		t.setStackTrace(e.getStackTrace());
	        	    		FuncionesUtiles.muestraError(t);
	            		}
	            	}
	            }
	    	}
	    	return bRet;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
    
    /**
     * Table keys are looked up exactly as given, with no upper-casing, so they only match if the
     * bridge already uses the upper-cased names under which listeners were registered.
     */
    public boolean notificarTablasModificadas(Map<String,List<PuenteOperacionesConDatos.regTablaModificada>> tablas) {
    	try{
	    	if ( !isPartidayTablasListenersEnabled()){
	            return true;
	        }
	    	if (tablas==null || tablas.size()==0){
	    		return true;
	    	}
	    	if (getListenersTablaModificada()==null || getListenersTablaModificada().size()==0){
	    		return true;
	    	}
			
	    	Object objeto = null;
			String tabla = "";
			List<PuenteOperacionesConDatos.regTablaModificada> registros = null;
			List<IPartidaModificada> listeners = null;
	    	Iterator<String> itTablas = tablas.keySet().iterator();
	    	while (itTablas.hasNext()){
	    		tabla = itTablas.next();
	            registros = tablas.get(tabla);
	            if (getListenersTablaModificada().containsKey(tabla)){
	            	listeners = getListenersTablaModificada().get(tabla);
	            	for (int i=0;i<listeners.size();i++){
	        			for (int j=0;j<registros.size();j++){
	        				// For every listener and every record, the action text chooses the
	        				// callback: "add" calls registroAniadido, "del" calls
	        				// registroEliminado, and any other action is ignored.
	        				if (registros.get(j).getAccion().equalsIgnoreCase("add")){
	        					listeners.get(i).registroAniadido(tabla, registros.get(j).getIdInf(), registros.get(j).getId());
	        				}
	        				if (registros.get(j).getAccion().equalsIgnoreCase("del")){
	        					listeners.get(i).registroEliminado(tabla, registros.get(j).getIdInf(), registros.get(j).getId());
	        				}	    		        						
	        			}	            		
	            	}
	            }
	    	}		
	    	return true;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }   
    
    /**
     * Drops the last '-'-separated segment, so "A-B-C" gives "A-B"; text with no '-' is returned
     * as is.
     */
    private String getLocalizacionPadre(String argLocalizacion){
    	int pos = argLocalizacion.lastIndexOf('-');
    	if (pos>-1){
    		return argLocalizacion.substring(0, pos);
    	}else{
    		return argLocalizacion;
    	}
    }
    
    /**
     * Gives null for a rule id that was never recorded.
     */
    public String partidaQueHizoSaltarRegla(int idRegla) {
        return partidaQueInvocaRegla.get(idRegla);
    }
    
    public void addPartidaQueHizoSaltarRegla(int idRegla, String sNombreEntradaQueHizoSaltar){
    	partidaQueInvocaRegla.put(idRegla, sNombreEntradaQueHizoSaltar);
    }
    
    public void setInterfazUsuario(IInterfazUsuario interfaz) {
        this.interfazUsuario = interfaz;
    }
    
    /**
     * Throws a RuntimeException, not an ExceptionMotor, when no interface was set, so it escapes
     * the catch blocks that report through FuncionesUtiles.
     */
    public IInterfazUsuario getInterfazUsuario() {
        if(interfazUsuario==null)
            throw new RuntimeException("La interfaz de usuario no ha sido inicializada en el Motor de Datos");
        return interfazUsuario;
    }

	/**
	 * Always returns true; the flag is only stored.
	 */
	public boolean funcionesErrorComportamientoEspecial(boolean especial) {
		funcionesErrorComportamientoEspecial = especial;
		return true;
	}

	public boolean getFuncionesErrorComportamientoEspecial() {
		return funcionesErrorComportamientoEspecial;
	}	
			
    /**
     * Appends, for each configured table, its id followed by its active key as text, giving a flat
     * list of alternating name and key. The walk uses the configuration manager's own first/next
     * cursor, so another walk over the same manager during the loop would disturb it.
     */
    private boolean guardaTablas(List<String> lista){
		try{
			for (RegTabla regTabla = (RegTabla)getGestorConfiguracion().getPrimerElemento("Tablas".toUpperCase()); regTabla!=null; 
				regTabla = (RegTabla)getGestorConfiguracion().getSiguienteElemento()){
				lista.add(regTabla.getIdTabla());
				lista.add(String.valueOf(obtenerClaveActiva(regTabla.getIdTabla())));
			}
			return true;
		}catch(Exception e){
			FuncionesUtiles.muestraInfoDebug(e);
			return false;
		}
	}

    public Object obtenerValorInicialPartida(String sPartida) throws ExceptionMotor{
    	return puenteDatos.obtenerValorInicialPartida(sPartida);
    }
    
    /**
     * Sets the main node's active key to -1 between a freeze and an unfreeze; any failure is
     * shown, the freeze is released if it was taken, and false is returned.
     */
    public boolean resetCacheNodoPrincipal() {
    	boolean bRet = false;
    	boolean bEstaCongelado = false;
    	try{
    		// Congela el motor, invalida la clave activa del nodo principal y descongela
    		getFreezer().freeze();
    		bEstaCongelado = true;
    		puenteDatos.getNodoPrincipal().setClaveActiva(-1);
    		getFreezer().unfreeze();
    		bEstaCongelado = false;
    		bRet = true;	    		
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		if (bEstaCongelado){
    			getFreezer().unfreeze();
    		}
    	}
    	return bRet;
    }    
    
    /**
     * Order matters: the configuration storage is closed and listeners are dropped while
     * GestorPrincipal is still set, because getGestorConfiguracion goes through it. After this,
     * gp, the bridge and the rule processor are null, so nearly every other method would fail on
     * this instance.
     */
    public void liberaMemoria(){
    	try{
            if(getGestorConfiguracion()!=null){
                getGestorConfiguracion().cerrarAlmacenamiento();
            }
            removePartidaModificadaListener();
            removeTablaModificadaListener();
            if(freezer!=null){
                getFreezer().liberaMemoria();
                freezer = null;
            }
            setMotorReglas(null);
            if(puenteDatos!=null){
                puenteDatos.liberaMemoria();
            }
            puenteDatos = null;
            // Nulling the reference here happens after the last call that reads through getGp() in
            // this method.
            setGp(null);
            partidaQueInvocaRegla = null;
            motorReglas = null;
            interfazUsuario = null;
            persistenciaObj = null;
            FuncionesUtiles.removeEventosMensajes();
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    	}
    }

    @Deprecated
    public void borrarMotor() {
        liberaMemoria();
    }
    
    /**
     * Delegates to the persistence object with this engine as its argument; after liberaMemoria
     * the object is null and this throws.
     */
    public Object getDatos() {
    	return persistenciaObj.obtener(this);
    }
    
    /**
     * Assumes the bridge's data source is an OrigenDatosMem; any other kind fails the cast with a
     * ClassCastException.
     */
    public boolean setDatos(Object estado) {
    	return persistenciaObj.establece((OrigenDatosMem)((IPuenteOperacionesConDatos)getPuenteDatos()).getOrigenDatos(),
    			((IPuenteOperacionesConDatos)getPuenteDatos()).getGestorXmlConfigManager(), estado);
    }
        
    public Object clona(){
    	return ((IPuenteOperacionesConDatos)getPuenteDatos()).getOrigenDatos().clona();
    }
    
    public boolean restauraDocumento(Object documento){
    	return ((IPuenteOperacionesConDatos)getPuenteDatos()).getOrigenDatos().restauraDocumento(documento);
    }
    
	/**
	 * See the enabled field for the four methods that short-circuit on it.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}    
	
    /**
     * Empties and then drops the whole field listener map, unlike the public overload that removes
     * a single listener.
     */
    protected boolean removePartidaModificadaListener(){
    	try{
	    	if (getListenersPartidaModificada()!=null){
	    		getListenersPartidaModificada().clear();
	    		setListenersPartidaModificada(null);
	    	}
	    	return true;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }	    
    
    protected boolean removeTablaModificadaListener(){
    	try{
	    	if (getListenersTablaModificada()!=null){
	    		getListenersTablaModificada().clear();
	    		setListenersTablaModificada(null);
	    	}
	    	return true;
    	}catch(Exception e){
    		FuncionesUtiles.muestraError(e);
    		return false;
    	}
    } 

	public boolean createPtr(String sPtrName, String sNodoBase) {
		return puenteDatos.createPtr(sPtrName, sNodoBase);
	}

	public boolean removePtr(String sPtrName) {
		return puenteDatos.removePtr(sPtrName);
	}

	public boolean setCurrentPtr(String sPtrName) {
		return puenteDatos.setCurrentPtr(sPtrName);
	}

	public String getCurrentPtr() {
		return puenteDatos.getCurrentPtr();
	}

	public Object cloneListaNodosPrincipales() {
		return puenteDatos.cloneListaNodosPrincipales();
	}

	public boolean overwriteListaNodosPrincipales(Object oListaClones) {
		return puenteDatos.overwriteListaNodosPrincipales(oListaClones);
	}	
	
	public boolean existsPtr(String oValorNombrePtr){
		return puenteDatos.existsPtr(oValorNombrePtr);
	}
	
    /**
     * Only affects the two notify methods; listeners stay registered while disabled and resume
     * receiving events when re-enabled.
     */
    public void enablePartidayTablasListeners(boolean habilitado){
    	setPartidayTablasListenersEnabled(habilitado);
    }
    
	protected void setPartidayTablasListenersEnabled(boolean partidayTablasListenersEnabled) {
		this.partidayTablasListenersEnabled = partidayTablasListenersEnabled;
	}    
    
	protected boolean isPartidayTablasListenersEnabled() {
		return partidayTablasListenersEnabled;
	}

	public List<?> getTablaFicherosAuxiliares(String nombreFichero)
	{
		return puenteDatos.getTablaFicherosAuxiliares(nombreFichero);
	}
	
	public List<?> getTablaFicherosAuxiliares(String nombreFichero, boolean soloActivos)
	{
		return puenteDatos.getTablaFicherosAuxiliares(nombreFichero, soloActivos);
	}
	
	public List<?> getTablaFiltradaFicherosAuxiliares(String nombreFichero, String query, String maximo)
	{
		return getTablaFiltradaFicherosAuxiliares(nombreFichero, query, maximo, true);
	}
	
	public List<?> getTablaFiltradaFicherosAuxiliares(String nombreFichero, String query, String maximo,  boolean soloActivos)
	{
		return puenteDatos.getTablaFiltradaFicherosAuxiliares(nombreFichero, query, maximo, soloActivos);
	}
	
	protected void setMotorReglas(IProcesadorReglas motorReglas) {
		this.motorReglas = motorReglas;
	}

	protected void setGp(GestorPrincipal gp) {
		this.gp = gp;
	}

	protected GestorPrincipal getGp() {
		return gp;
	}

	protected void setListenersPartidaModificada(Map<String,List<IPartidaModificada>> listenersPartidaModificada) {
		this.listenersPartidaModificada = listenersPartidaModificada;
	}

	protected Map<String,List<IPartidaModificada>> getListenersPartidaModificada() {
		return listenersPartidaModificada;
	}
	
	protected void setListenersTablaModificada(Map<String,List<IPartidaModificada>> listenersTablaModificada) {
		this.listenersTablaModificada = listenersTablaModificada;
	}

	protected Map<String,List<IPartidaModificada>> getListenersTablaModificada() {
		return listenersTablaModificada;
	}
	
	/**
	 * Static setter, so the value is shared by all engines; partidaModificada and
	 * ejecutaReglasDePartida reset it to "".
	 */
	public static void setIndentacion(String indentacion) {
		Motor.indentacion = indentacion;
	}

	public static String getIndentacion() {
		return indentacion;
	}

	/**
	 * Static as well, so turning rule debugging on for one engine turns it on for all.
	 */
	public static void setDebugReglas(boolean debugReglas) {
		Motor.debugReglas = debugReglas;
	}

	public static boolean isDebugReglas() {
		return debugReglas;
	}

	public Motor getMySelf(){
		return this;
	}
	
	/**
	 * Prefixes the current pointer name in parentheses, so this calls the bridge and throws after
	 * liberaMemoria.
	 */
	public String toString(){
		return "("+getCurrentPtr()+") "+super.toString();
	}

	/**
	 * Like setDatos, this depends on the data source being an OrigenDatosMem; a failed cast or
	 * missing bridge is shown and gives null.
	 */
	public Object getPunteroADatos(){
		try{
			return ((OrigenDatosMem)((IPuenteOperacionesConDatos)getPuenteDatos()).getOrigenDatos()).getRaiz();
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}
}
