/*
 * Runs rules written as Java code, loaded by name through GestorPrincipal, and serves named helper
 * functions to that code through ejecutarFuncion. procesaRegla records each destination's value,
 * runs the rule by number, and calls dispararRegla for every destination whose value changed.
 * dispararRegla fetches the rules attached to that destination, grouped by letter, and hands them
 * to procesarReglas. procesarReglas calls procesaRegla again, so a single change can cascade
 * recursively. The loaded classes are created lazily on first use by inicializarClases, and the
 * search type is overridden per pass and restored in a finally block.
 */
package com.selbezo.ProcesadorReglas.ReglasEnCodigo;

import com.selbezo.Configuracion.RegRegla;
import com.selbezo.ProcesadorReglas.AbstractProcesadorReglas;
import com.selbezo.ProcesadorReglas.Comprobaciones;
import com.selbezo.ProcesadorReglas.Funciones;
import com.selbezo.ProcesadorReglas.GestionReglas.TipoValidacionReglas;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.FuncionesUtilesExportacion;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.motorreglas.Motor.IValidador;
import com.selbezo.motorreglas.Motor.Motor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcesamientoReglas extends AbstractProcesadorReglas implements IValidador
{
	/**
	 * Set by inicializarClases. A non-null value is what marks initialization as done.
	 */
	private IMotorGestionFicheros refMotor = null;	//referencia al motor;
	/**
	 * When null, dispararRegla(String) passes null on, and the two-argument overload then searches
	 * only the current tipoReglaBusqueda.
	 */
	private List<Integer> listaTipoReglasBusqueda = null; //tipo de las reglas de validación
	/**
	 * Rule object used through reflection only when the loaded class could not be used as IReglas.
	 */
	private Object claseReglasV2= null;
	/**
	 * When non-null, this is preferred over claseReglasV2 for running rules.
	 */
	private IReglas claseReglasV3 = null;
	private Funciones claseFunciones = null; 
	/**
	 * Passed by value to Funciones when it is created, so calling setNumDecimales after
	 * initialization does not change the existing Funciones.
	 */
	private int numDecimales = 2; //# de decimales	
	private IValidador refValidadorModelo = null;	//referencia a comprobaciones del modelo
	/**
	 * Starts true so the first lookup is attempted. Once it is set false, later calls skip loading
	 * entirely.
	 */
	private boolean existeClaseValidadorModelo = true;	//se inicializa a true para que pueda acceder la primera vez 
	
	/**
	 * Lazily loads the model validator named by the "ClaseValidador" property and forwards the
	 * call to it. A null return, whether from a missing validator or from the validator itself, is
	 * treated by ejecutarFuncion as "function not found".
	 */
	private Object getEjecutarFuncionDelValidador(String nombreFuncion, Object[] parametros)
	{
		if (getRefValidadorModelo() == null && isExisteClaseValidadorModelo())
		{
			if (getGp().getPropiedad("ClaseValidador") != null)
			{	//se incluyen en el modelo adicional?
				setRefValidadorModelo((IValidador)getGp().getClass("ClaseValidador"));
				if (getRefValidadorModelo() == null)
				{ //si no se carga subamos la bandera
					// Lowering the flag stops the load from being retried, and the error reported,
					// on every call.
					setExisteClaseValidadorModelo(false);
					FuncionesUtiles.muestraError(new ExceptionMotor("Imposible cargar la clase "+getGp().getPropiedad("ClaseValidador")));
				}
			}
			else 
				setExisteClaseValidadorModelo(false);
		}
		
		if (getRefValidadorModelo() == null)
			return null;
		else
			return getRefValidadorModelo().ejecutarFuncion(nombreFuncion, parametros); //puede dar excepcion, pero se recogerá fuera
	}
	
	/**
	 * Does work only while refMotor is null. It assigns refMotor first, so a failure later in the
	 * block still leaves refMotor set, and later calls skip initialization. Any exception returns
	 * false.
	 */
	protected boolean inicializarClases()
	{
		try
		{
			if (getRefMotor() == null)
			{	
				setRefMotor((IMotorGestionFicheros)getGp().getClass("ClaseMotor"));
				
				//intentamos primero la de la V3 
				try
				{
					// If the cast succeeds but constructor throws, claseReglasV3 stays assigned.
					// It is still preferred later even though the V2 path also runs.
					setClaseReglasV3((IReglas)getGp().getClass("ClaseCodigoReglas"));
					getClaseReglasV3().constructor(getRefMotor()); 
				}
				catch (Exception e)
				{ //no pudo hacer un casting a IReglas, intentamos la v2
					setClaseReglasV2(getGp().getClass("ClaseCodigoReglas"));
					// Requires a public method constructor(Object) on the loaded class. It
					// receives the motor reference.
					getClaseReglasV2().getClass().getMethod("constructor",Object.class).invoke(getClaseReglasV2(), getRefMotor()); 
				}

				// Funciones receives the separator, decimal count and error list as they are at
				// this moment.
				setClaseFunciones(new Funciones(getGp(), getSeparadorDestinos(),getNumDecimales(),getReferenciaListaErroresEnReglas()));					
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		
	}

	/**
	 * Problems creating "ClaseCodigoReglas" are only reported. Construction continues, and the
	 * failure surfaces later when rules run.
	 */
	public ProcesamientoReglas(GestorPrincipal gp)
	{
		setGp(gp);
		setSeparadorDestinos(";");
		
		//comprobaciones basicas
		if (!getGp().existsClass("ClaseCodigoReglas"))
			FuncionesUtiles.muestraError(new ExceptionMotor("No se especificó clase CodigoReglas, el procesador no funcionará"));

		//intentaremos crear la clase que forma el paquete de reglas
		if (!getGp().createClass("ClaseCodigoReglas", new Object[] {}))
			FuncionesUtiles.muestraError(new ExceptionMotor("Imposible crear clase CodigoReglas"));
		
		// Runs after gp and the ";" separator are already set.
		super.constructor();
	}
	
	public void setNumDecimales(int nd)
	{	this.numDecimales = nd;
	}
	
	public int getNumDecimales()
	{	return this.numDecimales;
	}
	
	protected void resetearParser()
	{
		//nada que hacer aquí, en principio
	}
	
	public void constructor(IMotor m)
	{
		//nada que hacer aquí
	}
	
	/**
	 * Dispatches on the function name, ignoring case. This includes "compNumJust" and
	 * "generaNumeroJustificante", which are written in mixed case. Names not listed here go to the
	 * model validator.
	 */
	public Object ejecutarFuncion(String nombreFuncion, Object[] parametros)
	{
		try 
		{
			Object res = null;
			
			//comprobamos las clases por si las moscas
 			if (getClaseFunciones() == null)
 				inicializarClases();
			
 			if (nombreFuncion.equalsIgnoreCase("setst")) 
				return this.getClaseFunciones().setst(parametros);
			else if (nombreFuncion.equalsIgnoreCase("error")) 
				return  this.getClaseFunciones().error(parametros);
			else if (nombreFuncion.equalsIgnoreCase("comprobarestadodepartida"))
				return this.getClaseFunciones().comprobarEstadodePartida(parametros);            
			else if (nombreFuncion.toLowerCase().compareTo("nifvalido") == 0)
				return Comprobaciones.nifValido(parametros);            
			else if (nombreFuncion.equalsIgnoreCase("niffisica"))
				return  Comprobaciones.nifFisica(parametros);
			else if (nombreFuncion.equalsIgnoreCase("nifjuridica"))
				return Comprobaciones.nifJuridica(parametros);             
			else if (nombreFuncion.equalsIgnoreCase("dametiponif"))
				return Comprobaciones.dameTipoNif(parametros);             
			else if (nombreFuncion.equalsIgnoreCase("nombreynif"))
				return Comprobaciones.nombreyNif(parametros);             
			else if (nombreFuncion.equalsIgnoreCase("nombrevalido"))
				return Comprobaciones.nombreValido(parametros);             
			else if (nombreFuncion.equalsIgnoreCase("validarfecha"))
				return Comprobaciones.validarFecha(parametros);             
			else if (nombreFuncion.equalsIgnoreCase("compararfecha")) 
				return Comprobaciones.compararFecha(parametros);			
			else if (nombreFuncion.equalsIgnoreCase("compfechapost"))
				FuncionesUtiles.muestraError(new ExceptionMotor("Falta implementación de la función "+nombreFuncion));
			else if (nombreFuncion.equalsIgnoreCase("valcntapcampos"))
				return Comprobaciones.valCntaPCampos(parametros);   
			else if (nombreFuncion.equalsIgnoreCase("valcntapcadena")) 
				return Comprobaciones.valCntaPCadena(parametros);            
			else if (nombreFuncion.equalsIgnoreCase("comprobarnumerojustificante"))
				return Comprobaciones.comprobarNumeroJustificante(parametros[0].toString());             
			else if (nombreFuncion.equalsIgnoreCase("compNumJust"))
				return Comprobaciones.compNumJust(parametros[0].toString(), parametros[1].toString());             
			else if (nombreFuncion.equalsIgnoreCase("validarcodigopostal"))
				return Comprobaciones.validarCodigoPostal(parametros);             
			else if (nombreFuncion.equalsIgnoreCase("rnd"))
				return Comprobaciones.rnd(parametros[0], parametros[1]);
			else if (nombreFuncion.equalsIgnoreCase("abs"))
				return (Double)Comprobaciones.abs(parametros[0]);             
			else if (nombreFuncion.equalsIgnoreCase("comprobarregistro"))
				return this.getClaseFunciones().comprobarRegistro(parametros);    
			else if (nombreFuncion.equalsIgnoreCase("comprobarregistrocondiscriminante")) 
				return getClaseFunciones().comprobarRegistroConDiscriminante(parametros);			
			else if (nombreFuncion.equalsIgnoreCase("comprobarregistrowarning")) 
				return getClaseFunciones().comprobarRegistroWarning(parametros);			
			else if (nombreFuncion.equalsIgnoreCase("cabeceranumerojustificante")) 
			{
				return Comprobaciones.cabeceraNumeroJustificante(parametros);			
			}
			else if (nombreFuncion.equalsIgnoreCase("comprobarnombrefisica")) 
				return Comprobaciones.comprobarNombreFisica(parametros);			
			else if (nombreFuncion.equalsIgnoreCase("valorabsoluto")) 
				return Comprobaciones.valorAbsoluto(parametros[0]);			
			else if (nombreFuncion.equalsIgnoreCase("validarcontraficheroauxiliar")) 
				return getClaseFunciones().validarContraFicheroAuxiliar(parametros);			
			else if (nombreFuncion.equalsIgnoreCase("generaNumeroJustificante")) 
				return FuncionesUtilesExportacion.generaNumeroJustificante(parametros).toString();			
			else if (nombreFuncion.equalsIgnoreCase("formatonombrecorrecto")) 
				return getClaseFunciones().formatoNombreCorrecto(parametros);			
			else if (nombreFuncion.equalsIgnoreCase("nombrefisicocorrecto")) 
				return getClaseFunciones().nombreFisicoCorrecto(parametros);			
			else if (nombreFuncion.equalsIgnoreCase("nifregimenatribucionrentas"))
				return Comprobaciones.nifRegimenAtribucionRentas(parametros);
			else
			{
				// An unknown name becomes an exception only if the model validator also returns
				// null.
				res = getEjecutarFuncionDelValidador(nombreFuncion, parametros);
				if (res != null)
					return res;
				else 
					throw new ExceptionMotor("No se encuentra la implementación de la función "+nombreFuncion);
			}
		} 
		catch (Exception e) 
		{	FuncionesUtiles.muestraError(e, "Error al ejecutar "+nombreFuncion);			
		}
		// Reached after any caught exception, so callers receive null on failure.
		return null;		
	}
			
	/**
	 * Runs rule numeroRegla and returns its boolean result. On the V2 path the method name is
	 * built from the number, for example 1520 becomes "regla1520", and the method must be public
	 * with no parameters. A missing method makes getMethod throw NoSuchMethodException, which is
	 * reported and gives false.
	 */
	private boolean ejecucionDeReglaEnCodigoNumero(int numeroRegla)
	{
		try
		{		
			//en primer lugar, intentamos con la de V3
			if (this.getClaseReglasV3() != null)
				return this.getClaseReglasV3().ejecutaRegla(numeroRegla);
			else
			{	
				Method m = this.getClaseReglasV2().getClass().getMethod("regla"+numeroRegla, (Class<?>[])null);
				if (m == null)
					throw new ExceptionMotor("No se encuentra la regla "+numeroRegla+" en la clase de código de reglas");
				// The Boolean result is unboxed, so a null return throws and ends up as false.
				return (Boolean)m.invoke(this.getClaseReglasV2(),(Object[])null);
			}
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);		
			return false;
		}
	}

	/**
	 * Returns true when the rule runs and every triggered cascade succeeds, and also when the
	 * discriminator does not match and the rule is skipped. Returns false otherwise.
	 */
	public boolean procesaRegla(RegRegla regla, String numeroPartida)
	{
		try
		{
			if (this.getRefMotor() == null && (!inicializarClases()))
				throw new ExceptionMotor("Imposible inicializar las clases....");
			
			// Recorded before the discriminator check, so skipped rules are recorded too.
			this.getRefMotor().addPartidaQueHizoSaltarRegla(regla.getIdRegla(), numeroPartida); 
				
			boolean bRC = true;
			Map<String,Object> destinosAntes = new HashMap<String,Object>();
			String discriminante = "";
			String discriminanteRegla = "";
			String destinos[] = regla.getDestinos();

			//obtenemos los destinos y sus valores antes de ejecutar la regla
			for(int indice = 0; indice < destinos.length; indice ++)
			{
				// Snapshot taken before the rule runs. A null value here, or after the rule, makes
				// the later toString throw, which is caught and returns false.
				destinosAntes.put(destinos[indice], obtenerDestino(destinos[indice]));
			}
			
			//obtenemos el discriminante de la regla
			if (regla.getDiscriminante() == null)
				discriminanteRegla = "";
			else
				discriminanteRegla = regla.getDiscriminante();
			
			//comparamos el discriminante de la regla
			if (discriminanteRegla.length() == 0 ||
				getDiscriminante().compareTo(discriminanteRegla) == 0)
			{
				// Nested procesaRegla calls in the cascade reset this to -1 in their finally
				// blocks. After a cascade it therefore reads -1 rather than this rule's id.
				setUltimaReglaProcesada(regla.getIdRegla());
				if (Motor.isDebugReglas())
					System.out.println(Motor.getIndentacion()+regla.getIdRegla());

				if (ejecucionDeReglaEnCodigoNumero(regla.getIdRegla()))
				{
					for (int i=0; i<destinos.length; i++)
					{
						// Compares text ignoring case, so a change from "abc" to "ABC" counts as
						// unchanged and does not trigger anything.
						if (destinosAntes.get(destinos[i]).toString().equalsIgnoreCase(obtenerDestino(destinos[i]).toString()))
							;//el destino no ha cambiado, no se dispara
						else
						{	//disparamos los destinos
							// A failed cascade does not stop the loop. The remaining changed
							// destinations are still triggered, and the method returns false at
							// the end.
							if (!dispararRegla(destinos[i]))
								bRC = false;	// no se sale, se continúa con los siguientes destinos
						}
					}
				}
				else
					bRC = false;
			}

			return bRC; 
		}
		catch (Exception e)
		{	FuncionesUtiles.muestraError(e);
			return false;
		}
		finally
		{	setUltimaReglaProcesada(-1);
		}
	}
	
	/**
	 * In debug mode this prints the destination and adds one space of indentation per nesting
	 * level. The finally block removes that space even when an exception is thrown.
	 */
	protected boolean dispararRegla(String destino)
	{
		if (Motor.isDebugReglas())
		{
			System.out.println(Motor.getIndentacion()+" ("+destino+")");
			Motor.setIndentacion(Motor.getIndentacion()+" ");
		}

		try
		{	return dispararRegla(destino, this.listaTipoReglasBusqueda);
		}
		catch (Exception e)
		{	return false;
		}
		finally
		{	if (Motor.isDebugReglas())
			{	
				if (Motor.getIndentacion().length() > 0)
				Motor.setIndentacion(Motor.getIndentacion().substring(0,Motor.getIndentacion().length()-1));
			}
		}
	}

	/**
	 * Runs one pass per listed rule type and stops at the first failing pass. The caller's
	 * tipoReglaBusqueda is restored in the finally block so that nested cascades do not leave it
	 * changed.
	 */
	protected boolean dispararRegla(String destino, List <Integer> listaTipoReglasBusqueda)
	{
		int tipoEntero = getTipoReglaBusqueda(); //por si cambia
		try
		{
			if (listaTipoReglasBusqueda == null)
			{	//construimos lo necesario para disparar las reglas del correspondiente tipo
				listaTipoReglasBusqueda = new ArrayList<Integer>();
				listaTipoReglasBusqueda.add(tipoEntero);
			}
			
			for (int i = 0; i<listaTipoReglasBusqueda.size(); i++)
			{
				// The configuration manager reads the current search type. It must therefore be
				// set before getReglasDePartidaClasificadas is called.
				setTipoReglaBusqueda(listaTipoReglasBusqueda.get(i)); //para que gestor mande las reglas correctas
				Map<String, List<RegRegla>> reglasClasificadas = getGestorConfigManager().getReglasDePartidaClasificadas(destino);
				
				if (reglasClasificadas != null)
					if (!procesarReglas(reglasClasificadas, destino))
						return false;
			}
			return true;
		}
		catch (Exception e)
		{	FuncionesUtiles.muestraError(e, destino);
			return false;
		}
		finally
		{	setTipoReglaBusqueda(tipoEntero);
		}
	}
	
	/**
	 * Picks which letter groups to run from the validation mode. The combined mode runs "V" then
	 * "O", and every other mode runs its single letter. Returns false at the first rule that
	 * fails, so one failure deep in a cascade stops the outer processing.
	 */
	public boolean procesarReglas(Map<String, List<RegRegla>> reglasClasificadas, String destino)
	{
		try
		{
			if (reglasClasificadas != null)
			{	
				List<String>letrasAProcesar = new ArrayList<String>();

				//para hacer lo conveniente dependiendo del tipo de proceso (VO)
				if (getTipoValidacionReglas() == TipoValidacionReglas.DISPARAR_LAS_REGLAS_VALIDACION_Y_OPERACION)
				{	letrasAProcesar.add(TipoValidacionReglas.STR_DISPARAR_REGLAS_VALIDACION);
					letrasAProcesar.add(TipoValidacionReglas.STR_DISPARAR_REGLAS_OPERACION);
				}
				else
					letrasAProcesar.add(TipoValidacionReglas.getLetraCorrespondencia(getTipoValidacionReglas()));

				
				for (int vecesValidacionOperacion = 0; vecesValidacionOperacion<letrasAProcesar.size(); vecesValidacionOperacion++)
				{
					
					//cogemos las reglas a procesar de la correspondiente letra, ordenadas
					List<RegRegla> reglasAProcesar = ordenaReglas(reglasClasificadas.get(letrasAProcesar.get(vecesValidacionOperacion).toString()));
					
					// A letter with no rules is skipped rather than treated as a failure.
					if (reglasAProcesar == null)
						continue; //le decimos que salte al siguiente
					
					for (int indiceProcesoReglas = 0; indiceProcesoReglas<reglasAProcesar.size(); indiceProcesoReglas++)
					{
						if (!procesaRegla(reglasAProcesar.get(indiceProcesoReglas), destino))
							return false;
					}
				}
			}
			return true;
		}
		catch (Exception e)
		{	FuncionesUtiles.muestraError(e);
			return false;
		}	
	}

	protected void setRefMotor(IMotorGestionFicheros refMotor)
	{
		this.refMotor = refMotor;
	}

	protected IMotorGestionFicheros getRefMotor()
	{
		return refMotor;
	}

	protected void setClaseReglasV2(Object claseReglasV2)
	{
		this.claseReglasV2 = claseReglasV2;
	}

	protected Object getClaseReglasV2()
	{
		return claseReglasV2;
	}

	protected void setClaseReglasV3(IReglas claseReglasV3)
	{
		this.claseReglasV3 = claseReglasV3;
	}

	protected IReglas getClaseReglasV3()
	{
		return claseReglasV3;
	}

	protected void setClaseFunciones(Funciones claseFunciones)
	{
		this.claseFunciones = claseFunciones;
	}

	protected Funciones getClaseFunciones()
	{
		return claseFunciones;
	}

	protected void setRefValidadorModelo(IValidador refValidadorModelo)
	{
		this.refValidadorModelo = refValidadorModelo;
	}

	/**
	 * Stays null when no validator is configured or when it could not be loaded. In both cases
	 * existeClaseValidadorModelo is then false.
	 */
	protected IValidador getRefValidadorModelo()
	{
		return refValidadorModelo;
	}

	protected void setExisteClaseValidadorModelo(boolean existeClaseValidadorModelo)
	{
		this.existeClaseValidadorModelo = existeClaseValidadorModelo;
	}

	protected boolean isExisteClaseValidadorModelo()
	{
		return existeClaseValidadorModelo;
	}
}
