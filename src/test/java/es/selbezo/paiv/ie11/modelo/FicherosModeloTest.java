/*
 * Tests the model's file import and export the way the program's menu calls them, through
 * FicherosModelo, against an engine from ArranqueMotor.creaMotor. It covers three import sources:
 * a fixed-width BOE text file, the declaration's XML, and a JDBC database. It also covers BOE
 * export with its seal, field-type checks, character correction, rejection on rule errors, and
 * reloading of the translation structure. Each test gets a fresh engine and file manager in
 * arranca. Errors are read in two places: the manager's error list (through assertError) and the
 * messages that the listener registered in arranca collects into mensajesError.
 */
package es.selbezo.paiv.ie11.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.GestionFicheros.IProgressListener;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IEventosMensajes;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Importación y exportación de la declaración con el fichero de traducciones del modelo, tal como
 * las llama el menú del programa (FicherosModelo).
 */
public class FicherosModeloTest {

	/** Registro de la declaración en el fichero BOE (315 caracteres) */
	private static final String DECLARACION = "<T39001" + " ".repeat(13) + "M" // constante, sello
			+ String.format("%-9s%-40s%-20s", "12345678Z", "GARCIA", "JUAN") + "S " // devolución mensual, sustitutiva
			+ " ".repeat(13 + 8 + 10) + "2731  " // justificante, fechas, clave y epígrafe
			+ "0".repeat(34) + "00000000000100000" + "0".repeat(51) // BI8 = 1000,00 y sin cuotas
			+ "N00000000000025075" + "0".repeat(18) // TOTINGRESOSIVA = -250,75
			+ "10000" + "0".repeat(20) + " ".repeat(23); // Administraciones, CCC

	/**
	 * Engine and file manager built together in arranca; importaBOE, importaXML, importaBaseDatos
	 * and exportaBOE always take both.
	 */
	private IMotorGestionFicheros motor;
	private IGestorFicheros gestor;
	/**
	 * Filled by the error listener in arranca; importaXMLDeLaDeclaracion reads it to see XML parse
	 * failures, which are reported as messages.
	 */
	private final List<String> mensajesError = new ArrayList<String>();

	@Before
	public void arranca() throws Exception {
		motor = ArranqueMotor.creaMotor();
		gestor = FicherosModelo.creaGestor(motor, null);
		// Only eventoError records anything, so mensajesError holds error texts alone.
		FuncionesUtiles.addEventosMensajes(new IEventosMensajes() {
			public void eventoError(String mensaje) { mensajesError.add(mensaje); }
			public void eventoAviso(String mensaje) { }
			public void eventoInformacion(String mensaje) { }
			public void eventoInformacionDebug(String mensaje) { }
		});
	}

	@After
	public void quitaEscuchador() {
		// Undoes the listener registration done in arranca for each test.
		FuncionesUtiles.removeEventosMensajes();
	}

