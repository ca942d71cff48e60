package com.selbezo.GestionFicheros.Importacion.XML;

import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.GestionFicheros.GestorTraducciones.XML.GestorTraduccionesXML;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.NodoArbol;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns element events into table and field events for eEscuchadorEventos. It
 * also implements ISaxEventsListener because an XMLReaderSAXAuxiliar created by buscarPosteriores
 * reports its fields back to this reader.
 */
public class XMLReaderSAX extends DefaultHandler implements ISaxEventsListener
{
	private ISaxEventsListener eEscuchadorEventos = null;
	private GestorTraduccionesXML gGestor = null;
	private NodoArbol nArbolDelMotor = null;
	private Map<String, Integer> registroDeTabla = null;
	// La lista rutaCompletaActual contiene la ruta hasta el nodo actual. Si se
	// han leido las etiquetas tabla1 y campo1, por ejemplo, la lista contiene 2
	// elementos : tabla1 y campo1
	private List<String> rutaCompletaActual = null;
	private String ultimoCampoLeido = "";
	private String ultimaTablaLeida = "";
	private StringBuffer textBuffer = null;
	// Map con los nombres de las tablas en cuyos registros hay que mirar si hay
	// campos posteriores por leer. La clave es el nombre de la tabla.
	private Map<String, String> tablasConPrelectura = null;
	// En lugar de enviar el evento endOfTable justo despues del ultimo registro
	// de una tabla, se mantiene a la espera de que empiece la siguiente.
	private String pendienteEOT = "";
	// Ultimo elemento leido
	private String qNameAnterior = "";
	private XMLReaderSAXAuxiliar saxReader = null;
	private SAXParserFactory factory = null;
	private SAXParser saxParser = null;
	// Lista de tablas cuyo evento endOfTable ya se ha enviado y que hay que
	// ignorar al cerrarse la tabla.
	private List<String> ignoraEOT = null;
	// Flujo de entrada del fichero a importar
	private InputStream isFicheroLectura = null;
	// Nombre del fichero XML a importar
	private String nombreFichero = "";

	public XMLReaderSAX(ISaxEventsListener eEscuchadorEventos,
			GestorTraducciones gGestor, NodoArbol nArbolDelMotor,
			String nombreFichero)
	{
		// Without a pre-read map no table triggers the look-ahead in buscarPosteriores.
		this(eEscuchadorEventos, gGestor, nArbolDelMotor, nombreFichero, null);
	}

	public XMLReaderSAX(ISaxEventsListener eEscuchadorEventos,
			GestorTraducciones gGestor, NodoArbol nArbolDelMotor,
			String nombreFichero,
			Map<String, String> tablasConPrelectura)
	{
		this.seteEscuchadorEventos(eEscuchadorEventos);
		// gGestor must be a GestorTraduccionesXML; any other GestorTraducciones throws
		// ClassCastException here.
		this.setgGestor((GestorTraduccionesXML) gGestor);
		this.setnArbolDelMotor(nArbolDelMotor);
		this.setNombreFichero(nombreFichero);
		this.setTablasConPrelectura(tablasConPrelectura);
		// A null map is replaced by an empty one so containsKey in startElement never runs on
		// null.
		if (this.getTablasConPrelectura() == null)
			this.setTablasConPrelectura(new HashMap<String, String>());
	}

	/**
	 * Crea el InputStream del fichero a importar
	 * 
	 * @return isFicheroLectura con el flujo de entrada con el fichero a
	 *         importar
	 */
	public InputStream getInputStream()
	{
		// The stream is opened once and reused on later calls. If opening fails, the error is
		// shown and null is returned.
		if (this.getIsFicheroLectura() == null)
		{
			try
			{
				this.setIsFicheroLectura(new FileInputStream(this.getNombreFichero()));
			}
			catch (Exception e)
			{
				FuncionesUtiles.muestraError(e, "Imposible crear inputstream con fichero " + this.getNombreFichero());
			}
		}
		return this.getIsFicheroLectura();
	}

