/*
 * Checks a BOE-format import file line by line, before any comparison with program data, and
 * records errors and warnings in the file manager. It stops at the first line that blocks the
 * import. The public entry point opens the file, runs the line loop and closes it; the loop passes
 * each line to validarLinea. validarLinea identifies the record's table, checks its terminator and
 * length, and checks the paired record in the additional-data file when one is configured;
 * accepted lines go to the intermediate data manager. Cancellation is a flag in the file manager
 * that each run resets and each line checks.
 */
package com.selbezo.GestionFicheros.Importacion.BOE;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosIdentificarTabla;
import com.selbezo.tipos.TipoDatosTabla;

import java.util.List;
import java.util.Map;

/**
 * 
 * Validacion previa, sin entrar en si concuerdan los datos importados con los datos del programa
 * 
 */
public final class ValidacionPrevia extends CodigoComun {

  /**
   * The manager is cast to GestorFicheros, so any other IGestorFicheros implementation throws
   * ClassCastException here.
   */
  public ValidacionPrevia(IGestorFicheros gestorExt) {
      super((GestorFicheros) gestorExt);
    }
  
  /**
   * Same cast as the other constructor; the translation manager is also handed to the base class.
   */
  public ValidacionPrevia(IGestorFicheros gestorExt, GestorTraducciones gestorTraducciones) {
    super((GestorFicheros) gestorExt, gestorTraducciones);
  }

  
  /**
   * Validaci&oacute;n previa
   * <p>
   * @param nombreFichero	:	Ruta al fichero a leer
   * @return boolean			:	true: correcto, false: hay algun error que impide continuar la importacion
   */
  public boolean validaPreviaFichero(String nombreFichero) {
	  
	  
    // Any exception, including the missing-manager one thrown below, is shown through muestraError
    // and becomes a false result.
    try {			
      /* Compruebo que tengo tablas */
      if (getGestorBOE() == null)
        throw new com.selbezo.Utilidades.ExceptionMotor("No dispongo de gestor de traducciones, llame primero a establecerGestor");
      
      // A file that cannot be opened gives false without closing anything.
      if (!abrirFichero(nombreFichero))
        return false;
      
      boolean bRetorno = validaPreviaFichero();
      // Reached whatever the result, because the inner method catches its own exceptions, so the
      // file is closed after a failed validation too.
      cerrarFichero();
      return bRetorno;
    } catch (Exception excepcion) {
      FuncionesUtiles.muestraError(excepcion);
      return false;
    }
  }
 
  /**
   * Values are returned unchanged; this validation step applies no formatting.
   */
  @Override
  protected String formateaValor(String str, Map<String, String> propFicheros) {
    String strRetorno="";
    strRetorno=str;

    return strRetorno;
  }
  
  @Override
  protected void recorridoFicheroReglasValidacion() throws ExceptionMotor {
  }
  
  /**
   * Translation key for the length error; when traduceCadena gives a key back unchanged, no
   * translation exists and a built-in Spanish text is used instead, the same pattern as every
   * message below.
   */
  static final String LITERAL_ERROR_LONGITUD_REGISTRO = "#ErrorLongitudRegistro#";

  /**
   * Stays true until validarLinea meets a line that is not just a line separator; reset to true at
   * the start of each run.
   */
  private boolean ficheroEstaVacio=true;

