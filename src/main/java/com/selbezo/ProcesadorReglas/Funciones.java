package com.selbezo.ProcesadorReglas;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegError;
import com.selbezo.Configuracion.RegRegla;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.GestorDatosXml;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.Utilidades.Validaciones;
import com.selbezo.motorreglas.Motor.GestorPrincipal;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.util.List;

/**
 * Functions called by name from the rule evaluator. Each takes the evaluator's argument array, or
 * a name. Calls to error and buscarValorPartida change shared state: the error list and
 * numDecimales.
 */
public final class Funciones
{
	private IPuenteOperacionesConDatos puente=null;
	private String separadorDestinos=";";
	private IGestorConfiguracion gestorXmlConfigManager=null;
	private List <RegError> listaErroresEnReglas = null;
	private GestorPrincipal gp = null;
	private int numDecimales = 0;
	private IMotorGestionFicheros motor = null;

	public Funciones(GestorPrincipal gp, String separadorDestinos, int numDecimales,
			List <RegError> listaErroresEnReglas)
	{
		this.gp = gp;
		// The bridge and the configuration manager are looked up once, here. Later changes to what
		// gp registers are not seen by this instance.
		this.puente = (IPuenteOperacionesConDatos)this.getGp().getClass("ClasePuenteOperacionesConDatos");
		this.gestorXmlConfigManager = (IGestorConfiguracion)this.getGp().getClass("ClaseGestorConfiguracion");
		this.separadorDestinos = separadorDestinos;		
		this.numDecimales = numDecimales;
		this.listaErroresEnReglas = listaErroresEnReglas;
	}

	/* Función que se invoca desde el evaluador para: pone el estado de las partidas destino a un valor */
	public Boolean setst(Object[] param)
	{
		// param[0] is the destination list and param[1] the value. A missing or null element
		// throws here, before sets' try block.
		return this.sets(param[0].toString(), param[1].toString());
	}

	/* Función que se invoca desde el evaluador para: pone el estado de la partida  a un valor*/
	private boolean sets(String nombrePartida, Object valor)
	{
		try
		{
			boolean devolver = true;
			int tipo = 255;

			/* Si la cadena pasada es numérica...*/
			if (FuncionesUtiles.esNumerico(String.valueOf(valor)))
			{
				/* El número se usa directamente como ESTADO de la partida */
				tipo = Integer.parseInt(String.valueOf(valor));
			}
			else
			{
				// Text that is not numeric maps "true" (any case) to state 255 and anything else
				// to 254. This is the same pairing comprobarEstadodePartida reads.
				if (Boolean.valueOf(String.valueOf(valor)).booleanValue())
				{
					tipo = 255;
				}
				else
				{
					tipo = 254;
				}
			}

			// A non-integer numeric string makes parseInt throw before this point, and the catch
			// returns false with no state set.
			String [] destino = this.getDestinos(nombrePartida);

			for (int i = 0; i < destino.length; i++)
			{
				// Non-short-circuit & so every destination gets its state even after one fails.
				// The result is true only if all succeeded.
				devolver = devolver & this.getPuente().establecerEstado( destino[i], tipo);
			}

			return devolver;
		}
		catch (Exception e)
		{
			return false;
		}	
	}

	public String [] getDestinos(String destino)
	{
		// With separator ";", "A ; B" gives {"A", "B"}.
		String[] result = StringUtility.split(destino, this.getSeparadorDestinos() );
		for (int i = 0 ;i < result.length;i++)
		{
			result[i] = result[i].trim();
		}

		return result;
	}

