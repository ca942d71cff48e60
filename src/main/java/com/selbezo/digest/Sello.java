/*
 * Feeds the bytes passed to Update into a SHA-1 digest, and sellar turns the digest's first eight
 * bytes into a decimal string of exactly 13 digits.
 */
package com.selbezo.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Sello de un fichero: resumen de 13 cifras de los bytes que se le pasan.
 */
public final class Sello {

	private static final long MODULO = 10000000000000L;

	private MessageDigest resumen;

	public Sello() {
		try {
			resumen = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void Update(byte[] datos, int inicio, int longitud) {
		resumen.update(datos, inicio, longitud);
	}

	public String sellar() {
		byte[] bytes = resumen.digest();
		long valor = 0;
		for (int i = 0; i < 8; i++)
			valor = (valor << 8) | (bytes[i] & 0xFF);
		// Clearing the sign bit keeps the remainder non-negative, so the zero-padded result always
		// has 13 digits.
		return String.format("%013d", (valor & Long.MAX_VALUE) % MODULO);
	}

}
