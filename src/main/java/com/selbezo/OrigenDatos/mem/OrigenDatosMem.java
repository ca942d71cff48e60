/*
 * Keeps a rules engine's data in memory as a tree of Tabla nodes under one root, and answers the
 * IOrigenDatos calls that read and write fields, states and records of that tree. Each access
 * turns the caller's TablaMotor location into a node with comunPosicionarPuntero, starting at the
 * root held in raiz. Adding, deleting and counting records act on the parent of that node. Helper
 * objects are fetched by key from the GestorPrincipal: persistence at construction, configuration
 * and bridge on first use. Transactions save a clone of the root and keep a nesting counter, so
 * begin, commit and rollBack calls must be balanced.
 */
package com.selbezo.OrigenDatos.mem;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.Puente.PuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotor;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.tipos.TipoDatosCampoValor;

public final class OrigenDatosMem implements IOrigenDatos{

    //El Objeto GestorPrincipal es el objeto que construye todos los demás objetos. Desde él se pueden obtener instancias perfectamente
    private  GestorPrincipal gp=null;

    //El puente de operaciones con datos y el manager de la configuracion
    private PuenteOperacionesConDatos puenteDatosExNOUSARDIRECTAMENTE  = null;
    private IGestorConfiguracion gestorXmlConfigManagerNOUSARDIRECTAMENTE = null;

    //Tabla principal
    private Tabla raiz=null; 
    /**
     * Snapshot of raiz taken by the outermost beginTrans; rollBack makes it the live root again
     * and commitTrans discards it.
     */
    private Tabla clonedRaiz=null; 

    //Control de transacciones
    private boolean enTransaccion=false;
    /**
     * Nesting depth: every beginTrans raises it, even one that returns false, and every
     * commitTrans or rollBack lowers it; only the call that brings it to zero or below ends the
     * transaction.
     */
    private int contadorTransacciones=0;
    
    /**
     * Persistence object looked up under the key "ClasePersistencia"; abrirAlmacenamiento(Object)
     * uses it to load the storage.
     */
    private IPersistencia persist=null;

    //Indica si estamos trabajando con un atributo
    private boolean trabajandoConAtributo=false;

    public OrigenDatosMem (GestorPrincipal gp) {
        this.gp=gp;
        // Fetched once here, unlike the configuration and bridge, which are fetched on first use.
        persist=((IPersistencia) this.gp.getClass("ClasePersistencia"));
    }
    
    protected IGestorConfiguracion getGestorConfiguracion () {
        // Looked up from the GestorPrincipal on the first call and kept in the field, so later
        // calls return the same object.
        if (getGestorXmlConfigManagerNOUSARDIRECTAMENTE() == null) {
            setGestorXmlConfigManagerNOUSARDIRECTAMENTE( ((IGestorConfiguracion) getGp().getClass("ClaseGestorConfiguracion")) );
        }
        return (getGestorXmlConfigManagerNOUSARDIRECTAMENTE());
    }


    protected PuenteOperacionesConDatos getPuente () {
        // Same lazy lookup as the configuration, under the key "ClasePuenteOperacionesConDatos".
        if (getPuenteDatosExNOUSARDIRECTAMENTE() == null) {
            setPuenteDatosExNOUSARDIRECTAMENTE( ((PuenteOperacionesConDatos) getGp().getClass("ClasePuenteOperacionesConDatos")) );
        }
        return (getPuenteDatosExNOUSARDIRECTAMENTE());
    }

    
    /**
      *Abre el almacenamiento que devuelva
      */
    public boolean abrirAlmacenamiento (){
        // Clears the transaction flag but leaves the counter and snapshot as they are; succeeds
        // only if a root is already in place.
        setEnTransaccion(false);
        return(getRaiz ()!=null);
    }


