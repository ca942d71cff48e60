package com.selbezo.pdfm;

import com.selbezo.gcodbar.CodBarException;
import com.selbezo.gcodbar.DimenPDF;
import com.selbezo.gcodbar.EnumTipCodBar;
import com.selbezo.gcodbar.EnumTipFichG;
import com.selbezo.gcodbar.JCodBarras;
import com.selbezo.gcodbar.myBarcodePng;
import com.peltanor.rbarcode.BarCode;
import com.peltanor.rbarcode.BarCode2D;
import com.peltanor.rbarcode.barCodeEncoder;
import com.png.PngEncoderB;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Clase que actúa de puente entre un programa y la clase que crea los códigos de barras. Utiliza las clases:
 * <br>peltanor.rbarcode.jar: para crear el codigo
 * <br>png.jar: necesario para la creación de PNGs
 * <br>acmegif.jar: indispensable para la creación de GIFs
 *
 */
public class CodBarrWork implements JCodBarras {

    /** MAX_CODEWORD. */
    public static final int MAX_CODEWORD = 927;

    /** FICH_UNICO. */
    private static final int FICH_UNICO = -1;

    /** Segmento PDF417 MACRO en curso. */
    private int vueltPDF = 0;

    /** Dimensiones usadas en cada segmento PDF417 MACRO. */
    private ArrayList dimenOld = new ArrayList();

    /** EAN con texto. */
    private boolean textEAN = false;

    /** Tipo de codigo 128. */
    private char tipoEAN = 'C';

    /** Ancho del codigo de barras en bits. */
    private int ancho = 400;

    /** Alto del codigo de barras en bits. */
    private int alto = 400;

    /** Número de filas. */
    private int filas = 0;

    /** Número de columnas. */
    private int columnas = 17;

    /** Nivel de corrección de errores. */
    private int nivelPdf = 6;

    /** Resolucion de los puntos del código de barras. */
    private int resolucion = 4;

    /** Tipo de códigos de barras. */
    private EnumTipCodBar tipCodBarras;

    /** Valor de la cadena que será codificada en el código de barras. */
    private String datosS;

    /** Array de byte que será codificado en el código de barras. */
    private byte[] datosB;

    /** Indica si los datos a codificar son binarios. */
    private boolean bBinario = true;

    /** Clase que crea el código de barras. */
    private BarCode2D codBar2D = new BarCode2D();

    /**
     * codBar renders the EAN 128 types; codBar2D renders PDF417 and PDF417 MACRO.
     */
    private BarCode codBar = new BarCode();

    /**
     * CodBarrWork constructor comment.
     */
    public CodBarrWork() {
        super();
        // Text under the bars starts off; setTextoEnEAN or setFontTextoEnEAN turns it on.
        codBar.textFont = null;
    }

    /**
     * CodBarrWork constructor comment.
     * @param tCB Tipo de código de barras
     */
    public CodBarrWork(EnumTipCodBar tCB) {
        super();
        tipCodBarras = tCB;
        codBar.textFont = null;
    }

    /**
     * Crea el fichero por medio de BarCode2D con el formato adecuado.
     * @param nombreBase Nombre fichero que sirve de base
     * @param formato Formato del icono
     * @return Número ficheros generador
     * @throws CodBarException
     */
    public int creaFichero(String nombreBase, EnumTipFichG formato) throws CodBarException {
        // Returns the number of files written: 1 for non-macro types, otherwise the segment count.
        int indice = 1;

        cargaConfigura();
        if (tipCodBarras == EnumTipCodBar.B_PDF_MACRO) {
            // Para un PDF417 MACRO hay que cambiar un poco la configuración.
            int[] genIdFichero = new int[8];
            // Palabra aeat en ascii.
            genIdFichero[0] = 97;
            genIdFichero[1] = 101;
            genIdFichero[2] = 97;
            genIdFichero[3] = 116;
            // Extensión en ascii.
            genIdFichero[4] = 46;
            genIdFichero[5] = 122;
            genIdFichero[6] = 105;
            genIdFichero[7] = 112;

            // Habría que ver en la documentación lo que vale el numSegm
            codBar2D.PDFMacroFileId = genIdFichero;
            // The count is set to 1 before prepareMacroPDF. The loop reads it afterwards.
            codBar2D.PDFMacroSegmentCount = 1;
            codBar2D.prepareMacroPDF();
            // Para un PDF417 MACRO, el segCont define el número de ficheros.
            for (int i = 0; i < codBar2D.PDFMacroSegmentCount; i++) {
                codBar2D.PDFMacroSegment = i;
                // With a single segment the encoder gets FICH_UNICO, but the file name still
                // receives index i, so the file is written as "base0.ext".
                if (codBar2D.PDFMacroSegmentCount == 1) {
                    codBar2D.PDFMacroSegment = FICH_UNICO;
                }
                creaFichAdecuando(nombreBase, formato, i);
            }
            indice = codBar2D.PDFMacroSegmentCount;
        } else {
            creaFichAdecuando(nombreBase, formato, FICH_UNICO);
        }
        return indice;
    }

