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
import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Programa de ayuda del modelo 390: arranca el motor de reglas sobre el modelo, prepara la
 * biblioteca de componentes y muestra la ventana principal. La lista de ayudas on-line se lee de
 * Constantes.getUrlAyudaOnline() o de la dirección de la propiedad del sistema urlAyudaOnline.
 */
public final class FrameApp implements IAcciones {

	/** Nombre de la presentación de la ayuda en el fichero .hs */
	private static final String NOMBRE_AYUDA = "ventanaAyuda";
	/** Propiedad del sistema con otra dirección para la lista de ayudas on-line */
	private static final String PROPIEDAD_AYUDA_ONLINE = "urlAyudaOnline";

	/**
	 * All static fields are set only by main, so they stay null until it runs.
	 */
	private static FrameApp instanciaApp;
	private static ITextosIdioma messages;
	private static HelpSet hs;
	private static HelpBroker hb;
	private static ListaDeclaraciones listaDeclaraciones;

	private final IMotorGestionFicheros motorReglas;
	private JFrame jFrame;
	private String urlAyudaOnLine;
	private List<Ao> ayudaOnLine;

	private FrameApp(IMotorGestionFicheros motor) {
		this.motorReglas = motor;
	}

	/**
	 * The steps run in this order: logging first, so the later steps can log; then the motor,
	 * which everything else uses.
	 */
	public static void main(String[] args) throws Exception {
		String base = FuncionesUtiles.obtenerDirectorioBaseDeClase(FrameApp.class);
		AEATLogger.inicializalog(FrameApp.class, base + "/log/log4j.properties",
				base + "/log/iva" + Constantes.getEjercicioString() + ".log");
		AEATLogger.setHabilitado(true);

		final IMotorGestionFicheros motor = ArranqueMotor.creaMotor();
		// Without a motor nothing can work, so startup stops here.
		if (motor == null)
			throw new IllegalStateException("No se ha podido arrancar el motor de reglas");
		instanciaApp = new FrameApp(motor);

		final ResourceBundle textos = ResourceBundle.getBundle("es.selbezo.paiv.aplicacion.Textos");
		// Wraps the bundle so callers only see ITextosIdioma.
		messages = new ITextosIdioma() {
			public String getString(String clave) {
				return textos.getString(clave);
			}
		};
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
		// Both listener families get the motor before any window that uses them is built.
		AEATmotorListener.ponerMotor(motor);
		AEATcursorListener.ponerMotor(motor);

		ClassLoader cl = FrameApp.class.getClassLoader();
		// The help set name depends on the exercise; for 2011 it is <dirHlp>iva2011.hs.
		hs = new HelpSet(cl, HelpSet.findHelpSet(cl, Constantes.getDirHlp() + "iva" + Constantes.getEjercicioString() + ".hs"));
		hb = hs.createHelpBroker();

		// The path is relative, so the folder lives in the working directory.
		listaDeclaraciones = new ListaDeclaraciones(new File("declaraciones"));
		// The system property, when set, replaces the address from Constantes.
		instanciaApp.urlAyudaOnLine = System.getProperty(PROPIEDAD_AYUDA_ONLINE, Constantes.getUrlAyudaOnline());
		// This can be null if the list could not be read; getAyudaOnLine passes that null on.
		instanciaApp.ayudaOnLine = leerAyudaOnLine(instanciaApp.urlAyudaOnLine);

		// invokeAndWait builds the window on the event thread. main returns only once the window
		// is visible, so getJFrame is set from then on.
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
	 * @return las ayudas on-line de los diálogos, o null si no se ha podido leer la lista
	 */
	public List<Ao> getAyudaOnLine() {
		return ayudaOnLine;
	}

	/**
	 * @return las acciones de la ayuda on-line
	 */
	public IAcciones getAccion() {
		return this;
	}

	/**
	 * Abre en el navegador la página "consulta" de la ayuda on-line, en la carpeta de la lista de
	 * ayudas on-line, con los datos de la consulta. Si no hay navegador, muestra la dirección.
	 */
	public boolean abrirURL(String tipo, String consulta, String ventana, String subVentana) {
		try {
			// The relative "consulta" resolves against the folder of the list address. For
			// example, file:/d/stubs/aos_iva2011.xml gives file:/d/stubs/consulta?tipo=....
			URL direccion = new URL(new URL(urlAyudaOnLine), "consulta?tipo=" + codifica(tipo) + "&consulta="
					+ codifica(consulta) + "&ventana=" + codifica(ventana) + "&subventana=" + codifica(subVentana));
			// Without browse support the address is shown in a dialog instead, and false is
			// returned.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(direccion.toURI());
				return true;
			}
			JOptionPane.showMessageDialog(jFrame, messages.getString("ayudaonline.sinnavegador") + "\n" + direccion,
					messages.getString("boton.ayudaonline"), JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			AEATLogger.getLogger().error("Ayuda on-line", e);
		}
		return false;
	}

	private static String codifica(String texto) {
		// Spaces become "+", so "prorrata especial" becomes "prorrata+especial".
		return URLEncoder.encode(texto, StandardCharsets.UTF_8);
	}

	/**
	 * Lee la lista de ayudas on-line (elementos Ao con NombreVentana, TitVentana y TitPanel) con el
	 * tiempo de espera de Constantes.
	 *
	 * @return la lista, o null si no se puede leer
	 */
	private static List<Ao> leerAyudaOnLine(String direccion) {
		try {
			URLConnection conexion = new URL(direccion).openConnection();
			// Both timeouts keep startup from hanging on an unreachable list.
			conexion.setConnectTimeout(Constantes.getTimeoutEsperaAos());
			conexion.setReadTimeout(Constantes.getTimeoutEsperaAos());
			NodeList nodos;
			try (InputStream entrada = conexion.getInputStream()) {
				DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
				// These settings make the parser read only the list itself, with no external
				// entity or DTD fetched.
				fabrica.setFeature("http://xml.org/sax/features/external-general-entities", false);
				fabrica.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				fabrica.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				nodos = fabrica.newDocumentBuilder().parse(entrada)
						.getElementsByTagName("Ao");
			}
			List<Ao> lista = new ArrayList<Ao>();
			// A document without Ao elements gives an empty list, not null.
			for (int i = 0; i < nodos.getLength(); i++) {
				Element e = (Element) nodos.item(i);
				Ao ao = new Ao();
				ao.setNombreVentana(texto(e, "NombreVentana"));
				ao.setTitVentana(texto(e, "TitVentana"));
				ao.setTitPanel(texto(e, "TitPanel"));
				lista.add(ao);
			}
			return lista;
		} catch (Exception e) {
			// Any failure, reading or parsing, gives null rather than a partial list.
			AEATLogger.getLogger().warn("No se puede leer la lista de ayudas on-line de " + direccion, e);
			return null;
		}
	}

	private static String texto(Element e, String hijo) {
		// The search covers all descendants, and the first match wins; a missing child gives "".
		NodeList nodos = e.getElementsByTagName(hijo);
		return nodos.getLength() == 0 ? "" : nodos.item(0).getTextContent();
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