	@Override
	public void startDocument() throws SAXException
	{
		// All per-parse state is reset here, so the auxiliary reader starts with empty counters,
		// path and ignoraEOT.
		this.setRutaCompletaActual(new ArrayList<String>());
		// Genero una tabla que contenga (si las hay) las posiciones de los
		// registros de cada una de las tablas que lee
		this.setRegistroDeTabla(new HashMap<String, Integer>());
		// Se inicializa el campo pendienteEOT
		this.pendienteEOT = "";
		this.setIgnoraEOT(new ArrayList<String>());
		this.setUltimaTablaLeida("");
	}

	@Override
	public void endDocument() throws SAXException
	{
		// After this, getRutaCompletaActual(boolean) returns "", which is why it checks for null.
		this.setRutaCompletaActual(null);
		this.geteEscuchadorEventos().endOfFile();
	}

	/**
	 * Devuelve la posicion actual en el fichero XML en una cadena con formato
	 * nombre_de_tabla/nombre_de_otra_tabla[n]/nombre_de_campo
	 * 
	 * @return getRutaCompletaActual (true), la cadena que indica la linea
	 *         actual del fichero
	 */
	public String getLineaFichero()
	{
		return this.getRutaCompletaActual(true);
	}

	/**
	 * Igual que getLineaFichero(), pero el parametro indica si debe incluir el
	 * registro o no
	 * 
	 * @param conRegistro
	 *            Si se pone a true, se pone al final del nombre de cada tabla
	 *            una expresion del tipo [nro_registro]
	 * @return La ruta hasta el punto actual con la estructura
	 *         nombre_de_tabla/nombre_de_otra_tabla[n]/nombre_de_campo
	 */
	@SuppressWarnings("null")
	protected String getRutaCompletaActual(boolean conRegistro)
	{
		// Example: path [A, B] with counters {A=2} gives "A[2]/B" when conRegistro is true, and
		// "A/B" when it is false.
		String rutaCompleta = "";
		Integer aux = null;

		if (this.getRutaCompletaActual() != null)
		{
			for (int i = 0; i < this.getRutaCompletaActual().size(); i++)
			{
				// Si ya tenia algo, ponemos un separador
				if (rutaCompleta.length() > 0)
					rutaCompleta += "/";
				// Metemos el campo
				rutaCompleta += this.getRutaCompletaActual().get(i);

				// The form without record numbers is the one passed to the gestor for table and
				// field lookups.
				if (conRegistro)
				{
					Object rT = this.getRegistroDeTabla().get(
							this.getRutaCompletaActual().get(i));
					if (rT != null)
					{
						rutaCompleta += "[" + rT.toString() + "]";
					}
				}
			}
		}

		return rutaCompleta;
	}

	/**
	 * Method buscarPosteriores Lee el fichero XML con un lector auxiliar, para
	 * detectar si existen campos posteriores que contengan informacion que el
	 * motor requiera.
	 */
	private void buscarPosteriores()
	{
		// Creo un lector de SAX parser que me va a permitir buscar campos
		// posteriores
		try
		{
			// Se crea un lector nuevo que lee el fichero desde el inicio
			this.setSaxReader(null);
			// The auxiliary reader gets this reader as its listener and opens the same file again
			// from the start. It receives the live counters, which startDocument always creates as
			// a HashMap, and copies them.
			this.setSaxReader(new XMLReaderSAXAuxiliar(this, this.getgGestor(),
					this.getnArbolDelMotor(), this.getNombreFichero()));
			this.setFactory(SAXParserFactory.newInstance());
			// No se resuelven entidades externas del fichero importado
			this.getFactory().setFeature("http://xml.org/sax/features/external-general-entities", false);
			this.getFactory().setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			this.setSaxParser(this.getFactory().newSAXParser());

			// Se encarga de buscar los campos posteriores para la tabla
			this.getSaxReader().buscaCamposPosteriores(
					this.getRegistroDeTabla());

			try
			{
				// The auxiliary reader ends its pass by throwing a SAXException whose message ends
				// in "StopParsing". That case, including a failed field check, is swallowed. Any
				// other SAXException is rethrown and reported below.
				this.getSaxParser().parse(
						this.getSaxReader().getInputStream(), this.getSaxReader());
			}
			catch (SAXException e)
			{
				// El lector auxiliar detiene la lectura levantando una
				// excepcion con el mensaje "StopParsing"
				if (!e.getMessage().endsWith("StopParsing"))
					throw new SAXException(e);
			}
		}
		catch (Exception e)
		{
			// No look-ahead error reaches the caller. The main parse continues after the error is
			// shown.
			FuncionesUtiles.muestraError(e);
		}
		finally
		{
			// Borro los objetos asociados al SaxReader auxiliar
			this.setSaxReader(null);
			// The auxiliary objects are dropped whether the look-ahead ends normally or with an
			// error.
			this.setSaxParser(null);
			this.setFactory(null);
		}
	}