    /**
     * Crea el buffer con el formato adecuado. Solo funciona si no se trata de un pdf Macro
     * @param formato Formato del icono
     * @return Bytes del icono
     * @throws CodBarException
     */
    public byte[] getBufferIcono(EnumTipFichG formato) throws CodBarException {
        // Returns null for PDF417 MACRO; use getBufferIconPdfM or getBufferIconos for that type.
        byte[] buffer = null;

        cargaConfigura();
        if (tipCodBarras != EnumTipCodBar.B_PDF_MACRO) {
            buffer = creaBufferAdecuando(formato);
        }
        return buffer;
    }

    /**
     * Solución apañada para el caso de PDF417 MACRO. Cada llamada devuelve el siguiente
     * segmento; cuando ya no quedan devuelve null y reinicia el estado.
     *
     * @param formato Formato del icono
     * @param dimen Dimensiones del segmento
     * @return Bytes del icono del segmento, o null si no quedan segmentos
     * @throws CodBarException
     */
    public byte[] getBufferIconPdfM(EnumTipFichG formato, DimenPDF dimen) throws CodBarException {
        // Call repeatedly, passing each segment's dimensions, until it returns null. The
        // null-returning call resets vueltPDF and dimenOld and clears datosB, so setDatos must be
        // called again before the next sequence.
        byte[] buffer = null;

        // Added before cargaConfigura, which sums the entries 0..vueltPDF once vueltPDF is above
        // 0.
        dimenOld.add(dimen);
        setDimensiones(dimen.getAncho(), dimen.getAlto());
        setFilasColumnas(dimen.getFilas(), dimen.getColumnas());
        cargaConfigura();
        // The macro identifier and segment count are prepared only on the first call of a
        // sequence. The values are the same as in creaFichero, getBufferIconos and getIconos.
        if (vueltPDF == 0) {
            // Para un PDF417 MACRO hay que cambiar un poco la configuración.
            int[] genIdFichero = new int[8];
            // Habría que ver en la documentación lo que vale el numSegm
            codBar2D.PDFMacroFileId = genIdFichero;
            genIdFichero[0] = 97;
            genIdFichero[1] = 101;
            genIdFichero[2] = 97;
            genIdFichero[3] = 116;
            // Extensión en ascii.
            genIdFichero[4] = 46;
            genIdFichero[5] = 122;
            genIdFichero[6] = 105;
            genIdFichero[7] = 112;

            codBar2D.PDFMacroSegmentCount = 1;
            codBar2D.prepareMacroPDF();
        }
        // With a count of 1, the first call returns the image and the second returns null and
        // resets. The terminating call still records its dimen and runs cargaConfigura.
        if (vueltPDF < codBar2D.PDFMacroSegmentCount) {
            // Para un PDF417 MACRO, el segCont define el número de ficheros.

            codBar2D.PDFMacroSegment = vueltPDF;
            if (codBar2D.PDFMacroSegmentCount == 1) {
                codBar2D.PDFMacroSegment = FICH_UNICO;
            }
            buffer = creaBufferAdecuando(formato);
            vueltPDF++;
        } else {
            vueltPDF = 0;
            dimenOld.clear();
            datosB = null;
        }
        return buffer;
    }

