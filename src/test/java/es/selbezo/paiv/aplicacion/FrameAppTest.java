/*
 * Drives the desktop program through its real Swing components: FrameApp.main is started once for
 * the whole class, and every test shares that single running application. Each test begins with
 * nueva and a name of its own, then opens pages from the main window, fills fields found by
 * component name, and reads the results back from the rules engine. Every Swing access goes
 * through en, which runs on the event thread. Clicks that open a modal dialog are posted with
 * pulsarLuego so that the test thread stays free to wait for the dialog with aparece and esperar.
 * Real focus is vetoed, so the helpers call the focus listeners themselves.
 */
package es.selbezo.paiv.aplicacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selbezo.Utilidades.FuncionesUtiles;
import com.toedter.calendar.JTextFieldDateEditor;

import es.selbezo.paiv.componentes.AEATCalc;
import es.selbezo.paiv.componentes.AEATControlCuenta;
import es.selbezo.paiv.componentes.AEATLVIva;
import es.selbezo.paiv.componentes.AEATmotorListener;
import es.selbezo.paiv.componentes.JDialogo;
import es.selbezo.paiv.componentes.JDlgContenedorDlg;
import es.selbezo.paiv.componentes.JDlgMostrarAyudaOnLine;
import es.selbezo.paiv.ie11.gui.dialogos.JDlgDatosGenerales;
import es.selbezo.paiv.ie11.gui.dialogos.JDlgIngresos;
import es.selbezo.paiv.ie11.gui.dialogos.JDlgLiquidacion;
import es.selbezo.paiv.ie11.gui.dialogos.JDlgProrratas;
import es.selbezo.paiv.ie11.gui.dialogos.JDyaexiste;
import es.selbezo.paiv.ie11.modelo.FicherosModelo;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajos del programa de escritorio, arrancado con FrameApp.main y manejado por sus componentes
 * (necesita pantalla: xvfb-run). El directorio de trabajo es target/.
 */
public class FrameAppTest {

	/**
	 * Upper bound in milliseconds for each polling loop in esperar; the loop checks every 50 ms.
	 */
	private static final long ESPERA = 15000;

	@BeforeClass
	public static void arranca() throws Exception {
		// On a headless machine the whole class is skipped instead of failing.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// Declarations saved by an earlier run are removed; otherwise the first nueva("cinco")
		// would already hit the name-exists dialog. listFiles returns null when the folder is
		// absent.
		File[] guardadas = new File("declaraciones").listFiles();
		if (guardadas != null)
			for (File f : guardadas)
				f.delete();
		// This file is also deleted, so each run starts without it.
		new File("iva2011.cfg").delete();
		// sin gestor de ventanas el foco de Xvfb llega tarde y a destiempo: ninguna ventana lo toma y
		// las pruebas avisan ellas a los oyentes de foco de los campos
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addVetoableChangeListener("focusedWindow", e -> {
			// Any change to a non-null focused window is vetoed, so no window ever gains focus;
			// clearing it to null is still allowed.
			if (e.getNewValue() != null)
				throw new PropertyVetoException("sin foco", e);
		});
		// Online help is pointed at a local stub file, so the expected URLs in
		// ayudaOnLineDeUnaPaginaConSuEntrada start with the ../stubs folder.
		System.setProperty("urlAyudaOnline", new File("../stubs/aos_iva2011.xml").getCanonicalFile().toURI().toString());
		// main runs on the test thread; from here on the tests only wait for its windows to
		// appear.
		FrameApp.main(new String[0]);
	}

	@Test
	public void arrancaConSuVentanaYLaPagina() throws Exception {
		JFrame ventana = FrameApp.getInstanciaApp().getJFrame();
		assertTrue(ventana.isShowing());
		assertEquals("es.selbezo.paiv.ie11", ventana.getClass().getPackage().getName());
		nueva("uno");
		// The title ends with the name of the open declaration.
		assertEquals("IVA 2011 Modelo 390 v0.60 - uno", ventana.getTitle());
		JDlgContenedorDlg pagina = abrirPagina();
		assertEquals("Identificación, devengo y operaciones al 18 %",
				buscar(pagina, JLabel.class, "titulo").getText());
		for (String partida : new String[] { "NIF", "APE1", "NOMBRE", "DECSUSTITUTIVA", "REGDEVMENSUAL", "CLAVE",
				"EPIGRAFE", "BI18", "CUOTA18" })
			assertNotNull(partida, buscar(pagina, Component.class, partida));
		// With no data entered, the CLAVE combo offers 7 items.
		assertEquals(7, buscar(pagina, JComboBox.class, "CLAVE").getItemCount());
		// la barra de botones se rehace al elegir el botón de consulta, sin repetir su etiqueta
		assertEquals(1, todos(buscar(pagina, Container.class, "botones"), JLabel.class).size());
		cerrar(pagina, "Cancelar");
	}

