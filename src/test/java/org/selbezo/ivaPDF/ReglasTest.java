/*
 * Checks single validator rules against the program's own error texts, schema and epígrafe table.
 * validar wraps a body in AEATIVA2011, builds a JValidadorXml, adds the one rule made by the given
 * function, and flattens the outcome to "Bien" or "Errores | CODE: text" for each error. The error
 * texts come from Error3902011.xml, which is loaded once for the class through AdaptadorReglaXML.
 */
package org.selbezo.ivaPDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.selbezo.paiv.componentes.AEATHerramientas;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

import org.junit.BeforeClass;
import org.junit.Test;
import org.selbezo.validador.AdaptadorReglaXML;
import org.selbezo.validador.InterfazRegla;
import org.selbezo.validador.JValidadorXml;
import org.selbezo.validador.ReglaEsquemaXml;
import org.selbezo.validador.ReglaNifXML;

/**
 * Reglas del validador con los ficheros de errores, esquema y epígrafes del programa.
 */
public class ReglasTest {

	@BeforeClass
	public static void errores() {
		// Set statically once before any test, because the rules take their error texts from this
		// document.
		AdaptadorReglaXML.setDocErrores(AEATHerramientas.documento(
				IVAPDF.class.getResourceAsStream("Error3902011.xml")));
	}

