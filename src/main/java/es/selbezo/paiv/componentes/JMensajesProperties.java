/*
 * Builds and shows a message dialog on one JDialogo that every instance shares. A constructor
 * picks the title, message text and button set, crearDialogo clears and refills the shared
 * dialog's content pane, and muestraMensaje lays it out, centres it, shows it and returns the code
 * of the button pressed. Titles, button captions and short messages come from a static
 * ResourceBundle, which setMensajes must set before any instance is built. Because the dialog is
 * static, building a second instance replaces the first one's contents.
 */
package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class JMensajesProperties {
	private static final long serialVersionUID = -8899038983672352246L;
	
	/**
	 * Shared by all instances. Until setMensajes assigns it, every constructor throws
	 * NullPointerException when it looks up a title, a short message or a button caption.
	 */
	private static ResourceBundle mensajes;
	
	public static final int BOTONES_ACEPTAR = 1;
	public static final int BOTONES_ACEPTAR_CANCELAR = 2;
	public static final int BOTONES_ACEPTAR_RECHAZAR = 3;
	public static final int BOTONES_CONTINUAR_CANCELAR = 4;
	public static final int BOTONES_CORREGIR_CONTINUAR = 5;
	public static final int BOTONES_CANCELAR_CONTINUAR = 6;
	public static final int BOTONES_SI_NO_CANCELAR = 7;
		
	public static final int ICONO_ERROR = 11;
	public static final int ICONO_ADMIRACION = 12;
	public static final int ICONO_PREGUNTA = 13;
	public static final int ICONO_CONTINUAR = 14;
	public static final int ICONO_CANCELAR = 15;
	public static final int ICONO_INFORMACION = 16;
	
	public static final int TIT_ADVERTENCIA = 21;
	public static final int TIT_ATENCION = 22;
	public static final int TIT_AVISO = 23;
	public static final int TIT_DATOS_INCOMPLETOS = 24;
	public static final int TIT_EPIGRAFE_EXISTENTE = 25;
	public static final int TIT_ERROR = 26;
	public static final int TIT_ERROR_DATOS = 27;
	public static final int TIT_ERROR_VALIDACION = 28;
	public static final int TIT_IMPORTANTE = 29;
	public static final int TIT_VERIFICAR_DATOS = 30;	

	/**
	 * Column cap for the message area, used once the text reaches 60 characters.
	 */
	private static final int ANCHO_MENSAJE = 50;
	
	/**
	 * Codes returned by muestraMensaje. They are not array slots: the button in slot 2 returns
	 * CORREGIR, which is 4.
	 */
	public static final int ACEPTAR = 0;
	public static final int CANCELAR = 1;
	public static final int CORREGIR = 4;
	public static final int CONTINUAR = 2;
	
	/**
	 * Created lazily by the first crearDialogo and reused by every instance afterwards; isBusy
	 * reports on it.
	 */
	private static JDialogo jDlg = null;

	private String sTitulo = "";
	private String sMensaje = "";
	private int iBotones = 1;
	/**
	 * Defaults when a constructor omits them: one Aceptar button, the TIT_ATENCION title and the
	 * ICONO_ADMIRACION icon.
	 */
	private int iTitulo = 22;
	private int iIcono = 12;
	/**
	 * If no button sets it, muestraMensaje returns CANCELAR, or CORREGIR for
	 * BOTONES_SI_NO_CANCELAR.
	 */
	private int valorRetorno = 1;
	/**
	 * Parallel slots 0 to 3 for aceptar, cancelar, corregir and continuar. activarBotones fills
	 * the flag, bundle key and mnemonic only for the slots it enables.
	 */
	private boolean botones[] = new boolean[4];
	private String textoBotones[] = {"", "", "", ""};
	private int mnemonicBotones[] = new int[4];
	
	public JMensajesProperties(String sMensaje){
		crearDialogo(dameTitulo(iTitulo), sMensaje, iBotones);
	}

	public JMensajesProperties(int iTitulo, String sMensaje, int iBotones){
		crearDialogo(dameTitulo(iTitulo), sMensaje, iBotones);
	}
	
	
	public JMensajesProperties(String titulo, String sMensaje, int iBotones){
		crearDialogo(titulo, sMensaje, iBotones);
	}
	
	/**
	 * setIcono must run before crearDialogo because the icon is loaded while the dialog is built.
	 * Calling it afterwards does not change a dialog that is already built.
	 */
	public JMensajesProperties(String sMensaje, int iIcono){		
		setIcono(iIcono);
		crearDialogo(dameTitulo(iTitulo), sMensaje, iBotones);
	}

	
	public JMensajesProperties(int iTitulo, String sMensaje, int iBotones, int iIcono){
		setIcono(iIcono);
		crearDialogo(dameTitulo(iTitulo), sMensaje, iBotones);
	}	
	
	
	public void setIcono(int iIcono){
		this.iIcono = iIcono;
	}
	
	/**
	 * Clears the shared dialog and rebuilds it. Row 0 holds a panel with the icon in column 0 and
	 * a read-only wrapping text area in column 1, and row 1 holds the button panel.
	 */
	private void crearDialogo(String sTitulo, String sMensaje, int iBotones){
		this.sMensaje = dameMensaje(sMensaje);
		this.iBotones = iBotones;
		this.sTitulo = sTitulo;
		
		if (jDlg == null) jDlg = new JDialogo();
		// Borrows the main frame's icon only when the application instance exists.
		if (FrameApp.getInstanciaApp() != null) jDlg.setIconImage(FrameApp.getInstanciaApp().getJFrame().getIconImage());
		jDlg.setTitle(this.sTitulo);	
		JPanel panel = new JPanel();
		// Needed because the dialog is reused; without it the earlier message and buttons would
		// remain.
		jDlg.getContentPane().removeAll();
		jDlg.getContentPane().setLayout(new GridBagLayout());
		jDlg.getContentPane().setBackground(Constantes.getColorDlgBk());
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Constantes.getColorDlgBk());
		
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel icono = new JLabel(new ImageIcon(this.getClass().getResource(dameRutaIcono(iIcono))));
		icono.setBackground(Constantes.getColorDlgBk());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = new Insets(0,10,0,0);
		panel.add(icono, gbc);
		
		JTextArea jt = new JTextArea(this.sMensaje);
		jt.setBackground(Constantes.getColorDlgBk());
		// Width in columns: under 20 characters gets 20, 20 to 59 gets the length minus 10 (a
		// 45-character text gets 35), and 60 or more gets 50. Longer text wraps at word
		// boundaries.
		if (this.sMensaje.length() < 20){
			jt.setColumns(20);
		} else {
			if (this.sMensaje.length() < 60){
				jt.setColumns(this.sMensaje.length() - 10);
			} else {
				jt.setColumns(ANCHO_MENSAJE);
			}
		}
		jt.setEditable(false);
		jt.setFocusable(false);
		jt.setLineWrap(true);
		jt.setWrapStyleWord(true);
		jt.setBorder(null);
		jt.setBackground(icono.getBackground());
        jt.setSize(jt.getPreferredSize());

		gbc.gridx = 1;
		gbc.insets = new Insets(20, 10, 20, 10);
		panel.add(jt, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(5, 5, 5, 5);
		jDlg.getContentPane().add(panel, gbc);
		JPanel jpBotones = damePanelBotones();
		gbc.gridy = 1;
		jDlg.getContentPane().add(jpBotones, gbc);
	}
	
	/**
	 * Any exception counts as not busy, including the NullPointerException thrown before the first
	 * dialog exists.
	 */
	public static boolean isBusy(){
		boolean busy = false;
		
		try {
			busy = jDlg.isVisible();
		} catch (Exception ex) {
			busy = false;
		}

		return busy;
	}
	
	
	/**
	 * Adds one button per enabled slot in the column equal to its slot. It then gives every button
	 * the widest preferred width while keeping each button's height.
	 */
	private JPanel damePanelBotones(){
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.VERTICAL;
		activarBotones();
	
		// Las posiciones 0..3 del array son aceptar, cancelar, corregir y continuar
		if (botones[0]){
			JButton jBAceptar = dameBoton(textoBotones[0], ICONO_CONTINUAR, ACEPTAR);
			jBAceptar.setMnemonic(mnemonicBotones[0]);
			gbc.gridx = 0;
			panel.add(jBAceptar, gbc);
		}
		
		if (botones[1]){
			JButton jBCancelar = dameBoton(textoBotones[1], ICONO_CANCELAR, CANCELAR);
			jBCancelar.setMnemonic(mnemonicBotones[1]);
			gbc.gridx = 1;
			panel.add(jBCancelar, gbc);
		}
		
		if (botones[2]){
			JButton jBCorregir = dameBoton(textoBotones[2], ICONO_CANCELAR, CORREGIR);
			jBCorregir.setMnemonic(mnemonicBotones[2]);
			gbc.gridx = 2;
			panel.add(jBCorregir, gbc);
		}
		
		if (botones[3]){
			JButton jBContinuar = dameBoton(textoBotones[3], ICONO_CONTINUAR, CONTINUAR);
			jBContinuar.setMnemonic(mnemonicBotones[3]);
			gbc.gridx = 3;
			panel.add(jBContinuar, gbc);
		}
		
		// Two passes: the first finds the widest preferred width (90 and 110 give 110), and the
		// second applies it to every button.
		int iAnchoMax = 0;
		for (int i = 0; i < panel.getComponentCount(); i++){
			if (panel.getComponent(i).getPreferredSize().width > iAnchoMax){
				iAnchoMax = panel.getComponent(i).getPreferredSize().width;
			}
		}
		for (int i = 0; i < panel.getComponentCount(); i++){
			panel.getComponent(i).setPreferredSize(new Dimension(iAnchoMax, panel.getComponent(i).getPreferredSize().height));
		}
		
		return panel;
	}
	
	/**
	 * Maps the iBotones code to slots, bundle keys and mnemonics. An unknown code gets the same
	 * single Aceptar button as BOTONES_ACEPTAR.
	 */
	private void activarBotones(){

		switch (iBotones){
		case BOTONES_ACEPTAR:
			botones[0] = true;	
			textoBotones[0] = "botones.aceptar";
			mnemonicBotones[0] = KeyEvent.VK_A;
			break;

		case BOTONES_ACEPTAR_CANCELAR:
			botones[0] = true;	
			botones[1] = true;	
			textoBotones[0] = "botones.aceptar";
			textoBotones[1] = "botones.cancelar";
			mnemonicBotones[0] = KeyEvent.VK_A;
			mnemonicBotones[1] = KeyEvent.VK_C;
			break;

		case BOTONES_ACEPTAR_RECHAZAR:
			botones[0] = true;	
			botones[1] = true;	
			textoBotones[0] = "botones.aceptar";
			textoBotones[1] = "botones.recharzar";
			mnemonicBotones[0] = KeyEvent.VK_A;
			mnemonicBotones[1] = KeyEvent.VK_R;
			break;

		case BOTONES_CONTINUAR_CANCELAR:
			botones[0] = true;	
			botones[1] = true;	
			textoBotones[0] = "botones.continuar";
			textoBotones[1] = "botones.cancelar";
			mnemonicBotones[0] = KeyEvent.VK_O;
			mnemonicBotones[1] = KeyEvent.VK_C;
			break;

		case BOTONES_CORREGIR_CONTINUAR:
			botones[2] = true;	
			botones[3] = true;
			textoBotones[2] = "botones.corregir";
			textoBotones[3] = "botones.continuar";
			mnemonicBotones[2] = KeyEvent.VK_O;
			mnemonicBotones[3] = KeyEvent.VK_C;
			break;
			
		case BOTONES_CANCELAR_CONTINUAR:
			botones[1] = true;	
			botones[3] = true;	
			textoBotones[1] = "botones.cancelar";
			textoBotones[3] = "botones.continuar";
			mnemonicBotones[1] = KeyEvent.VK_C;
			mnemonicBotones[3] = KeyEvent.VK_O;
			break;
							
		// Sí returns ACEPTAR, No returns CANCELAR and the third button returns CORREGIR, which
		// also becomes the default result.
		case BOTONES_SI_NO_CANCELAR:
			botones[0] = true;	
			botones[1] = true;	
			botones[2] = true;	
			textoBotones[0] = "botones.si";
			textoBotones[1] = "botones.no";
			textoBotones[2] = "botones.cancelar";
			mnemonicBotones[0] = KeyEvent.VK_S;
			mnemonicBotones[1] = KeyEvent.VK_N;
			mnemonicBotones[2] = KeyEvent.VK_C;
			this.valorRetorno = CORREGIR;
			break;
		

		default:
			botones[0] = true;	
			textoBotones[0] = "botones.aceptar";
			mnemonicBotones[0] = KeyEvent.VK_A;
			break;
		}
	}
	
	/**
	 * texto is a bundle key, so a key missing from the bundle throws MissingResourceException. A
	 * click stores iRetorno in this instance and disposes the shared dialog. The mouse handlers
	 * paint the border only while the pointer is over the button.
	 */
	private JButton dameBoton(String texto, int icono, final int iRetorno){
		final int retorno = iRetorno;
		JButton boton = new JButton(mensajes.getString(texto));
		
		boton.setBackground(Constantes.getColorDlgBk());
		boton.setFocusPainted(false);
		boton.setBorderPainted(false);
		boton.setIcon(new ImageIcon(this.getClass().getResource(dameRutaIcono(icono))));
		boton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMensajesProperties.this.valorRetorno = retorno;
				jDlg.dispose();
			}
		});
		
		boton.addMouseListener(new MouseAdapter() {			
			public void mouseEntered(MouseEvent e) {
				boton.setBorderPainted(true);
				super.mouseEntered(e);
			}
			public void mouseExited(MouseEvent e) {
				boton.setBorderPainted(false);
				super.mouseExited(e);
			}
		});
		
		return boton;
	}
	
	/**
	 * Packs before centring so the size is final when the window is positioned. Returns
	 * valorRetorno as it stands when setVisible returns; it holds the pressed button's code once a
	 * button has closed the dialog.
	 */
	public int muestraMensaje(){
		jDlg.pack();
		jDlg.setResizable(false);
		AEATHerramientas.centrarVentana(jDlg);
		jDlg.setVisible(true);
		return valorRetorno;
	}
	
	/**
	 * Appends a file name to the configured images directory. An unknown code falls back to the
	 * error image.
	 */
	private String dameRutaIcono(int iIcono){
		String rutaIcono = Constantes.getDirectorioImagenes();
		switch (iIcono){
		case ICONO_ERROR:
			rutaIcono += "error.png";
			break;
		case ICONO_ADMIRACION:
			rutaIcono += "admiracion.png";
			break;
		case ICONO_PREGUNTA:
			rutaIcono += "pregunta.gif";
			break;
		case ICONO_CONTINUAR:
			rutaIcono += "continuar.png";
			break;
		case ICONO_CANCELAR:
			rutaIcono += "cancel.png";
			break;
		case ICONO_INFORMACION:
			rutaIcono += "informacion.png";
			break;
		default:
			rutaIcono += "error.png";
		break;
		} 	
		return rutaIcono;
	}
	
	/**
	 * Texts shorter than 8 characters are tried as bundle keys: a 6-character key found in the
	 * bundle becomes its translation, while a 40-character sentence is never looked up. A short
	 * text that is not a key is returned unchanged, and null throws NullPointerException.
	 */
	public static String dameMensaje(String sMensaje){
		String mensaje = sMensaje;
		
		
		if (sMensaje.length() < 8){
			if (mensajes.containsKey(sMensaje)){
				mensaje = mensajes.getString(sMensaje);
			}
		}
		
		return mensaje;
	}
	
	/**
	 * Unknown codes use the TIT_ATENCION key. A key absent from the bundle throws
	 * MissingResourceException.
	 */
	private String dameTitulo(int iTitulo){
		String clave = "";
		switch (iTitulo){
			case TIT_ADVERTENCIA:
				clave = "tit.advertencia";
				break;
			case TIT_ATENCION:
				clave = "tit.atencion";
				break;
			case TIT_AVISO:
				clave = "tit.aviso";
				break;
			case TIT_DATOS_INCOMPLETOS:
				clave = "tit.datos.incompletos";
				break;
			case TIT_EPIGRAFE_EXISTENTE:
				clave = "tit.epigrafe.existente";
				break;
			case TIT_ERROR:
				clave = "tit.error";
				break;
			case TIT_ERROR_DATOS:
				clave = "tit.error.datos";
				break;
			case TIT_ERROR_VALIDACION:
				clave = "tit.error.validacion";
				break;
			case TIT_IMPORTANTE:
				clave = "tit.importante";
				break;
			case TIT_VERIFICAR_DATOS:
				clave = "tit.verificardatos";
				break;					
			default:
				clave = "tit.atencion";
				break;
		}
		
		return mensajes.getString(clave);
	}
	
	/**
	 * Must be called before any instance is built, since constructors read the bundle.
	 */
	public static void setMensajes(ResourceBundle mensajes){
		JMensajesProperties.mensajes = mensajes;
	}
	
	
}
