package es.selbezo.paiv.componentes;

import com.selbezo.Utilidades.FuncionesUtiles;
import es.selbezo.paiv.aplicacion.FrameApp;
import com.sun.org.apache.xpath.internal.XPathAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;

import org.apache.crimson.jaxp.DocumentBuilderFactoryImpl;
import org.selbezo.ivaPDF.IVAPDF;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Utilidades comunes del programa: directorio base, documentos XML y XPath,
 * selección de ficheros y ventanas.
 */
public final class AEATHerramientas {

	private AEATHerramientas() {
	}

	/**
	 * Directorio base de la aplicación (el que contiene la clase o su jar), sin separador final.
	 */
	public static String obtenerDirectorioBase(Class<?> clase) {
		return FuncionesUtiles.obtenerDirectorioBaseDeClase(clase);
	}

	/**
	 * Escribe en la salida estándar los datos del sistema en que se ejecuta el programa.
	 */
	public static void datosDelSistemaASalidaEstandar() {
		String[] propiedades = {"java.version", "java.vendor", "java.home",
				"os.name", "os.version", "os.arch", "user.dir", "file.encoding"};
		for (int i = 0; i < propiedades.length; i++) {
			System.out.println(propiedades[i] + ": " + System.getProperty(propiedades[i]));
		}
	}

	/**
	 * Lee un documento XML con crimson (su toString() devuelve el XML) sin
	 * buscar entidades externas; null si no se puede leer.
	 */
	public static Document documento(InputStream is) {
		try {
			DocumentBuilder db = new DocumentBuilderFactoryImpl().newDocumentBuilder();
			db.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			return db.parse(is);
		} catch (Exception e) {
			AEATLogger.getLogger().fatal(e);
			return null;
		}
	}

	/**
	 * Valor del primer nodo que selecciona la ruta: el de un atributo o el primer hijo de un elemento.
	 * Devuelve "" si no hay nodo o está vacío.
	 */
	public static String cogerValor(Document doc, String xpath) {
		Node n = nodoPorXpath(doc, xpath);
		if (n == null)
			return "";
		if (n.getNodeType() != Node.ATTRIBUTE_NODE && n.getNodeType() != Node.TEXT_NODE)
			n = n.getFirstChild();
		if (n == null || n.getNodeValue() == null || n.getNodeValue().length() == 0)
			return "";
		return n.getNodeValue();
	}

	/**
	 * Primer nodo que selecciona la ruta, o null.
	 */
	public static Node nodoPorXpath(Document doc, String xpath) {
		try {
			return XPathAPI.selectSingleNode(doc, xpath);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Nodos que selecciona la ruta relativa desde el nodo dado.
	 */
	public static List<Node> nodosPorXpathDesdeNodo(Document doc, Node nodo, String xpath)
			throws TransformerException {
		List<Node> lista = new ArrayList<Node>();
		NodeList nl = XPathAPI.selectNodeList(nodo, xpath);
		for (int i = 0; i < nl.getLength(); i++) {
			lista.add(nl.item(i));
		}
		return lista;
	}

	/**
	 * Diálogo para elegir un fichero que leer; null si se cancela.
	 */
	public static File seleccionarFicheroParaLeer(Container marco, String titulo,
			String[] descripciones, String[] extensiones, String directorioDialogo) {
		return IVAPDF.seleccionarFicheroParaLeer(marco, titulo, descripciones,
				extensiones, directorioDialogo);
	}

	/**
	 * Deja constancia en el log de la llamada a un método obsoleto.
	 */
	public static void marcarObsoleta() {
		StackTraceElement[] pila = new Throwable().getStackTrace();
		AEATLogger.getLogger().warn("Llamada a un método obsoleto: "
				+ (pila.length > 1 ? pila[1].toString() : ""));
	}

	/**
	 * Muestra un diálogo modal dentro del contenedor de páginas (título, botones y copia del motor).
	 *
	 * @param dlg diálogo interior
	 * @param topic tema de ayuda, o null para el que haya puesto el diálogo
	 */
	public static void visualizarDialogo(JDialogo dlg, String topic) {
		JDlgContenedorDlg contenedor = new JDlgContenedorDlg(FrameApp.getInstanciaApp().getJFrame(), true);
		contenedor.setTitle(dlg.getTitle());
		contenedor.setTitulo(dlg.getTitle());
		contenedor.ponTopicString(topic);
		contenedor.setPanelDLG(dlg);
		contenedor.initComponents();
		contenedor.funcionsituar();
		contenedor.dispose();
	}

	/**
	 * Pone el color de fondo a los componentes de un contenedor: los botones con el color oscuro;
	 * paneles, casillas y textos no editables con el color de fondo. Un color null no se aplica.
	 */
	public static void ponColorBkGround(Container cnt, Color bk, Color oscuro) {
		for (Component c : cnt.getComponents()) {
			if (c instanceof AbstractButton && !(c instanceof JCheckBox)) {
				if (oscuro != null)
					c.setBackground(oscuro);
			} else if (bk != null && (c instanceof JPanel || c instanceof JViewport || c instanceof JCheckBox
					|| c instanceof JTextComponent && !((JTextComponent) c).isEditable()))
				c.setBackground(bk);
			if (c instanceof Container)
				ponColorBkGround((Container) c, bk, oscuro);
		}
	}

	/**
	 * Centra la ventana en la pantalla.
	 */
	public static void centrarVentana(Window ventana) {
		ventana.setLocationRelativeTo(null);
	}
}
