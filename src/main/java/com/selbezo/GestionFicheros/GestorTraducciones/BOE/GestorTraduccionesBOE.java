package com.selbezo.GestionFicheros.GestorTraducciones.BOE;

import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.motorreglas.Motor.IMotor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * La clase <code>GestorTraduccionesBOE</code> reúne un conjunto de
 * operaciones y validaciones básicas de los campos según los tipos de datos
 * y atributos de la AEAT.
 *
 */
public class GestorTraduccionesBOE extends GestorTraducciones {

	public GestorTraduccionesBOE(IMotor motorParametro) {
		super(motorParametro);
	}

	/**
	 * @param cadena
	 *            Información a validar.
	 * @return <code>true</code> Si la cadena solo contiene caracteres numéricos.
	 */
	@Override
	protected boolean esNumericaAEAT(String cadena) {
		// A null string throws and ends up as false. An empty string returns true because the loop
		// never runs, so every type checked only with this method accepts "".
		try {
			for (int i = 0; i < cadena.length(); i++) {
				if (Character.isDigit(cadena.charAt(i)) == false)
					return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * @param cadena
	 *            Información a validar.
	 * @return <code>true</code> Si la cadena solo contiene caracteres numéricos
	 *         con signo.
	 */
	@Override
	protected boolean esnumericaConSignoAEAT(String cadena) {
		try {
			// Empty is rejected here, unlike in esNumericaAEAT.
			if (cadena.length() == 0) {
				return false;
			}
			// Without the positive-with-zero mode, the first character must be 'N' or a blank. A
			// lone " " passes, because the empty remainder counts as numeric.
			if (!isEsNumeroPositivoCon0()) {
				// El primer carácter debe ser "N" o "(espacio)"
				if (!(cadena.charAt(0) == 'N' || cadena.charAt(0) == ' '))
					return false;
				boolean salida = esNumericaAEAT(cadena.substring(1, cadena.length()));
				// A lone "N" reaches Long.valueOf("") and is rejected through the catch. "N000"
				// parses to 0 and is rejected unless isAdmitoN00000000. More than 18 digits after
				// 'N' overflows Long, which is also rejected.
				if (salida && (cadena.charAt(0) == 'N')
						&& (Long.valueOf(cadena.substring(1, cadena.length())).longValue() == 0)
						&& (!isAdmitoN00000000()))
					return false;
				return salida;
			} else {
				// El primer carácter debe ser "N" o un dígito
				if (!(cadena.charAt(0) == 'N' || esNumericaAEAT(String.valueOf(cadena.charAt(0)))))
					return false;
				boolean salida = esNumericaAEAT(cadena.substring(1, cadena.length()));
				if (salida && (cadena.charAt(0) == 'N')
						&& (Long.valueOf(cadena.substring(1, cadena.length())).longValue() == 0)
						&& (!isAdmitoN00000000()))
					return false;
				return salida;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Valida un campo del registro.
	 * 
	 * @param nombreTipoCampo
	 *            Nombre del campo.
	 * @param valorCampo
	 *            Información a validar.
	 * @return Lista de errores; vacía si el valor cumple con las políticas
	 *         delimitadas para el tipo de campo.
	 */
	public List<String> validaCampo(String nombreTipoCampo, String valorCampo) {
		try {
			// Errors from getCampo are only logged, and the empty list means the value counts as
			// valid.
			return validaCampo(getCampo(nombreTipoCampo), valorCampo);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return new ArrayList<>();
		}
	}

	/**
	 * Validación de Blancos al inicio de la cadena
	 * 
	 * @param cadena
	 * @return <code>true</code> Si tiene fallo en la validación.
	 */
	protected boolean cadenaEmpiezaPorBlancosOVariosBlancosSeguidos(String cadena) {
		// Returns true when the rule is broken. Trailing blanks and all-blank values pass because
		// both checks use the trimmed value. A null value is caught and counts as passing.
		String valor = cadena;
		try {
			// El primer caracter no es blanco
			if (valor.trim().length() > 0) {
				if (valor.startsWith(" ")) {
					return true;
				}
			}

			// No hay dos blancos seguidos
			if (valor.trim().indexOf("  ") > -1) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Valida un campo en base a sus propiedades.
	 * 
	 * @param propiedades
	 *            propiedades de un modelo de campo, con tipo físico y lógico de
	 *            la AEAT.
	 * @param valorCampo
	 *            Información a validar.
	 * @return Lista de errores; vacía si el valor cumple con las políticas
	 *         delimitadas para el tipo de campo.
	 */
	public List<String> validaCampo(Map<String, String> propiedades, String valorCampo) {
		// The length error is added first and kept alongside the type error. Only the first
		// matching TIPODATO branch runs. A null value throws here and gets the generic error from
		// the catch.
		String valor = valorCampo;
		List listaReturn = new ArrayList();
		try {
			if (propiedades == null)
				return listaReturn;
			Object longitudCampo = propiedades.get("LONGITUD");
			// Valida el tamaño de la cadena
			if ((longitudCampo != null) && (FuncionesUtiles.esNumerico(longitudCampo.toString()))
					&& (valor.length() > Integer.valueOf(longitudCampo.toString()).intValue())) {
				listaReturn.add("El dato supera la longitud máxima");
			}

			Object tipoDatoCampo = propiedades.get("TIPODATO");
			if (tipoDatoCampo != null) {
				// CONV_FECHA is checked only for allowed characters, not as a date.
				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("CONV_FECHA")) {
					if (!esAlfanumericaAEAT(valor)) {
						listaReturn.add(errorChrValidos(propiedades));
					}

					return listaReturn;
				}

				// Valida el campo alfanumérico de la AEAT.
				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("An")) {
					if (esAlfanumericaAEAT(valor)) {
						// Comprobamos que no haya dos Espacios.
						if ((propiedades.get("CON_BLANCOS_EN_MEDIO") != null)
								&& (propiedades.get("CON_BLANCOS_EN_MEDIO").toString().equalsIgnoreCase("true"))) {
							// With CON_BLANCOS_EN_MEDIO, inner blanks of any count are allowed.
							// Leading and trailing blanks are still rejected.
							if (!valor.trim().equalsIgnoreCase(valor)) {
								listaReturn.add(errorChrValidos(propiedades));
							}
						} else {
							if (cadenaEmpiezaPorBlancosOVariosBlancosSeguidos(valor)) {
								listaReturn.add(errorChrValidos(propiedades));
							}
						}
					} else {
						listaReturn.add(errorChrValidos(propiedades));
					}
					return listaReturn;
				}

				// Valida el campo alfabético de la AEAT.
				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("A")) {
					if (esAlfabeticoAEAT(valor)) {
						if (cadenaEmpiezaPorBlancosOVariosBlancosSeguidos(valor)) {
							listaReturn.add(errorChrValidos(propiedades));
						}
					} else {
						listaReturn.add(errorChrValidos(propiedades));
					}
					return listaReturn;
				}

				// Valida el campo numérico CADNUM2 de la AEAT,
				// si están vacios pasan la validación.
				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("CADNUM2")) {
					if (!esNumericaAEAT(valor)) {
						// An all-blank CADNUM2 value passes, as does "".
						if (valor.trim().length() > 0) {
							listaReturn.add(errorChrValidos(propiedades));
						}
					}
					return listaReturn;
				}

				// Valida el campo numérico de la AEAT.
				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("Num")
						|| tipoDatoCampo.toString().trim().equalsIgnoreCase("CADNUM")
						|| tipoDatoCampo.toString().trim().equalsIgnoreCase("FechaInvertida")) {
					if (!esNumericaAEAT(valor)) {
						listaReturn.add(errorChrValidos(propiedades));
					}
					return listaReturn;
				}

				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("NumSigno")) {
					if (!esnumericaConSignoAEAT(valor)) {
						listaReturn.add(errorChrValidos(propiedades));
					}
					return listaReturn;
				}

				// Valida el campo constante de la AEAT.
				if (tipoDatoCampo.toString().toUpperCase().trim().indexOf("CTE:") == 0) {
					String cadenaCodificada = tipoDatoCampo.toString().substring(4);
					boolean erroneo = false;
					char[] arrayDataDecodificado = FuncionesUtiles.desCodificaCadena(cadenaCodificada).toCharArray();

					// LONGITUD is required here; a missing or non-numeric value throws into the
					// generic error. If the decoded constant's length differs, its first character
					// is repeated LONGITUD times. For example, LONGITUD 3 and decoded "0" give
					// "000". An empty decoded constant throws.
					int longitudCampoInt = Integer.valueOf(propiedades.get("LONGITUD").toString()).intValue();
					if (arrayDataDecodificado.length != longitudCampoInt) {
						String aux = String.valueOf(arrayDataDecodificado[0]);
						for (int z = 1; z < longitudCampoInt; z++) {
							aux = aux + String.valueOf(arrayDataDecodificado[0]);
						}
						arrayDataDecodificado = aux.toCharArray();
					}

					erroneo = valor.length() != arrayDataDecodificado.length;
					for (int x = 0; !erroneo && x < valor.length(); x++) {
						if (valor.charAt(x) != arrayDataDecodificado[x]) {
							erroneo = true;
							break;
						}
					}

					// Si es erróneo, se valida con el tipo indicado en el
					// atributo SIGUIENTES.
					if (erroneo) {
						if ((propiedades == null) || (!propiedades.containsKey("SIGUIENTES"))) {
							listaReturn.add(errorChrValidos(propiedades));
						} else {
							// On mismatch, the check is retried once with SIGUIENTES as TIPODATO,
							// on a copy so the caller's map is untouched. The map must be a
							// HashMap, or the cast fails into the generic error.
							Map objetoCompruebaDosTipos = (HashMap) ((HashMap) propiedades).clone();
							objetoCompruebaDosTipos.put("TIPODATO", propiedades.get("SIGUIENTES"));
							objetoCompruebaDosTipos.remove("SIGUIENTES");
							return validaCampo(objetoCompruebaDosTipos, valor);
						}
					}
					return listaReturn;
				}

				// Valida el campo con valores de la AEAT.
				if (tipoDatoCampo.toString().trim().indexOf("Valores") == 0) {
					boolean valido = false;
					String[] listaValoresPermitidos = StringUtility.split(tipoDatoCampo.toString(), ":");
					for (int x = 0; x < listaValoresPermitidos.length; x++) {
						String[] listaValoresTmp = StringUtility.split(listaValoresPermitidos[x], "=");
						if ((listaValoresTmp.length == 2)
								&& (valor.compareTo(FuncionesUtiles.desCodificaCadena(listaValoresTmp[0])) == 0)) {
							valido = true;
							break;
						}
					}
					if (!valido) {
						listaReturn.add(errorChrValidos(propiedades));
					}
					return listaReturn;
				}

				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("Nif")) {
					// A Nif may not contain blanks, but an all-blank value passes.
					if ((!esAlfanumericaAEAT(valor)) || ((valor.indexOf(' ') != -1) && (valor.trim().length() > 0))) {
						listaReturn.add(errorChrValidos(propiedades));
					}
					return listaReturn;
				}

				if (tipoDatoCampo.toString().trim().equalsIgnoreCase("Nv")) {
					return listaReturn;
				}

				// An unknown TIPODATO only logs a warning, so the value passes apart from the
				// length check.
				FuncionesUtiles.muestraAviso(new ExceptionMotor("No entendido atributo TipoDato ="
						+ tipoDatoCampo.toString() + " no se valida el tipo de campo"));
			}

			return listaReturn;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			// Any failure adds the generic characters error once, on top of errors already
			// collected.
			listaReturn.add(errorChrValidos(propiedades));
			return listaReturn;
		}

	}

	/**
	 * Checks the CONDICION property: "=x" requires the value to equal the decoded, translated x,
	 * and "!x" requires it to differ. A null translation skips the check. MENSAJE replaces the
	 * default text. Any other operator throws, which is caught, so the condition is ignored and
	 * the list is empty.
	 */
	public List<String> validaCampoEx(Map<String, String> propiedades, String valor) {
		try {
			List listaReturn = new ArrayList();
			if (propiedades == null) {
				return listaReturn;
			}
			Object condicion = propiedades.get("Condicion".toUpperCase());
			if (condicion != null) {
				// Si empieza por = valida si es igual
				if (condicion.toString().startsWith("=")) {
					String valorDescodificado = traduceCadena(
							FuncionesUtiles.desCodificaCadena(condicion.toString().substring(1)));
					if ((valorDescodificado != null) && (valor.compareTo(valorDescodificado) != 0)) {
						Object mensaje = propiedades.get("MENSAJE");
						if (mensaje != null)
							listaReturn.add(mensaje.toString());
						else {
							listaReturn.add("El dato debería ser "
									+ traduceCadena(FuncionesUtiles.desCodificaCadena(condicion.toString().substring(1))));
						}
					}
				} else if (condicion.toString().startsWith("!")) {
					// Si empieza por ! valida si es distinto
					String valorDescodificado = traduceCadena(
							FuncionesUtiles.desCodificaCadena(condicion.toString().substring(1)));
					if ((valorDescodificado != null) && (valor.compareTo(valorDescodificado) == 0)) {
						Object mensaje = propiedades.get("MENSAJE");
						if (mensaje != null)
							listaReturn.add(mensaje.toString());
						else {
							listaReturn.add("El dato no puede ser "
									+ traduceCadena(FuncionesUtiles.desCodificaCadena(condicion.toString().substring(1))));
						}
					}
				} else {
					throw new ExceptionMotor("Al atributo condicion length falta operador, Ejemplo CONDICION=\"=4\" ");
				}
			}

			return listaReturn;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return new ArrayList<>();
		}
	}

	/**
	 * ERRORVC overrides the default message. A null map falls back to the default.
	 */
	protected String errorChrValidos(Map<String, String> propiedades) {
		try {
			Object errorChr = propiedades.get("ERRORVC");
			if (errorChr == null)
				return "El dato contiene caracteres no válidos";
			return errorChr.toString();
		} catch (Exception e) {
		}
		return "El dato contiene caracteres no válidos";
	}
}
