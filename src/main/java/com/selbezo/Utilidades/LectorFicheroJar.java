package com.selbezo.Utilidades;

import java.io.InputStream;

import org.xml.sax.InputSource;

/**
 * Utilidades_comunes de Ficheros
 */
public final class LectorFicheroJar {
  /**
   * Proporciona acceso al fichero (jar) image
   */
  private JarResources jar;

  /**
   * Constructor de la clase
   * @param nombreCompleto el nombre completo del fichero que queremos usar
   */
  public LectorFicheroJar(final String nombreCompleto) {
    jar = null;

    try {
      // JarResources logs its own read errors, so a jar that cannot be read still yields an object
      // here, with no entries.
      jar = new JarResources(nombreCompleto);
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }
  }

  /**
   * Retorna el inpuitsream del jar
   * @param nombre Nombre a obtener del jar
   * @return El inputstream del jar para el nombre
   */
  public InputStream getInputStream(final String nombre) {
    InputStream input = null;
    try {
      // A missing entry throws inside JarResources; it is logged with the name and null is
      // returned.
      input = jar.getResourceInputStream(nombre);
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex,nombre);
    }
    return input;
  }
  
  /**
   * Retorna el inpuitsource del jar
   * @param nombre Nombre a obtener del jar
   * @return El inputsource del jar para el nombre
   */
  public InputSource getInputSource(final String nombre) {
    InputSource input = null;
    try {
      input = jar.getResourceInputSource(nombre);
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }
    return input;
  }
}
