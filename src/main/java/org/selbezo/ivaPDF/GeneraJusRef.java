package org.selbezo.ivaPDF;

import es.selbezo.paiv.componentes.AEATLogger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds justificante numbers and references from the NIF given at construction and the current
 * clock; errors are logged and turned into "" or null.
 */
public class GeneraJusRef {
	private String nif;
	private static final String FECHA_INICIO_CAMPANYA="15041996";

	public GeneraJusRef(String nif) {
		super();
		this.nif=nif;
	}


	/***
	 * Genera un número de justificante único
	 * @param modelo Modelo de la declaración
	 * @return número de justificante
	 */
	public final String generaNumeroJustificante(int modelo) {
		try {
			long nDiasTotales = 0, nSegundos = 0, nImporteTotal = 0;
			String sPrimeraParte = "", sSegundaParte = "", sNifRedondo = "", sReferencia = "";
			Calendar calendario = Calendar.getInstance();

			// Generamos la referencia que está formada por:
			// [Modelo][Última cifra del año]-[Segundos del día]
			String sModeloCorto=null;
			// Maps the model to the three digits that open the number; 311 uses 374 and any
			// unlisted model falls back to 999.
			switch (modelo) {
			case 300:
				sModeloCorto="300";
				break;
			case 311:
				sModeloCorto="374";
				break;
			case 390:
				sModeloCorto="390";
				break;
			case 392:
				sModeloCorto="392";
				break;
			default:
				//Error
				sModeloCorto="999";
			}

			// [Última cifra del año]
			int anoIn = 2011-3;
			// anoIn is fixed at 2008, so the appended digit is always 8; model 300 gives "3008".
			sPrimeraParte = sModeloCorto + Integer.toString(anoIn).substring(3, 4);

			// [Segundos del día] = 3600*hora + 60*minutos + segundos
			long hora=calendario.get(calendario.HOUR_OF_DAY);
			long minutos=calendario.get(calendario.MINUTE);
			int segundos=calendario.get(calendario.SECOND);

			// An empty NIF contributes "000"; otherwise characters 5 to 7 are used, and a NIF
			// shorter than 8 characters throws here and ends in the catch below.
			if (nif.length() == 0) { sSegundaParte = "000"; }
			else { sSegundaParte = nif.substring(5, 8); }

			// The seconds of the day (0 to 86399) are appended as text, not added; NIF part "123"
			// at 12:34:56 gives "12345296", and 100000000 minus that is 87654704, padded to 8
			// digits below.
			sSegundaParte += Long.toString((long)(3600*hora)  + (long)(60 *minutos) + segundos);

			// La formula para la obtener la referencia es: 100.000.000 - (parte del
			// NIF + Segundos)
			nImporteTotal = 100000000 - Long.parseLong(sSegundaParte);

			Long.toString(nImporteTotal);

			// Controlo que el formato sea de 8
			DecimalFormat d = new DecimalFormat("00000000");

			// Me queda el segundo bloque
			sSegundaParte = d.format(nImporteTotal);//se asegura de que tenga 8 dígitos

			// Genero el número de referencia que será la primera y segunda parte
			sReferencia = sPrimeraParte+ sSegundaParte;

			// Le añado el digito de control
			sReferencia += Integer.toString(modulo7(sReferencia)).substring(0, 1);

			// The result is 4 leading characters, 8 digits and one control digit, 13 characters in
			// all.
			return sReferencia;

		} catch (Exception e) {
			// Any failure is logged and yields an empty string rather than an exception.
			AEATLogger.getLogger().fatal(e);
			return "";
		}
	}
	
	

