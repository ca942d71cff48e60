package com.selbezo.Utilidades;

/**
 * Extiende la clase Exception añadiendo nuevos constructores para
 * la gestion de errores en el Motor de Reglas
 */
public final class ExceptionMotor extends Exception
{
	/**
	 * Fixed serialVersionUID keeps serialized instances compatible; change it only to reject older
	 * serialized forms.
	 */
	private static final long serialVersionUID = 5612262546129542161L;

	/**
	 * Constructor
	 */
	public ExceptionMotor () 
	{
		super();
	} // Fin del constructor ExceptionMotor sin parámetros
	
	/**
	 * Constructor
	 * @param s mensaje
	 */
	public ExceptionMotor (String s)
	{
		super(s);
	} // Fin del constructor ExceptionMotor con parámetros
	
	/**
	 * Constructor
	 * @param cause Causas de la excepcion 
	 */
	public ExceptionMotor (Throwable cause)
	{
		super(cause);
	} // Fin del constructor ExceptionMotor con parámetros
	
	/**
	 * Constructor
	 * @param message mensaje
	 * @param cause Causas de la excepcion 
	 */
	public ExceptionMotor (String message, Throwable cause)
	{
		super(message, cause);
	} // Fin del constructor ExceptionMotor con parámetros
} // Fin de la clase ExceptionMotor
