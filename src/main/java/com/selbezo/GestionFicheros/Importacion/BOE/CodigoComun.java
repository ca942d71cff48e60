/*
 * Reads a main data file, and an optional additional one, character by character through readers
 * obtained from the intermediate-file managers, and hands them out one record at a time.
 * abrirFichero must run before any read and cerrarFichero after it; the readers, their open and
 * end-of-file flags and their line counters are shared state that these two reset.
 * comunlineaSiguiente is the central reader: it either delegates to a strict CR+LF checker or ends
 * a record at a CR, or at the length given by the LONGITUD property of the table that
 * identificameTablaDeCadena matches from the record's leading text. The counting helpers repeat
 * the same open, read and close cycle to scan a whole file.
 */
package com.selbezo.GestionFicheros.Importacion.BOE;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.GestionFicheros.Importacion.ComunReglasValidacion;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FicherosIntermedios;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosIdentificarTabla;
import com.selbezo.tipos.TipoDatosTabla;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>nombre clase: </b>CodigoComun<br>
* <b>Descripcion: </b>Importación Base del fichero<br>
*/
public abstract class CodigoComun extends ComunReglasValidacion {

    private boolean anteriorLecturaConDatosPrincipal = false; //solo se usa en comunlineaSiguiente
    private boolean anteriorLecturaConDatosAdicional = false; //solo se usa en comunlineaSiguiente
    private FileReader fRAdicional=null; 
    private boolean ficheroAbiertoAdicional=false; 
    private boolean eofAdicional=false; 
    private int lineaAdicional=0; //Estricta, en el sentido de que incrementa todas las lineas, vengan vacias ("al pelo") o no.
    private int lineaAdicionalReal=0; //No tiene en cuenta las lineas vacias ("al pelo")
    private List<String> tiposDeRegistroDelFichero=null; //Cabecera
    private int anteriorCaracterLeido=-1; //Solo se usa en comunlineaSiguiente: permite tratar como un unico fin de linea un CR, un LF o un CR seguido de LF.

    /**
     * Returned instead of an empty string for a line without data, so callers can tell an empty
     * line apart from end of file (null).
     */
    private final static String SALTO_DE_LINEA="~~~ EsTo Es Un SaLto De LiNeA ~ PaRa El CoNtAdOr De LiNeAs~~~";
    private final static String LITERAL_ERR_FICHERO_NO_ABIERTO = "No hay ningun fichero abierto"; 
    
    private FileReader fR=null; 
    private boolean ficheroAbierto=false; 
    private boolean eof=false; 
    private int linea=0; //Estricta, en el sentido de que incrementa todas las lineas, vengan vacias ("al pelo") o no.
    private int lineaReal=0; //No tiene en cuenta las lineas vacias ("al pelo")
    /**
     * Translation manager holding the record tables; it is null when the constructor could not
     * load the structure.
     */
    private GestorTraduccionesBOE gestorBOE=null;
    private String ficheroActual="";
	/**
	 * Emptied on every abrirFichero call.
	 */
	private List<String> arrSecuencia = new ArrayList<String>();
	private List<String> warning=null;	
	private boolean lecturaDeLineasEstricta=false; //Se usa en comunlineaSiguiente: True exige finales de linea CR seguido de LF (comunlineaSiguienteTestCrLF)

    
	//Constructores-----------------------------------------------------
	public CodigoComun(GestorFicheros gF) {
		// Passing null makes the two-argument constructor build and load a new translation
		// manager.
		this(gF,null);
	}//Constructor

	/**
	 * Keeps the manager already stored in gF only when gestorConCarga is that same object, and
	 * then skips reloading. Otherwise gestorConCarga, or a new manager built from the ClaseMotor
	 * class when it is null, loads the structure file and on success is stored back into gF. If
	 * loading fails, the manager becomes null, the error is shown and null reaches setGestor.
	 */
	public CodigoComun(GestorFicheros gF,GestorTraducciones gestorConCarga) {
		super(gF);
		// The cast needs the manager held by gF to be a GestorTraduccionesBOE or null.
		this.gestorBOE=(GestorTraduccionesBOE)gF.getGestorTraducciones();
		if(gestorConCarga==null || !gestorConCarga.equals(gestorBOE))	{
			this.gestorBOE=null;
		}
		if(gestorBOE==null)	{
			this.gestorBOE=(gestorConCarga!=null)?(GestorTraduccionesBOE)gestorConCarga:new GestorTraduccionesBOE((IMotor)getGestorFichero().getGestorPrincipal().getClass("ClaseMotor"));	
			// Only a manager that loaded its structure is stored in gF, so a later caller passing
			// that same object skips the reload.
			if(gestorBOE.cargarEstructura(getGestorFichero().getFicheroGestorTraducciones()))	{
				getGestorFichero().setGestorTraducciones(gestorBOE);
			}
			else {
				this.gestorBOE=null;
				FuncionesUtiles.muestraError(new ExceptionMotor("Imposible abrir GestorTraducciones"));
			}
		}
		// Hands the manager to the validation base class, even when it is null.
		this.setGestor(this.gestorBOE);
	}//Constructor
	