	/**
	 * Method startElement En el caso de este motor, cuando encuentra la primera
	 * etiqueta de una tabla, indica al motor de la empresa que acaba de
	 * comenzar la lectura de una nueva tabla. En el caso de que ya estuviera
	 * leyendo otra tabla, indica que ha acabado con ella (envia endOfTable).
	 * 
	 * @param uri
	 * @param localName
	 * @param qName
	 * @param attributes
	 * @throws SAXException
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		// En primer lugar, ponemos en la ruta actual el nodo nuevo leido
		this.getRutaCompletaActual().add(qName);
		// Necesito saber si la etiqueta sobre la que estoy es una tabla o no.
		// Para ello, recorro la tabla del gestor de traducciones.
		String tabla = this.getgGestor().getTablaConEquivalencia(
				this.getRutaCompletaActual(false));

		// nuevaTabla must run before buscarPosteriores. The counter snapshot has to include this
		// record so the auxiliary reader can find the same record.
		if (tabla.length() > 0)
		{
			this.setUltimaTablaLeida(tabla);
			// Se da a conocer la tabla con la que estamos
			this.nuevaTabla(tabla);

			// Si el escuchador no acepta la tabla, se deja de leer
			if (!this.geteEscuchadorEventos().addTable(tabla))
				throw new SAXException("StopParsing");

			// Si solo estoy contando el numero de registros no reconstruyo el
			// arbol.
			if (!this.geteEscuchadorEventos().getSoloEstoyContandoNumeroDeRegistros())
			{
				// Si habia una tabla pendiente de cerrar, se cierra ahora
				if (this.pendienteEOT.length() > 0)
				{
					// A pending table is closed only when another table starts. It goes into
					// ignoraEOT so its real closing tag does not send endOfTable a second time.
					if (!this.geteEscuchadorEventos().endOfTable(this.pendienteEOT))
						throw new SAXException("StopParsing");
					this.getIgnoraEOT().add(this.pendienteEOT);
					this.pendienteEOT = "";
				}
				// Si la tabla actual habia que revisarla en busca de campos
				// posteriores, ya he acabado
				if (this.getTablasConPrelectura().containsKey(tabla))
				{
					// En primer lugar, realizo una lectura con un XMLReader
					// distinto para que se encargue de buscar los campos
					// posteriores necesarios.
					this.buscarPosteriores();

					// A pre-read table gets endOfTable at its opening tag, after the look-ahead.
					// Adding it to ignoraEOT suppresses the event at its closing tag and stops its
					// fields being checked again.
					if (!this.geteEscuchadorEventos().endOfTable(tabla))
						throw new SAXException("StopParsing");

					this.getIgnoraEOT().add(tabla);
				}
				else
				{
					// Se lo guardo por si encuentra otra tabla en su contenido
					this.pendienteEOT = tabla;
				}
			}
		}
		else
		{
			// In counting mode fields are not recognized at all, so characters and endElementComun
			// never check them.
			if (!this.geteEscuchadorEventos().getSoloEstoyContandoNumeroDeRegistros())
			{
				// Como no es una tabla, compruebo si es campo
				String campo = this.getgGestor().getCampoConEquivalencia(
						this.getRutaCompletaActual(false));

				if (campo.length() > 0)
				{
					// A field that opens while another is still open makes the previous field get
					// checked now, with the text collected so far. The path is not popped because
					// quitarElemento is false.
					if (this.getUltimoCampoLeido().length() > 0)
					{
						// Llamo al metodo de finalizacion del anterior cierre
						// de campo
						this.endElementComun(uri, "", this.getqNameAnterior(),
								false);
					}
					// Estamos leyendo un campo
					this.setUltimoCampoLeido(campo);
				}
			}
		}
		// Por si tenemos que ver si es tabla o campo la siguiente ronda
		this.setqNameAnterior(qName);
	}

	/**
	 * Method endElementComun Este metodo hace lo mismo que endElement, pero
	 * tambien sirve si se llama desde StartElement, caso en el que no hay que
	 * eliminar el ultimo elemento de la lista ya que no ha llegado al final de
	 * la etiqueta sino que se ha encontrado a la siguiente.
	 * 
	 * @param uri
	 * @param localName
	 * @param qName
	 * @param quitarElemento
	 * @throws SAXException
	 */
	protected void endElementComun(String uri, String localName, String qName,
			boolean quitarElemento) throws SAXException
	{
		// Si solo estoy contando el numero de registros no se comprueba nada
		if (!this.geteEscuchadorEventos().getSoloEstoyContandoNumeroDeRegistros())
		{
			// Necesito saber si la etiqueta es una tabla
			String tabla = this.getgGestor().getTablaConEquivalencia(
					this.getRutaCompletaActual(false));
			if (tabla.length() > 0)
			{
				// Mantengo una guarda, no sea que me salga a cerrar la tabla
				// previa a la tabla de la que quiero mas campos
				boolean fValida = true;

				// ignoraEOT works as a stack, and only its last entry is compared. Example: with
				// <T1><T2>, T1's event is sent when T2 starts and T1 is pushed. T2's close sends
				// its event, and T1's close finds T1 on top, skips it and pops it.
				if (this.getIgnoraEOT().size() > 0)
					if (this.getIgnoraEOT().get(this.getIgnoraEOT().size() - 1).toString().equalsIgnoreCase(
							tabla))
					{
						// El evento endOfTable de esta tabla ya se ha enviado
						fValida = false;
						this.getIgnoraEOT().remove(
								this.getIgnoraEOT().size() - 1);
					}

				// Si todo es correcto, envio el evento EndOfTable
				if (fValida)
				{
					// Avisar a la clase padre de que hemos acabado con esta
					// tabla
					if (!this.geteEscuchadorEventos().endOfTable(tabla))
						throw new SAXException("StopParsing");
					// Clearing the pending name stops the next table start from sending this event
					// again.
					if (this.pendienteEOT.equalsIgnoreCase(tabla))
						this.pendienteEOT = "";
				}
				// Se da a conocer el fin de la tabla
				this.finDeTabla(tabla);
			}
			// Si estabamos leyendo un campo, ya he terminado
			if (this.getUltimoCampoLeido().length() > 0)
			{
				if (this.getTextBuffer() == null)
					this.setTextBuffer(new StringBuffer(""));

				// Si la ultima tabla leida ya se ha cerrado, no se comprueba
				// el campo
				boolean fValida = true;

				// Fields of the latest table are skipped when that table's endOfTable was already
				// sent. This applies to a pre-read table, whose fields were handed over during the
				// look-ahead.
				if (this.getIgnoraEOT().size() > 0)
				{
					if (this.getIgnoraEOT().get(this.getIgnoraEOT().size() - 1).toString().equalsIgnoreCase(
							this.getUltimaTablaLeida()))
					{
						fValida = false;
					}
				}

				if (fValida)
				{
					if (!this.checkCampo(this.getUltimoCampoLeido(),
							this.getTextBuffer().toString()))
						throw new SAXException("StopParsing");
				}

				// Buffer and field name are cleared whether or not the field was checked.
				this.setTextBuffer(null);
				this.setUltimoCampoLeido("");
			}
		}
		// This is false when called from startElement, where the element is still open.
		if (quitarElemento)
			// En cualquier caso, tengo que quitar el elemento de la pila de
			// elementos
			this.getRutaCompletaActual().remove(
					this.getRutaCompletaActual().size() - 1);
	}