	/** Función que se invoca desde el evaluador para:
	 * 		establecer un error para las reglas. Devuelve true solo si el motor tiene activo
	 * 				el comportamiento especial de errores y el tipo de error no es "E".
	 */
	public Boolean error(Object[] param)
	{
		try
		{
			boolean interrumpirFlujo=false;
			// The motor is fetched on first use. If "ClaseMotor" is not registered it stays null,
			// and rule ids and the special error behaviour are skipped.
			if(this.getMotor()==null && this.getGp().existsClass("ClaseMotor"))
			{
				this.setMotor((IMotorGestionFicheros)this.getGp().getClass("ClaseMotor"));	
			}

			String cuantificadorError = (String) param[0].toString();
			RegError error = this.getGestorXmlConfigManager().getError(cuantificadorError);
			if (error==null)
			{
				try
				{// comprobar si es un error con sufijo ".0"; por ejemplo, 134002.0
					if (cuantificadorError.endsWith(".0"))
					{
						error = this.getGestorXmlConfigManager().getError(cuantificadorError.substring(0,cuantificadorError.length()-2));
					}
				}
				catch (Exception e)
				{
				}

				if(error==null)
				{
					error = new RegError ();
					// An unknown code is still recorded, with an empty text.
					error.inicializaRegError (cuantificadorError, "");// si pide un error que no existe, se pone a vacio
				}
			}
			else
			{// hacer un clon explicito
				// Properties are set on a copy so the configured error is not changed for later
				// calls.
				error=(RegError)error.clone();
			}

			// Single-argument form: the error is recorded with the last processed rule's id and
			// type, and FALSE is always returned. A rule id of -1 means no rule, so nothing is
			// attached.
			if (param.length == 1)
			{
				if (this.getMotor() != null)
				{
					// añadimos el id de la regla y el tipo
					int idrEjecucion = this.getMotor().getMotorReglas().getUltimaReglaProcesada();
					if (idrEjecucion != -1)
					{
						error.setPropiedad("TIPO REGLA", this.getGestorXmlConfigManager().getRegla(idrEjecucion).getTipoRegla() );
						error.setPropiedad("ID REGLA", String.valueOf(idrEjecucion));
					}
				}
				this.getListaErroresEnReglas().add(error);
				return Boolean.FALSE;
			}

			if (param.length > 1)
			{
				try
				{
					// With only two arguments param[2] does not exist, and the catch falls back to
					// the error's own field.
					error.setPropiedad("CAMPO ERROR", (String) param[2].toString());
				}
				catch (Exception e)
				{
					error.setPropiedad("CAMPO ERROR", (String)error.getCampoError());
				}


				try
				{
					String tipoError = param[1].toString();
					// An empty type keeps whatever TIPO ERROR the configured error already has.
					if(tipoError.length()>0)error.setPropiedad("TIPO ERROR", tipoError);
				}
				catch (Exception e)
				{
				}
			}
			else
			{
				error.setPropiedad("CAMPO ERROR", (String)error.getCampoError());
			}

			if(this.getMotor() != null && this.getMotor().getFuncionesErrorComportamientoEspecial())
			{
				String tipoError = "";
				try
				{
					// A missing TIPO ERROR throws here and is swallowed, so the flow is not
					// interrupted.
					tipoError = error.getPropiedad("TIPO ERROR").toString().trim();
					if (tipoError!=null && tipoError.length()>0)
					{
						if (!tipoError.equalsIgnoreCase("E"))
						{
							interrumpirFlujo = true;
						}
					}
				}
				catch (Exception e)
				{
				}
			}

			// The error is recorded whether or not the flow is interrupted.
			this.getListaErroresEnReglas().add(error);
			
			Object result = null;

			return Boolean.valueOf(interrumpirFlujo);
		}
		catch (Exception e)
		{
			// On any failure the error may not have been added to the list.
			FuncionesUtiles.muestraError(e);
			return Boolean.FALSE;
		}
	}