	protected FicherosIntermedios getgestorFicherosIntermediosDatos() {
		return getGestorFichero().getGestorFichIntermediosDatos();
	}
	
	protected FicherosIntermedios getgestorFicherosIntermediosDatosAdicionales() {
		return getGestorFichero().getGestorFichIntermediosDatosAdicionales();
	}
	
	/**
	 * Rutina a ejecutar antes de leer linea a linea un fichero.		
	 * @param nombreFichero Nombre del fichero a cargar.
	 * @return true si no hubo problemas ó false si hubo problemas.
	 */	
	protected boolean abrirFichero(String nombreFichero) {
		// Records whether this call opened the additional file, so the catch block closes only
		// what this call opened.
		boolean adicionalAbiertoAqui=false;
		try {
			String rutanFicheroAdicional=getGestorFichero().getRutaDatosAdicionales();
			getArrSecuencia().clear();
			getGestorFichero().errClear();
			
			// The sequence and error lists were already cleared above, so even a rejected call
			// empties them.
			if(isFicheroAbierto() || isFicheroAbiertoAdicional()) throw new ExceptionMotor("Ya existe un fichero abierto cierrelo primero");
			
			// An empty additional-data path means only the main file is read; the additional
			// counters then keep their previous values.
			if(rutanFicheroAdicional.length()>0) {
				setfRAdicional(getgestorFicherosIntermediosDatosAdicionales().abrirFichero(rutanFicheroAdicional));
				setFicheroAbiertoAdicional(true);
				adicionalAbiertoAqui=true;
				// Additional counters start at 1, while the main strict counter starts at 0 below
				// and the main real counter at 1.
				setLineaAdicional(1);		
				setLineaAdicionalReal(1);
				setEofAdicional(false);		
			}
			
			setAnteriorLecturaConDatosPrincipal(false);
			setAnteriorLecturaConDatosAdicional(false);
			
			setfR(getgestorFicherosIntermediosDatos().abrirFichero(nombreFichero));
			// If the main file cannot be opened, the catch block closes the additional file opened
			// just before.
			if(getfR()==null) throw new ExceptionMotor("Imposible crear fichero temporal...");

			setFicheroAbierto(true);
			
			setLinea(0);
			
			setLineaReal(1);
			setEof(false);
			// Remembered so posicionarseInicio can reopen the same file.
			setFicheroActual(nombreFichero);
			
			return true;
		}
		catch (Exception e) {
			if(adicionalAbiertoAqui) {
				try { getgestorFicherosIntermediosDatosAdicionales().cerrarFichero(); }
				catch (Exception ex) { FuncionesUtiles.muestraError(ex); }
				setFicheroAbiertoAdicional(false);
			}
			FuncionesUtiles.muestraError(e); return false;
		}
	}//abrirFichero

	/**
	 * Rutina a ejecutar despues de leer linea a linea un fichero.		
	 * @return true si no hubo problemas ó false si hubo problemas.
	 */	
	protected boolean cerrarFichero() {
		try {
			// Closing is allowed when either file is open; both managers are asked to close, even
			// when no additional file was opened.
			if(!isFicheroAbierto() && !isFicheroAbiertoAdicional()) throw new ExceptionMotor(LITERAL_ERR_FICHERO_NO_ABIERTO);
			
			getgestorFicherosIntermediosDatos().cerrarFichero();
			getgestorFicherosIntermediosDatosAdicionales().cerrarFichero();

			setFicheroAbierto(false);
			// Every counter drops to 0, so the line getters report 0 until the next opening.
			setLinea(0);
			setLineaReal(0);
			setEof(false);
			
			setAnteriorLecturaConDatosPrincipal(false);
			setAnteriorLecturaConDatosAdicional(false);
			
			setFicheroAbiertoAdicional(false);
			setLineaAdicional(0);		
			setLineaAdicionalReal(0);
			setEofAdicional(false);		
			
			return true;
		}
		catch (Exception e) { FuncionesUtiles.muestraError(e); return false; }
	}//cerrarFichero

	/**
	 * Number of the current data record with empty lines skipped; comunlineaSiguiente shows how it
	 * advances.
	 */
	protected String getLineaSinSaltos() { 
		return String.valueOf(getLineaReal()); 
	}

