/*
 * Pins down the expected behaviour of the string, tree, AEAT character and disk-space helpers
 * through their results alone.
 */
package com.selbezo.Utilidades;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilidadesTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void splitPorSeparadorLiteral() {
		// A bare "(" would not be a valid regular expression, so the separator must be taken as
		// literal text.
		assertArrayEquals(new String[] {"CUOTA", "1)"}, StringUtility.split("CUOTA(1)", "("));
		// Two separators in a row keep an empty field between them, and an empty input yields no
		// fields.
		assertArrayEquals(new String[] {"A", "", "B"}, StringUtility.split("A;;B", ";"));
		assertEquals(0, StringUtility.split("", ";").length);
		// Only trailing blanks are removed; the leading ones stay.
		assertEquals("  AB", StringUtility.rTrim("  AB   "));
	}

	@Test
	public void buscaHijoRecorreElSubarbolIncluidoElPropioNodo() {
		NodoArbol raiz = new NodoArbol("DECLARACION");
		NodoArbol hijo = new NodoArbol("ACTIVIDADES");
		NodoArbol nieto = new NodoArbol("PRORRATAS");
		raiz.appendHijo(hijo);
		hijo.appendHijo(nieto);

		// The search ignores case and counts the starting node itself.
		assertSame(raiz, raiz.buscaHijo("declaracion"));
		assertSame(nieto, raiz.buscaHijo("Prorratas"));
		assertSame(raiz, nieto.getParent().getParent());
		assertNull(raiz.getParent());
		// It only goes down the tree, so a node never finds its ancestors.
		assertNull(hijo.buscaHijo("DECLARACION"));
	}

	@Test
	public void caracteresAEAT() {
		assertTrue(Validaciones.esAlfabeticoAEAT("PEÑA GARCIA"));
		// Lowercase letters and accented vowels are rejected, while Ñ and spaces are accepted.
		assertFalse(Validaciones.esAlfabeticoAEAT("Peña"));
		assertFalse(Validaciones.esAlfabeticoAEAT("JOSÉ"));
		assertTrue(Validaciones.esAlfanumericaAEAT("C/ MAYOR 5"));
		assertTrue(Validaciones.esNumericaAEAT("0123"));
		assertFalse(Validaciones.esNumericaAEAT("12A"));
		// A leading N is accepted as the sign of a signed number.
		assertTrue(Validaciones.esnumericaConSignoAEAT("N0012"));
	}

	/**
	 * The timeout fails the test if the free-space lookup does not return within 20 seconds;
	 * TemporaryFolder supplies a folder that surely exists.
	 */
	@Test(timeout = 20000)
	public void espacioDeUnaCarpetaSinQuedarseEnElBucle() throws Exception {
		assertTrue(new FddManager().getDiskFreeSpace(dir.getRoot().getPath()) > 0);
	}
}
