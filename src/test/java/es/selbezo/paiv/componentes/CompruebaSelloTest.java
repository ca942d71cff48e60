/*
 * Runs CompruebaSello in a child process on a virtual screen, where a helper thread started by
 * main picks the sealed XML in the file chooser and prints the resulting message. The test then
 * reads that message from the process output. The daemon helper polls the windows first for the
 * chooser and then for the JOptionPane, while CompruebaSello.main runs on the main thread.
 */
package es.selbezo.paiv.componentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selbezo.ivaPDF.IVAPDFTest;

/**
 * CompruebaSello en una pantalla virtual (xvfb-run): elige el fichero en el diálogo y lee el mensaje.
 */
public class CompruebaSelloTest {

	/** Sello correcto de la declaración de abajo: hashCode de "AEAT_INTERNET:" + el XML sin Sello. */
	private static final String SELLADA = "<AEATIVA2011><IdDoc><CodModelo>390</CodModelo>"
			+ "<Ejercicio>2011</Ejercicio></IdDoc><Sello>311401729</Sello></AEATIVA2011>";

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Writes the XML as ISO-8859-1, has IVAPDFTest.ejecutar run this class under xvfb-run -a with
	 * the file path, and expects 0 back.
	 */
	private String comprobar(String xml) throws Exception {
		File f = dir.newFile();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.ISO_8859_1));
		File salida = dir.newFile();
		assertEquals(0, IVAPDFTest.ejecutar(Arrays.asList("xvfb-run", "-a"), salida,
				CompruebaSelloTest.class.getName(), f.getPath()));
		String s = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
		// Keeps what follows "MENSAJE ", so "MENSAJE BIEN: Sellos identicos" gives "BIEN: Sellos
		// identicos", which is the dialog title and the message.
		return s.substring(s.indexOf("MENSAJE ") + 8).trim();
	}

	@Test
	public void compruebaElSello() throws Exception {
		assumeTrue("Falta xvfb-run", new File("/usr/bin/xvfb-run").canExecute());
		assertEquals("BIEN: Sellos identicos", comprobar(SELLADA));
		// Changing the year alters the XML while the stored Sello stays the same.
		assertEquals("MAL: El sello no coincide", comprobar(SELLADA.replace("2011", "2012")));
	}

	/** Lanza CompruebaSello, elige el fichero args[0] y escribe el título y el texto del mensaje. */
	public static void main(final String[] args) throws Exception {
		Thread usuario = new Thread() {
			public void run() {
				try {
					final JFileChooser selector = (JFileChooser) esperar(JFileChooser.class);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							selector.setSelectedFile(new File(args[0]));
							selector.approveSelection();
						}
					});
					JOptionPane mensaje = (JOptionPane) esperar(JOptionPane.class);
					JDialog dialogo = (JDialog) SwingUtilities.getWindowAncestor(mensaje);
					System.out.println("MENSAJE " + dialogo.getTitle() + ": " + mensaje.getMessage());
					// Setting the value is what closes the JOptionPane dialog, as if OK had been
					// pressed.
					mensaje.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A daemon thread, so it never keeps the JVM alive on its own.
		usuario.setDaemon(true);
		usuario.start();
		CompruebaSello.main(new String[0]);
	}

	/**
	 * Polls every 100 ms, up to 300 times (about 30 s), and returns the first match in a showing
	 * window; only the window's children are tested, never the window itself.
	 */
	private static Component esperar(Class<?> tipo) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				Component c = buscar(w, tipo);
				if (w.isShowing() && c != null)
					return c;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("No aparece " + tipo.getSimpleName());
	}

	private static Component buscar(Container cnt, Class<?> tipo) {
		for (Component c : cnt.getComponents()) {
			// Returns the first match depth-first and does not look inside a component that
			// already matches.
			Component hallado = tipo.isInstance(c) ? c
					: c instanceof Container ? buscar((Container) c, tipo) : null;
			if (hallado != null)
				return hallado;
		}
		return null;
	}
}
