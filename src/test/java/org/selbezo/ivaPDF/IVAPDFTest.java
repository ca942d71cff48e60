/*
 * Runs IVAPDF's main in a child JVM for each case, because main calls System.exit. ivapdf writes
 * the declaration into the per-test temporary folder and passes /E, /R and /F plus the case's own
 * options. ejecutar starts the child with the same classpath and returns its exit code. The tests
 * then read "R" for the error list, "R.rst.xml" for the result with the justificante, and the PDFs
 * through lowagie's PdfReader and text extractor.
 */
package org.selbezo.ivaPDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Trabajos de IVAPDF ejecutando su main en otra JVM (main llama a System.exit).
 */
public class IVAPDFTest {

	/**
	 * A valid declaration for a natural person in ISO-8859-1; its 4520.35 must appear on the form
	 * as "4.520,35".
	 */
	static final String DECLARACION = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<AEATIVA2011>"
			+ "<IdDoc><CodModelo>390</CodModelo><Ejercicio>2011</Ejercicio></IdDoc>"
			+ "<DatIdent><PersFisica><Ident><NIF>12345678Z</NIF><Ape1>ESPAÑOL</Ape1><Nombre>JUAN</Nombre></Ident></PersFisica></DatIdent>"
			+ "<DatEstadisticos><Pral><Clave>1</Clave><Epigrafe>651.1</Epigrafe></Pral></DatEstadisticos>"
			+ "<ResLiquidaciones><PerNoRegGrupos><TotIngresosIVA>4520.35</TotIngresosIVA></PerNoRegGrupos></ResLiquidaciones>"
			+ "<LiqAnual><ResLiquidacion>4520.35</ResLiquidacion></LiqAnual></AEATIVA2011>";

