/*
 * Runs the rule lists of a translation file against the records loaded in a rule engine and
 * gathers every reported error in a file manager. A caller uses validar with an origin and an
 * optional filter map; it checks the engine and its record tree, clears the error count and hands
 * over to comunValidacionReglas, which takes file or record rules from the translation manager.
 * For each rule entry, ejecutarPartidasDeTabla builds the path from the top of the tree down to
 * the record, and ejecutarRecursivo walks every record instance along that path and runs the rules
 * on the target. Subclasses implement the one-argument validar to pick the origin.
 */
package com.selbezo.GestionFicheros.Importacion;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosReglasTipoYPartidas;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* Clase encargada de realizar las validaciones de reglas sobre valores de campos
*/
public abstract  class ComunChequear {
    
            
    /**
     * Rule engine that supplies record counts, cursor moves and rule checks; set to null together
     * with the tree when the constructor fails.
     */
    private IMotor prvMotor = null;
    /**
     * Record tree read from the engine; ejecutarPartidasDeTabla climbs it to turn a record name
     * into a top-to-record path.
     */
    private NodoArbol prvArbolDelMotor = null;
    /**
     * Optional filter of record ids keyed by upper-case record name; null means every instance is
     * checked, and it stays set after validar returns.
     */
    private Map<String, List<Long>> mRegistrosAValidar = null;
    private boolean superoNumeroMaximoErrores = false;
    /**
     * Receives the errors, caches the translation manager and fires progress events; its error
     * count decides what the methods return.
     */
    private GestorFicheros gestorFichero = null;

