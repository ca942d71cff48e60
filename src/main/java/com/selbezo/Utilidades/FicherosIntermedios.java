package com.selbezo.Utilidades;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Se encarga de gestionar la creacion de ficheros temporales intermedios de
 * lectura y escritura
 */
public final class FicherosIntermedios {
	private String rutaFicheroAValidarReal = "";
	private String rutaFicheroAValidarVirtualLectura = "";
	private String rutaFicheroAValidarVirtualEscritura = "";
	private FileWriterAEAT fw = null;
	private FileReader fr = null;
	/**
	 * Once set true by a write call or forzarAUsarElVirtual, no method here sets it back to false.
	 */
	private boolean usarVirtual = false;

	//Guarda los nombres de los fichero temporales creados
	private List<String> listaDeNombreFicherosTemporales = null;

	/**
	 * Contructor.
	 */
	public FicherosIntermedios() {
		this.listaDeNombreFicherosTemporales = new ArrayList<String>();
	}

	/**
	 * Crea un fichero temporal en el que copia el contenido y lo emplea para las comprobaciones
	 * 
	 * @param ficheroReal Fichero original que se desea comprobar
	 * @return El fichero en forma de FileReader o null si no se pudo crear
	 */
	public FileReader abrirFichero(String ficheroReal) {
		try {
			//Iniciar
			this.fr = null;
			this.fw = null;
			//Crear el fichero temporal
			File fichero = null;
			//Portar contenido real al virtual de lectura
			if (!this.rutaFicheroAValidarReal.equalsIgnoreCase(ficheroReal)) {
				fichero = FuncionesUtiles.creaArchivoTemporal();
				if (FuncionesUtiles.copyFile(new FileInputStream(
						ficheroReal), fichero)) {
					this.rutaFicheroAValidarVirtualLectura = fichero.getAbsolutePath();
					fichero = null;
					this.listaDeNombreFicherosTemporales.add(this.rutaFicheroAValidarVirtualLectura);
					this.rutaFicheroAValidarReal = ficheroReal;
				} else {
					return null;
				}
				fichero = null;
			}
			//Crear el fichero virtual de escritura
			fichero = FuncionesUtiles.creaArchivoTemporal();
			//Portar contenido del virtual de lectura al virtual de escritura
			if (FuncionesUtiles.copyFile(new FileInputStream(
					this.rutaFicheroAValidarVirtualLectura), fichero)) {
				this.rutaFicheroAValidarVirtualEscritura = fichero.getAbsolutePath();
				fichero = null;
				this.listaDeNombreFicherosTemporales.add(this.rutaFicheroAValidarVirtualEscritura);
			} else {
				return null;
			}
			
			//Abrir el fichero sobre el que se va a escribir
			this.fw = new FileWriterAEAT(this.rutaFicheroAValidarVirtualEscritura);
			//Abrir el fichero sobre el que se va a leer
			this.fr = new FileReader(this.rutaFicheroAValidarVirtualLectura, java.nio.charset.StandardCharsets.ISO_8859_1);
			return this.fr;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return null;
		}
	} // Fin de la funcion abrirFichero(String)

	/**
	 * Escribe una linea sobre el fichero virtual de escritura
	 * 
	 * @param nuevaLinea Linea modificada
	 * @param usarVirtual True si se desea un cambio sobre el fichero virtual,
	 *            False de lo contrario
	 * @return True si no ocurre ningun problema, False de lo contrario
	 */
	public boolean nuevaLinea(String nuevaLinea, boolean usarVirtual) {
		try {
			if (usarVirtual)
				this.usarVirtual = true;
			// A null line writes nothing and still returns true. If abrirFichero has not
			// succeeded, fw is null and the call returns false.
			if (nuevaLinea != null)
				this.fw.write(nuevaLinea);
			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	} // Fin de la funcion nuevaLinea(String, boolean)

	/**
	 * Escribe un salto de linea sobre el fichero virtual de escritura
	 * 
	 * @param usarVirtual True si se desea un cambio sobre el fichero virtual,
	 *            False de lo contrario
	 * @return True si no ocurre ningun problema, False de lo contrario
	 */
	public boolean saltoDeLinea(boolean usarVirtual) {
		try {
			if (usarVirtual)
				this.usarVirtual = true;
			this.fw.writeln();
			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	} // Fin de la funcion saltoDeLinea(boolean)
	
	/**
	 * Hace que al cerrar se use el virtual de escritura como nuevo virtual de
	 * lectura.
	 */
	public void forzarAUsarElVirtual() {
		this.usarVirtual = true;
	} // Fin de la funcion forzarAUsarElVirtual()
	
	/**
	 * Cierra el fichero
	 * 
	 * @return True o False. Si o no pudo cerrar el fichero
	 */
	public boolean cerrarFichero() {
		try {
			// Both streams are closed before the swap so the write copy is complete on disk before
			// it becomes the read copy.
			if (this.fw != null) {
				this.fw.close();
			}
			this.fw = null;
			if (this.fr != null) {
				this.fr.close();
			}
			this.fr = null;
			if (this.usarVirtual) {
				this.rutaFicheroAValidarVirtualLectura = this.rutaFicheroAValidarVirtualEscritura;
			}
			// After a swap the old read copy is no longer referenced but stays listed for
			// deletion.
			this.rutaFicheroAValidarVirtualEscritura = "";
			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	} // Fin de la funcion cerrarFichero()

	/**
	 * Elimina los ficheros temporales creados
	 * 
	 * @return True si se pudo eliminar, False de lo contrario
	 */
	public boolean eliminarFicheroVirtual() {
		try {
			File borradoFichero = null;
			// Clearing the paths makes the next abrirFichero copy the real file again, even for
			// the same path.
			this.rutaFicheroAValidarReal = "";
			this.rutaFicheroAValidarVirtualLectura = "";
			this.rutaFicheroAValidarVirtualEscritura = "";

			for (int i = 0; i < this.listaDeNombreFicherosTemporales.size(); i++) {
				try {
					borradoFichero = new File(this.listaDeNombreFicherosTemporales.get(i).toString());
					// A failure on one file is ignored so the rest are still deleted.
					borradoFichero.delete();
					borradoFichero = null;
				} catch (Exception e) {
				}
			}
			this.listaDeNombreFicherosTemporales.clear();
			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	} // Fin de la funcion eliminarFicheroVirtual()
} // Fin de la clase FicherosIntermedios
