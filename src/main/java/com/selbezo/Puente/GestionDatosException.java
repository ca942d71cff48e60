package com.selbezo.Puente;

/**
*	GESTIÓN DE DATOS EXCEPTION<br>
*	En esta clase existe un controlador de excepciones encargado de lanzar excepciones y
*	errores producidos durante la modificación de datos.
*/
public final class GestionDatosException extends Exception
{
	/**
	 * A fixed value keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	public GestionDatosException()
	{}	

	/**
	*	Constructor con mensaje
	* @param msg Mensaje a mostrar por el error
	*/
	public GestionDatosException(String msg)
	{
		super(msg);
	}
}