  /**
   * Returns false after recording an error, on cancellation or on exception, and true otherwise,
   * blank lines included. registrarLeidos decides whether the recognised table name is added to
   * the read-records list; tablasAuxiliares is indexed by the additional-table position the BOE
   * manager gives for the main table.
   */
  protected boolean validarLinea(String cadena, List<TipoDatosTabla> tablas, List<TipoDatosTabla> tablasAuxiliares, boolean registrarLeidos){
	  
	  try {
	      String linea = cadena;
	      String transfLongitudRegistro="";
	      RegError objError = new RegError();
	  
		  // A sequence-error marker line is an error at once; without a translation the message is
		  // the line from its 28th character on.
		  if (linea.startsWith("~~~~ERROR DE SECUENCIA~~~~")) {
		      String sContenido = getGestorBOE().traduceCadena(LITERAL_ERROR_LONGITUD_REGISTRO);
		      if (sContenido.equalsIgnoreCase(LITERAL_ERROR_LONGITUD_REGISTRO))
		        sContenido = linea.substring(27);
		    
		      objError = new RegError();
		      objError.setIdError(sContenido);
		      getGestorFichero().addError(String.valueOf(getLineaFichero()), objError);
		      objError = null;
		      return false;
		    }

		    // A cancellation requested through cancelar stops validation at the next line.
		    if(getGestorFichero().isFueCancelado()) return false;
		    boolean bRegistroReconocido = false;
		    // A line equal to the line separator is blank; setting linea to null skips the
		    // unknown-record check and only writes a line break at the end.
		    if (linea.compareTo(getSaltoDeLinea())==0) {
		    	linea=null;
		    } else {
     			// Hay datos en la linea.. verifico y parto.
		    	setFicheroEstaVacio(false);
		    	int nTabla=0;
		    	// A null result means no table matches, so bRegistroReconocido stays false and the
		    	// unknown-record error is raised below.
		    	TipoDatosIdentificarTabla dkfIdentificaTabla =  identificameTablaDeCadena(linea);
		    	if (dkfIdentificaTabla!=null) {
		    		nTabla=dkfIdentificaTabla.getIndice();
		        
		    		// Comprobacion de serie ya tratada
		    		if (registrarLeidos) getGestorFichero().addRegistroLeido(tablas.get(nTabla).getNombreTabla().toUpperCase());
		        
		    		bRegistroReconocido=true;
		        
		    		// -1 means the LONGITUD property gives no length for this line, so the else
		    		// branch looks for an end-of-record string instead.
		    		int iLongitud = sacarLongitud(linea, tablas.get(nTabla).getPropiedadesTabla().get("LONGITUD"));
			        if (iLongitud != -1){
			        	// Busco el tipo FinalRegistro
			        	List<TipoDatosCampos> cpos = tablas.get(nTabla).getCampos();
			        	Map<String, String> propCampo = null;
			        	String sLiteral = null;
			        	// Hacemos el parseo completo en busca del campo FinalRegistro,
			        	// aunque deberia ser el ultimo
			        	for (int i=0;i<cpos.size();i++) {
			        		propCampo = cpos.get(i).getPropiedadesCampos();
			        		sLiteral = propCampo.get("LITERAL");
			        		if ( sLiteral != null ){
			        			if (sLiteral.equalsIgnoreCase("FinalRegistro")) {
			        				// Only a TIPODATO of the form "CTE:" plus an encoded value is
			        				// checked: the text after the four-character prefix is
			        				// decoded, and a line not ending with it records the field's
			        				// ERRORVC text.
			        				if ((propCampo.get("TIPODATO")!= null) && (propCampo.get("TIPODATO")).startsWith("CTE:")) {
						        		String sCad = FuncionesUtiles.desCodificaCadena(propCampo.get("TIPODATO").substring(4));
						        		if (!linea.endsWith(sCad)) {
						        			objError = new RegError();
						        			objError.setIdError(propCampo.get("ERRORVC"));
						        			getGestorFichero().addError(String.valueOf(getLineaFichero()), objError);
						        			objError = null;
						        			return false;
						        		}
			                		}
			        				// The first FinalRegistro field ends the search whether or not
			        				// it had a constant to check.
			        				break;
			        			}
			        		}
			        	}
	                } else {
				    	// Obtenemos el valor para ver si tenemos fin de registro
				    	String sCad = extraeCadenaDeLongitud(tablas.get(nTabla).getPropiedadesTabla().get("LONGITUD"));
				    	// With neither a length nor an end string, the line is written and its
				    	// additional record checked in the branch below before the unknown-record
				    	// error; otherwise the end string is appended to the line.
				    	if(sCad==null)  {
				    		// No podemos hacer un control; se trata como registro desconocido
				    		bRegistroReconocido=false;
				        } else linea+=sCad;
			        }
				    
			    	// A length mismatch first scans the LONGITUDREGISTRO transformations for one
			    	// whose text has exactly the expected length; its coletilla turns the error
			    	// into a warning.
			    	if (iLongitud!=-1 && linea.length()!=iLongitud ) {

			    		// Si se estan procesando ficheros con long de registro irregular
			    		// salta un warning para que se compruebe bien. Si no se encuentra ninguna
			    		// coincidencia, salta error
			            setColetillaWarning("");
		
			    		setTransf("LONGITUDREGISTRO");
			    		getGestorFichero().transfCargaTransformaciones(transfLongitudRegistro, getTransf());
			            
			            // Runs until setTransf gives null; the coletilla is cleared after each
			            // non-matching text, so with an expected length of 120 only a
			            // 120-character transformation leaves one set.
			            while (setTransf(getGestorFichero().transfDameSiguienteTransformacion()) != null) {
				    		if (iLongitud==getTransf().length()) {
			                    setColetillaWarning(getGestorFichero().transfDameColetilla());
			                    break;                            
			            	} else setColetillaWarning("");
			            }
			            // Without a match the run is marked incorrect and the raw line is written
			            // flagged false; with one, the matching transformation text is written
			            // flagged true.
			            if (getColetillaWarning().length()==0) {
			            	// No hay coletilla, incorrecto
			            	setCorrecto(false);
			        		getgestorFicherosIntermediosDatos().nuevaLinea(linea,false);            	
			            }
			            else getgestorFicherosIntermediosDatos().nuevaLinea(getTransf(), true);
	                    
			    		// The fallback message quotes at most 15 characters, so a 9-character line
			    		// is quoted whole.
			    		String sCad = getGestorBOE().traduceCadena(LITERAL_ERROR_LONGITUD_REGISTRO);
			    		if (sCad.equalsIgnoreCase(LITERAL_ERROR_LONGITUD_REGISTRO))
			    			sCad = "Longitud de Registro incorrecta " + linea.substring(0, Math.min(15, linea.length()))  + "...";
			    			
		            	// No coletilla makes this an error; otherwise the coletilla is appended
		            	// and the message is stored as a warning.
		            	if (getColetillaWarning().length() == 0) {
		            	    objError = new RegError();
		            		objError.setIdError(sCad);
		            		getGestorFichero().addError(String.valueOf(getLineaFichero()), objError);
		            		objError = null;
		            	} else {
		                	// Lo consideramos warning
		                	objError = new RegError();
		            		objError.setIdError(sCad+getColetillaWarning());
		            		getGestorFichero().addWarning(String.valueOf(getLineaFichero()), objError);
		            		objError=null;
		            	}
		                // After a warning, a line whose correct flag is still true goes on to the
		                // unknown-record check.
		                if (!isCorrecto()) return false;
		            }
			    	else {		    	
		    			// Lines of the right length, or with no length rule, are written as they
		    			// are.
		    			getgestorFicherosIntermediosDatos().nuevaLinea(linea,false);		    			
		    			if (!(getGestorFichero().getRutaDatosAdicionales().length() > 0)) {
		    				/* No hay fichero de registros adicionales definido, no se */
		    				/* realizan mas comprobaciones */
		    			} else {
			    			// -1 means this table has no paired record; otherwise the next
			    			// additional line must match a known table and the LONGITUD of the
			    			// auxiliary table at this index.
			    			int iPosAdic = getGestorBOE().getTableAdicionalIndex(tablas.get(nTabla).getNombreTabla());		        			
			    			//  iPosAdic==-1  si no debe esperar registro adicional para registro
			    			if (iPosAdic > -1) {
			    				String lineaAdicional = lineaSiguienteAdicional();
		    					if (identificameTablaDeCadena(lineaAdicional)==null) {
		    						String sCad = getGestorBOE().traduceCadena("#ErrorRegistroDesconocidoAdicional#");
				            		if (sCad.equalsIgnoreCase("#ErrorRegistroDesconocidoAdicional#"))
				            			sCad = "Registro Adicional desconocido";
                      
				            		objError = new RegError();
				            		objError.setIdError(sCad);
				            		// Additional-record errors use the additional file's line
				            		// number.
				            		getGestorFichero().addError(String.valueOf(getLineaFicheroAdicional()), objError);
				            		objError = null;
				            		return false;
		    					} else {
		    						int iLongitudAdicional = sacarLongitud(lineaAdicional, tablasAuxiliares.get(iPosAdic).getPropiedadesTabla().get("LONGITUD"));
		    						if (lineaAdicional.length()!=iLongitudAdicional) {
		    							String sCad = getGestorBOE().traduceCadena("#ErrorLongitudRegistroAdicional#");
		                        	  	if (sCad.equalsIgnoreCase("#ErrorLongitudRegistroAdicional#"))
		                        	  		sCad = "Longitud de Registro incorrecta";
		                        	  	
		    							objError = new RegError();
		    							objError.setIdError(sCad);
		    							getGestorFichero().addError(String.valueOf(getLineaFicheroAdicional()), objError);
		    							objError = null;
		    			            	setCorrecto(false);
		    			            	// The flag was just set false, so this always returns.
		    			            	if (!isCorrecto()) return false;                    	  	
		    			            } 
		    					}
                			} 
		    			}
		            }
		    	}
		    }
		    // Recognised lines that passed every check skip this; unrecognised non-blank lines are
		    // reported here.
		    if (bRegistroReconocido == false && linea != null) {
		    	String sCad = getGestorBOE().traduceCadena("#ErrorRegistroDesconocido#");
		    	if (sCad.equalsIgnoreCase("#ErrorRegistroDesconocido#")) 
		    		sCad = "Registro desconocido";
		    	
		        objError = new RegError();
		        objError.setIdError(sCad);
		        getGestorFichero().addError(String.valueOf(getLineaFichero()), objError);
		        objError = null;
		        return false;
		    }
		    if (linea==null) getgestorFicherosIntermediosDatos().saltoDeLinea(false);
		    return true;
	  }
	  catch (Exception excepcion) {
		  FuncionesUtiles.muestraError(excepcion);		  
		  return false;
	  }
  }
  
