package com.selbezo.ProcesadorReglas;

/**
 * Validación de NIF (DNI, NIE y personas jurídicas) y de los dígitos de control de una cuenta (CCC).
 *
 * checkNif devuelve 0 si el NIF no es válido; si lo es, su tipo:
 *  1 DNI, 2 NIE (X, Y, Z), 3 españoles menores de 14 años (K), 4 no residentes y extranjeros sin NIE (L, M);
 *  20 sociedades, 21 entidades públicas y religiosas, 22 entidades no residentes,
 *  23 entidades en régimen de atribución de rentas (E, H, J).
 */
public final class ValidaNif {

	private static final String LETRAS_DNI = "TRWAGMYFPDXBNJZSQVHLCKE";
	private static final String LETRAS_CONTROL_CIF = "JABCDEFGHI";

	public int checkNif(String nif) {
		if (nif == null || nif.length() != 9)
			return 0;

		String nifMayusculas = nif.toUpperCase();
		char primera = nifMayusculas.charAt(0);
		String cuerpo = nifMayusculas.substring(1, 8);
		char control = nifMayusculas.charAt(8);

		if (Character.isDigit(primera))
			return esNumero(nifMayusculas.substring(0, 8)) && letraDni(nifMayusculas.substring(0, 8)) == control ? 1 : 0;
		if (!esNumero(cuerpo))
			return 0;
		if ("XYZ".indexOf(primera) > -1)
			return letraDni("XYZ".indexOf(primera) + cuerpo) == control ? 2 : 0;
		if (primera == 'K')
			return letraDni(cuerpo) == control ? 3 : 0;
		if ("LM".indexOf(primera) > -1)
			return letraDni(cuerpo) == control ? 4 : 0;

		int tipo;
		if ("ABCDFGUV".indexOf(primera) > -1)
			tipo = 20;
		else if ("PQRS".indexOf(primera) > -1)
			tipo = 21;
		else if ("NW".indexOf(primera) > -1)
			tipo = 22;
		else if ("EHJ".indexOf(primera) > -1)
			tipo = 23;
		else
			return 0;

		int digito = digitoControlCif(cuerpo);
		if (control == (char) ('0' + digito) || control == LETRAS_CONTROL_CIF.charAt(digito))
			return tipo;
		return 0;
	}

	/**
	 * Como checkNif, completando con ceros a la izquierda un NIF de menos de 9 caracteres.
	 */
	public int checkNifSinFormatear(String nif) {
		if (nif == null)
			return 0;
		String relleno = nif.trim();
		while (relleno.length() > 0 && relleno.length() < 9)
			relleno = "0" + relleno;
		return checkNif(relleno);
	}

	/**
	 * Comprueba los dígitos de control de una cuenta de 20 dígitos:
	 * 0 si es correcta, 1 si falla el de entidad y sucursal, 2 si falla el del número de cuenta.
	 */
	public int controlaCuenta(String cuenta) {
		if (cuenta == null || cuenta.length() != 20 || !esNumero(cuenta))
			return 1;
		if (cuenta.endsWith("0000000000"))
			return 2;
		if (digitoCuenta("00" + cuenta.substring(0, 8)) != cuenta.charAt(8) - '0')
			return 1;
		if (digitoCuenta(cuenta.substring(10)) != cuenta.charAt(9) - '0')
			return 2;
		return 0;
	}

	private static int digitoCuenta(String diezDigitos) {
		int[] pesos = { 1, 2, 4, 8, 5, 10, 9, 7, 3, 6 };
		int suma = 0;
		for (int i = 0; i < 10; i++)
			suma += (diezDigitos.charAt(i) - '0') * pesos[i];
		int digito = 11 - suma % 11;
		return digito == 11 ? 0 : (digito == 10 ? 1 : digito);
	}

	private static int digitoControlCif(String sieteDigitos) {
		int suma = 0;
		for (int i = 0; i < 7; i++) {
			int cifra = sieteDigitos.charAt(i) - '0';
			if (i % 2 == 0) {
				cifra *= 2;
				cifra = cifra / 10 + cifra % 10;
			}
			suma += cifra;
		}
		return (10 - suma % 10) % 10;
	}

	private static char letraDni(String numero) {
		return LETRAS_DNI.charAt((int) (Long.parseLong(numero) % 23));
	}

	private static boolean esNumero(String cadena) {
		for (int i = 0; i < cadena.length(); i++) {
			if (!Character.isDigit(cadena.charAt(i)))
				return false;
		}
		return true;
	}

}