    /**
      *Abre el almacenamiento a partir del parámetro indicado
      */
    public boolean abrirAlmacenamiento (Object parametro) {
        try {
            setEnTransaccion(false);
            // The persistence object receives this source and the configuration along with the
            // parameter; any exception is reported and becomes false.
            return(getPersist().establece(this,this.getGestorConfiguracion(),parametro));
        } catch (Exception e){
                FuncionesUtiles.muestraError(e);
        }
        return(false);
    }
    
    /**
      *Cierra el almacenamiento que tenga
      */
    public boolean cerrarAlmacenamiento () {
        // Empties the root in place rather than dropping it, so a later abrirAlmacenamiento()
        // still finds a root.
        this.getRaiz().clear();
        return(true);
    }

    /**
      *Inicia una transacción
      */
    public boolean beginTrans (){
        try {
            // The counter goes up before the checks, so a nested begin that returns false still
            // needs its own commit or rollBack. Example: begin, begin gives counter 2; the first
            // commit gives 1 and returns false; the second gives 0, drops the snapshot and returns
            // true.
            setContadorTransacciones(getContadorTransacciones()+1);
            if (isEnTransaccion ()) return(false);
            if (getRaiz()==null) return(false);
            // Only the outermost begin gets here; the transaction flag is set only if the clone
            // came back non-null.
            setClonedRaiz(getRaiz().clone());
            setEnTransaccion((getClonedRaiz()!=null));
            return(isEnTransaccion ());
        } catch (Exception e){
            FuncionesUtiles.muestraError(e);
        }
        return(false);
    }

    /**
      *Termina una transacción
      */
    public boolean commitTrans () {
        setContadorTransacciones(getContadorTransacciones()-1);
        // An inner commit only lowers the counter. Commit never touches the live root, so changes
        // already made stay either way.
        if ((isEnTransaccion ())&&(getContadorTransacciones()<=0)){
            setClonedRaiz(null);
            setEnTransaccion(false);
            return(true);
        }
        return(false);
    }

    /**
      *Deshace la transacción en curso
      */
    public boolean rollBack (boolean forzar) {
        // forzar does not change the result; the call counts as one ordinary rollBack.
        return(rollBack());
    }

    /**
      *Deshace la transacción en curso restaurando la copia de la tabla principal
      */
    public boolean rollBack () {
        // As with commit, only the call that brings the counter to zero restores anything; an
        // inner rollBack just lowers the counter and returns false, leaving changes in place until
        // the outermost one.
        setContadorTransacciones(getContadorTransacciones()-1);
        if ((isEnTransaccion ())&&(getContadorTransacciones()<=0)){
            setRaiz(null);
            // The snapshot becomes the live root, discarding every change made since the outermost
            // beginTrans.
            setRaiz(getClonedRaiz());
            setClonedRaiz(null);
            setEnTransaccion(false);
            return(true);
        }
        return(false);
    }

    
    
     /**
      *Llega hasta la tabla correspondiente
      */
     protected Tabla comunPosicionarPuntero(java.util.List<TipoDatosCampoValor> localizacion) {
         try {
             // The walk starts at the root; each location entry names a table, and its value gives
             // the record position within that table.
             Tabla salida=getRaiz();
             for(int i=0;i<localizacion.size();i++) {
                 // An entry naming the table already reached is skipped, which lets a location
                 // begin with the root's own name. Example: root "Raiz" and location
                 // [("Raiz",x),("Linea","2")] skips the first entry and moves to child "Linea"
                 // number 2.
                 if (!localizacion.get(i).getNombreCampo().equalsIgnoreCase(salida.getTabla())) {
                     // An unknown child name yields null, which callers treat as not found.
                     if (!salida.hasTabla(localizacion.get(i).getNombreCampo())) { 
                         return(null);
                     }
                     // The value is converted with Integer.valueOf; a non-numeric value throws, is
                     // reported and ends in null.
                     salida=salida.getTablaHija(localizacion.get(i).getNombreCampo(),java.lang.Integer.valueOf(localizacion.get(i).getValor()));
                 }
             }
             return(salida);
         } catch (Exception e) {
             FuncionesUtiles.muestraError(e);
         }
         return(null);
     }


