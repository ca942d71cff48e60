/*
 * Online-help dialog: the user types a query and presses the globe button, which, if the text is
 * not empty, asks the application action to open a URL tagged "AOL" with the query and the panel
 * and window titles taken from the Ao object. Widgets are built lazily by getters that create each
 * one on first call and cache it in a field, so initialize builds the whole tree through
 * getJContentPane, getJScrollPane, getJPanelScroll and getJPanelCaja. Leaving through the window
 * close box or the Salir button runs antesDeSalir, which asks a SI/NO question and, unless SI is
 * chosen, opens a URL tagged "AON" through enviarUtil.
 */
package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class JDlgMostrarAyudaOnLine extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JTextPaneRaya jTextPaneMensaje = null;
	private JTextField jTextFieldPeticion = null;
	private JButton jButtonEnviar = null;
	private JButton jButtonSalir = null;
	private JTextPaneRaya jTextPaneNota = null;
	private JScrollPane jScrollPane = null;
	private JPanel jPanelScroll = null;
	private JTituloPag jTituloPag = null;
	/**
	 * Field initializers run after super() and before the constructor body, so this title is ready
	 * when the first constructor calls setTitle and when getJTituloPag builds the page heading.
	 */
	private String titulo = FrameApp.getMessages().getString("JDlgAol.tit");
	private JPanel jpanelCaja =null;
	/**
	 * Source of the panel and window titles sent with every URL request; both constructors store
	 * it before anything can call enviarConsulta or enviarUtil.
	 */
	private Ao miAo;
	
	/**
	 * Builds the dialog over a frame; the listener makes the close box go through the same
	 * question as the Salir button.
	 */
	public JDlgMostrarAyudaOnLine(Frame padre, Ao miAo) {
		super(padre);
		this.miAo = miAo;
		this.setTitle(titulo);		
		initialize();
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				antesDeSalir();
			}
		});	
	}

	/**
	 * Same as the frame constructor but owned by another dialog, and it sets the dialog background
	 * after initialize has built the content.
	 */
	public JDlgMostrarAyudaOnLine(JDialog dialog, Ao miAo) {
		super(dialog);
		this.miAo = miAo;
		this.setTitle(FrameApp.getMessages().getString("JDlgAol.tit"));
		initialize();
		this.setBackground(Constantes.getColorDlgBk());
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				antesDeSalir();
			}
		});	
	}

	/**
	 * Fixes the dialog at 745 by 310 pixels; anything taller than that scrolls inside jScrollPane.
	 */
	private void initialize() {
		this.setSize(745, 310);
		this.setContentPane(getJContentPane());
		AEATHerramientas.ponColorBkGround(getContentPane(), Constantes
				.getColorBK(), Constantes.getColorBkOscuro());
		// El dialogo tambien debe ser del color de fondo de la aplicación
		getJPanelScroll().setBackground(Constantes.getColorBK());		
		
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setBackground(Constantes.getColorDlgBk());
			jContentPane.setLayout(new BorderLayout());			
			
			// With no constraint, BorderLayout puts the scroll pane in CENTER, so it fills the
			// whole dialog.
			jContentPane.add(getJScrollPane());
		}
		return jContentPane;
	}
	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJPanelScroll());
		}
		return jScrollPane;
	}
	/**
	 * This method initializes jTituloPag	
	 * 	
	 * @return es.selbezo.paiv.componentes.JTituloPag	
	 */
	private JTituloPag getJTituloPag() {
		if (jTituloPag == null) {
			// The heading gets the dialog title and an empty modalidad string.
			String modalidad = "";
			jTituloPag = new JTituloPag(titulo,modalidad);
			jTituloPag.setName("titulopag");
		}
		return jTituloPag;
	}
	/**
	 * This method initializes jPanelScroll	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelScroll() {
		if (jPanelScroll == null) { 			
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 3;
			gridBagConstraints8.anchor = GridBagConstraints.CENTER;
			gridBagConstraints8.insets = new Insets(30,0,0,0);
			
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.anchor = GridBagConstraints.CENTER;
			gridBagConstraints7.fill = GridBagConstraints.NONE;
			gridBagConstraints7.gridheight = 1;
			gridBagConstraints7.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints7.gridx = 0;
			// Row 100 just has to be below every other row; GridBagLayout gives empty rows no
			// height, so it works like row 4.
			gridBagConstraints7.gridy = 100;
			gridBagConstraints7.weightx = 0.0;
			// This invisible label is the only cell with weighty 1.0, so it takes all the extra
			// height and keeps the heading, box and button packed at the top.
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.insets.bottom = 0;
			gridBagConstraints7.insets.left = 0;
			gridBagConstraints7.insets.right = 0;
			gridBagConstraints7.insets.top = 10;
			
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();		
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 1;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			// weightx 1.0 with HORIZONTAL fill stretches the bordered box across the width, minus
			// the 25-pixel side insets.
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.weighty = 0;
			gridBagConstraints6.insets = new Insets(0,25,0,25);
			
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.insets = new Insets(10,25,10,25);
			
			JLabel jLBlabelAncla = new JLabel(" ");
			jLBlabelAncla.setName("labelAncla");
			jLBlabelAncla.setFocusCycleRoot(false);
			jLBlabelAncla.setFocusable(false);
			jLBlabelAncla.setRequestFocusEnabled(false);
			jLBlabelAncla.setVerifyInputWhenFocusTarget(false);

			jPanelScroll = new JPanel();
			jPanelScroll.setLayout(new GridBagLayout());
			jPanelScroll.add(getJTituloPag(), gridBagConstraints5);
			jPanelScroll.add(getJPanelCaja(), gridBagConstraints6);
			// The Salir button goes in row 3, under the box, with 30 pixels of space above it; row
			// 2 is empty and takes no height.
			jPanelScroll.add(getJButtonSalir(),gridBagConstraints8);	
			jPanelScroll.add(jLBlabelAncla, gridBagConstraints7);
			
		}
		return jPanelScroll;
	}
	/**
	 * This method initializes jpanelCaja	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanelCaja() {
		if (jpanelCaja == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints4.gridy = 3;
			gridBagConstraints4.insets = new Insets(10,0,5,0);
			
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints3.gridy = 2;
			
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 1;			
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.anchor = GridBagConstraints.WEST;
			gridBagConstraints2.insets = new Insets(0,0,10,10);
			
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints1.insets = new Insets(0,20,10,0);
			gridBagConstraints1.weightx = 0.0;
			gridBagConstraints1.gridx = 0;
			
			// Layout inside the box: the message is at column 0, row 0; the query field is at
			// column 0, row 1; the send button is to its right at column 1, row 1.
			GridBagConstraints gridBagConstraints = new GridBagConstraints();			
			gridBagConstraints.gridx = 0;			
			gridBagConstraints.gridy = 0;			
			gridBagConstraints.gridwidth = 1;
			// The message cell has weightx 1.0 and the field cell has 0.0, so column 0 takes the
			// extra width and the send button stays at the right edge.
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(15,20,0,0);
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			
			jpanelCaja = new JPanel();
			jpanelCaja.setLayout(new GridBagLayout());
			jpanelCaja.setBorder(new LineBorder(Color.BLACK));
			jpanelCaja.add(getJTextPaneMensaje(), gridBagConstraints);
			jpanelCaja.add(getJTextFieldPeticion(), gridBagConstraints1);
			jpanelCaja.add(getJButtonEnviar(), gridBagConstraints2);
		}
		return jpanelCaja;
	}
	/**
	 * This method initializes jTextPaneMensaje	
	 * 	
	 * @return es.selbezo.paiv.componentes.JTextPaneRaya	
	 */
	private JTextPaneRaya getJTextPaneMensaje() {
		if (jTextPaneMensaje == null) {
			jTextPaneMensaje = new JTextPaneRaya();
			// Read-only, transparent and unfocusable, so it looks like plain text on the panel and
			// Tab skips over it.
			jTextPaneMensaje.setFormato(0, false, false);
			jTextPaneMensaje.setName("textpane0");
			jTextPaneMensaje.setText(FrameApp.getMessages().getString("JDlgAol.txt"));
			jTextPaneMensaje.setEditable(false);
			jTextPaneMensaje.setFocusCycleRoot(false);
			jTextPaneMensaje.setFocusable(false);
			jTextPaneMensaje.setRequestFocusEnabled(false);
			jTextPaneMensaje.setOpaque(false);
			jTextPaneMensaje.setVerifyInputWhenFocusTarget(false);
		}
		return jTextPaneMensaje;
	}
	/**
	 * This method initializes jTextPaneNota	
	 * 	
	 * @return es.selbezo.paiv.componentes.JTextPaneRaya	
	 */
	private JTextPaneRaya getJTextPaneNota() {
		if (jTextPaneNota == null) {
			jTextPaneNota = new JTextPaneRaya();
			jTextPaneNota.setFormato(0, false, false);
			jTextPaneNota.setName("textpane0");
			// This note is a literal string, not a bundle key, so it does not change with the
			// message language.
			jTextPaneNota.setText("nota: recuerde que la ayuda  on-line solo está disponible en castellano");
			jTextPaneNota.setEditable(false);
			jTextPaneNota.setFocusCycleRoot(false);
			jTextPaneNota.setFocusable(false);
			jTextPaneNota.setRequestFocusEnabled(false);
			jTextPaneNota.setOpaque(false);
			jTextPaneNota.setVerifyInputWhenFocusTarget(false);
		}
		return jTextPaneNota;
	}
	/**
	 * This method initializes jTextFieldPeticion	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextFieldPeticion() {
		if (jTextFieldPeticion == null) {
			jTextFieldPeticion = new JTextField();
			// 30 columns sets the field's preferred width; it does not limit how much can be
			// typed.
			jTextFieldPeticion.setColumns(30);
		}
		return jTextFieldPeticion;
	}
	/**
	 * This method initializes jButtonEnviar	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonEnviar() {
		if (jButtonEnviar == null) {
			jButtonEnviar = new JButton();			
			// The icon is looked up on the classpath under the application image directory.
			Image paramImg = Toolkit.getDefaultToolkit().createImage(getClass().getResource(Constantes.getDirectorioImagenes()+"mundo.png"));			
			jButtonEnviar.setIcon(new ImageIcon(paramImg));
			jButtonEnviar.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// No dejar enviar vacio.
					if (!getJTextFieldPeticion().getText().equals("")){
						//Enviar Consulta 
						enviarConsulta(getJTextFieldPeticion().getText());						
					}
				}
			});					
		}
		return jButtonEnviar;
	}
	/**
	 * This method initializes jButtonSalir	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonSalir() {
		if (jButtonSalir == null) {
			URL dirIcono = getClass().getResource(Constantes.getDirectorioImagenes()+"apply.png");
			ImageIcon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(dirIcono));
			jButtonSalir = new JButton();
			// The caption is a literal, unlike the bundle texts used elsewhere in the dialog.
			jButtonSalir.setText("Salir");		
			jButtonSalir.setIcon(icon);
			jButtonSalir.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					salirDlg();					
				}
			});
		}
		return jButtonSalir;
	}
	/**
	 * Método que se ejecuta cuando se intenta salir.
	 */
	protected void antesDeSalir() {
		
		// showOptionDialog returns the index of the chosen option, so " SI " gives 0, which equals
		// YES_OPTION, and " NO " gives 1.
		Object[] opciones = {" SI ", " NO "};
		int respuesta = JOptionPane.showOptionDialog(this,
				FrameApp.getMessages().getString("JDlgAol.msg"), FrameApp
						.getMessages().getString("boton.ayudaonline"),
				JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
				opciones, opciones[0]);
		// Every result other than SI goes to the else branch, including -1 when the question box
		// is closed, so all of them call enviarUtil(false).
		if (respuesta == JOptionPane.YES_OPTION) {
			enviarUtil(true);
		} else {
			enviarUtil(false);
		}
		

	}
	/**
	 * Metodo que se ejecuta cuando se  decide salir. Es el método que se llama desde el evento CLik del boton Salir
	 */
	protected void salirDlg() {
		// The question runs before the dialog is hidden, so the dialog stays on screen while the
		// user answers.
		antesDeSalir();
		this.setVisible(false);

	}
	/**
	 * The query sent to abrirURL is read from the text field, together with the two titles from
	 * miAo.
	 */
	protected void enviarConsulta(String text) {
		// Abre la ayuda on-line con el texto de la consulta
		String ventana = miAo.getTitPanel();
		String subVentana = miAo.getTitVentana();
		FrameApp.getInstanciaApp().getAccion().abrirURL("AOL",getJTextFieldPeticion().getText(), ventana, subVentana);
		
		

	}
	/**
	 * Called only by antesDeSalir; true opens nothing, and false opens the "AON" URL with the
	 * current field text, which may be empty, and the two titles.
	 */
	private void enviarUtil(boolean enviarAyuda){
		String ventana = miAo.getTitPanel();
		String subVentana = miAo.getTitVentana();
		if (!enviarAyuda) { 
			// respuesta=NO
			FrameApp.getInstanciaApp().getAccion().abrirURL("AON", getJTextFieldPeticion().getText(), ventana, subVentana);
		}
}
}
