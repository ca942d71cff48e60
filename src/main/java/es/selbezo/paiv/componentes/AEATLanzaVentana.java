/*
 * Builds a panel holding a text field and a button; pressing the button opens a dialog made by the
 * subclass's creaDlg. Values stored through parametroDialogo are passed into that dialog. After
 * the dialog returns, its devolucion is written into the field and reported to the rule engine
 * under the field's name. setName looks up the field's characteristics in the rule engine and
 * installs a document matching its data type. Each constructor builds the widgets, attaches the
 * component list to this panel, adds the listeners and then loads values from the rule engine.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AEATLanzaVentana extends JPanel  implements AEATcontenedores {
    static final long serialVersionUID = 0L;
    protected  AEATlistaComponentes mLComponentes = new AEATListaConMotor();
    /**
     * Static, so one boolean document is shared by every instance; setName replaces it whenever a
     * field of type Logico is named.
     */
    static AEATmotorCtrlDocument.AEATBooleanDocument dBoolean = new AEATmotorCtrlDocument.AEATBooleanDocument(1);
    private JTextField texto;
     public final JTextField texto(){
        return texto;
    }
    /**
     * Name-to-value pairs copied into each dialog that ejecutaDialogo creates.
     */
    private Map<String, Object> parametros = new HashMap<String, Object>();
    /**
     * Read only by init, so it takes effect only when a constructor sets it before init runs;
     * setOculta afterwards changes the value but not the focus listener.
     */
    private boolean oculta = false;
    /**
     * Set while the dialog is being shown, so a second ejecutaDialogo call in that time returns
     * false instead of opening another dialog.
     */
    private boolean bVisible = false;
    private boolean esDesglose = false;
    private boolean esGestor = false;
    private JButton boton;
    public final JButton boton(){
        return boton;
    }
    /**
     * The flags are set before init because init reads oculta and esDesglose; init must run before
     * the component list is attached so the text field and button already exist.
     */
    public AEATLanzaVentana(){
        init();
        mLComponentes.contenedor(this);
        AEATmotorListener.annadirListeners(this);
    	cargar();
    }
    public  AEATLanzaVentana(boolean ocultaBoton){

    	oculta = ocultaBoton;
        init();
        mLComponentes.contenedor(this);
        AEATmotorListener.annadirListeners(this);
    	cargar();
    }
    public  AEATLanzaVentana(boolean ocultaBoton, boolean desglose){

    	oculta = ocultaBoton;
        esDesglose = desglose;
        init();
        mLComponentes.contenedor(this);
        AEATmotorListener.annadirListeners(this);
    	cargar();
    }
    public abstract JDialogo creaDlg();
    abstract void cuerpoFuncionkeyPressed(KeyEvent e);
    /**
     * The text field sits in column 0, stretching horizontally with weight 0.5, and the button
     * sits in column 1 at its preferred size; jl is added with the same constraints, so it shares
     * the button's cell.
     */
    private void init(){
        texto = new JTextField();
        texto.setColumns(8);
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(texto, c);
        boton = new JButton();
        // Not focusable, so clicking it does not take focus from the text field; with oculta set,
        // this keeps the button visible while it is clicked.
        boton.setFocusable(false);
        if (esDesglose){
        	boton.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() +"epi2.gif")));
        	boton.setText("Desglose");
        }else{
        	boton.setIcon(new ImageIcon(this.getClass().getResource(Constantes.getDirectorioImagenes() +"epi1.gif")));
        }
        c.gridx = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(boton, c);
        // jl must exist before redibujaLV runs, because that method sizes jl together with the
        // button.
        jl = new JLabel();
        add(jl,c);
        redibujaLV();
        texto.addPropertyChangeListener("font", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                redibujaLV();
            }
        });
        // Keeps the button's enabled state in step with the text field, so disabling the field
        // also stops the dialog from being opened.
        texto.addPropertyChangeListener("enabled", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                boton.setEnabled(texto.isEnabled());
            }
        });
        boton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ejecutaDialogo();
            }
        });
        texto.addKeyListener(new KeyAdapter() {
        	public void keyPressed(KeyEvent e){
        		cuerpoFuncionkeyPressed(e);
        	}
        });
        // With oculta set, the button is shown only while the text field has focus.
        if (oculta) {
            boton.setVisible(false);
            texto.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    boton.setVisible(true);
                }

                public void focusLost(FocusEvent e) {
                    boton.setVisible(false);
                }
            });
        }
    }
    /**
     * Measures the preferred height of a fresh text field with the same column count and gives
     * that height to both the button and jl. The width equals the height, which makes a square
     * button, except in desglose mode, where the button's own preferred width is kept so its text
     * fits.
     */
    private void redibujaLV() {
        JTextField jtf = new JTextField(texto.getColumns());
        int iAltoTexto = jtf.getPreferredSize().height;
        int iAnchoBoton = iAltoTexto;
        if (esDesglose){
        	iAnchoBoton = boton.getPreferredSize().width;
        }
        boton.setPreferredSize(new Dimension(iAnchoBoton, iAltoTexto));
        jl.setPreferredSize(new Dimension(iAnchoBoton, iAltoTexto));
    }
    /**
     * A repeated name replaces the earlier value, and that earlier value is returned (null if
     * there was none).
     */
    public final Object parametroDialogo(String nombre, Object valor) {
        return parametros.put(nombre, valor);
    }
    private Object[] mParametrosContructor;
    /**
     * The array is cloned here and cloned again in setmParametrosContructor; a null array throws
     * NullPointerException.
     */
    public final void initDlg(Object[] parametroscons) {
        setmParametrosContructor( parametroscons.clone());
    }

    /**
     * texto is null until init runs, so a listener added before then reaches only the panel; later
     * listeners reach both the field and the panel.
     */
    public final synchronized void addFocusListener(FocusListener l){
        if (texto != null) {
            texto.addFocusListener(l);
        }
        super.addFocusListener(l);
    }
    public final boolean getOculta() {
        return oculta;
    }
    public final void setOculta(boolean oculta) {
        this.oculta = oculta;
    }
    /**
     * The tooltip belongs to the text field, not to the panel.
     */
    public final void setToolTipText(String s) {
        texto.setToolTipText(s);
    }
    public final String getToolTipText() {
        return texto.getToolTipText();
    }
    /**
     * Returns false when creaDlg gives null or a dialog from this panel is already showing.
     * Otherwise it shows the dialog and copies its devolucion into the field and into the rule
     * engine. It then disposes the dialog and any JDlgContenedorDlg parent, and returns true.
     */
    final boolean ejecutaDialogo() {
        JDialogo jd = creaDlg();
        if (jd == null)
            return false;
        // Parameters are copied before the busy check, so they are set on the new dialog even when
        // it is not shown. The dialog must implement Lanzable, or the cast throws
        // ClassCastException.
        Object[] entradas = parametros.keySet().toArray();
        for (int i = 0; i < entradas.length; i++) {
            ((Lanzable) jd).setParametro((String) entradas[i], parametros
                    .get(entradas[i]));
        }
        if (bVisible)
            return false;
        bVisible = true;
        if (!esGestor){
            AEATHerramientas.visualizarDialogo(jd,(String)getClientProperty("HELPTOPIC"));
        }
        bVisible = false;
        texto.setText(((Lanzable) jd).devolucion());
        texto.requestFocusInWindow();
        FrameApp.getInstanciaApp().getMotorReglas().partidaModificada(texto.getName(), ((Lanzable) jd)
				.devolucion());
        if (jd.getParent() instanceof JDlgContenedorDlg) {
            ((JDlgContenedorDlg) jd.getParent()).dispose();
            AEATLogger.getLogger().info("AEATLanzaVentana.ejecutaDialogo()");
        }
        jd.dispose();
        jd = null;
        return true;
    }
    /**
     * The text field takes the same name, because the rule engine lookup below and the change
     * report in ejecutaDialogo both use it.
     */
    public final void setName(String name){
        super.setName(name);
        texto.setName(name);
        AEATmotorListener.annadirListeners(this);
		// The document is chosen by data type, ignoring case. Doble and BigDecimal get
		// right-aligned numeric documents with size, decimals, sign rule, table and control name.
		// Logico gets a boolean document, and any other type keeps the current document. Any
		// exception, such as a missing entry for the name, is swallowed and leaves the current
		// document in place.
		try {
			RegEntrada ent = FrameApp.getInstanciaApp().getMotorReglas().obtenerCaracteristicasPartida(texto.getName());
			if (ent.getTipoDato().equalsIgnoreCase("Doble")) {
	                AEATmotorCtrlDocument.AEATDobleDocument dDbl = new AEATmotorCtrlDocument.AEATDobleDocument(ent.getTamannioCampo(), ent.getNumDecimales(), null);
	                dDbl.setbAdmiteNegativo(ent.getAdmiteNegativo());
                        dDbl.setNomTabla(ent.getIdTabla());
                        dDbl.setNomControl(name);
                        dDbl.setLanzaVentana(ent.getLanzaVentana());
	                texto.setHorizontalAlignment(JTextField.RIGHT);
	    			texto.setDocument(dDbl);
	    		}
                else if (ent.getTipoDato().equalsIgnoreCase("BigDecimal")) {
                    AEATmotorCtrlDocument.AEATBigDecimalDocument dBDecimal = new AEATmotorCtrlDocument.AEATBigDecimalDocument(ent.getTamannioCampo(), ent.getNumDecimales(), null);
                    dBDecimal.setbAdmiteNegativo(ent.getAdmiteNegativo());
                    dBDecimal.setNomTabla(ent.getIdTabla());
                    dBDecimal.setNomControl(name);
                    dBDecimal.setLanzaVentana(ent.getLanzaVentana());
                        texto.setHorizontalAlignment(JTextField.RIGHT);
                        texto.setDocument(dBDecimal);
                    }
	    		else if (ent.getTipoDato().equalsIgnoreCase("Logico")){
					dBoolean = new AEATmotorCtrlDocument.AEATBooleanDocument(ent.getTamannioCampo());
	     		    dBoolean.setNomControl(getName());
	                texto.setDocument(dBoolean);
	    		}
		} catch (Exception exx) {
		}

    }
    /**
     * Delegates to the component list; with AEATListaConMotor the result is false when any
     * connector failed to load.
     */
    public final boolean cargar() {
        boolean bRet = true;
        bRet = mLComponentes.cargar();
        return bRet;
    }
	/**
	 * redibujaLV measures height from the column count, so the sizes are recomputed here.
	 */
	public final void setColumns(int icol){
		texto.setColumns( icol);
		redibujaLV();
	}
	public final int getColumns(){
		return texto.getColumns();
	}
	public void setInitialFocus(){

	}
/**
 * Initial values are restored by reloading them through the component list.
 */
public final void restaurarValoresIniciales(){
        this.cargar();
    }
    protected JLabel jl;

	public final String raiz(){
	      return mLComponentes.raiz();
    }

	/**
	 * Focus requests go to the text field and are ignored while it is disabled, in which case
	 * requestFocusInWindow returns false.
	 */
	public void requestFocus() {
		if (texto.isEnabled())
			texto.requestFocus();
	}

	public boolean requestFocusInWindow() {
		if (texto.isEnabled())
			return texto.requestFocusInWindow();
		else
			return false;
	}	
	/**
	 * Stores a copy of the array, but the getter returns the stored array itself.
	 */
	public final void setmParametrosContructor(Object[] mParametrosContructor) {
		this.mParametrosContructor =  mParametrosContructor.clone();
	}
	public final Object[] getmParametrosContructor() {
		return mParametrosContructor;
	}
}
