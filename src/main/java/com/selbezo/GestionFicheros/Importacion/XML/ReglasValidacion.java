/*
 * Validates an XML import file by streaming it through a SAX parser whose handler calls back into
 * this object. getNumRegistros runs a counting pass with the only-count flag set, so each table
 * element just increments a counter. The validation pass parses with the pre-read tables. For each
 * record it calls addTable (fire progress, reset the field list), then checkField for each field
 * (update variables, collect importable values), then endOfTable (register the record and pass the
 * fields to registroNuevo). The file is opened only to prove it can be read and is closed again;
 * the SAX reader is built from the stored file name and supplies the stream that gets parsed.
 */
package com.selbezo.GestionFicheros.Importacion.XML;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.XML.GestorTraduccionesXML;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.GestionFicheros.Importacion.ComunReglasValidacion;
import com.selbezo.GestionFicheros.Importacion.IReglasValidacion;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.Puente.IPuenteOperacionesConDatos;
import com.selbezo.Puente.PuenteOperacionesConDatos;
import com.selbezo.Puente.TablaMotor;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Registers itself as the SAX events listener: abreSaxReader passes this instance to XMLReaderSAX,
 * which is how the addTable, checkField and endOfTable callbacks reach it.
 */
public final class ReglasValidacion extends ComunReglasValidacion implements IReglasValidacion, ISaxEventsListener
{
  private InputStream isFicheroLectura = null;
  private String nombreFicheroLectura = "";
  private List<String> warning = null;
  private String tablaActual = "";
  private List<String> arrayParaTablaActual = null;
  private GestorTraduccionesXML gestorXML = null;
  /**
   * Same text that recorridoFicheroReglasValidacion compares against the SAXException message, so
   * a callback throwing with this message ends the parse early without counting as an error.
   */
  public static final String LITERAL_STOP_PARSING = "StopParsing";
  private IOrigenDatos origenDeDatos = null;
  private List<TipoDatosCampoValor> camposTabla = null;
  private XMLReaderSAX saxReader = null;
  private SAXParserFactory factory = null;
  private SAXParser saxParser = null;
  private int contadorPrevioNumeroRegistros = 0;
  /**
   * Set true only in getNumRegistros and reset to false at the start of
   * recorridoFicheroReglasValidacion; while true, addTable and checkField skip all real work.
   */
  private boolean flagSoloContarNumeroRegistros = false;
  /**
   * Used as a set: each uppercased table name maps to itself, and only names the translation
   * manager knows are stored.
   */
  private Map<String, String> tablasConPrelectura = null;