	@Test
	public void losValoresEscritosLleganAlMotorYSeCalculaLaCuota() throws Exception {
		nueva("dos");
		final JDlgContenedorDlg pagina = abrirPagina();
		escribir(pagina, "NIF", "12345678Z");
		// The engine is expected to hold the text in uppercase ("GARCÍA").
		escribir(pagina, "APE1", "garcía");
		en(() -> {
			buscar(pagina, JCheckBox.class, "DECSUSTITUTIVA").doClick();
			// A single "S" typed into the field shows as "SI", and the engine stores it as "1".
			buscar(pagina, JTextField.class, "REGDEVMENSUAL").replaceSelection("S");
			return null;
		});
		elegir(pagina, "CLAVE", "2");
		elegir(pagina, "EPIGRAFE", "731");
		escribir(pagina, "BI18", "100");
		// 18 % of 100 is 18. The field shows a decimal comma, while the engine keeps a decimal
		// point and two decimals.
		assertEquals("18,00", buscar(pagina, JTextField.class, "CUOTA18").getText());
		assertEquals("SI", buscar(pagina, JTextField.class, "REGDEVMENSUAL").getText());
		// At this point EPIGRAFE offers 3 items.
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
		// Posted with invokeLater because the rule error opens a modal JOptionPane, which would
		// block en until someone answers it; responder reads and closes that dialog.
		SwingUtilities.invokeLater(() -> escribirYSalir(buscar(pagina, JTextField.class, "NIF"), "12345678A"));
		assertEquals("El NIF del declarante no es válido", responder(null));
		// The rejected value is rolled back in both the field and the engine.
		assertEquals("12345678Z", en(() -> buscar(pagina, JTextField.class, "NIF").getText()));
		assertEquals("12345678Z", motor("NIF"));
		cerrar(pagina, "Cancelar");
	}

	@Test
	public void cancelarDejaElMotorComoEstabaYAceptarConservaLosValores() throws Exception {
		nueva("cuatro");
		// The values are captured before the page opens, so the Cancel check compares against the
		// state before editing.
		String antes = motor("BI18") + " " + motor("CUOTA18");
		JDlgContenedorDlg pagina = abrirPagina();
		escribir(pagina, "BI18", "100");
		// The engine is updated while the page is still open, which is why Cancel has to restore
		// it.
		assertEquals("18.00", motor("CUOTA18"));
		cerrar(pagina, "Cancelar");
		assertEquals(antes, motor("BI18") + " " + motor("CUOTA18"));

		pagina = abrirPagina();
		escribir(pagina, "BI18", "200");
		cerrar(pagina, "Aceptar");
		assertEquals("200.00", motor("BI18"));
		// 18 % of 200 gives 36.00.
		assertEquals("36.00", motor("CUOTA18"));
	}

	@Test
	public void guardarNuevaYAbrirLaGuardadaYNombreRepetido() throws Exception {
		nueva("cinco");
		JDlgContenedorDlg pagina = abrirPagina();
		escribir(pagina, "NIF", "12345678Z");
		cerrar(pagina, "Aceptar");
		en(() -> {
			// The declaration is saved before another one replaces it; the recent-files menu below
			// can only reopen "cinco" from that save.
			opcion("guardar").doClick();
			return null;
		});
		nueva("seis");
		// A new declaration starts with an empty NIF.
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
		// Aceptar replaces "cinco" with an empty declaration, and both names stay in the list.
		assertEquals("", motor("NIF"));
		List<String> guardadas = FrameApp.getListaDeclaraciones().getNombres();
		assertTrue(guardadas.contains("cinco") && guardadas.contains("seis"));
	}

