/*
 * Adds no behaviour of its own; the constructor only hands the engine to the parent class.
 */
package com.selbezo.GestionFicheros.GestorTraducciones.ODBC;

import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.motorreglas.Motor.IMotor;

public final class GestorTraduccionesODBC extends GestorTraducciones {
	public GestorTraduccionesODBC(IMotor motorParametro) {
		super(motorParametro);
	}
}
