package com.selbezo.motorreglas.Motor;

/**
 * Ejecuta por su nombre las funciones que usan las reglas (error, nif, fechas, cuentas...).
 */
public interface IValidador {

	public void constructor(IMotor motor);

	public Object ejecutarFuncion(String nombreFuncion, Object[] parametros);

}
