/*
 * Abstract base for components bound to a rules-engine table and field. It stores the two names,
 * provides no-op defaults for engine transfer and for setting the state by code, and leaves the
 * current value, the name and the state reading to subclasses. Subclasses use the protected
 * estado(Component, String) helper to apply one of three state codes to a Swing component, and
 * estado(Component) to read the code back.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextField;

public abstract class AEATComunesMotor implements AEATConectoresMotor{

    private String tabla;
    private String campo;

    public boolean aComponente(IMotor mt) throws AEATExcepcionCon{
      return false;
    };
    public void aMotor(IMotor mt) throws AEATExcepcionCon{
      return;
    }
    public final String cogerCampo() {
        return getCampo();
    }
    public final String cogerTabla() {
        return tabla;
    }
    public abstract String estado();
    public void estado(String estado) {
      return;
    }
    public abstract String nombre();
    public final void ponerCampo(String xp) {
        setCampo(xp);
    }

    public final void ponerTabla(String xp) {
        tabla = xp;
    }
     /**
      * NO_VISIBLE hides the component, SOLO_LECTURA shows and disables it and then applies
      * type-specific steps, and NORMAL shows, enables and makes it focusable and restores buttons;
      * any other code changes nothing.
      */
     protected final void estado(Component comp,String estado){
        if(estado.equals(AEATConectoresMotor.NO_VISIBLE))
            comp.setVisible(AEATConectoresMotor.PANELVACIO);
        else if(estado.equals(AEATConectoresMotor.SOLO_LECTURA)){
            comp.setVisible(AEATConectoresMotor.PANELCONCONTENIDO);
            comp.setEnabled(AEATConectoresMotor.PANELVACIO);
            // This check matches a component whose class is JTextField itself, not its subclasses.
            if(comp.getClass().isAssignableFrom(JTextField.class))
                ((JTextField)comp).setEditable(AEATConectoresMotor.PANELVACIO);
            else if(comp.getClass().isAssignableFrom(AEATControlCuenta.Total.class))
              comp.setEnabled(AEATConectoresMotor.PANELVACIO);
            else if(comp instanceof JButton){
              // The original colour and icon are saved only on the first read-only call, so
              // repeated calls don't overwrite them with the gray look.
              if(((JButton)comp).getClientProperty("estadoNormalGuardado")==null){
                  ((JButton)comp).putClientProperty("estadoNormalGuardado", Boolean.TRUE);
                  ((JButton)comp).putClientProperty("colorNormal", comp.getForeground());
                  ((JButton)comp).putClientProperty("iconoNormal", ((JButton)comp).getIcon());
              }
              ((JButton)comp).setForeground(Color.gray);
              if(comp instanceof JButtonPartida){
                  // The disabled image path is resolved as a classpath resource relative to the
                  // runtime class.
                  String img=((JButtonPartida)comp).getImgDisabled();
                  ((JButtonPartida)comp).setIcon(new ImageIcon(getClass().getResource(img)));
              }
            }
            else if(comp.getClass().isAssignableFrom(AEATSinoEdit.class))
                ((AEATSinoEdit)comp).setEditable(AEATConectoresMotor.PANELVACIO);
        }
        else if (estado.equals(AEATConectoresMotor.NORMAL)){
            comp.setVisible(AEATConectoresMotor.PANELCONCONTENIDO);
            comp.setEnabled(AEATConectoresMotor.PANELCONCONTENIDO);
            comp.setFocusable(AEATConectoresMotor.PANELCONCONTENIDO);
            if(comp.getClass().isAssignableFrom(JTextField.class))
                ((JTextField)comp).setEditable(AEATConectoresMotor.PANELCONCONTENIDO);
            else if(comp.getClass().isAssignableFrom(AEATSinoEdit.class))
                ((AEATSinoEdit)comp).setEditable(AEATConectoresMotor.PANELCONCONTENIDO);
            // A button is restored only if its look was saved earlier; clearing the marker lets
            // the next read-only call save it again.
            if(comp instanceof JButton && ((JButton)comp).getClientProperty("estadoNormalGuardado")!=null){
                JButton boton=(JButton)comp;
                boton.setForeground((Color)boton.getClientProperty("colorNormal"));
                // Only a JButtonPartida had its icon replaced, so only its icon is put back.
                if(comp instanceof JButtonPartida)
                    boton.setIcon((Icon)boton.getClientProperty("iconoNormal"));
                boton.putClientProperty("estadoNormalGuardado", null);
            }
        }
    }
    /**
     * Reads the code back: invisible gives NO_VISIBLE, visible and enabled gives NORMAL, visible
     * and disabled gives SOLO_LECTURA; the editable flag is not consulted.
     */
    public final String estado(Component comp){
        if(comp.isVisible()== AEATConectoresMotor.PANELVACIO)
            return AEATConectoresMotor.NO_VISIBLE;
        else{
            if (comp.isEnabled()==AEATConectoresMotor.PANELCONCONTENIDO)
                return AEATConectoresMotor.NORMAL;
            else
                return AEATConectoresMotor.SOLO_LECTURA;
        }
    }

    public abstract Object valorAct();
    
    /**
     * Also reached through ponerCampo and cogerCampo.
     */
    public final void setCampo(String campo) {
        this.campo = campo;
    }

    public final String getCampo() {
        return campo;
    }
}
