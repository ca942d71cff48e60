package com.selbezo.Utilidades;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilidades de cadenas.
 */
public final class StringUtility {

	private StringUtility(){
	}

	/**
	 * Parte la cadena por el separador literal (no es una expresión regular).
	 * Se conservan los trozos vacíos intermedios; una cadena vacía da un array vacío.
	 */
	public static String[] split(String cadena, String separador){
		List<String> trozos = new ArrayList<String>();

		if (cadena == null || cadena.length() == 0)
			return new String[0];

		int inicio = 0;
		int posicion = cadena.indexOf(separador);
		while (posicion > -1){
			trozos.add(cadena.substring(inicio, posicion));
			inicio = posicion + separador.length();
			posicion = cadena.indexOf(separador, inicio);
		}
		if (inicio < cadena.length())
			trozos.add(cadena.substring(inicio));

		return trozos.toArray(new String[trozos.size()]);
	}

	/**
	 * Quita los blancos finales.
	 */
	public static String rTrim(String cadena){
		int fin = cadena.length();
		while (fin > 0 && cadena.charAt(fin - 1) == ' ')
			fin--;
		return cadena.substring(0, fin);
	}

	public static String doubleToString(Double valor){
		return FuncionesUtiles.doubleToString(valor);
	}

}
