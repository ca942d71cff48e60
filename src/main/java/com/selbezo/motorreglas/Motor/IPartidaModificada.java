package com.selbezo.motorreglas.Motor;

/**
 * 
 * Implementando esta interfaz, se asocia la clase/objeto a los eventos lanzados 
 * cada vez que se modifique el valor de
 * una partida. IMotor.addPartidaModificadaListener().
 * 
 */
public interface	IPartidaModificada
{
    /**
     * 
     * Se ejecutará cada vez que cambie el valor de una partida. El objeto especificado
     * está asociado a los cambios del valor de la partida.
     * 
     * @param	nombreTabla Nombre de la tabla.
     * @param	posicion Indicador de la posición dentro de la tabla.
     * @param	idActivo Identificador activo.
     * @param	nombreParida Nombre de la partida.
     * @param	inicializacion Indicador de inicialización.
     * 
     */
    public void refrescaPartida(
                                String nombreTabla,
                                long posicion,
                                long idActivo,
                                String nombreParida,
                                int inicializacion
                                );
    /**
     * 
     * Se ejecutará cada vez que se añada un registro a una tabla.
     * 
     * @param	nombreTabla Nombre de la tabla.
     * @param	posicion Indicador de la posición dentro de la tabla.
     * @param	idActivo Identificador activo.
     * 
     */
	public void registroAniadido(String nombreTabla, long posicion, long idActivo);
	/**
	 * Receives the same table, position and id arguments as registroAniadido.
	 */
	public void registroEliminado(String nombreTabla, long posicion, long idActivo);
	/**
	 * No-argument overload. It has no default body, so every implementer must provide it alongside
	 * the five-argument form.
	 */
	public void refrescaPartida();

	
}