	/**
	 * Counts every line terminator the readers have counted, empty lines included.
	 */
	@Override
	protected String getLineaFichero() {
        return String.valueOf(getLinea());
    }
	
	protected int getLineaFicheroAdicional() {
		return getLineaAdicional();
	}
	
	protected int getLineaFicheroAdicionalSinSaltos() {
		return getLineaAdicionalReal(); 
	}
	
	/**
	 * Rewinds by closing and reopening the file named by ficheroActual, which also resets every
	 * counter and reopens the additional file from its configured path.
	 */
	protected boolean posicionarseInicio() {
		try {
			if(!isFicheroAbierto() && !isFicheroAbiertoAdicional()) throw new ExceptionMotor(LITERAL_ERR_FICHERO_NO_ABIERTO);
			
			if(!cerrarFichero()) return false;
			return abrirFichero(getFicheroActual());
		}
		catch (Exception e) { FuncionesUtiles.muestraError(e); return false; }
	}//posicionarseInicio
	
	/**
	 * Strict reader: each record must hold at least one character and end with exactly CR followed
	 * by LF, or an ExceptionMotor is raised. It returns the record without its terminator and, for
	 * the main file, appends the record's first character to the record-type list when one is
	 * installed.
	 */
	protected String comunlineaSiguienteTestCrLF(boolean notificarProgreso, boolean principal) throws ExceptionMotor { //Esta no usa las propiedades LONGITUD. Cada linea debe terminar exactamente en CR seguido de LF

		try {
			boolean eof=false;
			int caracter=0,numCR=0,marcaFin=0;
			String cadena="";
			
			if(principal) {
				eof=isEof();
				if(!isFicheroAbierto()) throw new ExceptionMotor(LITERAL_ERR_FICHERO_NO_ABIERTO);
			}
			else {
				eof=isEofAdicional();
				if(!isFicheroAbiertoAdicional()) throw new ExceptionMotor(LITERAL_ERR_FICHERO_NO_ABIERTO);
			}
			
			// Once end of file has been seen, further calls return null without reading.
			if(eof) return null;
			while(!eof) { //Cualquier desviacion del formato CRLF se notifica con una excepcion
				if(principal) caracter=getfR().read();
				else caracter=getfRAdicional().read();
				
				// At end of file the line counter advances once; a clean end returns null, but
				// leftover characters without a terminator are an error.
				if(caracter==-1) { //Fin rutinario de listado
					eof=true; 
					if(principal) setEof(eof);
					else setEofAdicional(eof);
					
					if(principal) setLinea(getLinea()+1);
					else setLineaAdicional(getLineaAdicional()+1);
						
					if(cadena.length()==0) return null;
					
					if(notificarProgreso) getGestorFichero().fireProgressEvent();
					// Thrown inside the try, so the catch block advances the line counter a second
					// time before deciding whether to rethrow.
					throw new ExceptionMotor("~Ha terminado el fichero sin un 0D0A");
				}
				else {
					// Any character after a Ctrl+Z (0x1A) is rejected; the Ctrl+Z itself is never
					// stored.
					if(marcaFin!=0) throw new ExceptionMotor("~Ha llegado un Caracter tras un caracter 1A que debería ser el último"); // Indica en una arquitectura DOS el fin de fichero
					
					// The CR is not stored, and a second CR before the LF is rejected.
					if(caracter==13) { //0D
						numCR++;
						if(numCR>1) throw new ExceptionMotor("~Caracter 0D (CR) repetido"); //valor anterior mayor que 1 es un error
					}
					else if(caracter==10) { //0a
						// An LF ends the record only after exactly one CR and at least one data
						// character.
						if(numCR==0) throw new ExceptionMotor("~Caracter 0A (LF) sin caracter OD (CR)");
						if(cadena.length()==0) throw new ExceptionMotor("~Ha llegado un fin de linea sin datos en dicha linea");
						
						if(principal) {
							setLinea(getLinea()+1);
							if(getTiposDeRegistroDelFichero()!=null) getTiposDeRegistroDelFichero().add(cadena.substring(0,1));
						}
						else setLineaAdicional(getLineaAdicional()+1);
	
						if(notificarProgreso) getGestorFichero().fireProgressEvent();
						return cadena;
					}
					else if(numCR>0) { //CR no seguido de CR ni LF
						throw new ExceptionMotor("~Ha llegado un Caracter tras un OD (CR)");
					}
					else if(caracter==26) { //Ctrl+Z 1A
						marcaFin=1;
					}
					else cadena+=(char)caracter;
				}
			}
		    return null;
	    }
		catch (Exception e) { 
			// Every failure advances the line counter once more, including the end-of-file failure
			// already counted above.
			if(principal)setLinea(getLinea()+1);
			else setLineaAdicional(getLineaAdicional()+1);
			
			// Exceptions whose text starts with '~' are rethrown; any other exception comes back
			// as a string starting with the sequence-error marker, so callers must check for that
			// prefix.
			if(e.toString().startsWith("~")) throw ((ExceptionMotor)e);
			else return "~~~~ERROR DE SECUENCIA~~~~"+e.toString(); 
		}
	}//comunlineaSiguienteTestCrLF

