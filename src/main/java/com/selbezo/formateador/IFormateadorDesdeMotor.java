package com.selbezo.formateador;

public interface IFormateadorDesdeMotor {

    /**
     * Formatea el valor del motor para mostrarlo.
     */
    public Object formatearDesdeMotor(String valor);

    /**
     * Formatea el valor del motor para editarlo cuando el control gana el foco.
     */
    public String formatearDesdeMotorDatoGanarFoco(String valor);

}
