package com.selbezo.Utilidades;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase se utiliza para guardar objetos de tipo generico en disco, lo que
 * lo hace ideal para motores para los que el número de objetos almacenados a
 * lo largo de la ejecución puede ser muy grande.
 */
public final class HugeSerializer {
  /**
   * Objeto ObjectOutputStream para escribir en disco
   */
  private ObjectOutputStream writer;

  /**
   * Objeto ObjectInputStream para leer en disco
   */
  private ObjectInputStream reader;

  /**
   * Contador de todos los objetos que se van almacenando
   */
  private int contadorDescendente;

  /**
   * Contador de todos los objetos que se van recuperando
   */
  private int contadorAscendente;

  /**
   * Indice del fichero actual
   */
  private int indexFicheroActual;

  /**
   * Array de strings con los nombres de los ficheros
   */
  private List<String> listaFicheros;

  /**
   * Indica el número máximo de registros que se pueden guardar en un fichero.
   * Si se llega a este número se crea un nuevo fichero sin importar nada más
   */
  private int maxFileRecords;

  /**
   * Página actual en Creación del fichero para mapear con maxrecords
   */
  private int paginaActual;

  /**
   * Constructor inicializa las variables internas y deja la clase lista para
   * utilización
   */
  public HugeSerializer() {
    writer = null;
    reader = null;
    contadorDescendente = 0;
    contadorAscendente = 0;
    indexFicheroActual = -1;
    listaFicheros = new ArrayList<String>();
    // There are 500 records per file unless this is changed with setmaxFileRecords before the
    // first write.
    maxFileRecords = 500;
    paginaActual = 0;

  }

  /**
   * Permite modificar el tamaño máximo de cada fichero. Si se llega a este
   * número se crea un nuevo fichero sin importar nada más. Solo se puede cambiar
   * el número de registros si no hay ningún fichero creado.
   * 
   * @param npageLines El nuevo número de registros máximo por fichero
   * @return Verdadero o Falso dependiendo de si ha ido bien la
   *         asignación o no
   */
  public boolean setmaxFileRecords(final int npageLines) {
    // Solo se puede asignar si en la lista no hay ningun fichero
    if (listaFicheros.size() <= 0 && npageLines >= 1) {
      // Reading computes the file index as counter / maxFileRecords, so the size can only change
      // while no file exists. Changing it later would point reads at the wrong file.
      maxFileRecords = npageLines;
      return true;
    } else
      return false;
  }

  /**
   * Guarda serializado el objeto de entrada al final del fichero actual
   * 
   * @param obj El objeto a guardar
   * @return Verdadero o Falso dependiendo de si ha ido bien la
   *         asignación o no
   */
  public boolean guardaObjeto(final Object obj) {
    // A new file opens when pages times size falls below the count. With 500, record 501 gives
    // 1*500 < 501 and opens the second file, so file k holds records k*500+1 to (k+1)*500.
    try {
      // En este punto habrá que ver de que forma estamos
      if (reader != null) {
        // Writing after any read starts over: finalizaClase deletes every file and the counters
        // restart at zero.
        finalizaClase();
        inicializaClase();
      } else if (writer == null)
        inicializaClase();

      // Aumentamos el contador descendente
      contadorDescendente++;

      // ver cuantas hojas llevamos
      if (paginaActual * maxFileRecords < contadorDescendente)
        newFile();

      // Escribimos el objeto en el archivo
      writer.writeObject(obj);
      // reset clears the stream's table of objects already written. Each call then writes the
      // object in full, including changes to one written before, and the table does not grow with
      // the record count.
      writer.reset();
      return true;
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }

    // Si se ha llegado aquí es que hubo algun error
    return false;
  }

  /**
   * Recupera un objeto guardado en disco según orden inverso de llegada
   * (último objeto guardado es el primero en recuperarse)
   * 
   * @return El objeto que se ha recuperado
   */
  public Object recuperaObjetoInverso() {
    try {
      // Si no hay ningun fichero en la lista lanzo una Exception
      if (listaFicheros.size() == 0)
        throw new ExceptionMotor("No existen datos a recuperar");

      // Si el writer está activo se cierra y se destruye para poder
      // leer del fichero
      if (writer != null) {
        // The writer is closed so the file is complete for reading. A later guardaObjeto sees the
        // open reader and discards all data.
        writer.flush();
        writer.close();
        writer = null;
      }

      // Si hemos llegado al final salimos
      if (contadorDescendente == 0)
        return null;

      // Determino el indice del fichero que voy a leer
      indexFicheroActual = (contadorDescendente - 1) / maxFileRecords;
      // Cierro el fichero que tenía abierto
      if (reader != null) {
        // Each call reopens the file and skips forward, since an object stream reads only one way.
        // With 500 per file, counter 501 gives file 1 and no skip; counter 500 gives file 0 and
        // 499 skipped objects.
        reader.close();
        reader = null;
      }

      // Inicializamos el reader en el fichero
      final File myFile = new File((listaFicheros.get(indexFicheroActual)).toString());
      FileInputStream fis = new FileInputStream(myFile);
      reader = new ObjectInputStream(fis);
      fis = null;

      // Hacemos skip de las x primeras líneas para llegar hasta la indicada
      for (int x = 1; x < contadorDescendente - indexFicheroActual * maxFileRecords; x++)
        reader.readObject();

      // Reducimos el contador descendente!
      contadorDescendente--;

      // Devolvemos el objeto que ya está en el fichero
      return reader.readObject();
    }

    // Si se lee varias veces al final salta esta excepción y se
    // simplemente se devuelve NULL para insistir
    catch (EOFException ek) {
      // Reading past the data returns null, the same as an exhausted counter.
      return null;
    }

    catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }

