package com.selbezo.ProcesadorReglas.ReglasEnCodigo;

import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

/**
 * Código de reglas de un modelo (ClaseCodigoReglas): las reglas se ejecutan por número.
 */
public interface IReglas {

	public void constructor(IMotorGestionFicheros motor);

	/**
	 * Ejecuta la regla indicada; devolver false deshace el cambio que la disparó.
	 */
	public boolean ejecutaRegla(int numeroRegla);

}