	/** Resultado de la regla sobre la declaración y sus errores: "Errores | COD: texto". */
	private String validar(String cuerpo, Function<JValidadorXml, InterfazRegla> regla) {
		String xml = "<AEATIVA2011>" + cuerpo + "</AEATIVA2011>";
		JValidadorXml jvx = new JValidadorXml(AEATHerramientas.documento(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1))));
		// The rule is built from the validator itself, so each test passes a function rather than
		// a ready rule.
		jvx.annadirRegla(regla.apply(jvx));
		// toString gives "Bien" or "Errores", as the expected values show.
		StringBuilder sb = new StringBuilder(jvx.validar().toString());
		for (int i = 0; i < jvx.nErrores(); i++) {
			sb.append(" | ").append(jvx.error(i).codigo()).append(": ").append(jvx.error(i).texto());
		}
		return sb.toString();
	}

	private String nif(String nif, int tipo) {
		// The same path appears inside the ENIF message text.
		String ruta = "/AEATIVA2011/DatIdent/PersFisica/Ident/NIF";
		return validar("<DatIdent><PersFisica><Ident><NIF>" + nif + "</NIF></Ident></PersFisica></DatIdent>",
				jvx -> new ReglaNifXML(jvx, ruta, "ENIF", tipo));
	}

	@Test
	public void nifSegunElTipoDePersona() {
		assertEquals("Bien", nif("12345678Z", 1));
		// Under tipo 1, 12345678Z passes and B12345674 is rejected; tipo 20 accepts B12345674, and
		// tipo 50 accepts X1234567L.
		assertEquals("Errores | ENIF: NIF del declarante erróneo: /AEATIVA2011/DatIdent/PersFisica/Ident/NIF"
				+ " no es un NIF válido.", nif("B12345674", 1));
		assertEquals("Bien", nif("B12345674", 20));
		assertTrue(nif("12345678Z", 20).startsWith("Errores | ENIF"));
		assertEquals("Bien", nif("X1234567L", 50));
		assertTrue(nif("12345678A", 50).startsWith("Errores | ENIF"));
		assertTrue(nif("X0000000T", 50).startsWith("Errores | ENIF"));
		// An empty NIF passes the rule.
		assertEquals("Bien", nif("", 1));
	}

	private String epigrafe(String actividades) {
		// A new ReglasBuscarEnFicheros for each call.
		return validar(actividades, jvx -> new ReglasBuscarEnFicheros().enEpi(jvx));
	}

	@Test
	public void epigrafesEnLaTabla() {
		assertEquals("Bien", epigrafe("<DatEstadisticos><Pral><Clave>1</Clave><Epigrafe>651.1</Epigrafe></Pral>"
				+ "<Otras><Clave>2</Clave><Epigrafe>731</Epigrafe></Otras></DatEstadisticos>"
				+ "<RegSimplificado><Actividad><Epigrafe>721.2</Epigrafe></Actividad></RegSimplificado>"));
		// An unknown epígrafe with clave 1 gives two errors, in this order: not in the table, then
		// not a business activity.
		assertEquals("Errores | NO_EPI_TAB: El epígrafe 999.9 no figura en la tabla de epígrafes del IAE."
				+ " | EEPI022: El epígrafe 999.9 no corresponde a una actividad empresarial (clave 1).",
				epigrafe("<DatEstadisticos><Pral><Clave>1</Clave><Epigrafe>999.9</Epigrafe></Pral></DatEstadisticos>"));
		assertEquals("Errores | EEPI012: Las actividades de clave 4, 5 o 6 no deben llevar epígrafe del IAE.",
				epigrafe("<DatEstadisticos><Pral><Clave>4</Clave><Epigrafe>651.1</Epigrafe></Pral></DatEstadisticos>"));
		// Clave 3 with epígrafe 862 passes.
		assertEquals("Bien", epigrafe("<DatEstadisticos><Pral><Clave>3</Clave><Epigrafe>862</Epigrafe></Pral></DatEstadisticos>"));
		// Clave 7 without an epígrafe is reported as E01015R.
		assertTrue(epigrafe("<DatEstadisticos><Pral><Clave>7</Clave></Pral></DatEstadisticos>").startsWith("Errores | E01015R"));
		// Without Pral, the error has no code and prints as null.
		assertEquals("Errores | null: No existe actividad principal", epigrafe("<DatEstadisticos/>"));
	}

	private String esquema(String cuerpo) {
		return validar(cuerpo, jvx -> new ReglaEsquemaXml(jvx, IVAPDF.class.getResource("IVA2011.xsd")));
	}

	@Test
	public void esquemaConElOrdenDeIdDocQueEscribeIVAPDF() {
		// Justif before RefAEAT is the order IVAPDF writes, and a negative decimal amount is
		// accepted.
		assertEquals("Bien", esquema("<IdDoc><CodModelo>390</CodModelo><Ejercicio>2011</Ejercicio>"
				+ "<Justif>3908000000001</Justif><RefAEAT>99981234567800000001</RefAEAT>"
				+ "<IdentClienteEEDD>X</IdentClienteEEDD></IdDoc><LiqAnual><ResLiquidacion>-10.5</ResLiquidacion></LiqAnual>"));
		// The same two elements in reverse order break the schema.
		assertTrue(esquema("<IdDoc><CodModelo>390</CodModelo><Ejercicio>2011</Ejercicio>"
				+ "<RefAEAT>1</RefAEAT><Justif>1</Justif></IdDoc>").startsWith("Errores | Esquema: Datos no correctos"));
		assertTrue(esquema("<Desconocido/>").startsWith("Errores | Esquema"));
		assertTrue(esquema("<Administraciones><Comun>cien</Comun></Administraciones>").startsWith("Errores | Esquema"));
	}

	@Test
	public void justificanteYReferencia() {
		String justif = new GeneraJusRef("12345678Z").generaNumeroJustificante(390);
		assertTrue(justif, justif.matches("390\\d{10}"));
		assertTrue(IVAPDF.compNumJust("390", justif));
		// Changes the last digit by one, with 9 wrapping to 0, so compNumJust must reject the
		// result.
		String otroDigito = justif.substring(0, 12) + (char) ('0' + (justif.charAt(12) - '0' + 1) % 10);
		assertFalse(IVAPDF.compNumJust("390", otroDigito));
		// The pattern is "9998", then eight digits from the NIF, then eight more digits. Those NIF
		// digits are 12345678 for 12345678Z, 12345674 for B12345674, and 91234567 for X1234567L.
		assertTrue(new GeneraJusRef("12345678Z").generaReferencia().matches("999812345678\\d{8}"));
		assertTrue(new GeneraJusRef("B12345674").generaReferencia().matches("999812345674\\d{8}"));
		assertTrue(new GeneraJusRef("X1234567L").generaReferencia().matches("999891234567\\d{8}"));
	}
}
