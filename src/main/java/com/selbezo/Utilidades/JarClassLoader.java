package com.selbezo.Utilidades;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.SecureClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Cargador de clases de un fichero Jar de ficheros de clases
 */
public class JarClassLoader extends SecureClassLoader {
  /**
   * El nombre completo del fichero jar.
   */
  private final String jar;

  /**
   * Constructor de la clase JarClassLoader.
   * 
   * @param parent El ClassLoader padre.
   * @param jar El nombre completo del fichero JAR.
   */
  public JarClassLoader(final ClassLoader parent, final String jar) {
    super(parent);
    this.jar = jar;
  }

  /**
   * Encuentra y carga una clase con un nombre dado del fichero JAR. Las clases
   * que necesiten mensajes localizados deberan buscarlos como datos (recursos)
   * en la misma lista de fichero JAR utilizando el método getResourceAsStream().
   * @param nombre El nombre de la clase que tiene el formato clasesfpago.contado
   * @return La clase recuperada
   * @throws ClassNotFoundException Exception si no se encuentra la clase
   */
  protected final Class<?> findClass(final String nombre) throws ClassNotFoundException {
    Class<?> c = null;
    try {
      // Delegar en la clase de la superclase
      c = super.findClass(nombre);
    } catch (ClassNotFoundException e) {
      // No comprobar más en el caso de que el nombre de la clase comience
      // o termine con un punto, o contenga dos puntos consecutivos.
      if (nombre.startsWith(".") || nombre.indexOf("..") != -1 || nombre.endsWith("."))
        throw new ClassNotFoundException(nombre, e);

      // This is reached only when the superclass fails and the name has no leading, trailing or
      // doubled dot. Such names would map to entry paths like "/a.class" or "a//b.class".
      try {
        // A class "a.b.C" is read from entry "a/b/C.class". A missing entry raises IOException,
        // which is passed on as the cause of ClassNotFoundException.
        byte[] bytes = getClassBytes(nombre);
        c = defineClass(nombre, bytes, 0, bytes.length);
      } catch (IOException ex) {
        throw new ClassNotFoundException(nombre, ex);
      }
    }
    return c;
  }

  /**
   * Lee los bytes recuperados del JAR para una clase dada. Se deberá tener en
   * cuenta que una clase 'my.pkg.foo' se almacena en el fichero JAR bajo el
   * nombre 'my/pkg/foo.class'.
   * 
   * @param nombre
   *          El nombre de la clase que debe recuperarse
   * @return Los bytes que representan la clase.
   */
  private byte[] getClassBytes(final String nombre) throws IOException {
    return getRecurso(nombre.replace('.', '/').concat(".class"));
  }

  /**
   * Recupera un recurso por nombre del archivo JAR.
   * @param name El nombre del recurso a recuperar
   * @return Un array de bytes con los datos del recurso.
   */
  private byte[] getRecurso(final String name) throws IOException {
    // The jar is opened for each lookup and closed in finally, including when the entry is
    // missing.
    final JarFile j = new JarFile(jar);
    try {
    final JarEntry entry = j.getJarEntry(name);
    if (entry == null)
      throw new IOException(name);

    final InputStream in = j.getInputStream(entry);
    final ByteArrayOutputStream bout = new ByteArrayOutputStream();
    int ch = 0;
    while ((ch = in.read()) != -1)
      bout.write(ch);
    bout.flush();
    in.close();

    final byte[] resource = bout.toByteArray();
    bout.close();
    return resource;
    } finally {
      j.close();
    }
  }

  /**
   * Recuperar la URL de un recurso del fichero jar.
   * @param name El nombre del recurso a buscar
   * @return La URL con el nombre de 'jar:<URL of JAR file>!/<resource name>',
   *         o null si no se encuentra.
   */
  protected final URL findResource(final String name) {
    // The superclass is asked first; the jar is checked only when it returns null.
    URL resource = super.findResource(name);
    if (resource == null) {
      JarFile j = null;
      try {
        j = new JarFile(jar);
        if (j.getJarEntry(name) != null) {
          // For jar "/opt/x.jar" and name "a/b.txt" this builds "jar:file:/opt/x.jar!/a/b.txt". An
          // unreadable jar leaves the result null.
          final StringBuffer sb = new StringBuffer("jar:");
          sb.append(new URL("file", "", jar).toExternalForm());
          sb.append("!/");
          sb.append(name);
          resource = new URL(sb.toString());
        }
      } catch (IOException ex) {
        // No hacer nada
      } finally {
        if (j != null) {
          try {
            j.close();
          } catch (IOException ex) {
            // Intencionadamente vacio
          }
        }
      }
    }
    return resource;
  }

  /**
   * Recupera un recurso como {@link InputStream} desde
   * el fichero jar.
   * @param name El nombre del recurso a recuperar
   * @return Un InputStream con el recurso en cuestion, o null si no se
   *         puede leer.
   */
  public final InputStream getResourceAsStream(final String name) {
    InputStream in = null;
    try {
      // This reads straight from this jar without asking a parent and holds the whole resource in
      // memory. A missing entry or read error gives null.
      byte[] resource = getRecurso(name);
      in = new ByteArrayInputStream(resource);
    } catch (IOException ex) {
      in = null;
    }
    return in;
  }
}