	@Test
	public void importaFicheroBOE() throws Exception {
		String fichero = fichero(DECLARACION + "\r\n<T39002011050G\r\n<T39002022075E\r\n");
		assertTrue(FicherosModelo.importaBOE(motor, gestor, fichero));
		assertEquals("12345678Z", motor.obtenerPartidaString("NIF"));
		assertEquals("GARCIA", motor.obtenerPartidaString("APE1"));
		// The 'S' at position 90 reads as "1", and the blank at 91 reads as "false".
		assertEquals("1", motor.obtenerPartidaString("REGDEVMENSUAL"));
		assertEquals("false", motor.obtenerPartidaString("DECSUSTITUTIVA"));
		// The field at 123 holds "2731  ": the leading '2' is the key, so EPIGRAFE keeps "731".
		assertEquals("731", motor.obtenerPartidaString("EPIGRAFE"));
		// The 17 digits at 163 carry two implied decimals: "00000000000100000" gives 1000.00.
		assertEquals("1000.00", motor.obtenerPartidaString("BI8"));
		// A leading 'N' marks the amount as negative: "N00000000000025075" becomes -250.75.
		assertEquals("-250.75", motor.obtenerPartidaString("TOTINGRESOSIVA"));
		// reglas del motor: las cuotas y el resultado se calculan, no se importan
		assertEquals("80.00", motor.obtenerPartidaString("CUOTA8"));
		assertEquals("-250.75", motor.obtenerPartidaString("RESLIQUIDACION"));
		assertEquals(2, motor.recordCount("PRORRATAS"));
		// The second row is the record "<T39002022075E": CNAE "022" at 0-based 7, PORC "075", TIPO
		// 'E'.
		motor.moveFirst("PRORRATAS");
		motor.moveNext("PRORRATAS");
		assertEquals(Arrays.asList("22", "75", "E"), Arrays.asList(motor.obtenerPartidaString("CNAE"),
				motor.obtenerPartidaString("PORC"), motor.obtenerPartidaString("TIPO")));

		// registros mal formados: no se importan y se da la lista de errores
		IMotorGestionFicheros otro = ArranqueMotor.creaMotor();
		IGestorFicheros gestorOtro = FicherosModelo.creaGestor(otro, null);
		assertFalse(FicherosModelo.importaBOE(otro, gestorOtro, fichero(DECLARACION + "\r\n<T39002011\r\n")));
		// The text is cut after the record's first nine characters, and Localizacion is the line
		// number "2".
		assertError(gestorOtro, "2", "Longitud de Registro incorrecta <T39002011...");
		assertFalse(FicherosModelo.importaBOE(otro, gestorOtro, fichero("<T39009011050G\r\n")));
		assertError(gestorOtro, "1", "Registro desconocido");
		// After both failed imports the engine is still empty.
		assertEquals("", otro.obtenerPartidaString("NIF"));

		// un importe con signo positivo que ocupa las 18 posiciones conserva su primera cifra
		assertTrue(FicherosModelo.importaBOE(otro, gestorOtro, fichero(cambia(231, "100000000000025075") + "\r\n")));
		assertEquals("1000000000000250.75", otro.obtenerPartidaString("TOTINGRESOSIVA"));
	}

	@Test
	public void importaXMLDeLaDeclaracion() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><AEATIVA2011>"
				+ "<IdDoc><CodModelo>390</CodModelo><Ejercicio>2011</Ejercicio></IdDoc>"
				+ "<DatIdent><PersFisica><Ident><NIF>12345678Z</NIF><Ape1>MUÑOZ</Ape1><Nombre>ANA</Nombre></Ident></PersFisica></DatIdent>"
				+ "<Devengo><RegDevMensual>1</RegDevMensual></Devengo>"
				+ "<DatEstadisticos><Pral><Clave>1</Clave><Epigrafe>6511</Epigrafe></Pral></DatEstadisticos>"
				+ "<RegGeneral><Deducciones><OpInterioresBienesServiciosCorrientes>"
				+ "<Tipo4><BI>100.00</BI><Cuota>4.00</Cuota></Tipo4><Tipo18><BI>200.00</BI><Cuota>36.00</Cuota></Tipo18>"
				+ "</OpInterioresBienesServiciosCorrientes></Deducciones></RegGeneral>"
				+ "<Prorratas><Pro><CNAE>11</CNAE><Porc>50</Porc><Tipo>G</Tipo></Pro>"
				+ "<Pro><CNAE>22</CNAE><Porc>75</Porc><Tipo>E</Tipo></Pro></Prorratas>"
				+ "<ResLiquidaciones><PerNoRegGrupos><ExclusionBaja>20110630</ExclusionBaja></PerNoRegGrupos></ResLiquidaciones></AEATIVA2011>";
		// Unlike BOE, the XML nests elements by section, and Ñ survives through the ISO-8859-1
		// declaration.
		assertTrue(FicherosModelo.importaXML(motor, gestor, fichero(xml)));
		assertEquals("MUÑOZ", motor.obtenerPartidaString("APE1"));
		assertEquals("1", motor.obtenerPartidaString("CLAVE"));
		assertEquals("1", motor.obtenerPartidaString("REGDEVMENSUAL"));
		assertEquals("20110630", motor.obtenerPartidaString("EXCLUSIONBAJA"));
		assertEquals("200.00", motor.obtenerPartidaString("BI18"));
		assertEquals("36.00", motor.obtenerPartidaString("CUOTA18"));
		assertEquals(2, motor.recordCount("PRORRATAS"));
		motor.moveFirst("PRORRATAS");
		assertEquals("50", motor.obtenerPartidaString("PORC"));
		// Checked against the listener's list, because a successful import should have sent no
		// error message.
		assertEquals(Arrays.asList(), mensajesError);

