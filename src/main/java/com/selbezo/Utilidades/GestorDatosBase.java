package com.selbezo.Utilidades;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;

/**
 * Implementación desde la que se debe partir para hacer estructuras de resultados
 * de datos basándonos en ficheros XML.
 * Abstrae un poco el tipo de fuente de los mismos.
 */
public abstract class GestorDatosBase {
    /**
     * The generic and the specific document are loaded and replaced independently. factory and
     * builder are shared between them and rebuilt on every parse.
     */
    private DocumentBuilderFactory factory = null;
    private DocumentBuilder builder = null;
    private JarResources jar = null;
    private Document docGenerico = null;
    private Document docEspecifico = null;
    private String origenDatosGenerico = "";
    private String origenDatosEspecifico = "";    

    /**
     * Recupera el origen de datos con el que se inicío el gestor.
     * @return
     */
    public String getOrigenDatosGenerico()
    {
        try 
        {            
            return this.origenDatosGenerico;
        } 
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return "";
        }
    }
    /**
     * Recupera el origen de datos con el que se inicío el gestor.
     * @return
     */
    public String getOrigenDatosEspecifico()
    {
        try 
        {            
            return this.origenDatosEspecifico;
        } 
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return "";
        }
    }

    /**
     * Inserta un recurso a partir de un fichero jar.
     * @param nombreJar
     * @param nombreRecurso
     * @return
     */
    public boolean setRecursoDeJar(String nombreJar,String nombreRecurso,boolean esGenerico)
    {
        try 
        {
            // Limpio el jar
            setJar(null);

            // Lectura del documento
            setJar(new JarResources(nombreJar));

            // Cargar recursos
            InputStream is = this.getJar().getResourceInputStream(nombreRecurso);

            // Each branch clears its current document before parsing. If parsing fails, that
            // document stays null, while its origin label and the data built by the subclass keep
            // their previous values.
            if (esGenerico)
            {
                // Borrar el Document actual
                setDocGenerico(null);

                // A new factory on every load makes sure the features set in nuevaFactory apply to
                // each parse.
                setFactory(nuevaFactory());
                setBuilder(getFactory().newDocumentBuilder());
                setDocGenerico(getBuilder().parse(is));
                // Example: "datos.jar" and "tablas.xml" give the label "datos.jar(tablas.xml)".
                setOrigenDatosGenerico(nombreJar + "(" + nombreRecurso + ")");

                // The result of cargarDocument is not checked; true only means the XML was parsed.
                cargarDocument(getDocGenerico(), true);
            }
            else
            {
                // Borrar el Document actual
                setDocEspecifico(null);

                setFactory(nuevaFactory());
                setBuilder(getFactory().newDocumentBuilder());
                setDocEspecifico(getBuilder().parse(is));
                setOrigenDatosEspecifico(nombreJar + "(" + nombreRecurso + ")");

                cargarDocument(getDocEspecifico(), false);
            }
            return true;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }

    /**
     * Inserta un recurso a partir de un fichero.
     * Establezco a true el esGenerico
     * @param archivo
     * @return
     */
    public boolean setFichero(String archivo)
    {
        return setFichero(archivo, true);
    }

    /**
     * Inserta un recurso a partir de un fichero.
     * @param archivo
     * @param esGenerico
     * @return
     */
    public boolean setFichero(String archivo,boolean esGenerico)
    {
        try
        {
            // Lectura del documento
            FileInputStream fis = new FileInputStream(archivo);

            // A missing or unreadable file fails in the FileInputStream constructor above. That
            // happens before any document is cleared, and the method returns false.
            if (esGenerico)
            {
                // Borrar el Document actual
                setDocGenerico(null);

                setFactory(nuevaFactory());
                setBuilder(getFactory().newDocumentBuilder());
                setDocGenerico(getBuilder().parse(fis));
                setOrigenDatosGenerico(archivo);

                cargarDocument(getDocGenerico(), true);
            }
            else
            {
                setDocEspecifico(null);

                setFactory(nuevaFactory());
                setBuilder(getFactory().newDocumentBuilder());
                setDocEspecifico(getBuilder().parse(fis));
                setOrigenDatosEspecifico(archivo);

                cargarDocument(getDocEspecifico(), false);
            }
            return true;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }

    /**
     * Inserta un recurso a partir de un input stream.
     * Establezco a true el esGenerico
     * @param is
     * @return
     */
    public boolean setInputStream(InputStream is)
    {
        return setInputStream(is,true);
    }
    /**
     * Inserta un recurso a partir de un input stream.
     *  @param is
     *  @param esGenerico
     * @return
     */
    public boolean setInputStream(InputStream is,boolean esGenerico)
    {
        try
        {
            if (esGenerico)
            {
                // Borrar el Document actual
                setDocGenerico(null);

                setFactory(nuevaFactory());
                setBuilder(getFactory().newDocumentBuilder());
                // The parse reads the stream to its end, so a second call with the same stream has
                // nothing left to read and returns false. A null stream also returns false.
                setDocGenerico(getBuilder().parse(is));
                setOrigenDatosGenerico("InputStream");

                cargarDocument(getDocGenerico(), true);
            }
            else
            {
                setDocEspecifico(null);

                setFactory(nuevaFactory());
                setBuilder(getFactory().newDocumentBuilder());
                setDocEspecifico(getBuilder().parse(is));
                setOrigenDatosEspecifico("InputStream");

                cargarDocument(getDocEspecifico(), false);
            }
            return true;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }

    /**
     * Inserta un recurso a partir de un document.
     * @param document
     * @param esGenerico
     * @return
     */
    public boolean setDocument(Document document,boolean esGenerico)
    {
        try
        {
            // The document is stored as given, without parsing or copying, so later changes to it
            // show here. A null document is stored and handed to cargarDocument as is.
            if (esGenerico)
            {
                // Borrar el Document actual
                setDocGenerico(null);
                setDocGenerico(document);
                setOrigenDatosGenerico("Document");

                cargarDocument(getDocGenerico(), true);
            }
            else
            {
                setDocEspecifico(null);
                setDocEspecifico(document);
                setOrigenDatosEspecifico("Document");

                cargarDocument(getDocEspecifico(), false);
            }
            return true;
        }
        catch (Exception e)
        {
            FuncionesUtiles.muestraError(e);
            return false;
        }
    }

    /**
     * Crea la factoría de documentos sin resolución de entidades ni DTD externas.
     * @return
     * @throws ParserConfigurationException
     */
    private static DocumentBuilderFactory nuevaFactory() throws ParserConfigurationException
    {
        // External general and parameter entities and the external DTD are not loaded, so entities
        // and DTDs referenced by the XML are not fetched. setFeature throws
        // ParserConfigurationException when the parser lacks a feature; the callers then return
        // false after having cleared the document.
        DocumentBuilderFactory nueva = DocumentBuilderFactory.newInstance();
        nueva.setFeature("http://xml.org/sax/features/external-general-entities", false);
        nueva.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        nueva.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return nueva;
    }

    /**
     * Carga en memoria la estructura de registros obtenidos de la fuente de datos.
     * @param document
     * @param esGenerico
     * @return
     */
    protected abstract boolean cargarDocument(Document document,boolean esGenerico);

    // Getters y Setters no publicos.
    protected void setFactory(DocumentBuilderFactory factory)
    {
        this.factory = factory;
    }
    protected DocumentBuilderFactory getFactory()
    {
        return factory;
    }

    protected void setBuilder(DocumentBuilder builder)
    {
        this.builder = builder;
    }
    protected DocumentBuilder getBuilder()
    {
        return builder;
    }

    protected void setJar(JarResources jar)
    {
        this.jar = jar;
    }
    protected JarResources getJar()
    {
        return jar;
    }

    protected void setDocGenerico(Document doc)
    {
        this.docGenerico = doc;
    }
    protected Document getDocGenerico()
    {
        return docGenerico;
    }
    protected void setDocEspecifico(Document doc)
    {
        this.docEspecifico = doc;
    }
    protected Document getDocEspecifico()
    {
        return docEspecifico;
    }
    protected void setOrigenDatosGenerico(String unOrigenDatos)
    {
        this.origenDatosGenerico = unOrigenDatos;
    }
    protected void setOrigenDatosEspecifico(String unOrigenDatos)
    {
        this.origenDatosEspecifico = unOrigenDatos;
    }
}
