package es.selbezo.paiv.componentes;

import org.w3c.dom.Document;

/**
 * Links a component to an org.w3c.dom Document through the route set with ponerXpath, rather than
 * to the motor.
 */
public interface AEATconectores 
{
    /**
     * Codes for estado(String). The motor connectors map motor states 255, 254 and 253 to NORMAL,
     * SOLO_LECTURA and NO_VISIBLE.
     */
    public final static String SOLO_LECTURA = "sl";
    public final static String NO_VISIBLE = "nv";
    public final static String NORMAL = "nm";
    // establece la ruta del elemento
    /**
 * Establece la ruta del elemento.
 *
 * @param xpath java.lang.String
 */
public void ponerXpath(String xpath);
    // devuelve el valor actual del campo a cargar
    /**
 * Devuelve el valor actual del campo.
 *
 * @return java.lang.String
 */
public String valorAct();

    // devuelve la ruta del elemento
    /**
 * Devuelve la ruta del elemento.
 *
 * @return java.lang.String
 */
public String cogerXpath();

    // devuelve el nombre del elemento
    /**
 * Devuelve el nombre del elemento.
 *
 * @return java.lang.String
 */
public String nombre();

    // Poner en el componente el valor del elemento del documento
    /**
 * Carga el componente desde el documento.
 *
 * @param doc org.w3c.dom.Document
 * @throws AEATExcepcionCon
 */
public void aComponente(Document doc)throws AEATExcepcionCon;

    // Pasar la información del componente al DOM
    /**
 * Pasa la información del componente al documento.
 *
 * @param doc  org.w3c.dom.Document
 * @throws AEATExcepcionCon
 */
public void aXML(Document doc)throws AEATExcepcionCon;

    // Establecer el código de estado de los controles unitarios
    /**
 * Establece el código de estado del componente.
 *
 * @param s  es el código de estado
 */
public void estado(String s);

    // comprobar el código de estado del controlador
    /**
 * Devuelve el código de estado del componente.
 *
 * @return java.lang.String
 */
public String estado();
}
