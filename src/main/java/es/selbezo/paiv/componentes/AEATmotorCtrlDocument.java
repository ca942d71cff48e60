/*
 * Installs input-filtering Swing documents on the text components of a container tree, choosing
 * each filter from the data type the rule engine reports for the component's name. annadirDocument
 * walks the tree depth first and hands leaf components to annadirDocAComponente. That method looks
 * up the component's RegEntrada, builds the matching nested document, configures it from the entry
 * and installs it with setDocument. When the entry's lanzaVentana ends in "#T", it may first
 * instantiate a JDialog subclass by reflection and pass it in. Each nested DefaultStyledDocument
 * overrides insertString to accept, rewrite or refuse text, usually beeping on refusal. Static
 * fields keep the last document built of each kind, and two static flags decide whether
 * AEATCadNumericaDocument opens its dialog.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.motorreglas.Motor.IMotor;

import java.awt.Container;
import java.awt.Toolkit;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

public final class AEATmotorCtrlDocument{
	
	 /**
	  * Static slots for the last document of each kind. annadirDocAComponente replaces most of
	  * them through the setters for every component it configures, so the getters return whatever
	  * was built last, not a document tied to a particular field. In this file dNIF, dCadNum2 and
	  * docValoresValidos change only through their own setters.
	  */
	 private static AEATEnteroDocument dInt= new AEATEnteroDocument(10);
	 private static AEATDobleDocument dDbl= new AEATDobleDocument(11,2,null);
	 private static AEATBigDecimalDocument dBDecimal= new AEATBigDecimalDocument(15,2,null);
	 private static AEATStringDocument dString = new AEATStringDocument(15,null);
	 private static AEATAlfabeticoDocument dAlfab = new AEATAlfabeticoDocument(15);
	 private static AEATCadNumericaDocument dCadNum = new AEATCadNumericaDocument(15,null);
	 private static AEATCadNumericaDocument dCadNum2 = new AEATCadNumericaDocument(15,null);
	 private static AEATBooleanDocument dBoolean = new AEATBooleanDocument(1);
	 private static AEATFechaDocument dFecha = new AEATFechaDocument(10);
	 private static AEATNIFDocument dNIF = new AEATNIFDocument(9);
	 private static AEATValoresValidosDocument docValoresValidos = new AEATValoresValidosDocument(null,1);
	 
	 /**
	  * Flags read by AEATCadNumericaDocument.insertString: while either is true, its "#T" dialog
	  * is not opened and typed text goes through the digit check instead. annadirDocAComponente
	  * sets mBCadNumDesdeDialogo to true whenever it resolves a "#T" dialog name. This file never
	  * sets either flag back to false.
	  */
	 private static boolean mBCadNumDesdeDialogo = false;
	 private static boolean mBCadNumDesdeCargar = false;

	 
	 /**
	  * Replaces the field's model with a new decimal document of l integer digits and d decimals
	  * and no dialog. Because setDocument swaps the whole model, the field shows the new, empty
	  * document.
	  */
	 public static void asignarDocumentDoble(JTextField tf, int l, int d){
	     tf.setDocument(new AEATDobleDocument(l,d,null));   
	 }
	 
	 /**
	  * Same as asignarDocumentDoble, but with a date document limited to 10 characters, enough for
	  * dd/mm/yyyy.
	  */
	 public static void asignarDocumentFecha(JTextField tf){
	     tf.setDocument(new AEATFechaDocument(10));   
	 }
	 /**
	  * Compared with the package of the first frame's class to choose the dialog subpackage. A
	  * match with sRenta appends ".gui.Dialogos.", a match with sIva appends ".gui.dialogos."; the
	  * two suffixes differ only in case.
	  */
	 private static String sRenta = "es.selbezo.pare.re11";
	 private static String sIva = "es.selbezo.paiv.ie11";
	 /**
	  * Private and empty because every member is static and the class is never instantiated.
	  */
	 private AEATmotorCtrlDocument(){};
	
	/**
	 * Depth-first walk. Plain JPanels are entered recursively. Every other component, and the
	 * panel-like types listed, is a leaf handed to annadirDocAComponente, which ignores anything
	 * that is not a named text component.
	 */
	public static void annadirDocument(Container cnt) {
		
		try {
			// The count is read once. If the container loses children during the walk,
			// getComponent throws ArrayIndexOutOfBoundsException. The catch below then ends this
			// level's loop, and the caller carries on with its own siblings.
			int cc = cnt.getComponentCount();
			for (int i=0; i < cc; i++) {
				if (!(cnt.getComponent(i) instanceof JPanel) || cnt.getComponent(i) instanceof AEATLanzaVentana || 
					cnt.getComponent(i) instanceof AEATDialogoFechas || cnt.getComponent(i) instanceof AEATDialogoFechasSoc)
					{
					//SE AÑADE EL MOTRCONTROLES EN LOS COMPONENTES
					annadirDocAComponente(cnt, i);
				} else {
					// A plain JPanel is searched for components of its own; nested panels are
					// handled at any depth.
					annadirDocument((Container)cnt.getComponent(i));
				}
			}
		} catch(ArrayIndexOutOfBoundsException iobe){
			// se ignora: el índice del contenedor ya no es válido
		}
	}

	/**
	 * Configures component i of cnt when it is a named JTextField, JTextArea or
	 * JFormattedTextField. The component's name is the key for the engine lookup. The reported
	 * type picks a branch, and each branch builds a document, copies size, sign rule, table, name
	 * and dialog settings from the entry, stores the document in its static slot and installs it.
	 * Any exception is caught at the end and logged. A branch that fails before its setDocument
	 * call leaves the component's previous document in place.
	 */
	public static void annadirDocAComponente(Container cnt, int i) {

		// Fetched outside the try, so an exception from this call is not caught here.
		IMotor im = AEATGestorConMotor.dameMotorGeneral();

		try {
			//creamos un dialogo por defecto para todos los controles que no necesiten ventana propia
			JDialog vent = new JDialog();
						
			// Components without a name, or not of these text classes, are left untouched.
			if (cnt.getComponent(i).getName()!= null && (JTextField.class.isAssignableFrom(cnt.getComponent(i).getClass())||
					JTextArea.class.isAssignableFrom(cnt.getComponent(i).getClass())||
					JFormattedTextField.class.isAssignableFrom(cnt.getComponent(i).getClass()) )) {
			
				String  sTipoDato;
				RegEntrada ent=null;
				String nomControl = cnt.getComponent(i).getName();
				try {
					// When no entry comes back, calling getTipoDato on null throws
					// NullPointerException. The catch then treats the field as "Cadena" with a
					// default RegEntrada and logs the missing name.
					ent = im.obtenerCaracteristicasPartida(nomControl);
					sTipoDato = ent.getTipoDato();
				} catch (NullPointerException e) {
					sTipoDato = "Cadena";
					ent = new RegEntrada();
				    AEATLogger.getLogger().error("\nLa partida "+nomControl+" no esta en Entradas.");		
				}

				// estas partidas se tratan siempre como fecha
				if (nomControl.equalsIgnoreCase("DRPPDD1") ||
					nomControl.equalsIgnoreCase("DRPPDD2") ||
					nomControl.equalsIgnoreCase("DRPPDD3") )
						sTipoDato = "Fecha";

				// Type names are compared without regard to case. A type that matches no branch
				// leaves the component's document as it was.
				if  (sTipoDato.equalsIgnoreCase("Cadena")) {
					// si lleva ventana propia se la ponemos, si no se usa el dialogo por defecto
					if (!ent.getLanzaVentana().equals("")){
						// The last two characters of lanzaVentana decide whether the rest names a
						// dialog class. For "Foo#T", cadfin is "#T" and the class part is "Foo".
						String cadfin = ent.getLanzaVentana().substring(ent.getLanzaVentana().length()-2);
						if (cadfin.equals("#T")){
							// The class name is built from the package of the first frame: its
							// class name is cut at the last '.'. For a frame class in sRenta and
							// lanzaVentana "Foo#T", the result is sRenta + ".gui.Dialogos.Foo".
							String sAux = JFrame.getFrames()[0].getClass().getName();
							String nomVentana = sAux.substring(0,sAux.lastIndexOf('.'));
							if (nomVentana.equals(sRenta))
								nomVentana += ".gui.Dialogos.";
							else if (nomVentana.equals(sIva))
								nomVentana += ".gui.dialogos.";
							nomVentana +=ent.getLanzaVentana().substring(0,ent.getLanzaVentana().length()-2);
							// The flag is set before loading is attempted, so it becomes true even
							// when the class then fails to load.
							setmBCadNumDesdeDialogo(true);
							try{
								if(Class.forName(nomVentana)==null) throw new Exception();
								// If loading, instantiation or the cast to JDialog fails, the
								// error is logged and vent stays the default dialog created above.
								vent = (JDialog) Class.forName(nomVentana).newInstance();
							}
							catch (Exception e){
							    AEATLogger.getLogger().error("\nerror cargando ventana: "+nomVentana, e);						
							}
							
						}
					}
					// The new document becomes dString first, and the getter calls below configure
					// that same object. Its maximum length is the entry's field size.
					setdString(new AEATStringDocument(ent.getTamannioCampo(),vent));
					getdString().setNomControl(cnt.getComponent(i).getName());
						
					getdString().setbAdmiteNegativo(ent.getAdmiteNegativo());
					getdString().setLanzaVentana(ent.getLanzaVentana());
					// A JFormattedTextField is a JTextField and takes this branch. Single-line
					// fields always get multiline off; text areas take the flag from the entry.
					// Any other component class gets no document.
					if (JTextField.class.isAssignableFrom(cnt.getComponent(i).getClass())){
						((JTextField)cnt.getComponent(i)).setDocument(getdString());
						getdString().setbMultilinea(false);
					}
					else if (JTextArea.class.isAssignableFrom(cnt.getComponent(i).getClass())){
						getdString().setbMultilinea(ent.getMultiLinea());
						((JTextArea)cnt.getComponent(i)).setDocument(getdString());
					}
				}
				else if (sTipoDato.equalsIgnoreCase("CadNum") || sTipoDato.equalsIgnoreCase("CadNum2")) {

					// Same "#T" dialog resolution as the Cadena branch, with the same fallback to
					// the default dialog.
					if (!ent.getLanzaVentana().equals("")){
						String cadfin = ent.getLanzaVentana().substring(ent.getLanzaVentana().length()-2);
						if (cadfin.equals("#T")){
							String sAux = JFrame.getFrames()[0].getClass().getName();
							String nomVentana = sAux.substring(0,sAux.lastIndexOf('.'));
							if (nomVentana.equals(sRenta))
								nomVentana += ".gui.Dialogos.";
							else if (nomVentana.equals(sIva))
								nomVentana += ".gui.dialogos.";
							nomVentana += ent.getLanzaVentana().substring(0,ent.getLanzaVentana().length()-2);

							setmBCadNumDesdeDialogo(true);
							
							try{
								if(Class.forName(nomVentana)==null) throw new Exception();
								vent = (JDialog) Class.forName(nomVentana).newInstance();
							}
							catch (Exception e){
								AEATLogger.getLogger().error("\nerror cargando ventana:: "+nomVentana, e);						
							}
						}
					}
						
					// Both "CadNum" and "CadNum2" build into dCadNum, and dCadNum2 is not touched.
					// AEATCadNumericaDocument.insertString calls equals on lanzaVentana, so it
					// must be assigned, as done next, before any text arrives.
					setdCadNum(new AEATCadNumericaDocument(ent.getTamannioCampo(),vent));
					getdCadNum().setNomControl(cnt.getComponent(i).getName());
					getdCadNum().setbAdmiteNegativo(ent.getAdmiteNegativo());
					// Written directly because the enclosing class may access a nested class's
					// private field, and that document has no setter for it.
					getdCadNum().lanzaVentana = ent.getLanzaVentana();
					((JTextField)cnt.getComponent(i)).setDocument(getdCadNum());
				}
				else if  (sTipoDato.equalsIgnoreCase("Alfabetico")) {
					// Accepts only the ALFA characters from the resource bundle, uppercased, up to
					// the entry's field size.
					setdAlfab(new AEATAlfabeticoDocument(ent.getTamannioCampo()));
					getdAlfab().setNomControl(cnt.getComponent(i).getName());
					getdAlfab().setbAdmiteNegativo(ent.getAdmiteNegativo());
					((JTextField)cnt.getComponent(i)).setDocument(getdAlfab());
				}
				else if  (sTipoDato.equalsIgnoreCase("Logico")) {
					// The entry's field size caps the text. Centring applies to JTextField and its
					// subclasses, which are the only components the cast below accepts.
					setdBoolean(new AEATBooleanDocument(ent.getTamannioCampo()));
					getdBoolean().setNomControl(cnt.getComponent(i).getName());
					if (cnt.getComponent(i) instanceof JTextField){
						((JTextField) cnt.getComponent(i)).setHorizontalAlignment(SwingConstants.CENTER);
					}
					((JTextField)cnt.getComponent(i)).setDocument(getdBoolean());
				}
				else if  (sTipoDato.equalsIgnoreCase("Entero")) {
					// The integer length comes from the field size. When that is 0, the
					// "NumeroEnteros" property is parsed instead; for example, a value of "5"
					// allows five digits. An unparsable value throws, and the outer catch logs it,
					// leaving the field unchanged.
					int numEnteros = ent.getTamannioCampo();
					if(numEnteros==0){
						String sNE = ent.getPropiedad("NumeroEnteros");
						numEnteros = Integer.valueOf(sNE);
					}
					// Integers are right-aligned, and the document records the entry's table id as
					// nomTabla.
					setdInt(new AEATEnteroDocument(numEnteros));					
					getdInt().setbAdmiteNegativo(ent.getAdmiteNegativo());
					getdInt().setNomControl(cnt.getComponent(i).getName());
					getdInt().setNomTabla(ent.getIdTabla());
					((JTextField)cnt.getComponent(i)).setHorizontalAlignment(SwingConstants.RIGHT);
					((JTextField)cnt.getComponent(i)).setDocument(getdInt());
				}
				else if  ((sTipoDato.equalsIgnoreCase("Doble")) || (sTipoDato.equalsIgnoreCase("BigDecimal"))) {
					// Unlike the string branches, lanzaVentana must be longer than two characters
					// to be inspected. A bare "#T" gives an empty cadfin and loads no dialog.
					if (!ent.getLanzaVentana().equals("")){
						String cadfin;
						if (ent.getLanzaVentana().length()>2)
							cadfin = ent.getLanzaVentana().substring(ent.getLanzaVentana().length()-2);
						else
							cadfin = "";
						if (cadfin.equals("#T")){
							String sAux = JFrame.getFrames()[0].getClass().getName();
							// Only the two known packages produce a class name. Any other package
							// yields "ERROR", which skips loading and keeps the default dialog.
							String nomVentana = sAux.substring(0,sAux.lastIndexOf('.'));
							if (nomVentana.equals(sRenta)){
								nomVentana += ".gui.Dialogos.";
								nomVentana +=ent.getLanzaVentana().substring(0,ent.getLanzaVentana().length()-2);
							}
							else if (nomVentana.equals(sIva)){
								nomVentana += ".gui.dialogos.";
								nomVentana +=ent.getLanzaVentana().substring(0,ent.getLanzaVentana().length()-2);
							}
							else {
								nomVentana  = "ERROR";
							}
							//AQUI VARIOS DIALOGOS DE IMPORTE TIENEN DISTINTO SUFIJO
							//DEFINIENDO LOS NOMBRES COMO NombreDialogo~Sufijo SE DISTINGUEN
							if(nomVentana.indexOf('~')!=-1){
								//es el caso en que hay sufijo explicito
								//ESTATICO DE JDIALOGO...
								JDialogo.setsSufijo(nomVentana.substring(nomVentana.indexOf('~')+1));
								// For lanzaVentana "Foo~B#T", the name after removing "#T" ends in
								// "Foo~B". "B" goes to JDialogo.setsSufijo, and the class loaded
								// is the one ending in "Foo".
								nomVentana = nomVentana.substring(0,nomVentana.indexOf('~'));
							}
							// There is no local catch here. A load failure reaches the outer catch
							// before any document is built, so the field keeps its old document.
							if(!nomVentana.equals("ERROR"))
								vent = (JDialog) Class.forName(nomVentana).newInstance();
						}
					}
					// "LongitudBigDecimal" holds "total,decimals". The document gets total minus
					// decimals integer digits; for "15,2", that is 13 integer digits and 2
					// decimals.
					if (sTipoDato.equalsIgnoreCase("BigDecimal")) {
						int lo1 = -1;
						int lo2 = -1;

						String[] loBD = ent.getPropiedad("LongitudBigDecimal").split(",");
						lo1=Integer.valueOf(loBD[0]);
						lo2=Integer.valueOf(loBD[1]);
						setdBDecimal(new AEATBigDecimalDocument(lo1-lo2,lo2,vent));
						getdBDecimal().setbAdmiteNegativo(ent.getAdmiteNegativo());
						getdBDecimal().setNomTabla(ent.getIdTabla());
						getdBDecimal().setNomControl(cnt.getComponent(i).getName());
						getdBDecimal().setLanzaVentana(ent.getLanzaVentana());
						((JTextField)cnt.getComponent(i)).setDocument(getdBDecimal());
					}
					else {
						// Integer digits come from the field size and decimals from the entry.
						// Both decimal documents receive the table id, the name and lanzaVentana,
						// which decides which insertString path they take.
						setdDbl(new AEATDobleDocument(ent.getTamannioCampo(),ent.getNumDecimales(),vent));
						getdDbl().setbAdmiteNegativo(ent.getAdmiteNegativo());
						getdDbl().setNomTabla(ent.getIdTabla());
						getdDbl().setNomControl(cnt.getComponent(i).getName());
						getdDbl().setLanzaVentana(ent.getLanzaVentana());
						((JTextField)cnt.getComponent(i)).setDocument(getdDbl());
					}
					
					((JTextField)cnt.getComponent(i)).setHorizontalAlignment(SwingConstants.RIGHT);
				}
				
				else if  (sTipoDato.equalsIgnoreCase("Fecha")) {
					// Field size is the maximum length; DRPPDD1 to DRPPDD3 always arrive here
					// because of the override above.
					setdFecha(new AEATFechaDocument(ent.getTamannioCampo()));
					getdFecha().setNomControl(cnt.getComponent(i).getName());
					((JTextField)cnt.getComponent(i)).setDocument(getdFecha());
				}
			}
		} catch(Exception exx){
			// Logged as fatal. Any static slot already replaced before the failure keeps the new
			// document even if it was not installed.
			AEATLogger.getLogger().fatal(exx);				                        	
		}
	}
	
	
	/**
	 * @param dAlfab The dAlfab to set.
	 */
	public static void setdAlfab(AEATAlfabeticoDocument dAlfab) {
	  AEATmotorCtrlDocument.dAlfab = dAlfab;
	}
	/**
	 * @return Returns the dAlfab.
	 */
	public static AEATAlfabeticoDocument getdAlfab() {
	  return dAlfab;
	}
	/**
	 * @param dBoolean The dBoolean to set.
	 */
	public static void setdBoolean(AEATBooleanDocument dBoolean) {
	  AEATmotorCtrlDocument.dBoolean = dBoolean;
	}
	/**
	 * @return Returns the dBoolean.
	 */
	public static AEATBooleanDocument getdBoolean() {
	  return dBoolean;
	}
	/**
	 * @param dDbl The dDbl to set.
	 */
	public static void setdDbl(AEATDobleDocument dDbl) {
	  AEATmotorCtrlDocument.dDbl = dDbl;
	}
	/**
	 * @return Returns the dDbl.
	 */
	public static AEATDobleDocument getdDbl() {
	  return dDbl;
	}
	/**
	 * @param dBDecimal The dBDecimal to set.
	 */
	public static void setdBDecimal(AEATBigDecimalDocument dBDecimal) {
		AEATmotorCtrlDocument.dBDecimal = dBDecimal;
	  }
  	/**
	 * @return Returns the dBDecimal.
	 */
	public static AEATBigDecimalDocument getdBDecimal() {
		return dBDecimal;
	}
	/**
	 * @param dInt The dInt to set.
	 */
	public static void setdInt(AEATEnteroDocument dInt) {
	  AEATmotorCtrlDocument.dInt = dInt;
	}
	/**
	 * @return Returns the dInt.
	 */
	public static AEATEnteroDocument getdInt() {
	  return dInt;
	}
	/**
	 * @param dFecha The dFecha to set.
	 */
	public static void setdFecha(AEATFechaDocument dFecha) {
	  AEATmotorCtrlDocument.dFecha = dFecha;
	}
	/**
	 * @return Returns the dFecha.
	 */
	public static AEATFechaDocument getdFecha() {
	  return dFecha;
	}
	/**
	 * @param docValoresValidos The docValoresValidos to set.
	 */
	public static void setDocValoresValidos(
		AEATValoresValidosDocument docValoresValidos) {
	  AEATmotorCtrlDocument.docValoresValidos = docValoresValidos;
	}
	/**
	 * @return Returns the docValoresValidos.
	 */
	public static AEATValoresValidosDocument getDocValoresValidos() {
	  return docValoresValidos;
	}
	/**
	 * @param dString The dString to set.
	 */
	public static void setdString(AEATStringDocument dString) {	  
	  AEATmotorCtrlDocument.dString = dString;
	}
	/**
	 * @return Returns the dString.
	 */
	public static AEATStringDocument getdString() {	  
	  return dString;
	}
	/**
	 * @param dNIF The dNIF to set.
	 */
	public static void setdNIF(AEATNIFDocument dNIF) {
	  AEATmotorCtrlDocument.dNIF = dNIF;
	}
	/**
	 * @return Returns the dNIF.
	 */
	public static AEATNIFDocument getdNIF() {
	  return dNIF;
	}
	/**
	 * @param dCadNum The dCadNum to set.
	 */
	public static void setdCadNum(AEATCadNumericaDocument dCadNum) {
	  AEATmotorCtrlDocument.dCadNum = dCadNum;
	}
	/**
	 * @return Returns the dCadNum.
	 */
	public static AEATCadNumericaDocument getdCadNum() {
	  return dCadNum;
	}

	/**
	 * @param dCadNum2 The dCadNum2 to set.
	 */
	public static void setdCadNum2(AEATCadNumericaDocument dCadNum2) {
	  AEATmotorCtrlDocument.dCadNum2 = dCadNum2;
	}
	/**
	 * @return Returns the dCadNum2.
	 */
	public static AEATCadNumericaDocument getdCadNum2() {
	  return dCadNum2;
	}
	/**
	 * @param mBCadNumDesdeCargar The mBCadNumDesdeCargar to set.
	 */
	public static void setmBCadNumDesdeCargar(boolean mBCadNumDesdeCargar) {
		AEATmotorCtrlDocument.mBCadNumDesdeCargar = mBCadNumDesdeCargar;
	}
	/**
	 * @return Returns the mBCadNumDesdeCargar.
	 */
	public static boolean ismBCadNumDesdeCargar() {
		return mBCadNumDesdeCargar;
	}
	/**
	 * @param mBCadNumDesdeDialogo The mBCadNumDesdeDialogo to set.
	 */
	public static void setmBCadNumDesdeDialogo(boolean mBCadNumDesdeDialogo) {
		AEATmotorCtrlDocument.mBCadNumDesdeDialogo = mBCadNumDesdeDialogo;
	}
	/**
	 * @return Returns the mBCadNumDesdeDialogo.
	 */
	public static boolean ismBCadNumDesdeDialogo() {
		return mBCadNumDesdeDialogo;
	}	
	

  // creamos las clases decoradores donde se definen los tipos de doc de los textfield
  // Documento que no permite la entrada de letras y signo negativo.
  // de los parametros:
  // longEntero: numero de digitos de la parte entera
  public static final class AEATEnteroDocument extends DefaultStyledDocument {
      /**
       * Fixed serialization id, kept the same in every nested document.
       */
      static final long serialVersionUID = 0L;
      
      private int lParteEntera;//numero de digitos de la parte entera.
      private String nomControl;
      private String nomTabla;
      
      /**
       * Compared only with 0 in insertString. The value 0 refuses multi-character text containing
       * '-'.
       */
      private int bAdmiteNegativo;  
      
      /**
       * @return Returns the bAdmiteNegativo.
       */
      public int getbAdmiteNegativo() {
          return bAdmiteNegativo;
      }
      /**
       * @param bAdmiteNegativo The bAdmiteNegativo to set.
       */
      public void setbAdmiteNegativo(int bAdmiteNegativo) {
          this.bAdmiteNegativo = bAdmiteNegativo;
      }
      
      /**
       * longEntero is the maximum digit count; dots do not count toward it.
       */
      public AEATEnteroDocument(int longEntero){
          lParteEntera=longEntero;
      }
      
      /**
       * Single characters must be digits and must fit the limit. Longer text, such as a loaded
       * value, is stripped of a trailing ",00" and is otherwise accepted only when it is "SI",
       * "NO", or digits and dots within the limit. A first "0" typed into an empty document is
       * dropped. Every refusal beeps except the "SI"/"NO" pass-through.
       */
      public void insertString(int offs, String str, AttributeSet attrs)
              throws BadLocationException {
          String s = str;
          if (s.length() == 1) {
              // un solo caracter: debe ser un digito y caber en la longitud
              if ((!Character.isDigit(s.charAt(0))) || (getLength()+s.length() > lParteEntera)) {
                  Toolkit.getDefaultToolkit().beep();
                  return;
              }
          }
          else if (str.length()>1){
              if ( (getbAdmiteNegativo()==0) && (str.indexOf('-')!=-1)){
                  Toolkit.getDefaultToolkit().beep();
                  // Inserting an empty string changes nothing, so this amounts to a refusal after
                  // the beep.
                  super.insertString(0, "", attrs);
                  return;
              }
              // Both variables are updated so the inserted text also loses the suffix; "1.234,00"
              // becomes "1.234".
              if (str.endsWith(",00"))
                  s = str = str.substring(0,str.length()-3);
              if(str.equalsIgnoreCase("SI") || str.equalsIgnoreCase("NO")){
            	  
              }
              else{
	              String straux = str;
	              straux=straux.replaceAll("\\.","");
	              // Only the new text is measured, with its dots removed, not the existing
	              // content. With a limit of 10, "1.234.567" counts as 7 digits and passes.
	              if(straux.length()>lParteEntera){
	        		  Toolkit.getDefaultToolkit().beep();
	        		  super.insertString(0, "", attrs);
	        		  return;
	        	  }
	              char[] source = str.toCharArray();
		          for (int i = 0; i < source.length; i++) {
		              if ((source[i]!='.') && !Character.isDigit(source[i])){
		                  Toolkit.getDefaultToolkit().beep();
		                  return;
		              }
		          }
              }
          }
          // Stops a leading zero. Typing "0" into an empty field inserts nothing, while "0" after
          // "1" gives "10".
          if ((getLength()==0) && (s.equals("0"))){
              
              s="";
          }
          super.insertString(offs,s,attrs);
      }
      /**
       * @param nomControl The nomControl to set.
       */
      public void setNomControl(String nomControl) {
          this.nomControl = nomControl;
      }
      /**
       * @return Returns the nomControl.
       */
      public String getNomControl() {
          return nomControl;
      }
      
      public void setNomTabla(String nomTabla) {
          this.nomTabla = nomTabla;
      }
      /**
       * @return Returns the nomTabla.
       */
      public String getNomTabla() {
          return nomTabla;
      }
  }
  // Documento para entrada de datos decimales (,) y signo - (al principio).
  // de los parametros:
  // longEntero: numero de digitos de la parte entera
  // decimales: numero de digitos decimales
  // ventana: dialogo asociado al campo
  
  public static final class AEATDobleDocument extends DefaultStyledDocument {

	/**
	 * The comma is the decimal separator the insert logic checks for; the rest of the class uses
	 * the literal ','.
	 */
	public static final char SEPARADOR_DECIMAL = ',';
	static final long serialVersionUID = 0L;

	private int intDigits; // numero de digitos de la parte entera.
	private int decimalDigits; // numero de digitos decimales.
	private int bAdmiteNegativo;
	/**
	 * Empty means no dialog, and insertString then takes the keystroke validation path.
	 */
	private String lanzaVentana = "";
	private String nomControl;
	private String nomTabla;
    /**
     * Exposed through dameVentana; insertString here does not open it.
     */
    private JDialog miVentana = null;
    /**
     * Holds the attributes of the latest insertString call, whether or not the text was accepted.
     */
    private AttributeSet attribute;

	public int decimales() {
		return decimalDigits;
	}

	public JDialog dameVentana() {
	    	return miVentana;
	    }
	
	/**
	 * @return Returns the bAdmiteNegativo.
	 */
	public int getbAdmiteNegativo() {
		return bAdmiteNegativo;
	}


	public AEATDobleDocument(int longEntero, int decimales, JDialog ventana) {
		intDigits = longEntero;
		decimalDigits = decimales;
		miVentana = ventana;
	}

	/**
	 * Two paths. With a non-empty lanzaVentana, only a "#T" suffix leads to an insertion, and then
	 * without length checks. Otherwise each edit is checked against the sign rule, the single
	 * comma, and the integer and decimal digit counts of the text that would result. A non-empty
	 * lanzaVentana without "#T" reaches the end of the method without inserting anything.
	 */
	public void insertString(int offs, String sStr, AttributeSet attrs)
			throws BadLocationException {
		setAttribute(attrs);
		String str = sStr;
		
		if (!getLanzaVentana().equals("")){
			if ( (getbAdmiteNegativo()==0) && (str.indexOf('-')!=-1)){
				Toolkit.getDefaultToolkit().beep();
				super.insertString(0, "", attrs);
				return;
			}
			
			String cadfin;
			if (getLanzaVentana().length()>2){
				cadfin = getLanzaVentana().substring(getLanzaVentana().length()-2);
			}
			else
				cadfin = "";
			if (cadfin.equals("#T")){
				// In "#T" mode, single keystrokes are dropped when the document is empty or holds
				// more than 3 characters. Only text written in one call, such as a value from the
				// dialog, passes.
				if(str.length()==1 && getLength()== 0){
					return;
				}
				
				else if(str.length()==1 && getLength() > 3)return;
				
				// These zero values are emptied so an amount of zero shows a blank field.
				if (str.equals("0,00") || str.equals("0,000") || str.equals("0,0000")){
					str="";
				}
				char[] source = str.toCharArray();
				for (int i = 0; i < source.length; i++) {
					if ((source[i]!='-') && (source[i]!='.') && (source[i]!=',') && !Character.isDigit(source[i])){
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
				// Accepted "#T" text always goes in at offset 0, whatever offs was.
				super.insertString(0,str,attrs);
				return;
			}
		}else{
			// el punto se trata como coma decimal
			if(str.equalsIgnoreCase(".")) str=",";
			if(str.equalsIgnoreCase(",") && decimalDigits==0){
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			String strComa = str;
			
			char[] source = str.toCharArray();
			// getText with getLength()+1 includes the document's trailing newline. With a comma
			// already present, new text containing a comma is refused unless it equals that whole
			// text.
			if ((this.getText(0,this.getLength()+1).indexOf(',')!=-1)&&(strComa.indexOf(',')!=-1)){
				if(!strComa.equals(this.getText(0,this.getLength()+1))){
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			// DEPENDIENDO DE LA VARIABLE ENTERA DIGO SI ADMITO NEGATIVO O NO
			if ( getbAdmiteNegativo()==0){
				if ( (str.indexOf('-')!=-1)){
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			}
			else if( (offs!=0) && (str.indexOf('-')!=-1)){
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			// Text containing ',' or '-' skips this character check and relies on the length
			// checks below.
			if ((str.indexOf(',')==-1) && (str.indexOf('-')==-1)) {
				for (int i = 0; i < source.length; i++) {
					if ((source[i]!='.') && !Character.isDigit(source[i])){
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
			}
			
			// Builds the text as it would read after the insert: the part before offs, the new
			// text, then the rest. The checks below run on that result, not on the fragment alone.
			StringBuffer sb = new StringBuffer(getText(0, offs));
			// The new string goes in the middle.
			sb.append(str);
			sb.append(getText(offs, getLength() - offs));
			// se quitan los . antes de ver las long de los arrays
			String strCompuesto = sb.toString().replaceAll("\\.","");
			StringTokenizer stk = new StringTokenizer(strCompuesto,
					new String(new char[] { ',' }));
			// separamos la parte entera y la decimal por la coma.
			int longParteEntera = 0;
			// A leading '-' earns one extra integer position unless intDigits is 11. With 9
			// digits, "-123456789" passes; with 11, "-12345678901" is 12 long and refused.
			if (intDigits==11){
				longParteEntera=intDigits;
			}else if (strCompuesto.charAt(0) == '-') {
				longParteEntera = intDigits + 1;
			} else {
				longParteEntera = intDigits;
			}
			// StringTokenizer skips empty tokens, so "12," yields one token and ",5" yields only
			// "5", measured as the integer part.
			if (stk.countTokens() > 2) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			// comprobamos si la parte entera es mayor a la dimension de "intDigits"
			
			if ((stk.countTokens() == 1) || (stk.countTokens() == 2)){
				// With intDigits 3 and 2 decimals, "123,45" passes, "1234" fails on the integer
				// part and "12,345" fails on the decimals.
				if (stk.nextToken().length() > longParteEntera) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}else if ((stk.hasMoreTokens() == true)
					&& (stk.nextToken().length() > decimalDigits)) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
			} 
			if ((strComa.equals("0,00")) || (strComa.equals("0,000"))){
				strComa="";
			}
			// With no decimals, a first "0" is dropped, as in AEATEnteroDocument.
			if ((decimalDigits==0)&& (strComa.equals("0")) && (getLength()==0)){
				strComa="";
			}
			// Single characters go to offs. Longer text was validated as if placed at offs but is
			// inserted at 0; the two agree when the document is empty.
			if (str.length()==1) super.insertString(offs, strComa, attrs);
			else super.insertString(0, strComa, attrs);
		}
	}
	/**
	 * @param bAdmiteNegativo The bAdmiteNegativo to set.
	 */
	public void setbAdmiteNegativo(int bAdmiteNegativo) {
		this.bAdmiteNegativo = bAdmiteNegativo;
	}
	 public void setNomTabla(String nomTabla) {
	        this.nomTabla = nomTabla;
	    }
	    /**
	     * @return Returns the nomTabla.
	     */
	    public String getNomTabla() {
	        return nomTabla;
	    }
	    /**
	     * @param nomControl The nomControl to set.
	     */
	public void setNomControl(String nomControl) {
		this.nomControl = nomControl;
	}
	/**
	 * @return Returns the nomControl.
	 */
	public String getNomControl() {
		return nomControl;
	}


	/**
	 * @return Returns the lanzaVentana.
	 */
	public String getLanzaVentana() {
		return lanzaVentana;
	}
	/**
	 * @param sLanzaVentana The lanzaVentana to set.
	 */
	public void setLanzaVentana(String sLanzaVentana) {
		this.lanzaVentana = sLanzaVentana;
	}
	
	public void setAttribute(AttributeSet attribute) {
		this.attribute = attribute;
	}
	public AttributeSet getAttribute() {
		return attribute;
	}
	
	}
//Documento para entrada de datos decimales (,) y signo - (al principio).
// de los parametros:
// longEntero: numero de digitos de la parte entera
// decimales: numero de digitos decimales
// ventana: dialogo asociado al campo

public static final class AEATBigDecimalDocument extends DefaultStyledDocument {

  public static final char SEPARADOR_DECIMAL = ',';
  static final long serialVersionUID = 0L;
  
  private int intDigits;//numero de digitos de la parte entera.
  private int decimalDigits;//numero de digitos decimales.
  private int bAdmiteNegativo;  
  /**
   * Has no initial value, so setLanzaVentana must run before any insert because insertString calls
   * equals on it. annadirDocAComponente always sets it.
   */
  private String lanzaVentana;
  private String nomControl;
  private String nomTabla;
  private JDialog miVentana = null;
  private AttributeSet attribute;

  public int decimales(){
      return decimalDigits;
  }
  
  public JDialog dameVentana(){
      return miVentana;
  }
    
  /**
   * @return Returns the bAdmiteNegativo.
   */
  public int getbAdmiteNegativo() {
      return bAdmiteNegativo;
  }
  
  public AEATBigDecimalDocument(int longEntero, int decimales, JDialog ventana){
      intDigits=longEntero;
      decimalDigits=decimales;
      miVentana=ventana;
  }

  /**
   * Same two paths as AEATDobleDocument.insertString. Here a leading '-' counts toward the integer
   * length for every intDigits. With 13 integer digits, "-1234567890123" is 14 long and refused.
   */
  public void insertString(int offs, String sStr, AttributeSet attrs)
          throws BadLocationException {
	  
	  setAttribute(attrs);
	  String str = sStr;
	  
      if (!getLanzaVentana().equals("")){
          if ( (getbAdmiteNegativo()==0) && (str.indexOf('-')!=-1)){
              Toolkit.getDefaultToolkit().beep();
              super.insertString(0, "", attrs);
              return;
          }
          
          String cadfin;
          if (getLanzaVentana().length()>2){
              cadfin = getLanzaVentana().substring(getLanzaVentana().length()-2);
          }
          else
          	cadfin = "";
          if (cadfin.equals("#T")){
          	
          	// Same "#T" rule: only single keystrokes into an empty document or one holding more
          	// than 3 characters are dropped.
          	if(str.length()==1 && getLength()== 0){
          	   return;
          	}	else if(str.length()==1 && getLength() > 3){
          		return;
          	}
              
	      if (str.equals("0,00") || str.equals("0,000") || str.equals("0,0000")){
          	str="";
	      }

		  char[] source = str.toCharArray();
		  for (int i = 0; i < source.length; i++) {
			  if ((source[i]!='-') && (source[i]!='.') && (source[i]!=',') && !Character.isDigit(source[i])){
				  Toolkit.getDefaultToolkit().beep();
				  return;
			  }
		  }	
		  // Like the decimal document, accepted "#T" text is placed at offset 0.
		  super.insertString(0,str,attrs);
		  return;
          }
      }else{
              // el punto se trata como coma decimal
              if(str.equalsIgnoreCase(".")) str=",";
              if(str.equalsIgnoreCase(",") && decimalDigits==0){
                  Toolkit.getDefaultToolkit().beep();
                  return;
              }
              String strComa = str;
              
              char[] source = str.toCharArray();
              // The trailing newline returned by getLength()+1 is part of this comparison, so an
              // extra comma in typed input is refused.
              if ((this.getText(0,this.getLength()+1).indexOf(',')!=-1)&&(strComa.indexOf(',')!=-1)){
                  if(!strComa.equals(this.getText(0,this.getLength()+1))){
                      Toolkit.getDefaultToolkit().beep();
                      return;
                  }
              }
              // DEPENDIENDO DE LA VARIABLE ENTERA DIGO SI ADMITO NEGATIVO O NO
              if ( getbAdmiteNegativo()==0){
                  if ( (str.indexOf('-')!=-1)){
                      Toolkit.getDefaultToolkit().beep();
                      return;
                  }
              }
              else if( (offs!=0) && (str.indexOf('-')!=-1)){
              Toolkit.getDefaultToolkit().beep();
              return;
              }
              if ((str.indexOf(',')==-1) && (str.indexOf('-')==-1)) {
                  for (int i = 0; i < source.length; i++) {
                      if ((source[i]!='.') && !Character.isDigit(source[i])){
                          Toolkit.getDefaultToolkit().beep();
                          return;
                      }
                  }
              }
              
              StringBuffer sb = new StringBuffer(getText(0, offs));
              // The new string goes in the middle.
              sb.append(str);
              sb.append(getText(offs, getLength() - offs));
              // se quitan los . antes de ver las long de los arrays
              String strCompuesto = sb.toString().replaceAll("\\.","");
              StringTokenizer stk = new StringTokenizer(strCompuesto,
                      new String(new char[] { ',' }));
              // separamos la parte entera y la decimal por la coma.
              int longParteEntera = 0;
              // Both branches set the same limit, so the integer part may never exceed intDigits,
              // sign included.
              if (intDigits==11){
                  longParteEntera=intDigits;
              }else {
                  longParteEntera = intDigits;
              }
              if (stk.countTokens() > 2) {
                  Toolkit.getDefaultToolkit().beep();
                  return;
              }
              // comprobamos si la parte entera es mayor a la dimension de "intDigits"
              
              if ((stk.countTokens() == 1) || (stk.countTokens() == 2)){
                  if (stk.nextToken().length() > longParteEntera) {
                      Toolkit.getDefaultToolkit().beep();
                      return;
                  }else if ((stk.hasMoreTokens() == true)
                          && (stk.nextToken().length() > decimalDigits)) {
                      Toolkit.getDefaultToolkit().beep();
                      return;
                  }
              }
              
              if ((strComa.equals("0,00")) || (strComa.equals("0,000"))){
                  strComa="";
              }
              if ((decimalDigits==0)&& (strComa.equals("0")) && (getLength()==0)){
                  strComa="";
              }
              // Single keystrokes are placed at offs; longer text at offset 0.
              if (str.length()==1) super.insertString(offs, strComa, attrs);
              else super.insertString(0, strComa, attrs);
          }

  }

  /**
   * @param bAdmiteNegativo The bAdmiteNegativo to set.
   */
  public void setbAdmiteNegativo(int bAdmiteNegativo) {
      this.bAdmiteNegativo = bAdmiteNegativo;
  }
  /**
   * @param nomTabla The nomTabla to set.
   */
  public void setNomTabla(String nomTabla) {
      this.nomTabla = nomTabla;
  }
  /**
   * @return Returns the nomTabla.
   */
  public String getNomTabla() {
      return nomTabla;
  }
  /**
   * @param nomControl The nomControl to set.
   */
  public void setNomControl(String nomControl) {
      this.nomControl = nomControl;
  }
  /**
   * @return Returns the nomControl.
   */
  public String getNomControl() {
      return nomControl;
  }
  /**
   * @return Returns the lanzaVentana.
   */
  public String getLanzaVentana() {
      return lanzaVentana;
  }
  /**
   * @param sLanzaVentana The lanzaVentana to set.
   */
  public void setLanzaVentana(String sLanzaVentana) {
      this.lanzaVentana = sLanzaVentana;
  }
	public void setAttribute(AttributeSet attribute) {
		this.attribute = attribute;
	}
	public AttributeSet getAttribute() {
		return attribute;
	}
  
  }
  
//Documento que permite Caracteres alfanumericos y signo negativo al principio.
   // de los parametros:
   // lParteEntera: longitud maxima

   public static final class AEATStringDocument extends DefaultStyledDocument {
       static final long serialVersionUID = 0L;

       /**
        * Maximum length. Multiline documents allow one more character for the line break.
        */
       private int lParteEntera;
       private String nomControl="";
       private int bAdmiteNegativo;
       private boolean bMultilinea;
       /**
        * No initial value, so setLanzaVentana must be called before text is inserted.
        */
       private String lanzaVentana;
       /**
        * Latest attributes accepted on the bAdmiteNegativo 0 path; remove reuses them to put the
        * line break back.
        */
       private AttributeSet attribute;
       
       private JDialog miVentana=null;
       
       public AEATStringDocument(int longEntero, JDialog ventana){
           lParteEntera=longEntero;
           miVentana=ventana;
       }
       
       /**
        * Uppercases the text. When lanzaVentana ends in "#T", a single keystroke opens the dialog
        * instead of being inserted. Otherwise every character must belong to ALFA or ALFANUM.
        * bAdmiteNegativo then picks a mode: 0 is free text (optionally two lines split after 18
        * characters), 1 is a special numeric field of length 2 or 5. Other values insert nothing.
        */
       public void insertString(int offs, String str, AttributeSet attrs)
               throws BadLocationException {
           String s = str;
           // The allowed set is read from the resource bundle on every call: ALFA followed by
           // ALFANUM.
           String charValidos = ResourceBundle.getBundle("es.selbezo.paiv.componentes.CHARVALIDOS").getString("ALFA");

           charValidos = charValidos.concat(ResourceBundle.getBundle("es.selbezo.paiv.componentes.CHARVALIDOS").getString("ALFANUM"));
           
           if (s != null) {
        	   s = s.toUpperCase();
           }
           
           if(!getLanzaVentana().equals("")){
               String cadfin = getLanzaVentana().substring(getLanzaVentana().length()-2);
               // setVisible on a modal dialog blocks until it closes; the keystroke itself is
               // discarded. Multi-character text, such as a loaded value, skips this.
               if (cadfin.equals("#T") && (s.length()==1)){
                      try{
                          miVentana.setModal(true);
                          miVentana.setVisible(true);
                      }
                      catch (Exception e){
                    	  AEATLogger.getLogger().fatal(e);				                        	
                      }
                      
                      return;
               }
           }
           // Quitamos caracteres innecesarios para evitar problemas en la validacion          
           String sAux = s.replaceAll("\n","");
           sAux = sAux.replaceAll("\t","");
           char[] cadena = sAux.toCharArray();
           for(int i=0;i<sAux.length();i++){
               if (charValidos.indexOf(cadena[i])==-1){
                   Toolkit.getDefaultToolkit().beep();
                   return;
               }
           }
           if (getbAdmiteNegativo()==0) {
              int longitud = lParteEntera;
              attribute = attrs;
              
              // en multilinea se cuenta el salto de linea
              if(isbMultilinea()) longitud++;
              
              //Cuando se inserta más de una palabra, s trae 2 o más caracteres, entonces hay q validar contra lPE
              if(getLength()+s.length() <= longitud){
            	  if(isbMultilinea()) {
            		  s=s.replaceAll("\n","");
            		  s=s.replaceAll("\t","");
            		  
            		  //SE INSERTA OTRO CARACTER
            		  if(getLength()==17&&s.length()==1){
            			  super.insertString(offs,s.toUpperCase(),attrs);
            			  super.insertString(offs+1, "\n", attrs);
            		  }
            		  //SE INSERTA OTRO CARACTER
            		  else if(getLength()>17 && s.length() == 1){
            			  //si se inserta fuera de rango de los 17 caracteres
            			  if(getLength()>18)
        		  			  super.remove(18,1);
            			  
            			  //SE REAJUSTA EL ENTER EN SU SITIO
            			  if(offs>18){
            				  super.insertString(offs-1,s.toUpperCase(),attrs);
            			  }
            			  else{
            				  super.insertString(offs,s.toUpperCase(),attrs);
            			  }
            				  super.insertString(18, "\n", attrs);
            		  }
            		  //SE ESTAN CARGANDO VALORES Y HAY MÁS DE UN CARACTER
                	  else if(getLength()==0&&s.length()!=1){
                		  	// A value loaded into an empty document is inserted whole, with a
                		  	// break added after its 18th character when longer. Multi-character
                		  	// text into a non-empty multiline document matches no branch and is
                		  	// not inserted.
                		  	StringBuffer stmp = new StringBuffer(getText(0, offs));
                		  	stmp.append(s.toUpperCase());
                		  	if (s.length()>18) stmp.insert(18, "\n");
                		  	super.insertString(0,stmp.toString(),attrs);
                	  }
                	  //SE INSERTA OTRO CARACTER MÁS
                	  else if (s.length()==1){
                		  super.insertString(offs,s.toUpperCase(),attrs);
                	  }
            	  }else{
            		  super.insertString(offs,s.toUpperCase(),attrs);
            	  }
              }
              else{
                  Toolkit.getDefaultToolkit().beep();
              }
           }
           else if(getbAdmiteNegativo()==1){
               // Two-digit field limited to 17. With "1" present, typing "7" gives "17", while "8"
               // would make "18" and beeps. Non-digits are dropped without a beep.
               if (lParteEntera==2)            
               {
               	  char[] source = s.toCharArray();
               	  
               	  StringBuffer sb = new StringBuffer(getText(0, offs));
               	  sb.append(s);
               	  sb.append(getText(offs, getLength() - offs));
						   
						  	//caracteres validos...
						  	for (int i = 0; i < source.length; i++)
						  	{
						  		// The whole of s is inserted on the first qualifying digit;
						  		// afterwards the length check fails, so it is not repeated.
						  		if (Character.isDigit(source[i]) && getLength()+s.length() <= lParteEntera)
						  		{
						  			if (Integer.parseInt(sb.toString())>17)
						  			{
						  				Toolkit.getDefaultToolkit().beep();										  				
						  			}
						  			else
						  			{
						  				super.insertString(offs,s,attrs);							  				
						  			}
						  		}								
						  	}
						  	
							return;												
               }
               // caso especial de longitud 5
               else if (lParteEntera==5){
                   // Five-character field of three digits, '.', and one more digit. Offset 3
                   // accepts only text containing '.', so typing 1, 2, 3, ".", 4 gives "123.4",
                   // while a digit at offset 3 beeps.
                   char[] source = s.toCharArray();
                   
                   if (offs!=3){
                       //caracteres validos...
                       for (int i = 0; i < source.length; i++){
                           if ((Character.isDigit(source[i]) || (s.charAt(i)=='-')) && getLength()+s.length() <= lParteEntera) {
                               // The value "000.0" is emptied so a zero shows as blank.
                               if (s.equals("000.0"))s="";
                               super.insertString(offs,s,attrs);
                           }								
                       }										
                       return;												
                   }else{
                       //SI OFFSET ES 3 Y SE INTENTA INSERTAR Y NO ES UN . ERROR
                       if (s.indexOf('.')!=-1){
                           super.insertString(offs,s,attrs);
                           }
                       else{
                           Toolkit.getDefaultToolkit().beep();
                       }
                   }
                   


               }
           }
       }
       /**
        * After a removal, a multiline document with more than 17 characters left gets its line
        * break moved back to index 18. Removing 1 character from the front of 18+break+18 leaves
        * the break at 17; it is deleted and reinserted at 18. The super calls bypass this class's
        * insertString checks.
        */
       public void remove(int offs, int len) throws BadLocationException {  
           super.remove(offs,len);
           
           // se recoloca el salto de linea en la posicion 18
           if(getLength()>17 && isbMultilinea()){  
        	   if(offs+len<=18)
        	   {
    			   	super.remove(18-len, 1);
    			   	super.insertString(18, "\n", attribute);
           		}
           }
       		
       }
       /**
        * @param nomControl The nomControl to set.
        */
       public void setNomControl(String nomControl) {
           this.nomControl = nomControl;
       }
       /**
        * @return Returns the nomControl.
        */
       public String getNomControl() {
           return nomControl;
       }
       /**
        * @param multilinea The bMultilinea to set.
        */
       public void setbMultilinea(boolean multilinea) {
           bMultilinea = multilinea;
       }
   	/**
   	 * @return Returns the bMultilinea.
   	 */
   	public boolean isbMultilinea() {
   		return bMultilinea;
   	}
   	/**
    * @return Returns the lanzaVentana.
    */
   public String getLanzaVentana() {
       return lanzaVentana;
   }
   /**
    * @param sLanzaVentana The lanzaVentana to set.
    */
   public void setLanzaVentana(String sLanzaVentana) {
       this.lanzaVentana = sLanzaVentana;
   }

   /**
    * @param bAdmiteNegativo The bAdmiteNegativo to set.
    */
   public void setbAdmiteNegativo(int bAdmiteNegativo) {
       this.bAdmiteNegativo = bAdmiteNegativo;
   }
   /**
    * @return Returns the bAdmiteNegativo.
    */
   public int getbAdmiteNegativo() {
       return bAdmiteNegativo;
   }
   
}
 
   //Documento que permite Caracteres alfabeticos.
   // de los parametros:
   // lParteEntera: longitud maxima

   public static final class AEATAlfabeticoDocument extends DefaultStyledDocument {
       static final long serialVersionUID = 0L;

        private int lParteEntera;
        private String nomControl;
        private int bAdmiteNegativo;

        /**
         * Maximum number of characters.
         */
        public AEATAlfabeticoDocument(int longEntero){
            lParteEntera=longEntero;
        }
        /**
         * Every uppercased character must be in the bundle's ALFA set, and the total must fit the
         * limit. Otherwise nothing is inserted and a beep sounds.
         */
        public void insertString(int offs, String str, AttributeSet attrs)
                throws BadLocationException {
            String s = str;
            String charValidos = ResourceBundle.getBundle("es.selbezo.paiv.componentes.CHARVALIDOS").getString("ALFA");

            if (s != null) {
         	   s = s.toUpperCase();
            }            
            
            char[] source = s.toCharArray();
            for (int i = 0; i < source.length; i++) {
                if ((charValidos.indexOf(source[i])==-1) || getLength()+s.length() > lParteEntera) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.insertString(offs,s.toUpperCase(),attrs);
        }
        /**
         * @param nomControl The nomControl to set.
         */
        public void setNomControl(String nomControl) {
            this.nomControl = nomControl;
        }
        /**
         * @return Returns the nomControl.
         */
        public String getNomControl() {
            return nomControl;
        }
        
        /**
    	 * @param bAdmiteNegativo The bAdmiteNegativo to set.
    	 */
    	public void setbAdmiteNegativo(int bAdmiteNegativo) {
    		this.bAdmiteNegativo = bAdmiteNegativo;
    	}
    	/**
    	 * @return Returns the bAdmiteNegativo.
    	 */
    	public int getbAdmiteNegativo() {
    		return bAdmiteNegativo;
    	}
        
        
    }
    
   //Documento que permite solo digitos.
   // de los parametros:
   // lParteEntera: longitud maxima

   public static final class AEATCadNumericaDocument extends DefaultStyledDocument {
       static final long serialVersionUID = 0L;

       private int lParteEntera;
       private String nomControl;
       private int bAdmiteNegativo;
       /**
        * Set directly by annadirDocAComponente; insertString calls equals on it, so it must be
        * assigned first.
        */
       private String lanzaVentana;
       private JDialog miVentana=null;


       public AEATCadNumericaDocument(int longEntero, JDialog ventana){
           lParteEntera=longEntero;
           miVentana=ventana;
       }
       /**
        * With a "#T" suffix and both static flags false, any insert sets mBCadNumDesdeDialogo,
        * opens the dialog modally and discards the text. Because the flag then stays true, later
        * inserts, such as the dialog's result, go through the digit check. The dialog opens again
        * only after something calls setmBCadNumDesdeDialogo(false).
        */
       public void insertString(int offs, String str, AttributeSet attrs)
               throws BadLocationException {
           if(!lanzaVentana.equals("")){
               String cadfin = lanzaVentana.substring(lanzaVentana.length()-2);
               if (cadfin.equals("#T") && !AEATmotorCtrlDocument.ismBCadNumDesdeCargar() && !AEATmotorCtrlDocument.ismBCadNumDesdeDialogo()){
                   AEATmotorCtrlDocument.setmBCadNumDesdeDialogo(true);
                   try{
                       miVentana.setModal(true);
                       miVentana.setVisible(true);
                   }
                   catch (Exception e){
                	   AEATLogger.getLogger().fatal(e);				                        	
                       }
                   
                   return;
               }
           }
           char[] source = str.toCharArray();
           for (int i = 0; i < source.length; i++) {
               // Every character must be a digit, and the resulting length must fit lParteEntera.
               // For a limit of 5, "123456" is refused as a whole.
               if ((!Character.isDigit(source[i])) || (getLength()+str.length() > lParteEntera)) {
                   Toolkit.getDefaultToolkit().beep();
                   return;
               }
           }
           super.insertString(offs,str.toUpperCase(),attrs);
       }
       /**
        * @param nomControl The nomControl to set.
        */
       public void setNomControl(String nomControl) {
           this.nomControl = nomControl;
       }
       /**
        * @return Returns the nomControl.
        */
       public String getNomControl() {
           return nomControl;
       }
       
       
       /**
        * @param bAdmiteNegativo The bAdmiteNegativo to set.
        */
       public void setbAdmiteNegativo(int bAdmiteNegativo) {
           this.bAdmiteNegativo = bAdmiteNegativo;
       }
       /**
        * @return Returns the bAdmiteNegativo.
        */
       public int getbAdmiteNegativo() {
           return bAdmiteNegativo;
       }

   }
    
   // de los parametros:
   // lParteEntera: longitud maxima
   // trata los dos posibles caracteres de un booleano X & ' '

   public static final class AEATBooleanDocument extends DefaultStyledDocument {
       static final long serialVersionUID = 0L;
       
       private int lParteEntera;
       private String nomControl;
        
       public AEATBooleanDocument(int longEntero){
           lParteEntera=longEntero;
       }
        
       /**
        * "true" maps to "X"; "false" and a single space map to empty text. Only "X", "x" or empty
        * text pass, and "x" is stored uppercase. Text that would exceed the length is dropped
        * without a beep, so with length 1 a second "X" is ignored.
        */
       public void insertString(int offs, String str, AttributeSet attrs)
               throws BadLocationException {
           String s = str;
           if(s.equalsIgnoreCase("true")) s="X";
           else if(s.equalsIgnoreCase("false")) s="";
           else if(s.equals(" ")) s="";
           
           if ( (!s.equals("X")) && (!s.equals("x")) && (!s.equals("")) ) {
               Toolkit.getDefaultToolkit().beep();
               return;
           }
           if(getLength()+s.length() <= lParteEntera)
               super.insertString(offs,s.toUpperCase(),attrs);
           
       }
       /**
        * @param nomControl The nomControl to set.
        */
       public void setNomControl(String nomControl) {
           this.nomControl = nomControl;
       }
       /**
        * @return Returns the nomControl.
        */
       public String getNomControl() {
           return nomControl;
       }
   }
   
   //Documento que permite insertar fechas.
   // de los parametros:
   // lParteEntera: longitud maxima

   public static final class AEATFechaDocument extends DefaultStyledDocument {
       static final long serialVersionUID = 0L;

       private int lParteEntera;
       private String nomControl;
        
       public AEATFechaDocument(int longEntero){
           lParteEntera=longEntero;
       }
       
       /**
        * Typed characters build dd/mm/yyyy one position at a time and add the slashes
        * automatically. Multi-character text is parsed and re-formatted with a fixed pattern
        * instead.
        */
       public void insertString(int offs, String str, AttributeSet attrs)
               throws BadLocationException {
           char[] source = str.toCharArray();
           StringBuffer sb = new StringBuffer(getText(0, offs));
           
           int num=0;
           
           // se teclea caracter a caracter
           if(str.length()==1){
	           for (int i = 0; i < source.length; i++) {
	               // primer digito del dia
	               if ((Character.isDigit(source[i])) && (getLength()+str.length()==1)) {
	                   super.insertString(offs,str,attrs);
	               }
	               // segundo digito del dia o '/'
	               else if (((Character.isDigit(source[i])) || (source[i]=='/')) && getLength()+str.length()==2) {
	                   // Reads the first day digit from the text before offs. 0 to 2 allow any
	                   // second digit, 3 allows only 0 or 1, and a '/' pads the day with a leading
	                   // zero: "5" then "/" gives "05/".
	                   num=Integer.parseInt(sb.substring(0,1));
	                   if ((Character.isDigit(source[i])) && (num<=2)){
	                       super.insertString(offs,str,attrs);
	                       super.insertString(offs+1,"/",attrs);
	                   }
	                   else if ((Character.isDigit(source[i])) && ((num==3))&& ((str.equalsIgnoreCase("0"))||(str.equalsIgnoreCase("1")))){
	                       super.insertString(offs,str,attrs);
	                       super.insertString(offs+1,"/",attrs);
	                   }
	                   // insercion de '/' con 1 numero
	                   else if (source[i]=='/'){
	                       super.insertString(0,"0",attrs);
	                       super.insertString(offs+1,str,attrs);
	                   }
	                   else{
	                       Toolkit.getDefaultToolkit().beep();
	                   }
	               }
	               // primer digito del mes
	               else if ((Character.isDigit(source[i])) && (getLength()+str.length()==4)) {
	                   // With the day and slash present (length 3), the first month digit is
	                   // accepted.
	                   super.insertString(offs,str,attrs);
	               }
	               // segundo digito del mes o '/'
	               else if (((Character.isDigit(source[i])) || (source[i]=='/')) && getLength()+str.length()==5) {
	                   // Reads the first month digit. 0 allows any second digit, 1 allows 0 to 2,
	                   // and '/' pads the month: "05/3" then "/" gives "05/03/".
	                   num=Integer.parseInt(sb.substring(3,4));
	                   if ((Character.isDigit(source[i])) && (num==0)){
	                       super.insertString(offs,str,attrs);
	                       super.insertString(offs+1,"/",attrs);
	                   }
	                   else if ((Character.isDigit(source[i])) && (num==1)&& ((str.equalsIgnoreCase("0"))||(str.equalsIgnoreCase("1"))||(str.equalsIgnoreCase("2")))){
	                       super.insertString(offs,str,attrs);
	                       super.insertString(offs+1,"/",attrs);
	                   }
	                   // insercion de '/' con 1 numero
	                   else if (source[i]=='/'){
	                       super.insertString(offs-1,"0",attrs);
	                       super.insertString(offs+1,str,attrs);
	                   }
	                   else{
	                       Toolkit.getDefaultToolkit().beep();
	                   }
	               }
	               // digitos del año
	               else if ((Character.isDigit(source[i])) && (getLength()+str.length() > 6) && (getLength()+str.length() <=lParteEntera)){
	                   super.insertString(offs,str,attrs);
	               }
	               else{
	                   Toolkit.getDefaultToolkit().beep();
	               }
	               
	           }
           }else{
               try{
                   Date valorFecha;
                   // Parsed and re-formatted with the same pattern, then inserted at offs without
                   // any length check. Text that fails to parse is dropped silently.
                   SimpleDateFormat formatter = new SimpleDateFormat("dd/mm/yyyy");
                   String s = str;
                   valorFecha = formatter.parse(s);
                   s = formatter.format(valorFecha);
                   super.insertString(offs,s,attrs);
               }catch(Exception err){}
  
           }
           
       }
       /**
        * @param nomControl The nomControl to set.
        */
       public void setNomControl(String nomControl) {
           this.nomControl = nomControl;
       }
       /**
        * @return Returns the nomControl.
        */
       public String getNomControl() {
           return nomControl;
       }
   }
   
   
   //Documento para los grupos fiscales: digitos y '/' en la posicion 4.
   // longitud maxima 7.
   public static final class AEATGrupoFiscal extends DefaultStyledDocument {
       static final long serialVersionUID = 0L;
       
        private int longitud;
        
        public AEATGrupoFiscal(){
            // Fixed maximum of 7 characters.
            longitud=7;
        }

        /**
         * Text that would pass 7 characters is dropped. A single keystroke at offset 4 becomes '/'
         * when the text has none yet, whatever was typed. Other single keystrokes must parse as an
         * integer. Multi-character text only has its length checked. Typing 1,2,3,4,5 gives
         * "1234/", and another 5 gives "1234/5".
         */
        public void insertString(int offs, String sStr, AttributeSet attrs)
                throws BadLocationException {
        	  String str = sStr;
            if (str != null) {
                //si sobrepasamos la longitud fijada no se inserta
                if (getLength() + str.length() > longitud)
                    return;
                
                str = str.toUpperCase();
                
                if (str.length() == 1) {
                	if (offs == 4 && !super.getText(0, super.getLength()).contains("/")){
                		super.insertString(offs,"/",attrs);
                		return;
                	}
                    try {
                    	// Lanzamos una excepción si no se trata de un número.
                        Integer.valueOf(str);
                    } catch (Exception ex) {
                        return;
                    }
                }

            }
            super.insertString(offs,str.toUpperCase(),attrs);
        }
    }
    
    
   // de los parametros:
   // lParteEntera: longitud maxima
   // solo se permiten los valores permitidos para las letras del NIF o números

   public static final class AEATNIFDocument extends DefaultStyledDocument {
       static final long serialVersionUID = 0L;
       
        private int lParteEntera;
        
        /**
         * Maximum NIF length.
         */
        public AEATNIFDocument(int longEntero){
            lParteEntera=longEntero;
        }
        
        /**
         * Every uppercased character must be in the bundle's LETRASNIF or NUMNIF sets, and the
         * total must fit. Otherwise the text is refused with a beep.
         */
        public void insertString(int offs, String str, AttributeSet attrs)
                throws BadLocationException {
            String s = str;
            String charValidos = ResourceBundle.getBundle("es.selbezo.paiv.componentes.CHARVALIDOS").getString("LETRASNIF");

            charValidos = charValidos.concat(ResourceBundle.getBundle("es.selbezo.paiv.componentes.CHARVALIDOS").getString("NUMNIF"));
            
            if (s != null) {
         	   s = s.toUpperCase();
            }
            char[] source = s.toCharArray();
            for (int i = 0; i < source.length; i++) {
                if ((charValidos.indexOf(source[i])==-1) || getLength()+s.length() > lParteEntera) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
            }
            super.insertString(offs,s.toUpperCase(),attrs);
        }
    }
    

    //Los caracteres visibles se cogen de una lista de valores válidos
  public static final class AEATValoresValidosDocument extends DefaultStyledDocument {
      static final long serialVersionUID = 0L;
      
  	private String nomControl = "";
  	private List<String> valores = null;
  	private int longitud = 1;
      
      /**
       * valores lists the exact uppercase strings that may be inserted; longitud caps the total
       * length.
       */
      public AEATValoresValidosDocument(List<String> valores, int longitud){
      	this.valores = valores;
      	this.longitud=longitud;
      }
      
      /**
       * The whole inserted string, uppercased, must equal an entry of valores, and the result must
       * fit longitud; otherwise it is dropped silently. With longitud 1 and a list holding "A" and
       * "B", typing "a" gives "A", and a second character is dropped.
       */
      public void insertString(int offs, String str, AttributeSet attrs)
              throws BadLocationException {
          String s = str;

          if (s != null) {
          	if (getLength() + s.length() > longitud)
          		return;
          	//en mayúsculas
             s = s.toUpperCase();
             if (!valores.contains(s))
            	 return;
          }
          super.insertString(offs,s.toUpperCase(),attrs);
      }
      public void setNomControl(String nomControl) {
          this.nomControl = nomControl;
      }
      /**
       * @return Returns the nomControl.
       */
      public String getNomControl() {
          return nomControl;
      }
  }
  
  //Documento que solo permite numeros enteros, sin coma.
  public static final class AEATValoresNumericosSinComa extends DefaultStyledDocument {
      static final long serialVersionUID = 0L;
      
  	private String nomControl;
  	private int longitud = 255;

      /**
       * Maximum number of characters.
       */
      public AEATValoresNumericosSinComa(int longitud){
      	this.longitud=longitud;
      }
      /**
       * Insertion stops once the document holds exactly longitud characters. Each inserted piece
       * must parse as a Long on its own, so "-5" and "12" pass while "1,5", "1.5" or a lone "-"
       * are refused silently.
       */
      public void insertString(int offs, String str, AttributeSet attrs)
              throws BadLocationException {
    	  
    	  if (getLength() == longitud) {
              return; // exceeds the max length allowed
          }
          // solo se admite el texto si es un numero entero valido
          if (str!=null) {
              try {
                  new Long(str);
              }
              catch(Exception ex) {
                  return;
              }
          }
          super.insertString(offs, str, attrs);
      }
      public void setNomControl(String nomControl) {
          this.nomControl = nomControl;
      }
      /**
       * @return Returns the nomControl.
       */
      public String getNomControl() {
          return nomControl;
      }
  }

}