	/**
	 * Method endElement Si se trata de un campo (es decir, un elemento del tipo
	 * campo1) le indica al motor que se trata del final de un campo. Si se trata de una
	 * tabla (es decir, un elemento del tipo tabla1) le indica al motor que se
	 * trata del final de una tabla.
	 * 
	 * @param uri
	 * @throws SAXException
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// Llamo al metodo comun
		this.endElementComun(uri, localName, qName, true);
	}

	/**
	 * Indica que un campo ha sido leido, y que sera comprobado contra el motor
	 * 
	 * @param ultimoCampoLeido
	 *            El identificador del campo
	 * @param valorCampo
	 *            El valor del campo
	 * @return true si ha podido comprobar el valor con exito; y false si no.
	 */
	protected boolean checkCampo(String ultimoCampoLeido, String valorCampo)
	{
		// The text is passed as collected. An empty string is passed if characters never ran for
		// the field.
		return this.geteEscuchadorEventos().checkField(ultimoCampoLeido, valorCampo);
	}

	/**
	 * Method characters Guarda en textBuffer el texto del campo que se esta
	 * leyendo
	 * 
	 * @param caracteres
	 * @param inicio
	 * @param longitud
	 */
	public void characters(char[] caracteres, int inicio, int longitud)
			throws SAXException
	{
		// Si el ultimo campo leido es vacio, se salta todo
		if (this.getUltimoCampoLeido().length() == 0)
			return;
		// Si solo estoy contando el numero de registros no guardo el texto.
		if (this.geteEscuchadorEventos().getSoloEstoyContandoNumeroDeRegistros())
		{
			// In counting mode no text is kept.
			this.setTextBuffer(null);
			return;
		}

		// characters may be called several times for one element, so the text is appended instead
		// of replaced.
		if (this.getTextBuffer() == null)
			this.setTextBuffer(new StringBuffer(""));

		// Metemos el texto leido (o parte del mismo) en el buffer de capturado
		this.getTextBuffer().append(new String(caracteres, inicio, longitud));
	}

