package com.selbezo.OrigenDatos.mem;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implementación de una tabla en memoria.
 * Cada posición del registro que describe dicha tabla tiene el nombre de la partida y un objeto TablaMotorEntrada
 * @see TablaMotorEntrada
 */
public final class Tabla implements Serializable
{
	/**	 * Identificador de versión	 */
	private static final long serialVersionUID = 1941095724765970812L;

	/**	 * Registro que contiendra las partidas	 */
	private Map<String, TablaMotorEntrada> registro = null; 
	/**	 * Identificador de la tabla	 */
	private String tabla = "";
	/**	 * Tablas hijas que cuelgan de esta tabla	 */
	private List<Tabla> tablasHijas = null;
	// Este tipo de objetos no se persisten
	/**	 * Interfaz con el gestor de configuración	 */
	private transient IGestorConfiguracion gc = null;
	
	/**
	 * Constructor
	 * @param tabla Nombre de la tabla
	 * @param gc Interfaz con el gestor de configuración de estímulos
	 */
	public Tabla(String tabla, IGestorConfiguracion gc)
	{
		// The configuration manager is used at once to list the fields, so it must be set before
		// the map is built.
		this.gc = gc;
		this.tabla=tabla;
		tablasHijas = new ArrayList<Tabla>();
		try
		{
			// The map is filled locally and assigned only at the end. If an entry is missing or
			// its initial value does not parse, the exception is reported and registro stays null.
			Map<String, TablaMotorEntrada> registro = new HashMap<String, TablaMotorEntrada>(); // Inicializa el registro.
			List <String>campos = gc.getCamposDeTabla(tabla);
			String nomCampo = null;
			String tipoCampo = "";
			if (campos !=null)
				for (int i=0; i < campos.size(); i++)
				{
					nomCampo = campos.get(i).toString();
					if (nomCampo !=null)
					{
						RegEntrada re = gc.getEntrada(nomCampo);
						tipoCampo = re.getTipoDato();
						// El valor inicial se convierte según el tipo de dato de la partida
						if (tipoCampo.equalsIgnoreCase("ENTERO"))
						{
							// Type names are compared without case. BIGDECIMAL and unknown types
							// keep the initial value as text, and the initial state is stored as
							// text.
							registro.put(nomCampo,new TablaMotorEntrada(nomCampo, Integer.valueOf(re.getValorInicial()),re.getEstadoInicial()+""));
						}
						else if (tipoCampo.equalsIgnoreCase("DOBLE"))
							registro.put(nomCampo,new TablaMotorEntrada(nomCampo, Double.valueOf(re.getValorInicial()),re.getEstadoInicial()+""));
						else if (tipoCampo.equalsIgnoreCase("BIGDECIMAL"))
							registro.put(nomCampo,new TablaMotorEntrada(nomCampo, re.getValorInicial(),re.getEstadoInicial()+""));
						else if (tipoCampo.equalsIgnoreCase("LOGICO"))
							registro.put(nomCampo,new TablaMotorEntrada(nomCampo, Boolean.valueOf(re.getValorInicial()),re.getEstadoInicial()+""));
						else
							registro.put(nomCampo,new TablaMotorEntrada(nomCampo, re.getValorInicial(),re.getEstadoInicial()+""));
						re=null;
					}
				}
			campos=null;
			this.registro = registro;
			registro = null;
		}
		catch (Exception e) {FuncionesUtiles.muestraError(e);}
	}

	/**
	 * Constructor de la clase para poder usarlo desde clone
	 * @param gc Interfaz con el gestor de configuración
	 * @param tabla Nombre de la tabla
	 * @see clone()
	 */
	protected Tabla(IGestorConfiguracion gc, String tabla)
	{
		// Neither registro nor tablasHijas is created here. clone() sets both, possibly to null.
		setGc(gc);
		this.tabla = tabla;
	}
	
	/**
	 * Obtiene el nombre de la Tabla
	 * @return El nombre de la Tabla
	 */
	public String getTabla()
	{
		return tabla;
	}

	/**
	 * Indica si la tabla tiene hijas de un tipo determinado
	 * @param tabla Nombre de la tabla hija que indagar si existe
	 * @return true En caso de que tenga alguna tabla hija del tipo indicado | false En caso contrario
	 */
	public boolean hasTabla(String tabla)
	{
		// Names match without case, so "a" and "A" are the same child type.
		for (int i=0; i<getTablasHijas().size(); i++)
			if (((Tabla)(getTablasHijas().get(i))).getTabla().equalsIgnoreCase(tabla))
				return true;
		return false;
	}
	
