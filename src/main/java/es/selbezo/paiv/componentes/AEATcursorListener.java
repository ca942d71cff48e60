package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import java.awt.Container;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/** 
*
* CLASE AEATcursorListener
*
*<b>Nombre:</b> AEATcursorListener. <br>
*<b>Descripci&oacute;n:</b>  Clase encargada de a&ntilde;adir al text field un focus listener.<br>
*/
public final  class  AEATcursorListener {
	private AEATcursorListener() { 
	
	}
	
	/**
	 * One shared scroll pane and one shared focus listener serve every text field registered here,
	 * so each call to annadirListeners replaces the scroll pane seen by fields registered earlier.
	 */
	private static JScrollPane mScroll=null;
	private static AEATcursorFocoListener mfl = new AEATcursorFocoListener();
	
	/**
	 * Pone el motor al AEATcursorFocoListener 
	 * @param mt motor
	 */
	public static void ponerMotor(IMotor mt) {
		mfl.setmMotor(mt);
	}
	
	/**
	 * Pone el Document al AEATcursorFocoListener 
	 * @param doc documento
	 */
	public static void ponerDoc(Document doc) {
		mfl.setmDoc(doc);
	}
	
	/**
	 * Crea una nueva mArray de la clase AEATcursorFocoListener 
	 */
	public static void borrarArray() {
		AEATcursorFocoListener.setmArray(new ArrayList<>());
	}
	
	/**
	 * M&eacute;todo que a&ntilde;ade un FocusListener a todos los TextField de un container. 
	 * @param cnt Container al que pertenece 
	 * @param scrollPanel Scroll Panel(necesario para obtener la posici&oacute;n del text field) 
	 */
	
	public static void annadirListeners(Container cnt, JScrollPane scrollPanel) {
		try {
			mScroll=scrollPanel;
			mfl.setmScroll(mScroll);
			int cc=cnt.getComponentCount();
			for (int i=0; i<cc; i++) {
				try {
					// Components without a name are skipped. Only named, visible JTextFields are
					// recorded and get the listener.
					if (cnt.getComponent(i).getName()!=null) { //comprobar que tiene el nombre
				if (cnt.getComponent(i) instanceof JTextField) {
					JTextField jTexto=new JTextField();
					jTexto=(JTextField)cnt.getComponent(i);
					if (jTexto.isVisible())
					{
						// Adding the scroll offsets gives a position that does not depend on the
						// current scroll, e.g. screen y 300 with vertical scroll 120 gives 420.
						Point p=jTexto.getLocationOnScreen();
						
						// ajustamos el valor más scroll 
						p.x += mScroll.getHorizontalScrollBar().getValue();
						p.y += mScroll.getVerticalScrollBar().getValue();

						ElementoPanel control=new ElementoPanel (p, jTexto.getName());
				
						// The list is static and only grows here. Entries from earlier calls stay
						// until borrarArray replaces the list.
						AEATcursorFocoListener.getmArray().add(control);// a&ntilde;adimos el control
						cnt.getComponent(i).addFocusListener(mfl);
					}
				}
					}
			}
				catch (Exception exx) 
				{
					// A failure on one component is logged and the loop goes on with the next one.
					AEATLogger.getLogger().fatal(exx);
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException exx)
		{
			AEATLogger.getLogger().fatal(exx);
		}
	}
}