    /**
      *Llega hasta la tabla correspondiente
      */
    protected Tabla posicionarPuntero(TablaMotor manager)  {
        // Resolves the full location, that is, the record the manager currently points at.
        return(comunPosicionarPuntero(manager.getLocalizacion()));
    }


    /**
      *Llega hasta la tabla padre de la correspondiente
      */
    protected Tabla posicionarPunteroEnPadre (TablaMotor manager)  {
        java.util.List<TipoDatosCampoValor> localizacion = manager.getLocalizacion();
        // Drops the last entry so the walk stops at the parent, where records of the manager's
        // table are added, deleted or counted. The removal is made on the list that
        // getLocalizacion returned.
        localizacion.remove ((localizacion.size ()-1));
        return(comunPosicionarPuntero (localizacion));
    }




    /**
      *Añade un registro
      */
    public long anniadirRegistro(TablaMotor manager) {
        try {
            // The parent is resolved first because the new record becomes one of its children.
            Tabla salida=posicionarPunteroEnPadre (manager);
            if (salida==null) return(0);
            // Returns whatever addTablaHija gives for the new child; 0 means the parent was not
            // found or an error was reported.
            return(salida.addTablaHija(manager.getNombre()));
        } catch (Exception e){
            FuncionesUtiles.muestraError(e);
        }
        return(0);
    }

    /**
      *Borra un registro
      */
    public boolean borrarRegistro(TablaMotor manager)  {
        Tabla salida=posicionarPunteroEnPadre (manager);
        if (salida==null) return(false);
        // The manager's active key is cast to int and used as the position of the child to delete.
        return(salida.borrarTablaHija(manager.getNombre(),(int) manager.getClaveActiva()));
    }

    /**
      *Limpia un registro
      */
    public boolean limpiaRegistro(TablaMotor manager)  {
        Tabla salida=posicionarPuntero(manager);
        if (salida==null) return(false);
        // Acts on the record itself, not on its parent.
        return(salida.limpiaRegistro());
    }
    
    /**
      *Obtiene el número de registros
      */
    public long recordCount(TablaMotor manager)  {
        try {
             // The root table always counts as exactly one record.
             if (manager.getNombre().equalsIgnoreCase(getRaiz().getTabla())) return(1);
             Tabla salida=posicionarPunteroEnPadre (manager);
             if (salida==null) return(0);
             // Any failure, including a missing parent path, yields 0 without being reported.
             return(salida.recordCount(manager.getNombre()));
        } catch (Exception e){
            //Nada. Por si se llama a recordCount de una tabla de la que no tenemos datos, devolvemos 0
        }
        return(0);
    }

    
    /**
      *Establece una partida
      */
    public boolean establecerPartida(TablaMotor manager, java.lang.String nombreEntrada, double valorEntrada) {
        // Doubles are turned into text by FuncionesUtiles.doubleToString, so the stored text
        // follows that helper's format.
        return(establecerPartida(manager,nombreEntrada,FuncionesUtiles.doubleToString(valorEntrada)));			
    }

     /**
      *Establece una partida
      */
     public boolean establecerPartida(TablaMotor manager, java.lang.String nombreEntrada, int valorEntrada) {
        // Once boxed to Integer, this call resolves to the Object overload, which stores the
        // toString() text; the long and boolean overloads take the same path.
        return(establecerPartida(manager,nombreEntrada,java.lang.Integer.valueOf(valorEntrada)));			
    }

     /**
      *Establece una partida
      */
     public boolean establecerPartida(TablaMotor manager, java.lang.String nombreEntrada, long valorEntrada) {
        return(establecerPartida(manager,nombreEntrada,java.lang.Long.valueOf(valorEntrada)));			
    }