	/**
	 * Default reader. In strict mode it delegates; otherwise it gathers characters until a CR, end
	 * of file, or the length taken from the matched table's LONGITUD property, and returns the
	 * SALTO_DE_LINEA marker for an empty line. Errors are shown and turned into null, the same
	 * value that signals end of file.
	 */
	protected String comunlineaSiguiente(boolean notificarProgreso, boolean principal) throws ExceptionMotor {
		if(isLecturaDeLineasEstricta()) return comunlineaSiguienteTestCrLF(notificarProgreso,principal);
		
		boolean eof=false;
		int caracter=0;
		String cadena="";
		String propLongitudExpresion=null;
		// Integer.MAX_VALUE means the length is still unknown; it never equals the text length, so
		// until it is known only a CR or end of file ends the record.
		int longitudPrincipal=Integer.MAX_VALUE,longitudAdicional=Integer.MAX_VALUE;
		TipoDatosIdentificarTabla tabla=null;
		
		try {
			if(principal) {
				eof=isEof();
				if(!isFicheroAbierto()) throw new ExceptionMotor(LITERAL_ERR_FICHERO_NO_ABIERTO);
			}
			else {
				eof=isEofAdicional();
				if(!isFicheroAbiertoAdicional()) throw new ExceptionMotor(LITERAL_ERR_FICHERO_NO_ABIERTO);
			}
			
			if(eof) return null;
			while(!eof) {
				if(principal) caracter=getfR().read();
				else caracter=getfRAdicional().read();
				
				// At end of file, pending characters come back as the last record without a line
				// being counted; with nothing pending the result is null.
				if(caracter==-1) {
					eof=true; 
					if(principal) {
						setEof(eof);
						setAnteriorLecturaConDatosPrincipal(false);
					}
					else {
						setEofAdicional(eof);
						setAnteriorLecturaConDatosAdicional(false);
					}

					if(cadena.length()==0) return null;

					if(notificarProgreso) getGestorFichero().fireProgressEvent();
	        		return cadena;
	    		}//Fin de Fichero
				else {
					// Ctrl+Z, LF and CR are never stored in the record.
					if(caracter!=26 && caracter!=10 && caracter!=13) {
						cadena+=(char)caracter;
					}
					if(caracter==13 || caracter==10) {
						boolean laLineaCuenta=true;
						
						// The second half of a CR+LF or LF+CR pair, or a terminator met while the
						// -99 marker is set, does not count as a new line.
						if((caracter==13 && (getAnteriorCaracterLeido()==10 || getAnteriorCaracterLeido()==-99)) || 
							(caracter==10 && (getAnteriorCaracterLeido()==13 || getAnteriorCaracterLeido()==-99))) {
							laLineaCuenta=false;
							setAnteriorCaracterLeido(-99);
						}

						// lineaReal advances only when the previous read returned data: for AB CR
						// LF CR LF CD CR, linea becomes 1, 2 and 3 at the three CRs, while
						// lineaReal stays 1 for AB and is 2 for CD, skipping the empty line.
						if(laLineaCuenta){
							if(principal) {
								setLinea(getLinea()+1);
								
								if(isAnteriorLecturaConDatosPrincipal()) {
									setLineaReal(getLineaReal()+1);
									setAnteriorLecturaConDatosPrincipal(false);
								}
							}
							else {
								setLineaAdicional(getLineaAdicional()+1);

								if(isAnteriorLecturaConDatosAdicional()) {
									setLineaAdicionalReal(getLineaAdicionalReal()+1);
									setAnteriorLecturaConDatosAdicional(false);
								}
							}
						}
					} //Lectura de salto de linea
					
					// The -99 marker lasts for one more character, after which the memory restarts
					// at -1; otherwise the character just read is remembered.
					if(getAnteriorCaracterLeido()==-99) setAnteriorCaracterLeido(-1);
					else setAnteriorCaracterLeido(caracter);

					boolean fin=false;
					if(principal) {
						// The lookup repeats after each character until a table matches and gives
						// a usable length, so a constant longer than the text read so far is
						// retried on the next character.
						if(longitudPrincipal==Integer.MAX_VALUE) {
							tabla=identificameTablaDeCadena(cadena);
							if(tabla!=null) {
								propLongitudExpresion="LONGITUD";
								// A numeric LONGITUD is a fixed record length; non-numeric text
								// ends the record right after its first occurrence, as
								// sacarLongitud computes.
								Object longitud=((TipoDatosTabla)getGestorBOE().getTablas().get(tabla.getIndice())).getPropiedadesTabla().get(propLongitudExpresion);
								int longitudAuxiliar=sacarLongitud(cadena,longitud);
								if(longitudAuxiliar>-1) longitudPrincipal=longitudAuxiliar;
							}
						}
						// A length of 0 never ends a record, so only a CR or end of file does.
						fin=(longitudPrincipal>0 && longitudPrincipal==cadena.length())?true:false;
					}
					else {
						if(longitudAdicional==Integer.MAX_VALUE) {
							tabla=identificameTablaDeCadena(cadena);
							if(tabla!=null) {
								propLongitudExpresion="LONGITUD";
								// The index found among the main tables by
								// identificameTablaDeCadena is used to read the auxiliary tables
								// list.
								Object longitud=((TipoDatosTabla)getGestorBOE().getTablasAuxiliares().get(tabla.getIndice())).getPropiedadesTabla().get(propLongitudExpresion);
								int longitudAuxiliar=sacarLongitud(cadena,longitud);
								if(longitudAuxiliar>-1) longitudAdicional=longitudAuxiliar;
							}
						}
						fin=(longitudAdicional>0 && longitudAdicional==cadena.length())?true:false;
					}

					// A CR ends the record even when a length is known, but a lone LF does not, so
					// text separated only by LF stays joined in one record.
					if(caracter==13 || fin) {
						if(caracter!=13 && principal) setLinea(getLinea()+1); //Registro acabado por su longitud: su fin de linea ya no cuenta
						// With -99 set, the next CR or LF is not counted, so a CR right after a
						// record ended by length returns the SALTO_DE_LINEA marker without moving
						// the counter.
						setAnteriorCaracterLeido(-99);
						
						// Empty lines are neither added to the record-type list nor flagged as
						// data, so lineaReal does not advance for them.
						if(cadena.length()==0) return getSaltoDeLinea(); //Si lineas de texto al pelo se devuelve SaltoDeLinea
							
						// Stores the first character of each main record as its type while
						// getTipoRegistros or getCabeceraRegistros has installed a list.
						if(principal && getTiposDeRegistroDelFichero()!=null) getTiposDeRegistroDelFichero().add(cadena.substring(0,1));

						if(notificarProgreso) getGestorFichero().fireProgressEvent();
						
						if(principal) {
							setAnteriorLecturaConDatosPrincipal(true);
							return cadena;
						}
						else {
							setAnteriorLecturaConDatosAdicional(true);
							return cadena;
						}
					}
				}
			} 
			return null;
	    }
		catch (Exception e) { 
			FuncionesUtiles.muestraError(e);
			return null;
		}
	}//comunlineaSiguiente