    /**
     * Crea un array con los distintos buffers. Correspondientes a cada icono necesario. Si se trata de un PDF solo
     * crea uno, pero con un PDFMacro se crearán los necesarios. Dado que podría dar lugar a imágenes de gran tamaño
     * hay que tener ojo al uso que del método. Especialmente si el PDF Macromaneja gran cantidad de datos y va a trabajar
     * en bucle. En el caso de un PDFMacro, los tamaños pueden ser menores ejecutando reiteradamente getBufferIcono.
     * @param formato Formato del icono
     * @return Bytes del(os) icono(s)
     * @throws CodBarException
     */
    public List getBufferIconos(EnumTipFichG formato) throws CodBarException {
        // One entry per segment, all held in memory at once.
        ArrayList buffer = new ArrayList();

        cargaConfigura();
        if (tipCodBarras == EnumTipCodBar.B_PDF_MACRO) {
            // Para un PDF417 MACRO hay que cambiar un poco la configuración.
            int[] genIdFichero = new int[8];
            // Habría que ver en la documentación lo que vale el numSegm
            codBar2D.PDFMacroFileId = genIdFichero;
            genIdFichero[0] = 97;
            genIdFichero[1] = 101;
            genIdFichero[2] = 97;
            genIdFichero[3] = 116;
            // Extensión en ascii.
            genIdFichero[4] = 46;
            genIdFichero[5] = 122;
            genIdFichero[6] = 105;
            genIdFichero[7] = 112;

            codBar2D.PDFMacroSegmentCount = 1;
            codBar2D.prepareMacroPDF();
            // Para un PDF417 MACRO, el segCont define el número de ficheros.
            for (int i = 0; i < codBar2D.PDFMacroSegmentCount; i++) {
                codBar2D.PDFMacroSegment = i;
                if (codBar2D.PDFMacroSegmentCount == 1) {
                    codBar2D.PDFMacroSegment = FICH_UNICO;
                }
                buffer.add(creaBufferAdecuando(formato));
            }
        } else {
            buffer.add(creaBufferAdecuando(formato));
        }
        return buffer;
    }

    /**
     * Devuelve el icono generado. Solo funciona si no se trata de un pdf Macro
     * @return Icono
     * @throws CodBarException
     */
    public ImageIcon getIcono() throws CodBarException {
        // Returns null for PDF417 MACRO.
        ImageIcon iconoPDF = null;

        cargaConfigura();
        if (tipCodBarras != EnumTipCodBar.B_PDF_MACRO) {
            iconoPDF = new ImageIcon(creaBufferImage());
        }
        return iconoPDF;
    }

    /**
     * Crea un array con los distintos iconos correspondientes a cada icono necesario.
     * Si se trata de un PDF solo crea uno, pero con un PDFMacro se crearán los necesarios.
     * Dado que podría dar lugar a imágenes de gran tamaño hay que tener ojo al uso
     * que del método. Especialmente si el PDF Macromaneja gran cantidad de datos y va a trabajar
     * en bucle. En el caso de un PDFMacro, los tamaños pueden ser menores ejecutando reiteradamente
     * getIcono.
     *
     * @return Imagen con el código de barras
     * @throws CodBarException
     */
    public List getIconos() throws CodBarException {
        ArrayList iconoPDF = new ArrayList();

        cargaConfigura();
        if (tipCodBarras == EnumTipCodBar.B_PDF_MACRO) {
            // Para un PDF417 MACRO hay que cambiar un poco la configuración.
            int[] genIdFichero = new int[8];
            // Habría que ver en la documentación lo que vale el numSegm
            codBar2D.PDFMacroFileId = genIdFichero;
            genIdFichero[0] = 97;
            genIdFichero[1] = 101;
            genIdFichero[2] = 97;
            genIdFichero[3] = 116;
            // Extensión en ascii.
            genIdFichero[4] = 46;
            genIdFichero[5] = 122;
            genIdFichero[6] = 105;
            genIdFichero[7] = 112;

            codBar2D.PDFMacroSegmentCount = 1;
            codBar2D.prepareMacroPDF();
            // Para un PDF417 MACRO, el segCont define el número de ficheros.
            for (int i = 0; i < codBar2D.PDFMacroSegmentCount; i++) {
                codBar2D.PDFMacroSegment = i;
                if (codBar2D.PDFMacroSegmentCount == 1) {
                    codBar2D.PDFMacroSegment = FICH_UNICO;
                }
                iconoPDF.add(new ImageIcon(creaBufferImage()));
            }
        } else {
            iconoPDF.add(new ImageIcon(creaBufferImage()));
        }
        return iconoPDF;
    }

