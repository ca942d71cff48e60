/*
 * Checks ValidaNif's type codes for personal and company NIFs and its account check digits, then
 * runs the same kind of values through Comprobaciones.
 */
package com.selbezo.ProcesadorReglas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidaNifTest {

	private final ValidaNif validaNif = new ValidaNif();

	@Test
	public void personasFisicas() {
		// 12345678 % 23 = 14, and LETRAS_DNI has Z at index 14, so Z is correct and A is not.
		assertEquals(1, validaNif.checkNif("12345678Z"));
		assertEquals(0, validaNif.checkNif("12345678A"));
		assertEquals(0, validaNif.checkNif("1234A678Z"));
		// X becomes 0, so the number is 01234567; 1234567 % 23 = 19 gives L. The padded
		// "01234567L" gives the same letter.
		assertEquals(2, validaNif.checkNif("X1234567L"));
		assertEquals(1, validaNif.checkNifSinFormatear("1234567L"));
		assertEquals(0, validaNif.checkNif("1234567"));
	}

	@Test
	public void personasJuridicas() {
		// Digits 1234567: doubling the even positions gives 2+6+1+5 = 14, the odd positions add
		// 12, and the total is 26, so the check digit is 4. For Q2826000 the total is 22, which
		// gives 8, and LETRAS_CONTROL_CIF has H at 8.
		assertEquals(20, validaNif.checkNif("B12345674"));
		assertEquals(0, validaNif.checkNif("B12345675"));
		assertEquals(21, validaNif.checkNif("Q2826000H"));
		assertEquals(23, validaNif.checkNif("E12345674"));
		assertEquals(0, validaNif.checkNif("I12345674"));
	}

	@Test
	public void digitosDeControlDeLaCuenta() {
		// The weights on 0021000418 give 95, and 11 - 95 % 11 = 4; on 0200051332 they give 105,
		// which gives 5. So the check digits are 45.
		assertEquals(0, validaNif.controlaCuenta("21000418450200051332"));
		assertEquals(1, validaNif.controlaCuenta("21000418550200051332"));
		assertEquals(2, validaNif.controlaCuenta("21000418460200051332"));
		// The ten-zero account number returns 2 before any digit is computed.
		assertEquals(2, validaNif.controlaCuenta("21000418450000000000"));
	}

	@Test
	public void comprobacionesDeLasReglas() {
		assertTrue(Comprobaciones.nifFisica("X1234567L"));
		assertFalse(Comprobaciones.nifFisica("B12345674"));
		assertTrue(Comprobaciones.nifJuridica("B12345674"));
		// An empty value is expected to pass nifValido, and an unpadded NIF must also be accepted.
		assertTrue(Comprobaciones.nifValido(new Object[] {""}));
		assertTrue(Comprobaciones.nifValido(new Object[] {"1234567L"}));
		assertTrue(Comprobaciones.valCntaPCadena(new Object[] {"21000418450200051332"}));
		assertFalse(Comprobaciones.valCntaPCadena(new Object[] {"21000418450200051333"}));
	}
}
