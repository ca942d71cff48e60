package com.selbezo.OrigenDatos;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.motorreglas.Motor.IMotor;

/**
* Gestiona el modo en el que el origen
* de datos leera/escribira hacia/deste
* la auntica estructura de datos.
*/

public interface IPersistencia
{
	
    
    /**
     * Facilita la informacion en memoria
     * en la estructura indicada. Esta estructura
     * pudiera ser XML, acceso a BBDD o Memoria.
     * 
     * @param memoria	El origen en memoria
     * @param Configuracion Informacion necesaria para gestionar datos en BBDD
     * @param estructura	Estructura de almacenado
     * 
     * @return	Si se pueden volcar en memoria
     */
	public boolean establece(OrigenDatosMem memoria, IGestorConfiguracion Configuracion, Object estructura);
    
    /**
     * This is the reverse of establece: it builds the external form from the engine's data. The
     * return type is Object so each implementation chooses its own form.
     */
    public Object obtener(IMotor motorjs);

};