	/**
	 * A new folder for every test, so one case never sees another's files.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Ejecuta main de la clase en otra JVM con el mismo classpath, tras la orden "antes"
	 * (vacía, o xvfb-run para tener pantalla); la salida va al fichero. Devuelve el código de salida.
	 */
	public static int ejecutar(List<String> antes, File salida, String clase, String... args) throws Exception {
		// The prefix command goes first so that it can wrap the java call.
		List<String> orden = new ArrayList<String>(antes);
		// Opens two internal java.xml packages to the unnamed module. It sets headless to true
		// only when there is no prefix command, and sets the file encoding to ISO-8859-1.
		orden.addAll(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.xml/com.sun.org.apache.xpath.internal=ALL-UNNAMED",
				"--add-exports", "java.xml/com.sun.org.apache.xerces.internal.jaxp=ALL-UNNAMED",
				"-Djava.awt.headless=" + antes.isEmpty(), "-Dfile.encoding=ISO-8859-1",
				"-cp", System.getProperty("java.class.path"), clase));
		orden.addAll(Arrays.asList(args));
		// Stderr is merged into stdout, and both go to the salida file.
		Process p = new ProcessBuilder(orden).redirectErrorStream(true).redirectOutput(salida).start();
		// Waits at most 60 seconds; a child still running is killed, and the test fails with the
		// full command line.
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("No termina: " + orden);
		}
		return p.exitValue();
	}

	private int ivapdf(String declaracion, String... args) throws Exception {
		// Always decl.xml, so each call overwrites the previous input.
		File e = new File(dir.getRoot(), "decl.xml");
		Files.write(e.toPath(), declaracion.getBytes(StandardCharsets.ISO_8859_1));
		// /E is the input, /R the result file "R" (which also leads to "R.rst.xml") and /F the
		// flag file.
		List<String> todos = new ArrayList<String>(Arrays.asList("/E:" + e.getPath(),
				"/R:" + leer("R").getPath(), "/F:" + leer("flag.txt").getPath()));
		todos.addAll(Arrays.asList(args));
		return ejecutar(new ArrayList<String>(), leer("salida.txt"), IVAPDF.class.getName(),
				todos.toArray(new String[0]));
	}

	private File leer(String nombre) {
		return new File(dir.getRoot(), nombre);
	}

	private String texto(String nombre) throws Exception {
		return new String(Files.readAllBytes(leer(nombre).toPath()), StandardCharsets.ISO_8859_1);
	}

	private String textoPdf(PdfReader pdf) throws Exception {
		StringBuilder sb = new StringBuilder();
		// PDF pages are numbered from 1.
		for (int i = 1; i <= pdf.getNumberOfPages(); i++) {
			sb.append(new PdfTextExtractor(pdf).getTextFromPage(i));
		}
		return sb.toString();
	}

	@Test
	public void declaracionValidaImprimeElFormularioConReferenciaYCodigos() throws Exception {
		assertEquals(0, ivapdf(DECLARACION, "/P:" + leer("d.pdf").getPath()));
		// Keeps only the digits inside <Justif>. If the tag is missing, the whole text remains,
		// the next check fails and shows that text.
		String justif = texto("R.rst.xml").replaceAll("(?s).*<Justif>(\\d+)</Justif>.*", "$1");
		assertTrue(justif, justif.matches("390\\d{10}"));
		PdfReader pdf = new PdfReader(leer("d.pdf").getPath());
		String t = textoPdf(pdf);
		assertEquals(2, pdf.getNumberOfPages());
		assertTrue(t, t.contains("NIF: 12345678Z") && t.contains("ESPAÑOL, JUAN") && t.contains("651.1")
				&& t.contains("4.520,35") && t.contains(justif) && t.contains("Ref.:9998.12345678.")
				&& t.contains("Ejemplar para la Administración"));
		// Página 2: código de puntos PDF417 (371x133) y código de barras EAN-128 (700x50)
		PdfDictionary xobj = pdf.getPageN(2).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
		// Each image on page 2 is reduced to "WIDTHxHEIGHT" so that the two expected sizes can be
		// matched.
		List<String> imagenes = new ArrayList<String>();
		for (Object k : xobj.getKeys()) {
			PdfDictionary img = xobj.getAsStream((PdfName) k);
			imagenes.add(img.get(PdfName.WIDTH) + "x" + img.get(PdfName.HEIGHT));
		}
		assertTrue(imagenes.toString(), imagenes.contains("371x133") && imagenes.contains("700x50"));
	}

	@Test
	public void soloValidacion() throws Exception {
		// /V:S only validates: the result confirms validation and no PDF is written, even with /P
		// given.
		assertEquals(0, ivapdf(DECLARACION, "/V:S", "/P:" + leer("d.pdf").getPath()));
		assertTrue(texto("R.rst.xml").contains("<RST>VALIDACIÓN REALIZADA SATISFACTORIAMENTE</RST>"));
		assertFalse(leer("d.pdf").exists());
	}

	@Test
	public void declaracionConErroresListaCadaErrorConCodigoYTexto() throws Exception {
		// Three faults at once: model 391, a NIF with the wrong letter and a non-numeric amount.
		String mala = DECLARACION.replace("<CodModelo>390", "<CodModelo>391")
				.replace("12345678Z", "12345678A").replace("<TotIngresosIVA>4520.35", "<TotIngresosIVA>abc");
		// Data errors still exit with 0; they are reported only in R.
		assertEquals(0, ivapdf(mala));
		String r = texto("R");
		assertTrue(r, r.contains("<Error Cod=\"Esquema\">Datos no correctos respecto al esquema IVA2011.xsd"));
		assertTrue(r, r.contains("<Error Cod=\"EMALMOD\">El modelo de la declaración no es el 390."));
		assertTrue(r, r.contains("<Error Cod=\"ENIF\">NIF del declarante erróneo: /AEATIVA2011/DatIdent/PersFisica/Ident/NIF no es un NIF válido."));
		// A declaration with errors produces no result file.
		assertFalse(leer("R.rst.xml").exists());
	}

	@Test
	public void sociedadSoloTelematicaImprimeBorradorYAviso() throws Exception {
		// The greedy .* replaces the whole PersFisica element with a legal-person block.
		String sociedad = DECLARACION.replaceAll("<PersFisica>.*</PersFisica>",
				"<PersJuridica><IdentPersJuridica><NIF>B12345674</NIF><RazonSocial>EJEMPLO SL</RazonSocial></IdentPersJuridica></PersJuridica>");
		assertEquals(0, ivapdf(sociedad, "/P:" + leer("s.pdf").getPath()));
		String r = texto("R");
		assertTrue(r, r.contains("<Error Cod=\"ENIFMER\">El declarante con NIF B12345674"));
		// The draft's name is the /P path with "Borrador" before ".pdf", so s.pdf becomes
		// sBorrador.pdf.
		assertTrue(r, r.contains("<Aviso>La declaración tiene que ser presentada de forma telemática obligatoriamente."
				+ " No obstante se ha generado el fichero " + leer("sBorrador.pdf").getPath()));
		PdfReader pdf = new PdfReader(leer("sBorrador.pdf").getPath());
		assertEquals(1, pdf.getNumberOfPages());
		String t = textoPdf(pdf);
		// A one-page draft marked BORRADOR, without a "Ref.:" reference.
		assertTrue(t, t.contains("BORRADOR") && t.contains("EJEMPLO SL") && !t.contains("Ref.:"));
	}

	@Test
	public void conCopiaImprimeTambienElEjemplarDelInteresado() throws Exception {
		assertEquals(0, ivapdf(DECLARACION, "/C:S", "/P:" + leer("c.pdf").getPath()));
		PdfReader pdf = new PdfReader(leer("c.pdf").getPath());
		// /C:S adds the interested party's copy, doubling 2 pages to 4.
		assertEquals(4, pdf.getNumberOfPages());
		assertTrue(textoPdf(pdf).contains("Ejemplar para el interesado"));
	}

	@Test
	public void errorEnLaLineaDeComandos() throws Exception {
		// An invalid option value exits with 255 and writes a "critico" error.
		assertEquals(255, ivapdf(DECLARACION, "/C:X"));
		assertTrue(texto("R").contains("<Error Cod=\"critico\">Error en la línea de comandos.</Error>"));
	}

	@Test
	public void unPdfQueNoSePuedeGenerarEsUnErrorCritico() throws Exception {
		// The no-existe directory is missing, so the PDF can't be written; the run exits with 255
		// and leaves no result file.
		assertEquals(255, ivapdf(DECLARACION, "/P:" + leer("no-existe/d.pdf").getPath()));
		assertTrue(texto("R").contains("<Error Cod=\"critico\">Error generando el PDF.</Error>"));
		assertFalse(leer("R.rst.xml").exists());
	}
}
