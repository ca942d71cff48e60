/*
 * Provides a borderless, centered text field for table cells that shows Si, No or empty text.
 */
package es.selbezo.paiv.componentes;

import javax.swing.JTextField;

public final class AEATSinoTabla extends JTextField {
    
    static final long serialVersionUID=0;
  
  public AEATSinoTabla(String t){
      super();
      setText(t);
      setBorder(null);
      setHorizontalAlignment(JTextField.CENTER);
  }
   /**
    * 1 or SI becomes Si and -1 or NO becomes No, ignoring case; anything else clears the text.
    */
   public void setText(String str){
       if (str.equalsIgnoreCase("1") || str.equalsIgnoreCase("SI")){
           super.setText("Si");
       } else if (str.equalsIgnoreCase("-1")|| str.equalsIgnoreCase("NO")){
           super.setText("No");
       }
       else{
           super.setText("");
       }
   }

}
