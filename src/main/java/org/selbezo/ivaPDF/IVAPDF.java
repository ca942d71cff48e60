/*
 * Validates an IVA 2011 declaration (model 390) supplied as XML and, depending on the outcome and
 * the V option, writes a PDF and an XML result file. main parses the command line, checks that the
 * input, error, flag and output paths differ, creates the flag file and deletes stale outputs,
 * then parses the input, stamps a generated justificante and reference into IdDoc and runs a
 * JValidadorXml loaded with the schema rule and the rules from annadeReglas. The Resultado (BIEN,
 * SOLO_BORRADOR or any other) decides which report is written and whether imprimir renders the
 * final or the draft PDF. Static fields carry the parsed options, the input file, the declarant
 * NIF and the generated identifiers from main into imprimir and the rules; an exception anywhere
 * in main ends in a critical error report and exit status -1.
 */
package org.selbezo.ivaPDF;

import com.selbezo.param.AnalizarLineaComandos;
import com.sun.org.apache.xpath.internal.XPathAPI;

import es.selbezo.paiv.componentes.AEATHerramientas;
import es.selbezo.paiv.componentes.AEATLogger;
import es.selbezo.paiv.componentes.Excepcion;
import es.selbezo.paiv.ie11.motorImp.JMotorImpresion;
import es.selbezo.paiv.ie11.motorImp.JMotorImpresionFactory;

import java.awt.Container;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;

import org.selbezo.validador.AdaptadorReglaXML;
import org.selbezo.validador.JValidadorXml;
import org.selbezo.validador.Operacion;
import org.selbezo.validador.ReglaAparicionesMinXML;
import org.selbezo.validador.ReglaAparicionesXML;
import org.selbezo.validador.ReglaComparaSumatoriosXML;
import org.selbezo.validador.ReglaComparaXML;
import org.selbezo.validador.ReglaEsquemaXml;
import org.selbezo.validador.ReglaNifXML;
import org.selbezo.validador.ReglaValorCadenaXML;
import org.selbezo.validador.RegladeReglas;
import org.selbezo.validador.Resultado;
import org.selbezo.validador.ValidacionError;
import org.apache.crimson.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Holds only static state and static methods; main is the entry point and the fields below are
 * filled during its run.
 */
public final class IVAPDF {

    /**
     * Temporary holders for one filter's description and extension while
     * seleccionarFicheroParaLeer builds its filters; the anonymous FileFilter copies them in its
     * field initializers, so each filter keeps its own pair even though the next iteration
     * overwrites these fields.
     */
    private static String desc;
    private static String ext;
    /**
     * Input declaration file set in main; it stays null when the dialog is cancelled or when a
     * failure happens first, and the reports then fall back to the E option text for their Fichero
     * attribute.
     */
    private static File fileXml;

    /**
     * Declarant NIF text read from the input; used to generate the justificante and the reference,
     * and passed to the print engine under the key NIF.
     */
    private static String mNif;
    /**
     * Shared command-line parser: main registers and parses the options, and annadeReglas and
     * imprimir read V, C, E and P from it later, so parsing must happen before validation or
     * printing.
     */
    private static AnalizarLineaComandos alc =
            new AnalizarLineaComandos();
    /**
     * Reference generated for this declaration, or 19 zeros when none is produced; written into
     * IdDoc/RefAEAT and passed to the print engine as REF for non-draft output.
     */
    private static String referencia;
    /**
     * Justificante number generated with 390, or 13 zeros when none is produced; written into
     * IdDoc/Justif, passed as $JUS for non-draft output and echoed in the RST result after a
     * successful print run.
     */
    private static String justif;

    /**
     * Shows a modal open dialog and returns the chosen file, or null when the user cancels or
     * selects nothing. Null description or extension arrays count as empty, a null title gets a
     * default prompt, and a null directory opens the chooser at its default location. Filters are
     * built pairwise up to the shorter array, so descriptions {XMLs} with extensions {xml} install
     * exactly one filter, and an extra description without an extension is ignored.
     */
    public static File seleccionarFicheroParaLeer(
            Container marco, String titulo, String[] descripciones,
            String[] extensiones, String directorioDialogo) {
        String descr[] = descripciones;
        String exte[] = extensiones;

        if (descr == null)
            descr = new String[0];
        if (exte == null)
            exte = new String[0];
        JFileChooser jfd;
        if (directorioDialogo != null)
            jfd = new JFileChooser(directorioDialogo);
        else
            jfd = new JFileChooser();
        jfd.setDialogType(JFileChooser.OPEN_DIALOG);
        if (titulo == null)
            jfd.setDialogTitle("Seleccione el nombre del fichero.");
        else
            jfd.setDialogTitle(titulo);
        // One filter per pair; setFileFilter makes the last one installed the active filter when
        // the dialog opens.
        for (int i = 0; i < descr.length && i < exte.length; i++) {
            // Hands the pair to the anonymous class through the static fields, because the loop
            // index changes and cannot be read by the class later; the copies made in mDesc and
            // mExt are what the filter uses.
            desc = descr[i];
            ext = exte[i];
            jfd
                    .setFileFilter (new FileFilter() {
                private String mDesc = new String (desc);
                private String mExt = new String (ext);

                // Matches the extension after a dot ignoring case, so Decl.XML passes an xml
                // filter while Decl.xml.bak does not; directories are accepted so the user can
                // still browse into folders.
                public boolean accept(File f) {
                    return f.getName().toLowerCase().endsWith(
                            "." + mExt.toLowerCase()) || f.isDirectory();
                }

                public String getDescription() {
                    return mDesc;
                }
            });
        }
        // Clears the temporary fields so no pair from this call is left behind for the next one.
        desc = null;
        ext = null;
        int resultado = jfd.showOpenDialog(marco);
        File ficheroSal = jfd.getSelectedFile();
        // A cancel or a missing selection yields null; main treats a null file as a missing input
        // and reports it.
        if (ficheroSal == null || resultado == JFileChooser.CANCEL_OPTION) {
            return null;
        }
        else {
            return ficheroSal;
        }
    }

    /**
     * Prevents instances; everything in the class is used statically.
     */
    private IVAPDF() {
    }

