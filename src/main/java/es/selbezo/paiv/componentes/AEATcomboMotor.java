package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * <p>Título: AEATcomboMotor</p>
 * <p>Descripción: Elemento de enlazado para los combo</p>
 */
public final class AEATcomboMotor extends AEATComunesMotor
{
  //Variables globales
  // variable que almacena el JComboBox que se va a utilizar.
  private JComboBox mComponente    =  null;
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
 * @return java.lang.String
 */
public String estado()
  {
    return estado(mComponente);
  }
  /**
 * Devuelve el texto del elemento seleccionado en el combo.
 *
 * @return java.lang.Object
 */
public Object valorAct()
  {
    // Throws NullPointerException when nothing is selected.
    return mComponente.getSelectedItem().toString();
  }
  /**
 * Crea un nuevo conector de combo a partir del componente recibido.
 *
 * @param cb es el componente.
 */
public AEATcomboMotor(JComboBox cb)
  {
    mComponente = cb;
  }


  /**
 * Escribe el valor de la partida del motor en el componente.
 *
 * Si aparece algún problema se lanza una excepción de conexión
 *
 * @param mt com.selbezo.motorreglas.Motor.IMotor es el motor
 * @throws AEATExcepcionCon
 * @return true si la partida tiene valor
 */
public boolean aComponente(IMotor mt) throws AEATExcepcionCon
  {
    ActionListener[] tem= null;
    ActionListener actionListener= null;
    try
    {
      // Al cambiar la selección del combo se produce un ActionPerformed.
      //salva los actionListeners del combo
      tem= mComponente.getActionListeners();

      // bloquear el acceso al actionPerformed
      for (int j= 0; j < tem.length; j++)
      {
        // Listeners are detached so setSelectedItem does not fire actionPerformed while loading.
        // The finally block re-adds them in the same order even when the motor throws.
        actionListener= tem[j];
        mComponente.removeActionListener(actionListener);
      }

      String temp= mt.obtenerPartidaString(getCampo());
      // A missing value becomes "", so the method then returns false.
      if (temp == null) temp= "";
      String s= temp;

      int est= mt.obtenerEstadoPartida(getCampo());
      if (est == 255) estado("nm"); else
      if (est == 254) estado("sl"); else
      if (est == 253) estado("nv");
      // Keys are matched only if the currently selected item is an ObjetoCombo; with no selection
      // the value goes in as a plain string. Every item is then cast, so mixed item types fail. No
      // matching key leaves the selection unchanged.
      if (mComponente.getSelectedItem() instanceof ObjetoCombo)
      {
        for (int i= 0; i < mComponente.getItemCount(); i++)
        {
          ObjetoCombo objCB= (ObjetoCombo)mComponente.getItemAt(i);
          if (objCB.getsClave().equals(s))
          {
            mComponente.setSelectedItem(objCB);
            break;
          }
        }
      } else
      {
        // For a non-editable combo, JComboBox ignores a value that is not in its list, so the
        // previous selection stays.
        mComponente.setSelectedItem(s);
      }

      // True means the motor holds a non-empty value, not that an item matched it.
      if (!s.equals(""))
        return true;
      else
        return false;

    } catch (Exception exx)
    {
      throw new AEATExcepcionCon(exx);
    }
    finally
    {
      // habilitar el actionPerformed
      for (int j= 0; j < tem.length; j++)
      {
        actionListener= tem[j];
        mComponente.addActionListener(actionListener);
      }
    }
  }


  /**
 * Escribir en el motor el valor del componente.
 *
 * @param mt com.selbezo.motorreglas.Motor.IMotor
 * @throws AEATExcepcionCon
 */
public void aMotor(IMotor mt) throws AEATExcepcionCon
  {
    try
    {
     // Writes the item's toString(), while aComponente matches ObjetoCombo items by getsClave(),
     // so a value only round-trips when the two agree. No selection throws, wrapped in
     // AEATExcepcionCon.
     String s = mComponente.getSelectedItem().toString();
      mt.establecerPartida(getCampo(), s);
       
   } catch (Exception exx)
   {
     throw new AEATExcepcionCon(exx);}
}
  /**
 * Devuelve el nombre del componente.
 *
 * @return java.lang.String
 */
public String nombre() {return mComponente.getName();}


}
