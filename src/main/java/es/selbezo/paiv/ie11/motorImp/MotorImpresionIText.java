/*
 * Fills a PDF form from XML data using a layout definition. The constructor parses a definition
 * resource into print definitions, each made of copies, each made of pages with text fields,
 * images and XPath conditions. Callers then pass the data document and parameters to setXML, and
 * may pass dot-code bytes to setDatosCodigoPuntos, before calling generaAdobePDFiText. That call
 * builds a header, encodes the dot-code blocks and overlays template pages from a bundled PDF with
 * resolved text, dot-code images and barcodes. A page prints again for as long as its conditions
 * match. Values come from cogerValor, which reads XPath results, parameters, reflective function
 * calls or literals, and the generation state is held in instance fields.
 */
package es.selbezo.paiv.ie11.motorImp;

import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.gcodbar.CodBarException;
import com.selbezo.gcodbar.DimenPDF;
import com.selbezo.gcodbar.EnumTipCodBar;
import com.selbezo.gcodbar.EnumTipFichG;
import com.selbezo.pdfm.CodBarrWork;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import es.selbezo.paiv.aplicacion.Constantes;
import es.selbezo.paiv.componentes.AEATHerramientas;
import es.selbezo.paiv.componentes.AEATLogger;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import velvaro.Aeat;

public final class MotorImpresionIText implements JMotorImpresion {

	// Parametros

	private String mModelo;

	/**
	 * Year of the form: padded to four digits in the definition resource name, and appended
	 * unpadded to the header in generaAdobePDFiText.
	 */
	private int mEjercicio;

	/**
	 * Built on each call of generaAdobePDFiText and passed with nif to the compressor in
	 * generaCodigosPuntos, so it must be set before that step runs.
	 */
	private String mCabezera;

	private File mFilepdf;

	/**
	 * Pages emitted so far in the current document, blank fillers included. Its parity decides
	 * whether a blank page is inserted, and it is reset to zero once the document is closed.
	 */
	private int paginasImpresas = 0;

	/**
	 * Written by DefPagina.condiciones(Document, int) on every call, so inside the page loop it
	 * reflects the page whose condition was just tested.
	 */
	private boolean flagPrecedeBlancoSiCondicion = false;

	private ByteArrayOutputStream mSalidaPDF = null;

	/**
	 * Filled by leerXMLDefinicion. generarPDFiText picks the entry whose id equals the requested
	 * impresion.
	 */
	private List<DefImpresion> mImpresiones = new ArrayList<DefImpresion>();

	/**
	 * Holds copies only while the definition is parsed. Impresion entries are cloned from it, and
	 * then it is cleared and set to null.
	 */
	private List<DefCopia> mCopias = new ArrayList<DefCopia>();

	/**
	 * Template pages are parsed first, and copies clone them by IdPagina so each copy can carry
	 * its own parameters.
	 */
	private List<DefPagina> mPaginas = new ArrayList<DefPagina>();

	/**
	 * Taken from the NIF parameter in setXML, with a fixed default when that parameter is absent,
	 * and passed to the compressor together with the header.
	 */
	private String nif;

	/**
	 * PNG images of the encoded dot-code blocks, in order. The h-th image of type PDF on a page
	 * draws entry h, and an empty list means none are drawn.
	 */
	private List<byte[]> lPDFs;

	// Operativos

	Document xml;

	/**
	 * Raw bytes stored by setDatosCodigoPuntos. When this is null, no dot-code is generated.
	 */
	byte[] isCodigoPuntos;

	/**
	 * Parameter set given to setXML. generaCodigosPuntos also writes $ASTERISCO into it, so setXML
	 * must run before generation.
	 */
	Parametros param;

	// Constructor y Getters

	public MotorImpresionIText(String modelo, int ejercicio)
			throws JMotorImpresionException {
		paginasImpresas = 0;
		// Vamos a recuperas el XML de definición

		String JMIXML = "JMI";
		// Left-pads the year with zeros and keeps the last four digits. Year 7 gives "00007", then
		// "0007", so modelo "X" yields the resource "JMIX0007.xml".
		String ejer = "0000" + Integer.toString(ejercicio);
		ejer = ejer.substring(ejer.length() - 4);

		JMIXML += modelo;
		JMIXML += ejer;
		JMIXML += ".xml";

		// Almacenamos las variables que necesitaremos
		mEjercicio = ejercicio;

		// Parsing here fills mImpresiones, and any parse failure surfaces from the constructor as
		// JMotorImpresionException.
		leerXMLDefinicion(JMIXML);

	}

	public String getModelo() {
		return mModelo;
	}

	public int getEjercicio() {
		return mEjercicio;
	}

	// Procesamiento

	public void generaAdobePDFiText(String impresion, File filepdf)
			throws JMotorImpresionException {

		// For impresion "3921" or "6" the header starts with "392", otherwise with "390". Both
		// then append the unpadded year and "1E1", so year 7 with any other impresion gives
		// "39071E1".
		try {
			// CABEZERA EN FUNCIÓN DEL PARAMETRO IMPRESIÓN

			if (impresion.equals("3921") || impresion.equals("6")) {
				mCabezera = "392";
				mCabezera += Integer.toString(mEjercicio);
				mCabezera += "1E1";
			} else {
				mCabezera = "390";
				mCabezera += Integer.toString(mEjercicio);
				mCabezera += "1E1";
			}

			mFilepdf = filepdf;

			generarPDFiText(impresion);

		} catch (Exception exx) {
			// Every exception is logged and rethrown wrapped, including a JMotorImpresionException
			// already thrown by generarPDFiText.
			AEATLogger.getLogger().fatal(exx);
			throw new JMotorImpresionException(exx);
		}
	}