    /**
      *Establece una partida
      */
    public boolean establecerPartida(TablaMotor manager,java.lang.String nombreEntrada, boolean b) {
        return(establecerPartida(manager,nombreEntrada,java.lang.Boolean.valueOf(b)));			
    }

    /**
      *Establece una partida
      */
    public boolean establecerPartida(TablaMotor manager,java.lang.String nombreEntrada,java.lang.String valorEntrada) {
        Tabla salida=null;
        try {
            salida=posicionarPuntero (manager);
            if (salida==null) return(false);
            // Every value ends up stored as text in the resolved record; false when the record
            // can't be reached or an error is reported.
            return(salida.establecerPartida(nombreEntrada,valorEntrada));
        } catch (Exception e){
            FuncionesUtiles.muestraError(e);
        }
        return(false);
    }

    /**
      *Establece un estado (TRUE=1 , FALSE=0, etc.)
      */
    public boolean establecerEstado(TablaMotor manager,java.lang.String nombreEntrada, int nuevoEstado){
        Tabla salida=null;
        try {
            salida=posicionarPuntero (manager);
            if (salida==null) return(false);
            // Returns false when the record can't be reached.
            return(salida.establecerEstado(nombreEntrada,nuevoEstado));
        } catch (Exception e){
            FuncionesUtiles.muestraError(e);
        }
        return(false);
    }


    /**
      *Establece un estado (TRUE=1 , FALSE=0, etc.)
      */
    public boolean establecerEstado(TablaMotor manager,java.lang.String nombreEntrada, java.lang.String nuevoEstado){
        // The text must parse as an integer. Parsing happens outside any try, so non-numeric text
        // throws NumberFormatException to the caller.
        return(establecerEstado(manager,nombreEntrada,java.lang.Integer.valueOf(nuevoEstado).intValue()));
    }

    /**
     *Establece una partida a partir de su representación en texto
     */
    public boolean establecerPartida(TablaMotor manager,java.lang.String nombreEntrada, Object objetoEntrada){
        // Any non-String value is reduced to its toString() text before it is stored.
        return(establecerPartida(manager,nombreEntrada,objetoEntrada.toString()));
    }

     

     /**
      *Obtiene una partida
      */
    public java.lang.Object obtenerPartida(TablaMotor manager,java.lang.String nombreEntrada) {
        // Values are kept as text, so the generic getter returns the String form.
        return(obtenerPartidaString(manager,nombreEntrada));
    }

    /**
      *Obtiene una partida
      */
    public java.lang.String obtenerPartidaString(TablaMotor manager,java.lang.String nombreEntrada)  {
        Tabla salida=null;
        try {
            salida=posicionarPuntero (manager);
            // null means the record was not found or an error was reported.
            if (salida==null) return (null);
            return(salida.obtenerPartidaString(nombreEntrada));
        } catch (Exception e){
            FuncionesUtiles.muestraError(e);
        }
        return(null);
    }
    

    /**
      *Obtiene un estado
      */
    public int obtenerEstado(TablaMotor manager,java.lang.String nombreEntrada) {
        Tabla salida=null;
        try {
            salida=posicionarPuntero (manager);
            // Not found gives -1 while an exception gives 0, so the two failures return different
            // values.
            if (salida==null) return (-1);
            return(salida.obtenerEstado(nombreEntrada));
        } catch (Exception e){
            FuncionesUtiles.muestraError(e);
        }
        return(0);
    }

    


    /**
      *Obtiene una partida
      */
    public java.lang.Integer obtenerPartidaInteger(TablaMotor manager,java.lang.String nombreEntrada)  {
        try {
            // Null or non-numeric text makes Integer.valueOf throw, and the result becomes 0.
            // Example: "12" gives 12, "abc" gives 0.
            return(java.lang.Integer.valueOf(obtenerPartidaString(manager,nombreEntrada)));
        } catch (Exception e){
            //Nada. Si no es un número se devuelve 0
        }
        return(0);
    }	