    /**
     * Fija el valor de la cadena de caracteres que será codificada en el código de barras.
     * @param valor Datos que contendrá el código de barras
     */
    public void setDatos(String valor) {
        // The last setDatos call decides the mode. The other data field is not cleared.
        datosS = valor;
        bBinario = false;
    }

    /**
     * Fija el valor de la cadena de caracteres que será codificada en el código de barras.
     * @param valor Datos que contendrá el código de barras
     */
    public void setDatos(byte[] valor) {
        datosB = valor;
        bBinario = true;
    }

    /**
     * Determina las dimensiones del código de barras.
     * @param ancho Valor en bits del ancho de la imagen
     * @param alto Valor en bits del alto de la imagen
     */
    public void setDimensiones(int ancho, int alto) {
        // Applied only at the next output call, when cargaConfigura runs.
        this.ancho = ancho;
        this.alto = alto;
    }

    /**
     * Establece el número de filas y de columnas para las dimensiones del PDF.
     * @param filas Número de filas del codigo PDF
     * @param columnas Número de columnas del codigo PDF
     */
    public void setFilasColumnas(int filas, int columnas) {
        this.filas = filas;
        this.columnas = columnas;
    }

    /**
     * Establece la resolución que tendrán los puntos del código de barras.
     * @param valor Valor de la resolución
     */
    public void setResolucion(int valor) {
        resolucion = valor;
    }

    /**
     * Fija el tipo de código de barras utilizado.
     * @param tipCodBarras Tipo de código de barras
     */
    public void setTipoCodBarr(EnumTipCodBar tipCodBarras) {
        this.tipCodBarras = tipCodBarras;
    }

    public void setTextoEnEAN(boolean con) {
        // The font is set on codBar only, so it affects just the EAN 128 types.
        if (con) {
            codBar.textFont = new Font("Arial", Font.PLAIN, 11);
        } else {
            codBar.textFont = null;
        }
    }

    public void setFontTextoEnEAN(Font font) {
        codBar.textFont = font;
    }

    /**
     * Permite elegir el tipo de código 128 EAN.
     * @param valor El valor puede ser: 'A', 'B', 'C', 'a', 'b' ó 'c'.
     */
    public void setCode128(char valor) {
        tipoEAN = valor;
    }

    /**
     * Establece otras dimensiones de los códigos de barras lineales.
     * @param x Valor X del código de barras
     * @param n Valor N del código de barras
     * @param barHeightCM Altura de las barras en centímetros
     */
    public void setOtrasDimen(double x, double n, double barHeightCM) {
        // These go straight into codBar, unlike the other settings, which wait for cargaConfigura.
        codBar.X = x;
        codBar.N = n;
        codBar.barHeightCM = barHeightCM;
    }