	/**
	 * Para poder comprobar las restricciones, necesito obtener el numero de
	 * registro por tabla. Este metodo es utilizado desde startElement
	 * 
	 * @param nombreTabla
	 */
	protected void nuevaTabla(String nombreTabla)
	{
		Object registroDeTablaActual = null;
		Integer toSet = null;
		// Sumo uno al registro al que estoy apuntando en esta tabla
		String jdiNTT = nombreTabla.toUpperCase();
		// Counters are keyed by the upper-cased table name. The first opening stores 1 and each
		// later one adds 1, so the third <tabla1> record gives 3.
		registroDeTablaActual = this.getRegistroDeTabla().get(jdiNTT);
		if (registroDeTablaActual == null)
			this.getRegistroDeTabla().put(jdiNTT, 1);
		else
			this.getRegistroDeTabla().put(jdiNTT,
					new Integer(((Integer) registroDeTablaActual).intValue() + 1));
	}

	/**
	 * Al cerrar una tabla, borra los contadores de registro de sus tablas
	 * hijas. Este metodo es utilizado desde endElementComun
	 * 
	 * @param nombreTabla
	 *            Nombre de tabla que va a cerrar
	 * @throws SAXException
	 */
	protected void finDeTabla(String nombreTabla) throws SAXException
	{
		Object registroDeTablaActual = null;

		String jdiNTT = nombreTabla.toUpperCase();
		registroDeTablaActual = this.getRegistroDeTabla().get(jdiNTT);
		// A missing counter is only reported; nothing else is done.
		if (registroDeTablaActual == null)
		{
			// He leido una tabla que no existia. No debe darse nunca.
			FuncionesUtiles.muestraError("finDeTabla : Fin de tabla y no la encuentro!!");
		}
		else
		{
			// Borro todos los hijos del nodo actual que hubiera en la tabla,
			// para que no se confundan con otros hijos que encuentre en el
			// futuro
			NodoArbol nodoLocalizado = this.getnArbolDelMotor().buscaHijo(jdiNTT);

			// Si el nodo existe, borro todos sus hijos
			if (nodoLocalizado != null)
				for (int i = 0; i < nodoLocalizado.numeroHijos(); i++)
					this.borrarContadoresHijos(nodoLocalizado.get(i));
		}
	}

	/**
	 * Method borrarContadoresHijos Borra el contador del nodo y los de todos
	 * sus descendientes
	 * 
	 * @param nodoPadre
	 *            Nodo cuyo contador y los de sus descendientes se borran
	 */
	protected void borrarContadoresHijos(NodoArbol nodoPadre)
	{
		// Null children are skipped. Removing a key that is absent has no effect.
		if (nodoPadre != null)
		{
			this.getRegistroDeTabla().remove(nodoPadre.getNombreNodo());
			// Se ejecuta recursivamente para recorrer todo el subarbol
			for (int i = 0; i < nodoPadre.numeroHijos(); i++)
				this.borrarContadoresHijos(nodoPadre.getHijo(i));
		}
	}

