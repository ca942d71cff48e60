package com.selbezo.motorreglas.Motor;

/**
 * Receives engine messages at four levels. Each method gets only the text, so the level is carried
 * by which method is called.
 */
public interface IEventosMensajes
{
	/**
	 * 
	 * eventoError Envía mensaje de Error a las posibles clases que lo necesiten.
	 * 
	 * @param mensaje Mensaje de error.
	 */
	public void eventoError(String mensaje);
   /**
    * 
    * eventoAviso Envía mensaje de Aviso a las posibles clases que lo necesiten.
    * 
    * @param mensaje Mensaje de aviso.
    */
   public void eventoAviso(String mensaje);
   /**
    * 
    * eventoInformacion Envía mensaje de Información a las posibles clases que lo necesiten.
    * 
    * @param mensaje Mensaje de información.
    */
   public void eventoInformacion(String mensaje);
   /**
    * 
    * eventoInformacionDebug Envía mensaje de Información-Debug a las posibles clases que lo necesiten.
    * 
    * @param mensaje Mensaje de información de depuración.
    */
   public void eventoInformacionDebug(String mensaje);
}
