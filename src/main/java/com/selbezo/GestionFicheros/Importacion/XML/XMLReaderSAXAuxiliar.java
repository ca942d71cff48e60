package com.selbezo.GestionFicheros.Importacion.XML;

import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.NodoArbol;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Clase auxiliar para leer campos posteriores en un fichero XML mediante un
 * handler con metodos startElement y endElement.
 */
public class XMLReaderSAXAuxiliar extends XMLReaderSAX
{
	// Copia de los contadores de registro del lector principal en el momento
	// de iniciar la busqueda.
	private Map<String, Integer> mRegistroDeTablaActual = null;
	// Tabla cuyos campos posteriores estoy buscando
	private String nombreTablaAExplorar = "";
	// Numero de tablas abiertas dentro de la tabla explorada que se ignoran
	private int tablasAIgnorar = 0;

	/**
	 * Built with no pre-read map, and its startElement never calls buscarPosteriores, so
	 * look-aheads do not nest.
	 */
	public XMLReaderSAXAuxiliar(ISaxEventsListener eEscuchadorEventos,
			GestorTraducciones gGestor, NodoArbol nArbolDelMotor,
			String nombreFichero)
	{
		super(eEscuchadorEventos, gGestor, nArbolDelMotor, nombreFichero);
	}

	/**
	 * Unlike the main reader, no events are sent on opening. Only the record counters are advanced
	 * and the field name is remembered.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		this.getRutaCompletaActual().add(qName);
		// Necesito saber si la etiqueta sobre la que estoy es una tabla o no.
		// Para ello, recorro la tabla del gestor de traducciones.
		String tabla = this.getgGestor().getTablaConEquivalencia(
				this.getRutaCompletaActual(false));

		if (tabla.length() > 0)
		{
			this.nuevaTabla(tabla);
		}
		else
		{
			// Si solo estoy contando el numero de registros no reconstruyo el
			// arbol.
			if (!this.geteEscuchadorEventos().getSoloEstoyContandoNumeroDeRegistros())
			{
				// Como no es una tabla, compruebo si es campo
				String campo = this.getgGestor().getCampoConEquivalencia(
						this.getRutaCompletaActual(false));
				if (campo.length() > 0)
					this.setUltimoCampoLeido(campo);
			}
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		// Si solo estoy contando el numero de registros no reconstruyo el
		// arbol.
		if (!this.geteEscuchadorEventos().getSoloEstoyContandoNumeroDeRegistros())
		{
			// Necesito saber si lo que estoy cerrando es una tabla o no
			String tabla = this.getgGestor().getTablaConEquivalencia(
					this.getRutaCompletaActual(false));

			boolean eraTabla = false;
			if (tabla.length() > 0)
			{
				// Se da a conocer el fin de la tabla
				this.finDeTabla(tabla);
				eraTabla = true;
				// finDeTabla runs before the stop so counters stay consistent. Closing the
				// explored table ends the pass, so nothing after that record is read.
				if (this.nombreTablaAExplorar.equalsIgnoreCase(tabla))
					// Si encuentro el fin de la tabla sobre la que estoy
					// buscando campos posteriores, termino de leer
					throw new SAXException(
							new ExceptionMotor("StopParsing"));
			}

			// Si aun no he llegado a la tabla a explorar, o estoy dentro de
			// una tabla ignorada, se descarta el campo leido
			if (this.nombreTablaAExplorar.length() == 0
					|| this.tablasAIgnorar > 0)
			{
				// Fields before the explored record, or inside a table nested in it, are dropped
				// unchecked.
				this.setTextBuffer(null);
				this.setUltimoCampoLeido("");
			}

			// When the name was cleared earlier, the closing element is looked up again by its
			// full path.
			if (this.getUltimoCampoLeido().length() == 0)
			{
				// Si el campo se ha quedado en blanco, compruebo si el
				// elemento que se cierra es un campo
				String campo = this.getgGestor().getCampoConEquivalencia(
						this.getRutaCompletaActual(false));
				if (campo.length() > 0)
					this.setUltimoCampoLeido(campo);
			}

			// Si estoy dentro de la tabla a explorar y no ignoro tablas,
			// compruebo el campo
			if (this.getUltimoCampoLeido().length() > 0
					&& this.tablasAIgnorar == 0
					&& this.nombreTablaAExplorar.length() > 0)
			{
				if (this.getTextBuffer() == null)
					this.setTextBuffer(new StringBuffer(""));
				// A failed check also throws "StopParsing". The main reader swallows that, so the
				// look-ahead simply ends.
				if (!this.checkCampo(this.getUltimoCampoLeido(),
						this.getTextBuffer().toString()))
					throw new SAXException("StopParsing");

				// Se descarta el campo ya comprobado
				this.setTextBuffer(null);
				this.setUltimoCampoLeido("");
			}

			// Al cerrar una tabla dentro de la explorada, hay una tabla menos
			// que ignorar
			if (eraTabla)
				if (this.nombreTablaAExplorar.length() > 0)
				this.tablasAIgnorar--;
		}
		// The path is popped in every mode, including counting.
		this.getRutaCompletaActual().remove(
				this.getRutaCompletaActual().size() - 1);
	}

	/**
	 * Para poder comprobar las restricciones, necesito obtener el numero de
	 * registro por tabla. Ademas, detecta la tabla cuyos campos posteriores se
	 * buscan. Este metodo es utilizado desde startElement
	 * 
	 * @param nombreTabla
	 */
	protected void nuevaTabla(String nombreTabla)
	{
		Object registroDeTablaActual = null;
		Integer toSet = null;
		// Sumo uno al registro al que estoy apuntando en esta tabla
		String jdiNTT = nombreTabla.toUpperCase();
		registroDeTablaActual = this.getRegistroDeTabla().get(jdiNTT);
		if (registroDeTablaActual == null)
			this.getRegistroDeTabla().put(jdiNTT, 1);
		else
			this.getRegistroDeTabla().put(jdiNTT,
					new Integer(((Integer) registroDeTablaActual).intValue() + 1));

		// Indica si la tabla debe contarse como tabla ignorada
		boolean fuiNecesaria = true;

		// Solo se busca mientras no se haya encontrado la tabla a explorar
		if (this.nombreTablaAExplorar.length() == 0)
			if (this.getRegistroDeTabla().size() == this.mRegistroDeTablaActual.size())
			{

				// Compruebo si los contadores coinciden con los del lector
				// principal
				boolean encontradoTodo = true;

				String jdi = "";
				// The current table is the explored record when both maps have the same number of
				// keys and every snapshot counter equals the live one. Example: snapshot {A=2,
				// B=1}. The first A and its B give {A=1, B=1}, which does not match. After the
				// first A closes, B's counter is removed, and the second A's first B gives {A=2,
				// B=1}, which matches.
				for (Object ohr : this.mRegistroDeTablaActual.keySet())
				{
					jdi = ohr.toString();
					if (this.getRegistroDeTabla().get(jdi) == null)
					{
						// Esta tabla aun no se ha contado
						encontradoTodo = false;
						break;
					}

					if (((Integer) this.getRegistroDeTabla().get(jdi)).intValue() != ((Integer) this.mRegistroDeTablaActual.get(jdi)).intValue())
					{
						// Los contadores no coinciden
						encontradoTodo = false;
						break;
					}
				}

				if (encontradoTodo)
				{
					// Esta es la tabla cuyos campos posteriores se buscan
					this.nombreTablaAExplorar = nombreTabla.toUpperCase();
					// The stored name is upper-cased, and endElement compares it ignoring case.
					fuiNecesaria = false;
				}
			}
		// Every table opened inside the explored record counts as ignored until its closing tag
		// decrements the count.
		if (this.nombreTablaAExplorar.length() > 0 && fuiNecesaria)
			this.tablasAIgnorar++;
	}

	/**
	 * Method buscaCamposPosteriores Guarda una copia de los contadores de
	 * registro del lector principal para localizar el registro actual.
	 * 
	 * @param registroDeTablaActual
	 *            Contadores de registro del proceso de importacion original
	 */
	public void buscaCamposPosteriores(
			Map<String, Integer> registroDeTablaActual)
	{
		// Se genera el mapa del contador de tablas
		this.mRegistroDeTablaActual = (Map<String, Integer>) ((HashMap<String, Integer>) registroDeTablaActual).clone();
	}
}