	/* Función que se ha de invocar desde el evaluador para:
	 * 		- Comprueba si un registro es correcto. Solo se ejecutan las reglas sin discriminante o
	 * 		con el discriminante del motor; el nuevo estado depende del valor que tenía la partida.*/
	public boolean comprobarRegistroConDiscriminante(Object[] param)
	{
		try
		{
			boolean result = true;
			int tipoSinUsar = 1;
			String nombrePartida = param[0].toString();	
			if(this.getMotor()==null && this.getGp().existsClass("ClaseMotor"))
			{
				this.setMotor((IMotorGestionFicheros)this.getGp().getClass("ClaseMotor"));	
			}
			// Needs the motor. Without "ClaseMotor" this throws, the catch returns false and the
			// partida keeps its value.
			String discriminanteDefinidoEnConfiguracion = this.getMotor().getDiscriminante();

			String discriminanteDefinidoEnRegla ="";
			IProcesadorReglas procesadorReglas = (IProcesadorReglas) this.getGp().getClass("ClaseProcesadorReglas");
			List <RegRegla> listaReglas = procesadorReglas.buscarReglasDePartida( nombrePartida );
			RegRegla regla;
			boolean iniciaRegla;

			for (int i = 0; i < listaReglas.size(); i++)           
			{
				regla = (RegRegla) listaReglas.get( i );
				if (regla.getDiscriminante()==null)
				{
					discriminanteDefinidoEnRegla ="";
				}
				else
				{
					discriminanteDefinidoEnRegla = regla.getDiscriminante();
				}
				iniciaRegla = false;
				// A rule with a null or empty discriminant always runs. Otherwise the match is
				// exact and case-sensitive.
				if ((discriminanteDefinidoEnRegla.length()== 0) || (discriminanteDefinidoEnConfiguracion.compareTo(discriminanteDefinidoEnRegla)==0))
					iniciaRegla = true;

				if (iniciaRegla)
				{
					// The rule runs before the && below, so every matching rule runs even after
					// one has failed.
					boolean resultadoProcesaRegla = procesadorReglas.procesaRegla(regla, nombrePartida);
					if (!resultadoProcesaRegla)
					{
						FuncionesUtiles.muestraInfoDebug("comprobarRegistroConDiscriminante : Regla " + regla.getIdRegla() + " retorno falso...");
					}
					result = result && resultadoProcesaRegla;
				}
			}

			if (result)
			{
				// On success a partida already at "2" stays 2 and anything else becomes 1. Any
				// failed rule sets 0.
				if (this.getPuente().obtenerPartida(nombrePartida).toString().compareTo("2")==0)
				{
					this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(2));
				}
				else
				{
					this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(1));
				}					
			}
			else
			{
				this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(0));
			}
			return result;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}     



	/* Función que se ha de invocar desde el evaluador para:
	 * 		- Comprueba si un registro es correcto ejecutando todas las reglas de la partida;
	 * 		el nuevo estado depende del valor que tenía la partida.*/
	public boolean comprobarRegistro(Object[] param)
	{
		try
		{
			boolean result = true;
			int tipoSinUsar = 1;
			String nombrePartida = param[0].toString();	

			IProcesadorReglas procesadorReglas = (IProcesadorReglas) this.getGp().getClass("ClaseProcesadorReglas");		
			List <RegRegla> listaReglas = procesadorReglas.buscarReglasDePartida( nombrePartida );
			RegRegla regla;

			for (int i = 0; i < listaReglas.size(); i++)
			{
				regla = (RegRegla) listaReglas.get( i );
				// As above, every rule runs. The method still returns true when rules fail; only
				// an exception gives false.
				boolean resultadoProcesaRegla = procesadorReglas.procesaRegla(regla, nombrePartida);
				result = result && resultadoProcesaRegla;
			}
			if (result)
			{
				if (this.getPuente().obtenerPartida(nombrePartida).toString().compareTo("2")==0)
				{
					this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(2));
				}
				else
				{
					this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(1));
				}				
			}
			else
			{
				this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(0));
			}
			return true;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}     

	/** Función que se invoca desde el evaluador para:
	 * 		Comprueba el estado de la partida.*/
	public Boolean comprobarEstadodePartida(Object[] param)
	{
		// param[1] must be a Boolean; anything else throws ClassCastException, which is not caught
		// here.
		return Boolean.valueOf(this.comprobarEstadodePartida(param[0].toString(),((Boolean)param[1]).booleanValue()));
	}

	/** Función que se invoca desde el evaluador para:
	 * 		Dado el nombre de la partida, comprueba el estado de la partida.*/
	private boolean comprobarEstadodePartida(String nombrePartida,boolean devolver)
	{
		int tipo = 255;
		boolean result = false;
		int estado_partida = 255;

		if (devolver)
		{
			estado_partida = 255;
		}
		else
		{
			estado_partida = 254;
		}

		// true checks for state 255 and false for 254, the values sets writes.
		result = this.getPuente().obtenerDatoEstadoPartida(nombrePartida) == estado_partida;

		return result;
	}

	/* Función que se ha de invocar desde el evaluador para:
	 *  	- Permite obtener el valor de una partida, ajustando el número de decimales
	 *  	según el tipo de dato de la entrada. */
	public Object buscarValorPartida(String nombrePartida)
	{
		try
		{
			// numDecimales is overwritten as a side effect and kept for later calls. DOBLE always
			// takes the entry's decimals, even fewer. BIGDECIMAL only raises them: 2 then an entry
			// with 4 gives 4, and an entry with 1 leaves 2.
			int decimales =  this.getNumDecimales();
			RegEntrada objEntrada = this.getGestorXmlConfigManager().getEntrada(nombrePartida);
			if (objEntrada != null)
			{
				if (objEntrada.getTipoDato().equalsIgnoreCase("DOBLE"))
				{
					this.setNumDecimales(objEntrada.getNumDecimales());
				}
				else if (objEntrada.getTipoDato().equalsIgnoreCase("BIGDECIMAL"))
				{
					if(decimales < objEntrada.getNumDecimales())
					{
						this.setNumDecimales(objEntrada.getNumDecimales());
					}
				}
			}

			// The value itself is returned unchanged.
			Object datoPartida = this.getPuente().obtenerDatoPartida(nombrePartida);
			return datoPartida;
		}    	
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}     

	/* Función que se ha de invocar desde el evaluador para:
	 * 		- Ejecuta las reglas de la partida; si alguna falla, la partida queda como warning. */
	public boolean comprobarRegistroWarning(Object[] param)
	{
		try
		{
			boolean result = true; 
			int tipoSinUsar = 1;
			String nombrePartida = param[0].toString();	

			IProcesadorReglas procesadorReglas = (IProcesadorReglas) this.getGp().getClass("ClaseProcesadorReglas");				
			List <RegRegla> listaReglas = procesadorReglas.buscarReglasDePartida( nombrePartida );
			RegRegla regla;

			for (int i = 0; i < listaReglas.size(); i++)
			{
				regla = (RegRegla) listaReglas.get( i );
				boolean resultadoProcesaRegla = procesadorReglas.procesaRegla(regla, nombrePartida);
				result = result && resultadoProcesaRegla;
			}	
			if (result)
			{
				// Inverted mapping compared with comprobarRegistro: success sets 0 and any failed
				// rule sets 2.
				this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(0));
			}
			else
			{
				this.getPuente().establecerPartida(nombrePartida, Integer.valueOf(2));
			}
			return true;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}     

	public boolean validarContraFicheroAuxiliar(Object[] param)
	{
		boolean resultado = false;
		if (!this.getGp().existsClass("ClaseGestorDatosAuxiliares"))
		{
			FuncionesUtiles.muestraError(new ExceptionMotor("No se pudieron cargar los ficheros auxiliares"));
			return false;
		}
		
		GestorDatosXml gdxml = (GestorDatosXml) this.getGp().getClass("ClaseGestorDatosAuxiliares");
		String palabra_buscada = 	gdxml.getRegistro(param[0].toString(), param[1].toString());
		// An empty string from getRegistro counts as not found.
		resultado = palabra_buscada.length() > 0;
		return resultado;
	}
	
	/**
	 * Rejects an empty name, a leading space or two spaces in a row. "ANA  LUZ" fails, and "ANA
	 * LUZ " passes.
	 */
	public boolean formatoNombreCorrecto(Object[] param)
	{    
	    String nombre = param[0].toString();
	    if (nombre.length() == 0)
	    	return false;
	    
	    char [] caracteres = nombre.toCharArray();
		if( caracteres[0] == ' ')
			return false;
		
		for (int i = 1; i < caracteres.length; i++)
		{
			if(caracteres[i] == ' ' && caracteres[i-1] == ' ')
				return false;
		}
		
		return true;
	}
	
	/**
	 * Needs at least three characters whose first three are not all equal, at least one space, and
	 * esAlfabeticoAEAT to pass. "AAA B" and "AB" fail.
	 */
	public boolean nombreFisicoCorrecto(Object[] param)
	{
		String nombreFisico = param[0].toString();
		
		if(nombreFisico.length() == 0)
		{
			return false;
		}
		
		if(nombreFisico.length() >= 3)
		{        
			char [] nombre = nombreFisico.toCharArray();
			
			if( nombre[0] == nombre[1] && nombre[0] == nombre[2])
				return false;		
			
			if( nombreFisico.indexOf(' ',0) == -1)
				return false; 
			
			return Validaciones.esAlfabeticoAEAT ( nombreFisico );
		}
		else
			return false;	
	}
	
	protected void setPuente(IPuenteOperacionesConDatos puente)
	{
		this.puente = puente;
	}

	protected IPuenteOperacionesConDatos getPuente()
	{
		return this.puente;
	}

	protected void setSeparadorDestinos(String separadorDestinos)
	{
		this.separadorDestinos = separadorDestinos;
	}

	protected String getSeparadorDestinos()
	{
		return this.separadorDestinos;
	}

	protected void setGestorXmlConfigManager(IGestorConfiguracion gestorXmlConfigManager)
	{
		this.gestorXmlConfigManager = gestorXmlConfigManager;
	}

	protected IGestorConfiguracion getGestorXmlConfigManager()
	{
		return this.gestorXmlConfigManager;
	}

	protected void setListaErroresEnReglas(List <RegError> listaErroresEnReglas)
	{
		this.listaErroresEnReglas = listaErroresEnReglas;
	}

	protected List <RegError>  getListaErroresEnReglas()
	{
		return this.listaErroresEnReglas;
	}

	protected void setGp(GestorPrincipal gp)
	{
		this.gp = gp;
	}

	protected GestorPrincipal getGp()
	{
		return this.gp;
	}

	protected void setNumDecimales(int numDecimales)
	{
		this.numDecimales = numDecimales;
	}

	protected int getNumDecimales()
	{
		return this.numDecimales;
	}

	protected void setMotor(IMotorGestionFicheros motor)
	{
		this.motor = motor;
	}

	protected IMotorGestionFicheros getMotor()
	{
		return this.motor;
	}
}
