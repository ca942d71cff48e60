/*
 * Holds one configured error as a map of properties keyed in upper case, with number, field and
 * type always present as at least "". Getters turn missing values into "" and trim the type. clone
 * builds a new record and copies every key into it. inicializaRegError swaps in a fresh map before
 * filling number and field, so no property from earlier use survives.
 */
package com.selbezo.Configuracion;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class RegError implements Serializable {
	
	private static final long serialVersionUID = 2471537210085301374L;

	private Map<String, Object> arrayDePropiedades = null;
	
	/**
	 * The three base keys already consist of upper-case letters and spaces, so they are stored
	 * unchanged and the getters find "" instead of null.
	 */
	public RegError(){
		super();
		
		arrayDePropiedades  = new HashMap<String, Object>();

		arrayDePropiedades.put(RegError.LITERAL_NUM_ERROR, "");
		arrayDePropiedades.put(RegError.LITERAL_CAMPO_ERROR, "");
		arrayDePropiedades.put(RegError.LITERAL_TIPO_ERROR, "");
	}
	
	/**
	 * Clearing removes every property, including messages, and then re-creates the three base keys
	 * as "".
	 */
	public void borrarTodosLosCampos(){
		arrayDePropiedades.clear();
		
		setPropiedad(RegError.LITERAL_NUM_ERROR, "");
		setPropiedad(RegError.LITERAL_CAMPO_ERROR, "");
		setPropiedad(RegError.LITERAL_TIPO_ERROR, "");
		
	}
	


	/**
	 * The copy starts from the constructor defaults and then takes each key and value. Values are
	 * copied by reference, so a mutable value object is shared by both records.
	 */
	@Override
	public RegError clone() throws CloneNotSupportedException {
		String clave = "";
		RegError regError = new RegError();
		
		Set<String> conjuntoClaves = arrayDePropiedades.keySet();
		
		for (String cad:conjuntoClaves){
			clave = cad.toString();
			regError.setPropiedad(clave, arrayDePropiedades.get(clave));
		}
		
		return regError;
	}

	
	/**
	 * The type is reset to "". numErrorStr is stored as given, so null makes getIdError return ""
	 * through its catch.
	 */
	public void inicializaRegError(String numErrorStr, String campoError){
		
		//Se borran todas las propiedades por si habia variables con la misma clave
		arrayDePropiedades  = new HashMap<String, Object>();
		
		//Se vuelven a borrar las propiedades
		borrarTodosLosCampos();
		
		setPropiedad(RegError.LITERAL_NUM_ERROR, numErrorStr);
		
		if (campoError==null){
			setPropiedad(RegError.LITERAL_CAMPO_ERROR, "");
		}else {
			setPropiedad(RegError.LITERAL_CAMPO_ERROR, campoError);
		}// FIN bloque: if (...
		
		
	}
	
	/**
	 * Keys are upper-cased, so reads and writes ignore case. A null key throws
	 * NullPointerException.
	 */
	public void setPropiedad(String clave, Object valor){
		arrayDePropiedades.put(clave.toUpperCase(), valor);
	}
	
	public Object getPropiedad(String clave){
		return arrayDePropiedades.get(clave.toUpperCase());
	}
	

	public static final String LITERAL_NUM_ERROR = "NUM ERROR";
	public static final String LITERAL_CAMPO_ERROR = "CAMPO ERROR";
	public static final String LITERAL_TIPO_ERROR = "TIPO ERROR";
	public static final String LITERAL_MENSAJE_OPCIONAL = "MENSAJE OPCIONAL";
	public static final String LITERAL_MENSAJE = "MENSAJE";
	public static final String LITERAL_CODIGO = "CODIGO";
	public static final String LITERAL_DESC = "DESC";
	
	
	public String getIdError(){
		 // El numero de error asociado con el archivo de configuracion
		 try{
			 return getPropiedad(RegError.LITERAL_NUM_ERROR).toString();
		 }catch(Exception excepcion){
			 return "";
		 }
	  }
	 
	public void setIdError(String numError){
		//Establece el numero de error
		setPropiedad(RegError.LITERAL_NUM_ERROR, numError);
	}

	public String getCampoError(){
//		El campo asociado con el error
		try{
			return getPropiedad(RegError.LITERAL_CAMPO_ERROR).toString();
		}catch(Exception excepcion){
			return "";
		}		
	
	}


	  public void setCampoError(String campoError) {
		//Establece el campo asociado con el error
		if (campoError==null){
			setPropiedad(RegError.LITERAL_CAMPO_ERROR, "");
		}else {
			setPropiedad(RegError.LITERAL_CAMPO_ERROR, campoError);
		}// FIN bloque: if (...
			  
	  }
	 
	  
	  /**
	   * Trimming means " E " and "E" read the same. A missing value gives "".
	   */
	  public String getTipoError() {
		  //Devuelve el tipo de error sin espacios en los extremos
		  try{
			  return getPropiedad(RegError.LITERAL_TIPO_ERROR).toString().trim();
		  }catch(Exception excepcion){
			  return "";
		  }
	  }
	 
	 public void setTipoError(String tipoError) {
		 if (tipoError==null){
			 setPropiedad(RegError.LITERAL_TIPO_ERROR,"");
		 }else {
			 setPropiedad(RegError.LITERAL_TIPO_ERROR,tipoError);
		 }
	 }
  
	 /**
	  * The text form of an error is its field name only.
	  */
	 @Override
	 public String toString(){
		 return getCampoError();
	 }
	 
	 public String getMensajeOpcional(){
		 try{
			 return getPropiedad(RegError.LITERAL_MENSAJE_OPCIONAL).toString();
		 }catch(Exception excepcion){
			 return "";
		 }
		 
	 }
	 
	 /**
	  * MENSAJE is never set by the constructor, so this returns "" until setMsg is called.
	  */
	 public String getMsg(){
		 try{
			 return getPropiedad(RegError.LITERAL_MENSAJE).toString();
		 }catch(Exception excepcion){
			 return "";
		 }		
	 }
	 
	 public void setMensajeOpcional(String msgOpcional){
		 setPropiedad(RegError.LITERAL_MENSAJE_OPCIONAL, msgOpcional);
	 }
	 
	 public void setMsg(String msgPrincipal){
		 setPropiedad(LITERAL_MENSAJE, msgPrincipal);
	 }
	 
}