	private void generarPDFiText(String impresion)
			throws JMotorImpresionException {
		try {

			// indexOf relies on DefImpresion.equals, which compares ids only, so a probe with an
			// empty description finds the entry. An unknown id gives -1, get then throws, and the
			// exception is wrapped below.
			int pos = mImpresiones.indexOf(new DefImpresion(impresion, ""));
			DefImpresion defImp = mImpresiones.get(pos);
			// PDF : - - - - - - - - - -
			DefCopia copiaActual;
			DefPagina pagActual;

			int ncopia, npagina, nsvgs = 0;

			// Must run before any page is drawn, because it fills lPDFs and sets $ASTERISCO, which
			// field expressions may read in rellenaPagina.
			generaCodigosPuntos();

			// The template PDF is chosen by Constantes.getEjercicio() rather than mEjercicio. The
			// size of its first page becomes the size of every output page.
			PdfReader reader = new PdfReader(
					getClass()
					.getResource("Imp_IVA" + Constantes.getEjercicio() + ".pdf"));

			Rectangle psize = reader.getPageSize(1);

			// STEP 1: Creación del Documento.
			com.lowagie.text.Document document = new com.lowagie.text.Document(psize, 10.0f, 10.0f, 10.0f, 10.0f);

			// STEP 2: Definimos por donde se guardará el contenido escrito :
			// fileBinarioSalida
			// Nombre de salida
			PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(mFilepdf));

			// STEP 3: Abriendo el Documento
			document.open();

			// Ahora creamos un objeto de la clase PdfContentByte
			PdfContentByte cb = writer.getDirectContent();

			// Standard Times-Bold in Cp1252 encoding, not embedded (the false argument), shared by
			// every field.
			BaseFont bf = BaseFont.createFont("Times-Bold", "Cp1252", false);
			// Contamos el número de Páginas
			for (ncopia = 0; ncopia < defImp.numCopias(); ncopia++) {
				nsvgs += defImp.copia(ncopia).numPaginas();
			}

			for (ncopia = 0; ncopia < defImp.numCopias(); ncopia++) {

				copiaActual = defImp.copia(ncopia);
				for (npagina = 0; npagina < copiaActual.numPaginas(); npagina++) {

					pagActual = copiaActual.pagina(npagina);
					int itt;
					// Each page is emitted repeatedly while condiciones(xml, itt) holds. itt
					// counts repetitions from zero and feeds the [#a#b#] substitution, so one
					// definition page can print once per repeating data node.
					for (itt = 0; pagActual.condiciones(xml, itt); itt++) {

						// ESTABLECE SI NECESITAS PAGINA EN BLANCO
						if (this.flagPrecedeBlancoSiCondicion
								&& paginasImpresas > 0
								&& (paginasImpresas % 2) != 0) {
							// A blank page is inserted when an odd number of pages has been
							// printed, so the marked page always follows an even count. After 3
							// pages, the blank becomes page 4 and this page becomes page 5.
							paginasImpresas++;
							PdfReader readerBlank = new PdfReader(
									getClass().getResource("blank.pdf"));
							PdfImportedPage page = writer
									.getImportedPage(readerBlank, 1);
							document.newPage();
							cb.addTemplate(page, 0, 0);
							cb.beginText();
							cb.endText();
							readerBlank = null;
						}

						// Repetitions after the first receive $COM, and it stays in this page's
						// parameters for later lookups because nothing removes it.
						if (itt > 0) {
							pagActual.mParametros.annadir("COM",
									"HOJA COMPLEMENTARIA");
						}
						// Values are resolved before drawing, so the field and image loops below
						// only read them.
						rellenaPagina(pagActual, copiaActual, itt);
						document.newPage();

						paginasImpresas++;

						// PDF página
						int npagpdf = pagActual.numPagPdfItext();

						// Template page taken from NumPagPdf in the definition, page 1 by default.
						PdfImportedPage page = writer.getImportedPage(reader,
								npagpdf);
						cb.addTemplate(page, 0, 0);
						// ************************GIF NO VALIDO*************************************
						if (impresion
								.equalsIgnoreCase("390SB")) {
							// Only for impresion 390SB, in any letter case, a watermark with its
							// white made transparent is drawn at the fixed position (10, 50).
							java.awt.Image awtimageNOVALIDO = java.awt.Toolkit
									.getDefaultToolkit().createImage(
											getClass().getResource(
													"borrador_new.gif"));
							awtimageNOVALIDO = makeColorTransparent(
									awtimageNOVALIDO, Color.WHITE);

							com.lowagie.text.Image imageNOVALIDO = com.lowagie.text.Image
									.getInstance(awtimageNOVALIDO, null, false);
							float x = 10, y = 50;
							imageNOVALIDO.setAbsolutePosition(x, y);
							cb.addImage(imageNOVALIDO);
						}

						cb.beginText();

						// CAMPOS - - - - - - - - -
						for (int h = 0; h < pagActual.numCampos(); h++) {
							DefCampo miCampo = pagActual.dameCampo(h);

							// The anchor string encodes two things: a trailing '+' selects
							// 14-point text instead of 10, and a LEFT, RIGHT or CENTER prefix
							// selects the alignment, with left used for anything else.
							if (miCampo.getMAnchor().endsWith("+")) {
								cb.setFontAndSize(bf, 14);
							} else {
								cb.setFontAndSize(bf, 10);
							}
							int anchor = PdfContentByte.ALIGN_LEFT;
							if (miCampo.getMAnchor().startsWith("LEFT")) {
								anchor = PdfContentByte.ALIGN_LEFT;
							} else if (miCampo.getMAnchor()
									.startsWith("RIGHT")) {
								anchor = PdfContentByte.ALIGN_RIGHT;
							} else if (miCampo.getMAnchor()
									.startsWith("CENTER")) {
								anchor = PdfContentByte.ALIGN_CENTER;
							}
							// Coordinates must be integer strings. A non-numeric x or y throws
							// NumberFormatException, which ends the whole generation.
							cb.showTextAligned(anchor, miCampo.valor(), Integer
									.parseInt(miCampo.getMx()), Integer
									.parseInt(miCampo.getMy()), 0);
						} // For
						cb.endText();

						// IMAGENES - - - - - - - - - //

						for (int h = 0; h < pagActual.numImagenes(); h++) {

							if (pagActual.imagen(h).tipo().equals("PDF")) {
								// Imágenes de código de puntos
								if (lPDFs.size() > h) {
									java.awt.Image awtimage = java.awt.Toolkit
											.getDefaultToolkit().createImage(
													escribeCodigosPuntos(h));

									awtimage = makeColorTransparent(awtimage,
											Color.WHITE);

									com.lowagie.text.Image image = com.lowagie.text.Image
											.getInstance(awtimage, Color.WHITE,
													true);

									float x = Float.parseFloat(pagActual
											.imagen(h).getMX());
									float y = Float.parseFloat(pagActual
											.imagen(h).getMY());

									// The definition gives the top edge, but iText places an image
									// by its lower-left corner, so the height is subtracted. This
									// is the height before the fixed 267x94 scaling below.
									y = y - image.getHeight();

									image.setAbsolutePosition(x, y);
									image.scaleAbsolute(267, 94);

									cb.addImage(image);
								}

							} else if (pagActual.imagen(h).tipo().equals("CB")) {
								// Bytes imagen
								float x = Float.parseFloat(pagActual.imagen(h)
										.getMX());
								float y = Float.parseFloat(pagActual.imagen(h)
										.getMY());

								// alto and ancho default to "0" when the definition omits them.
								int alto = Integer.parseInt(pagActual
										.imagen(h).getAlto());
								int ancho = Integer.parseInt(pagActual
										.imagen(h).getAncho());
								java.awt.Image awtimage = java.awt.Toolkit
										.getDefaultToolkit().createImage(
												generaEscribeCodigoBarras(
														pagActual.imagen(h)
																.dato(), ancho,
														alto));
								awtimage = makeColorTransparent(awtimage,
										Color.WHITE);
								com.lowagie.text.Image image = com.lowagie.text.Image
										.getInstance(awtimage, null, false);

								y = y - image.getHeight();

								image.setAbsolutePosition(x, y);
								// The width is rescaled by 595/826 in integer arithmetic, so ancho
								// 200 gives 119000/826 = 144. The height is kept as is.
								image.scaleAbsolute(ancho * 595 / 826, alto);
								cb.addImage(image);
							}
						}

					}// while siguientes hojas paracomplementarias
				} // For
			} // For

			// STEP 5: Cerrando el Documento

			document.close();

			// Reset so that a later call starts its blank-page parity from zero.
			paginasImpresas = 0;

		} catch (Exception e) {
			AEATLogger.getLogger().fatal(e);
			throw new JMotorImpresionException(e);
		}
	}

	// Imagen producto //CODIGO DE BARRAS
	private byte[] generaEscribeCodigoBarras(String dato, int ancho, int alto)
			throws CodBarException {

		// Builds an EAN-128 symbol of the given size using code set C, which packs digits in
		// pairs, and returns it as PNG bytes.
		CodBarrWork cbw = new CodBarrWork(EnumTipCodBar.B_EAN_128);

		cbw.setDimensiones(ancho, alto);
		cbw.setOtrasDimen(0.03, 2, 1.2);

		// parte numérica
		cbw.setCode128('C');
		cbw.setDatos(dato);
		return cbw.getBufferIcono(EnumTipFichG.CREAR_PNG);

	}

	// DATOS DE IMAGENES CODIGO DE PUNTOS
	private void generaCodigosPuntos() throws CodBarException {
		try {
			// Without dot-code data the list is left empty, no PDF-type images are drawn and
			// $ASTERISCO is not set.
			if (isCodigoPuntos == null) {
				lPDFs = new ArrayList<byte[]>();
				return;
			}

			lPDFs = null;

			CodBarrWork cbw = new CodBarrWork(EnumTipCodBar.B_PDF_MACRO);

			cbw.setNivelPdf(6);

			cbw.setResolucion(4);

			ByteArrayOutputStream pos = new ByteArrayOutputStream();
			pos.write(isCodigoPuntos);

			GzCompres gzc = new GzCompres();
			ByteArrayOutputStream posComprimido = new ByteArrayOutputStream();
			// The payload is the raw data compressed by GzCompres together with mCabezera and nif,
			// so both must already be set.
			posComprimido = gzc.getCompr(mCabezera, nif, pos);
			byte[] codigoBoPcomprimido = posComprimido.toByteArray();
			cbw.setDatos(codigoBoPcomprimido);
			byte[] array = null;
			DimenPDF filcols[] = new DimenPDF[] {
					new DimenPDF(371, 133, 58, 15),
					new DimenPDF(371, 133, 58, 15),
					new DimenPDF(371, 133, 58, 15),
					new DimenPDF(371, 133, 0, 15),
					new DimenPDF(50, 50, 50, 10) };

			int i = 0;
			lPDFs = new ArrayList<byte[]>();

			// Requests up to five blocks using the fixed dimensions above and stops at the first
			// null, so lPDFs ends with between zero and five images.
			for (; i != 5; i++) {

				array = cbw.getBufferIconPdfM(EnumTipFichG.CREAR_PNG, filcols[i]);
				if (array == null)
					break;

				lPDFs.add(array);
			}

			// The block count is published as $ASTERISCO: five blocks give "+", three or four give
			// "*", and fewer give a space.
			if (lPDFs.size() > 4) {
				param.annadir("$ASTERISCO", "+");
			} else if (lPDFs.size() > 2) {
				param.annadir("$ASTERISCO", "*");
			} else {
				param.annadir("$ASTERISCO", " ");
			}

		} catch (Exception e) {
			// Every failure, including I/O on the buffer, is rethrown as CodBarException.
			throw new CodBarException(e);
		}

	}

	/**
	 * Returns the PNG bytes of block iteracion. The caller checks the list size before calling.
	 */
	private byte[] escribeCodigosPuntos(int iteracion) {

		return lPDFs.get(iteracion);

	}

	/**
	 * Replaces each "[#a#b#" with "[" followed by a*it+b, keeping the bracket and dropping the
	 * third '#'. For "/L[#1#1#]" with it 2 the result is "/L[3]". Non-numeric operands throw
	 * NumberFormatException, and b needs at least one character because the third '#' is searched
	 * from two places past the second.
	 */
	public String corchetessvg(String linea, int it) {
		// operadores [#a#b# se sustituyen por a * it + b
		int existeAst = linea.indexOf("[#");
		while (existeAst != -1) {
			int segundoAst = linea.indexOf("#", existeAst + 2);
			int tercerAst = linea.indexOf("#", segundoAst + 2);
			int iPriOper = Integer.parseInt(linea.substring(existeAst + 2,
					segundoAst));
			int iSegOper = Integer.parseInt(linea.substring(segundoAst + 1,
					tercerAst));
			String sTotalIt = Integer.toString(iPriOper * it + iSegOper);
			linea = linea.substring(0, existeAst + 1) + sTotalIt
					+ linea.substring(tercerAst + 1);

			// The search resumes just after the replaced bracket, so each marker is processed
			// once.
			existeAst = linea.indexOf("[#", existeAst + 1);
		}
		return linea;

	}

	/**
	 * Each call wraps the buffer's current bytes in a new stream. It returns null when no buffer
	 * exists.
	 */
	public InputStream getAdobePDF() {
		if (mSalidaPDF == null) {
			return null;
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(mSalidaPDF
				.toByteArray());
		return bis;
	}

	// ----------------------------------------
	//
	// Objetos Privados
	//
	// ----------------------------------------
	public static class Parametros implements JMotorImpresion.Parametros {
		/**
		 * Keys are stored with a leading '$', so "NIF" and "$NIF" name the same entry. This lets
		 * cogerValor pass expressions that begin with '$' straight through.
		 */
		private Map<String, String> hs;

		public Parametros() {
			hs = new HashMap<String, String>();
		}

		/**
		 * Returns the value previously stored under the name, or null. An empty name throws,
		 * because charAt(0) is read.
		 */
		public String annadir(String nombre, String valor) {
			String nombre2 = nombre;
			if (nombre.charAt(0) != '$') {
				nombre2 = new String("$" + nombre);
			}
			Object ret = hs.put(nombre2, valor);
			if (ret != null) {
				return ret.toString();
			}
			return null;
		}

		public String valor(String nombre) {
			String nombre2 = nombre;
			if (nombre.charAt(0) != '$') {
				nombre2 = new String("$" + nombre);
			}
			return (String) hs.get(nombre2);
		}

		/**
		 * Copies the entries into a new map, so later changes to either set do not affect the
		 * other.
		 */
		public Parametros(Parametros p) {
			hs = new HashMap<String, String>(p.hs);
		}
	} // Parametros

	/**
	 * Lines are joined without separators, so text split across lines runs together. The result is
	 * re-encoded in ISO-8859-1, the same charset used to decode it, before parsing.
	 */
	public void setXML(InputStream xmlDatos,
			es.selbezo.paiv.ie11.motorImp.JMotorImpresion.Parametros param) {
		try {
			String linea;
			BufferedReader dis = new BufferedReader(new InputStreamReader(
					xmlDatos, Charset.forName("ISO-8859-1")));
			String acum = "";
			for (linea = dis.readLine(); linea != null; linea = dis.readLine()) {
				acum += linea;
			}
			byte[] entrada = acum.getBytes("ISO-8859-1");
			xml = AEATHerramientas
					.documento(new ByteArrayInputStream(entrada));

			// The cast accepts only this class's Parametros. Any other implementation throws
			// ClassCastException.
			this.param = (Parametros) param;

			// When NIF is missing, a fixed default is used so the compressor always receives a
			// value.
			nif = this.param.valor("NIF");
			if (nif == null) {
				nif = "00000000X";
			}

		} catch (IOException exx) {
		}

	}

	/**
	 * Reads the stream to its end one byte at a time. An empty stream stores an empty array, which
	 * still counts as data for generaCodigosPuntos, while an IOException clears the field.
	 */
	public void setDatosCodigoPuntos(InputStream datos) {
		// Los datos son opcionales sólo devuelve los de los Puntos
		try {
			ByteArrayOutputStream ba = new ByteArrayOutputStream();
			byte acum[] = new byte[1];
			while (datos.read(acum) != -1) {
				ba.write(acum);
			}
			isCodigoPuntos = ba.toByteArray();

		} catch (EOFException eofe) {

		} catch (IOException exx) {
			isCodigoPuntos = null;
		}
	}

	/**
	 * Resolves every field expression and every image data list for repetition itt. The results
	 * are stored on the DefCampo and DefImagen objects that the drawing loop reads.
	 */
	private void rellenaPagina(DefPagina pagActual, DefCopia copiaAct, int itt) {
		int h;
		for (h = 0; h < pagActual.numCampos(); h++) {
			DefCampo campoAct = pagActual.dameCampo(h);
			String v = cogerValor(xml, campoAct.getMxpath(), param, pagActual,
					copiaAct, itt);
			campoAct.setMvalor(v);
		}
		for (h = 0; h < pagActual.numImagenes(); h++) {

			DefImagen campoAct = pagActual.imagen(h);
			campoAct.setValor(pagActual, copiaAct, itt);

		}

	}

	/**
	 * Delegates with nulo set to false.
	 */
	private String cogerValor(Document xml, String ruta, JMotorImpresion.Parametros param,
			DefPagina pag, DefCopia copiaAct, int itt) {
		return cogerValor(xml, ruta, param, pag, copiaAct, itt, false);
	}

	/**
	 * Resolves an expression by its first non-blank character: '/' means an XPath into the data,
	 * '$' a parameter, an "aeat1:" prefix a function call on Aeat, and anything else a literal. A
	 * blank expression throws at charAt(0).
	 */
	private String cogerValor(Document xml, String ruta, JMotorImpresion.Parametros param,
			DefPagina pag, DefCopia copiaAct, int itt, boolean nulo) {
		String val = "";
		boolean funcionEncontrada = false;

		ruta = ruta.trim();
		if (ruta.charAt(0) == '/') {
			// optimización
			ruta = corchetessvg(ruta, itt);
			val = AEATHerramientas.cogerValor(xml, ruta);
			// With nulo set and an empty result, the node is looked up and null is returned when
			// none matches, so function arguments can tell a missing node from an empty one.
			if (nulo && val == "") {
				Node n = AEATHerramientas.nodoPorXpath(xml, ruta);
				if (n == null) {
					return null;
				}
			}

		} else {
			if (ruta.charAt(0) == '$') {
				// optimización
				val = param.valor(ruta);
				// Lookup order is the caller's parameters, then the page's, then the copy's, and
				// the result is null if none holds the name. A global value therefore overrides
				// page and copy values.
				if (val == null) {
					val = pag.mParametros.valor(ruta);
					if (val == null) {
						val = copiaAct.mParametros.valor(ruta);
					}
				}
			} else {
				if (ruta.length() >= 6
						&& ruta.substring(0, 6).equalsIgnoreCase("aeat1:")) {
					ruta = ruta.substring(6);
					int posini = ruta.indexOf('(');
					int posfin = ruta.indexOf(')');
					val = "Funcion";
					// Each declared method of Aeat is matched by its case-insensitive name
					// followed by '('. The loop does not stop at a match, so when several methods
					// share a name, the last one invoked sets the value.
					Method funciones[] = Aeat.class.getDeclaredMethods();
					funcionEncontrada = false;
					for (int i = 0; i < funciones.length; i++) {
						Method funcion = funciones[i];
						if (ruta.toUpperCase().startsWith(
								funcion.getName().toUpperCase() + "(")) {
							funcionEncontrada = true;
							int longi = funcion.getParameterTypes().length;
							String par[] = new String[longi];
							posini = ruta.indexOf('(') + 1;
							// Arguments are split at commas up to the first ')', and each is
							// resolved recursively with nulo set. For "f(/a,'x')" the arguments
							// are "/a" (positions 2 to 4) and "'x'" (5 to 8), and the second
							// becomes x. Arguments therefore cannot contain commas or parentheses.
							for (int q = 0; q < longi; q++) {
								posfin = ruta.indexOf(',', posini + 1);
								if (posfin == -1) {
									posfin = ruta.indexOf(')');
								}

								if (posini != -1 && posfin != -1) {
									String ruta2 = ruta.substring(posini,
											posfin);
									par[q] = cogerValor(xml, ruta2, param, pag,
											copiaAct, itt, true);
									posini = posfin + 1;
								} else {
									par[q] = "";
								}
							}
							try {

								// The method is invoked statically with String arguments. A null
								// result gives "", and any exception gives an error text naming
								// the method instead of failing.
								Object o = funcion.invoke(null, par);
								if (o != null) {
									val = o.toString();
								} else {
									val = "";
								}
							} catch (Exception e) {
								val = "error en función: " + funcion.getName();
							}

						}

					}
					// When no method matches, an error is shown and val keeps the text "Funcion".
					if (!funcionEncontrada) {
						FuncionesUtiles
								.muestraError("Funcion no encontrada : "+ruta);
					}

				} else {
					// For a literal, tabs and line breaks become spaces, and after trimming, one
					// leading and one trailing single quote are stripped (39 is the quote's
					// character code). So "'ABC'" gives ABC.
					val = ruta;
					val = val.replace('\t', ' ');
					val = val.replace('\n', ' ');
					val = val.replace('\r', ' ');
					val = val.trim();
					if (val.charAt(0) == 39) {
						val = val.substring(1);
					}
					if (val.charAt(val.length() - 1) == '\'') {
						val = val.substring(0, val.length() - 1);
					}

				}
			}

		}
		return val;
	}

	// -------------------------------------------------------------------------
	//
	// DefImagen
	//
	// -------------------------------------------------------------------------
	class DefImagen {
		/**
		 * Position strings, parsed as floats at drawing time. mAlto and mAncho are integer strings
		 * used only for CB barcodes.
		 */
		private String mX;
		private String mY;
		private String mAlto;
		private String mAncho;
		private String mOrden;
		private String mNombre;
		private String mTipo;

		/**
		 * Data expressions read from datos/dato, resolved and concatenated in order by setValor.
		 */
		private List<String> mListadatos = new ArrayList<String>();

		// CodigoBarr. PDMacro
		private String dato;

		public DefImagen(String nombre, String x, String y, String alto,
				String ancho, String orden, String tipo) {
			mX = x;
			mY = y;
			mAlto = alto;
			mAncho = ancho;
			mOrden = orden;
			mNombre = nombre;
			mTipo = tipo;

		}

		public String getMId() {
			return mOrden;
		}

		// Tamaño de los códigos de barras
		public String getAlto() {
			return mAlto;
		}

		public String getAncho() {
			return mAncho;
		}

		public String getMX() {
			return mX;
		}

		public String getMY() {
			return mY;
		}

		public String getMNombre() {
			return mNombre;
		}

		/**
		 * Stores the trimmed expression; it is resolved only later, in setValor.
		 */
		public void annadirDato(String dato) {
			dato.replace('\t', ' ');
			dato.replace('\n', ' ');
			dato = dato.trim();
			mListadatos.add(dato);
		}

		/**
		 * Rebuilds dato for each repetition by concatenating the resolved value of every
		 * expression in list order.
		 */
		public void setValor(DefPagina pagActual, DefCopia copiaAct, int itt) {

			int i;
			dato = "";
			for (i = 0; i < this.mListadatos.size(); i++) {

				dato += cogerValor(xml, mListadatos.get(i).toString(), param,
						pagActual, copiaAct, itt);

			}
		}

		public String dato() {
			return dato;
		}

		public String tipo() {
			return mTipo;
		}
	}// fin imagen

	// -------------------------------------------
	//
	// Campo
	//
	// -------------------------------------------
	class DefCampo {
		/**
		 * Set by rellenaPagina before each drawing. Cloned pages may share the same DefCampo
		 * object.
		 */
		private String mValor;

		/**
		 * Expression resolved by cogerValor: an XPath, a $parameter, an aeat1: call or a literal.
		 */
		private String mMxpath;

		private String mX;

		private String mY;

		/**
		 * Alignment prefix plus an optional '+' size marker, both read by generarPDFiText.
		 */
		private String mAnchor;

		/**
		 * Set when the campo element has a skip child, whatever its content.
		 */
		private boolean mSkip;

		public DefCampo(String xpath, String x, String y, String anchor,
				boolean skip) {
			mMxpath = xpath;
			mX = x;
			mY = y;
			mAnchor = anchor;
			mSkip = skip;
		}

		public String valor() {
			return mValor;
		}

		public String getMx() {
			return mX;
		}

		public boolean getSkip() {
			return mSkip;
		}

		public String getMy() {
			return mY;
		}

		public String getMAnchor() {
			return mAnchor;
		}

		public void setMAnchor(String mAnchor) {
			this.mAnchor = mAnchor;
		}

		public String getMxpath() {
			return mMxpath;
		}

		public void setMxpath(String mXpath) {
			mMxpath = mXpath;
		}

		public void setMvalor(String valor) {
			mValor = valor;
		}
	}

	// -------------------------------------------
	//
	// Pagina
	//
	// -------------------------------------------
	class DefPagina {
		private String mId;

		private String mDescripcion;

		/**
		 * Page-level parameters, which cogerValor consults after the caller's own and before the
		 * copy's.
		 */
		private Parametros mParametros = new Parametros();

		/**
		 * Condition expressions from Requeridos. The list may also hold the marker
		 * PrecedeBlancoSiCondicion, which condiciones(Document, int) treats as a flag rather than
		 * a path.
		 */
		private List<String> mCondiciones = new ArrayList<String>();

		private List<DefCampo> mCampos = new ArrayList<DefCampo>();

		/**
		 * 1-based page of the template PDF to overlay; it is 1 unless NumPagPdf is given.
		 */
		private int numPagPdfItext = 1;

		public void numPagPdfItext(int pdf) {
			this.numPagPdfItext = pdf;
		}

		public int numPagPdfItext() {
			return numPagPdfItext;
		}

		private List<DefImagen> mImagenes = new ArrayList<DefImagen>();

		public void annadirCondicion(String valor) {
			mCondiciones.add(valor);
		}

		/**
		 * True when any condition evaluates to a non-empty value or when there are no conditions.
		 * Null entries are ignored.
		 */
		public boolean condiciones(Document doc) {
			int i;
			String res;
			for (i = 0; i < mCondiciones.size(); i++) {
				if (mCondiciones.get(i) != null) {
					res = AEATHerramientas.cogerValor(doc, mCondiciones.get(i));
					if (res != null && res.length() > 0) {
						return true;
					}
				}
			}
			if (mCondiciones.size() == 0) {
				return true;
			}
			return false;
		}

		/**
		 * Decides whether repetition itera of this page prints. Conditions without '#' are tested
		 * only at itera 0, conditions with markers are substituted first, and any matching node
		 * means print. "/D/L[#1#1#]" checks /D/L[1] at itera 0 and /D/L[2] at itera 1, so the page
		 * repeats once per L.
		 */
		public boolean condiciones(Document doc, int itera) {
			// Resetting here keeps a previous page's marker from carrying over to this page.
			MotorImpresionIText.this.flagPrecedeBlancoSiCondicion = false;
			Node res;
			int i;
			String con;
			// Condiciones sin la marca PrecedeBlancoSiCondicion
			List<String> prvMCondiciones = new ArrayList<String>();

			con = "";
			if (mCondiciones.size() > 0) {
				for (i = 0; i < mCondiciones.size(); i++) {
					con = mCondiciones.get(i);

					// The marker is kept out of the list tested below, so it never reaches the
					// XPath lookup.
					if (con.equalsIgnoreCase("PrecedeBlancoSiCondicion")) {
						flagPrecedeBlancoSiCondicion = true;
					} else {
						prvMCondiciones.add(mCondiciones.get(i));

					}

				}
			}

			for (i = 0; i < prvMCondiciones.size(); i++) {
				if (prvMCondiciones.get(i) != null) {
					con = prvMCondiciones.get(i);
					// optimización de itx 0 no tiene sentido usar [#1#0#]

					if (con.indexOf('#') == -1) {
						if (itera > 0) {
							continue;
						}
					} else {
						con = corchetessvg(con, itera);
					}
					res = AEATHerramientas.nodoPorXpath(doc, con);
					if (res != null) {
						return true;
					}
				}
			}
			// Past the first repetition, only a marker condition that matches prints, and a false
			// result here ends the loop in generarPDFiText.
			if (itera > 0) {
				return false;
			}
			// At itera 0, a page without real conditions always prints, while a page whose
			// conditions all failed is skipped.
			if (prvMCondiciones.size() == 0) {
				return true;
			}
			return false;
		}

		public void annadirParametro(String codigo, String valor) {
			mParametros.annadir(codigo, valor);
		}

		public String valorParametro(String codigo) {
			return mParametros.valor(codigo);
		}

		public int numCampos() {
			return mCampos.size();
		}

		public DefCampo dameCampo(int ipos) {
			return mCampos.get(ipos);
		}

		// NO se usa
		public int posCampo(DefCampo elem) {
			return mCampos.indexOf(elem);
		}

		/**
		 * Equality is by id only, and the indexOf lookups rely on it. A non-DefPagina argument
		 * throws ClassCastException.
		 */
		public boolean equals(Object o) {
			DefPagina dp = (DefPagina) o;
			return dp.mId.equals(mId);
		}

		public DefPagina(String id, String descripcion) {
			mId = id;
			mDescripcion = descripcion;
		}

		/**
		 * The lists are new, so adding fields or conditions to the clone leaves the template
		 * untouched. Their DefCampo and DefImagen elements are the same objects, while parameters
		 * go into a separate map.
		 */
		public DefPagina(DefPagina pagina) {
			mId = pagina.id();
			mDescripcion = pagina.descripcion();
			mCampos = new ArrayList<DefCampo>(pagina.mCampos);
			mImagenes = new ArrayList<DefImagen>(pagina.mImagenes);

			mParametros = new Parametros(pagina.mParametros);
			mCondiciones = new ArrayList<String>(pagina.mCondiciones);

			numPagPdfItext = pagina.numPagPdfItext;
		}

		public String id() {
			return mId;
		}

		public String descripcion() {
			return mDescripcion;
		}

		public void annadirCampo(String nombre, String x, String y,
				String anchor, boolean skip) {
			mCampos.add(new DefCampo(nombre, x, y, anchor, skip));
		}

		public DefCampo campo(int pos) {
			return mCampos.get(pos);
		}

		public DefImagen annadirImagen(String nombre, String x, String y,
				String alto, String ancho, String orden, String tipo) {
			DefImagen di = new DefImagen(nombre, x, y, alto, ancho, orden, tipo);
			mImagenes.add(di);
			return di;
		}

		public DefImagen imagen(int pos) {
			return mImagenes.get(pos);
		}

		public int numImagenes() {
			return mImagenes.size();
		}

	} // DefPagina

	// -------------------------------------------
	//
	// Copia
	//
	// -------------------------------------------
	class DefCopia {
		private List<DefPagina> mPaginas = new ArrayList<DefPagina>();

		/**
		 * Copy-level parameters, the last place cogerValor looks for a $ name.
		 */
		private Parametros mParametros = new Parametros();

		private String mDescripcion;

		private String mId;

		public int numPaginas() {
			return mPaginas.size();
		}

		public void annadirParametro(String codigo, String valor) {
			mParametros.annadir(codigo, valor);
		}

		public String valorParametro(String codigo) {
			return mParametros.valor(codigo);
		}

		/**
		 * Id-only equality, which the copy lookup in leerXMLDefinicion relies on.
		 */
		public boolean equals(Object o) {
			DefCopia dc = (DefCopia) o;
			return dc.mId.equals(mId);
		}

		public DefCopia(String id, String descripcion) {
			mId = id;
			mDescripcion = descripcion;
		}

		/**
		 * Creates a new page list over the same DefPagina objects, with its own parameter map.
		 */
		public DefCopia(DefCopia copia) {
			mId = copia.id();
			mDescripcion = copia.descripcion();
			mPaginas = new ArrayList<DefPagina>(copia.mPaginas);
			mParametros = new Parametros(copia.mParametros);
		}

		public String id() {
			return mId;
		}

		public String descripcion() {
			return mDescripcion;
		}

		public void annadirPagina(String codigo, String valor) {
			mPaginas.add(new DefPagina(codigo, valor));
		}


		/**
		 * Stores a clone, so later changes to the page passed in do not alter this copy's list.
		 */
		public void annadirPagina(DefPagina pagina) {
			mPaginas.add(new DefPagina(pagina));
		}

		public DefPagina pagina(int pos) {
			return mPaginas.get(pos);
		}
	} // DefCopia

	// ----------------------------------------
	//
	// Impresion
	//
	// ----------------------------------------
	class DefImpresion {
		private List<DefCopia> mCopias = new ArrayList<DefCopia>();

		private String mId;

		private String mDescripcion;

		/**
		 * Id-only equality lets generarPDFiText find a definition with a probe object.
		 */
		public boolean equals(Object o) {
			DefImpresion di = (DefImpresion) o;
			return di.mId.equals(mId);
		}

		public DefImpresion(String id, String descripcion) {
			mId = id;
			mDescripcion = descripcion;
		}

		public DefImpresion(DefImpresion di) {
			mId = di.mId;
			mDescripcion = di.mDescripcion;
			mCopias = new ArrayList<DefCopia>(di.mCopias);
		}

		public int numCopias() {
			return mCopias.size();
		}

		public void annadirCopia(DefCopia copia) {
			// Adds a clone, which shares its DefPagina objects with the original copy.
			mCopias.add(new DefCopia(copia));
		}

		public DefCopia copia(int pos) {
			return mCopias.get(pos);
		}
	} // DefImpresion

	/**
	 * Parses the definition resource, located relative to JMotorImpresion, in three passes that
	 * must keep their order: template pages, then copies that reference pages by IdPagina, then
	 * Impresion entries that reference copies by id. Any parse error, missing required attribute
	 * or unknown copy id ends in JMotorImpresionException.
	 */
	private void leerXMLDefinicion(String JMIXML)
			throws JMotorImpresionException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();

			Document docJMI = builder.parse(JMotorImpresion.class
					.getResourceAsStream(JMIXML));

			// Paginas------------------------------------
			NodeList paginas = docJMI.getElementsByTagName("Pagina");
			for (int i = 0; i < paginas.getLength(); i++) {
				// Only Pagina elements directly under AEATDefImpresion are templates; Pagina
				// references inside copies are skipped here.
				if (paginas.item(i).getParentNode().getNodeName() != "AEATDefImpresion") {
					continue;
				}

				String idPagina = paginas.item(i).getAttributes().getNamedItem(
						"IdPagina").getNodeValue();
				String descPagina = "";

				// Al principio no tienen ... las descripción de las etiquetas

				Node nodoDesc = paginas.item(i).getAttributes().getNamedItem(
						"Descripcion");
				if (nodoDesc != null) {
					descPagina = nodoDesc.getNodeValue();
				}

				// Vamos por sus hijos
				DefPagina defPagina = new DefPagina(idPagina, descPagina);

				NodeList hijos = paginas.item(i).getChildNodes();

				for (int k = 0; k < hijos.getLength(); k++) {
					boolean skip = false;
					if (hijos.item(k).getNodeName() == "campo") {
						// Vamos por sus hijos y vamos componiendo

						NodeList nietos = hijos.item(k).getChildNodes();
						String nombre = "";
						String x = "";
						String y = "";
						String anchor = "";
						skip = false;
						// Child elements missing from a campo leave empty strings. The name is
						// trimmed and its tabs are removed.
						for (int l = 0; l < nietos.getLength(); l++) {
							if (nietos.item(l).getNodeName() == "nombre") {
								nombre = nietos.item(l).getFirstChild()
										.getNodeValue();
								nombre = nombre.trim();
								nombre = nombre.replaceAll("\t", "");
							} else if (nietos.item(l).getNodeName() == "x") {
								x = nietos.item(l).getFirstChild()
										.getNodeValue();
							} else if (nietos.item(l).getNodeName() == "y") {
								y = nietos.item(l).getFirstChild()
										.getNodeValue();
							} else if (nietos.item(l).getNodeName() == "anchor") {
								anchor = nietos.item(l).getFirstChild()
										.getNodeValue();
							} else if (nietos.item(l).getNodeName() == "skip") {

								skip = true;

							}
						}
						defPagina.annadirCampo(nombre, x, y, anchor, skip);
					} else {

						if (hijos.item(k).getNodeName() == "imagen") {
							// Vamos por sus hijos y vamos componiendo
							NodeList nietos = hijos.item(k).getChildNodes();
							String nombreimagen = "";
							String x = "";
							String y = "";
							String alto = "0";
							String ancho = "0";
							String orden = "";

							// The tipo attribute is required; without it getNamedItem returns null
							// and parsing fails.
							String tipo = hijos.item(k).getAttributes()
									.getNamedItem("tipo").getNodeValue();

							for (int l = 0; l < nietos.getLength(); l++) {
								if (nietos.item(l).getNodeName() == "nombre") {
									nombreimagen = nietos.item(l)
											.getFirstChild().getNodeValue();
								} else if (nietos.item(l).getNodeName() == "x") {
									x = nietos.item(l).getFirstChild()
											.getNodeValue();

								} else if (nietos.item(l).getNodeName() == "alto") {
									alto = nietos.item(l).getFirstChild()
											.getNodeValue();
								} else if (nietos.item(l).getNodeName() == "ancho") {
									ancho = nietos.item(l).getFirstChild()
											.getNodeValue();

								} else if (nietos.item(l).getNodeName() == "y") {
									y = nietos.item(l).getFirstChild()
											.getNodeValue();

								} else if (nietos.item(l).getNodeName() == "orden") {
									orden = nietos.item(l).getFirstChild()
											.getNodeValue();
								}

							}

							// Each datos/dato text under this imagen becomes one data expression,
							// kept in document order.
							List<Node> nil = AEATHerramientas
							.nodosPorXpathDesdeNodo(docJMI,
									hijos.item(k), "datos/dato");
							DefImagen di = defPagina
							.annadirImagen(nombreimagen, x, y, alto,
									ancho, orden, tipo);

							for (int ii = 0; ii < nil.size(); ii++) {
								Node ndat = nil.get(ii);
								String s;
								s = ndat.getFirstChild().getNodeValue();
								di.annadirDato(s);
							}

						}
					}
				}

				// Página del PDF plantilla
				Node npp = AEATHerramientas.nodoPorXpath(docJMI,
						"AEATDefImpresion/Pagina[@IdPagina=\""
						+ defPagina.mId + "\"]/@NumPagPdf");
				// Without NumPagPdf the page overlays template page 1.
				if (npp != null) {
					String vnpp = npp.getNodeValue();
					defPagina.numPagPdfItext(Integer.parseInt(vnpp));
				}

				// Agregamos las condiciones requeridas ordenadas
				Node nc = AEATHerramientas.nodoPorXpath(docJMI,
						"AEATDefImpresion/Pagina[@IdPagina=\""
						+ defPagina.mId + "\"]/Requeridos");
				if (nc != null) {
					NodeList nl = nc.getChildNodes();
					if (nl != null) {
						for (int m = 0; m < nl.getLength(); m++) {
							nc = nl.item(m);
							if (nc != null) {
								// Whitespace text nodes between the condition elements have no
								// first child, so they are skipped. Each element's text becomes
								// one condition.
								nc = nc.getFirstChild();
								if (nc != null) {
									String s;
									s = nc.getNodeValue();
									defPagina.annadirCondicion(s);
								}
							}
						}
					}
				}

				// Agregamos la página a definición de páginas
				mPaginas.add(defPagina);
			}// Paginas

			// COPIAS------------------------------------------
			NodeList copias = docJMI.getElementsByTagName("Copia");
			for (int i = 0; i < copias.getLength(); i++) {
				if (copias.item(i).getParentNode().getNodeName() != "AEATDefImpresion") {
					continue;
				}

				String idCopia = copias.item(i).getAttributes().getNamedItem(
						"IdCopia").getNodeValue();
				String descCopia = "";

				// Al principio no tienen ... las descripción de las etiquetas
				Node nodoDesc = copias.item(i).getAttributes().getNamedItem(
						"Descripcion");
				if (nodoDesc != null) {
					descCopia = nodoDesc.getNodeValue();
				}
				DefCopia defCopia = new DefCopia(idCopia, descCopia);

				NodeList hijos = copias.item(i).getChildNodes();
				for (int k = 0; k < hijos.getLength(); k++) {
					// Copy-level Parametro entries pair Codigo with Valor, and a missing one stays
					// empty.
					if (hijos.item(k).getNodeName() == "Parametro") {
						// Vamos por sus hijos y vamos componiendo
						NodeList nietos = hijos.item(k).getChildNodes();
						String codigo = "";
						String valor = "";
						for (int l = 0; l < nietos.getLength(); l++) {
							if (nietos.item(l).getNodeName() == "Codigo") {
								codigo = nietos.item(l).getFirstChild()
										.getNodeValue();
							} else if (nietos.item(l).getNodeName() == "Valor") {
								valor = nietos.item(l).getFirstChild()
										.getNodeValue();
							}
						}
						defCopia.annadirParametro(codigo, valor);
					} else if (hijos.item(k).getNodeName() == "Pagina") {

						NamedNodeMap atributos = hijos.item(k)
						.getAttributes();
						String id = atributos.getNamedItem("IdPagina")
						.getNodeValue();
						DefPagina dp = null;

						// Nos hacemos una copia y le añadimos los parámetros
						// que se puedan.
						for (int ll = 0; ll < mPaginas.size(); ll++) {
							dp = mPaginas.get(ll);
							if (dp.mId.equals(id)) {
								break;
							}
						}
						// Each referenced page is cloned from its template, so this copy's
						// Parametro values stay local to it.
						DefPagina pag = new DefPagina(dp);

						String codigo = "";
						String valor = "";

						// Sólo se pueden rellenar Parámetros, no coordenadas o
						// algo así
						NodeList nietos = hijos.item(k).getChildNodes();
						for (int j = 0; j < nietos.getLength(); j++) {
							if (nietos.item(j).getNodeName() == "Parametro") {
								// Vamos por sus hijos y vamos componiendo
								NodeList biznietos = nietos.item(j)
								.getChildNodes();
								for (int l = 0; l < biznietos.getLength(); l++) {
									if (biznietos.item(l).getNodeName() == "Codigo") {
										codigo = biznietos.item(l)
										.getFirstChild().getNodeValue();
									} else if (biznietos.item(l)
											.getNodeName() == "Valor") {
										valor = biznietos.item(l)
										.getFirstChild().getNodeValue();
									}
								}
								pag.annadirParametro(codigo, valor);
							}
						}
						// Agregamos las condiciones requeridas ordenadas
						Node nc = AEATHerramientas.nodoPorXpath(docJMI,
								"AEATDefImpresion/Pagina[@IdPagina=\""
								+ pag.mId + "\"]/Requeridos");
						if (nc != null) {
							NodeList nl = nc.getChildNodes();
							if (nl != null) {
								for (int m = 0; m < nl.getLength(); m++) {
									nc = nl.item(m);
									if (nc != null) {
										nc = nc.getFirstChild();
										if (nc != null) {
											String s;
											s = nc.getNodeValue();
											pag.annadirCondicion(s);
										}
									}
								}
							}
						}

						// Agregamos la página a página de definición de copia
						defCopia.annadirPagina(pag);
					}
				}
				// Agregamos la copia a definición de copias
				mCopias.add(defCopia);
			} // Copias

			// Impresiones ----------------------
			NodeList impresiones = docJMI.getElementsByTagName("Impresion");

			String idImpresion = "";
			String descImpresion = "";

			String valor = "";
			for (int i = 0; i < impresiones.getLength(); i++) {
				idImpresion = impresiones.item(i).getAttributes()
				.getNamedItem("IdImpresion").getNodeValue();
				Node nodoImp = impresiones.item(i).getAttributes()
				.getNamedItem("Descripcion");
				if (nodoImp != null) {
					descImpresion = nodoImp.getNodeValue();
				}

				DefImpresion defImpresion = new DefImpresion(idImpresion,
						descImpresion);

				copias = impresiones.item(i).getChildNodes();
				for (int j = 0; j < copias.getLength(); j++) {
					// Each Copia child's text is a copy id. The copy is cloned from mCopias, and
					// an unknown id gives index -1 and an exception.
					if (copias.item(j).getNodeName() == "Copia") {
						valor = copias.item(j).getFirstChild()
						.getNodeValue();
						int pos = mCopias.indexOf(new DefCopia(valor, ""));
						defImpresion
						.annadirCopia(new DefCopia(mCopias.get(pos)));
					}
				}

				mImpresiones.add(defImpresion);

			}

			// From here on only mImpresiones is used; the copies live on through the clones held
			// there.
			mCopias.clear();
			mCopias = null;

		} catch (Exception exx) {
			AEATLogger.getLogger().fatal(exx);
			throw new JMotorImpresionException("Error en el XML de definicion.",
					exx);
		}
	}

	/**
	 * Returns a filtered image in which every pixel whose RGB equals color, whatever its alpha,
	 * becomes fully transparent. White 0xFFFFFFFF turns into 0x00FFFFFF, and all other pixels pass
	 * through unchanged.
	 */
	private static java.awt.Image makeColorTransparent(java.awt.Image im,
			final java.awt.Color color) {
		java.awt.image.ImageFilter filter = new java.awt.image.RGBImageFilter() {
			// the color we are looking for... Alpha bits are set to opaque
			public int markerRGB = color.getRGB() | 0xFF000000;

			public final int filterRGB(int x, int y, int rgb) {
				if ((rgb | 0xFF000000) == markerRGB) {
					// Mark the alpha bits as zero - transparent
					return 0x00FFFFFF & rgb;
				} else {
					// nothing to do
					return rgb;
				}
			}
		};

		java.awt.image.ImageProducer ip = new java.awt.image.FilteredImageSource(
				im.getSource(), filter);
		return java.awt.Toolkit.getDefaultToolkit().createImage(ip);
	}

}
