/*
 * Checks each parse error code of AnalizarLineaComandos against a setup of three parameters, then
 * reads back the values after a successful parse.
 */
package com.selbezo.param;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnalizarLineaComandosTest {

	/**
	 * Kept from the last parse so the test can read the resulting values.
	 */
	private AnalizarLineaComandos alc;

	/** Parámetros como los de IVAPDF; devuelve el mensaje de error de parse, o "" si no hay. */
	private String parse(String... args) {
		alc = new AnalizarLineaComandos();
		alc.setParametro("E", true, "", true);
		alc.setParametro("R", false, "/base/errores.xml", true);
		alc.setParametro("C", false, "N", false, new String[] {"S", "N"});
		try {
			alc.parse(args);
			return "";
		} catch (AnalizarLineaComandoException e) {
			return e.getMessage();
		}
	}

	@Test
	public void erroresDeLaLineaDeComandos() throws Exception {
		// The codes in order: 0001 for bad format (no slash, a two-letter name or an empty value),
		// 0002 for an unknown name, 0003 when E is missing, 0004 when E and R are given together,
		// and 0005 for a value outside the allowed list.
		assertEquals("0001 E:x.xml Error en el formato de parámetro", parse("E:x.xml"));
		assertEquals("0001 /EE:x Error en el formato de parámetro", parse("/EE:x"));
		assertEquals("0001 /E: Error en el formato de parámetro", parse("/E:"));
		assertEquals("0002 /Z: Error, este nombre de parámetro no existe", parse("/Z:x"));
		assertEquals("0003 /E: Error, Tiene un parámetro con valor obligatorio", parse("/C:S"));
		assertEquals("0004 /E: Error, Tiene un parámetro con valor único", parse("/E:a.xml", "/R:a.xml"));
		assertEquals("0005 /C: Error, Valor no permitido", parse("/E:a.xml", "/C:X"));
		// Names and allowed values match regardless of case, yet the value comes back as typed,
		// and R falls back to its default.
		assertEquals("", parse("/e:a.xml", "/c:s"));
		assertEquals("s", alc.getParametro("C"));
		assertEquals("/base/errores.xml", alc.getParametro("R"));
	}
}
