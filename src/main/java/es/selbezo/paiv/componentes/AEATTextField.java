package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.motorreglas.Motor.IMotor;

import es.selbezo.paiv.aplicacion.FrameApp;
import es.selbezo.paiv.componentes.motorvisual.Documento;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * <p>Título: AEATTextField</p>
 * <p>Descripción: Componente para entradas cortas de información. Se incluye en el motor que gestiona los valores de introducción</p>
 */
public final class AEATTextField extends JTextField
{
  // ***********************************************************  
  // *																									*
  // *		Variable de desarrollo para el pintado de los controles	*
  // *																									*
  // *		Si vale true el campo es transparente y se pinta su	*
  // *		nombre para seguir la traza de los campos		*
  // *																									*
  // ***********************************************************	  
  private boolean bdesarrollo = false;
  
  // Constructores
  /**
 * Crea el campo de texto enlazado con el motor general.
 */
public AEATTextField()
  {    
    // el constructor por defecto utiliza el motor general
    if (bdesarrollo) this.setOpaque(false);
    // instalaDocumento reads miMotor, so setName only installs a typed document once this
    // assignment has run.
    miMotor = AEATGestorConMotor.dameMotorGeneral();
  }
  /**
 * Crea el campo de texto con el número de columnas indicado, enlazado con el motor general.
 *
 * @param tamanno int
 */
public AEATTextField(int tamanno)
  {
    super(tamanno);
    miMotor = AEATGestorConMotor.dameMotorGeneral();
    if (bdesarrollo) this.setOpaque(false);
  }
   
  //Parametros
  // elementos formateables del panel
  private List<AEATTextField> listaFormateable = new ArrayList<AEATTextField>();
  // id de la serie para serialización
  private static final long serialVersionUID = 1L;
  private IMotor miMotor;
  /**
   * Every instalaDocumento call replaces these shared fields with a new document. Each field
   * therefore keeps its own instance, and the static only holds the last one built. These initial
   * values are never installed.
   */
  private static AEATmotorCtrlDocument.AEATStringDocument dString =
      new AEATmotorCtrlDocument.AEATStringDocument(15,null);
  private static AEATmotorCtrlDocument.AEATCadNumericaDocument dCadNum =
      new AEATmotorCtrlDocument.AEATCadNumericaDocument(15,null);
  private static AEATmotorCtrlDocument.AEATAlfabeticoDocument dAlfab =
      new AEATmotorCtrlDocument.AEATAlfabeticoDocument(15);
  private static AEATmotorCtrlDocument.AEATBooleanDocument dBoolean =
      new AEATmotorCtrlDocument.AEATBooleanDocument(1);
  private static AEATmotorCtrlDocument.AEATEnteroDocument dInt =
      new AEATmotorCtrlDocument.AEATEnteroDocument(10);
  private static AEATmotorCtrlDocument.AEATDobleDocument dDbl =
      new AEATmotorCtrlDocument.AEATDobleDocument(11, 2,null);
  private static AEATmotorCtrlDocument.AEATFechaDocument dFecha =
      new AEATmotorCtrlDocument.AEATFechaDocument(10);
  
  /**
 * Establece el nombre del campo e instala el documento que corresponde
 * a la partida del motor con ese nombre.
 * 
 * @param name java.lang.String
 * @see #instalaDocumento
 */
public void setName (String name)
  {
    // An empty type skips the alternative-document lookup, so the document follows only the
    // motor's data type. A null result keeps the current document.
    Document doc = instalaDocumento(name, "");
    if (doc != null)
      setDocument(doc);
     
    super.setName(name);
  }

