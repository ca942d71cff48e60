package com.selbezo.GestionFicheros.Importacion.BOE;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.Exportacion.BOE.ExportacionBOE;
import com.selbezo.GestionFicheros.Exportacion.BOE.GeneradorLineas;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosIdentificarTabla;
import com.selbezo.tipos.TipoDatosTabla;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Clase: ValidacionCaracteres
 * </p>
 * 
 */
public final class ValidacionCaracteres extends CodigoComun {

	/**
	 * Indica si queremos generar valor por defecto cuando haya errores de
	 * validación/ Tendrá efecto sobre el fichero de salida. Por defecto está
	 * deshabilitado
	 */
	private boolean errores2ValorPorDefecto = false;

	/*
	 * Variable que indica la posición donde estamos en la línea DESPUES de la
	 * lectura del registro
	 */

	protected int contadorPosicionActualLinea = 0;

	/**
	 * Constructor
	 * 
	 * @param prvGestorFichero
	 *            : gestor de fichero
	 */

	public ValidacionCaracteres(IGestorFicheros prvGestorFichero) {
		// Delegates with no translations manager, so getGestorBOE() stays unset until a manager is
		// provided and validaCaracteres(String) refuses to run.
		this(prvGestorFichero, null);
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

	public ValidacionCaracteres(IGestorFicheros prvGestorFichero,
			GestorTraducciones prvGestorDTR) {
		// The cast fails with ClassCastException unless the caller passes a GestorFicheros
		// instance.
		super((GestorFicheros) prvGestorFichero, prvGestorDTR);
		errores2ValorPorDefecto = false;
	}

	/**
	 * Método que se utiliza para validar los caracteres de un fichero
	 * 
	 * @param ficIntermedio
	 *            : Fichero intermedio
	 */

	public boolean validaCaracteres(String ficIntermedio) {
		try {
			// Checked before opening so that a missing manager never leaves a file open.
			if (getGestorBOE() == null) {
				throw new ExceptionMotor(
						"No dispongo de gestor de traducciones, llame primero a establecerGestor");
			}

			// When opening fails, nothing has been opened, so it returns without calling
			// cerrarFichero.
			if (!abrirFichero(ficIntermedio)) {
				return false;
			}
			// validaCaracteres() catches all its own exceptions and returns false, so
			// cerrarFichero is still reached after errors, cancellation or hitting the error
			// limit.
			boolean volver = validaCaracteres();
			cerrarFichero();

			return volver;

		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	/**
	 * Método que se utiliza para validar los caracteres del fichero ya
	 * abierto, SIN LA APERTURA NI EL CIERRE
	 */
	public boolean validaCaracteres() {

		try {
			// Resets the cancel flag, the error-limit flag and the error list so that nothing from
			// a previous pass affects this one.
			getGestorFichero().setFueCancelado(false);
			setSuperoNumeroMaximoErrores(false);
			getGestorFichero().errClear();
			if (getGestorFichero() == null)
				throw new ExceptionMotor(
						"No dispongo de gestor de traducciones, llame primero a establecerGestor");

			// Inicializo algunas variables que necesito
			String linea = "";

			// Variables para el manejo del bucle
			Map propCampos = null;

			List tablas = getGestorBOE().getTablas();
			List tablasAdicionales = getGestorBOE().getTablasAuxiliares();
			Map variables = getGestorBOE().getVariables();
			String valorCampoCopiaSoloParaSalidaMediaLinea = "";
			String valorCampoCopiaParaValidar = "";
			String valorCampoCopiaSoloParaSalidaSinTranformar = "";
			int inicio;
			int realizarElIf = 0;
			// Record counts are added only when no totals exist yet, so a second pass over the
			// same data does not count the records twice.
			if (getGestorFichero().gettotalesLeidos().size() == 0) {
				realizarElIf = 1;
			}

			while ((linea = lineaSiguiente()) != null) {
				// Cancellation is checked once per line, before the line is processed; a line
				// already being processed runs to completion.
				if (getGestorFichero().isFueCancelado()) {
					// se pidió cancelar
					return false;
				}

				/*
				 * inicializo la cadena de salida copio los campos cadena con el
				 * resto cuenta numero de tabla numero de campo
				 */
				contadorPosicionActualLinea = 0;

				// inicializo el resultado con la transformación de los
				// caracteres

				String resultado = "";
				// Por defecto supongo que la línea está correcta: no hay ningún
				// warning, ni errores
				boolean hayaWarning = false;

				// A bare line break is copied as-is and is not validated.
				if (linea.compareTo(this.getSaltoDeLinea()) == 0) {
					// Es un salto de linea, lo copio
					resultado = linea;
				} else {
					TipoDatosIdentificarTabla cuentaYNumero = identificameTablaDeCadena(linea);
					// An unrecognised line leaves resultado empty, so it is written unchanged as
					// resultado + linea below.
					if (cuentaYNumero != null) {
						int lineatabla = cuentaYNumero.getIndice();
						String nombretabla = linea.substring(0, cuentaYNumero
								.getPosicionesAConsumir());
						// The table prefix counts toward error positions. With a 3-character
						// prefix, an error on the first field is reported at position 4.
						contadorPosicionActualLinea += cuentaYNumero
								.getPosicionesAConsumir();

						// Tenemos que hacer: * sacar errores
						// * sutituir caracteres
						if (realizarElIf > 0) {
							getGestorFichero().addRegistroLeido(
									((TipoDatosTabla) tablas.get(lineatabla))
											.getNombreTabla().toUpperCase());
						}
						// Para identificameTablaDeCadena que ya he leido los
						// prefijos

						linea = consumeDeCadena(linea, nombretabla.length());

						resultado = resultado + nombretabla;

						List camposTabla = ((TipoDatosTabla) tablas
								.get(lineatabla)).getCampos();

						List validado = new ArrayList();
						RegError regError = null;
						for (int x = 0; x < camposTabla.size(); x++) {
							// Cleared so that a field skipped with "NI VALIDAR" does not report
							// the errors of the previous field.
							validado.clear();
							propCampos = (((TipoDatosCampos) camposTabla
									.get(x)).getPropiedadesCampos());
							propCampos = FuncionesUtiles.traducirTipoCampo(
									propCampos, getGestorBOE());

							if (propCampos != null) {
								// NOEXPORTAR forces length 0, so the field consumes nothing from
								// the line and its value is empty.
								if (propCampos.containsKey("NOEXPORTAR")) {
									propCampos.put("LONGITUD", "0");
								}
							}

							// cambio is the replacement written instead of the raw value when no
							// transformation is accepted. SUSTITUCION is taken out of the map
							// before validaCampo receives it.
							String cambio = ((String) propCampos
									.get("SUSTITUCION")).toString();
							propCampos.remove("SUSTITUCION");

							// -1 means the field takes the rest of the line.
							int lon = sacarLongitud(linea, propCampos
									.get("LONGITUD"));
							String valorCampo = null;
							if (lon == -1) {
								valorCampo = linea;
							} else {
								valorCampo = linea.substring(0, lon);
							}
							linea = consumeDeCadena(linea, valorCampo.length());
							// insertaré los valores de las variables

							if (variables.containsKey(((TipoDatosCampos) camposTabla
									.get(x)).getNombreCampo().toUpperCase())) {
								variables.put(((TipoDatosCampos) camposTabla
										.get(x)).getNombreCampo().toUpperCase(),
										valorCampo);
							}
							// A non-empty coletilla means a transformation made the field valid,
							// which turns its errors into warnings.
							setColetillaWarning("");
							// "NI VALIDAR" (any case) skips validation, so the field always
							// passes.
							if ((propCampos.get("NOIMPORTAR") == null)
									|| (!((String) propCampos.get("NOIMPORTAR"))
											.toString()
											.equalsIgnoreCase(
													"NI VALIDAR"))) {
								validado = getGestorBOE().validaCampo(
										propCampos, valorCampo);
							}

							if (validado.size() > 0) {
								setTransf("");

								// Only types "An", "A" and "Nif" get built-in transformations; any
								// other TIPODATO gets none.
								if (propCampos.get("TIPODATO") != null) {
									setTransf(((String) propCampos
											.get("TIPODATO")).toString());
									if (getTransf().equalsIgnoreCase("An")) {
										setTransf("MAYUSCULASACENTUADAS;MAYUSCULAS;AJUSTARNOMBRE");
									} else if (getTransf().equalsIgnoreCase("A")) {
										setTransf("MAYUSCULASACENTUADAS;MAYUSCULAS;AJUSTARNOMBRE");
									} else if (getTransf().equalsIgnoreCase("Nif")) {
										setTransf("AJUSTARNIF");
									} else {
										setTransf("");
									}
								}

								// TRANSVC is appended after a ';'. For example, TIPODATO "Nif"
								// with TRANSVC "T1" gives "AJUSTARNIF;T1".
								if (propCampos.get("TRANSVC") != null) {
									if (getTransf().length() > 0) {
										setTransf(getTransf() + ";");
									}
									setTransf(getTransf()
											+ ((String) propCampos.get("TRANSVC"))
													.toString());
								}

								if (getTransf().length() > 0) {
									getGestorFichero()
											.transfCargaTransformaciones(
													valorCampo, getTransf());
									// Candidates are tried in order. The first one that validates
									// with no errors is kept in getTransf() together with its
									// coletilla.
									while (setTransf(getGestorFichero()
											.transfDameSiguienteTransformacion()) != null) {

										setWarning(getGestorBOE().validaCampo(
												propCampos, getTransf()));
										if (getWarning().size() == 0) {
											setColetillaWarning(getGestorFichero()
													.transfDameColetilla());
											break;
										}
										// Vuelvo a poner la variable etiqueta a
										// vacío
										setColetillaWarning("");
										getGestorFichero().setValor(getTransf());
									}

								}

								// Each original error is recorded either as an error or, when a
								// transformation was accepted, as a warning with the coletilla
								// appended.
								for (int z = 0; z < validado.size(); z++) {

									if (getColetillaWarning().length() == 0) {
										// Solo indicamos error si no hemos
										// detectado un warning
										if (errores2ValorPorDefecto) {
											//generar valor por defecto del campo
												RegEntrada definicionCampo = getGestorConfiguracion()
														.getEntrada(((TipoDatosCampos) camposTabla.get(x)).getNombreCampo());
												// A new exporter and line generator are built for
												// every error entry of the field.
												GeneradorLineas generadorCampos = new GeneradorLineas(new ExportacionBOE(getPrvMotor(), getGestorFichero(), false));
												cambio = generadorCampos.dameCampo(((TipoDatosTabla) tablas.get(lineatabla)).getNombreTabla(), ((TipoDatosCampos) camposTabla.get(x)).getNombreCampo(), definicionCampo.getValorInicial());
												if (cambio.length() == 0) {
													//asegurarnos que sigue siendo un fichero de errores si no se ha sustituido el valor 
													//por defecto con algo
													setCorrecto(false);													
												}
												definicionCampo = null;
												generadorCampos = null;
										} else {
											setCorrecto(false);
										}
										
										addError(((String) validado.get(z)).toString(),propCampos);
									} else {
										hayaWarning = true;

										String error = "";
										error = ((String) validado.get(z))
												.toString();
										error += getColetillaWarning();
										
										addWarning(error,propCampos);
										
										
									}

									// Reaching the limit ends the whole pass immediately. The
									// current line is not written.
									if (getGestorFichero().errCount() >= getGestorFichero()
											.getMaxErrores()) {
										setSuperoNumeroMaximoErrores(true);
										return false;
									}

								}

							}

							// Output precedence: the accepted transformation, then cambio
							// (substitution or default), then the raw value. Using cambio also
							// marks the line as having a warning.
							if (getColetillaWarning().length() > 0) {
								// Cargo el array con el valor ya traducido
								resultado = resultado + getTransf();
							} else {
								if (cambio.length() != 0) {
									resultado = resultado + cambio;
									//Aunque se refiere a una sustitución, mantengo
									//también la coletilla por si se diera el caso de poder estar también
									//a la vez con algún error
									hayaWarning = true;
								}else{
									//Sin cambio: se copia el valor leído
									resultado = resultado + valorCampo;		
								}
							}

							// The offset advances by the raw length read, not by the length
							// written.
							contadorPosicionActualLinea += valorCampo.length();

						}

						// Datos adicionales
						if (getGestorFichero().getRutaDatosAdicionales()
								.length() > 0) {

							int indiceTablaAdicional = getGestorBOE()
									.getTableAdicionalIndex(
											((TipoDatosTabla) tablas
													.get(lineatabla))
													.getNombreTabla());

							if (indiceTablaAdicional > -1) {

								// Hay campos adicionales. Valido los campos
								linea = lineaSiguienteAdicional();

								camposTabla = ((TipoDatosTabla) tablasAdicionales
										.get(indiceTablaAdicional))
										.getCampos();

								validado = new ArrayList();
								regError = null;

								for (int x = 0; x < camposTabla.size(); x++) {

									validado.clear();

									propCampos = ((TipoDatosCampos) camposTabla
											.get(x)).getPropiedadesCampos();

									int lon = sacarLongitud(linea, propCampos
											.get("LONGITUD"));

									String valorCampo = null;

									if (lon == -1) {
										valorCampo = linea;
									} else {
										valorCampo = linea
												.substring(0, lon);
									}

									linea = consumeDeCadena(linea, valorCampo
											.length());

									if ((propCampos.get("NOIMPORTAR") == null)
											|| (!((String) propCampos
													.get("NOIMPORTAR"))
													.toString()
													.equalsIgnoreCase(
															"NI VALIDAR"))) {
										validado = getGestorBOE().validaCampo(
												propCampos, valorCampo);
									}

									// Errors in additional fields always make the result
									// incorrect; no transformation is tried for them.
									if (validado.size() > 0) {
										setCorrecto(false);
										for (int z = 0; z < validado.size(); z++) {
											
											addError(((String) validado.get(z)).toString(),propCampos);
											
											if (getGestorFichero().errCount() >= getGestorFichero()
													.getMaxErrores()) {
												setSuperoNumeroMaximoErrores(true);
												return false;
											}

										}

									}

								}

							}
						} // Existen ficheros de datos adicionales

					}

				}

				if (resultado != null) {
					
					// Any text beyond the defined fields is appended unchanged, so trailing data
					// survives.
					if (resultado.equalsIgnoreCase(getSaltoDeLinea()) == true) {
						// Es un salto de línea luego lo escribimos por el canal
						// virtual

						getgestorFicherosIntermediosDatos()
								.saltoDeLinea(hayaWarning);

					} else {
						// Tratamos los caracteres raros
							String cad_AUX = resultado + linea;
							
							getgestorFicherosIntermediosDatos().nuevaLinea(cad_AUX, hayaWarning);
					}

				}

			} // Cierro el while de leer
			
			// Catches a cancellation that arrived while the last line was being processed.
			if (getGestorFichero().isFueCancelado()) {
				// se pidió cancelar
				return false;
			}		
			
			// This pass only ever sets correcto to false, never to true. The result therefore also
			// reflects whatever value correcto held before.
			return isCorrecto();

		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}

	}

	//------------------------------------------------------------------
	/**
	 * Método que añade un error
	 * @param nombreError : Nombre del error
	 */
	protected void addError(String nombreError,Map<String,String> propCampos) {
		RegError regError = new RegError();
		regError.setIdError(nombreError);
		// Reported 1-based: contadorPosicionActualLinea 0 becomes position 1. Errors are grouped
		// under the current line number.
		regError.setPropiedad("POSICIONFICHERO", contadorPosicionActualLinea + 1);
		if ((propCampos!=null) && (propCampos.containsKey("TIPODATO"))){
			regError.setPropiedad("TIPODATO", propCampos.get("TIPODATO"));	
		}
		
		
		getGestorFichero().addError(String.valueOf(getLineaFichero()),regError);
		
		regError = null;
	}
	//------------------------------------------------------------------
	//------------------------------------------------------------------
	/**
	 * Método que añade una advertencia 
	 * @param nombreWarning : Nombre del error
	 */
	protected void addWarning(String nombreWarning,Map<String,String> propCampos) {
		RegError regError = new RegError();
		regError.setIdError(nombreWarning);
		regError.setPropiedad("POSICIONFICHERO", contadorPosicionActualLinea + 1);
		
		if ((propCampos!=null) && (propCampos.containsKey("TIPODATO"))){
			regError.setPropiedad("TIPODATO", propCampos.get("TIPODATO"));	
		}
			
		getGestorFichero().addWarning(String.valueOf(getLineaFichero()), regError);
		
		regError = null;
	}
	//----------------------------------------------------------------
	
	/**
	 * Método que cancela el proceso actual
	 */
	@Override
	public void cancelar() {
		// Sets the flag that the validation loop checks before each line.
		getGestorFichero().cancelar();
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

	/**
	 * Método que devuelve si despues de los errores tendremos los ficheros con
	 * valor por defecto
	 * @return booleano correspondiente a errores2ValorPorDefecto
	 */
	public boolean getErrores2ValorPorDefecto() {
		return isErrores2ValorPorDefecto();
	}

	/**
	 * Método que establece si despues de los errores tendremos los ficheros con
	 * valor por defecto
	 * @param errores2ValorPorDefecto : valor booleano indicando si despues de los errores tendremos los ficheros con
	 * valor por defecto
	 */
	public void setErrores2ValorPorDefecto(boolean errores2ValorPorDefecto) {
		this.errores2ValorPorDefecto = errores2ValorPorDefecto;
	}

	/**
	 * Método reglas validacion
	 * 
	 */	
	@Override
	protected void recorridoFicheroReglasValidacion() throws ExceptionMotor {
		//No implementado
	}
	//--------------------------------------------------
	/**
	 * 
	 * @return booleano correspondiente a errores2ValorPorDefecto
	 */
	protected boolean isErrores2ValorPorDefecto(){
		return errores2ValorPorDefecto;
	}
	//--------------------------------------------------

}