	@Test
	public void ayudaAbreElTemaDeLaPagina() throws Exception {
		nueva("siete");
		JDlgContenedorDlg pagina = abrirPagina();
		pulsarLuego(boton(pagina, "Ayuda"));
		JHelp ayuda = aparece(JHelp.class);
		// The help viewer opens on the topic with id "datosgenerales" for the general data page.
		assertEquals("datosgenerales", en(() -> ayuda.getModel().getCurrentID().id));
		en(() -> {
			// The JHelp component sits inside its own window, so that ancestor window is the one
			// disposed.
			SwingUtilities.getWindowAncestor(ayuda).dispose();
			return null;
		});
		cerrar(pagina, "Cancelar");
	}

	@Test
	public void prorratasConLaBarraDeRegistrosYLaTabla() throws Exception {
		nueva("prorratas");
		JDlgContenedorDlg pagina = abrirPagina("pagina.prorratas", JDlgProrratas.class);
		// The page holds a single table, so the first match found is it.
		JTable tabla = buscar(pagina, JTable.class, null);
		// The record counter is the first component of the toolbar; its text keeps the trailing
		// blanks.
		JLabel contador = (JLabel) buscar(pagina, JToolBar.class, null).getComponent(0);
		escribir(pagina, "CNAE", "11");
		escribir(pagina, "PORC", "50");
		herramienta(pagina, "Nuevo registro Prorrata");
		escribir(pagina, "CNAE", "22");
		escribir(pagina, "PORC", "75");
		assertEquals(" Prorrata 2 de 2  ", contador.getText());
		assertEquals(2, en(() -> tabla.getRowCount()).intValue());
		// Row 1 holds the record number, CNAE and PORC of the second prorrata.
		assertEquals("2 22 75", en(() -> tabla.getValueAt(1, 0) + " " + tabla.getValueAt(1, 1) + " " + tabla.getValueAt(1, 2)));
		herramienta(pagina, "Primer registro");
		assertEquals("11", buscar(pagina, JTextField.class, "CNAE").getText());
		herramienta(pagina, "Registro siguiente");
		assertEquals("22", buscar(pagina, JTextField.class, "CNAE").getText());
		// una fila de la tabla elegida con el ratón
		en(() -> {
			tabla.setRowSelectionInterval(0, 0);
			// The selection is set first, and then mouseReleased is delivered by hand to each
			// listener, as a real click would. The counter then reports record 1 and the engine
			// holds its CNAE.
			for (MouseListener l : tabla.getMouseListeners())
				l.mouseReleased(new MouseEvent(tabla, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
			return null;
		});
		assertEquals(" Prorrata 1 de 2  ", contador.getText());
		assertEquals("11", motor("CNAE"));
		herramienta(pagina, "Borrar el registro");
		assertEquals(1, en(() -> tabla.getRowCount()).intValue());
		// After record 1 is deleted, the record with CNAE 22 moves up to row 0.
		assertEquals("22", en(() -> tabla.getValueAt(0, 1)));
		assertEquals(" Prorrata 1 de 1  ", contador.getText());
		// la prorrata vacía del final no se guarda
		herramienta(pagina, "Nuevo registro Prorrata");
		assertEquals(" Prorrata 2 de 2  ", contador.getText());
		cerrar(pagina, "Aceptar");
		// The page counted 2 records, but after Aceptar the engine keeps only 1.
		assertEquals(1, en(() -> FrameApp.getInstanciaApp().getMotorReglas().recordCount("PRORRATAS")).intValue());
	}

	@Test
	public void fechasYCuentaLleganAlMotorYUnaCuentaMalaSeRechaza() throws Exception {
		JDlgContenedorDlg pagina = liquidacion("fechas");
		en(() -> {
			// Dates are typed digit by digit in day-month-year order. postActionEvent then commits
			// each editor.
			for (String[] fecha : new String[][] { { "FECHAFIRMA", "30012012" }, { "EXCLUSIONBAJA", "30062011" } }) {
				JTextFieldDateEditor editor = buscar(pagina, JTextFieldDateEditor.class, fecha[0]);
				teclear(editor, fecha[1]);
				editor.postActionEvent();
			}
			buscar(pagina, JRadioButton.class, "DEPENDIENTE").doClick();
			return null;
		});
		assertEquals("30/01/2012", motor("FECHAFIRMA"));
		// The engine keeps the two dates in different formats: FECHAFIRMA with slashes,
		// EXCLUSIONBAJA as yyyyMMdd.
		assertEquals("20110630", motor("EXCLUSIONBAJA"));
		assertEquals("true false", motor("DEPENDIENTE") + " " + motor("DOMINANTE"));
		// The four fields of the account component, in order: entity, branch, check digits and
		// account number.
		List<JTextField> cuenta = todos(buscar(pagina, AEATControlCuenta.class, "CCC"), JTextField.class);
		// The correct check digits for 2100-0418-…-0200051332 are 45, so 99 fails and a modal
		// message appears; hence invokeLater.
		SwingUtilities.invokeLater(() -> teclear(cuenta, "2100", "0418", "99", "0200051332"));
		assertEquals("El número de cuenta no es correcto.", mensaje());
		// After the rejection the account number field is empty, and the combined text keeps only
		// what came before it.
		assertEquals("", en(() -> cuenta.get(3).getText()));
		assertEquals("2100-0418-99-", en(() -> buscar(pagina, AEATControlCuenta.class, "CCC").getCCC().getText()));
		en(() -> {
			// selectAll makes the next typed characters replace "99" instead of adding to it.
			cuenta.get(2).selectAll();
			teclear(cuenta.subList(2, 4), "45", "0200051332");
			return null;
		});
		// The engine stores the whole account with dashes between its four parts.
		assertEquals("2100-0418-45-0200051332", motor("CCC"));
		cerrar(pagina, "Aceptar");
	}

	@Test
	public void unCampoConVentanaAbreSuDialogoYTomaSuValor() throws Exception {
		JDlgContenedorDlg pagina = liquidacion("ingresos");
		// The button of this field opens the JDlgIngresos page.
		pulsarLuego(buscar(pagina, AEATLVIva.class, "TOTINGRESOSIVA").boton());
		JDlgContenedorDlg ingresos = contenedor(JDlgIngresos.class);
		en(() -> {
			List<JTextField> trimestres = todos(ingresos, JTextField.class);
			// The first and fourth fields are filled: 1.000,25 + 250,50 = 1250.75, which is
			// expected in both the total and the result.
			trimestres.get(0).setText("1.000,25");
			trimestres.get(3).setText("250,50");
			return null;
		});
		cerrar(ingresos, "Aceptar");
		assertEquals("1250.75", motor("TOTINGRESOSIVA"));
		assertEquals("1250.75", motor("RESLIQUIDACION"));
		cerrar(pagina, "Aceptar");
	}

	@Test
	public void laCalculadoraCopiaSuResultadoEnElCampo() throws Exception {
		JDlgContenedorDlg pagina = liquidacion("calculadora");
		// Copiar escribe el resultado en el último campo que perdió el foco, al volver a él
		JTextField comun = buscar(pagina, JTextField.class, "COMUN");
		// Writing through escribir fires focusLost, which makes COMUN the last field to lose
		// focus; Copiar writes to that field.
		escribir(pagina, "COMUN", "");
		pulsarLuego(boton(pagina, "Calculadora"));
		AEATCalc calculadora = aparece(AEATCalc.class);
		en(() -> {
			// 25 * 4 = 100. Copiar then closes the calculator, which esperar checks.
			for (String tecla : new String[] { "2", "5", "*", "4", "=", "Copiar" })
				boton(calculadora, tecla).doClick();
			return null;
		});
		esperar(() -> !calculadora.isShowing());
		en(() -> {
			// focusGained is delivered by hand because no field ever really regains focus; the
			// copied value lands on that event.
			for (FocusListener l : comun.getFocusListeners())
				l.focusGained(new FocusEvent(comun, FocusEvent.FOCUS_GAINED));
			return null;
		});
		assertEquals("100,00", comun.getText());
		escribir(pagina, "COMUN", comun.getText());
		// The copied text is sent back through escribir so that it reaches the engine, which then
		// shows "100.0".
		assertEquals("100.0", motor("COMUN"));

		// como al arrancar el programa, sin ningún campo que haya perdido el foco: se abre sin Copiar
		AEATmotorListener.setComponentePierdeFoco(null);
		pulsarLuego(boton(pagina, "Calculadora"));
		AEATCalc sinCampo = aparece(AEATCalc.class);
		assertFalse(sinCampo.getCopiar().isEnabled());
		en(() -> {
			sinCampo.dispose();
			return null;
		});
		cerrar(pagina, "Aceptar");
	}

	@Test
	public void ayudaOnLineDeUnaPaginaConSuEntrada() throws Exception {
		nueva("ayudaonline");
		JDlgContenedorDlg pagina = abrirPagina();
		// The general data page hides the online-help button, while the prorratas page shows it.
		assertFalse(boton(pagina, "Ayuda on-line").isVisible());
		cerrar(pagina, "Cancelar");
		JDlgContenedorDlg prorratas = abrirPagina("pagina.prorratas", JDlgProrratas.class);
		pulsarLuego(boton(prorratas, "Ayuda on-line"));
		JDlgMostrarAyudaOnLine ayuda = aparece(JDlgMostrarAyudaOnLine.class);
		// Clicking search opens a modal JOptionPane, so it is posted with invokeLater and answered
		// by responder.
		SwingUtilities.invokeLater(() -> {
			buscar(ayuda, JTextField.class, null).setText("prorrata especial");
			buscar(ayuda, JButton.class, null).doClick();
		});
		// The query carries the search words with + for the space, as in URL form encoding, plus
		// the page window and subwindow names.
		assertTrue(responder(null).endsWith(new File("../stubs").getCanonicalFile().toURI()
				+ "consulta?tipo=AOL&consulta=prorrata+especial&ventana=Prorratas&subventana=Prorratas"));
		// Salir opens a further dialog, which is answered before the help window closes.
		pulsarLuego(boton(ayuda, "Salir"));
		responder(null);
		esperar(() -> !ayuda.isShowing());
		cerrar(prorratas, "Cancelar");
	}

	@Test
	public void importarYExportarDesdeElMenu() throws Exception {
		File dir = Files.createTempDirectory("ficheros").toFile();
		File xml = new File(dir, "declaracion.xml");
		// A minimal declaration XML that only sets the NIF and the first surname.
		Files.write(xml.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><AEATIVA2011><DatIdent><PersFisica><Ident>"
				+ "<NIF>12345678Z</NIF><Ape1>MUÑOZ</Ape1></Ident></PersFisica></DatIdent></AEATIVA2011>")
						.getBytes(StandardCharsets.UTF_8));
		nueva("importada");
		fichero("importarxml", xml);
		assertEquals("Se ha importado en la declaración abierta.", mensaje());
		assertEquals("MUÑOZ", motor("APE1"));
		File boe = new File(dir, "declaracion.390");
		fichero("exportarboe", boe);
		assertEquals("Se ha exportado la declaración al fichero " + boe.getPath(), mensaje());
		// The seal is checked at the same position that FicherosModelo.exportaBOE uses.
		assertTrue(FuncionesUtiles.compruebaSello(boe.getPath(), FicherosModelo.POSICION_SELLO));

		// un fichero rechazado (porcentaje de prorrata 150) deja la declaración como estaba
		nueva("exportada");
		File malo = new File(dir, "malo.390");
		// The text is read and written as ISO-8859-1, which maps each byte to one character, so
		// the exported bytes come back unchanged apart from the appended record.
		Files.write(malo.toPath(), (new String(Files.readAllBytes(boe.toPath()), StandardCharsets.ISO_8859_1)
				+ "<T39002011150G\r\n").getBytes(StandardCharsets.ISO_8859_1));
		fichero("importarboe", malo);
		assertEquals("No se ha podido hacer; la declaración queda como estaba.\n"
				+ "Línea 2: PROPORC El porcentaje de prorrata debe estar entre 0 y 100", mensaje());
		// The NIF of the new declaration stays empty, so the rejected import changed nothing.
		assertEquals("", motor("NIF"));
		fichero("importarboe", boe);
		// Only closes the success message.
		mensaje();
		assertEquals("12345678Z", motor("NIF"));

		// With DB_CLOSE_DELAY=-1 the in-memory H2 database outlives this connection, so the
		// program's own connection sees the tables.
		String url = "jdbc:h2:mem:menu;DB_CLOSE_DELAY=-1";
		try (Connection conexion = DriverManager.getConnection(url)) {
			conexion.createStatement().execute("create table DECLARACION (NIF varchar(9), APE1 varchar(40));"
					+ "create table PRORRATAS (NIF varchar(9), CNAE int); insert into DECLARACION values ('12345678Z', 'GARCIA')");
		}
		// The menu option asks for the JDBC URL in a JOptionPane, which responder fills in.
		pulsarLuego(opcion("importarbd"));
		responder(url);
		assertEquals("Se ha importado en la declaración abierta.", mensaje());
		assertEquals("GARCIA", motor("APE1"));
	}

	// ---- manejo de la ventana ----

	private static String motor(String partida) throws Exception {
		// The value of an engine partida as text, read on the event thread.
		return en(() -> FrameApp.getInstanciaApp().getMotorReglas().obtenerPartidaString(partida));
	}

	/** Declaración nueva por el menú, contestando su nombre */
	private static void nueva(String nombre) throws Exception {
		// Opening the declaration finishes asynchronously, so the test waits until the list
		// reports the new name as open.
		pulsarLuego(opcion("nueva"));
		responder(nombre);
		esperar(() -> nombre.equals(FrameApp.getListaDeclaraciones().getDeclaracionAbierta()));
	}

	/** Declaración nueva con ese nombre y su página de liquidación */
	private static JDlgContenedorDlg liquidacion(String declaracion) throws Exception {
		nueva(declaracion);
		return abrirPagina("pagina.liquidacion", JDlgLiquidacion.class);
	}

	private static JDlgContenedorDlg abrirPagina() throws Exception {
		return abrirPagina("pagina.datosgenerales", JDlgDatosGenerales.class);
	}

	private static JDlgContenedorDlg abrirPagina(String clave, Class<?> pagina) throws Exception {
		// Page buttons in the main window are found by their component name; a disabled button
		// would leave contenedor waiting until the time runs out.
		JButton boton = buscar(FrameApp.getInstanciaApp().getJFrame(), JButton.class, clave);
		assertTrue(boton.isEnabled());
		pulsarLuego(boton);
		return contenedor(pagina);
	}

	private static JDlgContenedorDlg yaExiste() throws Exception {
		return contenedor(JDyaexiste.class);
	}

	/** El contenedor visible de la página de esa clase */
	private static JDlgContenedorDlg contenedor(Class<?> pagina) throws Exception {
		// Every page uses the same container class, so the page is told apart by the class of the
		// panel inside it.
		return (JDlgContenedorDlg) aparece(w -> w instanceof JDlgContenedorDlg
				&& pagina.isInstance(((JDlgContenedorDlg) w).getPanelDLG()));
	}

	/** Espera una ventana visible que cumpla la condición */
	private static Window aparece(Predicate<Window> condicion) throws Exception {
		// Polls every window; if several match, the last one found is returned. AtomicReference
		// lets the lambda hand the window out.
		AtomicReference<Window> ventana = new AtomicReference<Window>();
		esperar(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && condicion.test(w))
					ventana.set(w);
			return ventana.get() != null;
		});
		return ventana.get();
	}

	/** Espera una ventana visible que sea o contenga un componente de esa clase y lo devuelve */
	private static <T> T aparece(Class<T> clase) throws Exception {
		Window w = aparece(v -> clase.isInstance(v) || buscar(v, clase, null) != null);
		// Returns the window itself when it has the wanted class, or else the first matching
		// component inside it.
		return clase.isInstance(w) ? clase.cast(w) : buscar(w, clase, null);
	}

	/** Lee y cierra el mensaje de JMensajesProperties que aparezca */
	private static String mensaje() throws Exception {
		// The class must match exactly; subclasses of JDialogo do not count. The dialog's text is
		// in its text area, and its first button closes it.
		Window dlg = aparece(w -> w.getClass() == JDialogo.class);
		return en(() -> {
			String texto = buscar(dlg, JTextArea.class, null).getText();
			buscar(dlg, JButton.class, null).doClick();
			return texto;
		});
	}

	/** Elige la opción del menú y el fichero en su selector */
	private static void fichero(String opcion, File fichero) throws Exception {
		pulsarLuego(opcion(opcion));
		JFileChooser selector = aparece(JFileChooser.class);
		en(() -> {
			selector.setSelectedFile(fichero);
			// approveSelection accepts the chosen file as if the user had confirmed it.
			selector.approveSelection();
			return null;
		});
	}

	/** Pulsa el botón de la barra de registros con ese texto de ayuda */
	private static void herramienta(Container c, String ayuda) throws Exception {
		// Every button with that tooltip is clicked, not just the first.
		en(() -> {
			for (AbstractButton b : todos(c, AbstractButton.class))
				if (ayuda.equals(b.getToolTipText()))
					b.doClick();
			return null;
		});
	}

	/** Escribe cada texto en su campo, carácter a carácter, como al teclearlo */
	private static void teclear(List<? extends JTextComponent> campos, String... textos) {
		// Texts and fields are paired by index; extra fields are left alone.
		for (int i = 0; i < textos.length; i++)
			teclear(campos.get(i), textos[i]);
	}

	private static void teclear(JTextComponent campo, String texto) {
		// Each character is inserted separately at the caret, so document listeners see one
		// insertion per character, and a selection is replaced.
		for (char c : texto.toCharArray())
			campo.replaceSelection(String.valueOf(c));
	}

	private static void cerrar(JDlgContenedorDlg dlg, String texto) throws Exception {
		en(() -> {
			boton(dlg, texto).doClick();
			return null;
		});
		// The wait lasts until the dialog has been disposed, not just hidden.
		esperar(() -> !dlg.isDisplayable());
	}

	/** Contesta el cuadro de JOptionPane que aparezca y devuelve su mensaje */
	private static String responder(String valor) throws Exception {
		// The message is read before the first button closes the pane; a non-null value first goes
		// into the pane's first text field.
		JOptionPane panel = aparece(JOptionPane.class);
		return en(() -> {
			if (valor != null)
				buscar(panel, JTextField.class, null).setText(valor);
			String mensaje = panel.getMessage().toString();
			buscar(panel, JButton.class, null).doClick();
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
		// Focus is vetoed, so the focusLost events that send the value to the engine are delivered
		// by hand.
		campo.setText(texto);
		for (FocusListener l : campo.getFocusListeners())
			l.focusLost(new FocusEvent(campo, FocusEvent.FOCUS_LOST));
	}

	private static void elegir(JDlgContenedorDlg dlg, String partida, String codigo) throws Exception {
		en(() -> {
			JComboBox<?> combo = buscar(dlg, JComboBox.class, partida);
			// Each combo item is a list whose first element is the code; every match is selected,
			// so the last match wins.
			for (int i = 0; i < combo.getItemCount(); i++)
				if (((List<?>) combo.getItemAt(i)).get(0).equals(codigo))
					combo.setSelectedIndex(i);
			for (FocusListener l : combo.getFocusListeners())
				l.focusLost(new FocusEvent(combo, FocusEvent.FOCUS_LOST));
			return null;
		});
	}

	private static JMenuItem opcion(String nombre) {
		// Only the items directly inside each top-level menu are searched, by component name; a
		// missing option fails the test.
		for (Component menu : FrameApp.getInstanciaApp().getJFrame().getJMenuBar().getComponents())
			for (Component c : ((JMenu) menu).getMenuComponents())
				if (nombre.equals(c.getName()))
					return (JMenuItem) c;
		throw new AssertionError("No está la opción " + nombre);
	}

	private static AbstractButton boton(Container c, String texto) {
		// Buttons are matched by their visible text, and the first match in component order wins.
		for (AbstractButton b : todos(c, AbstractButton.class))
			if (texto.equals(b.getText()))
				return b;
		throw new AssertionError("No está el botón " + texto);
	}

	private static <T> T buscar(Container c, Class<T> clase, String nombre) {
		// A null name matches the first component of the class. Returns null when nothing matches.
		for (T t : todos(c, clase))
			if (nombre == null || nombre.equals(((Component) t).getName()))
				return t;
		return null;
	}

	private static <T> List<T> todos(Container c, Class<T> clase) {
		List<T> lista = new java.util.ArrayList<T>();
		// Depth-first, in component order; it includes the children of matches but not c itself.
		for (Component h : c.getComponents()) {
			if (clase.isInstance(h))
				lista.add(clase.cast(h));
			if (h instanceof Container)
				lista.addAll(todos((Container) h, clase));
		}
		return lista;
	}

	private static void pulsarLuego(AbstractButton b) {
		// invokeLater keeps the test thread free when the click opens a modal dialog.
		SwingUtilities.invokeLater(b::doClick);
	}

	private static <T> T en(Callable<T> accion) throws Exception {
		AtomicReference<T> r = new AtomicReference<T>();
		AtomicReference<Exception> e = new AtomicReference<Exception>();
		// Runs the action on the event thread and throws its exception again on the calling
		// thread, so failures inside Swing still fail the test.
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
		// The condition is evaluated on the event thread; after ESPERA the test fails with a
		// timeout message.
		while (!en(condicion)) {
			assertFalse("tiempo de espera agotado", System.currentTimeMillis() > fin);
			Thread.sleep(50);
		}
	}
}