		// un XML mal formado no se importa y se informa del error de análisis
		IMotorGestionFicheros otro = ArranqueMotor.creaMotor();
		// The document is truncated, so the parser fails and nothing is loaded.
		assertFalse(FicherosModelo.importaXML(otro, FicherosModelo.creaGestor(otro, null), fichero("<AEATIVA2011><IdDoc>")));
		assertTrue(mensajesError.get(mensajesError.size() - 1).contains("SAXParseException"));
		assertEquals("", otro.obtenerPartidaString("NIF"));
	}

	@Test
	public void importaDeBaseDeDatosPorJdbc() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the H2 in-memory database alive after the setup connection
		// closes, so importaBaseDatos can open the same data by URL.
		String url = "jdbc:h2:mem:declaraciones;DB_CLOSE_DELAY=-1";
		try (Connection conexion = DriverManager.getConnection(url); Statement sentencia = conexion.createStatement()) {
			sentencia.execute("create table DECLARACION (NIF varchar(9), APE1 varchar(40), DECSUSTITUTIVA boolean, BI8 decimal(17,2))");
			sentencia.execute("create table PRORRATAS (NIF varchar(9), CNAE int, PORC int, TIPO varchar(1))");
			sentencia.execute("insert into DECLARACION values ('12345678Z', 'GARCIA', true, 1000)");
			// The row for 00000000T belongs to no imported declaration and must be left out.
			sentencia.execute("insert into PRORRATAS values ('12345678Z', 11, 50, 'G'), ('00000000T', 33, 10, 'G'), ('12345678Z', 22, 75, 'E')");
		}
		assertTrue(FicherosModelo.importaBaseDatos(motor, gestor, url));
		assertEquals("GARCIA", motor.obtenerPartidaString("APE1"));
		assertEquals("true", motor.obtenerPartidaString("DECSUSTITUTIVA"));
		// Derived by the rules from BI8 = 1000, as in the BOE import.
		assertEquals("80.00", motor.obtenerPartidaString("CUOTA8"));
		// solo las prorratas de esa declaración, relacionadas por el NIF
		assertEquals(2, motor.recordCount("PRORRATAS"));
		motor.moveFirst("PRORRATAS");
		// The rows keep insertion order, so the second current row is CNAE 22.
		motor.moveNext("PRORRATAS");
		assertEquals("22", motor.obtenerPartidaString("CNAE"));
	}

	@Test
	public void exportaBOESelladoQueSeVuelveAImportar() throws Exception {
		// Mixes data types: a signed Valores field (-1), a boolean, a date, decimals, and a CCC
		// with dashes. All must come back unchanged from the round trip at the end.
		String[][] partidas = { { "NIF", "12345678Z" }, { "APE1", "ESPAÑOL PEREZ" }, { "REGDEVMENSUAL", "-1" },
				{ "DECSUSTITUTIVA", "true" }, { "JUSTDECANTERIOR", "3901234567890" }, { "EXCLUSIONBAJA", "20110630" },
				{ "FECHAFIRMA", "30/01/2012" }, { "BI4", "100" }, { "BI18", "1000.55" }, { "TOTINGRESOSIVA", "250.75" },
				{ "COMUN", "60" }, { "NAVARRA", "40" }, { "CCC", "2100-0001-11-1234567890" } };
		for (String[] partida : partidas)
			motor.partidaModificada(partida[0], partida[1]);
		// Each anniadirRegistro makes the new row current, so the following partidaModificada
		// calls fill that row. The second row only gets PORC.
		motor.anniadirRegistro("PRORRATAS");
		motor.partidaModificada("CNAE", "11");
		motor.partidaModificada("PORC", "50");
		motor.partidaModificada("TIPO", "G");
		motor.anniadirRegistro("PRORRATAS");
		motor.partidaModificada("PORC", "100");
		final List<String> progreso = new ArrayList<String>();
		// Records init and per-step counts, to check that export reports one step per record
		// written.
		gestor.addProgressListener(new IProgressListener() {
			public void progressInit(int de, int a) { progreso.add(de + "-" + a); }
			public void progressPerformed(int cantidad) { progreso.add("+" + cantidad); }
			public void progressEnd(int de, int a) { }
		});

		File destino = File.createTempFile("declaracion", ".390");
		destino.deleteOnExit();
		assertTrue(FicherosModelo.exportaBOE(motor, gestor, destino.getPath()));
		// "0-3" then three "+1": one declaration record and two prorrata records.
		assertEquals(Arrays.asList("0-3", "+1", "+1", "+1"), progreso);
		List<String> lineas = Files.readAllLines(destino.toPath(), StandardCharsets.ISO_8859_1);
		assertEquals(3, lineas.size());
		assertEquals(315, lineas.get(0).length());
		// Index 20 holds the "M" seal constant; the name keeps its Ñ because the file is
		// ISO-8859-1.
		assertTrue(lineas.get(0).substring(20).startsWith("M12345678ZESPAÑOL PEREZ"));
		// From 231: TOTINGRESOSIVA 250.75 with '0' as its positive sign, a second 18-digit amount
		// of the same value, COMUN 60 as "06000" (three integer digits, two decimals), 15 zeros,
		// then NAVARRA 40 as "04000".
		assertEquals("000000000000025075000000000000025075" + "06000" + "0".repeat(15) + "04000", lineas.get(0).substring(231, 292));
		// The second row had no CNAE or TIPO, so it is written as "000", PORC "100" and a blank.
		assertEquals(Arrays.asList("<T39002011050G", "<T39002000100 "), lineas.subList(1, 3));
		// The seal written by exportaBOE must verify at FicherosModelo.POSICION_SELLO.
		assertTrue(FuncionesUtiles.compruebaSello(destino.getPath(), FicherosModelo.POSICION_SELLO));

		IMotorGestionFicheros otro = ArranqueMotor.creaMotor();
		assertTrue(FicherosModelo.importaBOE(otro, FicherosModelo.creaGestor(otro, null), destino.getPath()));
		for (String[] partida : partidas)
			assertEquals(partida[0], motor.obtenerPartidaString(partida[0]), otro.obtenerPartidaString(partida[0]));
		// 1000.55 × 18% = 180.099, rounded to 180.10 by the rules in the importing engine.
		assertEquals("180.10", otro.obtenerPartidaString("CUOTA18"));
		assertEquals(2, otro.recordCount("PRORRATAS"));
	}

	@Test
	public void comprobacionDeTiposDeCampo() throws Exception {
		// Num (BI8), Valores (REGDEVMENSUAL), NumSigno (TOTINGRESOSIVA) y Num (CNAE); posiciones desde 1
		String[] malos = { cambia(179, "A"), cambia(90, "Z"), cambia(231, "-"), DECLARACION + "\r\n<T390020A1050G" };
		// Expected positions are 1-based and point to the start of the field, not to the bad
		// character. 'A' at 0-based 179 lies in BI8 (0-based 163), so it reports 164. The bad CNAE
		// "0A1" on the prorrata line reports 8.
		int[] posiciones = { 164, 91, 232, 8 };
		for (int i = 0; i < malos.length; i++) {
			assertFalse(FicherosModelo.importaBOE(motor, gestor, fichero(malos[i] + "\r\n")));
			RegError error = assertError(gestor, i < 3 ? "1" : "2", "El dato contiene caracteres no válidos");
			assertEquals(posiciones[i], error.getPropiedad("POSICIONFICHERO"));
		}
		// The engine keeps nothing from any of the four rejected imports.
		assertEquals("", motor.obtenerPartidaString("NIF"));
	}

	@Test
	public void transformacionDeLosCaracteresDelNombre() throws Exception {
		// las minúsculas y los acentos se corrigen al validar los caracteres
		assertTrue(FicherosModelo.importaBOE(motor, gestor, fichero(cambia(30, "garcía") + "\r\n")));
		// "garcía" is written at 30, where APE1 starts, and comes out uppercased without its
		// accent.
		assertEquals("GARCIA", motor.obtenerPartidaString("APE1"));
	}

	@Test
	public void unErrorDeLasReglasRechazaLaImportacion() throws Exception {
		// PORC 150 parses correctly but breaks a rule, so the import is rejected.
		assertFalse(FicherosModelo.importaBOE(motor, gestor, fichero(DECLARACION + "\r\n<T39002011150G\r\n")));
		assertError(gestor, "2", "PROPORC");
		// The rejected value is not kept in the engine.
		assertEquals("0", motor.obtenerPartidaString("PORC"));
	}

	@Test
	public void recargarElTraductorNoDuplicaSusListas() throws Exception {
		// Minimal structure: one rule for PRORRATAS, and one table with a 4-character constant and
		// a 3-digit PORC field.
		byte[] traducciones = ("<Estructura><Registro><Nombre>PRORRATAS<Regla>5</Regla></Nombre></Registro>"
				+ "<Tabla><Nombre Constante=\"P\" Longitud=\"4\">PRORRATAS</Nombre>"
				+ "<Campo TipoDato=\"Num\" Longitud=\"3\" Literal=\"Porcentaje\">PORC</Campo></Tabla></Estructura>").getBytes();
		GestorTraduccionesBOE traductor = new GestorTraduccionesBOE(motor);
		assertTrue(traductor.cargarEstructura(new ByteArrayInputStream(traducciones)));
		assertTrue(traductor.cargarEstructura(new ByteArrayInputStream(traducciones)));
		// Loading the same structure twice must leave one rule and one table, not two of each.
		assertEquals(1, traductor.getReglasRegistro().size());
		assertEquals(1, traductor.getTablas().size());
	}

	private static RegError assertError(IGestorFicheros gestor, String linea, String texto) {
		// Requires exactly one error. A second error, or one left over from an earlier import,
		// fails here.
		assertEquals(1, gestor.getListaErrores().size());
		RegError error = gestor.getListaErrores().get(0);
		assertEquals(texto, error.getIdError());
		// Localizacion holds the file line number as text.
		assertEquals(linea, error.getPropiedad("Localizacion"));
		return error;
	}

	/** El registro de la declaración con el valor en esa posición (desde 0) */
	private static String cambia(int posicion, String valor) {
		// Replaces exactly valor.length() characters, so the record stays 315 long. Example:
		// cambia(90, "Z") changes only the 'S' at index 90.
		return DECLARACION.substring(0, posicion) + valor + DECLARACION.substring(posicion + valor.length());
	}

	private static String fichero(String contenido) throws Exception {
		File fichero = File.createTempFile("importa", ".txt");
		fichero.deleteOnExit();
		// Written as ISO-8859-1, the same encoding the export test reads back.
		Files.write(fichero.toPath(), contenido.getBytes(StandardCharsets.ISO_8859_1));
		return fichero.getPath();
	}
}
