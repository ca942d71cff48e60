/*
 * Holds a snapshot of one partida in a TablaMotor: the table name, its two keys, and the partida's
 * value and state. The value and state read at construction fill both the before and after fields
 * until a caller changes the after ones through the setters.
 */
package com.selbezo.ProcesadorReglas;

import com.selbezo.Puente.TablaMotor;

/**
 * Datos de una partida modificada: tabla y claves en que se ha producido el cambio,
 * 		nombre de la partida y valor y estado anterior y posterior.
 */
public final class PartidaModificada
{				   
	/**
	 * Not filled by the constructor; it keeps the empty string until setLocalizacion is called.
	 */
	private String localizacion="";
	private String nombreTabla="";
	/**
	 * Filled from the table's upper key (getClaveSuperior), while id takes its active key
	 * (getClaveActiva).
	 */
	private long idinf=0;
	private long id=0;
	private String nombrePartida="";
	private Object valorAnterior="";
	private Object valorPosterior="";
	private int estadoAnterior=0;
	private int estadoPosterior=0;

	/**
	 * Reads the table name, keys, the partida's value as text and its state at the moment of the
	 * call, so the before fields reflect the table as it was at construction.
	 */
	public PartidaModificada (TablaMotor manejadorpaginaCompacta, String partida )
	{
		this.nombreTabla=manejadorpaginaCompacta.getNombre();
		this.idinf=manejadorpaginaCompacta.getClaveSuperior();
		this.id=manejadorpaginaCompacta.getClaveActiva();
		this.nombrePartida=partida;
		this.valorAnterior=manejadorpaginaCompacta.obtenerPartidaString( partida );
		this.estadoAnterior=manejadorpaginaCompacta.obtenerEstado( partida );
		// Starting the after fields equal to the before fields means a record whose after setters
		// are never called shows no change.
		this.valorPosterior=this.valorAnterior;
		this.estadoPosterior=this.estadoAnterior;
	}
	
	public Object getValorAnterior()
	{
		return this.valorAnterior;
	}

	public void setValorAnterior(Object valor)
	{
		this.valorAnterior =valor;
	}

	public Object getValorPosterior()
	{
		return this.valorPosterior;
	}

	public void setValorPosterior(Object valor)
	{
		this.valorPosterior =valor;
	}

	public String getNombrePartida()
	{
		return this.nombrePartida;
	}

	public void setNombrePartida( String nombre)
	{
		this.nombrePartida =nombre;
	}

	public int getEstadoAnterior()
	{
		return this.estadoAnterior;
	}

	public void setEstadoAnterior(int val)
	{
		this.estadoAnterior =val;
	}

	public int getEstadoPosterior()
	{
		return this.estadoPosterior;
	}


	public void setEstadoPosterior(int val)
	{
		this.estadoPosterior =val;
	}


	public void setIdinf(long idinf)
	{
		this.idinf = idinf;
	}
	
	public long getIdinf()
	{
		return this.idinf;
	}
	
	public void setId(long id)
	{
		this.id = id;
	}
	
	public long getId()
	{
		return this.id;
	}

	public void setNombreTabla(String nombreTabla)
	{
		this.nombreTabla = nombreTabla;
	}
	
	public String getNombreTabla()
	{
		return this.nombreTabla;
	}

	public void setLocalizacion(String localizacion)
	{
		this.localizacion = localizacion;
	}
	
	public String getLocalizacion()
	{
		return this.localizacion;
	}
	

}