  /**
   * Returns an empty DefaultStyledDocument when the motor knows no such field. Returns null when
   * there is no document map and the type is not Fecha. Otherwise it returns a new typed document
   * sized from the field's length.
   */
  private Document instalaDocumento(String name, String tipo) {
	  Document doc =null;
	  //Lee las caracteristicas que hay en el motor sobre ese campo
	  RegEntrada ent = miMotor.obtenerCaracteristicasPartida(name);
	  if(ent==null)
		  return  new DefaultStyledDocument();
	  String sTipoDato = ent.getTipoDato();
	  if (FrameApp.getMapaDocumentos() != null) {
      // obtenemos el tipo de documento configurado para el campo
      Documento docu = (Documento) FrameApp.getMapaDocumentos().get(name);
      // userDoc stays empty unless a type key was passed and the field has a configured document;
      // empty means the document is chosen by data type.
      String userDoc ="";
      //Se comprueba si el campo tiene asignado un documento alternativo
      if(docu!=null && !tipo.equals("")){
    	  userDoc = docu.getNombreClaseDocumento();
    	  if(docu.getClaveConfiguracion().equals(tipo))
             userDoc = docu.getNombreClaseDocumento(); 
    	  // This is checked after the main key, so when both keys equal tipo the first alternative
    	  // document wins. It needs at least one alternative.
    	  if(docu.getClaveConfiguracionAlternativa().equals(tipo))
    		  userDoc = ((Documento) docu.getDocAltenativos().get(0)).getNombreClaseDocumento();  
      }
      //Si el tipo de dato es Cadena se crea un documento especifico para Strings y se devuelve
      if((sTipoDato.equalsIgnoreCase("Cadena")&&userDoc.equalsIgnoreCase("")) || userDoc.endsWith("StringAlfanumerico")){
    	  dString  = new AEATmotorCtrlDocument.AEATStringDocument(ent.getTamannioCampo(),null);
          dString.setNomControl(name);
          dString.setbAdmiteNegativo(ent.getAdmiteNegativo());
          dString.setbMultilinea(false);
          dString.setLanzaVentana("");
          doc = dString;
      }
    //Si el tipo de dato es CadNum se crea un documento especifico para String Numericos y se devuelve
      else if ((sTipoDato.equalsIgnoreCase("CadNum") || sTipoDato.equalsIgnoreCase("CadNum2"))&&userDoc.equalsIgnoreCase("")){
        	  dCadNum  = new AEATmotorCtrlDocument.AEATCadNumericaDocument(ent.getTamannioCampo(),null);
              dCadNum.setNomControl(name);
              dCadNum.setbAdmiteNegativo(ent.getAdmiteNegativo());
              doc = dCadNum;
      }
    //Si el tipo de dato es Alfabetico se crea un documento especifico para String Alfabeticos y se devuelve
      else if((sTipoDato.equalsIgnoreCase("Alfabetico")&&userDoc.equalsIgnoreCase("")) || userDoc.endsWith("StringAlfabetico")){
    	  dAlfab  = new AEATmotorCtrlDocument.AEATAlfabeticoDocument(ent.getTamannioCampo());
    	  dAlfab.setNomControl(name);
          dAlfab.setbAdmiteNegativo(ent.getAdmiteNegativo());
    	  doc = dAlfab;	
      }
    //Si el tipo de dato es Logico se crea un documento especifico para Booleanos y se devuelve
      else if (sTipoDato.equalsIgnoreCase("Logico")){
          // Logico ignores userDoc, so a configured document never replaces it.
          dBoolean  = new AEATmotorCtrlDocument.AEATBooleanDocument(ent.getTamannioCampo());
          dBoolean.setNomControl(name);
          // Alignment is set only in the Logico, Entero and Doble branches; the string branches
          // keep whatever alignment an earlier document set.
          setHorizontalAlignment(SwingConstants.CENTER);
          doc = dBoolean;
      }
    //Si el tipo de dato es Entero se crea un documento especifico para enteros y se devuelve
      else if(sTipoDato.equalsIgnoreCase("Entero")&&userDoc.equalsIgnoreCase("")){
    	  int numEnteros = ent.getTamannioCampo();
    	  // A zero length falls back to the NumeroEnteros property; a missing or non-numeric value
    	  // makes Integer.valueOf throw NumberFormatException.
    	  if(numEnteros == 0)
    	  {
    		  String sNE = ent.getPropiedad("NumeroEnteros");
    		  numEnteros = Integer.valueOf(sNE);
    	  }
    	  
    	  dInt = new AEATmotorCtrlDocument.AEATEnteroDocument(numEnteros);
          dInt.setNomControl(name);
          dInt.setNomTabla(ent.getIdTabla());
    	  setHorizontalAlignment(SwingConstants.RIGHT);
    	  doc = dInt;
      }
    //En el resto de casos se crea un documento para Reales; para Doble o BigDecimal
    //sin documento configurado la longitud se lee de la propiedad LongitudBigDecimal
      else {
      // With a document map present, every type not matched above, Fecha included, gets a Doble
      // document. Only Doble or BigDecimal without a configured class read LongitudBigDecimal.
      if(!(sTipoDato.equalsIgnoreCase("Doble")||sTipoDato.equalsIgnoreCase("BigDecimal"))||!userDoc.equalsIgnoreCase("")){
          dDbl = new AEATmotorCtrlDocument.AEATDobleDocument(ent.getTamannioCampo(), ent.getNumDecimales(),null);
          dDbl.setbAdmiteNegativo(ent.getAdmiteNegativo());
      } else {
          int lo1=-1,lo2=-1;
          
          // LongitudBigDecimal is "length,decimals": "12,2" builds a document of length 12 with 2
          // decimals. A value without a comma throws ArrayIndexOutOfBoundsException.
          String[] loBD = ent.getPropiedad("LongitudBigDecimal").split(",");          
          lo1 = Integer.valueOf(loBD[0]);
          lo2 = Integer.valueOf(loBD[1]);    
          
          dDbl = new AEATmotorCtrlDocument.AEATDobleDocument(lo1, lo2,null);  
          // Only the exact text "True" admits negatives; "true" or any other value gives 0.
          if((ent.getPropiedad("AdmiteNegativo")).toString().equals("True"))
        	  dDbl.setbAdmiteNegativo(1);
          else
        	  dDbl.setbAdmiteNegativo(0);
      }
         dDbl.setNomTabla(ent.getIdTabla());
         dDbl.setNomControl(name);
         dDbl.setLanzaVentana(ent.getLanzaVentana());
         setHorizontalAlignment(SwingConstants.RIGHT);
         doc = dDbl; 
      }
	  }
	  //Sin documentos configurados solo se instala el documento de fechas
	  else if (sTipoDato.equalsIgnoreCase("Fecha")) {
          // Only reached when there is no document map.
          dFecha = new AEATmotorCtrlDocument.AEATFechaDocument(ent.getTamannioCampo());
          dFecha.setNomControl(name);
          doc = dFecha;
	  }
         
	  return doc;
  }
  /** Usa el nombre recibido como texto de ayuda y como nombre y descripción accesibles.*/
  public void accesibilidad(String name)
  { 
   setToolTipText(name);                  
   getAccessibleContext().setAccessibleName(name); 
   getAccessibleContext().setAccessibleDescription(name);   
  }
  /**
   * In development mode the field is not opaque, so the filled rectangle and the name drawn at
   * (5,15) show under the text painted by super.paint. The rectangle is white when enabled and
   * yellow when disabled.
   */
  public void paint(Graphics g)
  {
	    if (bdesarrollo)
	    {
		    String nombre = this.getName();
		    if (this.isEnabled())
		      g.setColor(Color.white);
		    else
		      g.setColor(Color.yellow);
		    Rectangle rec = this.getBounds();
		    g.fillRect(0,0,rec.width,rec.height);
		    g.setColor(Color.blue);
		    if (nombre!=null)
		      g.drawChars(nombre.toCharArray(),0,nombre.length(),5,15);
	    }
    super.paint(g);
  }  
  public JToolTip createToolTip()
  {    
    JToolTip tooltip = super.createToolTip();
    return tooltip;
  }