	/**
	 * Method addTable : Permite que el motor conozca el nombre de una tabla
	 * 
	 * @param nombreTabla
	 *            Nombre de la tabla leida
	 * @return boolean siempre true
	 */
	public boolean addTable(String nombreTabla)
	{
		// No tiene que hacer nada
		return true;
	}

	/**
	 * Method checkField: Comprueba un campo con su valor y el nombre de su
	 * campo
	 * 
	 * @param nombreCampo
	 *            Identificador del campo (el campo sin nombre de tabla)
	 * @param valor
	 *            Valor del campo
	 * @return boolean segun resultado de checkear el campo
	 */
	public boolean checkField(String nombreCampo, Object valor)
	{
		// Si es una variable del gestor de traducciones, se guarda su valor
		if (this.getgGestor().getVariables().containsKey(nombreCampo))
			this.getgGestor().getVariables().put(nombreCampo, valor.toString());

		// Compruebo dicho campo desde el motor
		return this.checkCampo(nombreCampo, valor.toString());
	}

	/**
	 * Method endOfTable : Indica al motor que ha llegado al final de la tabla
	 * denominada nombreTabla
	 * 
	 * @param nombreTabla
	 *            Identificador de la tabla finalizada
	 * @return boolean siempre true
	 */
	@Override
	public boolean endOfTable(String nombreTabla)
	{
		// La notificacion de fin de tabla se construye al leer las etiquetas
		// del fichero (los eventos StartElement y EndElement).
		return true;
	}

	/**
	 * Method endOfFile : Indica al motor que ya ha acabado de leer el fichero
	 * 
	 * @return boolean siempre true
	 */
	public boolean endOfFile()
	{
		// La notificacion de fin de fichero se construye al leer las etiquetas
		// del fichero, por lo que no es necesario que haga algo aqui.
		return true;
	}

	/**
	 * Method getSoloEstoyContandoNumeroDeRegistros
	 * 
	 * @return boolean true si solo estoy contando el numero de registros del
	 *         fichero de importacion, y false si estoy leyendo el fichero.
	 */
	@Override
	public boolean getSoloEstoyContandoNumeroDeRegistros()
	{
		// The auxiliary reader, whose listener is this reader, uses the same counting mode as the
		// main pass.
		return this.geteEscuchadorEventos().getSoloEstoyContandoNumeroDeRegistros();
	}

	/**
	 * @param eEscuchadorEventos
	 *            the eEscuchadorEventos to set
	 */
	protected void seteEscuchadorEventos(ISaxEventsListener eEscuchadorEventos)
	{
		this.eEscuchadorEventos = eEscuchadorEventos;
	}

	/**
	 * @return the eEscuchadorEventos
	 */
	protected ISaxEventsListener geteEscuchadorEventos()
	{
		return eEscuchadorEventos;
	}

	/**
	 * @param gGestor
	 *            the gGestor to set
	 */
	protected void setgGestor(GestorTraduccionesXML gGestor)
	{
		this.gGestor = gGestor;
	}

	/**
	 * @return the gGestor
	 */
	protected GestorTraduccionesXML getgGestor()
	{
		return gGestor;
	}

	/**
	 * @param nArbolDelMotor
	 *            the nArbolDelMotor to set
	 */
	protected void setnArbolDelMotor(NodoArbol nArbolDelMotor)
	{
		this.nArbolDelMotor = nArbolDelMotor;
	}

	/**
	 * @return the nArbolDelMotor
	 */
	protected NodoArbol getnArbolDelMotor()
	{
		return nArbolDelMotor;
	}

	/**
	 * @param registroDeTabla
	 *            the registroDeTabla to set
	 */
	protected void setRegistroDeTabla(Map<String, Integer> registroDeTabla)
	{
		this.registroDeTabla = registroDeTabla;
	}

	/**
	 * @return the registroDeTabla
	 */
	protected Map<String, Integer> getRegistroDeTabla()
	{
		return registroDeTabla;
	}

