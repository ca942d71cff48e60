package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import javax.swing.JCheckBox;

/**
 * <p>Título: AEATcheckMotor</p>
 * <p>Descripción: Elemento de enlazado para las cajas de comprobación</p>
 */

public final class AEATcheckMotor extends AEATComunesMotor
{
  //Variables globales
  // variable que almacena el JCheckBox que se va a utilizar.
  private JCheckBox mComponente    =  null;
  /**
   * Establece el valor de la propiedad estado.
   * 
   * @param e es el estado para la aplicación de las restricciones
   */
public void estado(String e)
  {
    estado(mComponente,e);    
  }
  /**
   * Devuelve el valor de la propiedad estado.
   * 
   * @return el estado para la aplicación de las restricciones
   */
public String estado() 
  {  
    return estado(mComponente);
  }
  /**
 * Devuelve Boolean.TRUE si la caja está marcada y Boolean.FALSE si no.
 *
 * @return java.lang.Object
 */
public Object valorAct()
  {
    if (mComponente.isSelected())
      return Boolean.TRUE;
    return Boolean.FALSE;
  }
  /**
 * Crea un nuevo conector de caja de comprobacion
 *
 * @param cb es el componente a tratar
 */
public AEATcheckMotor(JCheckBox cb)
  {
    mComponente = cb;
  }


  /** 
   * Llenar la caja de comprobacion desde el motor. 
   * Si aparece algún problema se lanza una excepción de conexión
   * 
   * @return true si la caja queda marcada
   * @param mt es el motor
   * @throws AEATExcepcionCon
   */
public boolean aComponente(IMotor mt) throws AEATExcepcionCon
  {
    try
    {                            
      String s = mt.obtenerPartidaString(getCampo());
      int est = mt.obtenerEstadoPartida(getCampo());           
        // Motor states 255, 254 and 253 map to normal, read-only and hidden; other codes keep the
        // current state.
        if(est==255)  estado("nm");
        else if (est==254)  estado("sl");
        else if (est==253) estado("nv");  
        
        // Only the exact text "true" marks the box; null or anything else clears it. The result
        // reports the resulting selection.
        if (s!=null && s.equals("true")){mComponente.setSelected(true);return true;}
        else { mComponente.setSelected(false);return false;}        

    } catch (Exception exx)
    {
      // Any failure, including a null box or a motor error, is wrapped in AEATExcepcionCon.
      throw new AEATExcepcionCon(exx);
    }
  }
  
  /**
 * Envia al motor los datos de la caja de comprobación
 *
 * @param mt com.selbezo.motorreglas.Motor.IMotor es el motor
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
