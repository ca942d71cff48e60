package com.selbezo.Utilidades;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;

/**
 * Clase para informacion de discos duros
 */
public final class FddManager {

	/**
	 * Comprueba la posibilidad de escritura sobre el soporte de la ruta
	 * 
	 * @param ruta
	 *            Ruta del soporte a comprobar
	 * @return True o False : Si o no es escribible
	 */
	public boolean discoEscribible(String ruta) {
		try {
			File ftemporal = new File(ruta);
			FileWriter fichero = new FileWriter(ftemporal);
			String cadena = "Fichero Escribible";
			fichero.write(cadena);
			fichero.close();
			fichero = null;
			ftemporal.delete();
			ftemporal = null;
			return true;
		} catch (Exception e) {
			return false;
		}
	} // Fin discoEscribible

	/**
	 * Comprueba la capacidad de almacenamiento facilitado por el soporte
	 * 
	 * @param ruta
	 *            Ruta del soporte a comprobar
	 * @return Capacidad de almacenamiento del soporte
	 */
	public long getDiskFreeSpace(String ruta) {
		try {
			RandomAccessFile fichero;
			long inc = 1;
			long pos = 0;
			File fTemporal = File.createTempFile("tmp", "tmp", new File(ruta));
			fTemporal.deleteOnExit();
			fichero = null;
			// creamos un fichero y un puntero al mismo para poder intentar
			// ampliarlo
			fichero = new RandomAccessFile(fTemporal, "rw");
			while (inc > 0 && pos < 4611686018427387903L) {
				try {
					fichero.setLength(pos + inc);
					pos += inc;
					inc *= 2;
				} // Se intenta ampliar hasta 2^62 - 1
				catch (Exception e) {
					inc /= 2;
				}
			} // Fin bucle
			fichero.close();
			fichero = null;
			return pos;
		} catch (Exception e) {
			return -1; // Error por defecto
		}
	} // Fin getDiskFreeSpace

	/**
	 * Comprueba si existe espacio suficiente para guardar un tamaño prefijado
	 * en un fichero
	 * 
	 * @param fichero
	 *            Nombre del fichero sobre el que realizar la comprobación
	 * @param tamanio
	 *            Tamaño a comprobar
	 * @return True o False. Si o no existe espacio suficiente
	 */
	public boolean existeEspacioPara(String fichero, long tamanio) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fichero, "rw");
			raf.setLength(tamanio);
			raf.setLength(1);
			return true;
		} catch (Exception exc) {
			return false;
		} finally {
			try {
				raf.close();
				raf = null;
				File erase = new File(fichero);
				if (erase.exists())
					erase.delete();
				erase = null;
			} catch (Exception e) {
			}
		}
	} // Fin existeEspacioPara

	/**
	 * Borra un directorio y su contenido
	 * 
	 * @param directorio
	 *            Directorio a eliminar
	 * @return True o False. Si o no pudo borrar el directorio
	 */
	public boolean limpiarDirectorio(String directorio) {
		boolean isClean = false;
		String[] fich = null;
		try {
			isClean = true;
			fich = new File(directorio).list();
			// Comprueba que el nombre acabe con barra, en caso contrario se la
			// añade
			directorio = directorio.endsWith("/") ? directorio
					: (directorio.endsWith("\\") ? directorio : directorio
							+ "/");
			for (int f = 0; f < fich.length; f++) {
				File erase = new File(directorio + fich[f]);
				// Borramos el elemento, si este no pudo borrarse se llama
				// recursivamente y se borra otra vez
				if (!erase.delete()) {
					isClean = isClean
							&& limpiarDirectorio(directorio + fich[f]);
					erase.delete();
				}
				erase = null;
			}
		} catch (Exception e) {
			return false;
		} finally {
			fich = null;
		}
		return isClean;
	} // Fin limpiarDirectorio

} // Fin Clase FddManager
