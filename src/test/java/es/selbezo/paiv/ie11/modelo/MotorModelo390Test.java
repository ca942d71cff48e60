/*
 * Tests the modelo 390 rule engine as started by ArranqueMotor.creaMotor, with a fresh engine for
 * each test from arranca. It checks the empty new declaration and the quotas the rules derive when
 * items change. It also checks rule errors that reject a change and restore the old value, tables
 * with several rows walked by a current-row cursor, and saving through getDatos then reloading
 * with setDatos followed by construirArbol. Auxiliary code lists and FreezerMotor snapshots are
 * covered too. The last test repackages the compiled classes into a jar and drives the engine and
 * a BOE export through reflection from an isolated class loader.
 */
package es.selbezo.paiv.ie11.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selbezo.Configuracion.RegError;
import com.selbezo.Utilidades.FreezerMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Trabajos del motor de reglas sobre el modelo 390, arrancado como lo arrancan los programas.
 */
public class MotorModelo390Test {

	private IMotorGestionFicheros motor;

	@Before
	public void arranca() throws Exception {
		motor = ArranqueMotor.creaMotor();
		assertNotNull(motor);
	}

	@Test
	public void declaracionNuevaVacia() {
		assertEquals(1, motor.recordCount("DECLARACION"));
		assertEquals(0, motor.recordCount("PRORRATAS"));
		// Numeric items start as "0". An item that does not exist reads as an empty string, not as
		// an error.
		assertEquals("0", motor.obtenerPartidaString("BI18"));
		assertEquals("", motor.obtenerPartidaString("NO_EXISTE"));
	}

	@Test
	public void lasReglasCalculanLasCuotas() {
		assertTrue(motor.partidaModificada("BI18", "100"));
		// Values are normalized to two decimals when stored.
		assertEquals("100.00", motor.obtenerPartidaString("BI18"));
		assertEquals("18.00", motor.obtenerPartidaString("CUOTA18"));
		assertTrue(motor.partidaModificada("BI4", "10.55"));
		// 10.55 × 4% = 0.422, rounded to 0.42.
		assertEquals("0.42", motor.obtenerPartidaString("CUOTA4"));

		// Clearing BI18 still counts as a valid change, and its quota recalculates to 0.00.
		assertTrue(motor.partidaModificada("BI18", ""));
		assertEquals("0.00", motor.obtenerPartidaString("CUOTA18"));
	}

	@Test
	public void errorDeReglaConSuTextoYVueltaAtras() {
		assertTrue(motor.partidaModificada("NIF", "12345678Z"));
		// The NIF rule rejects the change: it returns false, fills the rule error list, and
		// restores the earlier valid value.
		assertFalse(motor.partidaModificada("NIF", "12345678A"));
		List<RegError> errores = motor.getListaErroresEnReglas();
		assertEquals(1, errores.size());
		assertEquals("ENIF", errores.get(0).getIdError());
		assertEquals("El NIF del declarante no es válido", errores.get(0).getMsg());
		assertEquals("12345678Z", motor.obtenerPartidaString("NIF"));

		// aviso sin vuelta atrás: los porcentajes de las Administraciones no suman 100
		assertTrue(motor.partidaModificada("COMUN", "60"));
		assertEquals("EMALPOR", motor.getListaErroresEnReglas().get(0).getIdError());
		assertTrue(motor.partidaModificada("NAVARRA", "40"));
		assertTrue(motor.getListaErroresEnReglas().isEmpty());
	}

	@Test
	public void registrosDeUnaTablaConVariasFilas() {
		motor.anniadirRegistro("PRORRATAS");
		assertTrue(motor.partidaModificada("CNAE", "11"));
		assertTrue(motor.partidaModificada("PORC", "50"));
		motor.anniadirRegistro("PRORRATAS");
		assertTrue(motor.partidaModificada("CNAE", "22"));
		// Rejected by PROPORC, but the second row added above stays, so there are still two rows.
		assertFalse(motor.partidaModificada("PORC", "150"));
		assertEquals("PROPORC", motor.getListaErroresEnReglas().get(0).getIdError());
		assertEquals(2, motor.recordCount("PRORRATAS"));

		// moveFirst and moveNext return the 1-based position of the new current row.
		assertEquals(1, motor.moveFirst("PRORRATAS"));
		assertEquals("50", motor.obtenerPartidaString("PORC"));
		assertEquals(2, motor.moveNext("PRORRATAS"));
		assertEquals("22", motor.obtenerPartidaString("CNAE"));
		assertEquals(2, motor.obtenerTabla("PRORRATAS").size());

		// Deletes the current row, the second one after moveNext, leaving CNAE 11.
		motor.borrarRegistro("PRORRATAS");
		assertEquals(1, motor.recordCount("PRORRATAS"));
		motor.moveFirst("PRORRATAS");
		assertEquals("11", motor.obtenerPartidaString("CNAE"));
	}

