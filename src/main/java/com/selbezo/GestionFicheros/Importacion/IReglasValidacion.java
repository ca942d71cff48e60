package com.selbezo.GestionFicheros.Importacion;

import com.selbezo.Configuracion.RegError;

import java.util.List;
import java.util.Map;

/**
 * Esta interface establece los metodos que deben implementar las clases que 
 * quieran compartir los metodos definidos para la validacion de reglas.
 */

public interface IReglasValidacion {
    
    public boolean borrarCamposDeTablaConPosibilidadDeAgregar();
    public boolean borrarCamposDeTablaConPosibilidadDeAgregar(final  String aTabla);
    public boolean establecerCamposDeTablaConPosibilidadDeAgregar(final  String aTabla, final List<String> aCampos);
    /**
     * The keys are record names and the values are record ids, the same shape that
     * ComunChequear.validar takes as its records to validate.
     */
    public Map<String, List<Long>> getRegistrosAgregados();
    public void establecerDiscriminanteParaReglasDeTotales();
    public void desestablecerDiscriminanteParaReglasDeTotales();
    
    
    /**
     * The overload takes the validation type as text.
     */
    public boolean reglasDeValidacion();
    public boolean reglasDeValidacion(final String aTipoDeValidacion);
    public List<RegError> getListaErrores();
    
    public List<RegError> getListaWarning();
    
    // Número de registros del tipo indicado
    public int getNumRegistros(final String aRegistro);
    
   
}