    /**
     * CargaConfigura.
     */
    private void cargaConfigura() {
        // Runs before every output call, so setter changes take effect there. The two EAN 128
        // variants differ only in barType. Other types are left unconfigured.
        if (tipCodBarras == EnumTipCodBar.B_EAN_128) {
            codBar.Code128Set = tipoEAN;
            codBar.code = datosS;
            codBar.setSize(ancho, alto);
            codBar.barType = 18;
            codBar.checkCharacter = true;
        } else if (tipCodBarras == EnumTipCodBar.B_EAN_128ETI) {
            codBar.Code128Set = tipoEAN;
            codBar.code = datosS;
            codBar.setSize(ancho, alto);
            codBar.barType = 19;
            codBar.checkCharacter = true;
        } else if (tipCodBarras == EnumTipCodBar.B_PDF || tipCodBarras == EnumTipCodBar.B_PDF_MACRO) {
            // Modo PDF: 0 binario, 1 texto.
            if (bBinario) {
                codBar2D.codeBinary = datosB;
                codBar2D.PDFMode = 0;
            } else {
                codBar2D.code = datosS;
                codBar2D.PDFMode = 1;
            }
            codBar2D.resolution = this.resolucion;
            codBar2D.setSize(ancho, alto);
            // The data for the current mode must be non-null (datosB when binary, datosS when
            // text).
            int longDatos = bBinario ? datosB.length : datosS.length();
            if (vueltPDF == 0) {
                // If the data is shorter than the grid capacity, filas is reset to 0. The field
                // stays 0 for later calls until setFilasColumnas. Example: 17 columns × 10 rows =
                // 170; 100 bytes sets filas to 0.
                if (longDatos < (columnas * filas)) {
                    filas = 0;
                }
            } else {
                // Later segments compare against the cumulative capacity, e.g. 17×10 + 17×5 = 255.
                // dimenOld must hold vueltPDF+1 entries, and only getBufferIconPdfM adds them.
                int numByte = 0;
                for (int i = 0; i <= vueltPDF; i++) {
                    DimenPDF dimenCod = (DimenPDF) dimenOld.get(i);
                    numByte = numByte + (dimenCod.getColumnas() * dimenCod.getFilas());
                }
                if (longDatos < numByte) {
                    filas = 0;
                }
            }
            codBar2D.PDFRows = filas;
            // With the default 17 columns, 927 / 17 = 54 rows. columnas must not be 0, or the
            // division throws ArithmeticException.
            codBar2D.PDFMaxRows = CodBarrWork.MAX_CODEWORD / columnas;
            codBar2D.PDFColumns = columnas;
            codBar2D.PDFECLevel = nivelPdf;
            // Tipo PDF417.
            codBar2D.barType = 16;
        }
    }

    /**
     * Obtiene la extensión que tendrá el fichero según el tipo de formato elegido
     * @param formato Formato del icono
     * @return Extensión de fichero
     */
    private String getExtensionF(EnumTipFichG formato) {
        String extension = null;

        if (formato == EnumTipFichG.CREAR_GIF) {
            extension = ".gif";
        } else if (formato == EnumTipFichG.CREAR_JPG) {
            extension = ".jpg";
        } else if (formato == EnumTipFichG.CREAR_PNG) {
            extension = ".png";
        }

        return extension;
    }

    /**
     * Crea fichero con distintos grados de información según los API utilizados.
     * @param nombreBase Nombre del fichero base (pej. "MiEmpresa")
     * @param formato Formato del fichero resultante
     * @param i Número define el varios ficheros (-1 para fichero único). Hay casos que se
     * producen varios por ejem. el PDFM pero para que los iconos se ajusten a las dimensiones
     * estandar no utilizo el múltiple (usaré el propio UNION de fichero en caso necesario)
     * @throws CodBarException
     */
    private void creaFichAdecuando(String nombreBase, EnumTipFichG formato, int i) throws CodBarException {

        // An unrecognised format writes nothing and raises no error.
        if (formato == EnumTipFichG.CREAR_GIF) {
            creaFichGif(nombreBase, i);
        } else if (formato == EnumTipFichG.CREAR_JPG) {
            creaFichJpg(nombreBase, i);
        } else if (formato == EnumTipFichG.CREAR_PNG) {
            creaFichPng(nombreBase, i);
        }
    }

    /**
     * Crea el fichero jpg del icono.
     * @param nombreBase Nombre del fichero base (pej. "MiEmpresa")
     * @param i Número define el varios ficheros (-1 para fichero único). Hay casos que se
     * producen varios por ejem. el PDFM pero para que los iconos se ajusten a las dimensiones
     * estandar no utilizo el múltiple (usaré el propio UNION de fichero en caso necesario)
     * @throws CodBarException
     */
    private void creaFichJpg(String nombreBase, int i) throws CodBarException {
        String nomFich = null;

        nomFich = creaNomFich(nombreBase, i, ".jpg");
        creaEncoder("JPEG", nomFich);
    }

