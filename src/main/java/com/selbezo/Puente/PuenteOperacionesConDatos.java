package com.selbezo.Puente;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegRelacionada;
import com.selbezo.Configuracion.RegTabla;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.ProcesadorReglas.PartidaModificada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.Formatear;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.GestorDatosXml;
import com.selbezo.Utilidades.GestorDatosXmldeOpciones;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosRegistro;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Bridge between the rule engine and the data source. It keeps one tree of TablaMotor per named
 * pointer, with DEFAULT always present and each tree having its own BusquedaNodos; every lookup
 * goes through the current pointer. Each node holds claveSuperior, the parent's active key, and
 * claveActiva, a 1-based position among that parent's records, where 0 means no active record.
 */
public final class PuenteOperacionesConDatos implements IPuenteOperacionesConDatos
{
    /**
     * Literal que designa al puntero por defecto
     */
    private final static String LITERAL_DEFAULT = "DEFAULT";

    /**
     * Pointer names are stored upper-cased and must match the keys of nodoPrincipal and
     * busquedaNodosObj.
     */
    private String punteroActual = getLiteralDEFAULT();

    private List<String> nombrePunteros = new ArrayList<String>();
    
	/**
	 * Snapshot taken in beginTrans, restored by rollBack and dropped on a successful commit.
	 */
	private Object nodosSalvados = null;

    public boolean inicializaPuenteOperacionesConDatos(Object origenDatos) {
		if(!abrirConexionOrigenDatos(origenDatos)) {
			FuncionesUtiles.muestraError(new ExceptionMotor("No se puede abrir BBDD"));
			return false;
		}
		return true;
	}
	
	public PuenteOperacionesConDatos(GestorPrincipal gp)
	{
		this.gp = gp;
		nombrePunteros.add(getLiteralDEFAULT());
		
		nodoPrincipal = new HashMap<String, TablaMotor>();
		busquedaNodosObj = new HashMap<String, BusquedaNodos>();
		
		// Collaborators are resolved from gp by key name and cast to their interfaces.
		this.gestorXmlConfigManager = (IGestorConfiguracion)gp.getClass("ClaseGestorConfiguracion");
		this.origenDatos = (IOrigenDatos)gp.getClass("ClaseOrigenDatos");
		
		// Inicializamos las listas de partidas modificadas
        listaPartidasAfectadasEnUnaEjecucion = new HashMap<String, PartidaModificada>();
        // Both maps must exist before the first beginTrans, which clears them.
        listaRegistroDeTablasAfectadasEnUnaEjecucion = new HashMap<String, List<regTablaModificada>>();   
	}

	public TablaMotor obtenerNodoPartida(String IDPartida) {
		String tabla = buscarPartidaEnTabla(IDPartida);
		TablaMotor tablaMotorAux = getBusquedaNodos().buscarNodo(tabla, getVarNodoPrincipal().get(getPunteroActual()));
		if (tablaMotorAux == null)
			return null;
		else
			return tablaMotorAux;
	}
	

	public String buscarPartidaEnTabla(String IDPartida)
	{
		RegEntrada regEntrada = getGestorXmlConfigManager().getEntrada(IDPartida);
		if (regEntrada != null)
			return regEntrada.getIdTabla();
		return "";
	}
	
	/**
	 * Obtiene un objeto con el valor vacío correspondiente al tipo de dato de una partida
	 * 
	 * @param IDPartida identificador de la partida
	 * @return un objeto del tipo de la partida, o null si la partida no existe
	 */
	protected Object obtenerTipoDatoPartida(String IDPartida)
	{
		RegEntrada regEntrada = getGestorXmlConfigManager().getEntrada(IDPartida);
		if (regEntrada != null)
		{
			String tipo = regEntrada.getTipoDato();
			// BIGDECIMAL yields the String "0", so obtenerDatoDelOrigenSegunSuTipoDato routes such
			// partidas to the String overload. Types not listed, CADENA and CADNUM among them,
			// yield "".
			if (tipo.equalsIgnoreCase("DOBLE"))
				return Double.valueOf(0);
			if (tipo.equalsIgnoreCase("BIGDECIMAL"))
				return "0";
			if (tipo.equalsIgnoreCase("LOGICO"))
				return Boolean.valueOf(false);                // Por defecto es falso
			if (tipo.equalsIgnoreCase("ENTERO"))
				return Integer.valueOf(0);
			return "";										  // Por defecto es un String vacio			
		}
		
		return null;	
	}
	
	/**
	 * Variable booleana que indica si se deberán mostrar errores de las funciones de la cache
	 */
	private boolean muestraErroresCache = false;
	/**
	 * Fija el indicador que indica que se deben mostrar los errores de la cache
	 * @param muestraErroresCache
	 */
	public void setMuestraErroresCache(boolean muestraErroresCache)
	{
		this.muestraErroresCache = muestraErroresCache;
	}
	
	/**
	 * Obtiene el valor del indicador que dice si se deben mostrar errores de la cache
	 * @return boolean indicando si se deben mostrar los errores de la cache o no
	 */
	public boolean isMuestraErroresCache()
	{
		return muestraErroresCache;
	}
	
	/**
	 * Obtiene el valor inicial de una partida
	 * @param idPartida el identificador de la partida 
	 * @return El valor inicial de la partida
	 * @throws ExceptionMotor
	 */
	public Object obtenerValorInicialPartida(String idPartida) throws ExceptionMotor
	{
		try
		{
			RegEntrada metaDato = getGestorXmlConfigManager().getEntrada(idPartida);
			
			// CADNUM always starts as "0", whatever its configured initial value. An unknown
			// partida, or an initial value that does not parse such as "abc" for ENTERO, raises
			// ExceptionMotor with the original stack trace.
			if (metaDato.getTipoDato().equalsIgnoreCase("ENTERO"))
				return Integer.valueOf(metaDato.getValorInicial());
			if (metaDato.getTipoDato().equalsIgnoreCase("DOBLE"))
				return Double.valueOf(metaDato.getValorInicial());
			if (metaDato.getTipoDato().equalsIgnoreCase("BIGDECIMAL"))
				return metaDato.getValorInicial();
			if (metaDato.getTipoDato().equalsIgnoreCase("LOGICO"))
				return Boolean.valueOf(metaDato.getValorInicial());
			if (metaDato.getTipoDato().equalsIgnoreCase("CADNUM"))
				return "0";	
			
			return metaDato.getValorInicial().toString();
		}
		catch (Exception e)
		{
			ExceptionMotor m = new ExceptionMotor("Imposible obtener valor inicial de " + idPartida);
			m.setStackTrace(e.getStackTrace());
			throw m;
		}
	}
	
	/**
	 * Creates the given data with the type specified in Entradas.xml
	 * @param IDPartida
	 * @param datoString
	 * @return Object that contains the dataString formatted
	 */
	protected Object obtenerDatoPartidaCreadoSegunSuValorString(String IDPartida, String datoString)
	{
		Object objetoDevolver = null;
		
		RegEntrada regEntrada = getGestorXmlConfigManager().getEntrada(IDPartida);
		if (regEntrada != null)
		{
			String tipo = regEntrada.getTipoDato();
			// Returns null for an unknown partida. DOBLE and ENTERO parse strictly, so "1.5" for
			// ENTERO throws NumberFormatException to the caller.
			if (tipo.equalsIgnoreCase("DOBLE"))
				objetoDevolver = Double.valueOf(datoString);
			else if (tipo.equalsIgnoreCase("BIGDECIMAL"))
				objetoDevolver = datoString;
			else if (tipo.equalsIgnoreCase("LOGICO"))
				objetoDevolver = Boolean.valueOf(datoString);
			else if (tipo.equalsIgnoreCase("ENTERO"))
				objetoDevolver = Integer.valueOf(datoString);
			else
				objetoDevolver = "";							   // Por defecto es un String vacio
		}
		
		return objetoDevolver;
	}
	
	/**
	 * Obtiene un entero que representa al valor por defecto del estado de una determinada partida
	 * (siempre que no haya sido modificado) (ver métodos obtenerEstadoPartida y establecerEstado)
	 * 
	 * @param IDPartida identificador de la partida
	 * @return un entero que representa al par valor_por_defecto/no_modificado del estado de una partida
	 */
	protected int obtenerEstadoDefectoPartida(String IDPartida)
	{
		// 255 is the fallback when the partida has no configuration entry.
		// establecerEstado(String, boolean) uses the same value for the not-modified state.
		int estadoDefectoPartida = 255;
		RegEntrada regEntrada = getGestorXmlConfigManager().getEntrada(IDPartida);
		if (regEntrada != null)
			estadoDefectoPartida = regEntrada.getEstadoInicial();     // valor por defecto (no modificado)
		
		return estadoDefectoPartida;
	}
	
