/*
 * Defines ten integer rule-trigger codes (0 to 9), each paired with a short letter code, and
 * converts between the two forms. getLetraCorrespondencia maps a code to its letters and
 * getEnteroCorrespondencia maps letters back to a code, ignoring case. The private constructor
 * means the class is used only through its static members.
 */
package com.selbezo.ProcesadorReglas.GestionReglas;

public final class TipoValidacionReglas
{
	private TipoValidacionReglas() {}
	
	/**
	 * In this combined mode, ProcesamientoReglas.procesarReglas does not look up "VO". It
	 * processes the "V" rule list first and then the "O" list.
	 */
	public final static int DISPARAR_LAS_REGLAS_VALIDACION_Y_OPERACION = 0;
	public final static int DISPARAR_REGLAS_VALIDACION = 1;
	public final static int DISPARAR_REGLAS_OPERACION = 2;
	public final static int DISPARAR_REGLAS_REGISTRO = 3;
	public final static int DISPARAR_REGLAS_FICHERO = 4;
	public final static int DISPARAR_REGLAS_EXPORTACION = 5;
	public final static int DISPARAR_REGLAS_COMPRABACION = 6;
	public final static int DISPARAR_REGLAS_BOTONES_OBTENCION = 7;
	public final static int DISPARAR_REGLAS_WARNING = 8; 
	public final static int DISPARAR_REGLAS_DESBORDAMIENTO = 9;
	
	/**
	 * Each letter pairs with the integer constant of the same suffix. "C" pairs with
	 * DISPARAR_REGLAS_COMPRABACION even though the two names are spelled differently.
	 */
	public final static String STR_DISPARAR_LAS_REGLAS_VALIDACION_Y_OPERACION = "VO";
	public final static String STR_DISPARAR_REGLAS_VALIDACION = "V";
	public final static String STR_DISPARAR_REGLAS_OPERACION = "O";
	public final static String STR_DISPARAR_REGLAS_REGISTRO = "R";
	public final static String STR_DISPARAR_REGLAS_FICHERO = "F";
	public final static String STR_DISPARAR_REGLAS_EXPORTACION = "E";
	public final static String STR_DISPARAR_REGLAS_COMPROBACION = "C";
	public final static String STR_DISPARAR_REGLAS_BOTONES_OBTENCION = "B";
	public final static String STR_DISPARAR_REGLAS_WARNING = "W";
	public final static String STR_DISPARAR_REGLAS_DESBORDAMIENTO = "D"; 
	
	/**
	 * Returns the letters for a code through a direct switch. For example, 4 gives "F" and 0 gives
	 * "VO".
	 */
	public static String getLetraCorrespondencia(int tipoReglaValidacion)
	{
		switch(tipoReglaValidacion)
		{
			case TipoValidacionReglas.DISPARAR_LAS_REGLAS_VALIDACION_Y_OPERACION:
				return STR_DISPARAR_LAS_REGLAS_VALIDACION_Y_OPERACION;
			case TipoValidacionReglas.DISPARAR_REGLAS_VALIDACION:
				return STR_DISPARAR_REGLAS_VALIDACION;
			case TipoValidacionReglas.DISPARAR_REGLAS_OPERACION:
				return STR_DISPARAR_REGLAS_OPERACION;
			case TipoValidacionReglas.DISPARAR_REGLAS_EXPORTACION:
				return STR_DISPARAR_REGLAS_EXPORTACION;
			case TipoValidacionReglas.DISPARAR_REGLAS_BOTONES_OBTENCION:
				return STR_DISPARAR_REGLAS_BOTONES_OBTENCION;
			case TipoValidacionReglas.DISPARAR_REGLAS_COMPRABACION:
				return STR_DISPARAR_REGLAS_COMPROBACION;
			case TipoValidacionReglas.DISPARAR_REGLAS_FICHERO:
				return STR_DISPARAR_REGLAS_FICHERO;
			case TipoValidacionReglas.DISPARAR_REGLAS_REGISTRO:
				return STR_DISPARAR_REGLAS_REGISTRO;
			case TipoValidacionReglas.DISPARAR_REGLAS_WARNING:
				return STR_DISPARAR_REGLAS_WARNING;
			case TipoValidacionReglas.DISPARAR_REGLAS_DESBORDAMIENTO:
				return STR_DISPARAR_REGLAS_DESBORDAMIENTO;
		}
		// Reached for any code outside 0 to 9. The empty string then matches no letter key.
		return "";
	}
	/**
	 * Reverse lookup using equalsIgnoreCase, so "vo" and "VO" both give 0. Each test is a
	 * whole-string match, so the order of the tests cannot change the result. A null argument
	 * throws NullPointerException on the first call.
	 */
	public static int getEnteroCorrespondencia(String tipoReglaValidacion)
	{
		if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_LAS_REGLAS_VALIDACION_Y_OPERACION))
			return TipoValidacionReglas.DISPARAR_LAS_REGLAS_VALIDACION_Y_OPERACION;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_VALIDACION))
			return TipoValidacionReglas.DISPARAR_REGLAS_VALIDACION;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_OPERACION))
			return TipoValidacionReglas.DISPARAR_REGLAS_OPERACION;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_REGISTRO))
			return TipoValidacionReglas.DISPARAR_REGLAS_REGISTRO;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_FICHERO))
			return TipoValidacionReglas.DISPARAR_REGLAS_FICHERO;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_EXPORTACION))
			return TipoValidacionReglas.DISPARAR_REGLAS_EXPORTACION;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_COMPROBACION))
			return TipoValidacionReglas.DISPARAR_REGLAS_COMPRABACION;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_BOTONES_OBTENCION))
			return TipoValidacionReglas.DISPARAR_REGLAS_BOTONES_OBTENCION; 
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_WARNING))
			return TipoValidacionReglas.DISPARAR_REGLAS_WARNING;
		else if (tipoReglaValidacion.equalsIgnoreCase(STR_DISPARAR_REGLAS_DESBORDAMIENTO))
			return TipoValidacionReglas.DISPARAR_REGLAS_DESBORDAMIENTO;
		
		// -1 means no match, and it differs from every defined code.
		return -1;
	}
}
