package es.selbezo.paiv.aplicacion;

import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import es.selbezo.paiv.componentes.AEATAction;
import es.selbezo.paiv.componentes.AEATLogger;
import es.selbezo.paiv.componentes.AEATcursorListener;
import es.selbezo.paiv.componentes.AEATmotorListener;
import es.selbezo.paiv.componentes.Ao;
import es.selbezo.paiv.componentes.JMensajesProperties;
import es.selbezo.paiv.componentes.motorvisual.Documento;
import es.selbezo.paiv.ie11.VentanaPrincipal;
import es.selbezo.paiv.ie11.modelo.ArranqueMotor;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Programa de ayuda del modelo 390: arranca el motor de reglas sobre el modelo, prepara la
 * biblioteca de componentes y muestra la ventana principal.
 */
public final class FrameApp {

	/** Nombre de la presentación de la ayuda en el fichero .hs */
	private static final String NOMBRE_AYUDA = "ventanaAyuda";

	private static FrameApp instanciaApp;
	private static ITextosIdioma messages;
	private static HelpSet hs;
	private static HelpBroker hb;
	private static ListaDeclaraciones listaDeclaraciones;

	private final IMotorGestionFicheros motorReglas;
	private JFrame jFrame;

	private FrameApp(IMotorGestionFicheros motor) {
		this.motorReglas = motor;
	}

	public static void main(String[] args) throws Exception {
		String base = FuncionesUtiles.obtenerDirectorioBaseDeClase(FrameApp.class);
		AEATLogger.inicializalog(FrameApp.class, base + "/log/log4j.properties",
				base + "/log/iva" + Constantes.getEjercicioString() + ".log");
		AEATLogger.setHabilitado(true);

		final IMotorGestionFicheros motor = ArranqueMotor.creaMotor();
		if (motor == null)
			throw new IllegalStateException("No se ha podido arrancar el motor de reglas");
		instanciaApp = new FrameApp(motor);

		messages = ResourceBundle.getBundle("es.selbezo.paiv.aplicacion.Textos")::getString;
		JMensajesProperties.setMensajes(ResourceBundle.getBundle("es.selbezo.paiv.aplicacion.Mensajes"));
		AEATAction.setInstancias(new Class<?>[] { JMensajesProperties.class });
		Constantes.setColorBK(new Color(238, 238, 226));
		Constantes.setColorBkOscuro(new Color(206, 206, 190));
		Constantes.setColorBkClaro(new Color(248, 248, 242));
		Constantes.setColorDlgBk(new Color(230, 230, 216));
		Constantes.setColorBKCabNif(new Color(210, 222, 238));

		// los oyentes que llevan al motor lo que se escribe en los campos
		AEATmotorListener oyentes = new AEATmotorListener() {
		};
		AEATmotorListener.setMfl(oyentes.new AEATmotorFocoListener());
		AEATmotorListener.setMkl(oyentes.new AEATmotorKeyListener());
		AEATmotorListener.setMml(oyentes.new AEATmotorMouseListener());
		AEATmotorListener.setMcl(oyentes.new AEATmotorComboListener());
		AEATmotorListener.setMil(oyentes.new AEATmotorItemListener());
		AEATmotorListener.ponerMotor(motor);
		AEATcursorListener.ponerMotor(motor);

		ClassLoader cl = FrameApp.class.getClassLoader();
		hs = new HelpSet(cl, HelpSet.findHelpSet(cl, Constantes.getDirHlp() + "iva" + Constantes.getEjercicioString() + ".hs"));
		hb = hs.createHelpBroker();

		listaDeclaraciones = new ListaDeclaraciones(new File("declaraciones"));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				instanciaApp.jFrame = new VentanaPrincipal(motor);
				instanciaApp.jFrame.setVisible(true);
			}
		});
	}

	public static FrameApp getInstanciaApp() {
		return instanciaApp;
	}

	public IMotorGestionFicheros getMotorReglas() {
		return motorReglas;
	}

	public JFrame getJFrame() {
		return jFrame;
	}

	/**
	 * @return las ayudas on-line de los diálogos, o null si no hay (todavía no se cargan)
	 */
	public List<Ao> getAyudaOnLine() {
		return null;
	}

	/**
	 * @return las acciones de la ayuda on-line, o null si no hay (sin ayudas on-line no se usan)
	 */
	public IAcciones getAccion() {
		return null;
	}

	public static ITextosIdioma getMessages() {
		return messages;
	}

	public static HelpBroker getHb() {
		return hb;
	}

	public static HelpSet getHs() {
		return hs;
	}

	/**
	 * @return nombre de la presentación de la ayuda (javax.help.MainWindow)
	 */
	public static String dameNombreAyuda() {
		return NOMBRE_AYUDA;
	}

	public static ListaDeclaraciones getListaDeclaraciones() {
		return listaDeclaraciones;
	}

	/**
	 * @return los documentos formateadores por partida, o null si el modelo no configura ninguno
	 */
	public static Map<String, Documento> getMapaDocumentos() {
		return null;
	}
}