	public Object obtenerDatoPartida(String idPartida)
	{
		try
		{			
			Object resultado = null;
			Object _datoString = obtenerTipoDatoPartida(idPartida);
			
			TablaMotor n = obtenerNodoPartida(idPartida);
			if (n == null)
			{
				return null;
			}
			
			Object valor_recuperado_del_origen = obtenerDatoDelOrigenSegunSuTipoDato(idPartida,n,_datoString);
			
			// A null from the source falls back to the type's empty value from
			// obtenerTipoDatoPartida; a missing node returns null.
			if (valor_recuperado_del_origen!=null)
				return valor_recuperado_del_origen;
			
			return _datoString;
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e,idPartida);
		}
		return null;
	}
	
	protected Object obtenerDatoDelOrigenSegunSuTipoDato(String idPartida, TablaMotor n, Object _datoString)
	{
		if (_datoString instanceof String)
		{
			return obtenerDatoDelOrigenSegunSuTipoDato(idPartida,n,(String)_datoString);
		}
		else
		if (_datoString instanceof Double)
		{
			return (Double) obtenerDatoDelOrigenSegunSuTipoDato(idPartida,n,(Double)_datoString);
		}
		else
		if (_datoString instanceof BigDecimal)
		{
			return (BigDecimal) obtenerDatoDelOrigenSegunSuTipoDato(idPartida,n,(BigDecimal)_datoString);
		}
		else
		if (_datoString instanceof Boolean)
		{
			return (Boolean) obtenerDatoDelOrigenSegunSuTipoDato(idPartida,n,(Boolean)_datoString);
		}
		else
		if (_datoString instanceof Integer)
		{
			return (Integer) obtenerDatoDelOrigenSegunSuTipoDato(idPartida,n,(Integer)_datoString);
		}
		else
			return null;
	}
	
	protected Integer obtenerDatoDelOrigenSegunSuTipoDato(String idPartida, TablaMotor n, Integer _datoString)
	{
		// The tree value from obtenerPartida wins; the data source is read only when
		// obtenerPartida returns null, which happens on error. A tree value like "3.0" makes
		// Integer.valueOf throw, and obtenerDatoPartida catches it and returns null.
		Object modificado = obtenerPartida(idPartida);
		if (modificado!=null)
		{
			return Integer.valueOf(modificado.toString());
		}
		else
		{
			return oDobtenerPartidaInteger(n,idPartida);
		}
	}
	
	protected Double obtenerDatoDelOrigenSegunSuTipoDato(String idPartida, TablaMotor n, Double _datoString)
	{
		Object modificado = obtenerPartida(idPartida);
		if (modificado!=null)
		{
			return Double.valueOf(modificado.toString());
		}
		else
			return oDobtenerPartidaDouble(n,idPartida);
	}
	
	protected BigDecimal obtenerDatoDelOrigenSegunSuTipoDato(String idPartida, TablaMotor n, BigDecimal _datoString)
	{
		Object modificado = obtenerPartida(idPartida);
		if (modificado!=null)
		{
			return new BigDecimal(modificado.toString());
		}
		else
			return (BigDecimal) oDobtenerPartidaBigDecimal(n,idPartida);
	}
	
	protected String obtenerDatoDelOrigenSegunSuTipoDato(String idPartida, TablaMotor n, String _datoString)
	{
		Object modificado = obtenerPartida(idPartida);
		if (modificado!=null)
		{
			return modificado.toString();
		}
		else
			return oDobtenerPartidaString(n,idPartida);
	}
	
	protected Boolean obtenerDatoDelOrigenSegunSuTipoDato(String idPartida, TablaMotor n, Boolean _datoString)
	{
		Object modificado = obtenerPartida(idPartida);
		if (modificado!=null)
		{
			return Boolean.valueOf(modificado.toString());
		}
		else
			return (Boolean) oDobtenerPartidaBoolean(n,idPartida);
	}
	
	/**
	 * valor must not be null, because valor.toString() runs before the try and a null escapes to
	 * the caller instead of giving false. A blank valor is replaced by the type default first. A
	 * null valorActual throws inside the try and the method returns false.
	 */
	public boolean establecerPartida(TablaMotor n, String idPartida, Object valor, Object valorActual)
	{
	    String originalId = idPartida;
	    
		// Si el valor está vacío se sustituye por el valor por defecto según el tipo
		String originalVal = valorDependienteDeTipo(idPartida,valor.toString());
		Object originalCurrVal = valorActual;
		
		boolean hecho = false;
		
		PartidaModificada pModificada = null;
		
		boolean registro_creado = false;
		Object valorAnterior = null;
            
        try
        {
        	// The record has to exist before any comparison or write, because writes go to the
        	// node's active record and active key 0 means there is none.
        	registro_creado = crearRegistroSiNoExiste(n);
        	
    	    // Si no han cambiado los valores, no hacemos nada
    	    if(originalVal.toString().equals(originalCurrVal.toString()))
    	    {
    	    	// Reached only when old and new text forms are equal, so "1" and "1.0" count as a
    	    	// change and take the write path. The entry built here has equal values, so it is
    	    	// skipped later unless the states differ.
    	    	if (listaPartidasAfectadasEnUnaEjecucion != null)
    	    	{
	    	    	// Si no existía, se creara la partida modificada
	            	pModificada = listaPartidasAfectadasEnUnaEjecucion.get(originalId + "(" + n.getLocalizacion(getVarNodoPrincipal().get(getPunteroActual())) + ")");
	        		if (pModificada == null)
	        		{
	        			pModificada = new PartidaModificada(n,originalId);
	        			pModificada.setValorAnterior(originalCurrVal);
	        		}
	        		pModificada.setValorPosterior(originalVal);
    	    	}
        		anniadirPartidaAListaAfectadasEnUnaEjecucion(originalId,n,pModificada);
        		
        		
        		return true;
    	    }
    	     
    	    
    	    // Las partidas se guardan siempre en mayusculas
    	    originalId = originalId.toUpperCase();
    	    
            // Metamos el primer valor dependiente del tipo
            RegEntrada stPartidaAux = getGestorXmlConfigManager().getEntrada(originalId.toString());
            valorAnterior = originalCurrVal;
            
        	String strAux = stPartidaAux.getTipoDato();
        	if (n.obtenerPartidaString(originalId) == null)
        		valor = valorAnterior;
        	// Si es doble
        	if(strAux.equalsIgnoreCase("DOBLE"))
        	{
        		// The previous value is converted to the target type so before and after values
        		// compare alike as text; for DOBLE, "2" becomes 2.0.
        		if (!valorAnterior.getClass().getName().equalsIgnoreCase(Double.class.getName())) {
        			valorAnterior = Double.valueOf(valorAnterior.toString());
        		}
        		// Rounded to the configured decimals by Formatear.formatoDoble before storing.
        		valor = Formatear.formatoDoble(Double.valueOf(originalVal.toString()).doubleValue(), stPartidaAux.getNumDecimales());
        		hecho = oDestablecerPartida(n,originalId,((Double)valor).doubleValue());
        	}
        	else
        	// Si es un BigDecimal
			if(strAux.equalsIgnoreCase("BIGDECIMAL"))
			{
				if (!valorAnterior.getClass().getName().equalsIgnoreCase(BigDecimal.class.getName())) {
					valorAnterior = new BigDecimal(valorAnterior.toString());
				}
				valor = new BigDecimal(originalVal.toString());
				// BIGDECIMAL values are rounded half up to the configured decimals before storing.
				// With 2 decimals, "2.345" stores 2.35 and "2.344" stores 2.34.
				valor = ((BigDecimal)valor).setScale(stPartidaAux.getNumDecimales(),BigDecimal.ROUND_HALF_UP);
	    		hecho = getOrigenDatos().establecerPartida(n,originalId,(BigDecimal) valor);
			}
			else
	    	// Si es entero
			if(strAux.equalsIgnoreCase("ENTERO"))
			{
				if (!valorAnterior.getClass().getName().equalsIgnoreCase(Integer.class.getName())) {
					try {
						// A previous ENTERO value held as text is cut at the first '.', so "7.50"
						// becomes 7. Text that still fails to parse, such as ".5" (dot at index 0)
						// or "abc", is recorded as 0 in the modification entry.
						int indexGuardado = valorAnterior.toString().indexOf('.');
						if (indexGuardado>0) {
							valorAnterior = valorAnterior.toString().substring(0, indexGuardado);
						}
						valorAnterior = Integer.valueOf(valorAnterior.toString());
					} catch (Exception e) {
						valorAnterior = Integer.valueOf(0);
					}
				}
				// ENTERO values are parsed as a double and truncated toward zero, so "3.9" stores
				// 3 and "-3.9" stores -3. A value beyond the int range saturates, so "3e10" stores
				// 2147483647.
				valor = Double.valueOf(originalVal.toString()).intValue();
				hecho = oDestablecerPartida(n,originalId,((Integer)valor).intValue());
			}
			else
	    	// Si es booleano
			if(strAux.equalsIgnoreCase("LOGICO"))
			{
				if (!valorAnterior.getClass().getName().equalsIgnoreCase(Boolean.class.getName())) {
					valorAnterior = Boolean.valueOf(valorAnterior.toString());
				}
				// Only "true", in any letter case, gives true; any other text, such as "1" or
				// "yes", gives false.
				valor = Boolean.valueOf(originalVal.toString());
				hecho = oDestablecerPartida(n,originalId,((Boolean)valor).booleanValue());
			}else
			// Si es String
			if(strAux.equalsIgnoreCase("CADENA"))
			{			    
				valor = originalVal;
				hecho = oDestablecerPartida(n,originalId,valor.toString());
			}
			// Cualquier otro tipo se guarda como objeto
			// Por ejemplo CADNUM entra por aquí
			else
			{			    
			    valor = originalVal;
			    hecho = oDestablecerPartida(n,originalId,valor);
			}
        	
            if (hecho)
            {
            	if (listaPartidasAfectadasEnUnaEjecucion != null)
            	{
	            	// Si no existía, se creara la partida modificada
	            	pModificada = listaPartidasAfectadasEnUnaEjecucion.get(originalId + "(" + n.getLocalizacion(getVarNodoPrincipal().get(getPunteroActual())) + ")");
	        		if (pModificada == null)
	        		{
	        			pModificada = new PartidaModificada(n,originalId);
	        		}
            		// For an entry already present, both the before and after values are replaced,
            		// so the entry reflects only the latest change in the transaction.
            		pModificada.setValorAnterior(valorAnterior);
            		pModificada.setValorPosterior(valor);
            	}
        		anniadirPartidaAListaAfectadasEnUnaEjecucion(originalId,n,pModificada);
            }
        	
            
            return hecho;
        }
        catch (Exception e)
        {
        	if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e,originalId);
            return hecho;        	
        }
        finally 
        { 
        	// The record is removed only when this call created it and the write did not succeed.
        	// The removal runs in its own transaction through borrarRegistro.
        	if (!hecho && registro_creado)// y ha sido yo quien ha creado el registro
        		borrarRegistro(n.getNombre()); 
        }
	}
	
	public boolean establecerPartida(String IDPartida, Object valor)
	{ 		
		Object valorAnterior = null;
		boolean isSilentAux = isModoSilencioso();
		boolean estado = false;
		try
		{
			TablaMotor n;
			n = obtenerNodoPartida(IDPartida); // Localizo el nodo correspondiente
			if (n == null)
				throw(new ExceptionMotor("No se encuentra nodo de Partida"));
			setModoSilencioso(true);
			// The previous value is read in silent mode, so a partida without a value shows no
			// error here. The flag is restored before the write and again in finally.
			valorAnterior = obtenerPartida(IDPartida); // Localizo el valor anterior de Partida
			setModoSilencioso(isSilentAux);
			estado = establecerPartida(n,IDPartida,valor,valorAnterior);
		}
		catch (Exception e)
		{
			
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e,IDPartida);
		}
		finally
		{
			setModoSilencioso(isSilentAux);
		}
		
		return estado;
	}
	
	/**
	 * Obtiene lo que hay almacenado en un destino
	 */
	public Object obtenerDestino(String destino)
	{
		// null and "VALI" give "" without a lookup; a null from the data source also gives "".
		if (destino == null)
			return ""; 
		else if (destino.compareTo("VALI")==0)
		    return "";
		
		Object valor = oDobtenerPartida(obtenerNodoPartida(destino),destino);
		if (valor!=null) 
			return valor;
		return "";
	} 
	
	/**
	 * Establece un determinado estado para una partida
	 * Si da error la operación devuelve false
	 */
	public boolean establecerEstado(String IDPartida,int dEstado)
	{
		TablaMotor n = null;
		boolean hecho = false;
		boolean registro_creado = false;
		
		try
		{	
		    registro_creado = crearRegistroSiNoExiste(obtenerNodoPartida(IDPartida));
		    
			int estado = -1;
			n = obtenerNodoPartida(IDPartida);
			
			if (n == null)
				throw(new ExceptionMotor("No encuentro nodo de partida"));
			
			estado = obtenerEstadoPartida(IDPartida);
			// Si el estado antiguo es igual al nuevo, no hago nada
			if (estado == dEstado)
			{
				// An unchanged state returns true and logs nothing.
				return true;
			}
			hecho = getOrigenDatos().establecerEstado(n,IDPartida,dEstado);
			
			if (hecho)
			{
				// Si no existía, se creara la partida modificada
				PartidaModificada pModificada = listaPartidasAfectadasEnUnaEjecucion.get(IDPartida + "(" + n.getLocalizacion(getVarNodoPrincipal().get(getPunteroActual())) + ")");
	    		// For an existing entry, the first recorded before-state is kept and only the
	    		// after-state is updated, so the entry spans all state changes of the transaction.
	    		if (pModificada == null)
	    		{
	    			pModificada = new PartidaModificada(n,IDPartida);
	    			pModificada.setEstadoAnterior(estado);
	    		}
	    		pModificada.setEstadoPosterior(dEstado);
	    		anniadirPartidaAListaAfectadasEnUnaEjecucion(IDPartida,n,pModificada);
			}	
			return hecho;
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e,IDPartida);
			return hecho;
		}
		finally
		{
			if (n!=null && !hecho && registro_creado)// y ha sido yo quien ha creado el registro
				borrarRegistro(n.getNombre());
		}
	}
	
	/**
	 * Devuelve el estado de una Partida
	 */
	public int obtenerDatoEstadoPartida(String IDPartida)
	{ 
		try
		{
			// Reads the node's stored state directly, without the upper-casing and configured
			// default of obtenerEstadoPartida. Any error, including an unknown partida, gives 0.
			int dstatus = obtenerNodoPartida(IDPartida).obtenerEstado(IDPartida);
			return dstatus;
		}
		catch (Exception e)
		{
			
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e,IDPartida);
		}
		return 0;
	}
	
	/**
	 * Busca el nodo padre de la tabla de una partida
	 * @param IDPartida
	 * @return boolean
	 */
	public boolean actualizarRs(String IDPartida)
	{
		try
		{
			TablaMotor n = obtenerNodoPartida(IDPartida);
			if (n != null)
			{
				// Si la partida está en una tabla que no es la raiz
				if (n.getNivel() != 0)
				{
					n = getBusquedaNodos().buscarNodo(n.getNombreTablaPadre(), getVarNodoPrincipal().get(getPunteroActual()));
				}
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Obtener Nodo de una tabla
	 */
	public TablaMotor obtenerNodoTabla(String nombreTabla)
	{
		TablaMotor tablaMotor = null;		
        tablaMotor = getBusquedaNodos().buscarNodo(nombreTabla, getVarNodoPrincipal().get(getPunteroActual()));
        if (tablaMotor != null)
            return tablaMotor;
        return null;
	}
	
	/**
	 * Actualiza los punteros de cada una de las tablas relacionadas
	 * @param nodo
	 */
	protected void actualizarPunterosTablas(TablaMotor nodo)
	{
		recorrerNodosHijos(nodo);
	}
	
	/**
	 * Recorre todos los nodos hijos
	 * @param n
	 */
	public void recorrerNodosHijos(TablaMotor n)
	{
		// Each child is closed, re-anchored to this node's active key and moved to its first
		// record. moveFirst repeats this for the child's own children, so the whole subtree
		// follows. A null node is reported as an error.
		Object objeto = null;
		
		try
		{
			if (n.getRelacionadas() != null)
			{
				for (int i = 0; i < n.getRelacionadas().count(); i++)
				{
					objeto = n.getRelacionadas().getTablaMotor(Integer.valueOf(i));
					
					actualizarNodo((TablaMotor)objeto,n);
				}
			}
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
		}
	}
	
	protected void actualizarNodo(TablaMotor nNew, TablaMotor p)
	{
		// Closing comes before the new parent key is set, and moveFirst then counts under that
		// key.
		nNew.cerrarTabla();
		nNew.setClaveSuperior(p.getClaveActiva());
		
		// Refresco el nodo posicionándolo en su primer registro
		moveFirst(nNew.getNombre());
	}
	
	protected long getIdFisicoFromHashMap(Map<String, TablaMotorEntrada> rs)
	{
		Object id = null;
		long ret = -1;
		
		try
		{
			// -1 when the map lacks ID or its value is not a whole number.
			id = rs.get("ID").getValor();
			
			ret = Long.valueOf(id.toString()).longValue();
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
		}
		return ret;
	}
	
	/**
	 * Mueve el primer registro de la tabla
	 * Devuelve el valor de idFisico del id
	 * @param idTabla literal que identifica a la tabla
	 * @return long.  El valor del id fisico
	 */
	public long moveFirst(String idTabla)
	{												
		Object obj = null;
		Object rs = null;
		long numRegistros = 0;
		
		try
		{
			TablaMotor nodo = obtenerNodoTabla(idTabla);
			if (nodo == null)
				return 0;
							
			TablaMotor nodoAux = obtenerNodoTabla(nodo.getNombreTablaPadre());
			
			// A child under a parent without an active record is treated as empty without asking
			// the data source. The root has no parent node, so it is always counted.
			if ((nodoAux == null) || (nodoAux.getClaveActiva() != 0))
			{
				// Ahora devuelve el número de registros
				numRegistros = oDrecordCount(idTabla,nodo.getClaveSuperior(),nodo);
			}
			
			// Si el nº de registros es <> cero decir que hay registros
			// Si no decir que no hay registros
			if (numRegistros!=0)
			{
				nodo.setClaveActiva(1);
		    }
		    else
		    	nodo.setClaveActiva(0);
		    
		    actualizarPunterosTablas(nodo);	  
		    
			// Returns the active position, 1 or 0, not a physical id. Children are re-anchored
			// even when the table is empty.
			return nodo.getClaveActiva();
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return 0;
		}
		finally
		{
		    rs = null;
		}
	}
	
	/**
	 * Mueve al registro indicado en el parámetro id
	 * @param idTabla llamado de una tabla 
	 * @param id numero de tabla al que se desea mover(basado uno)
	 * @return long que contiene la clave del registro al que se ha movido
	 */
	public long move(String idTabla, long id)
	{
		return moveprv(idTabla,id);
	}
	
	/**
	 * Mueve al registro indicado en el parámetro id 
	 * @param idTabla
	 * @param id
	 * @return
	 */
	protected long moveprv(String idTabla, long id)
	{
		long reg = -1;
		TablaMotor n = null;
		
		try
		{
			n = obtenerNodoTabla(idTabla);
			
			if (n==null) return 0;
			
			// Position 0 returns the current position without moving or refreshing children.
			if (id == 0) return n.getClaveActiva();
			if (id < 0) id = 1;
					
			reg = oDrecordCount(idTabla,n.getClaveSuperior(),n);
			// A target past the last record leaves the position unchanged, unless the table is
			// empty, which sets 0. With 3 records, move(t, 5) stays where it was and move(t, -2)
			// goes to 1.
			if (reg >= id)
			{
				n.setClaveActiva(id);
				actualizarPunterosTablas(n);
			}
			else
				if (reg == 0)
					n.setClaveActiva(0);
			
			return n.getClaveActiva();	
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return 0;
		}
	}
	
	protected long move(String idTabla)
	{
		TablaMotor n = null;
		
		try
		{
			n = obtenerNodoTabla(idTabla);
			if (n==null)
				return 0;
			
			return move(n.getNombre(),((TablaMotor)n).getClaveActiva());
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	
	/**
	 * Comprueba si una un registro determinado tiene a un registro siguiente o no.
	 * @param idTabla clave
	 * @return devuelve true o false en función de si existe o no un registro siguiente
	 */
	public boolean hasNext(String idTabla)
	{ 
		TablaMotor n = null;
		long numRegistros = 0;
		try
		{
			n = obtenerNodoTabla(idTabla);
			if (n == null)
				return false;
					
			numRegistros = oDrecordCount(idTabla,n.getClaveSuperior(),n);				
			// An active key of 0 with records present counts as having a next record.
			if (numRegistros == 0 || n.getClaveActiva() == numRegistros)
				return false;
			else
				return true;
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return false;
		}
	}
	
	/**
	 * Mueve al siguiente registro
	 * @param idTabla llamado de una tabla 
	 * @return long que contiene la clave del registro al que se ha movido
	 */
	public long moveNext(String idTabla)
	{
		long numRegistros = 0;
		TablaMotor n = null;
		
		try
		{
			n = obtenerNodoTabla(idTabla);
			if (n == null)
				return 0;
					
			numRegistros = oDrecordCount(idTabla,n.getClaveSuperior(),n);
			
			if (numRegistros != 0) 
			{
				// At the last record the position is left as is and children are not refreshed. An
				// unchanged return value therefore marks the end, and limpiarRegistrosHijos relies
				// on this.
				if (n.getClaveActiva() != numRegistros)
				{
					n.setClaveActiva(n.getClaveActiva()+1);
					actualizarPunterosTablas(n);
				}
			}
			else
				n.setClaveActiva(0);	
			
			return ((TablaMotor)n).getClaveActiva();
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			
			return 0;
		}
	}
	
	/**
	 * Mueve al último registro
	 * @param idTabla llamada de una tabla 
	 * @return long que contiene la clave del registro al que se ha movido
	 */
	public long moveLast(String idTabla)
	{
		long numRegistros = 0;
		TablaMotor n = null;
		
		try
		{
			n = obtenerNodoTabla(idTabla);
			if (n == null)
				return 0;
					
			numRegistros = oDrecordCount(idTabla,n.getClaveSuperior(),n);			
			if (numRegistros != 0)
			{
				if (n.getClaveActiva() != numRegistros)
				{
					n.setClaveActiva(numRegistros);
					actualizarPunterosTablas(n);
				}
			}			
			else
				n.setClaveActiva(0);
			
			return n.getClaveActiva();
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);			
			return 0;
		}
	}

	/**
	 * Mueve al registo anterior
	 * @param idTabla llamada de una tabla 
	 * @return long que contiene la clave del registro al que se ha movido
	 */
	public long movePrevious(String idTabla) 
	{
		TablaMotor n = null;
		
		try
		{
			n = obtenerNodoTabla(idTabla);
			if (n == null)
				return 0;
					
			long numRegistros = oDrecordCount(idTabla,n.getClaveSuperior(),n);
			
			if (numRegistros != 0)
			{
				// Stops at 1; the position never drops to 0 while records exist.
				if (n.getClaveActiva() >= 2)
				{
					n.setClaveActiva(n.getClaveActiva()-1);
					actualizarPunterosTablas(n);
				}
			}
			else
				n.setClaveActiva(0);
			
			return n.getClaveActiva();
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			
			return 0;
		}
	}
	
	/**
	 * Devuelve una fila de la tabla
	 * El registro contiene un Map con el nombre de la partida y la Partida
	 * @param n nodo correspondiente a la tabla
	 * @return devuelve la fila de la tabla que está actualmente posicionada
	 */
	protected Map<String,TablaMotorEntrada> obtenerRegistroFiltrado(TablaMotor n, long id_fisico)
	{
		return oDobtenerRegistroFiltrado(n,n.getNombre(),n.getClaveSuperior(),id_fisico);
	}
	
	public long recordCount(String idTabla)
	{
		// Busco el nodo y lo devuelvo
		TablaMotor n;
		
		n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		
		if (n==null)
			return 0;
		
		return oDrecordCount(idTabla,n.getClaveSuperior(),n);
	}
	
	public boolean bof(String idTabla,long recordCount,long idFisicoAsociado)
	{
		// Obtenemos la Tabla		
		TablaMotor n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		if (n==null)
			return false;
		// The count is not used. Only position 1 counts as the beginning, and an unknown table is
		// not at the beginning.
		oDrecordCount(idTabla,n.getClaveSuperior(),n);
		return (n.getClaveActiva() == 1);
	}
	
	public boolean eof(String idTabla,long recordCount,long idFisicoAsociado)
	{
		// Obtenemos la Tabla		
		TablaMotor n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		if (n==null)
			return true;
		// An unknown table counts as at the end. An empty table with active key 0 also does, since
		// 0 == 0.
		return oDrecordCount(idTabla,n.getClaveSuperior(),n) == n.getClaveActiva();
	}
	
	public long anniadirRegistro(String idTabla)
	{
		// -1 means keep the node's current parent key.
		return anniadirRegistro(idTabla,-1);
	}

	public long anniadirRegistro(String idTabla, long valorIDPadreRapido)
	{
		long ret = 0;
		TablaMotor n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		if (n!=null)
		{
			// The root always has its single record, so 1 is returned without touching the data
			// source.
			if (n.getNivel() == 0)
            {
                // La tabla raiz siempre tiene su único registro
                ret = 1;
            }
            else
                ret = anniadirRegistro(n, valorIDPadreRapido);
		}
		return ret;
	}
	
	protected long anniadirRegistro(TablaMotor n, long valorIDPadreRapido)
	{
		long idFisico = 0;
		boolean bbddInContext = false;
		try
		{
			if(n==null)
			   return -1;
			   
			String idTabla = n.getNombre();
			
			// If the parent has no active record, the parent's record is created first,
			// recursively up to the root. That insert runs and commits in its own transaction, so
			// it stays if this insert fails. The node is looked up again because that insert
			// repositions the children.
			if (n.getNivel() != 0 && n.getClaveSuperior() == 0)
			{
				// Creamos primero el padre del nodo...
				idFisico = anniadirRegistro(n.getNombreTablaPadre());
				n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
			}
			// Comenzamos la transacción 
			beginTrans();
			bbddInContext = true;
			
			idFisico = 0;
			
			if (valorIDPadreRapido != -1)
            {
                n.setClaveSuperior(valorIDPadreRapido);
            }
			
			long id = oDanniadirRegistro(idTabla,n.getClaveSuperior(),n);
			n.setClaveActiva(id);
			// The ID partida of the new record is set to its active position.
			n.establecerPartida("ID",String.valueOf(n.getClaveActiva()));
    			
			// Recorremos los nodos hijos y miramos si es necesario actualizar punteros
			recorrerNodosHijos(n);
			idFisico = n.getClaveActiva();
			
			// Hago commit de la transacción con la bbdd
			commitTrans();		
			bbddInContext = false;
			
			return idFisico;
		}
		catch (Exception e)
		{ 
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			if (bbddInContext)
				rollBack();
			// 0 signals a failed insert. -1 is returned only for a null node, and the root always
			// yields 1 without touching the data source.
			return 0;			
		}
	}
	
	public boolean borrarRegistros(String idTabla)
	{
		long numRegistros = 0;
		
		try
		{
			
			numRegistros = 0;

			// Both tests are needed to end the loop. moveFirst returns 0 when the parent has no
			// active record even though recordCount may still report rows.
			while(recordCount(idTabla) != 0 && moveFirst(idTabla)!=0)
			{
				borrarRegistro(idTabla);
			}
			
			// After emptying, the parent key is re-synced with the parent's current position.
			if (!refrescarClaveActivaNodo(idTabla))
				throw(new ExceptionMotor("No se consigue refrescar la clave activa del nodo " + idTabla));
			
			return true;
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return false;
		} 
	}
	
	protected boolean refrescarClaveActivaNodo(String idTabla)
	{
		try
		{
			TablaMotor n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
			TablaMotor nP = null;
			
			if (n != null)
			{
				nP = getBusquedaNodos().buscarNodo(n.getNombreTablaPadre(),getVarNodoPrincipal().get(getPunteroActual()));
				if (nP != null)
				{
					// The root, having no parent node, keeps its key.
					n.setClaveSuperior(nP.getClaveActiva());
				}		
			}
			
			return true;
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			
			return false;
		}
	}
	
	/**
	 * Borra el registro indicado por el identificador físico idFisicoAsociado de la tabla idTabla 
	 * @param idTabla
	 * @param idFisicoAsociado
	 * @return
	 */
	public boolean borrarRegistro(String idTabla, long idFisicoAsociado)
	{
		boolean bbddInTrans = false;
		 
		try
		{  
		    // Txn
		    beginTrans();
		    bbddInTrans = true;
		    
		    // The record deleted is the node's current one.
		    if (oDborrarRegistro(idTabla,idFisicoAsociado))
		    {
		    	commitTrans();
		    	bbddInTrans = false;
		    }
		    else
		    {
		    	rollBack();
		    	return false;
		    }
			return true;
		}
		catch (Exception e)
		{
		    if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
		    
		    if (bbddInTrans)
		        rollBack();
			return false;
		}
		finally
		{
		    bbddInTrans = false;
		}
	}
	
	/**
	 * Borra el registro actual (con respecto a su registro superior) de la tabla idTabla
	 * devolviendo el valor del identificador físico luego de haber llevado a cabo el borrado
	 * @param idTabla
	 * @return
	 */
	public long borrarRegistro(String idTabla)
	{
		long regNum = 0;
		
        boolean bbddInContext = false;
        
		try
		{
			// Txn
			beginTrans();
			bbddInContext = true;
			
			TablaMotor n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
			if (n!=null)
			{
				if (oDborrarRegistro(idTabla,((TablaMotor)n).getClaveActiva(),n))
				{
					// This second "del" for the same record is a no-op, since oDborrarRegistro
					// already logged it with the same parent key, position and action. Partida
					// changes are handed to the motor right away, before the commit.
					anniadirTablaAListaAfectadasEnUnaEjecucion(idTabla,new regTablaModificada(n,"del"));
					getMotor().notificarPartidasModificadas(listaPartidasAfectadasEnUnaEjecucion);
					listaPartidasAfectadasEnUnaEjecucion.clear();
					
					((TablaMotor)n).setClaveActiva(-1);
					//Simplemente haciendo un movefirst ya vale para que al salir el registro no tenga registro asociado
					moveFirst(idTabla);	
					
					actualizarPunterosTablas(n);	
				}
				// Returns the position after the delete: 1 if records remain, 0 if the table is
				// empty. 0 also covers an unknown table or a failure.
				regNum = ((TablaMotor)n).getClaveActiva();	
				
				// Commit de la transacción
				commitTrans();
				bbddInContext = false;
			}
			else
			{
				rollBack();
				bbddInContext = false;
				regNum = 0;
			}
			
			return regNum;
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			
			// The rollback runs whether or not the transaction had started.
			rollBack();
			bbddInContext = false;
			return 0;
		}
	}
	
	/**
	 * Obtiene el identificador físico del registro siguiente al activo
	 */
	protected long obtenerSiguienteIdTabla(TablaMotor n)
	{
		long reg = 0;
		Map<String,TablaMotorEntrada> rs;
		
		reg = oDrecordCount(n.getNombre(),n.getClaveSuperior(),n);
		
		if (reg > 0)
		{
			if (reg == n.getClaveActiva())
			   return n.getClaveActiva(); 
			
			if ((rs = obtenerRegistroFiltrado(n,n.getClaveActiva()+1))!=null)
			{
				return Long.valueOf(((TablaMotorEntrada)rs.get("ID")).getValor().toString()).longValue();
			}
		}
		return 0;
	}
	
	protected long obtenerAnteriorIdTabla(TablaMotor n)	
	{
		long reg = 0;
		Map<String,TablaMotorEntrada> rs;
		
		reg = oDrecordCount(n.getNombre(),n.getClaveSuperior(),n);
		
		if (reg > 0)
		{
			if (reg == n.getClaveActiva() && reg > 1)
			{
				if ((rs = obtenerRegistroFiltrado(n,n.getClaveActiva()-1))!=null)
				{
					return Long.valueOf(((TablaMotorEntrada)rs.get("ID")).getValor().toString()).longValue();
				}
			}
			return n.getClaveActiva(); 
		}
		return 0;
	}
	
	public void limpiarTodosLosDatos()
	{
		long numRegistros = oDrecordCount(((TablaMotor)getVarNodoPrincipal().get(getPunteroActual())).getNombre(),0,null);
		
		for (long i=0;i<numRegistros;i++)
		{
			borrarRegistro(((TablaMotor)getVarNodoPrincipal().get(getPunteroActual())).getNombre());
		}
	}
	
	public boolean limpiarDatosDeTabla(TablaMotor n)
	{
		boolean resultado = false;
		String nTabla = "";
		boolean bbddInTrans = false;
		
		try
		{
			nTabla = n.getNombre();
			
			// An empty table name returns false without opening a transaction.
			if (nTabla.equalsIgnoreCase(""))
				return resultado;
			
			// Txn para borrar
			beginTrans();
			bbddInTrans = true;
			// Borramos la tabla
			resultado = oDlimpiarRegistro(nTabla,n.getClaveActiva(),n);
		    commitTrans();
		    bbddInTrans = false;
		    
		    return resultado;
		}
		catch (Exception e)
		{
		    if (bbddInTrans)
		        rollBack();
		    
		    if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return false;
		}
	}
	
	/**
	 * Funciones de transaccionalidad
	 */
	 public boolean beginTrans()
	 {
	     try
    		{
    		 	boolean estado = getOrigenDatos().beginTrans();
		    	if (estado)
	        	{	
				// The snapshot is taken only once the data source has opened the transaction. A
				// second beginTrans replaces it, so rollBack restores positions as of the most
				// recent beginTrans.
				nodosSalvados = cloneListaNodosPrincipales();
    	        	 // Clearing here makes the maps hold only this transaction's changes, which
    	        	 // commit then passes to the motor.
    	        	 listaPartidasAfectadasEnUnaEjecucion.clear();
    	        	 listaRegistroDeTablasAfectadasEnUnaEjecucion.clear();
	        	}
	        	return estado;
    		}
	     catch (Exception e)
	     {
	         return false;
	     }
	 }
	 
	 public boolean commitDataBase()
	 {
	     try
	     {
	         // Unlike commitTrans, this is the same call, but failures of the motor notification
	         // also come back as false.
	         return odCommitTrans();
	     }
	     catch (Exception e)
	     {
	         return false;
	     }
	 }
	 
	 public boolean rollbackDataBase()
     {
         try
         {
             // Unlike rollBack, this neither clears the pending maps nor restores positions.
             return odRollBack();
         }
         catch (Exception e)
         {
             return false;
         }
     }
	 
	 public boolean odCommitTrans()
	 {
	     boolean estado = getOrigenDatos().commitTrans(); // Hago commit en la bbdd
         // Tras confirmar se descarta la copia de los nodos salvada en beginTrans
        if (estado)
        {
    	         nodosSalvados = null;
	    	     // Listeners are notified before the maps are cleared; clearing first would hand
	    	     // the motor empty maps. If the data-source commit fails, the snapshot and maps
	    	     // are kept so a following rollBack can still restore and discard them.
	    	     getMotor().notificarPartidasModificadas(listaPartidasAfectadasEnUnaEjecucion);
	    	     getMotor().notificarTablasModificadas(listaRegistroDeTablasAfectadasEnUnaEjecucion);
        	     listaPartidasAfectadasEnUnaEjecucion.clear();
        	     listaRegistroDeTablasAfectadasEnUnaEjecucion.clear();
        } 
        return estado;
	 }
	 
	 public boolean odRollBack()
	 {	 
            return getOrigenDatos().rollBack(); // Deshacemos lo que haya en la bbdd
	 }
	 
	 public boolean commitTrans()
	 {
		 try {
			 return odCommitTrans();
		 } catch (Exception e) {
			 return false;
		 }
	 }
	 public boolean rollBack()
	 {
		 try {
			 boolean estado = true;
			 // Pending modifications are discarded even when the data-source rollback fails.
			 listaPartidasAfectadasEnUnaEjecucion.clear();
	    	 listaRegistroDeTablasAfectadasEnUnaEjecucion.clear();
			 estado = odRollBack();
		    	if (estado)
		    	{
		    	        
			        // Lookup caches of every pointer, not only the current one, are cleared before
			        // positions are restored from the snapshot.
			        Iterator i = getBusquedaNodosObj().keySet().iterator();
	    
			        while(i.hasNext())
			        {
			    	     ((BusquedaNodos)getBusquedaNodosObj().get(i.next().toString())).clearCache();
			        }
	    	        
			        // Restauramos todos los objetos asociados a los nodos principales y que pueden haber sido afectados
			        NodoArbol nt = null;
			        // Without a snapshot from a successful beginTrans,
			        // overwriteListaNodosPrincipales shows an error, returns false and leaves
			        // positions untouched. rollBack still returns the data-source result.
			        overwriteListaNodosPrincipales(nodosSalvados);
			        nodosSalvados = null;
			 }
		    		return estado;
		 } catch (Exception e) {
			 if(!isModoSilencioso())
			 FuncionesUtiles.muestraError(e);
			 return false;
		 }
	 }
	 
	public IOrigenDatos getOrigenDatos()
	{
		return origenDatos;
	}
	
    
	public Object obtenerPartida(String idPartida)
	{
	    try
	    {	   
	        String strNodo = buscarPartidaEnTabla(idPartida);
	        if (strNodo.length()==0)
	            throw (new ExceptionMotor("La partida no se encuentra en ninguna tabla del modelo"));
	        TablaMotor a = getBusquedaNodos().buscarNodo(strNodo,getVarNodoPrincipal().get(getPunteroActual()));
	        	
			if(a==null)
	        {
                throw (new ExceptionMotor("La relaci\u00f3n que identifica la partida con su tabla no es correcta nombre de tabla: " + strNodo));
	        }
		
		String estado = null;
		
		RegEntrada stTablaAux = null;
		
		estado = a.obtenerPartidaString(idPartida.toUpperCase());
                
	        if (estado != null)
		{
	        	// A blank stored value reads as the type default, "0", "false" or "". A missing
	        	// value reads as the configured initial value. null is returned only on error.
	        	if(estado.toString().trim().length()==0)
	        		estado = devolverValorDatoParseadoSegunTipo(idPartida);
		    	return estado.toString();
		}
	        // Habrá que pedírselo al meta dato
		return obtenerValorInicialPartida(idPartida).toString();
	    }
	    catch (Exception e)
	    {
	    	if (!isModoSilencioso())
	    		FuncionesUtiles.muestraError(e,idPartida);
	    }
	    
	    return null;
	}
	
	@SuppressWarnings("null")
    protected String devolverValorDatoParseadoSegunTipo(String idPartida)
	{
		String m = "";
		
		try
		{
			RegEntrada stPartidaAux = getGestorXmlConfigManager().getEntrada(idPartida);
			if (stPartidaAux==null)
			{
			    throw (new ExceptionMotor("No se puede devolver el dato parseado según el tipo porque la partida no tiene indicado el tipo de campo en el fichero Entradas.xml"));
			}
			
			String strAux = stPartidaAux.getTipoDato();
			// esTipoNumerico decides the "0" case, so numeric types not named here are covered
			// too; LOGICO and FICTICIA read as "false".
			if (stPartidaAux.esTipoNumerico())
				m = "0";
			else if (strAux.equalsIgnoreCase("LOGICO") || strAux.equalsIgnoreCase("FICTICIA"))
				m = "false";
			else
				m = "";
			
			return m;
		}
		catch(Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e,idPartida);
			return null;
		}
	}
	
	/**
	 * Devuelve el estado de una Partida
	 */
	public int obtenerEstadoPartida(String idPartida)
	{ 
		boolean isSilentAux = isModoSilencioso();
		TablaMotor a = null;
		try
		{
			// Errors are never shown from this method: the flag is forced on for the whole try,
			// and the catch runs before finally restores it.
			setModoSilencioso(true);
			String strNodo = buscarPartidaEnTabla(idPartida);
            if (strNodo.equalsIgnoreCase(""))
                throw (new ExceptionMotor("La partida no se encuentra en ninguna tabla del modelo"));
			
			a = getBusquedaNodos().buscarNodo(strNodo,getVarNodoPrincipal().get(getPunteroActual()));
	        	
			if(a==null)
	        {
                throw (new ExceptionMotor("La relaci\u00f3n que identifica la partida con su tabla no es correcta nombre de tabla: " + strNodo));
	        }
		
			// -1 means no state is stored for the partida. The configured initial state is used
			// then, or 255 if the partida is not configured. Errors give 0.
			int estado = a.obtenerEstado(idPartida.toUpperCase());
			if(estado!=-1)
				return estado;
			
			try
			{
				return obtenerEstadoDefectoPartida(idPartida);
			}
			catch(Exception e)
			{
				ExceptionMotor ex = new ExceptionMotor("La partida " + idPartida + " no se encuentra en Entradas");
			    ex.setStackTrace(e.getStackTrace());
			    throw ex;
			}
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e,idPartida);
		}
		finally
		{
			setModoSilencioso(isSilentAux);
		}
		return 0;
	}
	
	/**
	 * Devuelve una fila de la tabla 
	 * En caso de error devuelve null
	 * El registro contiene un Map con el nombre de la partida y la Partida
	 * @param idTabla
	 * @return
	 */
	public Map<String, TablaMotorEntrada> obtenerRegistroDatosTablaMotor(String idTabla)
	{
		TablaMotor a = null;
		
		// Compruebo que existe la tabla, si no devuelvo null
		a = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		
		if (a==null)
			return null;
		
		return a.getRsDatosReferencia();
	}
	
	public List<List<TipoDatosRegistro>> obtenerTabla(String idTabla)
	{
		TablaMotor a = null;
		
		// Compruebo que existe la tabla, si no devuelvo null
		a = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		if (a==null)
			return null;
		
		return oDobtenerTabla(idTabla,a.getClaveSuperior(),a);
	}
	
	public List<Map<String,TablaMotorEntrada>> obtenerTablaEx(String idTabla)
	{
		TablaMotor a = null;
		
		a = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		if (a==null)
			return null;
		
		return oDobtenerTablaHashMap(idTabla,a.getClaveSuperior(),a);
	}
	
	public List<?> obtenerTabla(String idTabla, String campo, boolean valorCampo)
	{
		TablaMotor a = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		return obtenerTabla(idTabla,campo,valorCampo);
	}

	/** 
	 * @see com.selbezo.Puente.IPuenteOperacionesConDatos#setMapaPartidasAfectadasEnUnaEjecucion(java.util.Map)
	 */
	public void setMapaPartidasAfectadasEnUnaEjecucion(Map<String, PartidaModificada> nListaPartidasAfectadasEnUnaEjecucion)
	{
		setListaPartidasAfectadasEnUnaEjecucion(nListaPartidasAfectadasEnUnaEjecucion);
	}
	
	public Map<String, PartidaModificada> getMapaPartidasAfectadasEnUnaEjecucion()
	{
		return getListaPartidasAfectadasEnUnaEjecucion();
	}
	
	
	 /**
	 * Agrega una partida a la lista de partidas afectadas en esta ejecución.
	 * En caso de que ya existiera en la lista, se sobrescribe.
	 * @param idPartida nombre de la partida
	 * @param n nodo de la tabla de la partida
	 * @param pModificada datos de la modificación
	 */
	protected void anniadirPartidaAListaAfectadasEnUnaEjecucion(String idPartida, TablaMotor n, PartidaModificada pModificada)
	{	
		// Si el valor y el estado son iguales a los de antes, (porque no ha cambiado), no lo meto en
		// la lista de partidas modificadas en la transacción
		if (pModificada.getValorAnterior().toString().equals(pModificada.getValorPosterior().toString()) && 
			pModificada.getEstadoAnterior() == pModificada.getEstadoPosterior())
		{
			// When value and state are both unchanged, compared as text, nothing is recorded. This
			// is how the no-change path of establecerPartida reports nothing.
			return;
		}
		
		if (listaPartidasAfectadasEnUnaEjecucion == null)
        {
			setListaPartidasAfectadasEnUnaEjecucion(new HashMap<String,PartidaModificada>());
        }
		
		// The location is taken relative to the current pointer's root when the entry lacks one.
		// The key is idPartida + "(" + location + ")", so one partida in different records gives
		// separate entries, and a repeat in the same record overwrites.
		if (pModificada.getLocalizacion().length()==0)
			pModificada.setLocalizacion(n.getLocalizacion(getNodoPrincipal()));
		
		// Añadimos el registro a la partida. Si no existía lo creará y si ya existía simplemente sobrescribirá
		listaPartidasAfectadasEnUnaEjecucion.put(idPartida + "(" + pModificada.getLocalizacion() + ")",pModificada);
	}   
	
	protected void anniadirTablaAListaAfectadasEnUnaEjecucion(String idTabla, regTablaModificada regNuevo)
	{	
		if (listaRegistroDeTablasAfectadasEnUnaEjecucion == null)
        {
			setListaRegistroDeTablasAfectadasEnUnaEjecucion(new HashMap<String,List<regTablaModificada>>());
        }
		
		// Array de registros de una tabla determinada
		List<regTablaModificada> listaRegs = listaRegistroDeTablasAfectadasEnUnaEjecucion.get(idTabla.toUpperCase());
				
		// Lists are keyed by the upper-cased table name, so ids differing only in case share one
		// list.
		if (listaRegs!=null)
		{
			for(int i=0; i<listaRegs.size(); i++)
			{
				// Si se trata de un registro que ya estaba en la lista
				if (regNuevo.getIdInf() == ((regTablaModificada)listaRegs.get(i)).getIdInf() &&
					regNuevo.getId() == ((regTablaModificada)listaRegs.get(i)).getId())
				{
					// Records are matched by parent key and position at the time of the change.
					// The same action twice is ignored. Add then del removes the entry: [add(5,2)]
					// + del(5,2) gives []. Del then add leaves one add moved to the end:
					// [del(5,2)] + add(5,2) gives [add(5,2)].
					if (regNuevo.getAccion().equalsIgnoreCase(((regTablaModificada)listaRegs.get(i)).getAccion()))
						return;
					// Si antes se había añadido y ahora se ha borrado, se quita de la lista
					if (regNuevo.getAccion().equalsIgnoreCase("del"))
					{
						listaRegistroDeTablasAfectadasEnUnaEjecucion.get(idTabla.toUpperCase()).remove(i);
						return;
					}
					// Si antes había sido borrado y ahora se ha añadido, se quita de la lista
					// y se vuelve a poner al final
					if (regNuevo.getAccion().equalsIgnoreCase("add"))
					{
					    listaRegistroDeTablasAfectadasEnUnaEjecucion.get(idTabla.toUpperCase()).remove(i);
					    listaRegistroDeTablasAfectadasEnUnaEjecucion.get(idTabla.toUpperCase()).add(regNuevo);
					    return;
					}
				}
			}
			listaRegistroDeTablasAfectadasEnUnaEjecucion.get(idTabla.toUpperCase()).add(regNuevo);
		}
		else
		{
			listaRegs = new ArrayList<regTablaModificada>();
			listaRegs.add(regNuevo);
			listaRegistroDeTablasAfectadasEnUnaEjecucion.put(idTabla.toUpperCase(),listaRegs);
		}
	}
	/**
	 * @return los metadatos de la partida
	 */
	public RegEntrada getMetaDatoPartida(String idPartida)
	{
	    return getGestorXmlConfigManager().getEntrada(idPartida);
	}
	
	public long obtenerClaveActiva(String idTabla)
	{
		TablaMotor nT = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		
		if (nT != null)
		{
			return nT.getClaveActiva();
		}
		return 0;
	}
	
	public long obtenerClavePadre(String idTabla)
	{
		TablaMotor nT;
		
		nT = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		if (nT==null)
			return 0;
		
		return nT.getClaveSuperior();
	}
	
	public void inicializar()
	{
		// Builds only once unless forced. The root's children are then positioned against its
		// current record.
		construirArbol();
	    
	    if (getVarNodoPrincipal().get(getPunteroActual()) != null)   
	    {
	    	// actualizamos el arbol	
	    	actualizarNodos(((TablaMotor)getVarNodoPrincipal().get(getPunteroActual())).getNombre());	
			
	    	setNodoPrincipal(((TablaMotor)getVarNodoPrincipal().get(getPunteroActual())));
	    }
	}
	
	public void actualizarNodos(String idTabla)
	{
	    try
	    {			
			recorrerNodosHijos(getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual())));
	    }
	    catch (Exception e)
	    {
	    	if (!isModoSilencioso())
	    		FuncionesUtiles.muestraError(e);
	    }
	}
	
	public boolean construirArbol()
	{
		return construirArbol(false,"");		
	}
	
	public boolean cargaArbol(String tabla)
	{
		try
		{
			TablaMotor tab = obtenerNodoTabla(tabla);
			// Sets the position from the raw count, 1 or 0; an unknown table still returns true.
			if (tab!=null)
			{
				if(getOrigenDatos().recordCount(tab)==0)
					tab.setClaveActiva(0);
				else
					tab.setClaveActiva(1);
			}
			return true;         
		}
		catch (Exception e)
		{
		        if (!isModoSilencioso())
		    	FuncionesUtiles.muestraError(e);
		        return false;
		}
	}
	
	public boolean construirArbol(boolean forzar, String nodoPrincipal)
	{		
		// arbolConstruido is one flag for all pointers, so once any tree is built only a forced
		// call rebuilds. createPtr always forces.
		if(!isArbolConstruido() || forzar)
		{
			try
			{
    				
				RegTabla primera = getGestorXmlConfigManager().getTablaNivel(0);
				if(primera==null)
					throw new ExceptionMotor("No existe tabla de nivel 0. Revise el fichero Tablas.xml");
				
				// The root is always the level-0 table from the configuration, also for named
				// pointers. The nodoPrincipal parameter only names the table given to
				// BusquedaNodos. The root is stored before cargaArbol, which finds it through the
				// current pointer.
				getVarNodoPrincipal().put(getPunteroActual(), new TablaMotor(primera.getIdTabla(),null,getGp())); // nodoPrincipal es raiz, no tiene padre
				getVarNodoPrincipal().get(getPunteroActual()).setNivel(0);
				getBusquedaNodosObj().put(getPunteroActual(), new BusquedaNodos(nodoPrincipal));
				
				if ( ( getOrigenDatos() != null )	&& (cargaArbol(getVarNodoPrincipal().get(getPunteroActual()).getNombre()) == false) )
	                {
					setArbolConstruido(false);
					return false;
	                }
				
				anniadirNodos(getVarNodoPrincipal().get(getPunteroActual()));
				setArbolConstruido(true);
				
				checkArbol();
				
				return true;
				
			}
			catch (Exception e)
			{
				if (!isModoSilencioso())
					FuncionesUtiles.muestraError(e);
				return false;
			}
		}
		return true;
			
	}
	
	private boolean checkArbol()
	{
	    try
	    {
	        boolean res = true;
	        String cadenaAux = "";
	        
	        if (getVarNodoPrincipal()!=null)
	        {
	            cadenaAux = getVarNodoPrincipal().get(getPunteroActual()).dameListaTablas().toUpperCase();
	            RegTabla tAux = null;
	            for (tAux = (RegTabla)getGestorXmlConfigManager().getPrimerElemento("Tablas".toUpperCase()); tAux!=null; tAux = (RegTabla)getGestorXmlConfigManager().getSiguienteElemento())
		    		{
	                // Names are wrapped in ';' so a table whose name is contained in another's,
	                // such as LIN inside LINEAS, is not taken as present. A missing table only
	                // warns, and the result stays true unless an exception occurs.
	                if (cadenaAux.indexOf(";" + tAux.getIdTabla().toUpperCase() + ";") == -1)
	                    FuncionesUtiles.muestraAviso(new ExceptionMotor("La tabla " + tAux.getIdTabla() + " no esta relacionada con nadie. Revise fichero Relacionadas.xml"));
				}
	        }   
	        return res;
	    }
	    catch (Exception e)
	    {
	    	if (!isModoSilencioso())
	    		FuncionesUtiles.muestraError(e);
	        return false;
	    }
	}
	
	protected boolean moverPrimerIDTablaRaiz(String IDTabla)
	{
		try
		{
			// Nos ponemos en el primer registro de la tabla raiz
			if ((moveFirst(IDTabla))>0)
			{
				return true;
			}
			// Si no hay registros los ponemos
			anniadirRegistro(IDTabla);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	protected void anniadirNodos(TablaMotor nodo)
	{
		List<?> tablasRelacionadas = null;
		String NombreTabla;
		TablaMotor tablaMotorAux = null;
								
		try
		{
			
			RegRelacionada relaciones = getGestorXmlConfigManager().getRelacionada(nodo.getNombre());
			tablasRelacionadas = new ArrayList<Object>();
			if (relaciones!=null)
				tablasRelacionadas = relaciones.getTablaRelacionada();
			
			//se crea el hash donde se guardan todas las tablasMotorAux hijas de un nodo
			ListaTablaMotor relacionadas = new ListaTablaMotor();
			nodo.setRelacionadas(relacionadas);
			
			boolean crear = true;
			for (int i=0; i<tablasRelacionadas.size(); i++)
			{
				// Obtenemos el nombre de la tabla actual que vamos a añadir a las relacionadas
 				NombreTabla = (String)tablasRelacionadas.get(i).toString();
 					
 				// Recuperamos el registro de la tabla para comprobar su nivel
				RegTabla registro = getGestorXmlConfigManager().getTabla(NombreTabla);
				// A level mismatch only warns; the child is still added at parent level + 1.
				if (registro.getNivel()!=nodo.getNivel()+1)
					FuncionesUtiles.muestraAviso(new ExceptionMotor("La tabla " + registro.getIdTabla() + " deberia tener nivel " + (nodo.getNivel() + 1) + " Revise Tablas.xml"));
				
				// Con un puntero distinto del de por defecto se reutilizan los nodos del árbol por defecto
				if (!getPunteroActual().equalsIgnoreCase(getLiteralDEFAULT())) 
				{
					crear = false;
					// For named pointers, tables are taken from the DEFAULT tree by their order
					// relative to this pointer's table. 0 leaves no child. 1 shares the DEFAULT
					// node instance itself, so positions moved through either pointer are the
					// same. 2 stores a clone(). These children are not expanded further.
					switch(((BusquedaNodos)getBusquedaNodosObj().get(getLiteralDEFAULT())).tablaAnteriorATabla(getVarNodoPrincipal().get("DEFAULT"),registro.getIdTabla(),getBusquedaNodos().getNombreTablaPuntero()))
					{
						case 0: // inferior
						{
							tablaMotorAux = null;	
							break;
						}
						case 1: // igual
						{				
							tablaMotorAux = ((BusquedaNodos)getBusquedaNodosObj().get(getLiteralDEFAULT())).buscarNodo(registro.getIdTabla(),getVarNodoPrincipal().get(getLiteralDEFAULT()));
							break;
						}
						case 2: // superior
						{
							// Pongo un clone
							tablaMotorAux = ((BusquedaNodos)getBusquedaNodosObj().get(getLiteralDEFAULT())).buscarNodo(registro.getIdTabla(),getVarNodoPrincipal().get(getLiteralDEFAULT())).clone();
							break;
						}
						default:
							break;
					}
				}
				else
				{					
					crear = true;
					// In the DEFAULT tree a table may hang under one parent only. Finding it
					// already in the tree aborts building the rest of this node's children.
					if (getBusquedaNodos().buscarNodo(registro.getIdTabla(),getVarNodoPrincipal().get(getPunteroActual())) != null)
						throw (new ExceptionMotor("La tabla " + registro.getIdTabla() + " tiene m\u00e1s de una tabla padre. Revise Relacionadas.xml"));
					
					// Creamos el nodo hijo
					TablaMotor tNew = new TablaMotor((String)tablasRelacionadas.get(i).toString(),nodo,getGp());
						
					// Se incrementa el nivel
					tNew.setNivel(nodo.getNivel()+1);					
					tablaMotorAux = tNew;
				}
				
				// Se añade a las relacionadas usando la posición como clave
				relacionadas.anniadirElemento(Integer.valueOf(i),tablaMotorAux);				
				// Children are keyed by their position in the Relacionadas list, and the recursive
				// call reads the child back by that same key.
				if (crear)
				{
					anniadirNodos(nodo.getTablaMotor(Integer.valueOf(i)));
				}
			}
		}
		catch (Exception e)
		{
		    if (!isModoSilencioso())
		    		FuncionesUtiles.muestraError(e,nodo.toString());
		}
	}
	
	protected NodoArbol concatenameNodos(TablaMotor nodo)
	{
		try
		{
			NodoArbol n = new NodoArbol(nodo.getNombre());
			
			ListaTablaMotor relacionadas = nodo.getRelacionadas();
			for(int i=0; i<relacionadas.count(); i++)
			{   
			    // Obtener nodo hijo..y concatenar
				NodoArbol i2 = concatenameNodos((TablaMotor)relacionadas.get(i));
				// A null child, as left by case 0 in anniadirNodos, throws in the recursive call
				// and comes back null, so it is left out of the tree.
				if (i2 != null)
				{
					n.appendHijo(i2);
				}
			}
			return n;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public NodoArbol getArbolDatos()
	{
		try
		{
			return concatenameNodos(getVarNodoPrincipal().get(getPunteroActual()));
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	public boolean abrirConexionOrigenDatos()
	{
	    try
	    {
	        return getOrigenDatos().abrirAlmacenamiento();
	    }
	    catch (Exception e)
	    {
	        return false;
	    }
	}
	
	public boolean abrirConexionOrigenDatos(Object origenDatos)
	{
	    try
	    {
	        return getOrigenDatos().abrirAlmacenamiento(origenDatos);
	    }
	    catch (Exception e)
	    {
	        return false;
	    }
	}
	
	public boolean cerrarConexionOrigenDatos()
	{
		try {
			return getOrigenDatos().cerrarAlmacenamiento();
		} catch (Exception e) {
			return false;
		}
	}
	
	public String getRegistroFicherosAuxiliares(String idFichero, String idRegistro)
	{
		try
		{
			return ((GestorDatosXml)getGp().getClass("ClaseGestorDatosAuxiliares")).getRegistro(idFichero,idRegistro);
		}
		catch(Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return "";
		}
	}
	
	public List<?> getTablaFicherosAuxiliares(String nombreTabla)
	{
		return getTablaFicherosAuxiliares(nombreTabla, true);
	}

	public List<?> getTablaFicherosAuxiliares(String nombreTabla, boolean cargarVectoresBinarios)
	{
		try
		{
			return ((GestorDatosXml)getGp().getClass("ClaseGestorDatosAuxiliares")).getTabla(nombreTabla, cargarVectoresBinarios);
		}
		catch(Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return new ArrayList<String>();
		}
	}

	public List<?> getTablaFiltradaFicherosAuxiliares(String nombreTabla, String nombreColumnaBuscar, String valorBuscar)
	{
		return getTablaFiltradaFicherosAuxiliares(nombreTabla, nombreColumnaBuscar, valorBuscar, true);
	}

	public List<?> getTablaFiltradaFicherosAuxiliares(String nombreTabla, String nombreColumnaBuscar, String valorBuscar, boolean cargarVectoresBinarios)
	{
		try
		{
			return ((GestorDatosXml)getGp().getClass("ClaseGestorDatosAuxiliares")).getTablaFiltrada(nombreTabla, nombreColumnaBuscar, valorBuscar, cargarVectoresBinarios);
		}
		catch(Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return new ArrayList<String>();
		}
	}

	public boolean flush(String idTabla)
	{
		TablaMotor modelo;
		
		try
		{
			if (idTabla== null || idTabla.length() == 0)
				return oDestablecerPartidas(null,"",-1,-1,false);
			
			modelo = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
			if (modelo==null)
				return false;
			
			// Establecemos las partidas a destino
			return oDestablecerPartidas(modelo.getRsDatosReferencia(),modelo.getNombre(),modelo.getClaveActiva(),modelo.getClaveSuperior(),false);
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	public long obtenerIdUnicoTabla(String idTabla)
	{
		TablaMotor n;
		
		try
		{
			n = obtenerNodoTabla(idTabla); // Localizo el nodo correspondiente
			if (n==null)
				throw(new ExceptionMotor("No existe ninguna tabla con nombre " + idTabla));
		
			// Returns the active position, not the ID field.
			return n.getClaveActiva();
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return 0;
		}
	}
	
    public TablaMotor getNodoPrincipal() {
		return getVarNodoPrincipal().get(getPunteroActual());
	}
	
	public void setNodoPrincipal(TablaMotor nodoPrincipal) {
		getVarNodoPrincipal().put(getPunteroActual(), nodoPrincipal);
	}
	
	
	/**
	 * inferir false sets 254, the modified state. inferir true sets 255, the correct or
	 * not-modified state.
	 */
	public boolean establecerEstado(String IDPartida,boolean inferir)
	{
		// Creo el registro antes de nada
	    crearRegistroSiNoExiste(obtenerNodoPartida(IDPartida));
	    
		// Si me quieren poner la partida a estado modificado
		if (!inferir)
			return establecerEstado(IDPartida,254);
		// Si me piden establecer estado CORRECTO o no modificado
		return establecerEstado(IDPartida,255);
	}
	
	/**
	 * Establece o no la operación de establecer estado para los registros de estado
	 * @param valorIgnorarRegistrosDeEstados
	 */
    public void setIgnorarRegistrosDeEstados(boolean valorIgnorarRegistrosDeEstados)
    {
        setFlagIgnorarRegistrosDeEstados(valorIgnorarRegistrosDeEstados);
    }
    
    /**
     * Devuelve el valor actual de la variable que dice si se debe o no ignorar los registros de estados (establecer sus valores)
     * @return boolean devuelve el estado de la variable que indica si se debe ignorar o no los registros de estados
     */
    public boolean getIgnorarRegistrosDeEstados()
    {
        return isFlagIgnorarRegistrosDeEstados();
    }
	
    /**
     * Obtiene el valor de una determinada opcion con los correspondientes atributos especificados en los parámetros
     * @param clave
     * @return
     */

    public List<?> obtenerOpcion(String clave)
    {
    	return ((GestorDatosXmldeOpciones)getGp().getClass("ClaseGestorOpciones")).getOpcion(clave);
    }

    protected Map<String, TablaMotorEntrada> oDobtenerRegistroFiltrado(TablaMotor n,String idTabla,long idpadre,long idFisico)
    {
        // Reads the record at n's current active position; idTabla, idpadre and idFisico are not
        // passed on.
        return getOrigenDatos().obtenerRegistroFiltroEnPosicion(n);
    }
    
    protected long oDrecordCount(String IDTabla,long idFisicoAsociado,TablaMotor n)
	{
    	// Counts records under n's own claveSuperior; the given table id and parent key are not
    	// used, so n must already sit under the right parent.
    	return getOrigenDatos().recordCount(n);
	}
    
    protected boolean oDestablecerPartida(TablaMotor n, String IDPartida,Object ValorPartida)
	{
    	return getOrigenDatos().establecerPartida(n,IDPartida,ValorPartida);
	}
    
    protected boolean oDestablecerPartida(TablaMotor n, String IDPartida,double ValorPartida)
	{
    	return getOrigenDatos().establecerPartida(n,IDPartida,ValorPartida);
	}
    
    protected boolean oDestablecerPartida(TablaMotor n, String IDPartida,int ValorPartida)
	{
    	return getOrigenDatos().establecerPartida(n,IDPartida,ValorPartida);
	}
    
    protected boolean oDestablecerPartida(TablaMotor n, String IDPartida,boolean ValorPartida)
	{
    	return getOrigenDatos().establecerPartida(n,IDPartida,ValorPartida);
	}
    
    protected boolean oDestablecerPartida(TablaMotor n, String IDPartida,String ValorPartida)
	{
    	return getOrigenDatos().establecerPartida(n,IDPartida,ValorPartida);
	}
    
    protected boolean oDestablecerPartidas(Map<String, TablaMotorEntrada> map,String idTabla, long idFisicoAsociado, long padreFisicoAsociado,boolean updateTable)
	{
		String idTablaActual = "";
		String idPartida;
		int contador = 0;
		boolean ret = true;

		
		for (Iterator i = map.keySet().iterator(); i.hasNext();)
		{
			// Obtenemos el idPartida
			idPartida = i.next().toString();
			// Compruebo que la partida pertenece a la tabla en cuestion
			idTablaActual = getGestorXmlConfigManager().getEntrada(idPartida).getIdTabla();
			
			ret = false;
			
			if (idTablaActual.equalsIgnoreCase(idTabla)) 
			{
			    ret = true;
			    break;
			}
			
			if (!ret)
			    if (!isModoSilencioso())
			    	FuncionesUtiles.muestraError(new ExceptionMotor("Al establecer partidas la partida " + idPartida + " no parece pertenecer a la tabla " + idTabla));
			
		}
		
		return true;
	}
    
    protected boolean oDlimpiarRegistro(String idTabla,long idFisicoAsociado, TablaMotor n)
	{
		if(n==null)
			n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
		
		return n.limpiaRegistro();
	}
    
    protected Object oDobtenerPartida(TablaMotor n,String IDPartida)
	{
		return getOrigenDatos().obtenerPartida(n,IDPartida);
	}
    
    protected Boolean oDobtenerPartidaBoolean(TablaMotor n,String IDPartida)
    {
    	return getOrigenDatos().obtenerPartidaBoolean(n,IDPartida);
    }
	
    protected String oDobtenerPartidaString(TablaMotor n,String IDPartida)
    {
    	return getOrigenDatos().obtenerPartidaString(n,IDPartida);
    }
    
    protected Double oDobtenerPartidaDouble(TablaMotor n,String IDPartida)
    {
    	return getOrigenDatos().obtenerPartidaDouble(n,IDPartida);
    }
    
    protected BigDecimal oDobtenerPartidaBigDecimal(TablaMotor n,String IDPartida)
    {
    	return getOrigenDatos().obtenerPartidaBigDecimal(n,IDPartida);
    }
    
    protected Integer oDobtenerPartidaInteger(TablaMotor n,String IDPartida)
    {
    	return getOrigenDatos().obtenerPartidaInteger(n,IDPartida);
    }
    
    protected long oDanniadirRegistro(String idTabla,long idFisicoAsociado, TablaMotor n)
	{
    	// Si no me pasan el nodo, lo busco
    	if (n == null)
    		n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
    	
    	long nuevoID = getOrigenDatos().anniadirRegistro(n);
    	
    	// Only a positive id counts as success. The node is moved to it, and an "add" is logged
    	// with that position.
    	if (nuevoID > 0)
    	{
    		// Establecer la nueva clave activa de la tabla
    		n.setClaveActiva(nuevoID);
    		
    		// Notificar que se ha modificado la tabla
    		anniadirTablaAListaAfectadasEnUnaEjecucion(idTabla,new regTablaModificada(n,"add"));
    	}
    	return nuevoID;
	}
    
    protected boolean oDborrarRegistro(String idTabla,long clave, TablaMotor n)
	{
    	// Deletes n's current record; clave is not passed to the data source. A successful delete
    	// is logged as "del" with n's current parent key and position.
    	boolean ret = getOrigenDatos().borrarRegistro(n);
    	
    	if (ret)
    		anniadirTablaAListaAfectadasEnUnaEjecucion(idTabla,new regTablaModificada(n,"del"));
    	
    	return ret;
	}
    
    protected boolean oDborrarRegistro(String idTabla,long clave)
	{
    	TablaMotor n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
    	if (n != null)
    		return oDborrarRegistro(idTabla,clave,n);
    	else
    		return false;
	}
    
    public boolean establecerPartida(String IDPartida, String idTabla, long idFisicoAsociado, Object ValorPartida) {
		return establecerPartida(IDPartida,idTabla,idFisicoAsociado,ValorPartida.toString());
	}

    public boolean establecerPartida(String IDPartida, String idTabla, long idFisicoAsociado, int ValorPartida) {
		return establecerPartida(IDPartida,idTabla,idFisicoAsociado,String.valueOf(ValorPartida));
	}
    
    public boolean establecerPartida(String IDPartida, String idTabla, long idFisicoAsociado, boolean ValorPartida) {
		return establecerPartida(IDPartida,idTabla,idFisicoAsociado,String.valueOf(ValorPartida));
	}

    public boolean establecerPartida(String IDPartida, String idTabla, long idFisicoAsociado, long ValorPartida) {
		return establecerPartida(IDPartida,idTabla,idFisicoAsociado,String.valueOf(ValorPartida));
	}
    
    /**
     * Doubles are turned to text with FuncionesUtiles.doubleToString before the string overload.
     */
    public boolean establecerPartida(String IDPartida, String idTabla, long idFisicoAsociado, double ValorPartida) {
		return establecerPartida(IDPartida,idTabla,idFisicoAsociado,FuncionesUtiles.doubleToString(ValorPartida));
	}
    
    /**
     * true only when the node had no active record and anniadirRegistro returned a positive value.
     * Callers use this to undo the creation on failure.
     */
    private boolean crearRegistroSiNoExiste(TablaMotor n)
    {
    	// Si la tabla no tiene registro activo, se crea uno
    	if (n != null && n.getClaveActiva() == 0)
    		return anniadirRegistro(n.getNombre()) > 0;
    	return false;
    }
    
    public boolean establecerPartida(String IDPartida, Object valor, Object valorActual)
    {
    	try
    	{
    		TablaMotor n = obtenerNodoPartida(IDPartida);
    		if (n == null)
    			throw(new ExceptionMotor("No se encuentra nodo de Partida (" + IDPartida + ")"));
    		return establecerPartida(n,IDPartida,valor,valorActual);
    	}
    	catch (Exception e)
    	{
    		if (!isModoSilencioso())
    			FuncionesUtiles.muestraError(e);
    		return false;
    	}
    }
	
	/**
	 * idFisicoAsociado is not used. The value goes to the current record of idTabla and is
	 * compared with obtenerPartida's text form.
	 */
	public boolean establecerPartida(String IDPartida, String idTabla, long idFisicoAsociado, String ValorPartida)
    {
        TablaMotor n = null;
        
    	try
    	{
    		n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
    		
    		if (n==null)
    			return false;
    		
    		return establecerPartida(n,IDPartida,ValorPartida,obtenerPartida(IDPartida));
    	}
    	catch (Exception e)
    	{
    		if (!isModoSilencioso())
    			FuncionesUtiles.muestraError(e,idTabla);
    		return false;
    	}
    }
    
    
    private String valorDependienteDeTipo(String idPartida, String valor)
    {
        String resultado = valor;
        
        try
        {
            // Only null or blank values are replaced: ENTERO, DOBLE and BIGDECIMAL become "0",
            // LOGICO becomes "false", and other types stay blank. An unknown partida returns the
            // input unchanged because the exception is swallowed.
            if (resultado==null || resultado.trim().length()==0)
            {
                RegEntrada stPartidaAux = getGestorXmlConfigManager().getEntrada(idPartida);
                
                // Si no fuera localizada la partida se levanta una excepcion
                if (stPartidaAux==null)
                {
                    throw (new ExceptionMotor("No puedo identificar la partida"));
                }
                else 
                {		
                    if (stPartidaAux.getTipoDato().equalsIgnoreCase("ENTERO") || stPartidaAux.getTipoDato().equalsIgnoreCase("DOBLE") || stPartidaAux.getTipoDato().equalsIgnoreCase("BIGDECIMAL"))
                    {
                        resultado = "0";
                    }
                    else if (stPartidaAux.getTipoDato().equalsIgnoreCase("LOGICO"))
                        resultado = "false";
                }
            }
            
            return resultado;
        }
        catch (Exception e)
        {
            return resultado;
        }
    }
	
    /**
     * Sustituye los alias existentes en la ruta
     * @param ruta String con la ruta con alias
     * @return String con la ruta sin ningun alias
     */
    public String alias2Path(String ruta)
    {
    	try
    	{
    		// Buscamos primero si la entera es alias
    		// Si fuera así salimos
	        String cad = "";
	        String aux = "";
	        aux = buscarEnXMLCorrespondencia(ruta,true);
	        if (aux.length()>0)
	        	return aux;
	        
	        // Buscamos el nombre de la partida para alias
	        String _campo = ruta;
	        // The whole path is tried first; otherwise only the last segment before any "/@" is
	        // replaced. With "A/B/@t" and B mapped to "b", the result is "A/b/@t". A path without
	        // '/' is returned unchanged.
	        int ffl = ruta.indexOf("/@"); 
	        // Si tiene atributo
	        if (ffl>-1)
	        {
	        	_campo = _campo.substring(0,ffl);	        	
	        }
	        
	        int iLI = _campo.lastIndexOf('/');
	        if (iLI>-1)
	        	_campo = _campo.substring(iLI+1);
	        
	        if (iLI==-1)
	        	return ruta;
	            
	        cad = buscarEnXMLCorrespondencia(_campo,true);
	        if (cad.length()==0)
	            return ruta;
	        
	        // Se añade el atributo si lo había
	        if (ffl>-1)
	        	cad = cad + ruta.substring(ffl);

	        return ruta.substring(0,iLI+1) + cad;
    	}
        catch(Exception e)
        {
        	if(!isModoSilencioso())
        	FuncionesUtiles.muestraError(e,ruta);
        	
        	return ruta;
        }
    }
    
    /**
     * Sustituye las rutas existentes por alias
     * @param ruta String con la ruta sin alias
     * @return String con la ruta con los alias correspondientes
     */
    public String path2Alias(String ruta)
    {        
        try
        {
            String resultado = "";
    		// Utilizamos la ruta sin el atributo
	        String _campo = ruta;
	        // The attribute part is stripped, the rest is looked up as a whole, and the attribute
	        // is appended again: "A/B/@t" gives alias("A/B") + "/@t". No match returns the input.
	        int ffl = _campo.indexOf("/@");
	        // Si tiene atributo
	        if (ffl>-1)
	        {
	        	_campo = _campo.substring(0,ffl);
	        }
	        
            resultado = buscarEnXMLCorrespondencia(_campo,false);
            if (resultado.length()==0)
                return ruta;
            
            // Devuelvo lo que me queda tras el atributo
            if (ffl>-1)
            {
            	resultado = resultado + ruta.substring(ffl);
            }
            
            return resultado;
        }
        catch(Exception e)
        {
        	if(!isModoSilencioso())
        		FuncionesUtiles.muestraError(e,ruta);
        	
        	return ruta;
        }
        
    } 
    
    /**
     * Obtiene la ruta equivalente de una partida (alias) o viceversa
     * @param clave Cadena con la partida(alias) o ruta
     * @param isPath cadena deberá interpretarse como una ruta o no
     * @return cadena con el equivalente de la partida o ruta indicada por clave 
     */
    private String buscarEnXMLCorrespondencia(String clave, boolean isPath)
    {
        try
        {
            String resultado = "";
            // Si me han pasado una ruta
            if (isPath)
            {
                // "" means no match, also on exception; callers test the length.
                resultado = getGestorXmlConfigManager().getRuta(clave);
            }
            // Si me han pasado una partida
            else
            {
                resultado = getGestorXmlConfigManager().getAlias(clave);
            }
            // Devolvemos lo que haya encontrado, que será cadena vacía si no hemos obtenido ningún resultado
            return resultado;
            
        }
        catch(Exception e)
        {
            return "";
        }
    }
    
        
    public Map<String, TablaMotorEntrada> obtenerRegistroDatosTabla(String IDTabla)
    {
    	return obtenerRegistroDatosTablaCOMUN(IDTabla);
    }
    
	protected Map<String, TablaMotorEntrada> obtenerRegistroDatosTablaCOMUN(String IDTabla)
	{
		Map<String, TablaMotorEntrada> rs = obtenerRegistroDatosTablaMotor(IDTabla);
		
		Map<String, TablaMotorEntrada> ocol = null;
		
		if (rs==null)
			return null;
		
		ocol = new HashMap<String, TablaMotorEntrada>();
		
		Set<String> e = rs.keySet();
		
		String ret = "";
		
		for (String i : e)
		{
			ret = i.toString();
			
			// Each entry is rebuilt as a new TablaMotorEntrada in a new map.
			ocol.put(ret, new TablaMotorEntrada(ret,rs.get(ret).getValor(),rs.get(ret).getEstado()));
		}
		
		return ocol;
	}
    
	
	public String obtenerXPathdePartidaoTabla(String nombre, boolean clave)
	{
		try
		{
			TablaMotor aux = getBusquedaNodos().buscarNodo(nombre,getVarNodoPrincipal().get(getPunteroActual()));
			// Si no he encontrado el nodo, es que es una partida
			if (aux==null)
			{
				RegEntrada r ;
				r = getGestorXmlConfigManager().getEntrada(nombre);
				
				if (r==null)
					throw(new ExceptionMotor("No puedo identificar tabla o partida : " + nombre));
				
				// A name that is not a table is taken as a partida. Its path is its table's path,
				// plus "/", plus the partida name after alias substitution.
				return obtenerXPathdePartidaoTabla(r.getIdTabla(),false) + "/" + alias2Path(nombre);
			}
			
			long id = 0;
			String ruta = "";
			// Walks from the node up to the root, prepending Name[position]; position 0 is written
			// as 1. With root A at 1 and child B at 3 the result is "A[1]/B[3]", or "A[1]/B" when
			// clave is true.
			String tmp = "";
			
			while(aux!=null)
            {
				if (ruta.length()!=0) tmp = "/";
				
				// Si la clave activa es 0 usamos el valor 1
				id = aux.getClaveActiva();
				
				if (id==0)
					id++;
				
				ruta = aux.getNombre() + "[" + id + "]" + tmp + ruta;
				
				aux = getBusquedaNodos().buscarNodo(aux.getNombreTablaPadre(),getVarNodoPrincipal().get(getPunteroActual()));
			}
			
			// Quitaremos el último [n] si se solicita clave
			if (clave)
				ruta = ruta.substring(0,ruta.lastIndexOf('['));
			
			return ruta;
		}
		catch (Exception e)
		{
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return "";
		}
	}
	
	public String rutaPartida(String IDPartida)
	{
		return obtenerXPathdePartidaoTabla(IDPartida,false);
	}
	
	public String rutaPartida(String IDPartida,TablaMotor tSvis)
	{
		try {
			return rutaPartida(IDPartida);
		} catch (Exception e) {
			if (!isModoSilencioso())
				FuncionesUtiles.muestraError(e);
			return "";
		}
	}
	
	
	public boolean borrarTodosLosRegistrosDeTabla(String idTabla)
	{
	    try
	    {
	    	TablaMotor n = null;
            
            n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
            
            if (n==null)
            	return false;
            
    		if (!n.getNombreTablaPadre().equalsIgnoreCase(""))
    		{
    			// Obtenemos la posicion del padre
    			TablaMotor padre = getBusquedaNodos().buscarNodo(n.getNombreTablaPadre(),getVarNodoPrincipal().get(getPunteroActual()));
    			long tPadre = padre.getClaveActiva();
    			
    			// With nothing to delete under the current parent, this returns true without
    			// moving the parent.
    			if (recordCount(idTabla)>0)
    			{
    				// Me voy al primero
    				moveFirst(padre.getNombre());
    			}
    			else
    				return true;
    			
    			while(true)
    			{
    			    // Borro todos los registros
    			    borrarRegistros(idTabla);
    			    
    			    // Si no hay registro salgo del while
    			    if (recordCount(idTabla)==0)
    			        break;
    			    
    			    // Nos movemos al siguiente registro del padre
	    			moveNext(padre.getNombre());
    			}
    			
    			// Nos movemos al que tenia antes de empezar el borrado
	    		move(padre.getNombre(),tPadre);
    		}
    		else
    		    borrarRegistros(idTabla);
    		return true;
	    }
	    catch (Exception e)
	    {
	        return false;
	    }
	}
	
	public boolean limpiarRegistro(String idTabla)
	{
		Object rs = null;
		
		try
		{
			// An empty table returns true without touching children. Otherwise descendants are
			// cleared before the current record.
			if (recordCount(idTabla)==0)
			    return true;
			
			TablaMotor n = getBusquedaNodos().buscarNodo(idTabla,getVarNodoPrincipal().get(getPunteroActual()));
			if (n == null)
			{
			    return false;
			}
			// Primero limpiamos los registros de las tablas relacionadas
			if (!limpiarRegistrosHijos(n.getRelacionadas()))
			    return false;
			
			return limpiarRegistroActual(n);
		}
		catch (Exception e)
		{
	    	if (!isModoSilencioso())
	    		FuncionesUtiles.muestraError(e);
		    return false;
		}
	}
	
	private boolean limpiarRegistrosHijos(ListaTablaMotor r)
	{
		ArrayList dato = null;
		TablaMotor n;
		long cIni = 0;
		long contadorBorrado = 0;
		boolean ret = true;
		
		try
		{
			// Si el nodo principal no tiene hijos
			if (r==null)
				return true;
		
			for (int ind=0;ind<r.count();ind++)
			{
			    n = r.getTablaMotor(Integer.valueOf(ind));
			    
			    // me puedo posicionar en el primero de la tabla
                contadorBorrado = moveFirst(n.getNombre());
			    cIni = recordCount(n.getNombre());
			    
			    // Walks every record from the first, clearing descendants before the record
			    // itself. The walk stops when the returned position equals the count; with 3
			    // records, positions 1, 2 and 3 are cleared and the child is left at its last
			    // record.
			    while(cIni>0)
			    {
	                if (!limpiarRegistrosHijos(n.getRelacionadas()))
	                    return false;
	                	                
	                // Limpiamos el registro actual
	                if (!limpiarRegistroActual(n))
						return false;
	                
	                if (contadorBorrado == cIni)
	                    break;
	            
	                contadorBorrado = moveNext(n.getNombre());	                

				}
				
			}			
			return ret;
		}
		catch (Exception e)
		{
	    	if (!isModoSilencioso())
	    		FuncionesUtiles.muestraError(e);
			return false;
		}
	}
	
	private boolean limpiarRegistroActual(TablaMotor n)
	{
	    try
	    {
	        return n.limpiaRegistro();
	    }
	    catch (Exception e)
	    {
	    	if (!isModoSilencioso())
	    		FuncionesUtiles.muestraError(e);
	    	return false;
	    }
	}
	
	/**
     * Obtiene una tabla en función de las partidas proporcionadas
     */
    protected List<Map<String,TablaMotorEntrada>> oDobtenerTablaHashMap(String IDTabla,long idFisicoAsociado, TablaMotor n)
    {
        if (n==null)
            return null;
            
        List<Map<String,TablaMotorEntrada>> tabla = new ArrayList<Map<String,TablaMotorEntrada>>();
        
        long numREg = n.getClaveActiva();
        try
        {
        		long cont = oDrecordCount(IDTabla,n.getClaveSuperior(),n);
	            // Positions 1 to count are visited by setting the active key directly, so children
	            // are not re-anchored. The original position is restored in finally even after an
	            // error. Errors are shown regardless of silent mode.
	            for(int c=1;c<=cont;c++)
	            {
	            	n.setClaveActiva(c);
	            	tabla.add(getOrigenDatos().obtenerRegistroFiltroEnPosicion(n));
	            }
        }
        catch (Exception e)
        {
        	FuncionesUtiles.muestraError(e);
        }
        finally
        {
        	// Dejo el registro como estaba
        	n.setClaveActiva(numREg);
        }
        
		return tabla;
    }
    
	/**
     * Obtiene una tabla en función de las partidas proporcionadas
     * 
     * @param IDTabla		Identificador de la tabla
     * @return
     */
    protected List<List<TipoDatosRegistro>> oDobtenerTabla(String IDTabla,long idFisicoAsociado, TablaMotor n)
    {
        if (n==null)
            return null;
        	
        List<List<TipoDatosRegistro>> tabla = new ArrayList<List<TipoDatosRegistro>>();
        
        long numREg = n.getClaveActiva();
        try
        {
        		// The count comes from the node, not the data source. ID and IDINF are typed
        		// ENTERO; any other key needs an Entradas entry, otherwise the loop stops and the
        		// rows read so far are returned.
        		long cont = n.getRecordCount();
	            for(int c=0;c<cont;c++)
	            {
	        	List<TipoDatosRegistro> fila = new ArrayList<TipoDatosRegistro>();
                // Me posiciono en el registro c+1
	        	n.setClaveActiva(c+1);
	            Map<String,TablaMotorEntrada> rs = n.getRsDatosReferencia();	            
	            for (String k : rs.keySet())
	            {
	            	TipoDatosRegistro cAux = new TipoDatosRegistro(k);
	            	
	            	if (k.equalsIgnoreCase("IDINF") || k.equalsIgnoreCase("ID"))
	            	{
	            		cAux.setTipoDato("ENTERO");
	            	}
	            	else
	            	{
	            		RegEntrada metaDato = getGestorXmlConfigManager().getEntrada(k);
	            		cAux.setTipoDato(metaDato.getTipoDato());
	            	}
	            	
	            	cAux.setValor(rs.get(k).getValor());
	            	cAux.setEstado(rs.get(k).getEstado());	            	
	            	fila.add(cAux);
	            }
	            // Incluyo el registro
	            tabla.add(fila);
	            fila = null;
	            }
	      }
	        catch (Exception e)
	        {
	    	    FuncionesUtiles.muestraError(e);
	        }
	        finally
	        {
	        	// Dejo el registro como estaba
	        	n.setClaveActiva(numREg);
	        }
        
        return tabla;
    }

    
	public void setGestorXmlConfigManager(IGestorConfiguracion gestorXmlConfigManager) {
		this.gestorXmlConfigManager = gestorXmlConfigManager;
	}

	public IGestorConfiguracion getGestorXmlConfigManager() {
		return gestorXmlConfigManager;
	}

	private IMotorGestionFicheros getMotor()
	{
	    // Resolved lazily and cached. It is null when the motor cannot be obtained, and the lookup
	    // is retried on the next call.
	    if (motor == null)
	    {
	        try
	        {
	            motor = (IMotorGestionFicheros)getGp().getClass("ClaseMotor",true);
	        }
	        catch (Exception e)
	        {
	            return null;
	        }
	    }
	    return motor;
	}
	
	private IGestorConfiguracion gestorXmlConfigManager;
	private boolean cacheHabilitada = false;
	
	private IOrigenDatos origenDatos = null;
	private Map<String,TablaMotor> nodoPrincipal = null; 
	private Map<String,BusquedaNodos> busquedaNodosObj = null;
	
	public boolean inTrans() {
		return getOrigenDatos().inTrans();
	}
	
	public boolean isCacheEnabled() {
		return isCacheHabilitada();
	}
	
	public void setCacheEnabled(boolean enable) {
		setCacheHabilitada(enable);
	}

	public void liberaMemoria() {
		// Root tables are closed while the map still holds them. Afterwards the maps, data source
		// and configuration are released, and nodes can no longer be looked up.
		try {
			int nP = 0;
			
			if (getNombrePunteros()!=null)
			{
				nP = getNombrePunteros().size();
				for(int j = 0; j < nP; j++)
				{
					((TablaMotor)getVarNodoPrincipal().get(getNombrePunteros().get(j))).cerrarTabla();
				}
			}
		
			if (getVarNodoPrincipal()!=null)
				getVarNodoPrincipal().clear();
			if (getBusquedaNodosObj()!=null)
				getBusquedaNodosObj().clear();
			
			setVarNodoPrincipal(null);
			setBusquedaNodosObj(null);
			nodosSalvados = null;

			if (getOrigenDatos()!=null)
			{
				getOrigenDatos().cerrarAlmacenamiento();
				setOrigenDatos(null);
			}
			if (getGestorXmlConfigManager()!= null)
			{
				getGestorXmlConfigManager().cerrarAlmacenamiento();
				setGestorXmlConfigManager(null);
			}
			
			
			setListaPartidasAfectadasEnUnaEjecucion(null);
	        setListaRegistroDeTablasAfectadasEnUnaEjecucion(null);
	        
			setGp(null);
			setMotor(null);
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
		}
	}
	
    /*
     * Devolvemos el objeto de búsqueda de nodos del puntero actual
     */
    public BusquedaNodos getBusquedaNodos()
    {
    	// null when the current pointer has no tree.
    	return (BusquedaNodos)getBusquedaNodosObj().get(getPunteroActual());
    }
    
    
    private GestorPrincipal gp = null;
    private IMotorGestionFicheros motor = null;
    
    /**
     * Upper-cases the name without checking that a tree exists, unlike setCurrentPtr. A name
     * without a tree makes getBusquedaNodos return null.
     */
    public void setPunteroActual(String nombrePuntero)
    {
    	// Cambiamos el puntero actual
    	punteroActual = nombrePuntero.toUpperCase();
    }
    
    public String getPunteroActual()
    {
    	return punteroActual;
    }
    
    /**
     * Crea un nuevo puntero. (!!!) En caso de que el puntero ya existiera, se sustituirá por este)
     * Automáticamente es seteado como puntero actual.
     * 
     * @param nombrePuntero Nombre del puntero
     * @param tablaRaiz Tabla raíz a partir de la cual se conforma el árbol
     */
    public boolean createPtr(String nombrePuntero, String tablaRaiz)
    {
    	// Comprobamos que la tabla raíz existe
    	RegTabla regAux = getGestorXmlConfigManager().getTabla(tablaRaiz);
    	// A missing root table only shows an error, and the build goes on. On success the new
    	// pointer stays current; on failure the previous one is restored.
    	if (regAux==null)
    		FuncionesUtiles.muestraError("Puntero apuntando a tabla inexistente (" + tablaRaiz + ")");
    	
    	// Primero guardamos dónde estábamos por si la cosa falla
    	String punteroAnterior = getPunteroActual();
    	
    	// Ponemos como actual el puntero nuevo
    	setPunteroActual(nombrePuntero.toUpperCase());
    	
    	// Anniadimos a la lista
    	getNombrePunteros().add(getPunteroActual());
    	
    	// Ahora creamos el árbol específico
    	boolean estado = construirArbol(true,tablaRaiz);
    	
    	if (!estado)
    		setPunteroActual(punteroAnterior);
    	
    	return estado;
    }
    
    /**
     * Quita el puntero
     * @param nombrePuntero puntero a eliminar
     * 
     * @return Falso si el nodo no existe o es DEFAULT
     */
    public boolean removePtr(String nombrePuntero)
    {
    	// DEFAULT cannot be removed. Removing the current pointer does not change punteroActual.
    	if (nombrePuntero.equalsIgnoreCase(getLiteralDEFAULT()))
    		return false;
    	if (getVarNodoPrincipal().containsKey(nombrePuntero.toUpperCase()))
    	{
    		getNombrePunteros().remove(nombrePuntero.toUpperCase());
    		getVarNodoPrincipal().remove(nombrePuntero.toUpperCase());
    		getBusquedaNodosObj().remove(nombrePuntero.toUpperCase());
    		return true;
    	}
    	else
    		return false;    	
    }
    
    /**
     * Modifica el puntero que apunta a tablas
     * @param nombrePuntero
     */
    public boolean setCurrentPtr(String nombrePuntero)
    {
    	// Si ya existe el puntero, pasamos a trabajar con él
    	if (getVarNodoPrincipal().containsKey(nombrePuntero.toUpperCase()))
    	{
    		setPunteroActual(nombrePuntero.toUpperCase());
    		return true;
    	}
    	else
    		return false;
    }
    
    public String getCurrentPtr()
    {
    	return getPunteroActual();
    }
    
    /**
     * Clona la información relativa al árbol de tablas
     * ¡¡Atención!! Al realizar un rollback, hagamos la llamada que hagamos se restaurará el clon que se ha hecho al inicio de la transacción
     */
    public Object cloneListaNodosPrincipales()
    {
		try
		{
			// The snapshot is a flat list of pairs: pointer name, then its root's lightClone, e.g.
			// [DEFAULT, c0, P1, c1]. overwriteListaNodosPrincipales depends on this order. Any
			// error returns null, and a later rollBack then cannot restore positions.
			List<Object> arrayAux = new ArrayList<Object>();
			for(int i = 0; i < getNombrePunteros().size(); i++)
			{
				arrayAux.add(getNombrePunteros().get(i));
				arrayAux.add(getVarNodoPrincipal().get(getNombrePunteros().get(i)).lightClone());
			}
			return arrayAux;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}

    public boolean overwriteListaNodosPrincipales(Object copia)
    {
        try
        {
            List<?> arrayAux = (ArrayList<?>)copia;
            int ni = arrayAux.size();
            
            // Reads the list two items at a time, and the ni-1 bound drops a trailing unpaired
            // item; size 4 visits i = 0 and 2. A pointer removed since the snapshot has no root in
            // the map, so its pair throws and the remaining pairs are skipped.
            for (int i = 0; i < (ni-1); i = i+2)
            {
                getVarNodoPrincipal().get(arrayAux.get(i).toString()).overwriteLightClone((ArrayList)arrayAux.get(i+1));
            }
            return true;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }


    
    
    /**
     * Comprueba si existe el puntero especificado
     * @param nombrePuntero puntero a testear
     * @return
     */
    public boolean existsPtr(String nombrePuntero)
    {
    	// Checks the name list, not the tree map.
    	if (getNombrePunteros()!=null)
    		return getNombrePunteros().contains(nombrePuntero.toUpperCase());
    	else
    		return false;
    }
    
    private Map<String,PartidaModificada> listaPartidasAfectadasEnUnaEjecucion = null;
    private Map<String,List<regTablaModificada>> listaRegistroDeTablasAfectadasEnUnaEjecucion = null;
    private boolean arbolConstruido = false;
    private boolean construirConJar = false;   
    private String rutaTablas = "";
    private String rutaRelacionadas = "";
    private boolean flagIgnorarRegistrosDeEstados = false;
    
    /**
     * Records a table change at construction: parent key, active position, action "add" or "del",
     * and location relative to the current pointer's root. Entries are matched by parent key and
     * position.
     */
    public final class regTablaModificada 
	{
		private long idInf = -1;
		private long id = -1;
		private String accion = "";
		private String localizacion = "";
		private TablaMotor tab = null;
		
		public regTablaModificada(TablaMotor nodo, String _accion)
		{
			idInf = nodo.getClaveSuperior();
			id = nodo.getClaveActiva();
			accion = _accion;
			localizacion = nodo.getLocalizacion(getVarNodoPrincipal().get(getPunteroActual()));
			tab = nodo;
		}
		
		public void setIdInf(long id)
		{
			this.idInf = id;
		}
		
		public long getIdInf()
		{
			return idInf;
		}
		
		public void setId(long id)
		{
			this.id = id;
		}
		
		public long getId()
		{
			return id;
		}
		
		public void setAccion(String accion)
		{
			this.accion = accion;
		}
		
		public String getAccion()
		{
			return accion;
		}
		
		public void setLocalizacion(String localizacion)
		{
			this.localizacion = localizacion;
		}
		public String getLocalizacion()
		{
			return localizacion;
		}
		
		public void setTab(TablaMotor tab)
		{
			this.tab = tab;
		}
		
		public TablaMotor getTab()
		{
			return tab;
		}
	}

	private List<String> getNombrePunteros() {
		return nombrePunteros;
	}

	private void setCacheHabilitada(boolean cacheHabilitada) {
		this.cacheHabilitada = cacheHabilitada;
	}

	private boolean isCacheHabilitada() {
		return cacheHabilitada;
	}

	protected void setOrigenDatos(IOrigenDatos origenDatos) {
		this.origenDatos = origenDatos;
	}

	protected void setVarNodoPrincipal(Map<String,TablaMotor> nodoPrincipal) {
		this.nodoPrincipal = nodoPrincipal;
	}

	protected Map<String,TablaMotor> getVarNodoPrincipal() {
		return nodoPrincipal;
	}

	protected void setBusquedaNodosObj(Map<String,BusquedaNodos> busquedaNodosObj) {
		this.busquedaNodosObj = busquedaNodosObj;
	}

	protected Map<String,BusquedaNodos> getBusquedaNodosObj() {
		return busquedaNodosObj;
	}

	protected void setListaPartidasAfectadasEnUnaEjecucion(Map<String,PartidaModificada> listaPartidasAfectadasEnUnaEjecucion) {
		this.listaPartidasAfectadasEnUnaEjecucion = listaPartidasAfectadasEnUnaEjecucion;
	}

	protected Map<String,PartidaModificada> getListaPartidasAfectadasEnUnaEjecucion() {
		return listaPartidasAfectadasEnUnaEjecucion;
	}

	protected void setListaRegistroDeTablasAfectadasEnUnaEjecucion(Map<String,List<regTablaModificada>> listaRegistroDeTablasAfectadasEnUnaEjecucion) {
		this.listaRegistroDeTablasAfectadasEnUnaEjecucion = listaRegistroDeTablasAfectadasEnUnaEjecucion;
	}

	protected Map<String,List<regTablaModificada>> getListaRegistroDeTablasAfectadasEnUnaEjecucion() {
		return listaRegistroDeTablasAfectadasEnUnaEjecucion;
	}

	protected void setArbolConstruido(boolean arbolConstruido) {
		this.arbolConstruido = arbolConstruido;
	}

	protected boolean isArbolConstruido() {
		return arbolConstruido;
	}

	protected void setConstruirConJar(boolean construirConJar) {
		this.construirConJar = construirConJar;
	}

	protected boolean isConstruirConJar() {
		return construirConJar;
	}

	protected void setRutaTablas(String rutaTablas) {
		this.rutaTablas = rutaTablas;
	}

	protected String getRutaTablas() {
		return rutaTablas;
	}

	protected void setRutaRelacionadas(String rutaRelacionadas) {
		this.rutaRelacionadas = rutaRelacionadas;
	}

	protected String getRutaRelacionadas() {
		return rutaRelacionadas;
	}

	protected void setFlagIgnorarRegistrosDeEstados(boolean flagIgnorarRegistrosDeEstados) {
		this.flagIgnorarRegistrosDeEstados = flagIgnorarRegistrosDeEstados;
	}

	protected boolean isFlagIgnorarRegistrosDeEstados() {
		return flagIgnorarRegistrosDeEstados;
	}

	protected void setGp(GestorPrincipal gp) {
		this.gp = gp;
	}

	protected GestorPrincipal getGp() {
		return gp;
	}
	
	/**
	 * @see com.selbezo.Puente.IPuenteOperacionesConDatos#setMotor(com.selbezo.motorreglas.Motor.IMotor)
	 * @see com.selbezo.motorreglas.Motor.IMotorGestionFicheros
	 * @see com.selbezo.motorreglas.Motor.IMotor
	 */
	protected void setMotor(IMotor motor) {
		this.motor = (IMotorGestionFicheros)motor;
	}
	
	protected static String getLiteralDEFAULT()
	{
		return LITERAL_DEFAULT;
	}
	
	/**
	 * While true, errors are not shown. Methods that change it restore the previous value in
	 * finally.
	 */
	private boolean modoSilencioso = false;

	protected void setModoSilencioso(boolean modoSilencioso) {
		this.modoSilencioso = modoSilencioso;
	}

	protected boolean isModoSilencioso() {
		return modoSilencioso;
	}
}
