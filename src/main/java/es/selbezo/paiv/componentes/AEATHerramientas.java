package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

/**
 * Utilidades comunes de la aplicación.
 */
public final class AEATHerramientas {

	private AEATHerramientas() {
	}

	/**
	 * Deja en el registro que se ha llamado a un método obsoleto, y desde dónde.
	 */
	public static void marcarObsoleta() {
		StackTraceElement[] pila = new Throwable().getStackTrace();
		AEATLogger.getLogger().warn("Método obsoleto: " + (pila.length > 1 ? pila[1] : ""));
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
	 * Centra una ventana en la pantalla.
	 */
	public static void centrarVentana(Window ventana) {
		ventana.setLocationRelativeTo(null);
	}
}