    /**
     * Leaves all fields null; validar returns false until the engine, the tree and the file
     * manager are set through the setters.
     */
    public ComunChequear() {        
    }
    public  ComunChequear(final GestorFicheros aFicheros, final IMotor aMotor){
        
        // If reading the tree throws, for example because aMotor is null, both engine and tree are
        // cleared while the file manager stays set, and validar later reports an invalid engine.
        try {
            gestorFichero = aFicheros;
            prvMotor = aMotor;     
            prvArbolDelMotor = getPrvMotor().getArbolDatos();                    
                         
                                                                
        } catch (Exception ex) {                  
            prvMotor = null; 
            prvArbolDelMotor = null;
        }                       
    }
    // Recorre la ruta de registros hasta llegar al registro a chequear y ejecuta sus reglas
    protected boolean  ejecutarRecursivo(final List<String> lRuta, final String aRegistroAChequear, final List<String> aListaDeReglas, final String aPathProcesado){        
        
        long lIdDeRegistro = 0;
        String lRegistroProcesado = "";
        boolean lEstaLaReglaEnLaColeccion = false;
        long ldeRegistro = -1;
        int lContador = 0;
        String sPathInicialProcesado = aPathProcesado;
        String sPathProcesado = ""; 
        try {             
                // Appends the current record name to the textual path; each level below adds the
                // 1-based instance number in brackets, so the second instance of A hands "A[2]" to
                // the next level, which builds "A[2]/B".
                if (sPathInicialProcesado.length() == 0) {
                    sPathProcesado = lRuta.get(0).toString();        
                } else {
                    sPathProcesado = sPathInicialProcesado + "/" + lRuta.get(0).toString();
                }
                lRegistroProcesado = lRuta.get(0).toString();
                // The engine keeps a cursor per record name: moveFirst and moveNext return the id
                // of the instance now current, and the loop runs exactly recordCount times; zero
                // instances go straight to the error-count return.
                long lNumRegistros = getPrvMotor().recordCount(lRegistroProcesado);                
                if (lNumRegistros > 0){
                    long lRegistroActual = getPrvMotor().moveFirst(lRegistroProcesado); 
                    int lRegistroActualAImprimir = 0;
                    while (lNumRegistros >= 1){
                        lRegistroActualAImprimir++;
                        lNumRegistros -= 1;
                        // Reaching the target record name, compared ignoring case, means the walk
                        // is at the bottom of the path and the rules run on this instance.
                        if (lRegistroProcesado.equalsIgnoreCase(aRegistroAChequear)){
                            
                            boolean lProcesarRegistro = false;
                            // With no filter map every instance is checked; with a map, an
                            // instance is checked only if its cursor id is in the list stored
                            // under the upper-case record name, and a record absent from the map
                            // is skipped entirely.
                            if (this.getmRegistrosAValidar() == null){
                                lProcesarRegistro = true;
                            }else{
                                List<Long> lListaDeRegistros = this.getmRegistrosAValidar().get(aRegistroAChequear.toUpperCase());
                                if (lListaDeRegistros != null){
                                    lProcesarRegistro = lListaDeRegistros.contains(lRegistroActual);
                                }
                            }
                            if (lProcesarRegistro){
                                    // Rules run in list order against the current instance; after
                                    // each check the engine's error list is read and every entry
                                    // is added to the file manager, so errors pile up across rules
                                    // and instances.
                                    for ( int i = 0 ; i < aListaDeReglas.size(); ++i){
                                    getPrvMotor().chequear(aListaDeReglas.get(i).toString());                        
                                    List<RegError> lListaDeErrores = getPrvMotor().getListaErroresEnReglas();
                                    if (lListaDeErrores.size() > 0){
                                        for ( int j = 0 ; j < lListaDeErrores.size(); ++j){
                                            getGestorFichero().addError("", lListaDeErrores.get(j));                                
                                        }
                                    }
                                }
                            }
                        }else{                            
                            // Not yet at the target: recurse with the path minus its first element
                            // once for each instance of this record, while the cursor sits on that
                            // instance; a one-element path that does not match ends here.
                            List<String> lRutaAux = new ArrayList<String>();
                            for ( int j = 1 ; j < lRuta.size(); ++j)
                            {
                                lRutaAux.add(lRuta.get(j));
                            }
                            if (lRutaAux.size() > 0){
                                ejecutarRecursivo(lRutaAux, aRegistroAChequear, aListaDeReglas, sPathProcesado + "[" + lRegistroActualAImprimir + "]");
                            }
                        }                                                 
                        // moveNext is called only while instances remain, so the cursor is never
                        // advanced past the last one.
                        if (lNumRegistros > 0){
                            lRegistroActual = getPrvMotor().moveNext(lRegistroProcesado);                                                    
                        }
                    }                                         
                }
                // Success is judged by the file manager's total error count since validar cleared
                // it; the return values of the recursive calls are ignored.
                return (getGestorFichero().errCount() == 0);
            
        } catch (Exception ex) {            
            FuncionesUtiles.muestraError(ex);
            return false;
        }        
        
    }
    /**
     * Climbs parents to build the path: for record B under A under a top node T, the list grows
     * from [B] to [A, B] to [T, A, B], and the walk then starts at T.
     */
    protected boolean  ejecutarPartidasDeTabla(final String aOrigenReglas, final List<String> lPartidasAEjecutar){                       
        try {                
            // Without a tree no path can be built, so the entry counts as failed.
            if (getArbolDelMotor() == null)
                return false;
            NodoArbol lNodo = getArbolDelMotor().buscaHijo(aOrigenReglas);
            List<String> lRuta = new ArrayList<String> ();                
            lRuta.add(aOrigenReglas);
            while (true) {                 
                lNodo = lNodo.getParent();
                if (lNodo == null)
                    break;
                lRuta.add(0, lNodo.getNombreNodo());
                
                            
            }                
            return ejecutarRecursivo(lRuta, aOrigenReglas, lPartidasAEjecutar, "");            
        } catch (Exception ex) {            
            FuncionesUtiles.muestraError(ex);
            return false;
        }
    }    
    public boolean getSuperoNumeroMaximoErrores(){
        return isSuperoNumeroMaximoErrores();
    }
    
