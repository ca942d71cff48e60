package com.selbezo.Utilidades;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.xml.sax.InputSource;

/**
 * Esta clase crea y expone los recursos contenidos en un archivo Jar
 * almacenándola en hashtables, con el nombre de la entrada y el byte[] que
 * contiene estos bytes. Tiene métodos genericos para acceder a estos sin
 * distinguir mayusculas y minusculas.
 */
public final class JarResources {
  /**
   * Indica si se están dando mensajes de depuración.
   */
  private boolean debugOn = false;

  /**
   * Tabla de tamaños Jar.
   */
  private Map<String, Integer> htSizes = new Hashtable<String, Integer>();

  /**
   * Tabla de Jar
   */
  private Map<String, byte[]> htJarContents = new Hashtable<String, byte[]>();

  /**
   * El nombre completo del Jar.
   */
  private String jarFileName;

  /**
   * Método Constructor..
   * @param nombreCompleto El nombre completo del Jar.
   */
  public JarResources(final String nombreCompleto) {
    jarFileName = nombreCompleto;
    init();
  }

  /**
   * Obtiene el nombre del fichero JAR.
   * @return Nombre completo del jar
   */
  public String getJarFileName() {
    return jarFileName;
  }

  // ***********************************************************************

  /**
   * Obtiene una copia de los bytes de una entrada en el JAR.
   * @param name nombre de fichero que intenetamos usar
   * @return Los bytes de la entrada o null si no se encuetra
   */
  public byte[] getResource(String name) {
    return htJarContents.get(getResourceNameWithoutCase(name));
  }

  /**
   * Obtiene una entrada del jar como InputStream.
   */
  public InputStream getResourceInputStream(String name) {
    // A name with no entry makes getResource return null, and ByteArrayInputStream then throws
    // NullPointerException.
    return new ByteArrayInputStream(getResource(getResourceNameWithoutCase(name)));
  }

  /**
   * Gets InputSource a from a jar entry.
   */
  public InputSource getResourceInputSource(String name, String codigoCaracteres) {
    // Text is always decoded as ISO-8859-1, whatever charset name is passed.
    return new InputSource(
        new InputStreamReader(getResourceInputStream(getResourceNameWithoutCase(name)), Charset.forName("ISO-8859-1")));
  }
  
  /**
   * Gets InputSource a from a jar entry.
   */
  public InputSource getResourceInputSource(String name) {
    return getResourceInputSource(getResourceNameWithoutCase(name), "ISO-8859-1");
  }

  /**
   * Devuelve la clave almacenada que coincide con el nombre sin distinguir
   * mayusculas y minusculas, o el propio nombre si no hay ninguna.
   */
  public String getResourceNameWithoutCase(String name) {
    try {

      // Obtiene las claves del hashtable
      String sret = "";
      // This is a linear scan over all keys where the first case-insensitive match wins. An
      // unmatched name is returned unchanged, so the lookup then yields null.
      for (Object key : htJarContents.keySet()) {
        sret = key.toString();
        if (sret.equalsIgnoreCase(name))
          return sret;
      }
      return name;
    } catch (Exception e) {
      return name;
    }
  }

  /**
   * Inicializa el lector de jars.
   */
  private void init() {
    try {
      // Extraer el jar
      ZipFile zipFile = new ZipFile(jarFileName);
      // Sizes come first from the central directory because ZipInputStream can report -1 for
      // entries whose size follows their data. This table is keyed by the full entry path.
      Enumeration<? extends ZipEntry> e = zipFile.entries();
      while (e.hasMoreElements()) {
        ZipEntry ze = e.nextElement();

        // Guarda el tamaño de la entrada
        htSizes.put(ze.getName(), (int) ze.getSize());
      }
      zipFile.close();

      FileInputStream fis = new FileInputStream(jarFileName);
      BufferedInputStream bis = new BufferedInputStream(fis);
      ZipInputStream zis = new ZipInputStream(bis);
      ZipEntry ze = null;
      while ((ze = zis.getNextEntry()) != null) {
        if (ze.isDirectory()) {
          continue;
        }

        int size = (int) ze.getSize();
        // -1 significa desconocido.
        if (size == -1) {
          // An entry missing from the size table throws NullPointerException when unboxed, which
          // is caught below.
          size = htSizes.get(ze.getName());
        }

        byte[] b = new byte[(int) size];
        int rb = 0;
        int chunk = 0;
        // This reads until the buffer is full or the stream ends. A stream shorter than the size
        // leaves trailing zero bytes.
        while (((int) size - rb) > 0) {
          chunk = zis.read(b, rb, (int) size - rb);
          if (chunk == -1) {
            break;
          }
          rb += chunk;
        }

        // Añade a las tablas jar
        String name = ze.getName();
        // Entries are keyed by file name alone, so same-named files in different folders overwrite
        // each other and the last one in the jar wins.
        if (name.lastIndexOf('/') > -1)
          name = name.substring(name.lastIndexOf('/') + 1);
        htJarContents.put(name, b);
      }
      zis.close();
    } catch (NullPointerException e) {
      // Errors are only logged. The constructor does not throw, and the tables keep whatever was
      // read before the failure.
      FuncionesUtiles.muestraError("JarResources::init : " + e.toString());
    } catch (FileNotFoundException e) {
      FuncionesUtiles.muestraError(e);
    } catch (IOException e) {
      FuncionesUtiles.muestraError(e);
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }
  }

  /**
   * Establece el indicador de depuración.
   */
  public void setDebugOn(boolean debugOn) {
    this.debugOn = debugOn;
  }

  /**
   * Obtiene el indicador de depuración.
   */
  public boolean isDebugOn() {
    return debugOn;
  }
}