	/**
	 * Obtiene la tabla hija demandada
	 * @param tabla Nombre de la tabla que se desea obtener
	 * @param i Número de ocurrencia de la tabla
	 * @return Tabla solicitada
	 */
	public Tabla getTablaHija(String tabla, long i)
	{
		// Occurrences count from 1 among children of the same name, so i of 0 or less returns
		// null. With children [A, B, A], getTablaHija("a", 2) returns the third element.
		int contador = 0;
		if (getTablasHijas() == null)
			return null;
		for (int j=0; j<getTablasHijas().size(); j++)
			if (((Tabla)(getTablasHijas().get(j))).getTabla().equalsIgnoreCase(tabla))
			{
				contador++;
				if (contador == i)
					return (Tabla)getTablasHijas().get(j);
			}
		return null;
	}
	
	/**
	 * Determina el número de filas de una tabla subordinada
	 * @param tabla Nombre de la tabla
	 * @return Número de filas de una tabla subordinada
	 */
	public int recordCount(String tabla)	// Aqui deberiamos usar long
	{
		int contador = 0;
		if (getTablasHijas() == null)
			return 0;
		for (int i=0; i<getTablasHijas().size(); i++)
			if (((Tabla)(getTablasHijas().get(i))).getTabla().equalsIgnoreCase(tabla))
				contador++;
		return contador;
	}

	/**
	 * Borra totalmente el contenido de la tabla, tanto el registro principal como las tablas subordinadas
	 */
	public void clear()
	{
		// Children are cleared recursively before the list is emptied, so anyone still holding a
		// child sees it empty.
		if (getRegistro() != null)
			getRegistro().clear();
		for (int i=0; i<getTablasHijas().size(); i++)
			((Tabla)getTablasHijas().get(i)).clear();
		getTablasHijas().clear();
	}
	
	/**
	 * Borra el registro principal sin afectar a las tablas hijas
	 * @return Verdadero se produce con normalidad | Falso hubo algún error (no implementado)
	 */
	public boolean limpiaRegistro()
	{
		if (getRegistro() != null)
			getRegistro().clear(); //limpia
		return true;
	}
	
	/**
	 * Añade una tabla subordinada a la propia
	 * @param tabla Nombre de la tabla que se debe añadir a las subordinadas
	 * @return Número de tablas subordinadas tipo 'tabla' existentes después de añadir la indicada
	 */
	public long addTablaHija(String tabla)
	{
		// The child is built from configuration with this table's manager. The count returned is
		// the new child's occurrence number for getTablaHija.
		getTablasHijas().add(new Tabla(tabla, getGc()));
		return recordCount(tabla);
	}
	
	/**
	 * Borra una tabla subordinada
	 * @param tabla Nombre de la tabla de la tabla subordinada
	 * @param i Número de ocurrencia de la tabla
	 * @return Verdadero si la operación transcurre normalmente  | Falso si algo va mal
	 */
	public boolean borrarTablaHija(String tabla, int i)
	{
		int contador = 0;
		// Numbering is the same 1-based count as getTablaHija. After a removal, later occurrences
		// of that name move down by one.
		for (int j=0; j<getTablasHijas().size(); j++)
			if (((Tabla)getTablasHijas().get(j)).getTabla().equalsIgnoreCase(tabla))
			{
				contador++;
				if (contador == i)
				{
					((Tabla)getTablasHijas().get(j)).clear();
					getTablasHijas().remove(j);
					return true;
				}
			}
		return false;
	}
	
	/**
	 * Establece el registro principal de la tabla
	 * @param registro El HashMap con el registro <clave nombre de la partida, TablaMotorEntrada>
	 */
	public void setRegistro(Map<String, TablaMotorEntrada> registro)
	{
		this.registro = registro;
	}

	/**
	 * Obtiene el registro principal de la tabla
	 * @return El HashMap con el registro de la Tabla <clave nombre de la partida, TablaMotorEntrada objeto con toda la información de la entrada>
	 */
	public Map<String, TablaMotorEntrada> getRegistro()
	{
		return registro;
	}
	
	/**
	 * Establece las tablas hijas de una tabla
	 * @param tablasHijas Lista con las Tablas hijas
	 */
	protected void setTablasHijas(List<Tabla> tablasHijas)
	{
		this.tablasHijas = tablasHijas;
	}
	
	/**
	 * Obtiene las tablas hijas de la tabla subordinada
	 * @return Una Lista con todas las tablas hijas
	 */
	public List<Tabla> getTablasHijas()
	{
		return tablasHijas;
	}