  /**
 * Cambia el documento formateador del campo según la clave de configuración recibida.
 * 
 * El valor de la partida se guarda antes del cambio de documento y se repone
 * después de forma asíncrona en el hilo de Swing.
 * @param tipoF clave de configuración del documento a instalar
 */
public void setFormateador(String tipoF)
	{
	  // The value comes from the motor, not from getText(), because setDocument replaces the
	  // content. It is put back through the overridden setText, which can in turn reformat this
	  // field's own dependants.
	  String valor = miMotor.obtenerPartidaString(this.getName());
	  Document doc = instalaDocumento(this.getName(),tipoF);		
	  if(doc!=null){
		  setDocument(doc);
		  final String c2 = valor;
		    // Queued on the Swing thread, so the restore runs after the current event has
		    // finished.
		    SwingUtilities.invokeLater( new Runnable(){
		        public void run(){
		        	AEATTextField.this.setText(c2);
		        }
		    });
	  }
	}
/**
 * Establece el texto y, si hay campos formateables registrados, les cambia el formateador.
 *
 * @param t java.lang.String
 */
public void setText(String t)
  {
    // The null check covers a call made while JTextField's constructor is still running, before
    // the field initializer has run. fireFormateable is queued so it runs after super.setText and
    // reads the new text.
    if (listaFormateable!=null && listaFormateable.size()>0)
      SwingUtilities.invokeLater( new Runnable(){
          public void run(){
              AEATTextField.this.fireFormateable();
          }
      });
    super.setText(t);
  }
  // Facilidades para definir el formateado
  /**
 * Registra un campo cuyo formateador depende del texto de este campo.
 *
 * @param texto AEATTextField
 */
public void addListenerFormateable(AEATTextField texto)
  {
    listaFormateable.add(texto);
  }
  /**
 * Quita un campo registrado como formateable.
 *
 * @param texto AEATTextField
 */
public void removeListenerFormateable(AEATTextField texto)
  {
    listaFormateable.remove(texto);
  }
  private void fireFormateable()
  {
    for (AEATTextField element: listaFormateable)
    {
      // The trimmed text is the configuration key; an empty text reinstalls each dependant's
      // document by data type only.
      element.setFormateador(this.getText().trim());
    }
  }
  /**
 * Establece el número de columnas y ajusta el tamaño mínimo al preferido.
 *
 * @param columns int
 */
public void setColumns(int columns)
  {
    super.setColumns(columns);
    // Keeps layouts from shrinking the field below its column width.
    this.setMinimumSize(getPreferredSize());
  }

}