    /**
     * Runs the whole job and ends only through System.exit: status 0 after a normal run or an
     * early path conflict, -1 after a critical error report has been written. The validation
     * outcome itself is not reflected in the status, so callers must read the result files to know
     * whether the declaration passed.
     */
    public static void main(String[] args) {
        try {

            // Logging is configured from files under the program's base directory before any other
            // step, so every later failure can be logged.
            AEATLogger.inicializalog(IVAPDF.class,
                    AEATHerramientas.obtenerDirectorioBase(IVAPDF.class) + "/log/log4j.properties",
                    AEATHerramientas.obtenerDirectorioBase(IVAPDF.class) +"/log/miiva10.log");

            AEATLogger.setHabilitado(true);
            AEATHerramientas.datosDelSistemaASalidaEstandar();


            // E is the input path; the special value *** makes main open a file dialog instead of
            // reading a path.
            alc.setParametro("E", true, "", true);
            // R is the error report path, registered with errores.xml under the base directory;
            // the success report is written beside it under the derived .rst.xml name.
            alc.setParametro("R", false,
                    AEATHerramientas.obtenerDirectorioBase(IVAPDF.class)
                            + "/errores.xml", true);
            {
                // C takes S or N; a value beginning with S or s makes imprimir switch the final
                // print type from 1 to 11.
                String[] opcC = {"S", "N"};
                alc.setParametro("C", false, "N", false, opcC);
            }

            // F is the flag file, registered with flag.txt under the base directory; it exists
            // only while the process runs.
            alc.setParametro("F", false,
                    AEATHerramientas.obtenerDirectorioBase(IVAPDF.class)
                            + "/flag.txt", true);
            // P is the output PDF path, registered with *[E].pdf; a leading *[E] is replaced by
            // the input path without its .xml suffix, and *** is replaced by the impres folder in
            // imprimir.
            alc.setParametro("P", false, "*[E].pdf", true);
            {
                // V takes S or -; with - the declaration is validated and printed, with S it is
                // only validated and the draft-only rules in annadeReglas are not added.
                String[] opcV = {"S", "-"};
                alc.setParametro("V", false, "-", false, opcV);
            }

            try {
                // A parse failure is rethrown as Excepcion so the outer handler can still write a
                // critical report.
                alc.parse(args);
            } catch (Exception e) {
                throw new Excepcion("Error en la l\u00ednea de comandos.", e);
            }


            // The four paths must be pairwise different, compared ignoring case, because each one
            // is deleted or overwritten below; a clash shows an error dialog and exits with status
            // 0 without writing any report.
            if (alc.getParametro("R").equalsIgnoreCase(alc.getParametro("E"))) {
                JOptionPane.showMessageDialog(
                        null,
                        "El fichero de errores no puede ser el mismo que el de entrada",
                        "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            if (alc.getParametro("R").equalsIgnoreCase(alc.getParametro("F"))) {
                JOptionPane.showMessageDialog(
                        null,
                        "El fichero de errores no puede ser el mismo que el de flag",
                        "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            if (alc.getParametro("R").equalsIgnoreCase(alc.getParametro("P"))) {
                JOptionPane.showMessageDialog(
                        null,
                        "El fichero de errores no puede ser el mismo que el de salida",
                        "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            if (alc.getParametro("P").equalsIgnoreCase(alc.getParametro("E"))) {
                JOptionPane.showMessageDialog(
                        null,
                        "El fichero de salida no puede ser el mismo que el de entrada",
                        "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            if (alc.getParametro("P").equalsIgnoreCase(alc.getParametro("F"))) {
                JOptionPane.showMessageDialog(null,
                        "El fichero de salida no puede ser el mismo que el de flag",
                        "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            if (alc.getParametro("F").equalsIgnoreCase(alc.getParametro("E"))) {
                JOptionPane.showMessageDialog(null,
                        "El fichero de flag no puede ser el mismo que el de entrada",
                        "Error", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
            try {
                // The flag file is recreated with the text flag and marked for deletion when the
                // JVM exits, so its presence marks a run in progress.
                File archivoIn = new File(alc.getParametro("F"));
                if (archivoIn.exists())
                    archivoIn.delete();
                File archivo = new File(alc.getParametro("F"));
                {
                    OutputStream out = new FileOutputStream(archivo);
                    out.write("flag".getBytes());
                    out.close();
                }
                archivo.deleteOnExit();
                {
                    // Old error report and PDF are removed first, so a caller never picks up
                    // output from an earlier run when this run fails before writing.
                    File f = new File(alc.getParametro("R"));
                    if (f.exists())
                        f.delete();
                }
                {
                    File f = new File(alc.getParametro("P"));
                    if (f.exists())
                        f.delete();
                }
                {
                    // Derives the success report name: errores.xml becomes errores.rst.xml, while
                    // a name without a lowercase .xml suffix, such as out or OUT.XML, just gets
                    // .rst.xml appended.
                    String rst = alc.getParametro("R");
                    if (rst.endsWith(".xml"))
                        rst
                                = rst.substring(0
                                , rst.lastIndexOf('.'));
                    rst += ".rst.xml";
                    File f = new File(rst);
                    if (f.exists())
                        f.delete();
                }
            } catch (Exception e) {
                throw new Excepcion("Error usando un fichero.", e);
            }

            DocumentBuilder db;
            // The Crimson parser is used directly; the toString() of its elements is what main
            // later writes out as XML text.
            db = new DocumentBuilderFactoryImpl().newDocumentBuilder();
            // External entities are never fetched
            db.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            {
            	String[] descs = {"XMLs"};
                String[] exts = {"xml"};
                // With E set to ***, the user picks the file in a dialog; cancelling gives null,
                // which the check below reports as a missing input.
                if (alc.getParametro("E").equals("***"))
                    fileXml = seleccionarFicheroParaLeer(null, null, descs,
                            exts, null);
                else
                    fileXml = new File(alc.getParametro("E"));
                if (fileXml == null || !fileXml.exists()) {
                    throw new Excepcion("No existe el fichero de entrada: " +
                            fileXml);
                }
                // The input is decoded as ISO-8859-1 whatever encoding the file declares, because
                // the parser receives characters from this reader, not raw bytes.
                InputStreamReader r = new InputStreamReader(new FileInputStream(fileXml),
                		Charset.forName("ISO-8859-1"));
                Document appDoc = db.parse(new InputSource(r));

                {
                	Node elemRst;
                    try {
                        // The path is evaluated from the document node, so it matches only when
                        // the root element is AEATIVA2011; an XPath failure counts as no match and
                        // gives the same error.
                        elemRst
                                = XPathAPI.selectSingleNode(appDoc,
                                "AEATIVA2011");
                    } catch (Exception e) {
                        elemRst = null;
                    }
                    if (elemRst == null)
                        throw new Excepcion(
                                "El archivo no es una declaraci\u00f3n v\u00e1lida de IVA 2011.");
                }
                Node elemNIF;
                {
                	try {
                    	// The natural-person NIF is tried first; the legal-entity NIF is looked up
                    	// only when that path finds nothing.
                    	elemNIF
                            = XPathAPI.selectSingleNode(appDoc,
                            "AEATIVA2011/DatIdent/PersFisica/Ident/NIF");
                	} catch(Exception e) {
                		elemNIF = null;
                	}

                    if (elemNIF == null) {
                        try {
                            elemNIF
                                    = XPathAPI.selectSingleNode(appDoc,
                                    "AEATIVA2011/DatIdent/PersJuridica/IdentPersJuridica/NIF");
                        } catch(Exception e) {
                    		elemNIF = null;
                    	}
                    }
                    // An NIF element without a child node is rejected as well, since the value is
                    // read from its first child.
                    if (elemNIF == null || elemNIF.getFirstChild() == null)
                        throw new Excepcion(
                                "El archivo no contiene ning\u00fan NIF de declarante v\u00e1lido.");
                    mNif = elemNIF.getFirstChild().getNodeValue();
                }

                {

                    // IdDoc is rebuilt so that Justif and RefAEAT hold freshly generated values:
                    // any IdentClienteEEDD and RefAEAT already present are removed before the new
                    // ones are added.
                    Node idDoc = XPathAPI.selectSingleNode(appDoc,
                            "AEATIVA2011/IdDoc");
                    Node identCliente = XPathAPI.selectSingleNode(appDoc,
                            "AEATIVA2011/IdDoc/IdentClienteEEDD");
                    if (identCliente != null)
                        idDoc.removeChild(identCliente);
                    {
                        Node tmp = XPathAPI.selectSingleNode(appDoc,
                                "AEATIVA2011/IdDoc/RefAEAT");
                        if (tmp != null)
                            idDoc.removeChild(tmp);
                    }
                    {
                        // An existing Justif keeps its position and only its first child is
                        // removed; when there is none, a new Justif is appended at the end of
                        // IdDoc.
                        Node justif = XPathAPI.selectSingleNode(appDoc,
                                "AEATIVA2011/IdDoc/Justif");
                        if (justif == null) {
                            justif = idDoc.appendChild(appDoc
                                    .createElement("Justif"));
                        } else if (justif.getFirstChild() != null) {
                            justif.removeChild(justif.getFirstChild());
                        }
                        try {
                            // The justificante is generated from the declarant NIF with 390; any
                            // exception here is reported as a malformed NIF and ends the run
                            // through the outer handler.
                            IVAPDF.justif = new GeneraJusRef(mNif)
                                    .generaNumeroJustificante(390);
                        } catch (Exception e) {
                            throw new Excepcion("Formato del NIF err\u00f3neo.",
                                    e);
                        }
                        // An empty or null result is replaced by 13 zeros so Justif never ends up
                        // without text.
                        if (IVAPDF.justif == null || IVAPDF.justif.length() == 0)
                            IVAPDF.justif = "0000000000000";
                        justif.appendChild(appDoc
                                .createTextNode(IVAPDF.justif));
                    }
                    {
                        // A new RefAEAT is appended at the end of IdDoc, after Justif when Justif
                        // was newly created.
                        Node ref = idDoc.appendChild(appDoc
                                .createElement("RefAEAT"));
                        IVAPDF.referencia
                                = new GeneraJusRef(mNif).generaReferencia();
                        // Falls back to 19 zeros when no reference was produced.
                        if (IVAPDF.referencia == null || IVAPDF.referencia.length() == 0)
                            IVAPDF.referencia = "0000000000000000000";
                        ref
                                .appendChild(appDoc
                                        .createTextNode(IVAPDF.referencia));
                    }
                    // IdentClienteEEDD goes back after Justif and RefAEAT
                    if (identCliente != null)
                        idDoc.appendChild(identCliente);
                }

                // The validator works on the modified document, so the rules see the generated
                // Justif and RefAEAT rather than the values in the file.
                JValidadorXml jvx = new JValidadorXml(appDoc);
                {
                  // The schema is loaded from IVA2011.xsd in the class's own package resources and
                  // is registered before every other rule.
                  jvx.annadirRegla(new ReglaEsquemaXml(jvx, IVAPDF.class
                      .getResource("IVA2011.xsd")));
              }
				{
                    // Loads the error-message catalogue bundled with the class, decoded as
                    // ISO-8859-1, and installs it statically on AdaptadorReglaXML before any rule
                    // is validated.
                    InputStreamReader rErrores = new InputStreamReader(IVAPDF.class.getResourceAsStream("Error3902011.xml"),
                    		Charset.forName("ISO-8859-1"));
                    AdaptadorReglaXML.setDocErrores(db.parse(new InputSource(rErrores)));
                }
                // Business rules are added after the schema rule; validar then returns the
                // combined Resultado that selects one of the three branches below.
                IVAPDF.annadeReglas(jvx);
                Resultado resultado = jvx.validar();

                // SOLO_BORRADOR branch: with V set to - a draft PDF is printed and R receives the
                // collected errors plus a notice naming the draft file; with V set to S nothing is
                // printed and the .rst.xml file reports success.
                if (resultado == Resultado.SOLO_BORRADOR) {

                    ByteArrayInputStream bais;
                    {
                        // Serialises the root element through toString(), strips newlines,
                        // carriage returns and tabs, prepends an ISO-8859-1 declaration and
                        // encodes the text as ISO-8859-1 bytes; imprimir reads these bytes twice
                        // by rewinding the stream.
                        String x = appDoc.getDocumentElement().toString();
                        x = x.replaceAll("\\n", "");
                        x = x.replaceAll("\\r", "");
                        x = x.replaceAll("\\t", "");
                        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + x;
                        bais = new ByteArrayInputStream(xml.getBytes("ISO-8859-1"));
                    }
                    // Same .rst.xml derivation as at startup, for example errores.xml gives
                    // errores.rst.xml.
                    String rst = alc.getParametro("R");
                    if (rst.endsWith(".xml"))
                        rst
                                = rst.substring(0
                                , rst.lastIndexOf('.'));
                    rst += ".rst.xml";
                    if (alc.getParametro("V").equalsIgnoreCase("-")) {
                        // Print type 390SB selects the draft: imprimir leaves out REF and $JUS and
                        // appends Borrador to the PDF name.
                        imprimir(bais, "390SB");
                        Document appRst = db.newDocument();
                        Node elementoRaiz = appRst
                                .appendChild(appRst
                                        .createElement("ErroresIva"));
                        {
                            // Fichero records the input file path, or the E text when no file
                            // object exists.
                            Node atributo = appRst.createAttribute("Fichero");
                            {
                                String nombre = null;
                                if (fileXml != null)
                                    nombre = fileXml.getPath();
                                else
                                    nombre = alc.getParametro("E");
                                atributo.setNodeValue(nombre);
                            }
                            elementoRaiz.getAttributes()
                              .setNamedItem(atributo);
                        }
                        // One Error element per collected error, in the validator's order; Cod is
                        // set only when the error has a code, and the text is always added.
                        for (int oo = 0; oo < jvx.nErrores(); oo++) {
                            Node errorRst = elementoRaiz
                                    .appendChild(appRst
                                            .createElement("Error"));
                            {
                                if (jvx.error(oo).codigo() != null) {
                                    Node atributo = appRst
                                            .createAttribute("Cod");
                                    atributo.setNodeValue(jvx.error(oo).codigo());
                                    errorRst.getAttributes().setNamedItem(
                                            atributo);
                                }
                                errorRst
                                        .appendChild(appRst
                                                .createTextNode(jvx.error(oo)
                                                        .texto()));
                            }
                        }
                        Node tmp = elementoRaiz
                                .appendChild(appRst.createElement("Aviso"));
                        {
                            // Rebuilds the draft PDF name quoted in the notice. With E decl.xml
                            // and P *[E].pdf: fichEnt becomes decl, fichSal becomes decl, there is
                            // no .pdf to cut, and Borrador.pdf is appended, giving
                            // declBorrador.pdf; with P out.pdf the result is outBorrador.pdf.
                            String fichSal = alc.getParametro("P");
                            String fichEnt = alc.getParametro("E");
                            {
                                String sal = fichEnt;
                                if (sal.toLowerCase().endsWith(".xml"))
                                    sal = sal.substring(0, sal
                                            .toLowerCase().lastIndexOf(".xml"));
                                fichEnt = sal;
                            }
                            if (fichSal.startsWith("*[E]"))
                                fichSal = fichEnt;
                            if (fichSal.toLowerCase().endsWith(".pdf"))
                                fichSal = fichSal.substring(0,
                                        fichSal.length() - 4);
                            fichSal += "Borrador.pdf";
                            tmp
                                    .appendChild(appRst
                                            .createTextNode("La declaraci\u00f3n tiene que ser presentada de forma telem\u00e1tica obligatoriamente." +
                                                    " No obstante se ha generado el fichero " + fichSal + " con un borrador de la misma"));
                        }
                        // The draft case writes to the R path itself rather than the .rst.xml
                        // name, because this report carries the errors and the notice.
                        OutputStream out = new FileOutputStream(
                                new File(alc.getParametro("R")));
                        out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\r".getBytes());
                        out
                                .write(appRst.getDocumentElement()
                                        .toString().getBytes());
                        out.close();
                    } else {
                        // With V other than -, no PDF is produced and only the success text is
                        // written to the .rst.xml name.
                        Document appRst = db.newDocument();
                        appRst
                                .appendChild(appRst.createElement("RST"))
                                		.appendChild(appRst
                                        		.createTextNode("VALIDACI\u00d3N REALIZADA SATISFACTORIAMENTE"));
                        OutputStream out = new FileOutputStream(rst);
                        out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\r".getBytes());
                        out.write(appRst.getDocumentElement().toString().getBytes());
                        out.flush();
                        out.close();
                        out = null;
                    }
                } else if (resultado == Resultado.BIEN) {
                    // BIEN branch: the same flattened XML bytes are built for printing as in the
                    // draft branch.
                    ByteArrayInputStream bais;
                    {
                        String x = appDoc.getDocumentElement().toString();
                        x = x.replaceAll("\\n", "");
                        x = x.replaceAll("\\r", "");
                        x = x.replaceAll("\\t", "");
                        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + x;
                        bais = new ByteArrayInputStream(xml.getBytes("ISO-8859-1"));
                    }
                    String rst = alc.getParametro("R");
                    if (rst.endsWith(".xml"))
                        rst
                                = rst.substring(0
                                , rst.lastIndexOf('.'));
                    rst += ".rst.xml";
                    // The RST document always goes to the .rst.xml name, never to R.
                    Document appRst = db.newDocument();
                    Node rstElem = appRst.appendChild(appRst
                            .createElement("RST"));
                    if (alc.getParametro("V").equalsIgnoreCase("-")) {
                        // Print type 1 is the final print; imprimir turns it into 11 when C begins
                        // with S or s, and passes REF and $JUS to the engine.
                        imprimir(bais, "1");
                        // Here justif is the static field, because the Node local of the same name
                        // belonged to an earlier inner block; the RST therefore reports the
                        // generated justificante.
                        rstElem.appendChild(appRst.createElement("Justif"))
                                .appendChild(
                                        appRst.createTextNode(justif));
                    } else {
                        // Validation-only mode records the success text instead of a justificante.
                        rstElem
                                .appendChild(appRst
                                        .createTextNode("VALIDACI\u00d3N REALIZADA SATISFACTORIAMENTE"));
                    }
                    OutputStream out = new FileOutputStream(rst);
                    out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\r".getBytes());
                    out.write(appRst.getDocumentElement().toString().getBytes());
                    out.flush();
                    out.close();
                    out = null;
                } else {
                    // Any other Resultado is reported as errors in R, with no PDF and no .rst.xml
                    // file.
                    Document appRst = db.newDocument();
                    Node elementoRaiz = appRst.appendChild(appRst
                            .createElement("ErroresIva"));
                    {
                        Node atributo = appRst.createAttribute("Fichero");

                        String nombres = null;
                        if (fileXml != null)
                            nombres = fileXml.getPath();
                        else
                            nombres = alc.getParametro("E");
                        atributo.setNodeValue(nombres);

                        elementoRaiz.getAttributes()
                          .setNamedItem(atributo);
                    }
                    for (int oo = 0; oo < jvx.nErrores(); oo++) {

                        Node errorRst = elementoRaiz.appendChild(appRst
                                .createElement("Error"));
                        {
                            if (jvx.error(oo).codigo() != null) {

                                Node atributo = appRst.createAttribute("Cod");
                                atributo.setNodeValue(jvx.error(oo).codigo());
                                errorRst.getAttributes().setNamedItem(atributo);
                            }
                            errorRst
                                    .appendChild(appRst
                                            .createTextNode(jvx.error(oo)
                                                    .texto()));
                        }
                    }
                    OutputStream out = new FileOutputStream(
                            new File(alc.getParametro("R")));
                    out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\r".getBytes());
                    out
                            .write(appRst.getDocumentElement().toString()
                                    .getBytes());
                    out.close();
                }
            }
        } catch (Exception e) {
            // Every exception from the steps above ends here, including Excepcion from the checks
            // and the RuntimeException thrown by imprimir.
            AEATLogger.getLogger().fatal(e);
            try {
                // A fresh builder is created because the failure may have happened before db was
                // built.
                Document doc
                        = new DocumentBuilderFactoryImpl().newDocumentBuilder()
                        .newDocument();
                Node elementoRaiz = doc.appendChild(doc
                        .createElement("ErroresIva"));
                {
                    // fileXml may still be null at this point, so the Fichero attribute falls back
                    // to the E option text.
                    Node atributo = doc.createAttribute("Fichero");
                    String nombres = null;
                    if (fileXml != null)
                        nombres = fileXml.getPath();
                    else
                        nombres = alc.getParametro("E");
                    atributo.setNodeValue(nombres);
                    elementoRaiz.getAttributes().setNamedItem(atributo);
                }
                {
                    // A single Error with Cod critico carries the exception message as its text.
                    Node tmp = elementoRaiz.appendChild(doc
                            .createElement("Error"));
                    Node atributo = doc.createAttribute("Cod");
                    atributo.setNodeValue("critico");
                    tmp.getAttributes().setNamedItem(atributo);
                    tmp.appendChild(doc.createTextNode(e.getMessage()));
                }
                OutputStream out = new FileOutputStream(new File(alc
                        .getParametro("R")));
                out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\r".getBytes());
                out.write(doc.getDocumentElement().toString().getBytes());
                out.close();
                // Status -1 marks the critical path; when writing this report fails, only the log
                // records it and control falls through to the final exit with status 0.
                System.exit(-1);
            } catch (Exception e1) {
                AEATLogger.getLogger().fatal(e1);
            }
        }
        System.exit(0);
    }

    /**
     * Registers the business rules on jvx in a fixed order. Each anonymous AdaptadorReglaXML
     * either adds its error inside validar or supplies accionError with the code to report, and
     * composites built with RegladeReglas combine smaller rules through Operacion markers. Some
     * rules are added only depending on the V option read from alc, so alc must have been parsed
     * before this runs.
     */
    private static void annadeReglas(JValidadorXml jvx) {
        jvx.annadirRegla(
                new AdaptadorReglaXML(jvx) {
                    // Root check: without an AEATIVA2011 element the rule adds no_nodo_raiz and
                    // returns ROLLBACK instead of ERRORES.
                    public Resultado validar() {
                        if (valores("/AEATIVA2011") != null)
                            return Resultado.BIEN;
                        else {
                            annadirError(errorPorCodigo("no_nodo_raiz"));
                            return Resultado.ROLLBACK;
                        }
                    }
                }
        );
        jvx.annadirRegla(new ReglasBuscarEnFicheros().enEpi(jvx));
        // CodModelo must equal 390, reported with EMALMOD; the next rule requires Ejercicio to
        // equal 2011.
        jvx.annadirRegla(
                new ReglaValorCadenaXML(
                        jvx,
                        "AEATIVA2011/IdDoc/CodModelo",
                        "390",
                        "EMALMOD",
                        Operacion.IGUAL
                ));
        jvx.annadirRegla(
                new ReglaValorCadenaXML(jvx,
                        "AEATIVA2011/IdDoc/Ejercicio",
                        "2011",
                        Operacion.IGUAL
                ));
        {
            // Condition for the composite below: deBooleano of whether RegDevMensual exists, or
            // ERRORES when the XPath evaluation throws.
            AdaptadorReglaXML cond = new AdaptadorReglaXML(jvx) {
                public Resultado validar() {
                    try {
                        Node elemRst;
                        elemRst
                                = XPathAPI
                                .selectSingleNode(getmJV().getDoc(),
                                "AEATIVA2011/Devengo/RegDevMensual");
                        return Resultado.deBooleano(elemRst != null);
                    } catch (Exception e) {
                        return Resultado.ERRORES;
                    }
                }
            };
            // Composite of cond under SI_NO and ENTONCES with a ReglaValorCadenaXML comparing
            // TotDevIVA_SP_RegDevMensual with null; a failure is reported as EIN296.
            jvx
                    .annadirRegla(new RegladeReglas(
                            jvx,
                            new Object[]{
                                    Operacion.SI_NO,
                                    cond,
                                    Operacion.ENTONCES,
                                    new ReglaValorCadenaXML(
                                            jvx,
                                            "AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/TotDevIVA_SP_RegDevMensual",
                                            null,
                                            Operacion.IGUAL
                                    )
                            }
                    ) {
                        public void accionError() {
                            annadirError(errorPorCodigo("EIN296"));
                        }
                    }
            );
        }
        // The earlier justificante in JustDecAnterior must differ from IdDoc/Justif, which main
        // has just replaced with the generated number.
        jvx
                .annadirRegla(new ReglaComparaXML(
                        jvx,
                        "AEATIVA2011/Devengo/JustDecAnterior",
                        "AEATIVA2011/IdDoc/Justif",
                        Operacion.DISTINTO
                ) {
            public void accionError() {
                annadirError(new ValidacionError(
                        "No pueden coincidir los numeros de justificante de esta declaracion y la anterior",
                        this));
            }
        });
        // NIF format checks, each with its own error code: the natural-person declarant here, then
        // the legal-entity declarant, both kinds of representative and the dominant group entity.
        jvx.annadirRegla(
                new ReglaNifXML(jvx,
                        "/AEATIVA2011/DatIdent/PersFisica/Ident/NIF",
                        "ENIF"
                ));
        {
            jvx
                    .annadirRegla(new ReglaNifXML(
                            jvx,
                            "AEATIVA2011/DatIdent/PersJuridica/IdentPersJuridica/NIF",
                            "ENIF",
                            20
                    ));
        }
        {
            jvx
                    .annadirRegla(new ReglaNifXML(
                            jvx,
                            "AEATIVA2011/RepresentanteFisica/Ident/NIF",
                            "ENIFRPF",
                            50
                    ));
        }
        {
            jvx
                    .annadirRegla(new ReglaNifXML(
                            jvx,
                            "AEATIVA2011/RepresentanteJuridica/NIF",
                            "ENIFRPJ",
                            50
                    ));
        }
        {
            jvx
                    .annadirRegla(new ReglaNifXML(
                            jvx,
                            "AEATIVA2011/Devengo/RegGrupoEntidades/NIFEntidadDominante",
                            "ENIFED",
                            50
                    ));
        }
        {
            // An occurrence rule with limit 3 for RepresentanteJuridica/Nif, followed by a minimum
            // of one DatEstadisticos/Pral/Clave.
            jvx
                    .annadirRegla(new ReglaAparicionesXML(
                            jvx,
                            "AEATIVA2011/RepresentanteJuridica/Nif",
                            3
                    ));
        }
        {
            jvx.annadirRegla(
                    new ReglaAparicionesMinXML(
                            jvx,
                            "AEATIVA2011/DatEstadisticos/Pral/Clave",
                            1
                    ));
        }

        // A failure reading V is swallowed and leaves an empty string, which counts as not S.
        String va = "";
        try {
            va = alc.getParametro("V");
        } catch (Exception e) {
        }

        // The three draft-only rules are added only when V is not S; each one returns
        // SOLO_BORRADOR rather than ERRORES, which lets main print a draft.
        if (!va.equalsIgnoreCase("S")) {

            jvx
                    .annadirRegla(new AdaptadorReglaXML(jvx) {
                private String nifMercantil;

                // An absent legal-entity NIF passes; otherwise the outcome follows deBooleano of
                // the negated esNIFMercantil test, where an ERRORES result is turned into
                // SOLO_BORRADOR and ENIFMER names the NIF.
                public Resultado validar() {
                    nifMercantil
                            = valor("AEATIVA2011/DatIdent/PersJuridica/IdentPersJuridica/NIF");
                    if (nifMercantil == null)
                        return Resultado.BIEN;
                    if (Resultado.deBooleano(!esNIFMercantil(nifMercantil)) == Resultado.ERRORES)
                        return Resultado.SOLO_BORRADOR;
                    return Resultado.BIEN;
                }

                public void accionError() {
                    annadirError(
                            errorPorCodigo("ENIFMER", new String[]{nifMercantil}));
                }
            });

            jvx
                    .annadirRegla(new AdaptadorReglaXML(jvx) {
                private String ultAutoliquid;

                // Whenever valor finds UltAutoliquid_SI, the outcome is SOLO_BORRADOR with
                // EIMGRUPO.
                public Resultado validar() {
                    ultAutoliquid
                            = valor("AEATIVA2011/Devengo/RegGrupoEntidades/UltAutoliquid_SI");
                    if (ultAutoliquid == null)
                        return Resultado.BIEN;
                    return Resultado.SOLO_BORRADOR;
                }

                public void accionError() {
                    annadirError(errorPorCodigo("EIMGRUPO"));
                }
            });

            jvx
                    .annadirRegla(new AdaptadorReglaXML(jvx) {
                private String regDev;
                private String exclusion;

                // Yields SOLO_BORRADOR exactly when RegDevMensual has a value and ExclusionBaja
                // has none, reported as EIMNOEX.
                public Resultado validar() {
                    regDev
                            = valor("AEATIVA2011/Devengo/RegDevMensual");
                    exclusion
                            = valor("AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/ExclusionBaja");
                    if (regDev != null && (regDev == null || exclusion == null))
                        return Resultado.SOLO_BORRADOR;
                    return Resultado.BIEN;
                }

                public void accionError() {
                    annadirError(errorPorCodigo("EIMNOEX"));
                }
            });
        }

        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            // Dependiente requires NIFEntidadDominante; without it the rule adds
                            // ENIFEDR and returns ERRORES.
                            public Resultado validar() {
                                if (valor("AEATIVA2011/Devengo/RegGrupoEntidades/Dependiente") == null ||
                                        valor("AEATIVA2011/Devengo/RegGrupoEntidades/NIFEntidadDominante") != null)
                                    return Resultado.BIEN;
                                annadirError(errorPorCodigo("ENIFEDR"));
                                return Resultado.ERRORES;
                            }
                        }
                );

        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            // Dominante must come without NIFEntidadDominante; both present gives
                            // ENIFEDP.
                            public Resultado validar() {
                                if (valor("AEATIVA2011/Devengo/RegGrupoEntidades/Dominante") == null ||
                                        valor("AEATIVA2011/Devengo/RegGrupoEntidades/NIFEntidadDominante") == null)
                                    return Resultado.BIEN;
                                annadirError(errorPorCodigo("ENIFEDP"));
                                return Resultado.ERRORES;
                            }
                        }
                );
        {
            // One condition instance, deBooleano of whether RegGrupoEntidades exists, shared by
            // the twelve composites below; each composite compares one group field with null under
            // SI_NO and ENTONCES and reports its own EINC code.
            AdaptadorReglaXML cond = new AdaptadorReglaXML(jvx) {
                public Resultado validar() {
                    try {
                        Node elemRst;
                        elemRst =
                                XPathAPI.selectSingleNode(getmJV().getDoc(),
                                        "AEATIVA2011/Devengo/RegGrupoEntidades");
                        return Resultado.deBooleano(elemRst != null);
                    } catch (Exception e) {
                        return Resultado.ERRORES;
                    }
                }
            };
            // The first two composites cover TotResulPositivos322 (EINC525) and
            // TotResulNegativos322 (EINC526).
            jvx.annadirRegla(new RegladeReglas(
                    jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/ResLiquidaciones/PerSiRegGrupos/TotResulPositivos322",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC525"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(
                    jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/ResLiquidaciones/PerSiRegGrupos/TotResulNegativos322",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC526"));
                }
            });
            // The remaining ten cover the intragroup BI and Cuota of Tipo4, Tipo7, Tipo8, Tipo16
            // and Tipo18, with codes EINC500 to EINC505 and EINC531 to EINC534.
            jvx.annadirRegla(new RegladeReglas(
                    jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo4/BI",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC500"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(
                    jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo4/Cuota",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC501"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(
                    jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo7/BI",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC502"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(
                    jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo7/Cuota",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC503"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo8/BI",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC531"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo8/Cuota",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC532"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo16/BI",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC504"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo16/Cuota",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC505"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo18/BI",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC533"));
                }
            });
            jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                    Operacion.SI_NO,
                    cond,
                    Operacion.ENTONCES,
                    new ReglaValorCadenaXML(
                            jvx,
                            "AEATIVA2011/RegGeneral/BaseImponibleyCuota/OpIntragrupo/Tipo18/Cuota",
                            null,
                            Operacion.IGUAL)
            }) {
                public void accionError() {
                    annadirError(errorPorCodigo("EINC534"));
                }
            });
        }

        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            private String nifConjunta;
                            public Resultado validar() {
                                // An absent joint-declaration NIF passes; a present one must
                                // satisfy valNIFConjunta, and ENIFCON names the value that failed.
                                nifConjunta = valor("AEATIVA2011/DatEstadisticos/Conjunta/NIF");
                                if (nifConjunta == null)
                                    return Resultado.BIEN;
                                return Resultado.deBooleano(valNIFConjunta(nifConjunta));
                            }
                            public void accionError() {
                                annadirError(errorPorCodigo("ENIFCON",
                                        new String[] {nifConjunta}));
                            }
                        });
        jvx
                .annadirRegla(new AdaptadorReglaXML(jvx) {
            public Resultado validar() {
                // A natural-person declarant must also have both Ape1 and Nombre; the rule adds
                // its own message and returns ERRORES.
                if (valores("/AEATIVA2011/DatIdent/PersFisica/Ident/NIF") != null) {
                    if (valores("/AEATIVA2011/DatIdent/PersFisica/Ident/Ape1") == null ||
                            valores("/AEATIVA2011/DatIdent/PersFisica/Ident/Nombre") == null) {
                        annadirError(new ValidacionError("Falta el Nombre y apellidos del declarante", this));
                        return Resultado.ERRORES;
                    }
                }
                return Resultado.BIEN;
            }
        });
        jvx
                .annadirRegla(new AdaptadorReglaXML(jvx) {
            public Resultado validar() {
                // PersJuridica and PersFisica present together are rejected.
                if (valores("/AEATIVA2011/DatIdent/PersJuridica") != null &&
                        valores("/AEATIVA2011/DatIdent/PersFisica") != null) {
                    annadirError(new ValidacionError("Persona fisica y juridica son incompatibles", this));
                    return Resultado.ERRORES;
                }
                return Resultado.BIEN;
            }
        });
        jvx.annadirRegla(new AdaptadorReglaXML(jvx) {
            public Resultado validar() {
                // A legal-entity NIF needs a RazonSocial that is not blank after trimming,
                // otherwise EMALRAZ.
                String razonSocial = valor("/AEATIVA2011/DatIdent/PersJuridica/IdentPersJuridica/RazonSocial");
                if (valores("/AEATIVA2011/DatIdent/PersJuridica/IdentPersJuridica/NIF") != null) {
                    if (razonSocial == null || razonSocial.trim().length() == 0) {
                        annadirError(errorPorCodigo("EMALRAZ"));
                        return Resultado.ERRORES;
                    }
                }
                return Resultado.BIEN;
            }
        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                String nifPersJur = valor("/AEATIVA2011/DatIdent/PersJuridica/IdentPersJuridica/NIF");
                                if (nifPersJur == null)
                                    return Resultado.BIEN;
                                // With RegSimplificado present, the legal-entity NIF must pass
                                // esNIFComBienes, else EMALSIM; a declaration without a
                                // legal-entity NIF passes at once.
                                if (valores("/AEATIVA2011/RegSimplificado") != null
                                        && nifPersJur != null
                                        && !esNIFComBienes(nifPersJur)) {
                                    annadirError(errorPorCodigo("EMALSIM"));
                                    return Resultado.ERRORES;
                                }
                                return Resultado.BIEN;
                            }
                        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                // Scans Actividad 1 to 5 against NumModulo 1 to 7; two or more
                                // Modulo elements with the same NumModulo inside one Actividad
                                // give EMODREP with both indices. Example: two Modulo entries with
                                // NumModulo 3 in Actividad[2] report 2 and 3, and the rule stops
                                // at the first duplicate it finds.
                                for (int i = 1; i < 6; i++)
                                    for (int j = 1; j < 8; j++) {

                                        List lista = valores("/AEATIVA2011/RegSimplificado/Actividad[" +
                                                Integer.toString(i) + "]/Modulo[NumModulo=" +
                                                Integer.toString(j) + "]/NumModulo");
                                        if (lista != null && lista.size() > 1) {
                                            annadirError(errorPorCodigo("EMODREP", new String[]{Integer.toString(i),
                                                    Integer.toString(j)}));
                                            return Resultado.ERRORES;
                                        }
                                    }
                                return Resultado.BIEN;
                            }
                        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                // A zero or absent TotDevAdqElemTrans passes; a value that does
                                // not parse counts as non-zero and leads to the Epigrafe search.
                                String totDevAdq = valor("/AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/TotDevAdqElemTrans");
                                boolean esCero = false;
                                try {
                                    esCero = Double.parseDouble(totDevAdq) == 0.0;
                                } catch (Exception e) {
                                }
                                if (totDevAdq == null || esCero)
                                    return Resultado.BIEN;
                                else {
                                    int i = 0;
                                    boolean encontrado = false;
                                    // Looks at the Epigrafe of Actividad 1 to 5, stopping at the
                                    // first exact match among the seven listed strings, written
                                    // with or without a dot; no match gives EINC524.
                                    while (i < 5 && !encontrado) {
                                        String epigrafe = valor("/AEATIVA2011/RegSimplificado/Actividad[" +
                                                Integer.toString(i + 1) + "]/Epigrafe");
                                        if (epigrafe != null) {
                                            if (epigrafe.equals("7211") ||
                                                    epigrafe.equals("7213") ||
                                                    epigrafe.equals("7212") ||
                                                    epigrafe.equals("721.1") ||
                                                    epigrafe.equals("721.3") ||
                                                    epigrafe.equals("721.2") ||
                                                    epigrafe.equals("722"))
                                                encontrado = true;
                                        }
                                        i++;
                                    }
                                    if (!encontrado) {
                                        annadirError(errorPorCodigo("EINC524"));
                                        return Resultado.ERRORES;
                                    } else
                                        return Resultado.BIEN;
                                }
                            }
                        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                try {
                                    List lista1 = new ArrayList();
                                    // Collects the percentages of all five administrations into
                                    // one list; an absent group adds nothing.
                                    List lista = valores("/AEATIVA2011/Administraciones/Comun");
                                    if (lista != null)
                                        lista1.addAll(lista);
                                    lista = valores("/AEATIVA2011/Administraciones/Alava");
                                    if (lista != null)
                                        lista1.addAll(lista);
                                    lista = valores("/AEATIVA2011/Administraciones/Vizcaya");
                                    if (lista != null)
                                        lista1.addAll(lista);
                                    lista = valores("/AEATIVA2011/Administraciones/Guipuzcoa");
                                    if (lista != null)
                                        lista1.addAll(lista);
                                    lista = valores("/AEATIVA2011/Administraciones/Navarra");
                                    if (lista != null)
                                        lista1.addAll(lista);
                                    // BigDecimal keeps the sum exact and compareTo ignores scale,
                                    // so 60 and 40.00 total 100.00 and pass, while 60 and 39.99
                                    // fail; a value that BigDecimal cannot parse also gives
                                    // EMALPOR.
                                    BigDecimal total = BigDecimal.ZERO;
                                    for (int i = 0; i < lista1.size(); i++) {
                                        try {
                                            total = total.add(new BigDecimal((String)
                                                    lista1.get(i)));
                                        } catch (Exception e) {
                                            annadirError(errorPorCodigo("EMALPOR"));
                                            return Resultado.ERRORES;
                                        }
                                    }
                                    // With no percentage at all the rule passes; otherwise the
                                    // total must be exactly 100.
                                    if (lista1.size() > 0 && total.compareTo(new BigDecimal("100")) != 0) {
                                        annadirError(errorPorCodigo("EMALPOR"));
                                        return Resultado.ERRORES;
                                    } else {
                                        return Resultado.BIEN;
                                    }
                                }
                                catch (Exception e) {
                                    annadirError(new ValidacionError(
                                            "Error en los resultados de las liquidaciones.", this));
                                    return Resultado.ERRORES;
                                }
                            }
                        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                try {
                                    // liqPos adds ResLiquidacion and ResLiqAnualTerrComun, while
                                    // liqPosAux holds ResLiquidacion alone; absent or unparsable
                                    // values count as 0 because parseDouble throws and the
                                    // exception is swallowed.
                                    double liqPos = 0.0;
                                    double liqPosAux = 0.0;
                                    String liq = valor("/AEATIVA2011/LiqAnual/ResLiquidacion");
                                    try {
                                        liqPosAux = liqPosAux + Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        liqPos = liqPos + Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    liq = valor("/AEATIVA2011/Administraciones/ResLiqAnualTerrComun");
                                    try {
                                        liqPos = liqPos + Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    // The tolerance is one thousandth of the combined liquidation,
                                    // so liqPos 1000 allows a difference of up to 1.
                                    double margen = Math.abs(liqPos / 1000.0);
                                    // ingresos is TotIngresosIVA minus TotDevIVA_SP_RegDevMensual,
                                    // TotDevAdqElemTrans, ImporteACompensarUltimoPeriodo and
                                    // ImporteADevolverUltimoPeriodo.
                                    double ingresos = 0.0;
                                    liq = valor("/AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/TotIngresosIVA");
                                    try {
                                        ingresos = ingresos + Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    liq = valor("/AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/TotDevIVA_SP_RegDevMensual");
                                    try {
                                        ingresos = ingresos - Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    liq = valor("/AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/TotDevAdqElemTrans");
                                    try {
                                        ingresos = ingresos - Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    liq = valor("/AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/ImporteACompensarUltimoPeriodo");
                                    try {
                                        ingresos = ingresos - Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    liq = valor("/AEATIVA2011/ResLiquidaciones/PerNoRegGrupos/ImporteADevolverUltimoPeriodo");
                                    try {
                                        ingresos = ingresos - Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    // resultados is TotResulPositivos322 minus
                                    // TotResulNegativos322; a non-zero value selects the group
                                    // comparison below.
                                    double resultados = 0.0;
                                    liq = valor("/AEATIVA2011/ResLiquidaciones/PerSiRegGrupos/TotResulPositivos322");
                                    try {
                                        resultados = resultados + Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    liq = valor("/AEATIVA2011/ResLiquidaciones/PerSiRegGrupos/TotResulNegativos322");
                                    try {
                                        resultados = resultados - Double.parseDouble(liq);
                                    } catch (Exception e) {
                                    }
                                    // Without group results, liqPos must match ingresos within the
                                    // margin. Example: ResLiquidacion 1000 and no
                                    // ResLiqAnualTerrComun give liqPos 1000 and margin 1; ingresos
                                    // 1002 differs by 2, so EMAL86 is added, or EMAL94 when
                                    // ResLiquidacion is 0, plus EMAL86B whenever liqPos itself is
                                    // 0.
                                    if (resultados == 0.0) {
                                        if (Math.abs(liqPos - ingresos) > margen) {
                                            if (liqPos == 0.0)
                                                annadirError(errorPorCodigo("EMAL86B"));
                                            if (liqPosAux != 0.0)
                                                annadirError(errorPorCodigo("EMAL86"));
                                            else
                                                annadirError(errorPorCodigo("EMAL94"));
                                            return Resultado.ERRORES;
                                        } else {
                                            return Resultado.BIEN;
                                        }
                                    } else {
                                        // With group results the check applies only when ingresos
                                        // is 0, comparing liqPos with resultados and using the G
                                        // variants of the codes; when ingresos is not 0 the rule
                                        // passes.
                                        if (ingresos == 0.0) {
                                            if (Math.abs(liqPos - resultados) > margen) {
                                                if (liqPos == 0.0)
                                                    annadirError(errorPorCodigo("EMAL86GB"));
                                                if (liqPosAux != 0.0)
                                                    annadirError(errorPorCodigo("EMAL86G"));
                                                else
                                                    annadirError(errorPorCodigo("EMAL94G"));
                                                return Resultado.ERRORES;
                                            } else {
                                                return Resultado.BIEN;
                                            }
                                        } else {
                                            return Resultado.BIEN;
                                        }
                                    }
                                }
                                catch (Exception e) {
                                    annadirError(new ValidacionError(
                                            "Error en los resultados de las liquidaciones.", this));
                                    return Resultado.ERRORES;
                                }
                            }
                        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                // Codigo, VolIngresos and IndCuota are paired by position in their
                                // lists; a missing list or entry at a position reads as 0 because
                                // the exception is caught.
                                List lista1 = valores("/AEATIVA2011/RegSimplificado/ActAgricGanadForest/Codigo");
                                List vol = valores("/AEATIVA2011/RegSimplificado/ActAgricGanadForest/VolIngresos");
                                List cuo = valores("/AEATIVA2011/RegSimplificado/ActAgricGanadForest/IndCuota");
                                if (lista1 == null)
                                    return Resultado.BIEN;
                                else {
                                    for (int i = 0; i < lista1.size(); i++) {
                                        String cod = (String) lista1.get(i);
                                        int cod1 = 0;
                                        try {
                                            cod1 = Integer.parseInt(cod);
                                        } catch (Exception e) {
                                        }
                                        // A code that is not a number counts as 0; codes outside 0
                                        // to 17 give EMALCOD with the 1-based entry number.
                                        if (cod1 < 0 || cod1 > 17) {
                                            annadirError(errorPorCodigo("EMALCOD", new String[]{Integer.toString(i + 1)}));
                                            return Resultado.ERRORES;
                                        } else {
                                            double vol1;
                                            try {
                                                vol1 = Double.parseDouble((String) vol.get(i));
                                            } catch (Exception e) {
                                                vol1 = 0.0;
                                            }
                                            boolean localFalse = false;
                                            if (vol1 == 0.0)
                                                localFalse = true;
                                            double cuo1;
                                            try {
                                                cuo1 = Double.parseDouble((String) cuo.get(i));
                                            } catch (Exception e) {
                                                cuo1 = 0.0;
                                            }
                                            // With both volume and index equal to 0 the rule
                                            // returns BIEN at once.
                                            if (localFalse && cuo1 == 0.0)
                                                return Resultado.BIEN;
                                            else {
                                                // Each group of two-digit codes has its own allowed
                                                // IndCuota range. Example: code 06 with 0.05 lies
                                                // within 0.047 to 0.053 and passes, while 0.06 fails
                                                // as E030023; codes 02 and 10 need exactly 0.04.
                                                if ((cod.equals("01") || cod.equals("03") || cod.equals("04") ||
                                                        cod.equals("05") || cod.equals("08")) &&
                                                        (cuo1 < 0.07 || cuo1 > 0.08)) {
                                                    annadirError(errorPorCodigo("E030021", new String[]{Integer.toString(i + 1)}));
                                                    return Resultado.ERRORES;
                                                } else {
                                                    if ((cod.equals("02") || cod.equals("10")) && cuo1 != 0.04) {
                                                        annadirError(errorPorCodigo("E030022", new String[]{Integer.toString(i + 1)}));
                                                        return Resultado.ERRORES;
                                                    } else {
                                                        if (cod.equals("06") && (cuo1 < 0.047 || cuo1 > 0.053)) {
                                                            annadirError(errorPorCodigo("E030023", new String[]{Integer.toString(i + 1)}));
                                                            return Resultado.ERRORES;
                                                        } else {
                                                            if ((cod.equals("14") || cod.equals("07")) && (cuo1 < 0.05 || cuo1 > 0.056)) {
                                                                annadirError(errorPorCodigo("E030024", new String[]{Integer.toString(i + 1)}));
                                                                return Resultado.ERRORES;
                                                            } else {
                                                                if ((cod.equals("09") || cod.equals("12") || cod.equals("13")) &&
                                                                        (cuo1 < 0.16 || cuo1 > 0.18)) {
                                                                    annadirError(errorPorCodigo("E030025", new String[]{Integer.toString(i + 1)}));
                                                                    return Resultado.ERRORES;
                                                                } else {
                                                                    if (cod.equals("11") && (cuo1 < 0.054 || cuo1 > 0.061)) {
                                                                        annadirError(errorPorCodigo("E030026", new String[]{Integer.toString(i + 1)}));
                                                                        return Resultado.ERRORES;
                                                                    } else {
                                                                        if ((cod.equals("15") || cod.equals("16")) && (cuo1 < 0.19 || cuo1 > 0.214)) {
                                                                            annadirError(errorPorCodigo("E030027", new String[]{Integer.toString(i + 1)}));
                                                                            return Resultado.ERRORES;
                                                                        } else {
                                                                            if (cod.equals("17") && (cuo1 < 0.14 || cuo1 > 0.157)) {
                                                                                annadirError(errorPorCodigo("E030028", new String[]{Integer.toString(i + 1)}));
                                                                                return Resultado.ERRORES;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    return Resultado.BIEN;
                                }
                            }
                        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                // Each CNAE must be an integer from 1 to 999; a value that
                                // parseInt rejects counts as 0 and fails as PROCNAE with its
                                // 1-based position.
                                List lista1 = valores("/AEATIVA2011/Prorratas/Pro/CNAE");
                                if (lista1 != null) {
                                    for (int i = 0; i < lista1.size(); i++) {
                                        int cod = 0;
                                        try {
                                            cod = Integer.parseInt(lista1.get(i).toString());
                                        } catch (Exception e) {
                                        }
                                        if (cod < 1 || cod > 999) {
                                            annadirError(errorPorCodigo("PROCNAE", new String[]{Integer.toString(i + 1)}));
                                            return Resultado.ERRORES;
                                        }
                                    }
                                }
                                return Resultado.BIEN;
                            }
                        });
        jvx
                .annadirRegla(
                        new AdaptadorReglaXML(jvx) {
                            public Resultado validar() {
                                // Each Porc must lie between 0 and 100, where a value parseInt
                                // rejects counts as 0; then each Tipo must be non-blank, else
                                // PROTIPO.
                                List lista1 = valores("/AEATIVA2011/Prorratas/Pro/Porc");
                                if (lista1 != null) {
                                    for (int i = 0; i < lista1.size(); i++) {
                                        int cod = 0;
                                        try {
                                            cod = Integer.parseInt(lista1.get(i).toString());
                                        } catch (Exception e) {
                                        }
                                        if (cod < 0 || cod > 100) {
                                            annadirError(errorPorCodigo("PROPORC", new String[]{Integer.toString(i + 1)}));
                                            return Resultado.ERRORES;
                                        }
                                    }
                                }
                                lista1 = valores("/AEATIVA2011/Prorratas/Pro/Tipo");
                                if (lista1 != null) {
                                    for (int i = 0; i < lista1.size(); i++) {
                                        if (lista1.get(i).toString().trim().equals("")) {
                                            annadirError(errorPorCodigo("PROTIPO", new String[]{Integer.toString(i + 1)}));
                                            return Resultado.ERRORES;
                                        }
                                    }
                                }
                                try {
                                    NodeList nodes = null;
                                    // A Pro element with Porc but no Tipo gives PROTIPOPORC; the
                                    // test searches the node's toString() text for the element
                                    // tags, and XPath failures are ignored so the rule then
                                    // passes.
                                    nodes = XPathAPI.selectNodeList(getmJV().getDoc(), "/AEATIVA2011/Prorratas/Pro");
                                    if (nodes != null) {
                                        for (int i = 0; i < nodes.getLength(); i++) {
                                            String item = nodes.item(i).toString();
                                            if (item.indexOf("<Tipo>") == -1) {
                                                if (item.indexOf("<Porc>") != -1) {
                                                    annadirError(errorPorCodigo("PROTIPOPORC",
                                                            new String[]{Integer.toString(i + 1)}));
                                                    return Resultado.ERRORES;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                return Resultado.BIEN;
                            }
                        });


        // Each composite pairs, under SI and ENTONCES, a ReglaComparaSumatoriosXML of a Cuota path
        // against 0 with DISTINTO and the same comparison on the matching BI path; a failure adds
        // that block's own code. Blocks cover Tipo4, Tipo7, Tipo8, Tipo16 and Tipo18 of each
        // deduction group, starting with OpInterioresBienesServiciosCorrientes.
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E031901"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E031921"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E035551"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E031941"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesServiciosCorrientes/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E035571"));
            }
        });
        // Same Cuota and BI pairing for OpInterioresBienesInversion.
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E031961"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E031981"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E035631"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E032001"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpInterioresBienesInversion/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E035651"));
            }
        });
        // Same pairing for ImportacionesBienesCorrientes, then ImportacionesBienesInversion.
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E032021"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E032041"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E035711"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E032061"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesCorrientes/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E035731"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E032081"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E032101"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E035751"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {
            public void accionError() {
                annadirError(errorPorCodigo("E032121"));
            }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ImportacionesBienesInversion/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035771"));
        }
        });
        // Same pairing for AdqIntracomunitariasBienesCorrientes, then
        // AdqIntracomunitariasBienesInversion.
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E032141"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E032161"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035791"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E032181"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesCorrientes/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035811"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E032201"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E032221"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035831"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E032241"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasBienesInversion/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035851"));
        }
        });
        // ComRegAgricGanadPesca has a single TipoX pair, reported as E030601.
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ComRegAgricGanadPesca/TipoX/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/ComRegAgricGanadPesca/TipoX/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E030601"));
        }
        });
        // Same pairing for OpIntragrupoCorrientes, OpIntragrupoBienesInversion and finally
        // AdqIntracomunitariasServicios.
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035061"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035081"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035591"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035101"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoCorrientes/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035611"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035141"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035161"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035671"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035181"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/OpIntragrupoBienesInversion/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035691"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo4/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo4/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035871"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo7/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo7/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035891"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo8/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo8/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035911"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo16/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo16/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035931"));
        }
        });
        jvx.annadirRegla(new RegladeReglas(jvx, new Object[]{
                Operacion.SI,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo18/Cuota", 0, Operacion.DISTINTO),
                Operacion.ENTONCES,
                new ReglaComparaSumatoriosXML(jvx, "AEATIVA2011/RegGeneral/Deducciones/AdqIntracomunitariasServicios/Tipo18/BI", 0, Operacion.DISTINTO)
        }) {                public void accionError() {
            annadirError(errorPorCodigo("E035951"));
        }
        });

        jvx
                .annadirRegla(new AdaptadorReglaXML(jvx) {
            // Code that accionError reports: validar switches it to EDECAN2 or EDECAN1 when the
            // substitution data disagree, and leaves EMALSUS for a badly formed previous
            // justificante.
            private String cod = "EMALSUS";

            public Resultado validar() {
                // A non-empty JustDecAnterior needs DecSustitutiva, must begin with 390 and must
                // pass compNumJust; DecSustitutiva without a previous justificante is also an
                // error.
                String nodoJust = valor("AEATIVA2011/Devengo/JustDecAnterior");
                if (nodoJust != null && !nodoJust.equals("")) {
                    if (valor("AEATIVA2011/Devengo/DecSustitutiva") == null) {
                        cod = "EDECAN2";
                        return Resultado.ERRORES;
                    } else {
                        if (!nodoJust.startsWith("390"))
                            return Resultado.ERRORES;
                        else
                            return Resultado.deBooleano(compNumJust("390",
                                    nodoJust));
                    }
                } else {
                    if (valor("AEATIVA2011/Devengo/DecSustitutiva") != null) {
                        cod = "EDECAN1";
                        return Resultado.ERRORES;
                    }
                    else
                        return Resultado.BIEN;
                }
            }

            public void accionError() {
                annadirError(errorPorCodigo(cod));
            }
        });
        jvx
                .annadirRegla(new AdaptadorReglaXML(jvx) {
            private String prov = "";

            public Resultado validar() {
                // Matches CodProv under any Domicilio element anywhere in the document.
                List lista = valores("//Domicilio/CodProv");
                if (lista == null)
                    return Resultado.BIEN;
                int i = 0;
                // The loop returns on its first pass, so the result comes from the first CodProv
                // alone: empty text passes, a value that does not parse stays 1 and passes,
                // otherwise it must be 1 to 52. Example: 28 passes, 60 gives EMALPROV naming 60.
                while (i < lista.size()) {
                    prov = (String)lista.get(i);
                    if (prov == null || prov.equals(""))
                        return Resultado.BIEN;
                    int prov1 = 1;
                    try {
                        prov1 = Integer.parseInt(prov);
                    } catch (Exception e) {
                    }
                    return Resultado.deBooleano(prov1 > 0 && prov1 < 53);
                }
                return Resultado.BIEN;
            }
            public void accionError() {
                annadirError(errorPorCodigo("EMALPROV", new String[] {prov}));
            }
        }
        );
    }

    /**
     * True only when libro is non-empty, nJDec2 passes filtroNSerie and its first three characters
     * equal libro; the substring runs only after filtroNSerie has confirmed 13 characters.
     * Example: with libro 390, the value 3900000000005 passes, since its check digit fits as shown
     * in comprobarDigitoControl.
     */
    public static boolean compNumJust(String libro, String nJDec2) {
        boolean etorri = false;
        boolean ondo = false;
        if (libro.length() == 0)
            etorri = false;
        else if (filtroNSerie(nJDec2) == 0)
            etorri = false;
        else if (nJDec2.substring(0, 3).equals(libro))
            etorri = true;
        else
            etorri = false;
        return etorri;
    }

    /**
     * Counts characters that Integer.parseInt accepts one at a time; the first non-digit throws,
     * is logged, and resets the count to 0. Example: 390 gives 3, 39A gives 0 and an empty string
     * gives 0.
     */
    private static int nCarsOK(String nSerie2) {
        int contador = 0;
        int num = 0;
        try {
            for (int i = 0; i < nSerie2.length(); i++) {
                num = Integer.parseInt(nSerie2.substring(i, i + 1));
                if (num >= 0 || num <= 9)
                    contador += 1;
            }
        } catch (Exception e) {
            AEATLogger.getLogger().fatal("Error en NCarsOK");
            contador = 0;
        }
        return contador;
    }

    /**
     * Returns 1 only for a 13-character string whose extracted series still has 13 characters and
     * whose check digit matches; any other input, or an exception, gives 0. Spaces are dropped
     * during extraction, so a 13-character input containing a space comes out shorter and fails.
     */
    private static int filtroNSerie(String sNJ) {
        int etorri = 0;
        try {
            if (sNJ.length() == 13) {
                String nSerie = "";
                nSerie = obtenerNSerie(sNJ);
                if (nSerie.length() == 13)
                    if (comprobarDigitoControl(nSerie) == -1)
                        etorri = 1;
            } else
                etorri = 0;
        } catch (Exception e) {
            etorri = 0;
            AEATLogger.getLogger().fatal("Error en FiltroNSerie");
        }
        return etorri;
    }

    /**
     * Gathers every non-space character into and, then returns it only when nCarsOK rates it above
     * the empty starting value, which needs at least one character and all digits; otherwise the
     * result is empty. Example: 12 34 gives 1234, while 12A4 gives an empty string.
     */
    private static String obtenerNSerie(String cadena1) {
        String etorri = "";
        String cadena2 = "";
        String cadena = cadena1;
        try {
            int contador = 0;
            String car = "";
            String and = "";
            for (int i = 0; i < cadena.length(); i++) {
                car = cadena.substring(i, i + 1);
                if (!car.equals(" ")) {
                    if (!car.equals(" ") && contador < 13) {
                        and += car;
                    } else if (nCarsOK(and) > nCarsOK(etorri)) {
                        etorri = and;
                    }
                }
            }
            if (nCarsOK(and) > nCarsOK(etorri))
                etorri = and;
        } catch (Exception e) {
            AEATLogger.getLogger().fatal("Error en ObtenerNSerie");
            etorri = "";
        }
        return etorri;
    }

    /**
     * Returns -1 when the last digit matches the check computed from the leading digits, and 0 on
     * a mismatch or when parsing fails; twelve leading digits fit exactly in a double.
     */
    private static int comprobarDigitoControl(String sNSerie) {
        String numeroP1 = "";
        try {
            // The last digit must be 7 minus (leading digits mod 7), with 7 taken as 0
            double ultI = Double.parseDouble(sNSerie.substring(sNSerie.length() - 1,
                    sNSerie.length()));
            double sNS = Double.parseDouble(sNSerie.substring(0,
                    sNSerie.length() - 1));
            // Worked example: for 3900000000005 the leading part 390000000000 leaves remainder 2
            // when divided by 7, so resto is 5 and equals the last digit, giving -1; a remainder
            // of 0 would give 7, which becomes 0.
            double resto = 7 - (sNS - ((long)(sNS / 7) * 7));
            if (resto == 7) {
                resto = 0;
            }
            if (resto != ultI)
                return 0;
            else
                return -1;
        } catch (Exception e) {
            AEATLogger.getLogger().fatal(
                    "Error en ComprobarDigitoControl");
            return 0;
        }
    }

    /**
     * True when the NIF begins with E, G, H, J, V, N or W; the comparison is case-sensitive, so a
     * lowercase letter fails.
     */
    private static boolean esNIFComBienes(String realNIF) {
        if (realNIF.startsWith("E") ||
                realNIF.startsWith("G") ||
                realNIF.startsWith("H") ||
                realNIF.startsWith("J") ||
                realNIF.startsWith("V") ||
                realNIF.startsWith("N") ||
                realNIF.startsWith("W"))
            return true;
        else
            return false;
    }

    /**
     * True only for an NIF starting with A or B whose character at index 8 is a digit; charAt(8)
     * runs before the prefix test, so a string shorter than nine characters throws.
     */
    private static boolean esNIFMercantil(String realNIF) {
        char val = realNIF.charAt(8);
        if (realNIF.startsWith("A") || realNIF.startsWith("B")) {
            if (Character.isDigit(val))
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Accepts blank input, or an exact match against the seven listed literals; any other value
     * fails and leads to ENIFCON.
     */
    private static boolean valNIFConjunta(String nif) {
        if (nif.trim().equals(""))
            return true;
        else {
            if (nif.equals("A08136806") ||
                    nif.equals("A28186252") ||
                    nif.equals("D28337145") ||
                    nif.equals("A08537540") ||
                    nif.equals("A58036500") ||
                    nif.equals("B61786059") ||
                    nif.equals("A08186249"))
                return true;
            else
                return false;
        }
    }

    /**
     * Renders the declaration bytes to PDF with the print engine for 390 and 2011. tipoImp 390SB
     * means draft and 1 means final; the output name is built from the P and E options. A failure
     * is logged and rethrown as RuntimeException, which main's handler turns into a critical
     * report.
     */
    private static void imprimir(InputStream is, String tipoImp) {
        try {
            JMotorImpresion mi = JMotorImpresionFactory
                    .getMotorImpresionInstance("390", 2011);
            JMotorImpresion.Parametros params = JMotorImpresionFactory
                    .getParametrosInstance();
            params.annadir("NIF", mNif);

            // Only non-draft output carries the reference and the justificante.
            if (!tipoImp.equals("390SB")) {
                params.annadir("REF", IVAPDF.referencia);
                params.annadir("$JUS", IVAPDF.justif);
            }
            mi.setXML(is, params);
            // The same stream is passed to the engine again, so it is rewound first; with no mark
            // set, ByteArrayInputStream.reset returns to the start.
            is.reset();
            if (tipoImp.equals("1")) {
                mi.setDatosCodigoPuntos(is);
            }
            // A C value beginning with S or s turns the final print into type 11 before the engine
            // is called.
            if (tipoImp.equals("1") &&
                    (alc.getParametro("C").charAt(0) == 'S' ||
                            alc.getParametro("C").charAt(0) == 's'))
                tipoImp = "11";
            String odb = AEATHerramientas.obtenerDirectorioBase(IVAPDF.class);
            // *** in the output path is later replaced by the impres folder under the base
            // directory, with backslashes turned into forward slashes.
            odb = (odb + "/impres").replace('\\', '/');
            AEATLogger.getLogger().info("odb-->" + odb);
            String fichEnt = alc.getParametro("E");
            if (fichEnt.toLowerCase().endsWith(".xml"))
                fichEnt = fichEnt.substring(0, fichEnt.toLowerCase().lastIndexOf(".xml"));
            String fichSal = alc.getParametro("P");
            AEATLogger.getLogger().info("-->" + fichSal);
            String sufijoB = "";
            if (tipoImp.equals("390SB"))
                sufijoB = "Borrador";
            // Trace with E decl.xml and P *[E].pdf: fichEnt is decl, fichSal becomes decl, there
            // is no .pdf to cut, a draft appends Borrador and .pdf is added, giving
            // declBorrador.pdf. When E is *** in dialog mode, fichSal becomes *** and resolves to
            // the base directory followed by /impres.pdf.
            if (fichSal.startsWith("*[E]"))
                fichSal = fichEnt;
            if (fichSal.toLowerCase().endsWith(".pdf"))
                fichSal = fichSal.substring(0, fichSal.length() - 4);
            fichSal = (fichSal + sufijoB).replaceAll("\\*\\*\\*",
                    odb).replace('\\', '/');
            if (!fichSal.toLowerCase().endsWith(".pdf"))
                fichSal += ".pdf";
            AEATLogger.getLogger().info("-->" + fichSal);
            // The engine writes the PDF for the print type settled above into the resolved file.
            mi.generaAdobePDFiText(tipoImp, new File(fichSal));
        } catch (Exception e) {
            AEATLogger.getLogger().fatal(e);
            throw new RuntimeException("Error generando el PDF.", e);
        }
    }
}