    /**
     * Runs every rule entry of the chosen origin and reports true only if all entries succeeded
     * and the file manager holds no errors.
     */
    protected boolean comunValidacionReglas(final String aOrigen){
        try {                        
            // The translation manager is cached on the file manager; it is built and loaded only
            // when absent and stored only if loading succeeds, so a failed load is tried again on
            // the next call.
            GestorTraducciones lGestorTra = (GestorTraducciones)getGestorFichero().getGestorTraducciones();            
            if (lGestorTra == null){
                lGestorTra = new GestorTraducciones(getPrvMotor());
                if (lGestorTra.cargarEstructura(getGestorFichero().getFicheroGestorTraducciones())){
                    getGestorFichero().setGestorTraducciones(lGestorTra);
                }
            }
            List<TipoDatosReglasTipoYPartidas> lReglasAEjecutar = null;
            // "Fichero" in any letter case selects file-level rules; every other origin, including
            // "Registro", selects record-level rules.
            if (aOrigen.equalsIgnoreCase("Fichero"))
            {
                lReglasAEjecutar = lGestorTra.getReglasFichero();
            }else{
                lReglasAEjecutar = lGestorTra.getReglasRegistro();
            }
            
            
            // A null list is turned into an exception that the handler reports before returning
            // false; an empty list succeeds without any progress event.
            if (lReglasAEjecutar == null){
                throw new ExceptionMotor("Error al cargar las estructuras del fichero de traducciones");
            }
            if (lReglasAEjecutar.size() == 0){
                return true;
            }
            // Progress starts with 0 and half the entry count, then fires once per entry, so 10
            // entries give an initial (0, 5) and ten further events.
            getGestorFichero().fireProgressEvent(0, lReglasAEjecutar.size()/2);
            boolean lResultado = true;
            // A failing entry does not stop the loop, so the errors of every entry are collected
            // before the combined result.
            for ( int i = 0 ; i < lReglasAEjecutar.size(); ++i){                                        
                if (!ejecutarPartidasDeTabla(lReglasAEjecutar.get(i).getNombreRegistro(), lReglasAEjecutar.get(i).getPartidas())){
                    lResultado = false;
                }                                
                getGestorFichero().fireProgressEvent();
            }       
            
            return lResultado && (getGestorFichero().errCount() == 0);
        } catch (Exception ex) {
            FuncionesUtiles.muestraError(ex);
            return false;
        }
    }
    /**
     * Returns null if reading the list throws, for example when no file manager is set.
     */
    public List<RegError> getListaErrores(){
        try {            
            return getGestorFichero().getListaErrores();
        } catch (Exception ex) {
            FuncionesUtiles.muestraError(ex);
            return null;
        }        
    }
    /**
     * The filter is stored before the checks, so it is kept even when the engine is invalid; the
     * flag and the error count are reset before any rule runs, which makes errCount in the helpers
     * reflect only this run.
     */
    public boolean validar(final String aOrigen, final Map<String, List<Long>> aRegistrosAValidar){
            try {                        
                setmRegistrosAValidar(aRegistrosAValidar);                

                if (getPrvMotor() == null){
                    throw new ExceptionMotor("Motor no válido");
                }
                if (getArbolDelMotor() == null){
                    throw new ExceptionMotor("Arbol del Motor no válido");
                } 
                
                setSuperoNumeroMaximoErrores(false); 
                getGestorFichero().errClear();

                return comunValidacionReglas(aOrigen);
            } catch (Exception ex) {
                FuncionesUtiles.muestraError(ex);
                return false;
            }
        }
    /**
     * Subclasses implement this by fixing the origin passed to the two-argument validar.
     */
    abstract boolean validar(final Map<String, List<Long>> aRegistrosAValidar);

    
        
    protected void setPrvMotor(IMotor prvMotor) {
        this.prvMotor = prvMotor;
    }

    protected IMotor getPrvMotor() {
        return prvMotor;
    }

    protected void setArbolDelMotor(NodoArbol prvArbolDelMotor) {
        this.prvArbolDelMotor = prvArbolDelMotor;
    }

    protected NodoArbol getArbolDelMotor() {
        return prvArbolDelMotor;
    }

    private void setmRegistrosAValidar(Map<String, List<Long>> mRegistrosAValidar) {
        this.mRegistrosAValidar = mRegistrosAValidar;
    }

    private Map<String, List<Long>> getmRegistrosAValidar() {
        return mRegistrosAValidar;
    }

    protected void setSuperoNumeroMaximoErrores(boolean superoNumeroMaximoErrores) {
        this.superoNumeroMaximoErrores = superoNumeroMaximoErrores;
    }

    protected boolean isSuperoNumeroMaximoErrores() {
        return superoNumeroMaximoErrores;
    }

    protected void setGestorFichero(GestorFicheros gestorFichero) {
        this.gestorFichero = gestorFichero;
    }

    protected GestorFicheros getGestorFichero() {
        return gestorFichero;
    }

}
