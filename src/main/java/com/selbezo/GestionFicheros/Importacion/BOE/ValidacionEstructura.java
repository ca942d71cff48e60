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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Clase: ValidacionEstructura
 * </p>
 * 
 * 
 */
public final class ValidacionEstructura extends CodigoComun {
	/**
	 * Secuencias deshabilitadas. Clave: "TABLA~CAMPO" en mayúsculas, Valor:
	 * "Deshabilitada"
	 */
	private Map<String, String> arraySecuenciasDesHabilitadas = new HashMap<String, String>();
	
	
	/*
	 * Listado de secuencias: por cada registro reconocido, la cabecera de la
	 * tabla seguida del registro completo
	 */
	private List<String> listadoSecuencias = new ArrayList<String>();

	/**
	 * Constructor
	 * 
	 * @param prvGestorFichero
	 *            : gestor de fichero
	 */
	public ValidacionEstructura(IGestorFicheros prvGestorFichero) {
		// No translations manager is passed; validaEstructura(String) refuses to run until one is
		// available.
		super((GestorFicheros) prvGestorFichero);
	}

	/**
	 * Constructor
	 * 
	 * @param prvGestorFichero
	 *            : gestor de fichero
	 * 
	 * @param prvGestorDTR
	 *            : gestor de traducciones
	 */

	public ValidacionEstructura(IGestorFicheros prvGestorFichero,
			GestorTraducciones prvGestorDTR) {
		// The cast fails with ClassCastException unless the caller passes a GestorFicheros
		// instance.
		super((GestorFicheros) prvGestorFichero, prvGestorDTR);

	}