    /**
      *Obtiene una partida
      */
    public java.lang.Double obtenerPartidaDouble(TablaMotor manager,java.lang.String nombreEntrada) {
        java.lang.String valor=obtenerPartidaString(manager,nombreEntrada);
        // A missing value stays null, but non-numeric text throws NumberFormatException to the
        // caller.
        return(valor==null ? null : java.lang.Double.valueOf(valor));
    }


    /**
      *Obtiene una partida
      */
    public java.math.BigDecimal obtenerPartidaBigDecimal (TablaMotor manager,java.lang.String nombreEntrada) {
        java.lang.String valor=obtenerPartidaString(manager,nombreEntrada);
        // Same rules as the Double getter, but BigDecimal parses the text so its decimal digits
        // are kept exactly.
        return(valor==null ? null : new java.math.BigDecimal(valor));
    }


    /**
      *Obtiene una partida
      */
    public java.lang.Boolean obtenerPartidaBoolean(TablaMotor manager,java.lang.String nombreEntrada) {
        // Boolean.valueOf gives true only for "true" in any letter case; null, "1" or any other
        // text gives false.
        return(java.lang.Boolean.valueOf(obtenerPartidaString(manager,nombreEntrada)));
    }  

    
    /**
      *Obtiene un registro de una tabla
      */
    protected java.util.Map<String,TablaMotorEntrada> obtenerRegistroDeTabla(TablaMotor manager){
        try {
            Tabla salida = posicionarPuntero (manager);
            if (salida==null) return (null);
            // An empty record map is returned as null, the same as a record that can't be reached.
            if (salida.getRegistro().size()==0) return(null);
            return(salida.getRegistro());
        } catch (Exception e) {
            FuncionesUtiles.muestraError(e);
        }
        return(null);
    }


    /**
      *Obtiene el valor en función de su tipo para establecerlo bien
      */
    protected java.lang.Object obtenerValorSegunSuTipoDeDatos(java.lang.String nombreEntrada, java.lang.String valorEntrada){
        try {
            // The configuration entry for the field supplies its declared type and its initial
            // value.
            com.selbezo.Configuracion.RegEntrada entradaBuscada=getGestorConfiguracion().getEntrada(nombreEntrada);
            java.lang.String valorInicial=entradaBuscada.getValorInicial();
            java.lang.String tipoDato=entradaBuscada.getTipoDato();

            // Empty input falls back to the initial value, and an empty initial value falls back
            // to zero: "" with initial "" gives 0.0.
            if (tipoDato.equalsIgnoreCase("DOBLE")){
                if (valorEntrada.length()==0){
                    if (valorInicial.length()==0) valorInicial="0";
                    return(Double.valueOf(valorInicial));
                }
                return(Double.valueOf(valorEntrada));
            } else if ((tipoDato.equalsIgnoreCase("LOGICO"))||(tipoDato.equalsIgnoreCase("Lógico"))) {
                if (valorEntrada.length()==0){
                    if (valorInicial.length()==0)valorInicial="false";
                    if (valorInicial.equalsIgnoreCase("0")) valorInicial="false";
                    if (valorInicial.equalsIgnoreCase("1")) valorInicial="true";			
                    return(java.lang.Boolean.valueOf(valorInicial));
                }
                return(java.lang.Boolean.valueOf(valorEntrada));
            } else if (tipoDato.equalsIgnoreCase("ENTERO")){
                if (valorEntrada.length()==0){
                    // Only this branch also treats a null initial value as "0".
                    if ((valorInicial==null)||(valorInicial.length()==0)) valorInicial="0";
                    return(java.lang.Integer.valueOf(valorInicial));
                }
                return(java.lang.Integer.valueOf(valorEntrada));
            }
                
        } catch (Exception e){
            //Nada. Si devuelve el valor pasado da lo mismo
        }
        // Any other type, or any exception such as a missing entry or unparseable text, returns
        // the input string unchanged.
        return(valorEntrada);
    }