    // Si se ha llegado a aquí es que ha ido mal
    return null;
  }

  /**
   * Recupera el siguiente objeto del secuencial
   * 
   * @return El objeto que se ha recuperado
   */
  public Object recuperaObjeto() {
    // Forward reads stop at contadorDescendente, so reverse reads done before shorten the forward
    // range.
    try {
      // Si no hay ningun fichero en la lista lanzo una Exception
      if (listaFicheros.size() == 0)
        throw new ExceptionMotor("No existen datos a recuperar");

      // Si el writer está activo se cierra y se destruye para poder
      // leer del fichero
      if (writer != null) {
        writer.flush();
        writer.close();
        writer = null;
      }

      // Si hemos llegado al final salimos
      if (contadorAscendente > contadorDescendente)
        return null;

      // Cambio de fichero?
      if (indexFicheroActual != (contadorAscendente / maxFileRecords)) {
        // Si he cambiado de fichero cierro el fichero que tenía abierto
        // y seteo ciertas propiedades
        if (reader != null) {
          reader.close();
          reader = null;
        }

        // With 500 per file, the 501st read has contadorAscendente 500 and opens file index 1.
        indexFicheroActual = contadorAscendente / maxFileRecords;
        File myFile = new File(listaFicheros.get(indexFicheroActual).toString());
        FileInputStream fis = new FileInputStream(myFile);
        reader = new ObjectInputStream(fis);
        fis = null;
        myFile = null;
      }

      // Aumentamos el contador ascendente
      contadorAscendente++;

      // Le pedimos al reader el siguiente objeto
      return reader.readObject();
    }

    // Si se lee varias veces al final salta esta excepción y se
    // simplemente se devuelve NULL para insistir
    catch (EOFException ek) {
      return null;
    }

    catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }

    // Si se ha llegado a aquí es que ha ido mal
    return null;
  }

  /**
   * Crea un nuevo fichero para guardar los datos a partir de un punto
   * determinado
   * 
   * @return Verdadero o Falso dependiendo de si ha ido bien la
   *         asignación o no
   */
  private boolean newFile() {
    try {
      // Primero cerramos el actual
      if (writer != null) {
        writer.flush();
        writer.close();
        writer = null;
      }

      // Declaro un objeto File
      File myFile = null;

      // Declaro un FileOutputStream
      FileOutputStream fos = null;

      // Creamos un fichero temporal
      myFile = FuncionesUtiles.creaArchivoTemporal("HSer", ".Tmp");

      // Añadimos su nombre a la lista de nombres
      listaFicheros.add(myFile.getPath());

      // Inicializamos el writer!
      fos = new FileOutputStream(myFile);
      // Each file starts with its own stream header. This is why readers open a new
      // ObjectInputStream per file instead of reading across files.
      writer = new ObjectOutputStream(fos);

      // Los destruyo
      fos = null;
      myFile = null;

      // Aumento la paginaActual!
      paginaActual++;

      return true;
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }

    // Si se llegó hasta aquí algo pasó
    return false;
  }

  /**
   * Borra todas las variables internas y deja la clase lista para
   * utilización, abriendo un primer fichero nuevo.
   * 
   * @return Verdadero o Falso dependiendo de si ha ido bien la
   *         asignación o no
   */
  private boolean inicializaClase() {
    // Old files are deleted before the counters reset and the first new file opens.
    try {
      // Llamamos al public finalizaClase para borrar todos los datos viejos
      finalizaClase();

      // Inicializo las variables internas
      contadorDescendente = 0;
      contadorAscendente = 0;
      indexFicheroActual = -1;
      paginaActual = 0;

      // Abrimos el primer fichero
      return newFile();
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }

    // Si se llegó hasta aquí algo pasó
    return false;
  }

  /**
   * Borra todas las variables internas y deja la clase lista para
   * utilización
   * 
   * @return Verdadero o Falso dependiendo de si ha ido bien la
   *         asignación o no
   */
  public boolean finalizaClase() {
    try {
      // Cerramos el reader y destruimos
      if (reader != null) {
        reader.close();
        reader = null;
      }

      // Cerramos el writer y destruimos
      if (writer != null) {
        writer.flush();
        writer.close();
        writer = null;
      }

      // Borramos todos los ficheros que aparecen en la lista
      for (int x = 0; x < listaFicheros.size(); x++) {
        File myFile = new File((listaFicheros.get(x)).toString());
        myFile.delete();
        myFile = null;
      }

      // Colocamos a 0 todos los contadores
      contadorDescendente = 0;
      contadorAscendente = 0;
      // paginaActual is not reset here. inicializaClase resets it before the next write, and
      // guardaObjeto always goes through inicializaClase when no writer is open.
      indexFicheroActual = -1;

      // Vacío la lista de nombres de ficheros
      listaFicheros.clear();

      // Listo!
      return true;
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
    }

    // Si se llegó hasta aquí algo pasó
    return false;
  }
}