	/**
	 * @param rutaCompletaActual
	 *            the rutaCompletaActual to set
	 */
	protected void setRutaCompletaActual(List<String> rutaCompletaActual)
	{
		this.rutaCompletaActual = rutaCompletaActual;
	}

	/**
	 * @return the rutaCompletaActual
	 */
	protected List<String> getRutaCompletaActual()
	{
		return rutaCompletaActual;
	}

	/**
	 * @param ultimoCampoLeido
	 *            the ultimoCampoLeido to set
	 */
	protected void setUltimoCampoLeido(String ultimoCampoLeido)
	{
		this.ultimoCampoLeido = ultimoCampoLeido;
	}

	/**
	 * @return the ultimoCampoLeido
	 */
	protected String getUltimoCampoLeido()
	{
		return ultimoCampoLeido;
	}

	/**
	 * @param ultimaTablaLeida
	 *            the ultimaTablaLeida to set
	 */
	protected void setUltimaTablaLeida(String ultimaTablaLeida)
	{
		this.ultimaTablaLeida = ultimaTablaLeida;
	}

	/**
	 * @return the ultimaTablaLeida
	 */
	protected String getUltimaTablaLeida()
	{
		return ultimaTablaLeida;
	}

	/**
	 * @param textBuffer
	 *            the textBuffer to set
	 */
	protected void setTextBuffer(StringBuffer textBuffer)
	{
		this.textBuffer = textBuffer;
	}

	/**
	 * @return the textBuffer
	 */
	protected StringBuffer getTextBuffer()
	{
		return textBuffer;
	}

	/**
	 * @param tablasConPrelectura
	 *            the tablasConPrelectura to set
	 */
	protected void setTablasConPrelectura(
			Map<String, String> tablasConPrelectura)
	{
		this.tablasConPrelectura = tablasConPrelectura;
	}

	/**
	 * @return the tablasConPrelectura
	 */
	protected Map<String, String> getTablasConPrelectura()
	{
		return tablasConPrelectura;
	}

	/**
	 * @param qNameAnterior
	 *            the qNameAnterior to set
	 */
	protected void setqNameAnterior(String qNameAnterior)
	{
		this.qNameAnterior = qNameAnterior;
	}

	/**
	 * @return the qNameAnterior
	 */
	protected String getqNameAnterior()
	{
		return qNameAnterior;
	}

	/**
	 * @param saxReader
	 *            the saxReader to set
	 */
	protected void setSaxReader(XMLReaderSAXAuxiliar saxReader)
	{
		this.saxReader = saxReader;
	}

	/**
	 * @return the saxReader
	 */
	protected XMLReaderSAXAuxiliar getSaxReader()
	{
		return saxReader;
	}

	/**
	 * @param factory
	 *            the factory to set
	 */
	protected void setFactory(SAXParserFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * @return the factory
	 */
	protected SAXParserFactory getFactory()
	{
		return factory;
	}

	/**
	 * @param saxParser
	 *            the saxParser to set
	 */
	protected void setSaxParser(SAXParser saxParser)
	{
		this.saxParser = saxParser;
	}

	/**
	 * @return the saxParser
	 */
	protected SAXParser getSaxParser()
	{
		return saxParser;
	}

	/**
	 * @param ignoraEOT
	 *            the ignoraEOT to set
	 */
	protected void setIgnoraEOT(List<String> ignoraEOT)
	{
		this.ignoraEOT = ignoraEOT;
	}

	/**
	 * @return the ignoraEOT
	 */
	protected List<String> getIgnoraEOT()
	{
		return ignoraEOT;
	}

	/**
	 * @param isFicheroLectura
	 *            the isFicheroLectura to set
	 */
	protected void setIsFicheroLectura(InputStream isFicheroLectura)
	{
		this.isFicheroLectura = isFicheroLectura;
	}

	/**
	 * @return the isFicheroLectura
	 */
	protected InputStream getIsFicheroLectura()
	{
		return isFicheroLectura;
	}

	/**
	 * @param nombreFichero
	 *            the nombreFichero to set
	 */
	protected void setNombreFichero(String nombreFichero)
	{
		this.nombreFichero = nombreFichero;
	}

	/**
	 * @return the nombreFichero
	 */
	protected String getNombreFichero()
	{
		return nombreFichero;
	}
}