	/**
	 * Método que se utiliza para validar la estructura del fichero
	 * 
	 * @param ficIntermedio
	 *            : Fichero intermedio
	 */
	public boolean validaEstructura(String ficIntermedio) {
		try {
			// Checked before opening so that a missing manager never leaves a file open.
			if (getGestorBOE() == null) {
				throw new ExceptionMotor(
						"No dispongo de gestor de traducciones, llame primero a establecerGestor");
			}

			if (!abrirFichero(ficIntermedio)) {
				return false;
			}
			// validaEstructura() catches its own exceptions, so cerrarFichero is reached on every
			// path after a successful open.
			boolean volver = validaEstructura();
			cerrarFichero();

			return volver;

		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	/**
	 * Método que se utiliza para DESHABILITAR secuencias no deseadas
	 * 
	 * @param tabla
	 *            : tabla
	 * @param campo
	 *            : campo
	 * @param habilitada
	 *            : habilitar/deshabilitar
	 * @return boolean
	 */

	public boolean establecerEstadoReglaSecuencia(String tabla, String campo,
			boolean habilitada) {
		try {
			// Habilitar y deshabilitar básicamente es añadir o eliminar en el
			// array "arraySecuenciasDesHabilitadas"
			if (habilitada) {
				// Keys are "TABLA~CAMPO" in uppercase, so case does not matter. Enabling a
				// sequence that was never disabled returns false; a null argument ends in the
				// catch and also returns false.
				if (getArraySecuenciasDesHabilitadas().get(
						tabla.toUpperCase() + "~" + campo.toUpperCase()) == null)
				 {
					return false;
				 }
				getArraySecuenciasDesHabilitadas().remove(
						tabla.toUpperCase() + "~" + campo.toUpperCase());
			} else {
				getArraySecuenciasDesHabilitadas().put(
						tabla.toUpperCase() + "~" + campo.toUpperCase(),
						"Deshabilitada");
			}
			return true;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	// ------------------------------------------------------------------
	/**
	 * DEVUELVE LA LISTA CON TODAS LAS SECUENCIAS ENCONTRADAS EN EL VALIDADO DE
	 * LA ESTRUCTURA: por cada registro reconocido, la cabecera de la tabla y
	 * el registro completo
	 * 
	 * @return listado de secuencias
	 */
	
	public List<String> getListadoSecuencias() {
		// Returns the live list. The next validaEstructura() call clears and refills it, and the
		// failure paths that clear it leave it empty.
		return listadoSecuencias;
	}
	
	/**
	 * Método que se utiliza para validar la estructura del fichero ya
	 * abierto, SIN LA APERTURA NI EL CIERRE
	 */
	public boolean validaEstructura() {

		try {
			
			
			// Resets the cancel flag, the error-limit flag and the error list so that nothing from
			// a previous pass affects this one.
			getGestorFichero().setFueCancelado(false);
			setSuperoNumeroMaximoErrores(false);
			getGestorFichero().errClear();
			int x_cuentaLineasReconocidas = 0;
			
			if (getGestorBOE() == null) {
				throw new ExceptionMotor(
						"No dispongo de gestor de traducciones, llame primero a establecerGestor");
			}
			// Inicializo algunas variables que necesito
			String linea = "";

			// Variables para el manejo del bucle
			Map<String, String> propCampos = null;

			List tablas = getGestorBOE().getTablas();
			List tablasAdicionales = getGestorBOE().getTablasAuxiliares();
			Map variables = getGestorBOE().getVariables();
			String valorCampoCopiaSoloParaSalidaMediaLinea = "";
			String valorCampoCopiaParaValidar = "";
			int inicio;
			int realizarElIf = 0;
			// Record counts are added only when no totals exist yet, so a second pass over the
			// same data does not count the records twice.
			if (getGestorFichero().gettotalesLeidos().size() == 0) {
				realizarElIf = 1;
			}
			// Unlike character validation, this pass starts from correct, so only its own errors
			// decide the result.
			setCorrecto(true);
			
			// Reseteo el listado de secuencias
			listadoSecuencias.clear();

			while ((linea = lineaSiguiente()) != null) {
				if (getGestorFichero().isFueCancelado()) {
					// se pidió cancelar
					listadoSecuencias.clear();
					return false;
				}

				/*
				 * inicializo la cadena de salida copio los campos cadena con el
				 * resto cuenta numero de tabla numero de campo
				 */
				//inicializo el resultado con la transformación de los caracteres
				String resultado = "";
				//Por defecto supongo que la línea está correcta: no hay ningún warning, ni errores
				boolean hayaWarning = false;
				
				if (linea.compareTo(getSaltoDeLinea()) == 0) {
					// Es un salto de linea, lo copio
					resultado = linea;
				} else {
					TipoDatosIdentificarTabla cuentaYNumero = identificameTablaDeCadena(linea);
					if (cuentaYNumero != null) {
						//Por si estamos trabajando con ficheros antiguos, donde
						//la longitud no vaya en la misma definición de la tabla
						if (sacarLongitud(linea, ((TipoDatosTabla)tablas.get(cuentaYNumero.getIndice())).getPropiedadesTabla().get("LONGITUD"))== -1){
							String valorSustitucion = extraeCadenaDeLongitud(((TipoDatosTabla)tablas.get(cuentaYNumero.getIndice())).getPropiedadesTabla().get("LONGITUD"));
							if (valorSustitucion == null) {
								throw new ExceptionMotor("Error no esperado");
							}
							linea = linea +  valorSustitucion;
						}
						
						//O utilizo la cabecera de tabla 
						listadoSecuencias.add(linea.substring(0, cuentaYNumero.getPosicionesAConsumir()));			
						//O el registro completo
						listadoSecuencias.add(linea);
							
						int lineatabla = cuentaYNumero.getIndice();
						
						String nombretabla = linea.substring(0, cuentaYNumero.getPosicionesAConsumir());
						
						// Tenemos que hacer: * sacar errores y * sutituir caracteres
						if (realizarElIf > 0) {
							getGestorFichero().addRegistroLeido(((TipoDatosTabla) tablas.get(lineatabla)).getNombreTabla().toUpperCase());
						}
						
						//Para identificameTablaDeCadena que ya he leido los prefijos
						linea = consumeDeCadena(linea, nombretabla.length());

						resultado = resultado + nombretabla;
						
						List camposTabla = ((TipoDatosTabla) tablas .get(lineatabla)).getCampos();
						List validado = new ArrayList();
						for (int x = 0; x < camposTabla.size(); x++) {
							validado.clear();
							// Valido el campo del fichero
							propCampos = (((TipoDatosCampos) camposTabla .get(x)).getPropiedadesCampos());
							if (propCampos != null) {
								// NOEXPORTAR forces length 0, so the field consumes nothing from
								// the line.
								if (propCampos.containsKey("NOEXPORTAR")) {
									propCampos.put("LONGITUD","0");
								}
							}
							// -1 means the field takes the rest of the line.
							int lon = sacarLongitud(linea, propCampos.get("LONGITUD"));
							String valorCampo = null;
							if (lon == -1) {
								valorCampo = linea;
							} else {
								valorCampo = linea.substring(0, lon);
							}
							//avanzo en la línea para seguir validando
							linea = consumeDeCadena(linea, valorCampo.length());
							//si es un valor de variable -> lo guardo 
							if (variables.containsKey(((TipoDatosCampos) camposTabla .get(x)).getNombreCampo().toUpperCase())) {
								// Only variables already declared in the map are updated, and they
								// receive the raw value.
								variables.put(((TipoDatosCampos) camposTabla .get(x)).getNombreCampo().toUpperCase(), valorCampo);
							}
							setColetillaWarning("");
							// "NI VALIDAR" (any case) skips validation; clearing validado above
							// keeps the previous field's errors out.
							if ((propCampos.get("NOIMPORTAR") == null) || (!((String) propCampos.get("NOIMPORTAR")).equalsIgnoreCase("NI VALIDAR"))) {
								// Structure checks use validaCampoEx, both for the raw value and
								// for each candidate.
								validado = getGestorBOE().validaCampoEx(propCampos, valorCampo);
							}
							if (validado.size() > 0) {
								setTransf("");
								if ((getTransf().length() == 0) && (propCampos != null)) {
									// Only TRANSVE supplies candidates here; TIPODATO does not add
									// any in this pass.
									if ((propCampos.get("TRANSVE") != null)) {
										setTransf(((String) propCampos.get("TRANSVE")).toString());
									}
								}
								if (getTransf().length() > 0) {
									// Aqui cargo las transformaciones posibles habituales
									getGestorFichero().transfCargaTransformaciones(valorCampo, getTransf());
									// Candidates are tried in order. The first one that validates
									// with no errors is kept together with its coletilla.
									while (setTransf(getGestorFichero().transfDameSiguienteTransformacion()) != null) {
										setWarning(getGestorBOE().validaCampoEx(propCampos, getTransf()));
										if (getWarning().size() == 0) {
											setColetillaWarning(getGestorFichero().transfDameColetilla());
											break;
										}
										// Vuelvo a poner la variable etiqueta a
										// vacío
										setColetillaWarning("");
									}
								}
								
								//Voy de error en error
								for (int z = 0; z < validado.size(); z++) {
									// An error makes the result incorrect. A warning carries the
									// coletilla instead. Neither stores a position or TIPODATO.
									if (getColetillaWarning().length() == 0) {
										//Solo indicamos error si no hemos detectado un warning
										
										setCorrecto(false);
										RegError regError = new RegError();
										
										regError.setIdError(((String) validado.get(z)).toString());
										getGestorFichero().addError(String.valueOf(getLineaFichero()), regError);
										regError = null;
									} else {
										hayaWarning = true;
										RegError regError = new RegError();
										
										regError.setIdError(((String) validado.get(z)).toString() + getColetillaWarning());
										getGestorFichero().addWarning(String.valueOf(getLineaFichero()), regError);
										regError = null;
									}
								
									// Reaching the limit ends the pass immediately. The current
									// line is not written.
									if (getGestorFichero().errCount() >= getGestorFichero().getMaxErrores()) {
										setSuperoNumeroMaximoErrores(true);
										return false;
									}							
								}
							}
							// The accepted transformation replaces the raw value; otherwise the
							// raw value is copied.
							if (getColetillaWarning().length() > 0) {
								// Cargo el array con el valor ya traducido
								resultado = resultado + getTransf();
							} else {
								resultado = resultado + valorCampo;
							}
						}
						//------------------------------------------------------------------
						// Datos adicionales
						if (getGestorFichero().getRutaDatosAdicionales().length() > 0) {
							// Hay algún fichero adicional
							int indiceTablaAdicional = getGestorBOE().getTableAdicionalIndex(((TipoDatosTabla) tablas.get(lineatabla)).getNombreTabla());
							if (indiceTablaAdicional > -1) {
								// Hay campos adicionales. Valido los campos
								String lineaAdicional = lineaSiguienteAdicional();
								camposTabla = ((TipoDatosTabla) tablasAdicionales .get(indiceTablaAdicional)).getCampos();
								validado = new ArrayList();
								for (int x = 0; x < camposTabla.size(); x++) {
									validado.clear();
									propCampos = ((TipoDatosCampos) camposTabla .get(x)).getPropiedadesCampos();

									// Here LONGITUD is parsed directly. A non-numeric value or a
									// line that is too short throws, and the catch returns false.
									String valorCampo = lineaAdicional.substring(0, Integer.valueOf(propCampos.get("LONGITUD")).intValue());
									//avanzo en la línea para seguir validando
									lineaAdicional = consumeDeCadena(lineaAdicional, valorCampo.length());

									if ((propCampos.get("NOIMPORTAR") == null) || (!((String) propCampos.get("NOIMPORTAR")).equalsIgnoreCase("NI VALIDAR"))) {
										validado = getGestorBOE().validaCampoEx(propCampos, valorCampo);
									}

									if (validado.size() > 0) {
										setCorrecto(false);
										for (int z = 0; z < validado.size(); z++) {
											RegError regError = new RegError();
											regError.setIdError(((String) validado .get(z)).toString());
											// Errors in additional data are grouped under the
											// additional file's line number, not the main one.
											getGestorFichero().addError(String .valueOf(getLineaFicheroAdicional()), regError);
											regError = null;
											if (getGestorFichero() .errCount() >= getGestorFichero() .getMaxErrores()) {
												setSuperoNumeroMaximoErrores(true);
												// Stopping at the limit inside additional data also
												// empties the sequence list.
												listadoSecuencias.clear();
												return false;
											}
										}
									}
								}
							}
						} 
					}
				}
				
				if (resultado != null) {
					if (resultado.equalsIgnoreCase(getSaltoDeLinea()) == true) {
						// Es un salto de línea luego lo escribimos por el canal virtual
						getgestorFicherosIntermediosDatos().saltoDeLinea(hayaWarning);
					} else {
						//Tratamos los caracteres raros
						String cad_AUX = resultado + linea;
						getgestorFicherosIntermediosDatos().nuevaLinea(cad_AUX, hayaWarning);
					}
				} 
				else {
					//forzar a usar el virtual
					getgestorFicherosIntermediosDatos().forzarAUsarElVirtual();
				}
			}
			// A line counter still at "0" means no record was read. The error is stored under line
			// "0", and the pass fails even if nothing else was reported.
			if (getLineaFichero().equalsIgnoreCase("0")) {
				//no se ha leido ningún registro
				RegError regError = new RegError();
				regError.setIdError("Fichero sin registros");
				getGestorFichero().addError("0", regError);
				regError = null;
				setCorrecto(false);
				listadoSecuencias.clear();
				return false;
			} 

			if (getGestorFichero().isFueCancelado()) {
				// se pidió cancelar
				return false;
			}
			return isCorrecto();
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			// Any failure empties the sequence list so callers never see a partial listing.
			listadoSecuencias.clear();
			return false;
		}
	}

	// ------------------------------------------------------------------
	/**
	 * Método que cancela el proceso actual
	 */
	@Override
	public void cancelar() {
		getGestorFichero().cancelar();
	}

	// ------------------------------------------------------------------
	/**
	 * Método implementado por herencia
	 */
	@Override
	protected void recorridoFicheroReglasValidacion() throws ExceptionMotor {
		//No implementado
	}

	// ------------------------------------------------------------------
	/**
	 * Método obligatorio a implementar debido a la herencia que permite
	 * formatear el valor de un campo
	 * 
	 * @param valor
	 *            : valor que debemos formatear
	 * 
	 * @param propCampos
	 *            : propiedades del campo al mostrar el valor
	 * 
	 * @return String: cadena de salida
	 */
	@Override
	protected String formateaValor(String valor, Map<String, String> propCampos) {
		// NO IMPLEMENTADO
		return valor;
	}

	
	// ------------------------------------------------------------------
	protected void setArraySecuenciasDesHabilitadas(Map<String, String> arraySecuenciasDesHabilitadas) {
		// Replaces the map reference itself; later enable or disable calls modify the caller's
		// map.
		this.arraySecuenciasDesHabilitadas = arraySecuenciasDesHabilitadas;
	}

	protected Map<String, String> getArraySecuenciasDesHabilitadas() {
		return arraySecuenciasDesHabilitadas;
	}
	// ------------------------------------------------------------------
	
}