	@Test
	public void guardarYAbrirUnaDeclaracion() throws Exception {
		motor.partidaModificada("NIF", "12345678Z");
		motor.partidaModificada("BI8", "1000");
		motor.anniadirRegistro("PRORRATAS");
		motor.partidaModificada("PORC", "75");
		File fichero = File.createTempFile("declaracion", ".390");
		fichero.deleteOnExit();
		// getDatos returns a ByteArrayOutputStream here, and its bytes are saved as the
		// declaration file.
		Files.write(fichero.toPath(), ((ByteArrayOutputStream) motor.getDatos()).toByteArray());

		// setDatos(null) followed by construirArbol(true) gives an empty declaration again.
		motor.setDatos(null);
		motor.construirArbol(true);
		assertEquals("", motor.obtenerPartidaString("NIF"));

		FileInputStream entrada = new FileInputStream(fichero);
		assertTrue(motor.setDatos(entrada));
		entrada.close();
		// construirArbol is called after setDatos. Only after it are values readable, including
		// the CUOTA8 derived from BI8 = 1000.
		motor.construirArbol(true);
		assertEquals("12345678Z", motor.obtenerPartidaString("NIF"));
		assertEquals("80.00", motor.obtenerPartidaString("CUOTA8"));
		assertEquals(1, motor.moveFirst("PRORRATAS"));
		assertEquals("75", motor.obtenerPartidaString("PORC"));
	}

	@Test
	public void listasDeLasTablasAuxiliares() {
		List<?> claves = motor.getTablaFicherosAuxiliares("CLAVES");
		// The list is flat, each code followed by its text, hence the pair at the start.
		assertEquals(12, claves.size());
		assertEquals(Arrays.asList("1", "Actividades empresariales"), claves.subList(0, 2));
		// Filters the EPIGRAFES list by key "2" from CLAVES; the result has the same flat
		// code-and-text layout.
		assertEquals(Arrays.asList("2731", "Abogados", "2841", "Ingenieros"),
				motor.getTablaFiltradaFicherosAuxiliares("CLAVES", "EPIGRAFES", "2"));
	}

	@Test
	public void instantaneaYRestauracion() {
		motor.partidaModificada("BI4", "100");
		FreezerMotor congelador = new FreezerMotor(motor);
		// Snapshot taken with BI4 = 100, so CUOTA4 is 4.00.
		assertTrue(congelador.freezeCompleto());
		motor.partidaModificada("BI4", "200");
		assertEquals("8.00", motor.obtenerPartidaString("CUOTA4"));
		assertTrue(congelador.unfreeze());
		assertEquals("4.00", motor.obtenerPartidaString("CUOTA4"));
	}

	@Test
	public void arrancaDesdeElJarDelProgramaYExporta() throws Exception {
		// el programa empaquetado: target/classes en un jar, con las dependencias de la prueba
		Path clases = new File(ArranqueMotor.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
		File jar = File.createTempFile("iva390", ".jar");
		jar.deleteOnExit();
		try (JarOutputStream salida = new JarOutputStream(new FileOutputStream(jar))) {
			for (Object p : Files.walk(clases).filter(Files::isRegularFile).toArray()) {
				// Entry names always use '/', because jar paths need it even where the file system
				// separator is '\'.
				salida.putNextEntry(new JarEntry(clases.relativize((Path) p).toString().replace('\\', '/')));
				Files.copy((Path) p, salida);
			}
		}
		List<URL> urls = new ArrayList<URL>(Arrays.asList(jar.toURI().toURL()));
		// Only jars on the test class path are added. The class directories are skipped, so
		// program classes can only come from the temporary jar.
		for (String ruta : System.getProperty("java.class.path").split(File.pathSeparator))
			if (ruta.endsWith(".jar"))
				urls.add(new File(ruta).toURI().toURL());
		// The platform loader as parent keeps the application class path out, so the classes are
		// loaded again from the urls.
		try (URLClassLoader cargador = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			Object otro = cargador.loadClass(ArranqueMotor.class.getName()).getMethod("creaMotor").invoke(null);
			assertNotNull(otro);
			// Reflection is needed because classes from this loader differ from the test's own
			// IMotorGestionFicheros. partidaModificada is looked up with an Object value
			// parameter.
			otro.getClass().getMethod("partidaModificada", String.class, Object.class).invoke(otro, "BI18", "100");
			assertEquals("18.00", otro.getClass().getMethod("obtenerPartidaString", String.class).invoke(otro, "CUOTA18"));
			Class<?> ficheros = cargador.loadClass(FicherosModelo.class.getName());
			Class<?> claseMotor = cargador.loadClass(IMotorGestionFicheros.class.getName());
			// Parameter types must be loaded through the same loader for getMethod to match the
			// signature.
			Object gestor = ficheros.getMethod("creaGestor", claseMotor,
					cargador.loadClass("com.selbezo.GestionFicheros.IProgressListener")).invoke(null, otro, null);
			File boe = File.createTempFile("declaracion", ".390");
			boe.deleteOnExit();
			assertEquals(true, ficheros.getMethod("exportaBOE", claseMotor, cargador.loadClass("com.selbezo.GestionFicheros.IGestorFicheros"),
					String.class).invoke(null, otro, gestor, boe.getPath()));
			assertTrue(new String(Files.readAllBytes(boe.toPath()), "ISO-8859-1").startsWith("<T39001"));
		}
	}
}