    /**
     * Crea el fichero gif del icono.
     * @param nombreBase Nombre del fichero base (pej. "MiEmpresa")
     * @param i Número define el varios ficheros (-1 para fichero único). Hay casos que se
     * producen varios por ejem. el PDFM pero para que los iconos se ajusten a las dimensiones
     * estandar no utilizo el múltiple (usaré el propio UNION de fichero en caso necesario)
     * @throws CodBarException
     */
    private void creaFichGif(String nombreBase, int i) throws CodBarException {
        String nomFich = null;

        nomFich = creaNomFich(nombreBase, i, ".gif");
        creaEncoder("GIF", nomFich);
    }

    private void creaFichPng(String nombreBase, int i) throws CodBarException {
        String nomFich = null;

        nomFich = creaNomFich(nombreBase, i, ".png");
        creaEncoder("PNG", nomFich);
    }

    /**
     * Crea el nombre del fichero según el tipo de encoder.
     * @param nombreBase Nombre del fichero base (pej. "MiEmpresa")
     * @param i Número define el varios ficheros (-1 para fichero único). Hay casos que se
     * producen varios por ejem. el PDFM pero para que los iconos se ajusten a las dimensiones
     * estandar no utilizo el múltiple (usaré el propio UNION de fichero en caso necesario)
     * @param sufijo Extensión del fichero (p. ej. ".gif")
     * @return el nombre del fichero con la extensión "myicon.gif"
     */
    private String creaNomFich(String nombreBase, int i, String sufijo) {
        // Example: ("MiEmpresa", 2, ".gif") gives "MiEmpresa2.gif"; with i = FICH_UNICO it gives
        // "MiEmpresa.gif".
        StringBuffer nomFich = new StringBuffer(nombreBase.length() + 10);

        nomFich.append(nombreBase);
        if (i != FICH_UNICO) {
            nomFich.append(i);
        }
        nomFich.append(sufijo);
        return nomFich.toString();
    }

    /**
     * Genera en fichero el buffer con el array que define el código de barras y configuración.
     * @param formato Formato del fichero resultante
     * @param nomFich Nobre del fichero "myicon.gif"
     * @throws CodBarException
     */
    private void creaEncoder(String formato, String nomFich) throws CodBarException {
        myBarcodePng png = null;
        barCodeEncoder encoder = null;

        // PNG goes through myBarcodePng; GIF and JPEG go through barCodeEncoder with that format
        // name. Both write to nomFich and report through result, which is turned into
        // CodBarException when false.
        if (formato.equals("PNG")) {
            // Ese encoder está muy limitado solo permite PNG.
            if (tipCodBarras == EnumTipCodBar.B_EAN_128 || tipCodBarras == EnumTipCodBar.B_EAN_128ETI) {
                png = new myBarcodePng(codBar, nomFich);
            } else {
                png = new myBarcodePng(codBar2D, nomFich);
            }
            if (png.result == false) {
                throw new CodBarException("Error al crear código de barras");
            }
        } else {
            // Útil para formatos que no tiene un encoder específico por ejemplo JPG
            String outType = formato; // Output type: GIF or JPG.
            String infoLine = null; // Text to be put on the image, could be real data of the barcode or some additional text
            if (tipCodBarras == EnumTipCodBar.B_EAN_128 || tipCodBarras == EnumTipCodBar.B_EAN_128ETI) {
                encoder = new barCodeEncoder(codBar, outType, nomFich);
            } else {
                encoder = new barCodeEncoder(codBar2D, outType, nomFich);
            }
            if (encoder.result == false) {
                throw new CodBarException("Error al crear código de barras");
            }
        }
    }