	/**
	 * Reads the next main record and fires progress events.
	 */
	protected String lineaSiguiente() {
		return lineaSiguiente(true);
	}
	
	/**
	 * Joins main records until one contains the text of mdm, compared case-insensitively, and
	 * returns the joined text including that record. SALTO_DE_LINEA markers read on the way are
	 * joined too. Reaching end of file before a match gives null; for example, records A1 and B
	 * FIN with mdm 'fin' give A1B FIN.
	 */
	protected String extraeCadenaDeLongitud(Object mdm) {
		if(mdm==null) return null;
		
		String cadena="";
		String cadenaConcatenada="";
		while(true) {
			cadena=lineaSiguiente(); 
			if(cadena==null) return null;
			cadenaConcatenada+=cadena;
			if(cadena.toUpperCase().contains(mdm.toString().toUpperCase())) return cadenaConcatenada;
		}
	}
	
	/**
	 * An ExceptionMotor rethrown by the strict reader is shown here and becomes null.
	 */
	protected String lineaSiguiente(boolean notificarProgreso) {
	    try {
	    	return comunlineaSiguiente(notificarProgreso,true);
	    }
		catch (Exception e) { FuncionesUtiles.muestraError(e); return null; }
	}//lineaSiguiente

	protected String lineaSiguienteAdicional() {
		// The additional file is always read in lax mode, with no progress events; the caller's
		// strict setting is restored in finally even when reading fails.
		boolean lecturaDeLineasEstricta=isLecturaDeLineasEstricta();
	    
		try {
			setLecturaDeLineasEstricta(false);
	    	return comunlineaSiguiente(false,false);
	    }
		catch (Exception e) { 
			FuncionesUtiles.muestraError(e); 
			return null; 
		}
		finally {
			setLecturaDeLineasEstricta(lecturaDeLineasEstricta);
		}
	}//lineaSiguienteAdicional

