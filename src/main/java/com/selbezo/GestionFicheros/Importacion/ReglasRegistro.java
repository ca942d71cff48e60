package com.selbezo.GestionFicheros.Importacion;

import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotor;

import java.util.List;
import java.util.Map;

/**
 * clase que se encarga de validar las reglas que aparecen en las partidas
 * en las tablas en el fichero de traducciones con tipo REGISTRO
 */
public final  class ReglasRegistro extends ComunChequear {    
    
    public ReglasRegistro(final IGestorFicheros aFicheros, IMotor aMotor) {
        
        super((GestorFicheros)aFicheros, aMotor);
        
    }    
    @Override
    public boolean validar(final Map<String, List<Long>> aRegistrosAValidar){
        int lTipoAnterior = -1;
        try {
            lTipoAnterior = getPrvMotor().getTipoReglaBusqueda();        
            // The search type is set to 3 only while the record rules run. The previous value is
            // restored on both the normal and the exception path.
            getPrvMotor().setTipoReglaBusqueda(3);                  
            boolean lRetorno = super.validar("Registro", aRegistrosAValidar);    
            getPrvMotor().setTipoReglaBusqueda(lTipoAnterior);
            return lRetorno;        
        } catch (Exception ex) {
            FuncionesUtiles.muestraError(ex);
            getPrvMotor().setTipoReglaBusqueda(lTipoAnterior);
            return false;
        }
    }
}
