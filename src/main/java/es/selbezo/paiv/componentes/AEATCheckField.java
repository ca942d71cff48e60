/*
 * Provides a check box used as a form field whose label is swapped on focus: seven spaces show
 * when idle, "<<<" while focused if blank, and any HTML wrapper is removed when it gains focus. A
 * "desarrollo" system property equal to "si" switches all instances to an icon that paints the
 * component name. getValor and getEstado expose the state as strings, and accesibilidad sets
 * tooltip and accessible texts together.
 */
package es.selbezo.paiv.componentes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 Casilla de verificación

 */
public final class AEATCheckField extends JCheckBox {

    /**
     * Static and only ever set to true, so once one instance sees the property, every later
     * setIcon call on any instance uses the name-painting icon.
     */
    private static boolean bdesarrollo = false;

    private static final long serialVersionUID = 1L;

    private boolean puedeSerReadOnly;

    private final FocusListener fl;

    public AEATCheckField() {
       // Read on every construction; any other value or an absent property leaves the flag as it
       // was.
       String desarrollo = System.getProperty("desarrollo");
       if (desarrollo != null && desarrollo.equalsIgnoreCase("si")) {
           bdesarrollo = true;
       }
       fl = new FocusAdapter() {
           public void focusGained(FocusEvent e) {
               AEATmotorListener.setComponentePierdeFoco(AEATCheckField.this);
               // Writes a global UIManager default, so it affects check boxes created afterwards
               // anywhere in the application, not only this one.
               UIManager.put("CheckBox.background", UIManager.getLookAndFeel().getDefaults().get("CheckBox.background"));
               String text = getText();
                           // For example "<html>Sí</html>" becomes "Sí"; the stripped text is
                           // written back, so the wrapper is gone from then on.
                           if(text.startsWith("<html>"))
                           {
                               text = text.substring("<html>".length());
                           }
                           if(text.endsWith("</html>"))
                           {
                               text = text.substring(0, text.length() - "</html>".length());
                           }
                           setText(text);
                           // The default label of seven spaces trims to empty and is shown as
                           // "<<<" while the box has focus.
                           if((getText() == null) || (getText().trim().equals("")))
                               setText("<<<");
           }

           // Restores only the "<<<" marker to seven spaces; any real label is left as it is.
           public void focusLost(FocusEvent e) {
               if(getText() != null && getText().equals("<<<"))
               {
                   setText("       ");
               }
           }
        };
       addFocusListener(fl);
       setOpaque(false);
       // Set after the focus listener is attached; calling setIcon(null) lets the override swap in
       // the painted icon when the flag is set.
       setText("       ");
       setIcon(null);
    }

    /**
     * Outside development mode the icon passed in is used unchanged, including null.
     */
    public void setIcon(Icon icon) {
         Icon defaultIcon = icon;

         if (bdesarrollo) {
            defaultIcon =  new Icon() {

                public int getIconHeight() {
                    return 5;
                }

                public int getIconWidth() {
                    return 5;
                }

                // Draws the name at x=5, y=10, blue when checked and gray when not; a component
                // with no name paints nothing.
                public void paintIcon(Component c, Graphics g, int x, int y) {
                    final String nombre = c.getName();
                    if (nombre != null) {
                        final JCheckBox c2 = (JCheckBox) c;
                        if (c2.isSelected()) {
                            g.setColor(Color.blue);
                            g.drawChars(nombre.toCharArray(), 0, nombre.length(), 5, 10);
                        }
                        else {
                            g.setColor(Color.gray);
                            g.drawChars(nombre.toCharArray(), 0, nombre.length(), 5, 10);
                        }
                    }
                 }
             };
         }
         super.setIcon(defaultIcon);
    }

    /**
     * Despite the name, this returns the flag stored by setPuedeSerReadOnly(boolean) and changes
     * nothing.
     */
    public boolean setPuedeSerReadOnly() {
        return this.puedeSerReadOnly;
    }


    public void setPuedeSerReadOnly(final boolean valor) {
        this.puedeSerReadOnly = valor;
    }

    /**
     * Returns the selection as the string "true" or "false".
     */
    public Object getValor() {
        return isSelected() + "";
    }

    /**
     * Returns the constant "255" whatever the box state.
     */
    public Object getEstado() {
        return "255";
    }


    /**
     * Uses one string for tooltip, accessible name and accessible description.
     */
    public void accesibilidad(final String name) {
            this.setToolTipText(name);
            this.getAccessibleContext().setAccessibleName(name);
            this.getAccessibleContext().setAccessibleDescription(name);
    }
}