    /**
     *Obtiene un registro
     */
    public java.util.Map<java.lang.String,com.selbezo.Puente.TablaMotorEntrada>obtenerRegistroFiltroEnPosicion(TablaMotor manager) {
	try {
	    // Delegates; errors are already caught inside, so this returns the record map or null.
	    return(obtenerRegistroDeTabla(manager));
	} catch (Exception e){
            FuncionesUtiles.muestraError(e);
	}
	return(null);
    }

    
    
    /**
     *Obtiene si está en transacción o no
     */
    public boolean inTrans() {
        return(isEnTransaccion());
    }


    /**
     *Obtiene si soporta o no SQL
     */
    public boolean getSopportsSQL() {
        // The in-memory store has no SQL layer, so callers always get false.
        return(false);
    }   
    

    public void setRaiz(Tabla raiz) {
        this.raiz = raiz;
    }

    public Tabla getRaiz() {
        return raiz;
    }
  
    
    /**
     * Clona el documento del almacenamiento
     */
   public Object clona() {
        try {
            // Returns Tabla's clone of the current root for later use with restauraDocumento; null
            // if there is no root or cloning fails.
            return(((Tabla) getRaiz().clone()));
        } catch (Exception e){
            FuncionesUtiles.muestraError(e);
        }
        return(null);
    }

    /**
     * Restaura un documento
     */
    public boolean restauraDocumento(Object doc) {
        setRaiz(null);
        Object antiguoDocumento=getRaiz();
        // The given object replaces the root outright and must be a Tabla, or the cast throws
        // ClassCastException; no transaction state is changed.
        setRaiz((Tabla) doc);
        antiguoDocumento=null;
        return(true);
    }    

    
    protected void setGp(GestorPrincipal gp) {
        this.gp = gp;
    }

    protected GestorPrincipal getGp() {
        return gp;
    }

    protected void setPuenteDatosExNOUSARDIRECTAMENTE(com.selbezo.Puente.PuenteOperacionesConDatos puenteDatosExNOUSARDIRECTAMENTE) {
        this.puenteDatosExNOUSARDIRECTAMENTE = puenteDatosExNOUSARDIRECTAMENTE;
    }

    protected com.selbezo.Puente.PuenteOperacionesConDatos getPuenteDatosExNOUSARDIRECTAMENTE() {
        return puenteDatosExNOUSARDIRECTAMENTE;
    }

    protected void setGestorXmlConfigManagerNOUSARDIRECTAMENTE(IGestorConfiguracion gestorXmlConfigManagerNOUSARDIRECTAMENTE) {
        this.gestorXmlConfigManagerNOUSARDIRECTAMENTE = gestorXmlConfigManagerNOUSARDIRECTAMENTE;
    }

    protected IGestorConfiguracion getGestorXmlConfigManagerNOUSARDIRECTAMENTE() {
        return gestorXmlConfigManagerNOUSARDIRECTAMENTE;
    }

    protected void setClonedRaiz(Tabla clonedRaiz) {
        this.clonedRaiz = clonedRaiz;
    }

    protected Tabla getClonedRaiz() {
        return clonedRaiz;
    }

    protected void setEnTransaccion(boolean enTransaccion) {
        this.enTransaccion = enTransaccion;
    }

    protected boolean isEnTransaccion() {
        return enTransaccion;
    }

    protected void setContadorTransacciones(int contadorTransacciones) {
        this.contadorTransacciones = contadorTransacciones;
    }

    protected int getContadorTransacciones() {
        return contadorTransacciones;
    }

    protected void setPersist(IPersistencia persist) {
        this.persist = persist;
    }

    protected IPersistencia getPersist() {
        return persist;
    }

    protected void setTrabajandoConAtributo(boolean trabajandoConAtributo) {
        this.trabajandoConAtributo = trabajandoConAtributo;
    }

    protected boolean isTrabajandoConAtributo() {
        return trabajandoConAtributo;
    }

}
