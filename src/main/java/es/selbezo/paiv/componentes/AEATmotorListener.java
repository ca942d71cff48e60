package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegError;
import com.selbezo.motorreglas.Motor.IMotor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import org.w3c.dom.Document;

/**
 * The listener classes are inner and non-static, so each instance needs an enclosing
 * AEATmotorListener; the NIF padding used by the focus listener runs on that enclosing instance.
 */
public class AEATmotorListener
	{
    /**
     * Queda asignado aquí el último componente que pierde el foco
     */
    private static Component componentePierdeFoco;
    /**
     * One shared instance per listener type serves every registered component, so mMotor and mDoc
     * are shared by all of them.
     */
    private static AEATmotorFocoListener mfl; 
    private static AEATmotorKeyListener mkl; 
    private static AEATmotorMouseListener mml;
    private static AEATmotorComboListener mcl;
    private static AEATmotorItemListener mil;

    /**
     * <b>Description: Clase que implementa ItemListener.</b><p>
     * Método <b>itemStateChanged</b>: Se ejecuta en función del estado que ha cambiado
     * (ChecBox o radioButton) y obtiene el componente y actualiza las respectivas
     * partidas en motor y finalmente actualiza todos los componentes. <br/>
     */
	public class AEATmotorItemListener
    	implements 
    		ItemListener
    	{
        private IMotor mMotor;
		@Override
		public final void itemStateChanged ( ItemEvent e )
			{
			String nombre = ((Component)e.getSource()).getName();
			AbstractButton control = (AbstractButton)e.getSource();
			boolean b=false;
			// Fires on both selection and deselection, so a radio button losing its selection
			// stores FALSE. Unnamed buttons are ignored.
			if (nombre != null)
				{
				if (control.isSelected())
					{
					b=mMotor.partidaModificada(nombre, Boolean.TRUE);
					}
				else
					{
					b=mMotor.partidaModificada( nombre,  Boolean.FALSE );
					}
				if (b)
					{
					actualizar(e);
					}
				}
			}
		/**
	    * <b>Description: Actualiza los componentes</b><p>
	    * <br/>
	    */
		public final void actualizar(ItemEvent e)
			{
			// Walks from the parent to the top of the hierarchy and calls cargar on every
			// AEATcontenedores found, innermost first. The same walk is repeated in each listener.
			Container c = ((Component)e.getSource()).getParent();
			while (c!=null)
				{
				if (AEATcontenedores.class.isAssignableFrom(c.getClass()))
					{
					((AEATcontenedores)c).cargar();
					}
				c=c.getParent();
				}
			}
    	};
	/**
	 * <b>Description: Clase que implementa MouseListener.</b><p>
	 *  <b>Método mouseClicked</b>: Obtiene el componente, y actualiza su partida en el motor y 
     * los demás componentes. <br/>
	 */
	public class AEATmotorMouseListener
		implements
			MouseListener 
		{
		private IMotor mMotor;
		@Override
		public void mousePressed ( MouseEvent e )
			{
			}
		@Override
		public void mouseReleased ( MouseEvent e )
			{
			}
		@Override
		public void mouseEntered ( MouseEvent e )
			{
			}
		@Override
		public void mouseExited ( MouseEvent e )
			{
			}
		@Override
		public final void mouseClicked ( MouseEvent e )
			{			
			try
				{
				// These class tests match a source only when its class is exactly one of those
				// listed or a supertype of it, never a further subclass, so each accepted subclass
				// has to be listed by name.
				if (e.getSource().getClass().isAssignableFrom(JTextField.class) ||// event invocado por un texto
					e.getSource().getClass().isAssignableFrom(StringTextField.class))// event invocado por un texto
					{
					// Si es boton izdo
					if (e.getButton() == MouseEvent.BUTTON1)
						{
						String nombre = ((Component)e.getSource()).getName();
						String valor = ((JTextField)e.getSource()).getText();					
						JTextField jText = ((JTextField)e.getSource());
						boolean b = false;
						// Boolean documents are toggled on a left click: empty becomes "X" and is
						// stored as TRUE, anything else becomes empty and is stored as FALSE.
						// Read-only fields are left alone.
						if (AEATmotorCtrlDocument.getdBoolean().getClass(
										).isAssignableFrom(jText.
										getDocument().getClass(
												))&&(jText.isEditable()))
							{
							if (valor.equalsIgnoreCase(""))
								{
								valor = "X";
								}
							else
								{
								valor="";
								}
							((JTextField)e.getSource()).setText(valor);
							if (valor.equalsIgnoreCase("X"))
								{
								b=mMotor.partidaModificada(nombre, Boolean.TRUE );
								}
							else
								{
								b=mMotor.partidaModificada(
								nombre, Boolean.FALSE);
								}
							if (b)
								{
								actualizar(e);
								}
							}
						}
					}
				else if (e.getSource().getClass().isAssignableFrom(
						JCheckBox.class)||// event invocado por un checkbox
						e.getSource().getClass().isAssignableFrom(
								AEATCheckField.class)// event invocado por un checkbox
						)
					{
					String nombre = ((Component)e.getSource()).getName();
					JCheckBox check = (JCheckBox)e.getSource();
					String valor;
					boolean b = false;
					if (check.isSelected())
						{
						valor = "true";
						}
					else
						{
						valor = "false";
						}
					b=mMotor.partidaModificada(nombre, valor);
					if (b)
						{
						actualizar(e);
						}
					}
				else if (e.getSource() instanceof JButtonPartida)
					{
					String nombre = ((Component)e.getSource()).getName();
					String valor = "true";
					boolean b=false;	
					b=mMotor.partidaModificada(nombre, valor);
					if (b)
						{
						actualizar(e);
						}
					}
				}
			catch (Exception exx)
				{
				AEATLogger.getLogger().fatal(exx);
				}
			}
		/**
	    * <b>Description: Actualiza los componentes</b><p>
	    * @param e
	    * <br/>
	    */
		public final void actualizar(MouseEvent e)
			{
			Container c = ((Component)e.getSource()).getParent();
			while (c!=null)
				{
				if (AEATcontenedores.class.
						isAssignableFrom(c.getClass()))
					{
					((AEATcontenedores)c).cargar();
					}
				c=c.getParent();
				}
			}
		};
	/**
	 * <b>Description: Clase que implementa ActionListener.</b><p>
	 * <b> Método actionPerformed</b> : Recoge el componemte que lanza el evento
	 * y actualiza su partidas en el motor y a todas los componentes<br/>
	 */
	public class AEATmotorComboListener
		implements 
			ActionListener 
		{
		private IMotor miMotor;
		@Override
		public final void actionPerformed ( ActionEvent e )
			{
			Object obj=e.getSource();
			if (obj.getClass().isAssignableFrom(JComboBox.class))
				{
				String nombre = ((Component)e.getSource()).getName();
				JComboBox combo = (JComboBox)e.getSource();
				// A null selection is ignored and nothing is stored.
				if (combo.getSelectedItem()==null)
					{
					return;
					}
				String valor;
				// en este caso no es un texto es un objeto ObjetoCombo
				if (combo.getSelectedItem() instanceof ObjetoCombo )
					{
					//En valor guarda el stringClave, es decir el dato
					ObjetoCombo objCB =(ObjetoCombo) combo.getSelectedItem();
					valor = objCB.getsClave();
					}
				else if (combo.getSelectedItem() instanceof ArrayList<?>)
					{
					// Si es un arrayList
					List<String> al = (List<String>)combo.getSelectedItem();
					// For list items the stored value is the first element.
					valor = al.get(0);
					}
				else
					{
					valor = combo.getSelectedItem().toString();
					}
				boolean b=false;
				// Solo actualiza si el valor es diferente
				String ant = miMotor.obtenerPartidaString(
						nombre);
				
				// Only a changed value reaches the motor, so selecting the same item again causes
				// no store and no reload.
				if (!ant.equals(valor))
					{
					b=miMotor.partidaModificada(nombre, valor);
					if (b)
						{									
						actualizar(e);
						}
					}
				}
			}
		/**
	    * <b>Description: Actualiza los componentes</b><p>
	    * <br/>
	    */
		public final void actualizar(ActionEvent e)
			{
			Container c = ((Component)e.getSource()).getParent();
			while (c!=null)
				{
				if (AEATcontenedores.class.
						isAssignableFrom(c.getClass()))
					{
					((AEATcontenedores)c).cargar();
					}
				c=c.getParent();
				}
			}
		};
	/**
	 * <b>Description: Clase que implementa KeyListener.</b><p>
	 *  <b>Método keyPressed</b>: Recoge el componente, y modifica su partida en el motor
     * tras cada pulsación de tecla.<br/>
	 */
	public class AEATmotorKeyListener
		implements 
			KeyListener
		{
		private IMotor mMotor;
		@Override
		public void keyPressed ( KeyEvent e )
			{
			Object obj=e.getSource();
			JTextField jText = new JTextField();
			if (obj.getClass().isAssignableFrom(JTextField.class) ||
				obj.getClass().isAssignableFrom(StringTextField.class)									
			   )
				{
				jText = ((JTextField) e.getSource());
				if (AEATmotorCtrlDocument.getdBoolean().getClass(
						).isAssignableFrom(jText.
								getDocument().getClass(
										))&&(jText.isEditable()))
					{
					// Typing X or x stores TRUE, and Backspace or Delete store FALSE; other keys
					// store nothing here.
					char valor = e.getKeyChar();
					boolean b = false;
					String nombre = jText.getName();
					// Acepta la X en minúsculas y mayúsculas
					if (Character.toUpperCase( valor ) == 'X')
						{
						b=mMotor.partidaModificada(nombre, Boolean.TRUE );
						}
					else if (e.getKeyCode()==KeyEvent.VK_BACK_SPACE ||
							 e.getKeyCode()==KeyEvent.VK_DELETE)
						{
						b=mMotor.partidaModificada(nombre, Boolean.FALSE);
						}
					if (b)
						{
						actualizar(e);
						}
					}
				}
			// Key listeners run before the field's own key bindings, so on a window field not
			// marked #T the first character is inserted again at the front before the deletion
			// takes effect. A #T field opens its dialog modally instead.
			if ((e.getKeyCode()==KeyEvent.VK_BACK_SPACE ||
					e.getKeyCode()==KeyEvent.VK_DELETE)&&
					(obj.getClass().isAssignableFrom(JTextField.class) ||
							obj.getClass().isAssignableFrom(StringTextField.class)
							))
				{
				jText = ((JTextField) e.getSource());
				//Si es un campo numerico double con decimales
				if (AEATmotorCtrlDocument.getdDbl().getClass(
						).isAssignableFrom(jText.
								getDocument().getClass(
										)))
					{
					// The marker is compared with equals, so it must not be null; focusGained
					// replaces a missing marker with "".
					String sLanzaVentana = ((AEATmotorCtrlDocument.AEATDobleDocument)jText.getDocument()).getLanzaVentana();
					if (!sLanzaVentana.equals(""))
						{
						try
							{
							if (!sLanzaVentana.endsWith("#T"))
								{
								if (jText.getText().length()>0)
									{
									jText.getDocument().insertString(0, jText.getText().substring(0, 1), ((AEATmotorCtrlDocument.AEATDobleDocument)jText.getDocument()).getAttribute());
									}
								}
							else
								{
				    			JDialog jd = ((AEATmotorCtrlDocument.AEATDobleDocument)jText.getDocument()).dameVentana();
				    			if (jd!=null)
				    				{
									jd.setModal(true);
									jd.setVisible(true);
				    				}
								}
							}
						catch (BadLocationException e1)
							{
							// Se ignora
							}
						}
					}
				}
			// Enter moves focus on, which fires focusLost on this field.
			if (e.getKeyCode()==KeyEvent.VK_ENTER)
				{
				
				((Component)e.getSource()).transferFocus();
				}
			}
		/**
	    * <b>Description: Actualiza los componentes</b><p>
	    * @param e
	    * <br/>
	    */
		public final void actualizar(KeyEvent e)
			{
			Container c = ((Component)e.getSource()).getParent();
			while (c!=null)
				{
				if (AEATcontenedores.class.
						isAssignableFrom(c.getClass()))
					{
					((AEATcontenedores)c).cargar();
					}
				c=c.getParent();
				}
			}
		@Override
		public void keyReleased ( KeyEvent e )
			{
			// By the time Space is released the box has already toggled; focus then moves to the
			// next component.
			if (e.getKeyCode()==KeyEvent.VK_SPACE)
				{
				if (e.getSource().getClass().isAssignableFrom(JCheckBox.class))
					{
					JCheckBox check = (JCheckBox)e.getSource();
					// Pasa al siguiente
					check.transferFocus();
					check.requestFocusInWindow();
					}
				else if (e.getSource().getClass().isAssignableFrom(JRadioButton.class))// event invocado por un radio
					{
					JRadioButton radio = (JRadioButton)e.getSource();
					// Pasa al siguiente
					radio.transferFocus();
					radio.requestFocusInWindow();
					}
				}
			}
		@Override
		public void keyTyped ( KeyEvent e )
			{
			}
		};	
	/**
	 * <b>Description: Clase que implementa FocusListener</b><p>
	 * Métodos <b> focusGained</b> y <b>focusLost</b>: Recoge el componente y le aplica
     * una serie de trasformaciones si es de tipo StringTextField o JTextField o JTextArea. <br/>
	 */
	public class AEATmotorFocoListener
		implements 
			FocusListener
		{
		private Document mDoc;
		@Override
		public final void focusGained ( final FocusEvent e )
			{
			Object obj=e.getSource();
			JTextField jText  = new JTextField();
			String sContenido = "";
			// Without a data bridge in the motor nothing is reformatted and the final scroll step
			// is skipped too.
			if (mMotor.getPuenteDatos()==null)
				{
				return;
				}
			if (obj.getClass().isAssignableFrom(JTextField.class) 	||// event invocado por un texto
				obj.getClass().isAssignableFrom(StringTextField.class)||// event invocado por un texto
				obj.getClass().isAssignableFrom(JFormattedTextField.class))
				{
				jText = (JTextField)e.getSource();
				// Actualizamos los contenedores
				actualizar(e);
				sContenido = jText.getText();
				
				// For double and BigDecimal documents a null window marker is replaced by "",
				// which the key listener relies on for its equals call. A field with a window
				// keeps its text unformatted.
				if (AEATmotorCtrlDocument.getdDbl().getClass().isAssignableFrom(jText.getDocument().getClass()))
					{
					//En caso afirmativo si es un importe
					if (((AEATmotorCtrlDocument.AEATDobleDocument)jText.getDocument()).
							getLanzaVentana()==null)
						{
						((AEATmotorCtrlDocument.AEATDobleDocument)jText.getDocument()).
						setLanzaVentana("");
						}
					//Si es un campo con ventana no formateo el contenido
					if (((AEATmotorCtrlDocument.AEATDobleDocument)jText.getDocument()).
							getLanzaVentana().equals(""))
						{
						// Display form on entry: dots are removed, then ",00" or ",0" is dropped
						// or one trailing zero is cut. "1.234,00" shows as "1234" and "1.234,50"
						// as "1234,5". Texts of 3 characters or fewer, such as "0,0", are left as
						// they are.
						sContenido=sContenido.replaceAll("\\.", "");
						if (sContenido.length()>3 && sContenido.lastIndexOf(',')!=-1)
							{
							String sValorDecimales=sContenido.substring(sContenido.lastIndexOf(','), sContenido.length());
							// Si tiene una coma
							if (sValorDecimales.equals(",00") ||sValorDecimales.equals(",0") )
								{
								// Pero cero o vacio, solo coge los números
								sContenido=sContenido.substring(0, sContenido.lastIndexOf(','));
								}
							// Si el último decimal es cero
							else if (sValorDecimales.charAt(sValorDecimales.length()-1)=='0')
								{
								sContenido=sContenido.substring(0, sContenido.length()-1);
								}
							}
						}
					}
				else if (AEATmotorCtrlDocument.getdBDecimal().getClass().isAssignableFrom(jText.getDocument().getClass()))
					{
					//En caso afirmativo si es un importe
					if (((AEATmotorCtrlDocument.AEATBigDecimalDocument)jText.getDocument()).
							getLanzaVentana()==null)
						{
						((AEATmotorCtrlDocument.AEATBigDecimalDocument)jText.getDocument()).
						setLanzaVentana("");
						}
					//Si es un campo con ventana no formateo el contenido
					if (((AEATmotorCtrlDocument.AEATBigDecimalDocument)jText.getDocument()).
							getLanzaVentana().equals(""))
						{
						// Same display rules as the double case above.
						sContenido=sContenido.replaceAll("\\.", "");
						if (sContenido.length()>3 && sContenido.lastIndexOf(',')!=-1)
							{
							String sValorDecimales=sContenido.substring(sContenido.lastIndexOf(','), sContenido.length());
							// Si tiene una coma
							if (sValorDecimales.equals(",00") ||sValorDecimales.equals(",0") )
								{
								// Pero cero o vacio, solo coge los números
								sContenido=sContenido.substring(0, sContenido.lastIndexOf(','));
								}
							// Si el último decimal es cero
							else if (sValorDecimales.charAt(sValorDecimales.length()-1)=='0')
								{
								sContenido=sContenido.substring(0, sContenido.length()-1);
								}
							}
						}
					}
				else if (AEATmotorCtrlDocument.getdInt().getClass().isAssignableFrom(jText.getDocument().getClass()))
					{
					// Integers only lose their thousands separators.
					sContenido=sContenido.replaceAll("\\.", "");
					}
				else if (AEATmotorCtrlDocument.getdFecha().getClass().isAssignableFrom(jText.getDocument().getClass()))
					{
					
					sContenido = sContenido.trim();
					if (sContenido.equalsIgnoreCase(""))
						{
						// An empty or blank date field is filled with the separator layout of a
						// dd/MM/yyyy date.
						sContenido = "  /  /    ";
						}
					}
				jText.setText(sContenido);
				}
			else
				{
				if (obj.getClass().isAssignableFrom(JTextArea.class)	)// event invocado por un texto area
					{
					JTextArea jTextArea = (JTextArea)e.getSource();
					sContenido = jTextArea.getText();
					// si se supera la longitud fija por la izda
					// se coloca un caracter fin de línea
					//Se quitan todos los saltos de línea
					//que pueda haber albergados 
					//Y se sustituyen por un único salto
					if (sContenido.length()>17)
						{
						sContenido=sContenido.replaceAll("\n","");
						StringBuffer stmp = new StringBuffer(sContenido);
						// Removing breaks can leave fewer than 18 characters, as when an
						// 18-character text with one break drops to 17, and an insert at 18 would
						// then be past the end.
						if (stmp.length()>=18)
							{
							stmp.insert(18,"\n");
							}
						sContenido=stmp.toString();
						}
					jTextArea.setText(sContenido);
					}
				else if (
						obj.getClass().isAssignableFrom(JCheckBox.class) ||
						obj.getClass().isAssignableFrom(JRadioButton.class))
					{
					actualizar(e);
					}
				}
			// actualización del bloqueo por ventana
			AEATmotorCtrlDocument.setmBCadNumDesdeCargar(false);
			((JComponent)((JComponent)e.getSource()).getParent()).
				scrollRectToVisible(((JComponent)e.getSource()).getBounds());
			}
		/**
		 * Synchronized on the one shared focus listener. The source is recorded as the last
		 * component to lose focus before anything else, even when the motor has no data bridge and
		 * nothing is stored. Exceptions are logged, and the refresh flag set before the exception
		 * is still honoured at the end.
		 */
		@Override
		public final synchronized void focusLost ( final FocusEvent e )
		{
		boolean bActualizar=false;
		try
			{
			Object obj=e.getSource();
			// Recogemos el componente que pierde el foco
			AEATmotorListener.setComponentePierdeFoco((Component)obj);
			
			String nombre = "";
			String valor  = "";
			if (mMotor.getPuenteDatos()==null)
				{
				return;
				}
			if (
				obj.getClass().isAssignableFrom(JTextField.class) ||// event invocado por un texto
				obj.getClass().isAssignableFrom(AEATTextField.class)	||	// maskField	
				obj.getClass().isAssignableFrom(JFormattedTextField.class))																											// event invocado por un texto
				{
				nombre = ((Component)e.getSource()).getName();
				// Text is trimmed before any comparison, so surrounding spaces never count as a
				// change.
				valor = ((JTextField)e.getSource()).getText().trim();
				JTextField jText = ((JTextField)e.getSource());
				 
				if (AEATmotorCtrlDocument.getdDbl().getClass().isAssignableFrom(jText.getDocument().getClass())
					||
					AEATmotorCtrlDocument.getdBDecimal().getClass().isAssignableFrom(jText.getDocument().getClass())
					||
					AEATmotorCtrlDocument.getdInt().getClass().isAssignableFrom(jText.getDocument().getClass())
				 	)
					{
					// Dots are thousands separators and the comma is the decimal mark: "1.234,5"
					// becomes "1234,5" here and "1234.5" once the comma is swapped for a dot.
					valor=valor.replaceAll("\\.", "");
					boolean tieneDecimales=false;
					int posComa = valor.indexOf(",,");
					// Dos comas seguidas se dejan en una
					if (posComa!=-1)
						{
						valor=valor.replaceAll(",,", ",");
						}
					posComa = valor.indexOf(',');
					// tieneDecimales is true for an empty value or one with exactly the partida's
					// number of decimals. "1234,5" with 2 decimals leaves it false, which forces a
					// container refresh below even when the number is unchanged.
					int iDecimales=mMotor.obtenerCaracteristicasPartida(nombre).getNumDecimales();
					if (valor.equals("") ||
						(posComa != -1 &&
						// Tiene los números justos de decimales??
						valor.length()-1-posComa==iDecimales)
						)
						{
						tieneDecimales=true;
						}
					
					valor=valor.replaceAll(",", ".");
					//iniciamos el flag de cero
					boolean bEsCero = false;
					//Verificamos si es numerico
					boolean bValido = true;
					// A value Double cannot parse marks the input invalid; then nothing is stored
					// and this branch requests no refresh.
					try
						{
						if (!valor.equals(""))
							{
							// Zero, or a leading zero as in "0.5", also forces a refresh when
							// nothing changed.
							if (Double.parseDouble(valor)==0)
								{
								//Es un cero activamos el flag
								bEsCero=true;
								}
							// si empieza con cero tambien intentaremos eliminarlo
							else if (valor.startsWith("0"))
								{
								bEsCero=true;
								}
							}
						}
					catch (Exception e2)
						{
						//No es un numero, posible caracter inválido que no queda atrapado por el Listener
						bValido=false;
						}
					// A lone "0", "-" or "." is treated as empty; for DOBLE and BIGDECIMAL
					// partidas empty is then compared and stored as "0".
					if (valor.equals("0")||
						valor.equals("-")	||
						valor.equals(".")
						)
						{
						valor="";
						}
					boolean modifica=false;
					if (
							mMotor.obtenerCaracteristicasPartida(nombre).getTipoDato().equalsIgnoreCase("DOBLE")||
							mMotor.obtenerCaracteristicasPartida(nombre).getTipoDato().equalsIgnoreCase("BIGDECIMAL")
						)
						{
						if (valor.length()==0)
							{
							valor="0";
							}
						String s = mMotor.obtenerPartidaString( 
								nombre);
						if (s==null||s.equals(""))
							{
							s ="0";
							}
						if(bValido)
							{
							// BigDecimal.compareTo ignores scale, so "1234.50" against a stored
							// "1234.5" counts as unchanged; an empty or null stored value counts
							// as "0".
							modifica = new BigDecimal(valor).
								compareTo(new BigDecimal(s))!=0;
							}
						}
					else
						{
						// Other numeric types compare as plain strings, so "007" and "7" differ.
						modifica=!valor.equals(
								mMotor.obtenerPartidaString(
										nombre)
										);
						}
					RegEntrada ent = null;
					IMotor im = AEATGestorConMotor.dameMotorGeneral();
					ent = im.obtenerCaracteristicasPartida(nombre); 
					String lanzaVentana = "";
					if (ent != null)
						{
						lanzaVentana = ent.getLanzaVentana();
						}
					if (!lanzaVentana.equals(""))
						{
						// Con ventana de tipo #T la modificación no se hace desde aquí
						String cadfin=lanzaVentana.substring(lanzaVentana.length()-2);
						if (cadfin.equals("#T"))
							{
							modifica=false;
							bValido=false;
							}
						}
					// Only a real change reaches the motor, but zero values and a wrong number of
					// decimals still trigger the refresh.
					if (bValido && (modifica || bEsCero || !tieneDecimales))
						{
						if (modifica)
							{
							mMotor.partidaModificada(nombre, valor);
								
							}
						bActualizar = true;
						}
					}
				else
					{
					//utilizado para los NIF
					if (AEATmotorCtrlDocument.getDocValoresValidos().getClass().isAssignableFrom(jText.getDocument().getClass())||
						AEATmotorCtrlDocument.getdString().getClass().isAssignableFrom(jText.getDocument().getClass())||
						AEATmotorCtrlDocument.getdNIF().getClass().isAssignableFrom(jText.getDocument().getClass()))
						{
						//Autocorregir el NIF si lo hay
						IMotor im = AEATGestorConMotor.dameMotorGeneral();
						RegEntrada ent = null;
						ent = im.obtenerCaracteristicasPartida(nombre); 
						if (AEATmotorCtrlDocument.getdNIF().getClass().isAssignableFrom(jText.getDocument().getClass()))
							{
							// Only NIF documents are padded. The padded value is what gets
							// compared and stored; the field text itself is not rewritten here.
							valor=ajustaNIF(valor);	
							}
						String lanzaVentana = "";
						if (ent != null)
							{
							lanzaVentana = ent.getLanzaVentana();
							}
						// Con ventana forzada (#F) no se actualiza si el valor
						// ha cambiado y no está vacío
						boolean bEnVentana =false;
						if (!lanzaVentana.equals(""))
							{
							String cadfin=lanzaVentana.substring(lanzaVentana.length()-2);
							if (cadfin.equals("#F"))
								{
								String ss = mMotor.obtenerPartidaString(nombre);
								if (ss==null)
									{
									ss = "";
									}
								if (!valor.equals(ss)&&!valor.equals(""))
									{
									bEnVentana=true;
									}
								}
							}
						if (
							(	!valor.equals(mMotor.obtenerPartidaString(nombre)) &&
								!bEnVentana
							)
							)
							{
							mMotor.partidaModificada(nombre, valor);
							bActualizar=true;
							}
						}
					else if (AEATmotorCtrlDocument.getdAlfab().getClass().isAssignableFrom(jText.getDocument().getClass()))
						{
							if(!valor.equals(mMotor.obtenerPartidaString(nombre)))
								{
								mMotor.partidaModificada(nombre, valor);
								bActualizar=true;
								}
						}
					else if ((AEATmotorCtrlDocument.getdCadNum().getClass().isAssignableFrom(jText.getDocument().getClass()))||	
							(AEATmotorCtrlDocument.getdCadNum2().getClass().isAssignableFrom(jText.getDocument().getClass()))	)	
						{
						// Año de dos dígitos: menor de 50 se toma como 20xx, si no como 19xx
						if (
							(
								((nombre.equals("DRPJAA"))||
						 		 (nombre.equals("ZANNO"))||
						 		 (nombre.equals("LISPAA"))) &&
					 		 (valor.length()==2)
					 		)
				 		) 
							{
							// Example: "49" becomes "2049" and "50" becomes "1950"; the field text
							// is rewritten as well.
							double dValor = Double.parseDouble(valor);
							if (dValor < 50)
								{
								valor = "20" + valor;
								}
							else 
								{
								valor = "19" + valor;
								}
							jText.setText(valor);
							}
						// Si el valor que queda es diferente lo actualiza
						if(!valor.equals(mMotor.obtenerPartidaString(nombre)))
							{
							mMotor.partidaModificada(nombre, valor);
							bActualizar=true;
							}
						}
					// validación y conversión de fecha
					else if (	AEATmotorCtrlDocument.getdFecha().getClass().
								isAssignableFrom(jText.getDocument().getClass()))
						{
						if (!valor.equals(mMotor.obtenerPartidaString(nombre)))
							{
							// si hay entre 7 y 9 caracteres
							if(	(valor.length()>=7)&&
										(valor.length()<10)
									)
								{
								SimpleDateFormat  formatter =null;
								formatter=new SimpleDateFormat("dd/mm/yyyy",Locale.FRANCE);
								Date valorFecha= formatter.parse(valor);
								// Si el año termina en /0, /00 o /000 se deja tal cual
								if (!valor.endsWith("/00") && !valor.endsWith("/000") && !valor.endsWith("/0")  )
									{
									valor=formatter.format(valorFecha);	
									}
								
								// The year starts at index 6. Two-digit years up to 12 become
								// 20xx, up to 99 become 19xx: "05" gives 5.0, then 2005.0.
								String anno = valor.substring(6,valor.length());
								double danno = Double.parseDouble(anno);
								
								if (danno<=12)
									{
									danno = danno + 2000;
									anno = String.valueOf(danno);
									}
								else if (danno<100)//Fija a los 1900
									{
									danno = danno + 1900;
									anno = String.valueOf(danno);
									}
								String sAnyo = anno;
								// String.valueOf on a double appends ".0", so only the first four
								// characters are kept: "2005.0" becomes "2005".
								sAnyo = sAnyo.substring(0,4);
								valor = valor.substring(0,6) + sAnyo;
								// Comprobar si hay que actualizar
								if(!valor.equals(mMotor.obtenerPartidaString(nombre)))
									{
									mMotor.partidaModificada(nombre, valor);
									bActualizar=true;
									}
								}
							// An emptied field is stored as empty and skips validation; any other
							// value, whatever its length, goes through the strict check below.
							if (valor.equals("")&&!valor.equals(mMotor.obtenerPartidaString(nombre)))
								{
								mMotor.partidaModificada(nombre, valor);
								bActualizar=true;
								}
							else
								{
								// Valida que el año esté entre 1882 y el año límite
								try
									{
									String fdt = "dd/MM/yyyy";
									SimpleDateFormat sdf = new SimpleDateFormat(fdt);
									sdf.setLenient(false);
							    	// Lanza el parse en el caso de que haya algo mal... y saldrá por el catch
							    	sdf.parse(valor);
							    	// saca el año int
							    	final Calendar cal = sdf.getCalendar( );
							    	int anno = cal.get(Calendar.YEAR);
							    	int annofin = 2011;
							    	if (nombre.startsWith("DRPPDD"))
							    		{
							    		annofin=2012;
							    		String anofirma = mMotor.obtenerPartidaString("DRPJAA");
							    		if (anofirma!=null&&!anofirma.equals(""))
							    			{
								    		annofin=2012;
								    		int ianofirma = Integer.parseInt(anofirma);
								    		if (ianofirma > annofin)
								    			{
								    			annofin = ianofirma;
								    			}
							    			}
							    		}
									if (anno>=1882 && anno <=annofin)
										{
										if(!valor.equals(mMotor.obtenerPartidaString(nombre)))
											{
											mMotor.partidaModificada(nombre, valor);
											bActualizar=true;
											}
										}
									else
										{
										String sMensaje =  "FECHAM";
										if (nombre.startsWith("DRPPDD"))
									    	{
											if (anno<1882)
												{
												sMensaje = "ERRFCA";
												}
											else
												{
												sMensaje = "FECHAP";
												}
											}
										
										JMensajesProperties dialogoError = 
											new JMensajesProperties(sMensaje);
										dialogoError.muestraMensaje();
										mMotor.partidaModificada(nombre, "");
										bActualizar = true;
										}
									}
								catch (Exception ex)
									{
									JMensajesProperties dialogoError = 
										new JMensajesProperties("FECHAM");
									dialogoError.muestraMensaje();
									mMotor.partidaModificada(nombre, "");
									bActualizar = true;
									}
								}
							}
						}
					}
				}
			else if (obj.getClass().isAssignableFrom
					(JCheckBox.class))
				{
				nombre = ((Component)e.getSource()).getName();
				JCheckBox check = (JCheckBox)e.getSource();
				if (check.isSelected())
					{
					valor = "true";
					}
				else
					{
					valor = "false";
					}
				// Si cambia actualiza....
	            if ( ! valor.equals
	            		(
	            				mMotor.obtenerPartidaString(
	            						nombre
	            						)
	            		)
	            	)
	            	{
	            	mMotor.partidaModificada(nombre, valor);
	            	bActualizar = true;
	            	}
				}
			else if (obj.getClass().isAssignableFrom(JRadioButton.class))
				{
				nombre = ((Component)e.getSource()).getName();
				JRadioButton radio = (JRadioButton)e.getSource();
				
				if (radio.isSelected())
					{
					valor = "true";
					}
				else
					{
					valor = "false";
					}
	            if ( ! valor.equals
	            		(
	            				mMotor.obtenerPartidaString(
	            						nombre
	            						)
	            		)
	            	)
	            	{
	            	mMotor.partidaModificada(nombre, valor);
					bActualizar = true;
	            	}
				}
			else if (obj instanceof AEATComboField)
				{
				nombre = ((Component)e.getSource()).getName();
				JComboBox combo = (JComboBox)e.getSource();
				// An AEATComboField's selected item must be a list; its first element is the
				// stored value.
				List<String> temp = (List<String>) combo.getSelectedItem();
				valor = (String)temp.get(0);
				if (! valor.equals(mMotor.obtenerPartidaString(nombre))
						)
					{
					mMotor.partidaModificada(nombre, valor);
					bActualizar = true;
					}
				}
			else if (!obj.getClass().isAssignableFrom(
					JComboBox.class)	&&
					!obj.getClass().getSuperclass().isAssignableFrom
					(JComboBox.class)
					)
				{
				if (obj.getClass().isAssignableFrom(JTextArea.class))// event invocado por un texto area
					{
					nombre = ((Component)e.getSource()).getName();
					valor = ((JTextArea)e.getSource()).getText();
					JTextArea jTextArea = (JTextArea)e.getSource();
					if (AEATmotorCtrlDocument.getdString().getClass().isAssignableFrom(jTextArea.getDocument().getClass())||
						AEATmotorCtrlDocument.getdAlfab().getClass().isAssignableFrom(jTextArea.getDocument().getClass())||
						AEATmotorCtrlDocument.getdCadNum().getClass().isAssignableFrom(jTextArea.getDocument().getClass()))
						{
						// Si es multilínea se quitan saltos de línea y tabuladores
						if (((AEATmotorCtrlDocument.AEATStringDocument)jTextArea.getDocument()).isbMultilinea())
							{
							valor=valor.replaceAll("\n", "");
							valor=valor.replaceAll("\t", "");
							}
						if (! valor.equals(mMotor.obtenerPartidaString(nombre)))
							{
							mMotor.partidaModificada(nombre, valor);
							bActualizar = true;
							}
						}
					}
				}
			else if (!obj.getClass().isAssignableFrom(JList.class)	&&
					!obj.getClass().isAssignableFrom(JTable.class))
				{
				// event invocado por un combo
				nombre = ((Component)e.getSource()).getName();
				JComboBox combo = (JComboBox)e.getSource();
				valor = combo.getSelectedItem().toString();
				if (! valor.equals
						(
							mMotor.obtenerPartidaString(
								nombre
							)
						)
					)
					{
					mMotor.partidaModificada(nombre, valor);
					bActualizar = true;
					}
				}
			// Recoger los errores posibles de la reglas del componente
			List<RegError> err = new ArrayList<RegError>();
			err=mMotor.getListaErroresEnReglas();
			// Only the first rule error is shown. With an empty message it is shown by error id,
			// using the information title when TIPO ERROR is "I" and the warning title otherwise.
			// A message containing '#' has the text before it used as a message key; any other
			// message is shown as it is.
			if (err.size()>0)
				{
				RegError miErr = err.get(0);
			    String texto = miErr.getMsg();
			    if (texto.equals ("")) 
			    	{
			    	String cod= miErr.getIdError();
		    		// TIPO ERROR selects the dialog title.
		    		String tipo = miErr.getPropiedad("TIPO ERROR").toString().trim();
		    		int iTitulo = 27;// Warning
		    		if (tipo.equals("I"))
		    			{
		    			iTitulo=22;// información
		    			}
		    	    JMensajesProperties dialogoError = 
		    	    	new JMensajesProperties(
		    	    			iTitulo,
		    	    			cod ,
		    	    			0,
		    	    			12
		    	    			);
		    	    dialogoError.muestraMensaje();			    	
			      }
			    else
				     {
			    	 int ipos2=texto.indexOf('#');
			    	 if (ipos2!=-1)
			    		 {
			    		texto=texto.substring(0,ipos2);
			    		JMensajesProperties dialogoError = 
		    	    		new JMensajesProperties(texto);
		    	    	dialogoError.muestraMensaje();			    
			    		 }
			    	 else
			    		 {
					     JOptionPane.showMessageDialog(null, texto);
			    		 }
				     }
				}
			}
		catch (Exception exx)
			{
			AEATLogger.getLogger().fatal(exx);
			}
		
		// Outside the try, so a value stored before an exception still triggers the container
		// reload.
		if (bActualizar)
			{
			actualizar(e);
			}
		}
		/**
	    * <b>Description: Actualiza los componentes</b><p>
	    * @param e
	    * <br/>
	    */
		public final void actualizar(FocusEvent e)
			{
			Container c = ((Component)e.getSource()).getParent();
			while (c!=null)
				{
				if (AEATcontenedores.class.
						isAssignableFrom(c.getClass()))
					{
					((AEATcontenedores)c).cargar();
					}
				c=c.getParent();
				}
			}
		public final void setmDoc ( Document mDoc )
			{
			this.mDoc = mDoc;
			}
		public final Document getmDoc ()
			{
			return mDoc;
			}
		private IMotor mMotor;
		};
	/**
    * <b>Description: Método privado de la clase ajustaNIF ajusta el NIF</b><p>
    * Ajusta el NIF con mezclando el tipo de NIF con los demás dígitos
    * ej: Y0000011N
    * @param sNifEntrada
    * @return sNifSalida
    */ 		  	    
		  	    private String ajustaNIF(String sNifEntrada)
		  	    	{
		  	    	String sNifSalida ="";
		  	    	if (!sNifEntrada.equals(""))
		  	    	{
		  	    	char primerCaracter = sNifEntrada.charAt(0);
		  	    	if (Character.isLetter(primerCaracter))
		  	    		{
		  	    		sNifSalida=sNifEntrada.substring(0,1);
		  	    		for(int i = 0;i < (9 - sNifEntrada.length()); i++)
		  	    			{
		  	    			sNifSalida = sNifSalida + "0";
		  	    			}
		  	    		sNifSalida = sNifSalida + sNifEntrada.substring(1,sNifEntrada.length());
		  	    		return sNifSalida;
		  	    		}
		  	    	else
		  	    		{
		  	    		for(int i = 0;i < (9 - sNifEntrada.length()); i++)
		  	    			{
		  	    			sNifSalida = sNifSalida + "0";
		  	    			}
		  	    		sNifSalida= sNifSalida + sNifEntrada;
		  	    		return sNifSalida;
		  	    		}
		  	    	
		  	    	}
		  	    	sNifSalida = "";
		  	    	return sNifSalida;
		  	    	}
    /**
     * <b>Description: Constructor</b><p>
     * <br/>
     */
    protected AEATmotorListener ()
		{
		}
    
    /**
     * <b>Description: Obtiene el componente que pierde el foco o al que se le hace click.</b><p>
     * @return: Tipo Conmponente.
     * <br/>
     */
    public static Component obtenerComponente()
		{
    	return AEATmotorListener.getComponentePierdeFoco();
		}
    /**
     * <b>Description: Pone el componente que se le pasa como parámetro.</b><p>
     * @param comp
     * <br/>
     */
    public static void ponerComponente ( Component comp )
    	{
    	AEATmotorListener.setComponentePierdeFoco(comp);
    	}
    /**
     * <b>Description: Pone en los Listeners el motor</b><p>
     * @param motor
     * <br/>
     */
    public static void ponerMotor ( 
    		IMotor motor 
    		)
    	{
    	// All five listeners must already be installed through their setters; each one receives
    	// the same motor.
    	AEATmotorListener.getMfl().mMotor=motor;
    	AEATmotorListener.getMml().mMotor=motor;
    	AEATmotorListener.getMkl().mMotor=motor;
    	AEATmotorListener.getMcl().miMotor=motor;
    	AEATmotorListener.getMil().mMotor=motor;
    	}
    /**
     * <b>Description: Pone un documento al foco listener</b><p>
     * @param doc
     * <br/>
     */
    public static void ponerDoc ( 
    		Document doc
    		)
    	{
    	// Only the focus listener keeps the document.
    	AEATmotorListener.getMfl().setmDoc(doc);
    	}
    /**
     * <b>Description: Recorre recursivamente todos los componentes del panel para añadir listener.</b><p>
     * @param cnt, panel que se quiere recorrer
     * Nombre del método annadirListeners.
     * <br/>
     */
    public static void annadirListeners (
    		final Container cnt 
    		)
		{
		    // Only panels and scroll-pane viewports are searched recursively. Only named
		    // components get listeners. Checkboxes and radio buttons get just the item listener,
		    // while other named components get focus, key and mouse listeners, and combos also the
		    // action listener. Because of how the last test is grouped, a JRadioButton gets the
		    // item listener even without a name. The same shared instances are added on every
		    // call, so a second call on the same panel registers them twice.
		    try
		    	{
		    	int cc = cnt.getComponentCount();
		    	for (int i=0;i < cc;i++)
		    		{
		    		try	{
		    			if (cnt.getComponent(i) instanceof JPanel)
		    				{
		    				annadirListeners((Container)cnt.getComponent(i));
		    				}
		    			else if (cnt.getComponent(i) instanceof JScrollPane)
		    				{
		    				annadirListeners(((JScrollPane)cnt.getComponent(i)).getViewport());
		    				}
			    		else if (
			    			(cnt.getComponent(i).getName()!=null)
			    			&&
   			    			AEATmotorListener.esModificable(cnt.getComponent(i))
			    			&&
	  	    				!(cnt.getComponent(i) instanceof JCheckBox)
	  	    				&&
	  	    				!(cnt.getComponent(i) instanceof JRadioButton))
			    	    	{
			    			cnt.getComponent(i).addFocusListener(
			    					AEATmotorListener.getMfl()
			    					);
			    			cnt.getComponent(i).addKeyListener(
			    					AEATmotorListener.getMkl());
			    			cnt.getComponent(i).addMouseListener(
			    					AEATmotorListener.getMml());
			    			if (cnt.getComponent(i) instanceof JComboBox)
			    				{
			    				((JComboBox)cnt.getComponent(i)).addActionListener(
			    					AEATmotorListener.getMcl());
			    				}
			    	    	}
		    			
		    			else if (
		    					(cnt.getComponent(i).getName()!=null
		    					&&
			    				AEATmotorListener.esModificable(cnt.getComponent(i))
			    				&&
		  	    				(cnt.getComponent(i) instanceof JCheckBox))
		  	    				||
		  	    				(cnt.getComponent(i) instanceof JRadioButton))
		    				{
		  	    			((AbstractButton)cnt.getComponent(
		  	    					i)).addItemListener(AEATmotorListener.getMil());
		    				}
		    			}
		    		catch (Exception exx)
			    		{
						AEATLogger.getLogger().fatal(exx);
			    		}
		    		}
		    	}
		    catch (ArrayIndexOutOfBoundsException e)
				{
		    	return;
				}
		    }
    /**
     * <b>Description: indica si el componente es modificable.</b><p>
     * @param cmp
     * Nombre del método esModificable.
     * <br/>
     */
    public static boolean esModificable(
    		final Component cmp)
		{
		// Always true, so every named component qualifies.
		return true;
		}
	public static void setComponentePierdeFoco ( final Component componentePierdeFoco )
		{
		AEATmotorListener.componentePierdeFoco = componentePierdeFoco;
		}
	public static Component getComponentePierdeFoco ()
		{
		return componentePierdeFoco;
		}
	public static void setMkl ( AEATmotorKeyListener mkl )
		{
		AEATmotorListener.mkl = mkl;
		}
	public static AEATmotorKeyListener getMkl ()
		{
		return mkl;
		}
	public static void setMfl ( AEATmotorFocoListener mfl )
		{
		AEATmotorListener.mfl = mfl;
		}
	public static AEATmotorFocoListener getMfl ()
		{
		return mfl;
		}
	public static void setMml ( AEATmotorMouseListener mml )
		{
		AEATmotorListener.mml = mml;
		}
	public static AEATmotorMouseListener getMml ()
		{
		return mml;
		}
	public static void setMcl ( AEATmotorComboListener mcl )
		{
		AEATmotorListener.mcl = mcl;
		}
	public static AEATmotorComboListener getMcl ()
		{
		return mcl;
		}
	public static void setMil ( AEATmotorItemListener mil )
		{
		AEATmotorListener.mil = mil;
		}
	public static AEATmotorItemListener getMil ()
		{
		return mil;
		}
	
	}