	//Consume de la secuencia dada.
	protected String consumeDeCadena(String cadena, int inicio) {
		// An inicio that is negative or beyond the text length makes substring throw; the error is
		// shown and an empty string returned.
		try {
			return cadena.substring(inicio);
		}
		catch (Exception e) { FuncionesUtiles.muestraError(e); return ""; }
	}//consumeDeCadena

	public boolean getSuperoNumeroMaximoErrores() {
		return this.isSuperoNumeroMaximoErrores();
	}
	
	public List<RegError> getListaErrores() { 
		try {
			// Any failure reaching the manager is shown, and null is returned instead of a list.
			return this.getGestorFichero().getListaErrores();
		}
		catch (Exception e) { FuncionesUtiles.muestraError(e); return null; }
	} 

	public List<RegError> getListaWarning() { 
		try {
			return this.getGestorFichero().getListaWarning();
		}
		catch (Exception e) { FuncionesUtiles.muestraError(e); return null; }
	} 		
	
	public boolean eliminaFicherosTemporales() {
		// The && stops at the first failure, so the additional temporary file is deleted only when
		// deleting the main one succeeded.
		return getgestorFicherosIntermediosDatos().eliminarFicheroVirtual() && getgestorFicherosIntermediosDatosAdicionales().eliminarFicheroVirtual();
	}
	