    /**
     * Crea el icono con el formato adecuado.
     * @param formato Formato del icono
     * @return Bytes del icono
     * @throws CodBarException
     */
    private byte[] creaBufferAdecuando(EnumTipFichG formato) throws CodBarException {
        byte[] iconoPDF = null;

        // An unrecognised format returns null.
        if (formato == EnumTipFichG.CREAR_GIF) {
            iconoPDF = creaBufferGif();
        } else if (formato == EnumTipFichG.CREAR_JPG) {
            iconoPDF = creaBufferJpg();
        } else if (formato == EnumTipFichG.CREAR_PNG) {
            iconoPDF = creaBufferPng();
        }
        return iconoPDF;
    }

    /**
     * Crea en buffer de bytes el array con el icono de jpg utilizando encode.
     * @return Bytes con el icono en formato jpg
     */
    private byte[] creaBufferJpg() throws CodBarException {
        ByteArrayOutputStream baos = null;
        BufferedImage imagen = null;

        // Any encoding failure is rethrown as CodBarException.
        try {
            imagen = creaBufferImage();
            baos = new ByteArrayOutputStream();
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(baos);
            encoder.encode(imagen);
        } catch (Exception e) {
            throw new CodBarException(e);
        }

        return baos.toByteArray();
    }

    /**
     * Crea en buffer de bytes el array con el icono de gif utilizando la clase GifEncoder de Acme,
     * cargada por reflexión.
     * @return Bytes con el icono en formato gif
     * @throws CodBarException
     */
    private byte[] creaBufferGif() throws CodBarException {
        ByteArrayOutputStream baos = null;
        BufferedImage imagen = null;

        try {
            imagen = creaBufferImage();
            baos = new ByteArrayOutputStream();

            // Loaded by reflection, so the Acme GifEncoder only needs to be on the classpath when
            // GIF is requested; if it is missing, the ClassNotFoundException is wrapped in
            // CodBarException. The (Image, OutputStream) constructor and the no-argument encode
            // must exist.
            Class claseGE = Class.forName("Acme.JPM.Encoders.GifEncoder");

            Class[] claParam = {Class.forName("java.awt.Image"),
                Class.forName("java.io.OutputStream")};
            Object[] objParam = {imagen, baos};

            // Hago uso del constructor.
            Object objGe = claseGE.getConstructor(claParam).newInstance(objParam);

            // Obtengo el método encode.
            Class[] claParam2 = {};
            Object[] objParam2 = {};
            Method encode = claseGE.getMethod("encode", claParam2);

            // Creo el gif.
            encode.invoke(objGe, objParam2);

        } catch (Exception e) {
            throw new CodBarException(e);
        }

        return baos.toByteArray();
    }

    private byte[] creaBufferPng() throws CodBarException {
        ByteArrayOutputStream baos = null;
        BufferedImage imagen = null;

        try {
            imagen = creaBufferImage();
            // Encodes in memory, so no output stream is needed.
            PngEncoderB encoder = new PngEncoderB(imagen);
            byte[] encoded = encoder.pngEncode();
            return encoded;

        } catch (Exception e) {
            throw new CodBarException(e);
        }

    }

    /**
     * The image size comes from the encoder's getSize, which cargaConfigura set from ancho and
     * alto; that call must come first. TYPE_INT_RGB has no transparency.
     */
    private BufferedImage creaBufferImage() {
        BufferedImage image = null;
        Graphics2D g2D = null;

        if (tipCodBarras == EnumTipCodBar.B_EAN_128 || tipCodBarras == EnumTipCodBar.B_EAN_128ETI) {
            image = new BufferedImage(codBar.getSize().width, codBar.getSize().height, BufferedImage.TYPE_INT_RGB);
            g2D = image.createGraphics();
            codBar.paint(g2D);
        } else {
            image = new BufferedImage(codBar2D.getSize().width, codBar2D.getSize().height, BufferedImage.TYPE_INT_RGB);
            g2D = image.createGraphics();
            codBar2D.paint(g2D);
        }
        return image;
    }

    public int getNivelPdf() {
        return nivelPdf;
    }

    /**
     * Passed to PDFECLevel in cargaConfigura; the default is 6.
     */
    public void setNivelPdf(int nivelPdf) {
        this.nivelPdf = nivelPdf;
    }
}
