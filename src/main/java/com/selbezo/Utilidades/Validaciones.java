package com.selbezo.Utilidades;

/**
 * Comprobaciones de los juegos de caracteres de la AEAT.
 */
public final class Validaciones {

	/** Caracteres alfabéticos AEAT: mayúsculas, Ñ, Ç y el blanco */
	private static final String ALFABETICOS = "ABCDEFGHIJKLMNOPQRSTUVWXYZÑÇ ";

	/** Caracteres que además admite un campo alfanumérico */
	private static final String ALFANUMERICOS = ALFABETICOS + "0123456789.,-_&/'()ºª";

	private static final String NUMERICOS = "0123456789";

	private Validaciones(){
	}

	public static boolean esAlfabeticoAEAT(char caracter){
		return ALFABETICOS.indexOf(caracter) > -1;
	}

	public static boolean esAlfabeticoAEAT(String cadena){
		return contieneSolo(cadena, ALFABETICOS);
	}

	public static boolean esAlfanumericaAEAT(char caracter){
		return ALFANUMERICOS.indexOf(caracter) > -1;
	}

	public static boolean esAlfanumericaAEAT(String cadena){
		return contieneSolo(cadena, ALFANUMERICOS);
	}

	public static boolean esNumericaAEAT(String cadena){
		return cadena.length() > 0 && contieneSolo(cadena, NUMERICOS);
	}

	/**
	 * Numérico con signo: el primer carácter puede ser un blanco, 'N' o '-'.
	 */
	public static boolean esnumericaConSignoAEAT(String cadena){
		if (cadena.length() > 1 && " N-".indexOf(cadena.charAt(0)) > -1)
			return esNumericaAEAT(cadena.substring(1));
		return esNumericaAEAT(cadena);
	}

	private static boolean contieneSolo(String cadena, String validos){
		for (int i = 0; i < cadena.length(); i++){
			if (validos.indexOf(cadena.charAt(i)) == -1)
				return false;
		}
		return true;
	}

}