	/**
	 * Scans a whole main file to collect the first character of every data record, swapping in a
	 * fresh list for the scan and putting the previous one back afterwards. It refuses to run
	 * while a main file is open and returns null on failure; if an exception escapes after the
	 * swap, the fresh list stays installed.
	 */
	public List<String> getTipoRegistros(String rutaYNombreFichero) {
		try {
			int numLineas=0;
			String cadena="";
			List<String> tiposRegistroDelFichero=new ArrayList<String>();
			
			if(isFicheroAbierto()) throw new ExceptionMotor("Ya existe un fichero abierto, cierrelo primero");
			if(!abrirFichero(rutaYNombreFichero))return null;
			List<String> tiposAnteriores=getTiposDeRegistroDelFichero();
			setTiposDeRegistroDelFichero(tiposRegistroDelFichero);
			
			while(true) {
				cadena=lineaSiguiente(false); 
				
				if(cadena==null) break;
				// SALTO_DE_LINEA markers for empty lines are counted too, so numLineas can exceed
				// the number of types collected.
				numLineas++;
			}
			cerrarFichero();	
			// The total is reported once, after the scan, because the reads above fired no
			// progress events.
			getGestorFichero().fireProgressEvent(0,numLineas);
			
			setTiposDeRegistroDelFichero(tiposAnteriores);
			return tiposRegistroDelFichero;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e); return null; 
		}
	}//getTipoRegistros
	
	/**
	 * Installs a new record-type list and fills it through getNumRegistros; the list stays
	 * installed afterwards, so later main reads keep appending to it.
	 */
	public List<String> getCabeceraRegistros(String rutaYNombreFichero) {
		try {
			setTiposDeRegistroDelFichero(new ArrayList<String>());	
			getNumRegistros(rutaYNombreFichero);
			return getTiposDeRegistroDelFichero();
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e); return null;
		}
	}//getCabeceraRegistros

	/**
	 * Counts every value the main reader returns over the whole file, empty-line markers included.
	 * A read error yields null and ends the count early, just like end of file. Returns -1 when a
	 * main file is already open or opening fails.
	 */
	public int getNumRegistros(String rutaYNombreFichero) {
		try {
			int numLineas=0;
			String cadena="";
			
			if(isFicheroAbierto()) throw new ExceptionMotor("Ya existe un fichero abierto, cierrelo primero");
			if(!abrirFichero(rutaYNombreFichero)) return -1;
			
			while(true) {
				cadena=lineaSiguiente(false); 
				
				if(cadena==null) break;
				numLineas++;
			}
			cerrarFichero();	
			getGestorFichero().fireProgressEvent(0,numLineas);
			
			return numLineas;
		}
		catch (Exception e) {
			FuncionesUtiles.muestraError(e); return -1;
		}
	}//getNumRegistros

	/**
	 * Obtiene tabla (registro definido en Estructura) que cumple que su propiedad Constante es la misma que la cadena prefijo dada en la funcion.			
	 * @param cadena Cadena de texto.
	 * @return Objeto TipoDatosIdentificarTabla si pasa el filtro o null si no.
	 */
	protected TipoDatosIdentificarTabla identificameTablaDeCadena(String cadena) {
		//La propiedad Constante se compone de elementos separados por ';', cada uno de la forma
		//	VALOR						-> la cadena empieza por VALOR
		//	POS:VALOR					-> a partir de la posicion POS la cadena empieza por VALOR
		//	POS:REPETICIONES:VALOR		-> a partir de la posicion POS la cadena empieza por VALOR repetido REPETICIONES veces
		//Todos los elementos deben cumplirse para identificar la tabla.
		try {
			List<?> tablas=this.getGestorBOE().getTablas();
			String tablaConstante="";
			Object propiedadConstante=null;
			Object nombretablaEncontrada=null;
			int posicion=0;
			int posicionesAConsumir=0;
			boolean tablaEncontrada=false;
			int pos=0;
			
			//Recorrer todos los registros de la Estructura...
			for(int indice=0;indice<tablas.size();indice++) {
				// A table without CONSTANTE makes toString throw, which shows the error and
				// returns null for the whole lookup.
				tablaConstante= (String)((TipoDatosTabla)tablas.get(indice)).getPropiedadesTabla().get("CONSTANTE"); 
				tablaConstante=this.getGestorBOE().traduceCadena(tablaConstante.toString());

				tablaEncontrada=false;
				// The whole constant, separators included, must be no longer than the text, and
				// empty constants never match. Example: constant 1;3:2:0 against 1AB00X matches,
				// because the text starts with 1 and from position 3 starts with 00.
				if(tablaConstante.length()>0 && tablaConstante.length()<=cadena.length()) {
					String[] arrPropiedadIdentificame=tablaConstante.split(";");
					for(int i=0;i<arrPropiedadIdentificame.length;i++) {
						String[] arrPropiedadIdentificameInterno=null;
						arrPropiedadIdentificameInterno=arrPropiedadIdentificame[i].split(":");
						String parte1=null,parte2=null;
						switch(arrPropiedadIdentificameInterno.length) {
						case 2:
							// A non-numeric position or count throws NumberFormatException, which
							// ends the lookup with null.
							posicion=Integer.valueOf(arrPropiedadIdentificameInterno[0]);
							parte1=arrPropiedadIdentificameInterno[1];
							posicionesAConsumir=0;
							break;
						case 1:
							posicion=0;
							parte1=arrPropiedadIdentificameInterno[0];
							// Only the plain VALOR form asks the caller to consume characters, as
							// many as the value is long with a minimum of 1; the other forms set
							// 0.
							posicionesAConsumir=1;
							if(parte1.length()>1) posicionesAConsumir=parte1.length();
							break;
						case 3: 
							posicion=Integer.valueOf(arrPropiedadIdentificameInterno[0]);
							int contadorRep=Integer.valueOf(arrPropiedadIdentificameInterno[1]);
							parte1="";
							if(contadorRep<1) throw new ExceptionMotor("Cadena constante no valida : "+cadena); 
							while(contadorRep>0) {
								parte1+=arrPropiedadIdentificameInterno[2];
								contadorRep--;
							}
							posicionesAConsumir=0;
							break;
						default:
							throw new ExceptionMotor("Parametros en propiedad Constante incorrectos!!");
						}
						// A position past the end of the text throws, ending the lookup with null
						// instead of trying later tables.
						String cadenaDesdePos=cadena.substring(posicion);
						if(cadenaDesdePos.startsWith(parte1))tablaEncontrada=true;
						else {
							tablaEncontrada=false;
							break;
						}
					}
				}
				// The first matching table wins, and posicionesAConsumir comes from the last
				// element checked.
				if(tablaEncontrada){
					TipoDatosIdentificarTabla tipoDatosAux=new TipoDatosIdentificarTabla();
					tipoDatosAux.setIndice(Integer.valueOf(indice));
					tipoDatosAux.setPosicionesAConsumir(posicionesAConsumir);
					return tipoDatosAux;
				}
			}
			return null;
		}
		catch (Exception e) { FuncionesUtiles.muestraError(e); return null; }
	}

	public GestorTraduccionesBOE getGestorBoe() {
		return getGestorBOE();
	}
	
	
	/**
	 * Turns a LONGITUD value into a record length. Null gives -1 and numeric text is returned as a
	 * number; any other text gives the index just past its first case-insensitive occurrence in
	 * cadena, or -1 when it is absent. Example: FIN in abcfinxy gives 3+3=6.
	 */
	public int sacarLongitud(String cadena,Object longitud) {
		try {
			if(longitud==null) return -1;
			return Integer.valueOf((String)longitud.toString());
	    }
		catch (Exception e) { //Si no es numerica, la longitud llega hasta el final de la primera aparicion de la propiedad en la cadena
			int pos=cadena.toUpperCase().indexOf(longitud.toString().toUpperCase());
			if(pos==-1) return -1;
			if(pos!=-1)pos+=longitud.toString().length();
			return pos;
		}
	}

	protected void setAnteriorLecturaConDatosPrincipal(boolean anteriorLecturaConDatosPrincipal) {
		this.anteriorLecturaConDatosPrincipal = anteriorLecturaConDatosPrincipal;
	}

	protected boolean isAnteriorLecturaConDatosPrincipal() {
		return anteriorLecturaConDatosPrincipal;
	}

	protected void setAnteriorLecturaConDatosAdicional(boolean anteriorLecturaConDatosAdicional) {
		this.anteriorLecturaConDatosAdicional = anteriorLecturaConDatosAdicional;
	}

	protected boolean isAnteriorLecturaConDatosAdicional() {
		return anteriorLecturaConDatosAdicional;
	}

	protected void setfRAdicional(FileReader fRAdicional) {
		this.fRAdicional = fRAdicional;
	}

	protected FileReader getfRAdicional() {
		return fRAdicional;
	}

	protected void setFicheroAbiertoAdicional(boolean ficheroAbiertoAdicional) {
		this.ficheroAbiertoAdicional = ficheroAbiertoAdicional;
	}

	protected boolean isFicheroAbiertoAdicional() {
		return ficheroAbiertoAdicional;
	}

	protected void setEofAdicional(boolean eofAdicional) {
		this.eofAdicional = eofAdicional;
	}

	protected boolean isEofAdicional() {
		return eofAdicional;
	}

	protected void setLineaAdicional(int lineaAdicional) {
		this.lineaAdicional = lineaAdicional;
	}

	protected int getLineaAdicional() {
		return lineaAdicional;
	}

	protected void setLineaAdicionalReal(int lineaAdicionalReal) {
		this.lineaAdicionalReal = lineaAdicionalReal;
	}

	protected int getLineaAdicionalReal() {
		return lineaAdicionalReal;
	}

	/**
	 * While this is null the readers do not collect record types.
	 */
	protected void setTiposDeRegistroDelFichero(List<String> tiposDeRegistroDelFichero) {
		this.tiposDeRegistroDelFichero = tiposDeRegistroDelFichero;
	}

	protected List<String> getTiposDeRegistroDelFichero() {
		return tiposDeRegistroDelFichero;
	}

	/**
	 * -1 means no previous character; -99 means the next CR or LF must not count as a new line.
	 */
	protected void setAnteriorCaracterLeido(int anteriorCaracterLeido) {
		this.anteriorCaracterLeido = anteriorCaracterLeido;
	}

	protected int getAnteriorCaracterLeido() {
		return anteriorCaracterLeido;
	}

	/**
	 * Readers return this marker for an empty line, so callers compare against it to recognise
	 * empty lines.
	 */
	protected String getSaltoDeLinea() {
		return SALTO_DE_LINEA;
	}

	protected void setfR(FileReader fR) {
		this.fR = fR;
	}

	protected FileReader getfR() {
		return fR;
	}

	protected void setFicheroAbierto(boolean ficheroAbierto) {
		this.ficheroAbierto = ficheroAbierto;
	}

	protected boolean isFicheroAbierto() {
		return ficheroAbierto;
	}

	/**
	 * Set by the readers on reaching end of file and cleared by opening or closing.
	 */
	protected void setEof(boolean eof) {
		this.eof = eof;
	}

	protected boolean isEof() {
		return eof;
	}

	protected void setLinea(int linea) {
		this.linea = linea;
	}

	protected int getLinea() {
		return linea;
	}

	protected void setLineaReal(int lineaReal) {
		this.lineaReal = lineaReal;
	}

	protected int getLineaReal() {
		return lineaReal;
	}

	protected void setGestorBOE(GestorTraduccionesBOE gestorBOE) {
		this.gestorBOE = gestorBOE;
	}

	protected GestorTraduccionesBOE getGestorBOE() {
		return gestorBOE;
	}

	protected void setFicheroActual(String ficheroActual) {
		this.ficheroActual = ficheroActual;
	}

	protected String getFicheroActual() {
		return ficheroActual;
	}

	protected void setArrSecuencia(List<String> arrSecuencia) {
		this.arrSecuencia = arrSecuencia;
	}

	protected List<String> getArrSecuencia() {
		return arrSecuencia;
	}

	protected void setWarning(List<String> warning) {
		this.warning = warning;
	}

	protected List<String> getWarning() {
		return warning;
	}

	protected void setLecturaDeLineasEstricta(boolean lecturaDeLineasEstricta) {
		this.lecturaDeLineasEstricta = lecturaDeLineasEstricta;
	}

	protected boolean isLecturaDeLineasEstricta() {
		return lecturaDeLineasEstricta;
	}
}//Fin CodigoComun
