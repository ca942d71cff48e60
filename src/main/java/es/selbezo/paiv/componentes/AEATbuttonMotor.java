package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import javax.swing.JButton;

/**
 * <p>Título: AEATbuttonMotor</p>
 * <p>Descripción: Elemento de enlazado para los botones</p>
 */
public final class AEATbuttonMotor extends AEATComunesMotor
{
  //Variables globales
  // variable que almacena el JButton que se va a utilizar.
  private JButton mComponente    =  null;
  /**
   * Establece el valor de la propiedad estado.
   * 
   * @param e es el estado para la aplicación de las restricciones.
   */
public void estado(String e)
  {
  estado(mComponente,e);    
  }
  /**
   * Devuelve el valor de la propiedad estado.
   * 
   * @return el estado para la aplicación de las restricciones.
   */
public String estado() 
  {  
    return estado(mComponente);
  }
  /**
 * Devuelve Boolean.TRUE si el botón está seleccionado y Boolean.FALSE si no.
 *
 * @return java.lang.Object
 */
public Object valorAct()
  {
    // mComponente comes only from the constructor; a null button makes every method throw
    // NullPointerException.
    if (mComponente.isSelected())
      return Boolean.TRUE;
    return Boolean.FALSE;
  }
  /**
 * Crea un nuevo conector a partir del botón recibido
 * 
 * @param cb es el componente.
 */
public AEATbuttonMotor(JButton cb)
  {
    mComponente = cb;
  }
  

  /** 
   * Llenar el botón desde el motor. 
   * 
   * Si aparece algún problema se lanza una excepción de conexión
   * 
   * @return siempre false
   * 
   * @param mt es el motor
   * @throws AEATExcepcionCon
   */
public boolean aComponente(IMotor mt) throws AEATExcepcionCon
  {
    try
    {                        
      String s = mt.obtenerPartidaString(getCampo());
      int est = mt.obtenerEstadoPartida(getCampo());           
        // Motor states 255, 254 and 253 map to normal, read-only and hidden; any other code leaves
        // the state untouched.
        if(est==255)  estado("nm");
        else if (est==254)  estado("sl");
        else if (est==253) estado("nv");  
        
        // Only the exact text "true" selects; null or any other value clears the button.
        if (s!=null && s.equals("true")) mComponente.setSelected(true);
        else  mComponente.setSelected(false);
        
        // Always false, unlike AEATcheckMotor, so callers get no selection result from this
        // connector.
        return false;
    }catch (Exception exx){throw new AEATExcepcionCon(exx);}
}
  /** 
   * Pasa al motor el estado de selección del botón. 
   * 
   * Si aparece algún problema se lanza una excepción de conexión
   * 
   * @param mt es el motor
   * @throws AEATExcepcionCon
   */
public void aMotor(IMotor mt) throws AEATExcepcionCon
  {
    try
    {                
        // Writes the same literals "true" and "false" that aComponente reads back.
        if (mComponente.isSelected())mt.establecerPartida(getCampo(),"true");                
        else mt.establecerPartida(getCampo(),"false");                
    }catch (Exception exx){throw new AEATExcepcionCon(exx);}
  }
  /**
 * Devuelve el nombre del componente.
 *
 * @return java.lang.String
 */
public String nombre(){return mComponente.getName();} 
}
