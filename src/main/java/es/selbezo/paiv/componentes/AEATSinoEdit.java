/*
 * Provides a yes/no text field that shows SI, NO or empty text and reports 1, -1 or 0 to the rule
 * engine under its name. Typed or pasted text goes through replaceSelection, which maps it and
 * restores the previous text when the engine rejects the change. Delete and Backspace clear the
 * field and report 0. setText maps values without notifying the engine.
 */
package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public final class AEATSinoEdit extends JTextField {
    
    static final long serialVersionUID=0;
  public AEATSinoEdit(){
      super();
      setColumns(2);
      this.addKeyListener(new KeyAdapter(){
        public void keyPressed(KeyEvent e){
          if (e.getKeyCode()==KeyEvent.VK_DELETE||e.getKeyCode()==KeyEvent.VK_BACK_SPACE){
          setText("");
          FrameApp.getInstanciaApp().getMotorReglas().partidaModificada(getName(), 0);
          }
        }
      });
  }
   /**
    * Input is matched as a whole, ignoring case: typing s gives SI and reports 1, while pasting SI
    * matches nothing and is ignored.
    */
   public void replaceSelection(String str){
	   String texto = super.getText();
       if (str==null||str.equals("0")||str.equals("")){
       super.setText("");
       if (!FrameApp.getInstanciaApp().getMotorReglas().partidaModificada(this.getName(),0)){
           super.setText(texto);           
       }
       }
       else if (str.equalsIgnoreCase("1") || str.equalsIgnoreCase("S")){
        super.setText("SI");
        if (!FrameApp.getInstanciaApp().getMotorReglas().partidaModificada(this.getName(),1)){
               super.setText(texto);           
        }
	} else if (str.equalsIgnoreCase("-1")|| str.equalsIgnoreCase("N")){
		super.setText("NO");
		if (!FrameApp.getInstanciaApp().getMotorReglas().partidaModificada(this.getName(),-1)){
            super.setText(texto);           
     }
	}

   }
   /**
    * Values it does not recognize leave the text unchanged, and null throws NullPointerException.
    */
   public void setText(String str){
       if (str.equalsIgnoreCase("1") || str.equalsIgnoreCase("S")){
           str = "SI";
           super.setText(str);
       } else if (str.equalsIgnoreCase("-1")|| str.equalsIgnoreCase("N")){
           str = "NO";
           super.setText(str);
       } else if (str.equalsIgnoreCase("0")|| str.equalsIgnoreCase("")){
           super.setText("");
       }
   }
}
