package es.selbezo.paiv.componentes;

import java.awt.Component;

/**
 * Último campo con foco antes de pulsar un botón (la calculadora copia en él).
 */
public final class UltimoFoco {

	private UltimoFoco() {
	}

	/**
	 * @return el último componente con nombre que perdió el foco
	 */
	public static Component focoAntes() {
		return AEATmotorListener.obtenerComponente();
	}
}