  public ReglasValidacion(IGestorFicheros ficheros, IMotor motor, List<String> tablas)
  {
    // ficheros must be a GestorFicheros, because the cast runs before any other setup.
    super((GestorFicheros)ficheros);

    this.arrayParaTablaActual = new ArrayList();

    // Reuses the translation manager already attached to the file manager. Otherwise it builds
    // one, loads its structure and attaches it for later reuse. If loading fails, gestorXML stays
    // null and reglasDeValidacion(String) refuses to run.
    this.gestorXML = ((GestorTraduccionesXML)getGestorFichero().getGestorTraducciones());
    if (this.gestorXML == null)
    {
      this.gestorXML = new GestorTraduccionesXML(motor);
      if (this.gestorXML.cargarEstructura(getGestorFichero().getFicheroGestorTraducciones()))
        ficheros.setGestorTraducciones(this.gestorXML);
      else
      {
        this.gestorXML = null;
        FuncionesUtiles.muestraError(new ExceptionMotor("Imposible abrir GestorTraducciones"));
      }
    }

    setGestor(this.gestorXML);

    try
    {
      // Requires an IMotorGestionFicheros whose data bridge is a PuenteOperacionesConDatos; any
      // failure here is only shown, leaving the remaining fields unset.
      setPrvMotor((IMotorGestionFicheros)motor);
      setArbolDelMotor(getPrvMotor().getArbolDatos());
      setListaTablasParaRegRegistro(new ArrayList());
      this.origenDeDatos = ((PuenteOperacionesConDatos)getPrvMotor().getPuenteDatos()).getOrigenDatos();
      this.tablasConPrelectura = new HashMap();
      String cadena = "";
      // Names are uppercased, so "clientes" is stored as "CLIENTES"; names the translation manager
      // lacks are reported and skipped.
      for (int i = 0; i < tablas.size(); i++) {
        String nombreTabla = tablas.get(i).toString().toUpperCase();
        if (getGestor().getTabla(nombreTabla) == null)
          FuncionesUtiles.muestraError(new ExceptionMotor("La tabla " + nombreTabla + " para la prelectura no se encuentra en entradas..."));
        else {
          this.tablasConPrelectura.put(nombreTabla, nombreTabla);
        }
      }
      getGestorFichero().errClear();
    }
    catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }
  }

  public ReglasValidacion(IGestorFicheros ficheros, IMotor motor)
  {
    // Builds an instance with no pre-read tables.
    this(ficheros, motor, new ArrayList());
  }

  // Tras borrar los campos se refrescan las cachés del origen de datos.
  @Override
  public boolean borrarCamposDeTablaConPosibilidadDeAgregar()
  {
    super.borrarCamposDeTablaConPosibilidadDeAgregar();
    return refrescaCachesOrigenDeDatos(getArbolDelMotor());
  }

  // Tras establecer los campos se refrescan las cachés del origen de datos.
  @Override
  public boolean establecerCamposDeTablaConPosibilidadDeAgregar(String nombreTabla, List<String> campos)
  {
    try {
      super.establecerCamposDeTablaConPosibilidadDeAgregar(nombreTabla, campos);
      return refrescaCachesOrigenDeDatos(getArbolDelMotor());
    }
    catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }
    return false;
  }

  @Override
  protected String formateaValor(String valor, Map<String, String> campo)
  {
    // If the field has no TIPODATO entry, the toString call fails and the raw value is returned
    // unchanged.
    String resultado = valor;
    String tipoDato = "";

    try {
      tipoDato = getGestor().traduceCadena(campo.get("TIPODATO").toString());
    } catch (Exception e) {
      return resultado;
    }

    // The prefix test is case-insensitive: a type "cte:X" yields the decoded "X" and ignores the
    // incoming value. A "FUNCION..." type delegates to the parent, and any other type keeps the
    // raw value.
    if (tipoDato.toUpperCase().indexOf("CTE:") == 0)
      resultado = FuncionesUtiles.desCodificaCadena(tipoDato.substring(4));
    if (tipoDato.toUpperCase().indexOf("FUNCION") == 0)
      resultado = super.formateaValor(valor, campo);
    return resultado;
  }

  @Override
  public boolean reglasDeValidacion(String nombreFichero)
  {
    try
    {
      if (getGestor() == null)
      {
        throw new ExceptionMotor("No dispongo de gestor de traducciones, llame primero a establecerGestor");
      }

      // The open and close only confirm the file is readable and store its name; the parent's
      // reglasDeValidacion() then reparses it from that name.
      if (!abrirFichero(nombreFichero)) {
        return false;
      }
      cerrarFichero();
      return reglasDeValidacion();
    }
    catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  @Override
  public boolean getSoloEstoyContandoNumeroDeRegistros()
  {
    return this.flagSoloContarNumeroRegistros;
  }

  @Override
  protected void recorridoFicheroReglasValidacion()
    throws ExceptionMotor
  {
    try
    {
      if (!abreSaxReader(true)) {
        throw new ExceptionMotor("Error al abrir SaxReader");
      }
      try
      {
        // Cleared here so a preceding getNumRegistros call cannot leave the callbacks in counting
        // mode.
        this.flagSoloContarNumeroRegistros = false;
        this.saxParser.parse(this.saxReader.getInputStream(), this.saxReader);
      }
      catch (SAXException saxException)
      {
        // Only the stop message is swallowed; any other SAX error is rethrown and the outer catch
        // wraps it in an ExceptionMotor.
        if (!saxException.getMessage().equalsIgnoreCase("StopParsing"))
        {
          throw new SAXException(saxException);
        }
      }
    } catch (Exception e) {
      throw (e instanceof ExceptionMotor) ? (ExceptionMotor)e : new ExceptionMotor(e);
    }
    finally
    {
      // Drops the parser references whether parsing succeeded or failed.
      cierraSaxReader();
    }
  }

  /**
   * Recursively looks up the motor table for this node and each descendant under the principal
   * node and calls recordCount on it. It returns false if any lookup finds nothing; because of the
   * && short-circuit, once a child fails its later siblings are not refreshed.
   */
  private boolean refrescaCachesOrigenDeDatos(NodoArbol nodo)
  {
    try {
      boolean correcto = true;
      Object objeto = null;
      TablaMotor tablaMotor = ((IPuenteOperacionesConDatos)getPrvMotor().getPuenteDatos()).getBusquedaNodos().buscarNodo(nodo.getNombreNodo(), getPrvMotor().getNodoPrincipal());
      if (tablaMotor == null)
        return false;
      this.origenDeDatos.recordCount(tablaMotor);
      for (int i = 0; i < nodo.numeroHijos(); i++)
        correcto = (correcto) && (refrescaCachesOrigenDeDatos(nodo.getHijo(i)));
      return correcto;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  private boolean abreSaxReader(boolean conPrelectura) {
    try {
      this.saxReader = null;
      // The validation pass gets the pre-read table map; the counting pass builds the reader
      // without it.
      if (conPrelectura) {
        this.saxReader = new XMLReaderSAX(this, getGestor(), getArbolDelMotor(), getNombreFicheroLectura(), this.tablasConPrelectura);
      }
      else {
        this.saxReader = new XMLReaderSAX(this, getGestor(), getArbolDelMotor(), getNombreFicheroLectura());
      }
      // A fresh factory for each parse, with external general and parameter entities turned off
      // for the imported file.
      this.factory = SAXParserFactory.newInstance();
      // No se resuelven entidades externas del fichero importado
      this.factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      this.factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      this.saxParser = this.factory.newSAXParser();
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  private boolean cierraSaxReader()
  {
    try {
      // Only releases references, so getLineaFichero returns "" once this has run.
      this.saxParser = null;
      this.factory = null;
      this.saxReader = null;
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  @Override
  public boolean addTable(String nombreTabla)
  {
    try
    {
      if (this.flagSoloContarNumeroRegistros) {
        // Counting mode: a file with three table records leaves the counter at 3.
        this.contadorPrevioNumeroRegistros += 1;
        return true;
      }
      getGestorFichero().fireProgressEvent();
      // The list is created lazily and cleared per record. endOfTable passes this same instance to
      // registroNuevo, and the next addTable clears it.
      if (this.camposTabla == null)
        this.camposTabla = new ArrayList();
      this.camposTabla.clear();
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  @Override
  public boolean checkField(String nombreCampo, Object valor)
  {
    String campo = nombreCampo;
    try {
      if (this.flagSoloContarNumeroRegistros) {
        return true;
      }
      // Field names are uppercased before lookup. A field that matches a declared variable updates
      // that variable with the record's value.
      campo = campo.toUpperCase();
      if (getGestorXML().getVariables().containsKey(campo)) {
        getGestorXML().getVariables().put(campo, valor.toString());
      }
      // Fields whose definition carries NOIMPORTAR are left out; the others are stored with
      // control characters stripped.
      if (getGestorXML().getCampo(campo).get("NOIMPORTAR") == null) {
        this.camposTabla.add(new TipoDatosCampoValor(campo, (String)FuncionesUtiles.limpiaCadenaDeCaracteresDeControl(valor)));
      }
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  @Override
  public boolean endOfTable(String nombreTabla)
  {
    try {
      // Counts the record as read under its uppercased table name before handing the table entry,
      // the auxiliary entry and the collected fields to registroNuevo.
      getGestorFichero().addRegistroLeido(nombreTabla.toUpperCase());
      registroNuevo(getGestorXML().getTablaEntry(nombreTabla), getGestorXML().getTablaAuxiliarEntry(nombreTabla), this.camposTabla);
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  @Override
  public boolean endOfFile()
  {
    try {
      setArrayParaTablaActual(null);
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  @Override
  public int getNumRegistros(String nombreFichero)
  {
    try
    {
      // Returns -1 if the file cannot be opened or if any later step throws; otherwise it fires a
      // progress event from 0 to the total and returns the count.
      if (!abrirFichero(nombreFichero)) {
        return -1;
      }
      cerrarFichero();
      if (!abreSaxReader(false)) {
        throw new ExceptionMotor("Error al abrir SaxReader");
      }
      // Set after the reader is built and before parsing, then left true until the next validation
      // pass resets it.
      this.flagSoloContarNumeroRegistros = true;
      this.contadorPrevioNumeroRegistros = 0;
      this.saxParser.parse(this.saxReader.getInputStream(), this.saxReader);
      cierraSaxReader();
      getGestorFichero().fireProgressEvent(0, this.contadorPrevioNumeroRegistros);
      return this.contadorPrevioNumeroRegistros;
    } catch (Exception e) {
      // Releases both the file and the parser on failure, so the next call starts from a clean
      // state.
      cerrarFichero();
      cierraSaxReader();
      FuncionesUtiles.muestraError(e);
    }return -1;
  }

  @Override
  public String getLineaFichero()
  {
    // Line information exists only while a reader is open; otherwise the result is "".
    if (this.saxReader != null)
      return this.saxReader.getLineaFichero();
    return "";
  }

  @Override
  public List<RegError> getListaWarning()
  {
    try
    {
      return getGestorFichero().getListaWarning();
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return null;
  }

  @Override
  public List<RegError> getListaErrores()
  {
    try {
      return getGestorFichero().getListaErrores();
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return null;
  }

  protected boolean abrirFichero(String nombreFichero)
  {
    try
    {
      // Closes any earlier stream first. The name is stored before opening, so it stays set even
      // if the FileInputStream constructor throws.
      cerrarFichero();
      setNombreFicheroLectura(nombreFichero);
      setIsFicheroLectura(new FileInputStream(nombreFichero));
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e); }
    return false;
  }

  protected boolean cerrarFichero()
  {
    try {
      if (getIsFicheroLectura() != null) {
        // A failing close is ignored and the reference is still cleared.
        try {
          getIsFicheroLectura().close();
        } catch (Exception ignorada) {
        }
        setIsFicheroLectura(null);
      }
      return true;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
    }return false;
  }

  protected void setIsFicheroLectura(InputStream isFicheroLectura)
  {
    this.isFicheroLectura = isFicheroLectura;
  }

  protected InputStream getIsFicheroLectura()
  {
    return this.isFicheroLectura;
  }

  protected void setNombreFicheroLectura(String nombreFicheroLectura)
  {
    this.nombreFicheroLectura = nombreFicheroLectura;
  }

  protected String getNombreFicheroLectura()
  {
    return this.nombreFicheroLectura;
  }

  protected void setWarning(List<String> warning)
  {
    this.warning = warning;
  }

  protected List<String> getWarning()
  {
    return this.warning;
  }

  protected void setTablaActual(String tablaActual)
  {
    this.tablaActual = tablaActual;
  }

  protected String getTablaActual()
  {
    return this.tablaActual;
  }

  protected void setArrayParaTablaActual(List<String> arrayParaTablaActual)
  {
    this.arrayParaTablaActual = arrayParaTablaActual;
  }

  protected List<String> getArrayParaTablaActual()
  {
    return this.arrayParaTablaActual;
  }

  protected void setGestorXML(GestorTraduccionesXML gestorXML)
  {
    this.gestorXML = gestorXML;
  }

  protected GestorTraduccionesXML getGestorXML()
  {
    return this.gestorXML;
  }

  /**
   * Public accessor for the parent's check of whether the maximum number of errors was exceeded.
   */
  public boolean getSuperoNumeroMaximoErrores()
  {
    return isSuperoNumeroMaximoErrores();
  }
}
