package com.selbezo.Utilidades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Esta clase se dedica exclusivamente a contener los datos del fichero de
 * configuración del motor en formato xml y suministrar los mismos
 */
public final class GestorDatosXmldeOpciones extends GestorDatosBase {
  /**
   * Mapa de Opciones locales
   */
  private Map<String, List<String>> coleccionEspecifica;

  /**
   * Mapa de Opciones generales
   */
  private Map<String, List<String>> coleccionGenerica;

  /**
   * Lista temporal que se utiliza para almacenar una opcion del fichero para
   * suministrarla en getOpcion
   */
  private List<String> arrayListTemporal;

  // ********** Constructores ********** //

  /**
   * Constructor defecto
   */
  public GestorDatosXmldeOpciones() {
    // Both maps start empty, so getOpcion can be called before any load and returns an empty list.
    super();
    setColeccionGenerica(new HashMap<String, List<String>>());
    setColeccionEspecifica(new HashMap<String, List<String>>());

    // Inicializo a null las propiedades
    setArrayListTemporal(null);
  }

  // ********** metodos abstractos heredados de GestorDatosBase a implementar
  // ********** /

  /**
   * Implementacion del metodo abstracto heredado de GestorDatosBase Se le pasa
   * el document previamente interpretado y el booleano indicador de si es
   * genérico o específico y mete en la propiedad que toque de la clase todas
   * las opciones obtenidas
   * 
   * @param document   El document interpretado y listo para trabajar
   * @param generica   Si es un cargar.datos() de generico o no
   * @return Verdadero o Falso dependiendo de si ha ido bien la carga
   */
  protected boolean cargarDocument(final Document document, final boolean generica) {

    // Declaraciones de constantes
    final String OPCION = "opcion";
    final String NOMBRE = "nombre";
    // Child tags are compared with equalsIgnoreCase, so the case of this constant does not
    // restrict the XML.
    final String VALOR = "VALOR";

    try {
      // Compruebo que no se me haya pasado un Document vacío
      if (document == null)
        return false;

      // Determino, segun el valor de generica, si voy a insertar en
      // coleccionGenerica o coleccionEspecifica
      Map<String, List<String>> coleccionDestino = getColeccionEspecifica();
      // Only the chosen map is cleared and refilled. The other map keeps whatever an earlier load
      // put there.
      if (generica)
        coleccionDestino = getColeccionGenerica();

      // Selecciono los nodos hijos del documento
      NodeList lstOpciones = document.getChildNodes();

      Node mensajeServicio = null;
      NodeList opcionesdeFichero = null;
      NodeList infoMensaje = null;
      String nombreTraza = "";

      // Vacio el Map que voy a rellenar
      coleccionDestino.clear();

      // Obtengo los hijos del documento
      lstOpciones = document.getChildNodes();

      // Obtengo los hijos del primer nodo de tipo elemento
      for (int i = 0; i < lstOpciones.getLength(); i++) {
        // This descends into the first element child, the root element, so option tags are looked
        // for only one level below it. The target map has already been cleared, so a document
        // without options leaves it empty and still returns true.
        if (lstOpciones.item(i).getNodeType() == Node.ELEMENT_NODE) {
          lstOpciones = lstOpciones.item(i).getChildNodes();
          break;
        }
      }

      // Ahora rellenaremos el Map interpretando el documento
      for (int i = 0; i < lstOpciones.getLength(); i++) {
        // Si es un nodo de tipo elemento y es una opcion cogemos
        // su nombre
        if (lstOpciones.item(i).getNodeType() == Node.ELEMENT_NODE
            && lstOpciones.item(i).getNodeName().equalsIgnoreCase(OPCION)) {
          mensajeServicio = lstOpciones.item(i);

          // Obtengo el nombre de la opcion
          NamedNodeMap attr = mensajeServicio.getAttributes();
          // The name is stored upper-cased, so lookups are case-insensitive and a repeated name
          // replaces the earlier option's values. An opcion with no nombre attribute gets null
          // here; the exception is caught below and the load returns false, keeping the options
          // read so far.
          nombreTraza = attr.getNamedItem(NOMBRE).getNodeValue();

          // Voy a insertar dentro del arrayList que agregaré
          // al final a la
          // coleccionDestino
          List<String> valoresOpcion = new ArrayList<String>();

          // Obtengo todos los hijos de esta opcion
          opcionesdeFichero = mensajeServicio.getChildNodes();
          String valorNodo = "";

          // Buscamos el subnodo VALOR y metemos todos sus _sub-subnodos_ de texto
          for (int x = 0; x < opcionesdeFichero.getLength(); x++) {
            // Obtengo el nodo
            if (opcionesdeFichero.item(x).getNodeName().equalsIgnoreCase(VALOR)) {
              // Only direct text children become values, one entry per text node. Several VALOR
              // tags under one option add to the same list, and nested elements are skipped.
              infoMensaje = opcionesdeFichero.item(x).getChildNodes();
              // Inserto todos sus subnodos
              for (int y = 0; y < infoMensaje.getLength(); y++)
                if (infoMensaje.item(y).getNodeType() == Node.TEXT_NODE)
                  valoresOpcion.add(infoMensaje.item(y).getNodeValue());
            }

            valorNodo = "";
          }

          // Ahora anyado el arrayList a la Collection
          coleccionDestino.put(nombreTraza.toUpperCase(), valoresOpcion);

          nombreTraza = "";
        }
      }

      return true;
    } catch (Exception ex) {
      // Any failure is logged and reported as false instead of being thrown.
      FuncionesUtiles.muestraError(ex);
      return false;
    }
  }

