package com.selbezo.Utilidades;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Clase que leerá secuencialmente un fichero ASCII devolviendo su contenido
 * restante.
 */
public final class LectorFicherosPlanos {
  /********** Propiedades de la clase **********/

  /** Nombre completo del fichero abierto */
  private String nombreFichero;

  /** Indica si hay algún fichero abierto */
  private boolean ficheroAbierto;

  /** Indica que hemos llegado al EndOfFile */
  private boolean eof;

  /** Controla si se incluyen las secuencias \r\n en la lectura */
  private boolean leercllf;

  /** Propiedades FileInputStream, DataInputStream y BufferedReaderEx */
  private FileInputStream fis;
  private DataInputStream dis;
  private BufferedReaderEx brd;

  /** Controla el número de líneas leídas para mostrar mensajes de error */
  private int numLinea;

  /********** Constructores **********/

  /**
   * Inicializa las variables internas
   */
  public LectorFicherosPlanos() {
    nombreFichero = "";
    ficheroAbierto = false;
    eof = false;
    leercllf = false;

    // Inicializo las variables
    fis = null;
    dis = null;
    brd = null;
    numLinea = 0;
  }

  /**
   * Inicializa las variables internas e indica el fichero que se va a
   * trabajar
   * 
   * @param nombrefichero
   *          El nombre completo del fichero
   */
  public LectorFicherosPlanos(final String nombrefichero) {
    nombreFichero = nombrefichero;
    ficheroAbierto = false;
    eof = false;
    leercllf = false;

    // Inicializo las variables
    fis = null;
    dis = null;
    brd = null;
    numLinea = 0;
  }

  /********** Métodos **********/

  /**
   * Abre el fichero indicado
   * 
   * @return Verdadero si se ha abierto correctamente, falso en caso contrario
   * @exception ExceptionMotor
   *              si hay algún error en el proceso
   */
  public boolean abrirFichero() throws ExceptionMotor {
    try {
      // Compruebo que no exista ya un fichero abierto
      if (ficheroAbierto)
        throw new ExceptionMotor("Ya existe un fichero abierto cierrelo primero");

      // Compruebo que haya algún fichero que abrir
      if (nombreFichero.length() == 0)
        throw new ExceptionMotor("Indique que fichero hay que abrir");

      // Intento abrir alguno...
      fis = new FileInputStream(new File(nombreFichero));
      dis = new DataInputStream(fis);
      brd = new BufferedReaderEx(new InputStreamReader(dis, Charset.forName("ISO-8859-1")));

      // Todo va correcto
      ficheroAbierto = true;
      eof = false;
      numLinea = 0;
      return true;
    } catch (final Exception exc) {
      // Every failure, including the checks above, leaves as ExceptionMotor.
      throw new ExceptionMotor(exc);
    }
  }

  /**
   * Abre el fichero indicado
   * 
   * @param nombr
   *          Nombre completo del fichero que se intentará abrir
   * @return Verdadero si todo ha ido bien, falso en caso contrario
   * @exception ExceptionMotor
   *              si hay algún error en el proceso
   */
  public boolean abrirFichero(final String nombr) throws ExceptionMotor {
    try {
      // Compruebo que no exista ya un fichero abierto
      if (ficheroAbierto)
        throw new ExceptionMotor("Ya existe un fichero abierto cierrelo primero");

      // Guardo el nombre del fichero que hay que abrir
      nombreFichero = nombr;

      // Lanzo la función de abrir fichero
      return abrirFichero();
    } catch (final Exception exc) {
      throw new ExceptionMotor(exc);
    }
  }

  /**
   * Cierra el fichero activo
   * 
   * @return Verdadero si se cerró correctamente, falso en caso contrario
   * @exception ExceptionMotor
   *              en caso de error
   */
  public boolean cerrarFichero() throws ExceptionMotor {
    try {
      // Compruebo que haya algún fichero que cerrar
      if (!ficheroAbierto)
        throw new ExceptionMotor("No hay ningun fichero abierto");

      // Intento cerrar el fichero
      brd.close();
      // The reader is closed before the streams beneath it.
      dis.close();
      fis.close();

      // El trabajo está hecho!
      brd = null;
      dis = null;
      fis = null;
      ficheroAbierto = false;
      numLinea = 0;
      eof = false;
    } catch (final Exception exc) {
      throw (ExceptionMotor) exc;
    }
    return true;
  }

  /**
   * Devuelve el número de líneas leídas
   * 
   * @return Número de línea actual en el fichero
   */
  public int getLineaFichero() {
    return numLinea;
  }

  /**
   * Indica si ha habido un End Of File en la lectura del fichero
   * 
   * @return Verdadero si ha habido End Of File
   */
  public boolean isEOF() {
    return eof;
  }

  /**
   * Indica si se incluyen las secuencias \r\n en la lectura
   * por defecto es falso
   * 
   * @return Verdadero o Falso
   */
  public boolean getleercllf() {
    return leercllf;
  }

  /**
   * Indica si se incluyen las secuencias \r\n en la lectura
   * por defecto es falso
   * 
   * @param nvleercllf
   *          Nuevo valor del indicador
   */
  public void setleercllf(final boolean nvleercllf) {
    // This only reaches a reader that is already open.
    leercllf = nvleercllf;

    // propago si ya es distinto a nulo el brd la propiedad
    if (brd != null)
      brd.setIncludeCrLf(leercllf);
  }

  /********** Proceso/transformación/validación de Objetos **********/

  /**
   * Devuelve concatenadas todas las líneas restantes del fichero activo y
   * activa el flag de EOF. Si no hay ningun fichero activo se lanza una
   * Exception. Si ya se había llegado al final, o no quedan líneas, se
   * devuelve null.
   * 
   * @return El contenido restante del fichero si todo va correctamente
   * @exception ExceptionMotor
   *              en caso de error
   */
  public String lineaSiguiente() throws ExceptionMotor, IOException {
    // Compruebo que haya algún fichero abierto
    if (!ficheroAbierto)
      throw new ExceptionMotor("No hay ningun fichero abierto");

    // Percato si estamos al final...
    if (eof)
      return null;

    // Buffers de lectura
    String txtBuffer = null;
    String txt = null;

    // Leo todas las líneas restantes
    while ((txt = brd.readLine()) != null) {
      if (txtBuffer == null)
        txtBuffer = "";
      txtBuffer += txt;
      numLinea++;
    }

    // Si se sale del bucle es que hemos llegado al final de fichero!
    eof = true;

    // After this call eof stays true, so later calls return null until the file is closed and
    // opened again.
    return txtBuffer;
  }

  /********** Métodos estándar de acceso **********/

  /**
   * Setea el FileReader
   * 
   * @param nfis Nuevo FileInputStream
   */
  public void setFileReader(final FileInputStream nfis) {
    // Only the underlying stream reference is replaced. Reads still go through brd, and
    // cerrarFichero closes this new stream.
    fis = nfis;
  }
}
