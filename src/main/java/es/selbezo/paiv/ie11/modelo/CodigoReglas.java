package es.selbezo.paiv.ie11.modelo;

import com.selbezo.ProcesadorReglas.ReglasEnCodigo.IReglas;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reglas del modelo 390 (ejercicio 2011). Cada regla de Reglas.xml se ejecuta por su número;
 * devolver false deshace el cambio que la disparó.
 */
public final class CodigoReglas implements IReglas {

	private IMotorGestionFicheros motor = null;

	public void constructor(IMotorGestionFicheros motor) {
		this.motor = motor;
	}

	public boolean ejecutaRegla(int numeroRegla) {
		switch (numeroRegla) {
			case 1: return calculaCuota("BI4", "CUOTA4", "0.04");
			case 2: return calculaCuota("BI8", "CUOTA8", "0.08");
			case 3: return calculaCuota("BI18", "CUOTA18", "0.18");
			case 4: return nifValido();
			case 5: return porcentajeProrrata();
			case 6: return porcentajesAdministraciones();
			case 7: return motor.establecerPartida("RESLIQUIDACION", motor.obtenerPartidaString("TOTINGRESOSIVA"));
			default: return true;
		}
	}

	/** Cuota = base imponible por el tipo, redondeada a céntimos. */
	private boolean calculaCuota(String base, String cuota, String tipo) {
		BigDecimal valor = numero(base).multiply(new BigDecimal(tipo)).setScale(2, RoundingMode.HALF_UP);
		return motor.establecerPartida(cuota, valor.toPlainString());
	}

	/** El NIF del declarante, si se ha consignado, debe ser válido. */
	private boolean nifValido() {
		if (Boolean.TRUE.equals(ejecuta("nifvalido", motor.obtenerPartidaString("NIF"))))
			return true;
		ejecuta("error", "ENIF");
		return false;
	}

	/** El porcentaje de una prorrata está entre 0 y 100. */
	private boolean porcentajeProrrata() {
		int porcentaje = numero("PORC").intValue();
		if (porcentaje >= 0 && porcentaje <= 100)
			return true;
		ejecuta("error", "PROPORC");
		return false;
	}

	/** Aviso: los porcentajes de tributación a cada Administración suman 100 (o no se consignan). */
	private boolean porcentajesAdministraciones() {
		BigDecimal suma = numero("COMUN").add(numero("ALAVA")).add(numero("VIZCAYA"))
				.add(numero("GUIPUZCOA")).add(numero("NAVARRA"));
		if (suma.signum() != 0 && suma.compareTo(new BigDecimal(100)) != 0)
			ejecuta("error", "EMALPOR");
		return true;
	}

	private BigDecimal numero(String partida) {
		String valor = motor.obtenerPartidaString(partida);
		return valor.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(valor.trim());
	}

	private Object ejecuta(String funcion, String parametro) {
		return motor.getInterfazParaEjecutarFunciones().ejecutarFuncion(funcion, new Object[] { parametro });
	}
}