	/***
	 * Genera una referencia a ser usada en los justificantes.
	 * @return String con una referencia única dentro de la Delegación de la AEAT
	 */
	public final String generaReferencia() {

		try {
			long nDiasTotales = 0, nSegundos = 0;
			String sPrimeraParte = "", sSegundaParte = "", sNifRedondo = "", sReferencia = "";
			// [Número método Generación]
			// Método 9998 - Equivale a NIF + x Días
			sPrimeraParte = "9998";

			// [Números de NIF]
			// Se redondean los casos en lo que exista un NIF de persona juridica
			String sNIF = nif;
			// An empty NIF yields null; one shorter than 9 characters throws on the substring
			// below and also ends in null.
			if (sNIF.length() == 0) { return null; }
			// Me quedo con los 9 primeros caracteres
			sNIF = sNIF.substring(0, 9);

			// Normalización del primer dígito
			if ((Character.isLetter(sNIF.charAt(8))) && (Character.isLetter(sNIF.charAt(0)))) {
				// Letra al principio y al final: sustituyo la primera por un 9 y quito
				// el carácter de control
				sNifRedondo = "9" + sNIF.substring(1, 8);
			} else {
				// Each branch leaves 8 characters: letters at both ends become "9" plus characters
				// 1 to 7, a trailing letter alone is dropped, and otherwise the first character is
				// dropped.
				if ((Character.isLetter(sNIF.charAt(8))) && (!Character.isLetter(sNIF.charAt(0)))) {
					// Solo letra de control: la quito
					sNifRedondo = sNIF.substring(0, 8);
				} else {
					// Resto de casos: quito el primer carácter
					sNifRedondo = sNIF.substring(1, 9);
				}
			}
			sPrimeraParte += sNifRedondo;

			// [Número de Días] - Días transcurridos desde la fecha de inicio de campaña
			String fInicio = FECHA_INICIO_CAMPANYA;
			String fActual = "";
			Date fecha = new Date();
			DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT);
			fActual = formatter.format(fecha);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/mm/yyyy");
			fecha = dateFormat.parse(fActual);
			fActual = dateFormat.format(fecha);
			// Lo pongo en formato ddMMyyyy
			fActual = fActual.substring(0, 2) + fActual.substring(3, 5) + "20"
					+ fActual.substring(8, 10);

			// si la fecha de inicio es posterior a la actual, se invierte el orden
			if (comparaFechas(fInicio, fActual) == 1) {
				// totalDias returns -1 when its first date is later, so the earlier date is always
				// passed first.
				nDiasTotales = totalDias(fActual, FECHA_INICIO_CAMPANYA);
			} else {
				nDiasTotales = totalDias(FECHA_INICIO_CAMPANYA, fActual);
			}

			// A failed date check gives -1, which abs turns into 1 and then "01".
			String sDias = Long.toString((long) java.lang.Math.abs(nDiasTotales));

			// Me aseguro de que tenga 2 dígitos
			if (sDias.length() == 1) {
				sDias = "0" + sDias;
			}

			// Lo pongo con dos caracteres
			sDias = sDias.substring(0, 2);
			sPrimeraParte += sDias;

			// [SEGUNDOS]
			Calendar calendario = Calendar.getInstance();
			// Producto de (hora+1), (minutos+1) y (segundos+1) para reflejar el momento
			// de generación
			long hora=calendario.get(calendario.HOUR_OF_DAY)+1;
			long minutos=calendario.get(calendario.MINUTE)+1;
			int segundos=calendario.get(calendario.SECOND)+1;
			
			// The factors range over 1-24, 1-60 and 1-60, so the product is at most 86400 and fits
			// in 5 digits.
			nSegundos = hora*minutos*segundos;
  
			sSegundaParte = Long.toString(nSegundos);
			// Relleno con ceros a la izquierda hasta 5 dígitos
			int nDigitosII = 0;
			// Pads to 5 digits; a 3-digit product gives nDigitosII 2, so two zeros are added.
			nDigitosII = sSegundaParte.length() - 1;
			for (int i = nDigitosII; i < 4; i++) {
				sSegundaParte = "0" + sSegundaParte;
			}

			// Genero el número de referencia que será la primera y segunda parte
			sReferencia = sPrimeraParte + sSegundaParte;
			// Le añado el digito de control
			sReferencia += Integer.toString(modulo7(sReferencia));

			// The layout is "9998", 8 NIF characters, 2 day digits, 5 time digits and a control
			// digit, 20 characters in all.
			return sReferencia;
		} catch (Exception e) {
			AEATLogger.getLogger().fatal(e);
			return null;
		}
	}

	/*****
	 * Metodo que dado un String aplica el modulo 7 para sacar el digito
	 * de control, ignorando los puntos
	 * 
	 */

	private int modulo7(String cadena) {
		// The digits are reduced mod 7 in Horner form, so the running value never overflows; any
		// character other than a dot or a digit throws NumberFormatException.
		int nSuma = 0, nMultiplicador = 1;
		for (int i = 0; i < cadena.length(); i++) {
			if (!cadena.substring(i, i + 1).equals(".")) {
				nSuma = nMultiplicador * nSuma
						+ java.lang.Integer.parseInt(cadena.substring(i, i + 1));
				nSuma = nSuma % 7;
				nMultiplicador = 10;
			}
		}

		// Appending the result makes the whole number divisible by 7; "15" leaves remainder 1,
		// which gives 6, and 156 = 7 * 22.
		if (nSuma != 0) { return 7 - nSuma; }
		else { return 0; }
	}

	/***
	 * Convierte una fecha ddMMyyyy en un objeto Fecha; solo es válida si tiene 8 caracteres
	 */
	private Fecha fechaaInt(String fecha) {

		boolean valida = false;

		// Strings longer than 8 characters still parse their first 8 but are marked invalid;
		// shorter ones throw on the substrings before any Fecha is built.
		if (fecha.length() == 8) {
			valida = true;
		}

		int dia = java.lang.Integer.parseInt(fecha.substring(0, 2));
		int mes = java.lang.Integer.parseInt(fecha.substring(2, 4));
		int anyo = java.lang.Integer.parseInt(fecha.substring(4, 8));

		Fecha f = new Fecha(dia, mes, anyo, valida);
		return f;
	}

	/**
	 * Comprueba que la fecha ddMMyyyy sea una fecha correcta
	 */

	private boolean depuraFecha(String fecha) {
		int[] meses = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		Fecha f = fechaaInt(fecha);
		if (f.valida() == false) {
			return false;
		}
		// Cálculo de los días de febrero del año
		if ((f.anno() % 4 == 0) && (f.anno() % 100 != 0)) {
			meses[1] = 29;
		} else {
			meses[1] = 28;
		}

		if (f.anno() < 0) { return false; }

		if ((f.mes() < 1) || (f.mes() > 12)) { return false; }

		if ((f.dia() < 1) || (f.dia() > meses[f.mes() - 1])) { return false; }

		return true;
	}

	/***
	 * Compara dos fechas.
	 * 
	 * 
	 */
	private int comparaFechas(String fecha1, String fecha2) {
		// Comprobamos si tiene sentido la comparacion
		if (!depuraFecha(fecha1) || (!depuraFecha(fecha2))) { return (-2); }

		Fecha f1 = fechaaInt(fecha1);
		if (f1.valida() == false) { return (-2); }

		Fecha f2 = fechaaInt(fecha2);
		if (f2.valida() == false) { return (-2); }

		if (f1.anno() < f2.anno()) { return -1; }
		if (f1.anno() > f2.anno()) { return 1; }

		if (f1.mes() < f2.mes()) { return -1; }
		if (f1.mes() > f2.mes()) { return 1; }

		if (f1.dia() < f2.dia()) { return -1; }
		if (f1.dia() > f2.dia()) { return 1; }

		return 0;
	}

	/**
	 * Días entre la fecha inicial y la fecha final
	 * 
	 * @param fecha1 fecha inicial
	 * @param fecha2 fecha final
	 */
	private long totalDias(String fecha1, String fecha2) {

		// Returns -1 for an invalid date or when fecha1 is later than fecha2, and 0 for equal
		// dates.
		if (!depuraFecha(fecha1) || (!depuraFecha(fecha2))) { return (-1); }

		// Pasamos a una estructura más usable
		Fecha f1 = fechaaInt(fecha1);
		if (f1.valida() == false) { return (-1); }

		Fecha f2 = fechaaInt(fecha2);
		if (f2.valida() == false) { return (-1); }

		int res = comparaFechas(fecha1, fecha2);

		if ((res == -2) || (res == 1)) { return (-1); }

		if (res == 0) { return (0); }

		return (dameDias(f1, f2));
	}

	/***
	 * Devuelve el total de días entre dos fechas determinadas.
	 * 
	 */
	private long dameDias(Fecha f1, Fecha f2) {
		int[] meses = new int[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		long dias = 0;
		long days = 0;
		// Cálculo de los días de febrero en el año
		if (f1.anno() < f2.anno()) {
			if ((f1.anno() % 4 == 0) && (f1.anno() % 100 != 0)) {
				meses[1] = 29;
			} else {
				meses[1] = 28;
			}
			days = meses[f1.mes() - 1] - f1.dia();
			for (int i = f1.mes(); i < 12; i++) {
				days += meses[i];
			}
			for (int i = f1.anno() + 1; i < f2.anno(); i++) {
				if ((i % 4 == 0) && (i % 100 != 0)) {
					days += 366;
				} else {
					days += 365;
				}
			}

			if ((f2.anno() % 4 == 0) && (f2.anno() % 100 != 0)) {
				meses[1] = 29;
			} else {
				meses[1] = 28;
			}

			// Meses completos del año final anteriores al mes de la fecha final
			for (int i = 0; i < f2.mes() - 1; i++) {
				days += meses[i];
			}
			days += f2.dia();
		} else {
			if ((f1.anno() % 4 == 0) && (f1.anno() % 100 != 0)) {
				meses[1] = 29;
			} else {
				meses[1] = 28;
			}
			// Within one year, 15/04 to 10/06 gives 15 + 31 + 10 = 56.
			if (f1.mes() < f2.mes()) { // Si los meses no estan en secuencia
				dias = dias + (meses[f1.mes() - 1] - f1.dia());
				for (int i = f1.mes(); i < f2.mes() - 1; i++) {
					dias += meses[i];
				}
				days = dias + f2.dia();
			} else {
				days = f2.dia() - f1.dia();
			}
		}

		return days;
	}

	/**
	 * Plain holder for day, month, year and a validity flag set by the caller; no range checks are
	 * made here.
	 */
	class Fecha {

		private int mDia;

		public int dia() {
			return mDia;
		}

		private int mMes;

		public int mes() {
			return mMes;
		}

		private int mAnno;

		public int anno() {
			return mAnno;
		}

		private boolean mValida=false;

		public boolean valida() {
			return mValida;
		}

		public Fecha(int pDia, int pMes, int pAnno, boolean pValida) {
			mDia = pDia;
			mMes = pMes;
			mAnno = pAnno;
			mValida = pValida;
		}
	}
}
