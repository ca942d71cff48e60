package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * <p>Diálogo base con acciones vacías por defecto que los hijos
 * pueden sobrescribir.</p>
 */
public class JDialogo extends JDialog {
	/**
	 * The suffix is static and shared by all dialogs. It stays null until setsSufijo is called.
	 */
	private static String sSufijo;
	/**
	 * This flag is static, so it is shared by every dialog. Every constructor sets it back to
	 * true, so a value set before creating a dialog is overwritten.
	 */
	private static boolean bCambiarTitulo = true;
	static final long serialVersionUID = 0;
	public void restaurarValoresIniciales() {}
	
	public void traducirEspecial() {}

	/**
	 * This is static: setting the help page for one dialog changes it for all of them. It starts
	 * empty, not null.
	 */
	private static String sHTMAyuda = "";
	/**
	 * The calculator, help and cancel buttons start visible. The other button and the Aol one
	 * start hidden.
	 */
	private boolean isVisibleCalculadora=true;
	private boolean isVisibleAyuda=true;
	private boolean isVisibleCancelar=true;
	private boolean isVisibleOtroboton=false;
	private boolean isVisibleAol=false;
	
	protected String textoBoton5="";
	protected String textoAceptar="Aceptar";
	
	/**
	 * These references are static, so one pair serves all dialog instances and the last value set
	 * wins.
	 */
	private static JButton jBBoton1;
	private static JButton jBBoton2;
	
	/**
	 * <p>Constructor de la clase JDialogo.</p>
	 * <p>Crea un diálogo modal sobre el frame de la aplicación y pone
	 * la variable estática <b>bCambiarTitulo</b> a <b>true</b>.</p>
	 */
	public JDialogo() {
		// The application frame must already exist when this runs, or this call chain fails. A
		// dialog built this way is always modal.
		super(FrameApp.getInstanciaApp().getJFrame(), true);
		setbCambiarTitulo(true);
	}
	
	/**
	 * Inicialización común de los constructores: pone
	 * <b>bCambiarTitulo</b> a <b>true</b>.
	 */
	public void constructor() {
		setbCambiarTitulo(true);
	}
	
	/**
	 * <p>Constructor con frame propietario e indicador modal.</p>
	 * @param fr Este parámetro es el frame que está invocando el cuadro de Diálogo
	 * @param b Este parámetro es el indicador de dialogo modal
	 */
	public JDialogo(Frame fr, boolean b) {
		super(fr, b);
		// This does the same reset as the no-arg constructor, so both paths leave bCambiarTitulo
		// true.
		this.constructor();
	}
	
	public void pulsaTAB(final KeyEvent evt) {}
	
	public void pulsaSHIFTTAB(final KeyEvent evt) {}
	
	public void pulsaCTRLTAB(final KeyEvent evt) {}

	/**
	 * The default result is false until a subclass overrides it.
	 */
	public boolean accionAceptar() {
		return false;
	}
	
	public void accionCalculadora() {};
	
	public void accionCancelar() {};
	
	/**
	 * The default result is true, the opposite of accionAceptar's default.
	 */
	public boolean accionCancelarValidando() {
		return true;
	}
	
	public void accionConsulta() {};

	public void accionQuintoBoton() {};

	
	
	/**
	* @param bCambiarTitulo the bCambiarTitulo to set
	*/
	public static void setbCambiarTitulo(boolean bCambiarTitulo) {
		JDialogo.bCambiarTitulo = bCambiarTitulo;
	}

	/**
	 * @return the bCambiarTitulo
	 */
	public static boolean isbCambiarTitulo() {
		return bCambiarTitulo;
	}
	
	/**
	 * <p>Método que carga el sufijo del título la ventana. Con este método
	 * cargaremos el valor de este sufijo.</p>
	 * @param sufijo El sufijo del título de la ventana.
	 */
	public static void setsSufijo(String sufijo) {
		JDialogo.sSufijo = sufijo;
	}

	/**
	 * <p>Método usado para obtener el sufijo del título de la ventana.</p>
	 * @return El sufijo del título de la ventana.
	 */
	public static String getsSufijo() {
		return sSufijo;
	}
	
	/**
	 * @param isVisibleAyuda indica si el boton ayuda está visible 
	 */
	public final void setVisibleAyuda(boolean isVisibleAyuda) {
		this.isVisibleAyuda=isVisibleAyuda;
	}
	
	/**
	 * @return isVisibleAyuda indica si el boton ayuda está visible 
	 */
	public final boolean isVisibleAyuda() {
		return this.isVisibleAyuda;
	}
	
	/**
	 * @param isVisibleCalculadora indica si el boton calculadora está visible 
	 */
	public final void setVisibleCalculadora(boolean isVisibleCalculadora) {
		this.isVisibleCalculadora=isVisibleCalculadora;
	}
	
	/**
	 * @return isVisibleCalculadora indica si el boton calculadora está visible 
	 */
	public final boolean isVisibleCalculadora() {
		return this.isVisibleCalculadora;
	}
	
	/**
	 * @param isVisibleOtroboton indica si el otrobotón está visible 
	 */
	public final void setVisibleOtroboton(boolean isVisibleOtroboton) {
		this.isVisibleOtroboton=isVisibleOtroboton;
	}
	
	/**
	 * @return isVisibleOtroboton indica si el otrobotón está visible 
	 */
	public final boolean isVisibleOtroboton() {
		return this.isVisibleOtroboton;
	}
	
	/**
	 * @param isVisibleCancelar indica si el botón cancelar está visible 
	 */
	public final void setVisibleCancelar(boolean isVisibleCancelar) {
		this.isVisibleCancelar=isVisibleCancelar;
	}
	
	/**
	 * @return isVisibleCancelar indica si el botón cancelar está visible 
	 */
	public final boolean isVisibleCancelar() {
		return this.isVisibleCancelar;
	}

	
	/**
	 * <p>Método para cargar la ayuda html particular que se debe cargar 
	 * al invocar el boton de ayuda.</p>
	 * @param sHTMAyuda la ayuda html particular
	 */
	public static final void setsHTMAyuda(String sHTMAyuda) {
		JDialogo.sHTMAyuda = sHTMAyuda;
	}
	
	/**
	 * Metodo que permite obtener la ayuda html particular 
	 * @return la ayuda html particular
	 */
	public static final String getsHTMAyuda() {
		return sHTMAyuda;
	}

	public static void setjBBoton1(JButton jBBoton1) {
		JDialogo.jBBoton1 = jBBoton1;
	}

	public static JButton getjBBoton1() {
		return jBBoton1;
	}

	public static void setjBBoton2(JButton jBBoton2) {
		JDialogo.jBBoton2 = jBBoton2;
	}

	public static JButton getjBBoton2() {
		return jBBoton2;
	}
	
	public void setVisibleAol(boolean isVisibleAol) {
		this.isVisibleAol=isVisibleAol;
	}
	
	public boolean isVisibleAol() {
		return this.isVisibleAol;
	}
	
}
