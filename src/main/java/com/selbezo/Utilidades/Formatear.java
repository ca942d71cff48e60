package com.selbezo.Utilidades;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Funciones sobre manejo de variables enteras y de coma flotante.
 */
public final class Formatear {
	/**
	 * Static and shared by all callers: redondea(Object, Object) and redondeadouble reset it, and
	 * redondeaExponencial reads it right after its inner redondea call, so concurrent calls can
	 * overwrite it.
	 */
	private static boolean huboAcarreo = false;
	
	// Constructor privado: clase de utilidades estaticas
	private Formatear() {
	}

	/**
	 * Redondea un numero a un numero de decimales
	 * 
	 * @param valor Numero a redondear
	 * @param decimales O cadena o real
	 * @return Valor redondeado
	 */
	public static Object redondea(BigDecimal valor, Object decimales) {
		// Limita la parte decimal de un número
		try {
			int num_dec = Integer.valueOf(decimales.toString()).intValue();
			String Formato = "#,###,###,###,##0";
			// Example: num_dec 2 gives "#,###,###,###,##0.00"; 0 or a negative value gives no
			// decimal part.
			if (num_dec > 0) {
				Formato += (".");
			}
			for (int i = 0; i < num_dec; i++) {
				Formato += ("0");
			}
			DecimalFormat df = new DecimalFormat(Formato,
					new DecimalFormatSymbols(new Locale("es", "ES")));
			String sal = df.format(valor).toString();
			String resultado = "";
			for (int i = 0; i < sal.length(); i++) {
				switch (sal.charAt(i)) {
				case (','):
					resultado += (".");
					break;
				case ('.'):
					break;
				default:
					resultado += sal.charAt(i);
					break;
				}
			}
			return (Object) resultado;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		// On failure, such as decimales "2.0" which Integer.valueOf rejects, the BigDecimal is
		// returned unchanged instead of a String.
		return valor;
	} // Fin redondea

	/**
	 * Redondea un numero a un maximo un numero de decimales
	 * 
	 * @param numero O cadena o real a redondear
	 * @param decimales Numero de decimales a los que se redondea
	 * @return El valor del numero redondeado
	 */
	public static Object redondea(Object numero, Object decimales) {
		// Limita la parte decimal de un número
		try {
			huboAcarreo = false;
			// Parsed as a double and truncated, so "2.0" and 2.7 both mean 2 decimals.
			int num_dec = Double.valueOf(decimales.toString()).intValue();
			boolean Exponencial = false;
			if (numero.toString().indexOf("E") != -1) {
				Exponencial = true;
			} else if (!(Float.valueOf(numero.toString())).toString()
					.equalsIgnoreCase(Double.valueOf(numero.toString())
							.toString())) {
				Exponencial = true;
			}
			if (Exponencial) {
				Object exp = redondeaExponencial(numero, decimales);
				if (exp != null)
					return Double.parseDouble(exp.toString());
			}
			int Posicion = numero.toString().indexOf('.');
			// The value passes through Float, so only about 7 significant digits survive.
			Float fl = Float.valueOf(numero.toString());
			BigDecimal var = new BigDecimal(fl.toString()).setScale(num_dec,
					BigDecimal.ROUND_HALF_UP);
			var = var.divide(new BigDecimal("1.0").setScale(num_dec,
					BigDecimal.ROUND_HALF_UP), num_dec,
					BigDecimal.ROUND_HALF_UP);
			double salida = var.doubleValue();
			// Set when rounding adds an integer digit, e.g. 9.996 to 2 decimals gives 10.00 and
			// the point moves from index 1 to 2.
			if (Posicion < var.toString().indexOf('.'))
				huboAcarreo = true;
			return salida;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return numero;
		}
	} // Fin del metodo redondea(Object, Object)

	/**
	 * Redondea un numero expresado en forma E
	 * 
	 * @param numero numero a redondear
	 * @param decimales Numero de decimales a los que se redondea
	 * @return Numero redondeado como cadena, o null si no se puede aplicar
	 */
	private static Object redondeaExponencial(Object numero, Object decimales) {
		// Limita la parte decimal de un número
		try {
			String salida = StringUtility
					.doubleToString(new Double(numero.toString()));
			int pos = salida.indexOf(".");
			// With a single digit before the point there is nothing to split; null makes the
			// caller fall back to the Float path.
			if (pos == 1) {
				return null; // Paliativo
			}
			// n1 keeps every digit before the last one ahead of the point; only that digit and the
			// fraction are rounded. A carry adds 1 to n1 (subtracts for negatives) and drops the
			// leading "1" of n2: for 1239.996, "9.996" rounds to 10.0, giving "124" + "0.0".
			String n1 = salida.substring(0, pos - 1);
			String n2 = redondea(salida.substring(pos - 1), decimales)
					.toString();
			if (huboAcarreo && !"-".equals(n1)) {
				int flag = Integer.valueOf(n1).intValue();
				if (flag >= 0) {
					n1 = String.valueOf((flag + 1)) + n2.substring(1);
				} else {
					n1 = String.valueOf((flag - 1)) + n2.substring(1);
				}
			} else {
				n1 += n2;
			}
			return n1;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return numero;
		}
	} // Fin del metodo redondeaExponencial(Object, Object)

	/**
	 * Convierte a formato double el numero pasado con la parte decimal con el
	 * numero de decimales pasado
	 * 
	 * @param numero numero a redondear
	 * @param decimales Numero de decimales a los que se redondea
	 * @return Valor con el redondeo establecido
	 */
	public static double formatoDoble(double numero, int decimales) {
		try {
			return Double.valueOf(
					redondea(Double.valueOf(numero), Integer.valueOf(decimales)).toString()).doubleValue();
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return numero;
		}
	} // Fin formatoDoble(double, int)

	/**
	 * Convierte a formato doble el numero pasado con la parte decimal a 2
	 * 
	 * @param numero numero a redondear
	 * @return Valor con el redondeo establecido
	 */
	public static double formatoDoble(double numero) {
		return redondeadouble(numero);
	} // Fin formatoDoble(double)

	/**
	 * Redondea el numero pasado con la parte decimal a 2
	 * 
	 * @param numero numero a redondear
	 * @return El valor del numero redondeado
	 */
	public static double redondeadouble(double numero) {
		try {
			huboAcarreo = false;
			int decimales = 2;
			boolean Exponencial = false;
			if (String.valueOf(numero).indexOf('E') != -1) {
				Exponencial = true;
			} else if (!(Float.valueOf(String.valueOf(numero))).toString()
					.equalsIgnoreCase(String.valueOf(numero))) {
				Exponencial = true;
			}
			if (Exponencial) {
				Object exp = redondeaExponencial(numero, decimales);
				if (exp != null)
					return Double.valueOf(exp.toString()).doubleValue();
			}
			int Posicion = String.valueOf(numero).indexOf('.');
			Float fl = Float.valueOf(String.valueOf(numero));
			BigDecimal var = new BigDecimal(fl.toString()).setScale(decimales,
					BigDecimal.ROUND_HALF_UP);
			var = var.divide(new BigDecimal("1.0").setScale(decimales,
					BigDecimal.ROUND_HALF_UP), decimales,
					BigDecimal.ROUND_HALF_UP);
			if (Posicion < var.toString().indexOf('.'))
				huboAcarreo = true;
			return var.doubleValue();
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return numero;
		}
	} // Fin del metodo redondeadouble(double)

	/**
	 * Trunca el numero pasado a 2 decimales.
	 * 
	 * @param numero numero a truncar
	 * @return El valor del numero con la parte decimal truncada a 2 cifras.
	 */
	public static double truncadouble(double numero) {
		try {
			int decimales = 2;
			String salida = FuncionesUtiles.doubleToString(numero);
			int pos = salida.indexOf('.');
			// Cuts the text after 2 decimals without rounding, e.g. "3.14159" becomes "3.14" and
			// "-3.149" becomes "-3.14".
			if (pos > -1 && pos + decimales + 1 < salida.length()) {
				salida = salida.substring(0, pos + decimales + 1);
			}
			return Double.valueOf(salida).doubleValue();
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return numero;
		}
	} // Fin del metodo truncadouble(double)

} // Fin clase Formatear
