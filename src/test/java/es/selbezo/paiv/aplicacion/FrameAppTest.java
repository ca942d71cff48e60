package es.selbezo.paiv.aplicacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import es.selbezo.paiv.componentes.JDlgContenedorDlg;
import es.selbezo.paiv.ie11.gui.dialogos.JDyaexiste;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajos del programa de escritorio, arrancado con FrameApp.main y manejado por sus componentes
 * (necesita pantalla: xvfb-run). El directorio de trabajo es target/.
 */
public class FrameAppTest {

	private static final long ESPERA = 15000;

	@BeforeClass
	public static void arranca() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		File[] guardadas = new File("declaraciones").listFiles();
		if (guardadas != null)
			for (File f : guardadas)
				f.delete();
		new File("iva2011.cfg").delete();
		FrameApp.main(new String[0]);
	}

	@Test
	public void arrancaConSuVentanaYLaPagina() throws Exception {
		JFrame ventana = FrameApp.getInstanciaApp().getJFrame();
		assertTrue(ventana.isShowing());
		assertEquals("es.selbezo.paiv.ie11", ventana.getClass().getPackage().getName());
		nueva("uno");
		assertEquals("IVA 2011 Modelo 390 v0.60 - uno", ventana.getTitle());
		JDlgContenedorDlg pagina = abrirPagina();
		assertEquals("Identificación, devengo y operaciones al 18 %",
				buscar(pagina, JLabel.class, "titulo").getText());
		for (String partida : new String[] { "NIF", "APE1", "NOMBRE", "DECSUSTITUTIVA", "REGDEVMENSUAL", "CLAVE",
				"EPIGRAFE", "BI18", "CUOTA18" })
			assertNotNull(partida, buscar(pagina, Component.class, partida));
		assertEquals(7, buscar(pagina, JComboBox.class, "CLAVE").getItemCount());
		cerrar(pagina, "Cancelar");
	}

	@Test
	public void losValoresEscritosLleganAlMotorYSeCalculaLaCuota() throws Exception {
		nueva("dos");
		final JDlgContenedorDlg pagina = abrirPagina();
		escribir(pagina, "NIF", "12345678Z");
		escribir(pagina, "APE1", "garcía");
		en(() -> {
			buscar(pagina, JCheckBox.class, "DECSUSTITUTIVA").doClick();
			buscar(pagina, JTextField.class, "REGDEVMENSUAL").replaceSelection("S");
			return null;
		});
		elegir(pagina, "CLAVE", "2");
		elegir(pagina, "EPIGRAFE", "731");
		escribir(pagina, "BI18", "100");
		assertEquals("18,00", buscar(pagina, JTextField.class, "CUOTA18").getText());
		assertEquals("SI", buscar(pagina, JTextField.class, "REGDEVMENSUAL").getText());
		assertEquals(3, buscar(pagina, JComboBox.class, "EPIGRAFE").getItemCount());
		String[][] esperado = { { "NIF", "12345678Z" }, { "APE1", "GARCÍA" }, { "DECSUSTITUTIVA", "true" },
				{ "REGDEVMENSUAL", "1" }, { "CLAVE", "2" }, { "EPIGRAFE", "731" }, { "BI18", "100.00" },
				{ "CUOTA18", "18.00" } };
		for (String[] par : esperado)
			assertEquals(par[0], par[1], motor(par[0]));
		cerrar(pagina, "Aceptar");
	}

	@Test
	public void unValorQueRompeUnaReglaMuestraSuErrorYVuelveElAnterior() throws Exception {
		nueva("tres");
		final JDlgContenedorDlg pagina = abrirPagina();
		escribir(pagina, "NIF", "12345678Z");
		SwingUtilities.invokeLater(() -> escribirYSalir(buscar(pagina, JTextField.class, "NIF"), "12345678A"));
		assertEquals("El NIF del declarante no es válido", responder(null));
		assertEquals("12345678Z", en(() -> buscar(pagina, JTextField.class, "NIF").getText()));
		assertEquals("12345678Z", motor("NIF"));
		cerrar(pagina, "Cancelar");
	}

	@Test
	public void cancelarDejaElMotorComoEstabaYAceptarConservaLosValores() throws Exception {
		nueva("cuatro");
		String antes = motor("BI18") + " " + motor("CUOTA18");
		JDlgContenedorDlg pagina = abrirPagina();
		escribir(pagina, "BI18", "100");
		assertEquals("18.00", motor("CUOTA18"));
		cerrar(pagina, "Cancelar");
		assertEquals(antes, motor("BI18") + " " + motor("CUOTA18"));

		pagina = abrirPagina();
		escribir(pagina, "BI18", "200");
		cerrar(pagina, "Aceptar");
		assertEquals("200.00", motor("BI18"));
		assertEquals("36.00", motor("CUOTA18"));
	}

	@Test
	public void guardarNuevaYAbrirLaGuardadaYNombreRepetido() throws Exception {
		nueva("cinco");
		JDlgContenedorDlg pagina = abrirPagina();
		escribir(pagina, "NIF", "12345678Z");
		cerrar(pagina, "Aceptar");
		en(() -> {
			opcion("guardar").doClick();
			return null;
		});
		nueva("seis");
		assertEquals("", motor("NIF"));
		en(() -> {
			JMenu recientes = (JMenu) opcion("recientes");
			for (Component c : recientes.getMenuComponents())
				if (((JMenuItem) c).getText().equals("cinco"))
					((JMenuItem) c).doClick();
			return null;
		});
		assertEquals("cinco", FrameApp.getListaDeclaraciones().getDeclaracionAbierta());
		assertEquals("12345678Z", motor("NIF"));
		JDlgContenedorDlg abierta = abrirPagina();
		assertEquals("12345678Z", en(() -> buscar(abierta, JTextField.class, "NIF").getText()));
		cerrar(abierta, "Cancelar");

		// un nombre que ya existe: JDyaexiste; Cancelar la conserva, Aceptar la sustituye por una vacía
		pulsarLuego(opcion("nueva"));
		responder("cinco");
		cerrar(yaExiste(), "Cancelar");
		assertEquals("12345678Z", motor("NIF"));
		pulsarLuego(opcion("nueva"));
		responder("cinco");
		cerrar(yaExiste(), "Aceptar");
		assertEquals("", motor("NIF"));
		List<String> guardadas = FrameApp.getListaDeclaraciones().getNombres();
		assertTrue(guardadas.contains("cinco") && guardadas.contains("seis"));
	}

	@Test
	public void ayudaAbreElTemaDeLaPagina() throws Exception {
		nueva("siete");
		JDlgContenedorDlg pagina = abrirPagina();
		pulsarLuego(boton(pagina, "Ayuda"));
		AtomicReference<JHelp> ayuda = new AtomicReference<JHelp>();
		esperar(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && buscar(w, JHelp.class, null) != null)
					ayuda.set(buscar(w, JHelp.class, null));
			return ayuda.get() != null;
		});
		assertEquals("datosgenerales", en(() -> ayuda.get().getModel().getCurrentID().id));
		en(() -> {
			SwingUtilities.getWindowAncestor(ayuda.get()).dispose();
			return null;
		});
		cerrar(pagina, "Cancelar");
	}

	// ---- manejo de la ventana ----

	private static String motor(String partida) throws Exception {
		return en(() -> FrameApp.getInstanciaApp().getMotorReglas().obtenerPartidaString(partida));
	}

	/** Declaración nueva por el menú, contestando su nombre */
	private static void nueva(String nombre) throws Exception {
		pulsarLuego(opcion("nueva"));
		responder(nombre);
		esperar(() -> nombre.equals(FrameApp.getListaDeclaraciones().getDeclaracionAbierta()));
	}

	private static JDlgContenedorDlg abrirPagina() throws Exception {
		JButton boton = buscar(FrameApp.getInstanciaApp().getJFrame(), JButton.class, "pagina.datosgenerales");
		assertTrue(boton.isEnabled());
		pulsarLuego(boton);
		return contenedor(false);
	}

	private static JDlgContenedorDlg yaExiste() throws Exception {
		return contenedor(true);
	}

	private static JDlgContenedorDlg contenedor(boolean yaExiste) throws Exception {
		AtomicReference<JDlgContenedorDlg> dlg = new AtomicReference<JDlgContenedorDlg>();
		esperar(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDlgContenedorDlg && w.isShowing()
						&& ((JDlgContenedorDlg) w).getPanelDLG() instanceof JDyaexiste == yaExiste)
					dlg.set((JDlgContenedorDlg) w);
			return dlg.get() != null;
		});
		return dlg.get();
	}

	private static void cerrar(JDlgContenedorDlg dlg, String texto) throws Exception {
		en(() -> {
			boton(dlg, texto).doClick();
			return null;
		});
		esperar(() -> !dlg.isDisplayable());
	}

	/** Contesta el cuadro de JOptionPane que aparezca y devuelve su mensaje */
	private static String responder(String valor) throws Exception {
		AtomicReference<JOptionPane> panel = new AtomicReference<JOptionPane>();
		esperar(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && buscar(w, JOptionPane.class, null) != null)
					panel.set(buscar(w, JOptionPane.class, null));
			return panel.get() != null;
		});
		return en(() -> {
			if (valor != null)
				buscar(panel.get(), JTextField.class, null).setText(valor);
			String mensaje = panel.get().getMessage().toString();
			buscar(panel.get(), JButton.class, null).doClick();
			return mensaje;
		});
	}

	private static void escribir(JDlgContenedorDlg dlg, String partida, String texto) throws Exception {
		en(() -> {
			escribirYSalir(buscar(dlg, JTextField.class, partida), texto);
			return null;
		});
	}

	/** Escribe el texto y avisa a los oyentes de que el campo pierde el foco */
	private static void escribirYSalir(JTextField campo, String texto) {
		campo.setText(texto);
		for (FocusListener l : campo.getFocusListeners())
			l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
	}

	private static void elegir(JDlgContenedorDlg dlg, String partida, String codigo) throws Exception {
		en(() -> {
			JComboBox<?> combo = buscar(dlg, JComboBox.class, partida);
			for (int i = 0; i < combo.getItemCount(); i++)
				if (((List<?>) combo.getItemAt(i)).get(0).equals(codigo))
					combo.setSelectedIndex(i);
			for (FocusListener l : combo.getFocusListeners())
				l.focusLost(new FocusEvent(combo, FocusEvent.FOCUS_LOST));
			return null;
		});
	}

	private static JMenuItem opcion(String nombre) {
		for (Component menu : FrameApp.getInstanciaApp().getJFrame().getJMenuBar().getComponents())
			for (Component c : ((JMenu) menu).getMenuComponents())
				if (nombre.equals(c.getName()))
					return (JMenuItem) c;
		throw new AssertionError("No está la opción " + nombre);
	}

	private static AbstractButton boton(Container c, String texto) {
		for (AbstractButton b : todos(c, AbstractButton.class))
			if (texto.equals(b.getText()))
				return b;
		throw new AssertionError("No está el botón " + texto);
	}

	private static <T> T buscar(Container c, Class<T> clase, String nombre) {
		for (T t : todos(c, clase))
			if (nombre == null || nombre.equals(((Component) t).getName()))
				return t;
		return null;
	}

	private static <T> List<T> todos(Container c, Class<T> clase) {
		List<T> lista = new java.util.ArrayList<T>();
		for (Component h : c.getComponents()) {
			if (clase.isInstance(h))
				lista.add(clase.cast(h));
			if (h instanceof Container)
				lista.addAll(todos((Container) h, clase));
		}
		return lista;
	}

	private static void pulsarLuego(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	private static <T> T en(Callable<T> accion) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> e = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(accion.call());
			} catch (Exception ex) {
				e.set(ex);
			}
		});
		if (e.get() != null)
			throw e.get();
		return r.get();
	}

	private static void esperar(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + ESPERA;
		while (!en(condicion)) {
			assertFalse("tiempo de espera agotado", System.currentTimeMillis() > fin);
			Thread.sleep(50);
		}
	}
}
