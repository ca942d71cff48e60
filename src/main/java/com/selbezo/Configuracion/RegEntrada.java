/*
 * Describes one configured input variable as a map of text properties whose keys are stored in
 * upper case. Typed getters read that map and fall back to "", 0 or false when a value is missing
 * or does not parse. The data type drives the default value: setting the type writes a default for
 * it, and esValorPorDefecto compares a candidate against that default using numeric, boolean or
 * text rules. Size and flag getters combine the length, integer and decimal properties.
 */
package com.selbezo.Configuracion;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class RegEntrada implements Serializable {

	private static final long serialVersionUID = 1906634575030722816L;
	
	/* Constantes asociadas a los campos de la tabla de entrada. */

	public static final String LITERAL_PARTIDA = "PARTIDA";
	public static final String LITERAL_IDPARTIDA = "IDPARTIDA";
	public static final String LITERAL_TIPODATO = "TIPODATO";
	public static final String LITERAL_IDVARIABLE = "IDVARIABLE";
	public static final String LITERAL_RUTA = "RUTA";
	public static final String LITERAL_ALIAS = "ALIAS";
	public static final String LITERAL_NUMERODECIMALES = "NUMERODECIMALES";
	public static final String LITERAL_NUMEROENTEROS = "NUMEROENTEROS";
	public static final String LITERAL_ESTADO = "ESTADO";
	public static final String LITERAL_VALORPORDEFECTO = "VALORPORDEFECTO";
	public static final String LITERAL_LANZAVENTANA = "LANZAVENTANA";
	public static final String LITERAL_LONGITUD = "LONGITUD";
	public static final String LITERAL_ADMITENEGATIVOS = "ADMITENEGATIVOS";
	public static final String LITERAL_MULTILINEA = "MULTILINEA";
	
		
	/**
	 * Data type names compared case-insensitively by estimarValorInicial, esTipoNumerico and
	 * esValorPorDefecto.
	 */
	public static final String LITERAL_ENTERO = "ENTERO";
	public static final String LITERAL_DOBLE = "DOBLE";
	public static final String LITERAL_LOGICO = "LOGICO";
	public static final String LITERAL_BIGDECIMAL = "BIGDECIMAL";
	public static final String LITERAL_CADENA = "CADENA";
	public static final String LITERAL_CADNUM = "CADNUM";
	public static final String LITERAL_CADNUM2 = "CADNUM2";
	
	public static final String LITERAL_FICTICIA = "FICTICIA";
	
	
	// Propiedades de la entrada, indexadas por clave en mayusculas:
	private Map<String,String>arrayDePropiedades = null;
	
	/**
	 * A new entry starts with ESTADO "255" and NUMERODECIMALES "0", so getEstadoInicial gives 255
	 * and getNumDecimales gives 0 until changed.
	 */
	public RegEntrada(){
		super();
		
		arrayDePropiedades = new HashMap<String,String>();
		arrayDePropiedades.clear();
	
		// Configuracion inicial de las propiedades:
		arrayDePropiedades.put(LITERAL_ESTADO.toUpperCase(), String.valueOf(255));
		arrayDePropiedades.put(LITERAL_NUMERODECIMALES.toUpperCase(), "0");
		
		
	}

	/**
	 * The partida is given the same value as the variable identifier. The type is set before the
	 * default because setTipoDato overwrites VALORPORDEFECTO with an estimate, and
	 * setValorPorDefecto then replaces it with the caller's value. A null valorPorDefecto stores
	 * null, which makes getValorInicial estimate the default again.
	 */
	public void inicializaRegEntrada(String idVariable, String idTabla, String tipoDato, String valorPorDefecto){
		
		
		setIdVariable(idVariable);
		setIdPartida(idVariable);
		setTipoDato(tipoDato);
		setValorPorDefecto(valorPorDefecto);
		setIdTabla(idTabla);
		

		
	}
	
	
	/**
	 * Keys are upper-cased on both write and read, so "idTabla" and "IDTABLA" reach the same
	 * property. A null key throws NullPointerException.
	 */
	public void setPropiedad(String clave, String valor){
		arrayDePropiedades.put(clave.toUpperCase(), valor);
	}
	
	public String getPropiedad(String clave){
		return arrayDePropiedades.get(clave.toUpperCase());
	}

	
	
	/**
	 * A missing property makes toString throw on null, and the catch turns that into "".
	 */
	public String getIdPartida(){
		// El numero de la partida
		try{
			return getPropiedad(RegEntrada.LITERAL_IDPARTIDA).toString();
		}catch(Exception excepcion){
			return "";
		}

	}
	
	

	public void  setIdPartida(String partida){
		if (partida==null){
			setPropiedad(RegEntrada.LITERAL_IDPARTIDA, "");
		}else{
			setPropiedad(RegEntrada.LITERAL_IDPARTIDA, partida);
		}
		
		
	}

	
	
	
	public String getIdVariable(){
		// El identificador de la variable
		try{
			return getPropiedad(RegEntrada.LITERAL_IDVARIABLE).toString();
		}catch(Exception excepcion){
			return "";
		}

		
	}
	
	public void setIdVariable(String idVariable){
		// El identificador de la variable
		if (idVariable==null){
			setPropiedad(RegEntrada.LITERAL_IDVARIABLE, "");
		}else{
			setPropiedad(RegEntrada.LITERAL_IDVARIABLE, idVariable);
		}
		
	}	

	
	/**
	 * Uses the literal "idTabla", which getPropiedad upper-cases to IDTABLA.
	 */
	public String getIdTabla(){
		// El identificador de la tabla
		try{
			return getPropiedad("idTabla").toString();
		}catch(Exception excepcion){
			return "";
		}

	}
	
	public void setIdTabla(String idTabla){
		if (idTabla==null){
			setPropiedad("idTabla", "");
		}else{
			setPropiedad("idTabla", idTabla);
		}
	}
	
	public String getTipoDato(){
		// El tipo de dato
		try{
			return getPropiedad(RegEntrada.LITERAL_TIPODATO).toString();
		}catch(Exception excepcion){
			return "";
		}
	}
	

	/**
	 * Any value stored earlier by setValorPorDefecto is lost here, because estimarValorInicial
	 * writes a fresh default for the new type.
	 */
	public void setTipoDato(String tipoDato){
		// El tipo de dato; recalcula el valor por defecto
		setPropiedad(RegEntrada.LITERAL_TIPODATO, tipoDato);
		estimarValorInicial();
	}	

	public int getNumDecimales(){
		try{
			return Integer.valueOf(getPropiedad(RegEntrada.LITERAL_NUMERODECIMALES).toString());
		}catch(Exception excepcion){
			return 0;
		}		

	}
	


	public void setNumDecimales(int numDecimales){
		setPropiedad(RegEntrada.LITERAL_NUMERODECIMALES, String.valueOf(numDecimales));
	}

	/**
	 * Text that does not parse, or null, stores 0 decimals.
	 */
	public void setNumDecimales(String strNumDecimales){
		int n = 0;
		
		try{ n = Integer.valueOf(strNumDecimales); }catch(Exception exc){n=0;}
		
		setNumDecimales(n);
	}

	public void setEstadoInicial(int estado){
		setPropiedad(RegEntrada.LITERAL_ESTADO, String.valueOf(estado));
	}


	/**
	 * Text that does not parse, or null, stores state 0.
	 */
	public void setEstadoInicial(String strEstado){
		int n = 0;

		try{ n = Integer.valueOf(strEstado); }catch(Exception exc){n=0;}

		setEstadoInicial(n);
	}

	
	 
	 
	/**
	 * A missing or non-numeric ESTADO gives 0. The initial -1 is always replaced before the
	 * return.
	 */
	public int getEstadoInicial(){
//		 el estado de visibilidad de la variable
		int estadoVisibilidad = -1;
		try{
			estadoVisibilidad = Integer.valueOf(getPropiedad(RegEntrada.LITERAL_ESTADO).toString());
		}catch(Exception e){
			estadoVisibilidad = 0;
		}		
		 
		return estadoVisibilidad;
	 }

	public void setValorPorDefecto(String valorDefecto){
		setPropiedad(RegEntrada.LITERAL_VALORPORDEFECTO, valorDefecto);
	}
	
	 /**
	  * The recovery path runs only when VALORPORDEFECTO is null. It re-estimates the default from
	  * the type, and still returns "" when no type is set.
	  */
	 public String getValorInicial(){
		  // El valor inicial por defecto
		 try{
			 return getPropiedad(RegEntrada.LITERAL_VALORPORDEFECTO).toString();
		 }catch(Exception excepcion){
			 // si no hay valor por defecto, se estima a partir del tipo de dato
			 
			 estimarValorInicial();
			 
			 Object objValor = getPropiedad(RegEntrada.LITERAL_VALORPORDEFECTO);
			 
			 if (objValor==null) return ""; else return objValor.toString();
		 }
	  }

	
	 /**
	  * ENTERO, DOBLE and BIGDECIMAL default to "0", LOGICO to "false", and any other type to "".
	  * When no type is set, nothing is written.
	  */
	 private void estimarValorInicial(){
		//Se estima el valor por defecto segun el tipo de dato
		try{
			
			if (getPropiedad(RegEntrada.LITERAL_TIPODATO)!=null) {
				
				String tipoDato = getPropiedad(RegEntrada.LITERAL_TIPODATO).toString();
				if (tipoDato.equalsIgnoreCase(RegEntrada.LITERAL_ENTERO) || tipoDato.equalsIgnoreCase(RegEntrada.LITERAL_DOBLE) || tipoDato.equalsIgnoreCase(RegEntrada.LITERAL_BIGDECIMAL)){
					
					setPropiedad(RegEntrada.LITERAL_VALORPORDEFECTO, "0");
					
				}else{
					
					if (tipoDato.equalsIgnoreCase(RegEntrada.LITERAL_LOGICO)){
						setPropiedad(RegEntrada.LITERAL_VALORPORDEFECTO, "false");
					}else{
						setPropiedad(RegEntrada.LITERAL_VALORPORDEFECTO, "");
					}
					
				}// FIN bloque: if (...
				
				
				
			}
		}catch(Exception excepcion2){
			
		}
		
	 }

	 /**
	  * Numeric types compare as doubles, so "0.00" matches a default of "0". LOGICO compares
	  * Boolean.valueOf results, where any text other than "true" is false; "abc" therefore matches
	  * a default of "false". Other types compare trimmed text ignoring case, and "0" also counts
	  * as default for CADNUM and CADNUM2. A null valor or an unparseable number gives false.
	  */
	 public boolean esValorPorDefecto(String valor) {
		  // comprueba si el valor coincide con el valor inicial
		  try{
			  
				if(getPropiedad(RegEntrada.LITERAL_TIPODATO)==null){
					return false;
				}

			  
			  String tipoDato= getPropiedad(RegEntrada.LITERAL_TIPODATO).toString();
			  
			  if (esTipoNumerico()==true){
				  try{
					  if (Double.valueOf(valor.toString()).doubleValue()==Double.valueOf(getValorInicial()).doubleValue() ){
						  return true;
					  }else{
						  return false;
					  }
				  }catch(Exception excpction){
					  return false;
				  }
				  
			  }else{
				  
				  if (tipoDato.equalsIgnoreCase(RegEntrada.LITERAL_LOGICO)){
					  
					  try{
						  if (Boolean.valueOf(valor.toString()).booleanValue()==Boolean.valueOf(getValorInicial()).booleanValue())  {
							  return true;
						  }else { return false; }
					  }catch(Exception exception){
						  return false;
					  }
					  
					  
					  
				  }else{
					  
					  try{
						  
						  if (valor.trim().equalsIgnoreCase(getValorInicial().trim())){
							  return true;
						  }else{
							  if (valor.equalsIgnoreCase("0") && (tipoDato.equalsIgnoreCase(RegEntrada.LITERAL_CADNUM) || tipoDato.equalsIgnoreCase(RegEntrada.LITERAL_CADNUM2))){
								  return true;
							  }else{
								  return false;
							  }
						  }
						  
					  }catch(Exception excpt2){
						  return false;
					  }	
					  
				  }

			  }
			  
			  

		   }catch(Exception excptn){
			   return false;
		   }
		  
		  
		  
	}


	 public String getLanzaVentana(){
		 //Devuelve el identificador de la ventana que debe lanzarse cuando se produce un evento sobre
		 //la variable
		 try{
			 return getPropiedad(RegEntrada.LITERAL_LANZAVENTANA).toString();
		 }catch(Exception excepcion){
			 return "";
		 }		 
		 
	 }

	 /**
	  * With NUMEROENTEROS 5 and NUMERODECIMALES 2 the result is 7. Without NUMEROENTEROS, LONGITUD
	  * plus decimals is used. The constructor stores "0" decimals, so that branch is the usual one
	  * and getTamannioCampo is reached only if decimals were set to null. A missing or non-numeric
	  * part makes parseInt throw, and the result is 0.
	  */
	 public int getTamannioTotal(){
		 
		 // El tamanio total del campo es la suma de la parte entera (o la longitud) y la decimal
		 try{
		
			 if (getPropiedad(RegEntrada.LITERAL_NUMEROENTEROS)!=null){
				 return Integer.parseInt(getPropiedad(RegEntrada.LITERAL_NUMEROENTEROS)) + Integer.parseInt(getPropiedad(RegEntrada.LITERAL_NUMERODECIMALES));
			}else {
				if (getPropiedad(RegEntrada.LITERAL_NUMERODECIMALES)!=null) {
					return Integer.parseInt(getPropiedad(RegEntrada.LITERAL_LONGITUD)) + Integer.parseInt(getPropiedad(RegEntrada.LITERAL_NUMERODECIMALES));
				}else{

					return getTamannioCampo();
				}
				
			}
			
		 }catch(Exception epcion){
			 return 0;
		 }
		 
		 
	 }
	 
	 public int getTamannioCampo(){
		 //Obtiene el tamanio del campo:
		 try{
			 return Integer.valueOf(getPropiedad(RegEntrada.LITERAL_LONGITUD).toString());
		 }catch(Exception excepcion){
			 return 0;
		 }
		 
	 }
	 
	 /**
	  * Only presence is tested. Any non-null value, even "0", gives 1.
	  */
	 public int getAdmiteNegativo(){
		 // Indica si el campo puede tener positivos y negativos:
		 // 0 => La propiedad no esta definida.
		 // 1 => La propiedad esta definida.

		 try{
			 getPropiedad(RegEntrada.LITERAL_ADMITENEGATIVOS).toString();
			 
			 return 1;
		 }catch(Exception excepcion){
			return 0;
		 }

	 }
	 
	 /**
	  * Only a value that parses to 1 counts as multiline. Missing or other text gives false.
	  */
	 public boolean getMultiLinea(){

		 // Indica si el campo es multilinea
		 try{
			 return (Integer.valueOf(getPropiedad(RegEntrada.LITERAL_MULTILINEA).toString())==1);
		 }catch(Exception excepcion){
			 return false;
		 }
	 }
	 
	 
	 /**
	  * getTipoDato returns "" when no type is set, so an untyped entry is not numeric.
	  */
	 public boolean esTipoNumerico(){
		return getTipoDato().equalsIgnoreCase(RegEntrada.LITERAL_ENTERO) || getTipoDato().equalsIgnoreCase(RegEntrada.LITERAL_DOBLE) || getTipoDato().equalsIgnoreCase(RegEntrada.LITERAL_BIGDECIMAL);
	 }

}
