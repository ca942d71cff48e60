package com.selbezo.motorreglas.Motor;

/**
 * Interfaz de usuario asociada al motor.
 */
public interface IInterfazUsuario {

}
