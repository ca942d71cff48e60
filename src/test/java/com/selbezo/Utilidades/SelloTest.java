/*
 * Seals a small temporary ISO-8859-1 file with FuncionesUtiles.selloPos, then checks that
 * compruebaSello accepts it and rejects it once one byte is changed.
 */
package com.selbezo.Utilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Sellado de un fichero (FuncionesUtiles.selloPos) y su comprobación.
 */
public class SelloTest {

	@Test
	public void elSelloEscritoSeCompruebaYDetectaCambios() throws Exception {
		File fichero = File.createTempFile("sello", ".txt");
		fichero.deleteOnExit();
		Files.write(fichero.toPath(), "<T39001 2011              MB12345678 CONTENIDO>\r\n".getBytes("ISO-8859-1"));

		String sello = FuncionesUtiles.selloPos(fichero.getPath(), 13, 'M');

		assertEquals(14, sello.length());
		assertTrue(FuncionesUtiles.compruebaSello(fichero.getPath(), 13));

		RandomAccessFile raf = new RandomAccessFile(fichero, "rw");
		// Byte 35 lies in the NIF text after the seal area, so the content changes while the
		// stored seal stays the same.
		raf.seek(35);
		raf.write('X');
		raf.close();
		assertFalse(FuncionesUtiles.compruebaSello(fichero.getPath(), 13));
	}
}
