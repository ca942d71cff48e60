package com.selbezo.formateador;

import java.util.Map;

/**
 * Contract for turning a screen value into the engine value. constructor(Map) receives properties
 * keyed by PropiedadesFormateadores.
 */
public interface IFormateadorHaciaMotor {
  
    /**
     * Each implementation reads its own keys. Several unbox LONGITUD as an Integer and fail if it
     * is missing.
     */
    public void constructor(Map<?, ?> mapaPropiedadesFormateador);

    /**
     * Método obligatorio de implementar en los formateadores.
     * Contendrá el formateo de la cadena correspondiente a ese formateador.
     * 
     * @param objetoAFormatear La cadena a formatear
     * @return El objeto con la cadena formateada ya dentro
     */
    public Object formatearHaciaMotor(String objetoAFormatear);


    /**
     * Se debe pasar el tamaño final de la cadena que se desea tener.
     * @param tamannioCadena La longitud de la cadena
     */
    public void setTamannioCadena(int tamannioCadena);


    /**
     * Target length used by the padding formatters.
     */
    public int getTamannioCadena();


    /**
     * Se debe pasar el tipo máscara que usaran estos formateadores para realizar el formateo de la visualización.
     * Sólo tendrá efecto si en el método <code>formatearHaciaMotor</code> se realizan formateos específicos.
     *
     * @param mascaraFechaEnControlVisualizacion La máscara de la fecha con el formateador (AAAA/MM/DD o DD/MM/AAAA). 
     * Este valor corresponde con una de las constantes de <code>TiposMascaraFechas</code>.
     * 
     * @see TiposMascaraFechas#MSK_DD_MM_AAAA
     */
    public void setMascaraFechaEnControlVisualizacion(int mascaraFechaEnControlVisualizacion);


    /**
     * One of the TiposMascaraFechas constants.
     */
    public int getMascaraFechaEnControlVisualizacion();


    /**
     * Se debe pasar el separador que usarán los formateadores para realizar el formateo de la visualización.
     * Sólo tendrá efecto si en el método <code>formatearHaciaMotor</code> se realizan formateos específicos.
     * @param separadorFechas Separador de fechas para formatear en la visualización
     */
    public void setSeparadorFechas(String separadorFechas);


    /**
     * Used by FormateadorFechas both to split and to join the date fields.
     */
    public String getSeparadorFechas();

}