	/**
	 * Establece un nuevo valor para una partida en un registro de una tabla en memoria
	 * @param idEntrada Nombre de la partida
	 * @param valor Nuevo valor de la partida en formato String
	 * @return Verdadero si la operación transcurre normalmente  | Falso si algo va mal
	 */
	public boolean establecerPartida(String idEntrada, String valor)
	{
		RegEntrada regEntrada = null;
		TablaMotorEntrada tablaMotorEntrada = null;
		try
		{
			regEntrada = getGc().getEntrada(idEntrada);
			tablaMotorEntrada =  registro.get(idEntrada);
			if (tablaMotorEntrada==null)
			{	
				// ID and IDINF need no configured entry. They get an ENTERO entry with initial
				// value 1 for this table.
				if (regEntrada==null)
					if (idEntrada.equalsIgnoreCase("ID") || idEntrada.equalsIgnoreCase("IDINF"))
					{
						regEntrada = new RegEntrada();
						regEntrada.inicializaRegEntrada(idEntrada, getTabla(), "ENTERO".toUpperCase(), "1");
					}
	
				// A name that has no entry and is neither ID nor IDINF fails here, and the method
				// returns false.
				if (!regEntrada.getIdTabla().equalsIgnoreCase(getTabla())) // comprueba comparando con el idTabla de esa entrada
					throw new ExceptionMotor("La partida " + idEntrada + " no pertenece a la tabla " + getTabla());
				tablaMotorEntrada = new TablaMotorEntrada(idEntrada, regEntrada.getValorInicial(), regEntrada.getEstadoInicial());
				// Clearing regEntrada means the size check below runs only for entries that
				// already existed before this call.
				regEntrada = null;
			}
			if (regEntrada != null)
			{
				if (regEntrada.esTipoNumerico()) // Si el tipo es numerico y valor mayor que lo admitido (por su tamanyo, no por logico)
				{
					String tamanoCadena = "";	
					int tamano = 0;
				
					if (regEntrada.getTipoDato().equalsIgnoreCase("BIGDECIMAL"))
					{
						try
						{
							// A missing or non-numeric property leaves tamano at 0.
							tamano = Integer.valueOf(regEntrada.getPropiedad("NumeroEnteros").toString());
						}
						catch (Exception e) {}
					}
					else
					{	
						try
						{
							tamano = Integer.valueOf(regEntrada.getPropiedad("Longitud").toString());
						}
						catch (Exception e) {}
					}
					// This builds the largest allowed value. Longitud 5 with 2 decimals gives
					// "99999,99".
					tamanoCadena = FuncionesUtiles.rellena("", '9', tamano);
					if (regEntrada.getNumDecimales()>0)
						tamanoCadena += "," + FuncionesUtiles.rellena("", '9', regEntrada.getNumDecimales());
					// With no integer digits and no decimals, the limit becomes "0".
					if (tamanoCadena.trim().length()==0)
						tamanoCadena = "0";
					if (FuncionesUtiles.mayorQue(valor, tamanoCadena))
					{
					}
				}
			}
			// The entry is put back so that newly created entries become part of the record.
			tablaMotorEntrada.setValor(valor);
			registro.put(idEntrada, tablaMotorEntrada);
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e, "Partida " + idEntrada);
			return false;
		}
		tablaMotorEntrada = null;
		return true;
	}

	/**
	 * Establece el estado para una posición determinada de un registro
	 * @param idEntrada Identificador de la partida
	 * @param estado Estado de la partida
	 * @return Verdadero si la operación transcurre normalmente  | Falso si algo va mal
	 */
	public boolean establecerEstado(String idEntrada, int estado)
	{
		try
		{
			// Unlike establecerPartida, there is no ID/IDINF exception here, so the name must be
			// configured for this table.
			TablaMotorEntrada tablaMotorEntrada =  registro.get(idEntrada);
			if (tablaMotorEntrada==null)
			{	
				RegEntrada regEntrada = getGc().getEntrada(idEntrada); 
				if (!regEntrada.getIdTabla().equalsIgnoreCase(getTabla()))
					throw new ExceptionMotor("La partida no pertenece a esta tabla");
				tablaMotorEntrada = new TablaMotorEntrada(idEntrada, regEntrada.getValorInicial(), regEntrada.getEstadoInicial());
				regEntrada = null;
			}

			tablaMotorEntrada.setEstado(estado);
			registro.put(idEntrada, tablaMotorEntrada);
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e, "Partida " + idEntrada);
			return false;
		}
		return true;
	}

	/**
	 * Devuelve el valor de una partida en un registro
	 * @param idEntrada Nombre de la partida
	 * @return Valor de la partida
	 */
	public String obtenerPartidaString(String idEntrada)
	{
		RegEntrada regEntrada = null;
		try
		{
			TablaMotorEntrada tablaMotorEntrada = registro.get(idEntrada);
			// A missing field is not added to the record. Only its typed initial value is
			// returned.
			if (tablaMotorEntrada==null)
			{
				// Si la partida no está en el registro se devuelve su valor inicial según el tipo de dato
				regEntrada = getGc().getEntrada(idEntrada);
				if (regEntrada==null)
					throw new ExceptionMotor("Entrada " + idEntrada + " no se encuentra en entradas!!!");
				if (regEntrada.getTipoDato().equalsIgnoreCase("ENTERO"))
					return Integer.valueOf(regEntrada.getValorInicial()).toString();
				if (regEntrada.getTipoDato().equalsIgnoreCase("DOBLE"))
					return Double.valueOf(regEntrada.getValorInicial()).toString();
				if (regEntrada.getTipoDato().equalsIgnoreCase("BIGDECIMAL"))
					return regEntrada.getValorInicial();
				if (regEntrada.getTipoDato().equalsIgnoreCase("LOGICO"))
					return Boolean.valueOf(regEntrada.getValorInicial()).toString();
				// CADNUM ignores the configured initial value.
				if (regEntrada.getTipoDato().equalsIgnoreCase("CADNUM"))
					return "0";
				return regEntrada.getValorInicial();
			}
			return tablaMotorEntrada.getValor().toString();
		}
		catch (Exception e) {FuncionesUtiles.muestraError(e);}
		// Any failure, including an unknown name, yields null.
		return null;
	}
	
	/**
	 * Devuelve el estado de un partida de un registro
	 * @param idEntrada Nombre de la partida
	 * @return Valor del estado
	 */
	public int obtenerEstado(String idEntrada)
	{
		TablaMotorEntrada tablaMotorEntrada = null;
		try
		{
			tablaMotorEntrada = registro.get(idEntrada);
			if (tablaMotorEntrada==null)
			{
				RegEntrada regEntrada =  getGc().getEntrada(idEntrada); 
				if (regEntrada==null)
					throw new ExceptionMotor("Entrada " + idEntrada + " no se encuentra en entradas!!!");
				// Returns the configured initial state without storing an entry.
				return regEntrada.getEstadoInicial();
			}
		
			return Integer.valueOf(tablaMotorEntrada.getEstado().toString());
		}
		catch (Exception e) {FuncionesUtiles.muestraError(e);}
		tablaMotorEntrada=null;
		// Any failure yields 0.
		return 0;
	}
		
	/**
	 * Implementamos el método de interfaz clone
	 * @return Objeto copia de la tabla.
	 * @exception CloneNotSupportedException se ha producido algún error inesperado
	 */
	@Override
	public Tabla clone() throws CloneNotSupportedException
	{
		List<Tabla> tablasHijas = null; 
		Map<String, TablaMotorEntrada> registro = null;
		try
		{
			// The manager is shared with the copy, not duplicated.
			Tabla dolly = new Tabla(getGc(), getTabla());

			if (getTablasHijas()!=null)
			{
				tablasHijas = new ArrayList <Tabla>();
				// Children are cloned recursively, so the copy shares no Tabla with the original.
				for (int i=0; i<getTablasHijas().size(); i++)
					tablasHijas.add(((Tabla)(getTablasHijas().get(i))).clone());
			}
			dolly.setTablasHijas(tablasHijas);
	
			if (getRegistro()!=null)
			{
				registro = new HashMap<String, TablaMotorEntrada>();
				Iterator<TablaMotorEntrada> iterador = getRegistro().values().iterator();
				TablaMotorEntrada tme=null;
				while (iterador.hasNext())
				{
					tme = ((TablaMotorEntrada)(iterador.next()));
					// Keys are rebuilt from each entry's name. This matches how entries are stored
					// here, under their own name.
					registro.put(tme.getNombreEntrada(), tme.clone());
					tme = null;
				}
				iterador=null;
			}
			// A null record or child list in the original stays null in the copy.
			dolly.setRegistro(registro);
			return dolly;
		}
		catch (Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return null;
		}
		finally
		{
			tablasHijas = null; 
			registro = null;
		}
	}
	
	/**
	 * Nos da la tabla de la que se trata
	 * @return String con el nombre de la tabla
	 */
	@Override
	public String toString()
	{
		return getTabla();
	}

	/**
	 * Establece la instancia del gestor de configuración de estímulos, también en las tablas hijas
	 * @param gc Sistema de gestión de la configuración en uso
	 */
	public void setGc(IGestorConfiguracion gc)
	{
		this.gc = gc;
		// gc is transient and null after deserialization, so it must be pushed down to every
		// child.
		if (getTablasHijas()!=null)
			for (int i=0; i<getTablasHijas().size(); i++)
				((Tabla)getTablasHijas().get(i)).setGc(gc);
	}

	/**
	 * Obtiene la instancia del gestor de configuración de estímulos en uso
	 * @return Instancia del gestor de configuración
	 */
	public IGestorConfiguracion getGc()
	{
		return gc;
	}
}
