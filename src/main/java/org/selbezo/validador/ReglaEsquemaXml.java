/*
 * Checks the validator's loaded XML document against an XML Schema read from a URL. validar sets
 * up a namespace-aware, validating JAXP builder for that schema. It installs a handler that
 * translates each parser message with tradMensaje and records it, then parses the document text
 * again. The handler sets the shared res field to ERRORES, which validar returns, while setup or
 * read failures return ROLLBACK.
 */
package org.selbezo.validador;

import com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl;

import es.selbezo.paiv.componentes.AEATLogger;

import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class ReglaEsquemaXml extends AdaptadorReglaXML implements InterfazRegla {

    private URL mIS;
    /**
     * Last path segment of the schema URL, e.g. "modelo.xsd" from ".../esquemas/modelo.xsd", used
     * in every schema error message; stays null when the URL is null or has no slash.
     */
    private String mNombre;
    private Resultado res = Resultado.BIEN;

    public ReglaEsquemaXml(JValidadorXml pJValidadorXml, URL pIS) {

        super(pJValidadorXml);
        mIS = pIS;
        if (mIS != null) {
            int pSep = mIS.toString().lastIndexOf('/');
            if (pSep != -1) {
                mNombre = mIS.toString().substring(pSep + 1);
            }
        }
    }

    /**
     * Chained literal substitutions where order matters: the "No child element se esperaba"
     * pattern only matches after "is expected" has been replaced, and "value constraint" must come
     * before the bare "value". Example: "The value 'x' of element 'y' is not valid" becomes "El
     * valor 'x' del elemento 'y' no es valido".
     */
    public final String tradMensaje(String mensaje) {
        return mensaje.replaceAll("The content of element", "El contenido del elemento").
                replaceAll("is not complete", "no es completo").
                replaceAll("One of","Un").
                replaceAll("is expected","se esperaba").
                replaceAll("Cannot find the declaration of element","No es valido el elemento").
                replaceAll("is not a valid value for","No es un valor valido para").
                replaceAll("The value","El valor").
                replaceAll("of element","del elemento").
                replaceAll("is not valid","no es valido").
                replaceAll("Invalid content was found starting with element","Contenido incorrecto desde el elemento").
                replaceAll("No child element se esperaba at this point","No se esperaban nodos hijos").
                replaceAll("is not facet-valid with respect to pattern","No se ajusta al patron").
                replaceAll("for type","para el tipo").
                replaceAll("Value","Valor").replaceAll("does not match the ","no se ajusta a ").replaceAll("value constraint","restricción").replaceAll("value","valor");
    }

    public final Resultado validar() {

        DocumentBuilderFactory lDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
        lDocumentBuilderFactory.setValidating(true);

        try {


            lDocumentBuilderFactory = new DocumentBuilderFactoryImpl();
            lDocumentBuilderFactory.setNamespaceAware(true);
            lDocumentBuilderFactory.setValidating(true);
            // These JAXP properties make validation use a W3C XML Schema at the given location;
            // escaped spaces are restored, so "mis%20datos" becomes "mis datos".
            lDocumentBuilderFactory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
            lDocumentBuilderFactory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", mIS.toString().replaceAll("%20", " "));

            DocumentBuilder lDocumentBuilder = lDocumentBuilderFactory.newDocumentBuilder();

            lDocumentBuilder.setErrorHandler(new ErrorHandler() {

                // Warnings add no error and leave the result unchanged.
                public void warning(SAXParseException pException) {
                }

                // Errors and fatal errors are reported alike: translated text plus schema name,
                // line and column, coded "Esquema" with no rule attached.
                public void fatalError(SAXParseException pException) {

                    String mes = tradMensaje(pException.getLocalizedMessage());
                    mes = "Datos no correctos respecto al esquema " + mNombre + ": " + mes + " linea:" + pException.getLineNumber() + " columna: " + pException.getColumnNumber() + ".";
                    annadirError(new ValidacionError(mes, null, "Esquema"));
                    res = Resultado.ERRORES;
                }

                public void error(SAXParseException pException) {

                    String mes = tradMensaje(pException.getLocalizedMessage());
                    mes = "Datos no correctos respecto al esquema " + mNombre + ": " + mes + " linea:" + pException.getLineNumber() + " columna: " + pException.getColumnNumber() + ".";
                    annadirError(new ValidacionError(mes, null, "Esquema"));
                    res = Resultado.ERRORES;
                }
            });

            // Without a loaded document nothing can be checked, so a critical error is recorded
            // and the run rolls back.
            if (getmJV().getDoc() == null) {
                annadirError(new ValidacionError("Error en el fichero XML.", this, "Crítico"));
                return Resultado.ROLLBACK;
            }

            // The schema check runs on the root element's toString text, encoded and declared as
            // ISO-8859-1.
            InputSource lInputSource = new InputSource(new ByteArrayInputStream(getmJV().getDoc().getDocumentElement().toString().getBytes("ISO-8859-1")));
            lInputSource.setEncoding("ISO-8859-1");
            lDocumentBuilder.parse(lInputSource);

        } catch (IllegalArgumentException pE) {
            // setAttribute throws this when the factory does not recognise the schema properties.
            annadirError(new ValidacionError("Su parser no admite esquemas.", this));
            AEATLogger.getLogger().fatal(pE);
            return Resultado.ROLLBACK;
        } catch (Exception pException) {
            // Other failures, including a null schema URL reaching mIS.toString(), record the
            // exception text and roll back.
            annadirError(new ValidacionError("Error leyendo el fichero xml. " + pException.toString(), this));
            AEATLogger.getLogger().fatal(pException);
            return Resultado.ROLLBACK;
        }
        return res;
    }
}