  // ********** Propiedades y demás ********** //

  /**
   * Obtiene la lista de String que contiene los valores de la opcion sOpcion,
   * buscando primero en las opciones específicas y después en las genéricas.
   * Si la opcion no se encuentra o hay algún error se devuelve una lista vacía.
   * 
   * @param sOpcion Nombre de la opcion que queremos consultar
   * @return El array de String (List) que contiene los valores de las opciones
   */
  public List<String> getOpcion(final String sOpcion) {
    try {
      // Busco primero en las específicas
      List<String> arrayOpcion = null;
      // Specific options win over generic ones with the same name. Only a missing key falls
      // through, so an empty list stored as specific is returned as is.
      for (int x = 1; x <= 2; x++) {
        switch (x) {
          case 1:
            // The stored list itself is returned, so a caller that changes it changes the option.
            // A null name throws here and ends in the catch, which returns an empty list.
            arrayOpcion = getColeccionEspecifica().get(sOpcion.toUpperCase());
            break;
          case 2:
            arrayOpcion = getColeccionGenerica().get(sOpcion.toUpperCase());
            break;
          default:
            return new ArrayList<String>();
        }

        // Si lo he encontrado devuelvo esa opción pues es la
        // que hay que aplicar
        // por ser local
        if (arrayOpcion != null)
          return arrayOpcion;
      }

      // Si no ha encontrado la opción en sitio alguno se devuelve una lista vacía
      return new ArrayList<String>();
    } catch (Exception ex) {
      FuncionesUtiles.muestraError(ex);
      return new ArrayList<String>();
    }
  }

  // ********** Métodos estándar de acceso ********** //

  protected void setColeccionGenerica(final Map<String, List<String>> coleccionGenerica) {
    this.coleccionGenerica = coleccionGenerica;
  }

  protected Map<String, List<String>> getColeccionGenerica() {
    return coleccionGenerica;
  }

  protected void setColeccionEspecifica(final Map<String, List<String>> coleccionEspecifica) {
    this.coleccionEspecifica = coleccionEspecifica;
  }

  protected Map<String, List<String>> getColeccionEspecifica() {
    return coleccionEspecifica;
  }

  protected void setArrayListTemporal(final List<String> arrayListTemporal) {
    this.arrayListTemporal = arrayListTemporal;
  }

  protected List<String> getArrayListTemporal() {
    return arrayListTemporal;
  }
}