  /**
   * Validacion de fichero
   * <p>Este metodo debe ser llamado desde uno que haya abierto previamente el fichero,
   * <p>en caso contrario, no funcionara
   * <p>
   * @return boolean		: true: correcto, false: hay algun error que impide continuar la importacion
   */
  public boolean validaPreviaFichero(){
    String linea;
    RegError objError = null;
    String sCad = "";
    
    try {
    	// Flags and errors from an earlier run are cleared first, so a cancellation made before
    	// this call has no effect.
    	getGestorFichero().setFueCancelado(false);
    	setSuperoNumeroMaximoErrores(false);
    	getGestorFichero().errClear();
      /* Compruebo que tengo tablas */
    	if (getGestorBOE() == null)
    		throw new com.selbezo.Utilidades.ExceptionMotor("No dispongo de gestor de traducciones, llame primero a establecerGestor");

    	setFicheroEstaVacio(true);
    	// Read records are registered only while the read-totals list is empty, so validating
    	// again with the same file manager adds none.
    	boolean bPrincipalesRegistrados = getGestorFichero().gettotalesLeidos().size() == 0;
    	while ((linea = lineaSiguiente()) != null) { 
    		// Validation stops at the first rejected line.
    		if (!validarLinea(linea, getGestorBOE().getTablas(), getGestorBOE().getTablasAuxiliares(), bPrincipalesRegistrados)) return false;   
    	}
    	// A file with no lines, or only blank ones, is an error reported at the current line
    	// number.
    	if (isFicheroEstaVacio()) {
    		sCad = getGestorBOE().traduceCadena("#ErrorFicheroVacio#");
    		if (sCad.equalsIgnoreCase("#ErrorFicheroVacio#"))
    			sCad = "El Fichero est\u00e1 vacio";          	  	
          
    		objError = new RegError();
        objError.setIdError(sCad);
        getGestorFichero().addError(String.valueOf(getLineaFichero()), objError);
        objError = null;
        return false;
      }
		  else {
	    	  if (getGestorFichero().getRutaDatosAdicionales().length()>0){
	    		  // Blank lines left in the additional file are skipped; any other leftover line
	    		  // has no main record to pair with.
	    		  do {
	    			  if (!((linea = lineaSiguienteAdicional()) != null)) {
	    				  break;
	    			  }
	    		  } while (linea.equalsIgnoreCase(getSaltoDeLinea()));
	    		  if (linea != null) {
	    			  sCad = getGestorBOE().traduceCadena("#ErrorRegistroAdicionalNoEsperado#");
	    			  if (sCad.equalsIgnoreCase("#ErrorRegistroAdicionalNoEsperado#")) 
	    				  sCad = "Registro Adicional sin correspondencia con fichero de datos principal";
	          	  
	    			  objError = new RegError();
	    			  objError.setIdError(sCad);
	    			  getGestorFichero().addError(String.valueOf(getLineaFicheroAdicional()), objError);
	    			  objError = null;
	    			  return false;
	    		  }
	    	  }
	    	  // A cancellation flag still set at the end also gives false.
	    	  return !getGestorFichero().isFueCancelado();
	    	  
	      }
	  }
    catch (Exception excepcion) {
        FuncionesUtiles.muestraError(excepcion);    	
        return false;
    }
  }

  /**
   * Passes the setting on to the base-class setter, whose name differs only in letter case.
   */
  public void setlecturaDeLineasEstricta(boolean bEstricta) { super.setLecturaDeLineasEstricta(bEstricta); }
  
  protected void setFicheroEstaVacio(boolean ficheroEstaVacio) {
	  this.ficheroEstaVacio = ficheroEstaVacio;
  }
  protected boolean isFicheroEstaVacio() {
		return ficheroEstaVacio;
	  }
  /**
   * Only sets the file manager's cancel flag; validarLinea reads it for each line.
   */
  @Override
  public void cancelar() {
	  getGestorFichero().cancelar();
  }
}
