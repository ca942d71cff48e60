/*
 * Panel that shows a title row above a scroll pane holding a JDialogo's content pane, with an
 * empty label at the bottom taking the spare vertical space. Call order matters: setPanelDLG must
 * supply the dialog, and setTitulo the title, before initComponents builds the layout. The
 * constructor hook runs last.
 */
package es.selbezo.paiv.componentes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

public class JPanelContenedorDlg extends JPanel {
	
	
	/**
	 * Passed to JDialogo on each setPanelDLG call, so it must be assigned before that call to
	 * reach it.
	 */
	public static String sSufijo;
	
	static final long serialVersionUID = 0;
    
	public static Frame frameaplic;
	
	public static Color ColorDialogo;

    
    private String titulo = new String("");
    
    private String modalidad = new String("");
    
    
    private JDialogo panelDLG;
    
    private JTituloPag jPTituloPag;
    
    private JScrollPane caja;

    private JLabel jLBlabelAncla;

    /**
     * Both constructors leave the panel empty and ignore their arguments; layout happens only in
     * initComponents.
     */
    public JPanelContenedorDlg(Frame fr, boolean b) {
    }
    
    public JPanelContenedorDlg() {
    }


    /**
     * Always returns an empty string, so initComponents overwrites any value set through
     * setModalidad.
     */
    public String dameModalidad() {
    	String mod = "";
    	
    	return mod;
    }


    /**
     * Needs panelDLG set first, or reading its content pane throws NullPointerException. Rows:
     * title at gridy 0, scroll pane at gridy 1 and anchor label at gridy 100.
     */
    public void initComponents() {
        setLayout(new GridBagLayout());
        modalidad  = dameModalidad();
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        jPTituloPag = new JTituloPag(titulo, modalidad); 
        jPTituloPag.setName("titulopag");

        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.insets.bottom = 5;
        gridBagConstraints.insets.left = 25;
        gridBagConstraints.insets.right = 25;
        gridBagConstraints.insets.top = 5;
        add(jPTituloPag, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();

        caja = new JScrollPane();
        caja.setViewportView(panelDLG.getContentPane());
        // The scroll pane is 100 pixels wider and taller than the content pane's current size, so
        // 400 by 300 gives 500 by 400. A content pane never laid out measures 0 and gives 100 by
        // 100.
        int ancho = panelDLG.getContentPane().getWidth() + 100;
        
        int alto = panelDLG.getContentPane().getHeight() + 100;
        caja.setSize(new Dimension(ancho, alto));
        caja.setPreferredSize(new Dimension(ancho, alto));
        caja.setMinimumSize(new Dimension(ancho, alto));

        caja.setBorder(new LineBorder(Color.BLACK));
        caja.setName("caja");
        
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;

        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;

        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.left = 25;
        gridBagConstraints.insets.right = 25;
        gridBagConstraints.insets.top = 0;
        add(caja, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();

        
        // Non-focusable single-space label whose weighty of 1 absorbs all spare height, keeping
        // the title and scroll pane at the top.
        jLBlabelAncla = new JLabel(" ");
        jLBlabelAncla.setName("labelAncla");
        jLBlabelAncla.setFocusCycleRoot(false);
        jLBlabelAncla.setFocusable(false);
        jLBlabelAncla.setRequestFocusEnabled(false);
        jLBlabelAncla.setVerifyInputWhenFocusTarget(false);

        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 100;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 1;
        
        
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.right = 0;
        gridBagConstraints.insets.top = 10;
        add(jLBlabelAncla, gridBagConstraints);



        // Runs after all three components are added; its body is empty here.
        this.constructor();
    }


    public void constructor() {
		
    }

    public JDialogo getPanelDLG() {
        return panelDLG;
    }


    /**
     * Hands the static suffix to JDialogo and hides the dialog. initComponents later reparents the
     * dialog's content pane into the scroll pane.
     */
    public void setPanelDLG(JDialogo panel) {
        
        panelDLG = panel;
        JDialogo.setsSufijo(sSufijo);
        panelDLG.setVisible(false);
    }


    public String getTitulo() {
        return titulo;
    }


    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    /**
     * Returns null here, and setParametro ignores its arguments.
     */
    public String devolucion() {
    	return null;
    }

     public void setParametro(String nombre, Object valor) {
     }
     
     public String getModalidad()
     {
    	 return this.modalidad;
     }
     
     public void setModalidad(String modalidad)
     {
    	 this.modalidad = modalidad;
     }
}
