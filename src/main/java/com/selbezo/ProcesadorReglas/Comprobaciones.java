package com.selbezo.ProcesadorReglas;

import com.selbezo.Utilidades.Formatear;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.Validaciones;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * Title: Fichero Comprobaciones.java
 * </p>
 * <p>
 * Description: Clase que implementa las funciones a utilizar en las Reglas de
 * Validación
 * </p>
 */
public final class Comprobaciones {

  /**
   * A single validator is shared by every static method here, and setValidarNif replaces it for
   * all callers.
   */
  private static ValidaNif validarNif=new ValidaNif();

  /**
   * Length of the model prefix at the start of a series or receipt number.
   */
  private static final  int     LONGITUD_MODELO = 3;

  /**
   * Constructor.
   */
  private Comprobaciones() {
  }

  /**
   * Devuelve CIERTO si el número está contenido dentro del número de serie
   * que aparece en el Registro o Cabecera; FALSO en otro caso.
   * 
   * @param numero Código a validar con formato <modelo><número de serie><dígito de control> O BIEN "0".
   * @param cadenaSerie Cadena con el número de serie y el modelo.
   * @return CIERTO o FALSO con el resultado de la operación.
   */
  public static boolean compNumJust(String numero, String cadenaSerie) {
    int   i = 0;

    int indice = 0;
    String      cadena = "";
    boolean devuelve;

    // An empty number is rejected. The series must then pass the 13-digit check before its first
    // LONGITUD_MODELO characters are compared, which also guarantees the substring has enough
    // characters.
    if (numero.length() == 0) {
    	devuelve = false;
    } else {
      if (filtroNSerie(cadenaSerie, cadena) == 0) {
    	  devuelve = false;
      } else {
        if (cadenaSerie.substring(0, LONGITUD_MODELO).equals(numero)) {
        	devuelve = true;
        } else {
        	devuelve = false;
        }
      }
    }
    
    return devuelve;
  }

  /**
   * Comprueba si el parametro pasado es correcto con el mecanismo MOD-7.
   * 
   * @param numero Código a validar con formato <modelo><número de serie><dígito de control> O BIEN "0".
   * @return CIERTO o FALSO con el resultado de la operación.
   */
  public static boolean comprobarNumeroJustificante(String numero) {
	  
	  int i = 0;
	  int                         indice = 0;
	  String                      cadena = "";
	  boolean devuelve;

	    // "0" in any case means no number was given and is accepted. Anything else must pass the
	    // 13-digit mod-7 check.
	    if (((String) numero).equalsIgnoreCase("0")) {
	    	devuelve = true;
	    } else {
	      if (filtroNSerie((String) numero, cadena) == 0) {
	    	  devuelve = false;
	      } else {
	    	  devuelve = true;
	      }
	    }
	    
	    return devuelve;
  }
  
  

  /**
   * Comprueba si el parametro pasado es un NIF válido (persona física).
   * @param nif NIF.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nifFisica(Object[] nif) {
	  try {
    	return nifFisica((String)nif[0].toString());
	  } catch (Exception e) {
      	FuncionesUtiles.muestraError(e);
		return false;
	  }
  }

  /**
   * Comprueba si el parametro pasado es un NIF válido (persona física).
   * @param nif NIF.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nifFisica(String nif) {
    try {
      int tipo = getValidarNif().checkNif((String) nif);
      // Only type codes 1 to 4 from checkNif count as a physical-person NIF. Exceptions are logged
      // and give false.
      if (tipo == 1 || tipo == 4  || tipo == 3 || tipo == 2 ) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return false;
    }    
  }

  /**
   * Comprueba si el parametro pasado es un NIF válido (persona jurídica).
   * 
   * @param nif NIF.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nifJuridica(Object[] nif) {
	  try {
	    	return nifJuridica((String)nif[0].toString());
		  } catch (Exception e) {
	      	FuncionesUtiles.muestraError(e);
			return false;
		  }
  }
  /**
   * Comprueba si el parametro pasado es un NIF valido (persona jurídica).
   * 
   * @param nif NIF.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nifJuridica(String nif) {
    try {
      int tipo = getValidarNif().checkNif((String) nif);
      // Only type codes 20 to 23 from checkNif count as a legal-entity NIF.
      if (tipo==21 || tipo==23 ||tipo==20 || tipo==22 ) { 
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return false;
    }  
  }

  /**
   * Devuelve CIERTO si la cadena es un NIF correcto; FALSO el otro caso.
   * @param nif NIF.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nifValido(Object[] nif) {
    try {
      
    	String cadena=nif[0].toString(); 
      // An empty NIF is accepted as an unfilled field. Otherwise any positive result from
      // checkNifSinFormatear is accepted.
      if (cadena.length()==0) {
        return true; 
      } else {
        int result = getValidarNif().checkNifSinFormatear((String) cadena);

        if (result <= 0) {
          return false;
        } else {
          return true;
        }
      }
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return false;
    }    
    
  }

  /**
   * Valida el nombre de una persona física aplicando nombreyNif con un NIF
   * fijo de persona física.
   * 
   * @param nombre Nombre a analizar.
   * @return Boolean con el resultado de la operación.
   */
  public static Boolean comprobarNombreFisica(Object[] nombre) {
    // The fixed NIF routes the name through the physical-person branch of nombreyNif only when
    // nifFisica accepts it. An empty name returns true.
    return new Boolean(nombreyNif(new Object[] {"00000101D", nombre[0].toString()}));
  }

  /**
   * Devuelve CIERTO si el nombre o razón social contiene más de 3
   * caracteres y contiene al menos un espacio.
   * 
   * @param nombre Nombre o razón social a analizar.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nombreValido(Object[] nombre) {

	  if (nombre.length>0){
		  String cadena=nombre[0].toString();
		  
	    if (cadena.length()==0)
	      return false;
	    else {
	      if (cadena.indexOf(' ', 0) == -1) {
	        return false;
	      } else {
	        char[] texto = cadena.toCharArray();
	        if (texto[0] == ' ') {
	          return false;
	        } else {
	          if ((texto[0] == texto[1]) && (texto[0] == texto[2]))
	            return false;
	          else
	            return cadena.length()!=0;
	        }
	      }
	    }
	  }else {
	      return false;
	  }
	  
	  
  }


  /**
   * Valida una fecha en formato YYYYMMDD entre otra fecha mínima y otra máxima
   * expresadas en YYYYMMDD.
   * 
   * @param fecha Array con la fecha a analizar, el año de la fecha mínima y
   *              el año de la fecha máxima.
   * @return boolean con el resultado de la operación.
   */
  public static boolean validarFecha(Object[] fecha) {
    String formato = "yyyyMMdd";
    boolean result = false;

    try {
    String fecha_ = fecha[0].toString();

    String fechamin ;
    try {
        // The year limits come as BigDecimal or, failing that, as Double. Any other type throws in
        // the fallback, and the outer catch returns false. Example: years 2020 and 2023 give the
        // inclusive range "20200101" to "20231231".
        fechamin = ((BigDecimal) fecha[1]).intValue()+ "0101";
    }catch (Exception e2) {
        fechamin = ((Double) fecha[1]).intValue()+ "0101";
	}
    String fechamax ;
    try {
        fechamax = ((BigDecimal) fecha[2]).intValue()+ "1231";
	}catch (Exception e2) {
	     fechamax = ((Double) fecha[2]).intValue()+ "1231";
	}
    

    boolean fechaOK1 = false;
    boolean fechaOK2 = false;
    boolean fechaOK3 = false;

    fechaOK3 = esFecha(fecha_);
    // The date and both limits must parse as strict yyyyMMdd before they are compared, so
    // "20230230" is rejected rather than rolled into March.
    if (fechaOK3) {
      fechaOK1 = esFecha(fechamin);
      fechaOK2 = esFecha(fechamax);

      if ((fechaOK1 && fechaOK2) && fechaOK3) {
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        sdf.setLenient(false);

        Date fecha_date = sdf.parse(fecha_);
        Date fechamin_date = sdf.parse(fechamin);
        Date fechamax_date = sdf.parse(fechamax);

        if ((fecha_date.compareTo(fechamin_date) >= 0) &&
            fechamax_date.compareTo(fecha_date) >= 0) {
          result = true;
        } else {
          result = false;
        }
      } else {
        result = false;
      }
    } else {
      result = false;
    }

    return result;
    } catch (Exception e) {
        FuncionesUtiles.muestraError(e);
        return false;
    }
  }

  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un integer y se devuelve
   * un integer.
   * 
   * @param si Entero que queremos sea en valor absoluto.
   * @return int con el resultado de la operación.
   */
  public static int abs(int si) {
    // Math.abs leaves Integer.MIN_VALUE negative, because its positive value does not fit in an
    // int.
    return Math.abs(si);
  }

  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un double y se devuelve
   * un double.
   * 
   * @param sd Mismo valor recibido en valor absoluto.
   * @return double con el resultado de la operación.
   */
  public static double abs(double sd) {
    return Math.abs(sd);
  }

  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un long y se devuelve
   * un long.
   * 
   * @param sl Mismo valor recibido en valor absoluto.
   * @return long con el resultado de la operación.
   */
  public static long abs(long sl) {
    return Math.abs(sl);
  }

  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un Object que puede ser
   * un BigDecimal o un String.
   * 
   * @param sim Mismo valor recibido en valor absoluto.
   * @return Object con el resultado de la operación.
   */
  public static Object abs(Object sim) {
    // The result type follows the input. A String gives a String and a BigDecimal gives a
    // BigDecimal. Anything else is parsed from its text and returned as a Double, so an Integer
    // yields a Double here.
    if (sim instanceof String) {
      return abs(sim.toString());
    } else if (sim instanceof BigDecimal) {
      return abs((BigDecimal) sim);
    } else {
//      Convierte Object a double y obtiene su valor absoluto
      return new Double(Math.abs(new Double(sim.toString()).doubleValue()));
    }
  }

  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un BigDecimal y se devuelve
   * un BigDecimal.
   * 
   * @param sb Mismo valor recibido en valor absoluto.
   * @return BigDecimal con el resultado de la operación.
   */
  public static BigDecimal abs(BigDecimal sb) {
    return sb.abs();
  }

  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un String y se devuelve
   * un String. Se convierte primero en BigDecimal y se llama a la función que
   * recibe este y se devuelve a String el valor recibido.
   * 
   * @param ss Mismo valor recibido en valor absoluto.
   * @return String con el resultado de la operación.
   */
  public static String abs(String ss) { 
    // The scale is kept, so "-1.50" returns "1.50". Non-numeric text throws NumberFormatException.
    return abs(new BigDecimal(ss)).toString();
  }

  /**
   * Devuelve CIERTO si el NIF de un socio es válido para ser incluido
   * como socio en regimen de atribución de rentas; FALSO en otro caso.
   * 
   * @param nif NIF del socio.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nifRegimenAtribucionRentas(Object[] nif) {
    try {
      int tipo = getValidarNif().checkNif((String)nif[0].toString());
      if (tipo == 23) { // NIFs válidos para rgm Atr.Rentas
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return false;
    }    
    
  }

  /**
   * Devuelve el tipo del NIF pasado según el validador de NIFs, o -1 si se
   * produce un error.
   * 
   * @param nif NIF
   * @return int con el resultado de la operación.
   */
  public static int dameTipoNif(Object[] nif) {
    // Returns checkNif's code unchanged. -1 is returned only when an exception occurs, such as an
    // empty array or a null element.
    try {
      int tipo = getValidarNif().checkNif((String)nif[0].toString());
      return tipo;
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return -1;
    }    
  }

  /**
   * Permite validar una cuenta en 4 campos independientes.
   * 
   * @param campos Entidad, oficina, DC y cuenta.
   * @return Boolean con el resultado de la operación.
   */
  public static Boolean valCntaPCampos(Object[] campos) {
    boolean out = false;
    String cuenta = "";
    // Exactly four fields are required, or the result is false. If any field is empty, the account
    // counts as not supplied and is accepted.
    if (campos.length == 4) {
      String c1 = campos[0].toString();
      String c2 = campos[1].toString();
      String c3 = campos[2].toString();
      String c4 = campos[3].toString();

      if (c1.compareTo("") != 0 && c2.compareTo("") != 0 &&
          c3.compareTo("") != 0 && c4.compareTo("") != 0) {
    	  
        // Emptiness is checked before trimming, so a field of blanks passes that check and then
        // shortens the joined string. The joined account must be 20 characters, must not be all
        // zeros, and must give 0 from controlaCuenta, e.g. fields of 4, 4, 2 and 10 characters.
        cuenta = c1.trim() + c2.trim() + c3.trim() + c4.trim();

        if (cuenta.length() == 20 && !cuenta.equalsIgnoreCase("00000000000000000000")) {
          if (getValidarNif().controlaCuenta(cuenta) == 0) {
            out = true;
          }
        }
    }      
      else{
          out=true;
      }
    }    

    return out;
  }

  /**
   * Permite validar una cuenta a partir de una cadena de 20 caracteres.
   * 
   * @param cadena Cadena con los 20 caracteres/dígitos de la cuenta.
   * @return Boolean con el resultado de la operación.
   */
  public static Boolean valCntaPCadena(Object[] cadena) {
	    boolean out = false;
	    String cuenta = "" + (String) cadena[0].toString();
	    // Only an empty string or exactly 20 characters can succeed. The 20 characters are split
	    // 4/4/2/10 and passed to the field validator; any other length gives false.
	    if (cuenta.length()==0) {
//	      Sabemos que un campo vacío es válido
	      out = true;
	    } else {

	      if (cuenta.length() == 20) {
	        return valCntaPCampos(new Object[] {cuenta.substring(0, 4),
	            cuenta.substring(4, 8),
	            cuenta.substring(8, 10), cuenta.substring(10)});
	      }
	    }
	    return out;
  }

  /**
   * Valida un nombre o razón social y un NIF con mínimos criterios de validación.
   *
   * @param datos Parámetros recibidos: campo 1 = NIF y campo 2 = nombre.
   * @return boolean con el resultado de la operación.
   */
  public static boolean nombreyNif(Object[] datos) {
    // resultado por defecto
    boolean resultado = false;

    try {
      String nifarg = (String)datos[0].toString();
      String nombrearg = (String)datos[1].toString();

      // si uno de los dos está vacío, no validamos
      if((nifarg.length()>0) && (nombrearg.length()>0)) {

        // In the physical-person branch, a name shorter than three characters that reaches rule 3
        // throws, and the catch turns it into false.
        char[] nombrearray = nombrearg.toCharArray();

        if(nifFisica(nifarg)) {
          // 1) Debe haber un espacio al menos
          if(nombrearg.indexOf(32,0)==-1) {
            return false;
          }

          // 2) El primer carácter no puede ser un espacio
          if(nombrearray[0]==32) {
            return false;
          }

          // 3) Tres caracteres iguales a la vez en las tres primeras posiciones...
          if((nombrearray[0]==nombrearray[1]) && (nombrearray[0]==nombrearray[2])) {
            return false;
          }

          // Criterio: no tiene que haber ni números...
          if(!Validaciones.esAlfabeticoAEAT(nombrearg)) {
            return false;
          } else if(Validaciones.esNumericaAEAT(nombrearg)){
            return false;
          }

        } else {
          // Para personas no físicas basta con que el NIF sea válido
          if(getValidarNif().checkNif(nifarg)==0) {
            return false;
          }

          // El primer carácter no puede ser un espacio
          if(nombrearray[0]==32) {
            return false;
          }

        }

        // Comprobación de espacios contiguos
        for (int i = 1; i < nombrearray.length; i++) {

          // The consecutive-space check applies to both the physical and the non-physical branch.
          if(nombrearray[i]==32) {
            // Espacios con espacios (consecutivos)
            if(nombrearray[i-1]==32) {
              return false;
            }
          }
        }

      } else{
          return true;
      }

      // Resultado por defecto:
      resultado = true;
    } catch(Exception e) {
      // Resultado por defecto en la excepción
      resultado = false;
    }

    return resultado;
  }

  /**
   * Verifica que en una cadena cualquiera, compuesta por un grupo de
   * caracteres numéricos, debe haber más de 1 tipo de número
   *
   * @param coordinador String Coordinador a comprobar
   * @return boolean True si hay más un caracter diferente, false en otro caso
   */
  public static boolean caracteresDiferentes(String coordinador) {
    // El primer caracter, a partir del cual compararemos el resto
    char valor = ( (String) coordinador.substring(0, 1)).toCharArray()[0];
    // Expects at least nine characters: positions 1 to 8 are compared with position 0, and a
    // shorter string throws. The result is false only when one digit fills all nine positions, as
    // in "111111111". A non-digit first character returns true.
    int i = 0;

    // Comprobamos que es carácter númerico
    // 1) El primero siempre debe ser numérico (condición previa)
    if (valor >= '0' && valor <= '9') {

      // Comparamos uno por uno los siguientes
      for (i = 0; i <= 7; i++) {

        // El primer caracter distinto corta el proceso. Hay más de
        // dos números diferentes y, entonces, es válido
        if (valor != ( (String) coordinador.substring(i + 1, i + 2)).toCharArray()[0]) {
          break;
        }
      }

      // No ha salido por ruptura del FOR, todos los caracteres son
      // numéricos y del mismo valor. Es inválido.
      if (i == 8) {
        return false; // No son caracteres diferentes

        // En otro caso, salimos por ruptura FOR y se considera que son
        // caracteres diferentes
      }
      else {
        return true;
      }

      // El primer caracter no es numérico
    }
    else {
      return true;
    }
  }

  /**
   * Comprueba si una cadena es una fecha válida del tipo YYYYMMDD.
   * @param fecha String Fecha a comprobar
   * @return boolean True o false
   */
  public static boolean esFecha(String fecha) {
    String formato = "yyyyMMdd";
    // Non-lenient parsing rejects impossible days and months. DateFormat.parse stops at the end of
    // the pattern, so characters after a valid date do not cause rejection.
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(formato);
      sdf.setLenient(false);

      sdf.parse(fecha);

    }
    catch (Exception e) {
      return false;
    }

    return true;
  }

  /**
   * Comprueba si una cadena es una fecha válida de acuerdo al formato
   * aportado.
   * @param fecha String Fecha a comprobar
   * @param formato String Formato de la fecha
   * @return Booleano True o false
   */
  public static boolean esFecha(String fecha, String formato) {
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(formato);
      sdf.setLenient(false);
      sdf.parse(fecha);
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  /**
   * Filtra NSerie.
   *
   * @param serie Cadena con n. de serie y modelo.
   * @param tipo Cadena que no se usa.
   *
   * @return int Con el resultado de la operación.
   */
  private static int filtroNSerie(String serie, String tipo) {
    // Returns 1 only for exactly 13 characters that contain no spaces, are all digits and end in a
    // valid mod-7 check digit. Any other input, including null, gives 0. The second argument is
    // not read.
    int valor = 0;
    String serievalida = "";

    try {
    	valor = 0;

        if ( (serie.length() == 13)) {
          valor = 0;
          serievalida = "";
          // Numero de serie ok
          serievalida = obtenerNSerie(serie);

          // obtenerNSerie drops spaces, so an input containing spaces comes back shorter than 13
          // characters and fails here.
          if ( (serievalida.length() == 13) &&
              comprobarDigitoControl(serievalida) == -1) {
            valor = 1;
          }

        }
      

    }
    catch (Exception e) {
      valor = 0;
      FuncionesUtiles.muestraError(e);
    }

    return valor;
  }

  /**
   * Comprueba digito control.
   *
   * @param serie Cadena con serie.
   *
   * @return int Resultado de la validación.
   */
  private static int comprobarDigitoControl(String serie) {
    // Returns -1 when the last character equals the expected check digit. It returns 0 otherwise,
    // including when either part fails to parse.
    double control = 0;
    double sumar = 0;
    int valor = 0;
    String serie13 = "";
    try {
      control = Double.parseDouble(serie.substring(serie.length() - 1,
                                                   serie.length()));
      sumar = Double.parseDouble(serie.substring(0, serie.length() - 1));
      // Resto de dividir entre 7
      sumar = sumar - 7 * (long) (sumar / 7);
      sumar = 7 - sumar;
      if (sumar == 7) {
        sumar = 0;
      }

      if (sumar != control) {
        valor = 0; // Dígito no válido
      }
      else {
        valor = -1; // Digito válido
      }

    }
    catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return 0;
    }
    return valor;
  }

  /**
   * Contador de caracteres numéricos. Si algún caracter no es numérico
   * devuelve 0.
   *
   * @param cadena Cadena java.
   *
   * @return int Número de caracteres numéricos.
   */
  private static int nCarsOK(String cadena) {
    int valor = 0;
    int i = 0;
    try {

      // Integer.parseInt throws on a non-digit character, and the catch then returns 0 for the
      // whole string. Otherwise every character is counted, so the result equals the length. An
      // empty string gives 0.
      for (i = 0; i < cadena.length(); i++) {
        int codigoAsci = ( (int) Integer.parseInt(cadena.substring(i, i + 1)));
        if (codigoAsci >= 0 || codigoAsci <= 9) {
          valor++;
        }
      }

    }
    catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return 0;
    }

    return valor;
  }

  /**
   * Obtener una cadena que representa el número de serie compuesto por modelo,
   * número serie y dígito de control.
   *
   * @param cadena Cadena java.
   *
   * @return String Con el número de serie.
   */
  private static String obtenerNSerie(String cadena) {
    String cadenavalida = "";

    String filtro1 = "";
    String filtro2 = "";
    String cadenaparcial = "";
    String mejor = "";
    String caracter = "";
    cadenavalida = cadena;

    try {

      String spc16 = " ";
      int car255 = 0;
      int ultimo = 0;
      car255 = 0;
      ultimo = 0;
      mejor = "";
      cadenaparcial = "";

      // Spaces are skipped and every other character is appended. The result replaces the empty
      // "mejor" only if nCarsOK gives it a positive count, so any non-digit character leaves "".
      for (int i = 0; i < cadenavalida.length(); i++) {
        caracter = ( (String) cadenavalida.substring(i, i + 1));

        if (caracter.equalsIgnoreCase(" ")) {
          // Los espacios se ignoran
        }
        else if (caracter.equalsIgnoreCase(spc16) || car255 >= 13) {
          if (nCarsOK(cadenaparcial) > nCarsOK(mejor)) {
            mejor = cadenaparcial;
          }
        }
        else {
          cadenaparcial += caracter;
        }

      }

      if (nCarsOK(cadenaparcial) > nCarsOK(mejor)) {
        mejor = cadenaparcial;
      }

    }
    catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      mejor = "";
    }

    return mejor;
  }

  /**
   * Comprueba si el parametro pasado es una código postal válido.
   * @param codPostal Código Postal a comprobar
   * @return boolean con el resultado de la operación.
   */
  public static boolean validarCodigoPostal(Object[] codPostal) {
	  
    try {
      Integer codigo = Integer.valueOf(codPostal[0].toString());

       // The accepted range is 1000 to 52999 inclusive. Leading zeros are lost in the conversion,
       // so "08001" passes as 8001. Non-numeric text gives false.
       if ((codigo.intValue() < 1000) || (codigo.intValue() > 52999)){
           return false;
       } else{
    	   return true;  
       }   

    }
    catch (Exception e) {
      return false;
    }

    
  }
  /**
   * Redondea un valor int al entero más próximo.
   *
   * @param valor A redondear
   * @return El valor redondeado
   */
  public static int rnd(int valor){
    return Math.round(valor);
  }
  /**
   * Redondea un valor double en otro que es la parte entera más 1 si su decimal es mayor o igual a 0.5 o la parte entera en otro caso.
   *
   * @param valor A redondear
   * @return El valor redondeado
   */
  public static double rnd(double valor){
    // Math.round rounds halves toward positive infinity: 2.5 gives 3.0 and -2.5 gives -2.0.
    return Math.round(valor);
  }
  /**
   * Redondea un valor long al entero más próximo.
   *
   * @param valor A redondear
   * @return El valor redondeado
   */
  public static long rnd(long valor){
    return Math.round(valor);
  }

  /**
   * Redondea un valor BigDecimal en otro con 2 decimales.
   *
   * @param valor A redondear
   * @return El valor redondeado
   */
  public static BigDecimal rnd(BigDecimal valor){
    return rnd(valor, new BigDecimal(2));
  }
  /**
   * Redondea un valor BigDecimal en otro con "decimales" decimales.
   *
   * @param valor A redondear
   * @param decimales Decimales a los que redondear
   * @return El valor redondeado
   */
  public static BigDecimal rnd(BigDecimal valor, BigDecimal decimales){
    try {
      BigDecimal resBD = new BigDecimal(valor.toString());
      // HALF_UP rounds halves away from zero: 1.005 at 2 decimals gives 1.01, and -1.005 gives
      // -1.01. intValue truncates the decimals argument. On any exception the input is returned
      // unchanged.
      resBD = resBD.setScale( decimales.intValue(), BigDecimal.ROUND_HALF_UP);
      return resBD;
    } catch(Exception e) {
      FuncionesUtiles.muestraError(e);
      return valor;
    }
  }
  /**
   * Redondea un valor String en otro con 2 decimales.
   *
   * @param valor A redondear
   * @return El valor redondeado
   */
  public static String rnd(String valor){
    return rnd(new BigDecimal(valor)).toString();
  }
  /**
   * Redondea un valor String en otro con "decimales" decimales.
   *
   * @param valor A redondear
   * @param decimales Decimales a los que redondear
   * @return El valor redondeado
   */
  public static String rnd(String valor, String decimales){
    return rnd(new BigDecimal(valor), new BigDecimal(decimales)).toString();
  }
  /**
   * Redondea un valor Object al entero más próximo, devuelto como Double.
   *
   * @param valor A redondear
   * @return El valor redondeado
   */
  public static Object rnd(Object valor){
    // The long from Math.round is boxed as a Double, so 2.5 returns 3.0. Non-numeric text throws
    // NumberFormatException to the caller.
    return new Double(Math.round(new Double(valor.toString()).doubleValue()));
  }
  /**
   * Redondea un valor Object en otro con "decimales" decimales.
   *
   * @param valor A redondear
   * @param decimales Decimales a los que redondear
   * @return El valor redondeado
   */
  public static Object rnd(Object valor, Object decimales){
    try {
      // A BigDecimal value paired with a non-BigDecimal decimals argument fails the cast, and the
      // original value is returned unchanged.
      if (valor instanceof String) {
        return rnd(valor.toString(), decimales.toString());
      } else if (valor instanceof BigDecimal) {
        return rnd((BigDecimal) valor, (BigDecimal) decimales);
      } else {
        // Delega el redondeo en Formatear.redondea
        return Formatear.redondea(valor,decimales);
      }
    } catch(Exception e) {
      FuncionesUtiles.muestraError(e);
      return valor;
    }
  }
  /**
   * Comprueba que el numero de justificante del Registro concuerda con el numero de la cabecera.
   *
   * @param datos Array con el valor del numero de justificante del modelo y de la cabecera
   * @return Booleano con el resultado de la operación
   */
  public static boolean cabeceraNumeroJustificante(Object[] datos){
    String seriecabecera = (String) datos[0].toString();
    String numero= (String) datos[1].toString();
    
    // "0" in any case means no receipt number and is accepted. Otherwise the number needs at least
    // LONGITUD_MODELO characters, since shorter input throws here, and its prefix must equal the
    // header series.
    if (numero.equalsIgnoreCase("0")) 
      return true;
    else
      return  numero.substring(0, LONGITUD_MODELO).equals(seriecabecera);
  }

  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un String y se devuelve
   * un String.
   *
   * @param valor Mismo valor recibido en valor absoluto
   * @return String con el resultado de la operación
   */
  public static String valorAbsoluto(String valor){
    return abs(valor);
  }
  /**
   * Devuelve el valor absoluto del parámetro recibido. En este caso, además,
   * debido a la versión de java telecita, se recibe un Object y se devuelve
   * un Object.
   *
   * @param valor Mismo valor recibido en valor absoluto
   * @return Object con el resultado de la operación
   */
  public static Object valorAbsoluto(Object valor){
    // Unlike abs(Object), Integer and Double inputs keep their own wrapper type through
    // autoboxing.
    if (valor instanceof String) {
      return abs((String)valor);
    } else  if (valor instanceof Integer) {
      return abs(((Integer)valor).intValue());
    } else  if (valor instanceof Double) {
      return abs(((Double)valor).doubleValue());
    } else  if (valor instanceof BigDecimal) {
      return abs((BigDecimal) valor);
    } else {
      //Convierte Object a double y obtiene su valor absoluto.
      return abs(valor);
    }
  }
  /**
   * Compara dos fechas en formato cadena según el operador recibido.
   *
   * @param datos Array con la primera fecha, la segunda fecha y el operador
   * @return Booleano con el resultado de la operación
   */
  public static boolean compararFecha(Object[] datos){
    try {
        String fechacadena1 = (String) datos[0].toString();
        String fechacadena2 = (String) datos[1].toString();
        String operador = (String) datos[2].toString();
        
        // The inequality forms are handled first, as a case-insensitive mismatch. Otherwise each
        // of '>', '<' and '=' present in the operator adds its own case, so ">=" accepts greater
        // or equal. The comparison is on the strings, which follows date order only for same-width
        // zero-padded formats such as YYYYMMDD: "20240101" sorts before "20240201".
        if(operador.equalsIgnoreCase("<>")||operador.equalsIgnoreCase("!="))
          return !fechacadena1.equalsIgnoreCase(fechacadena2);

        if(operador.indexOf('>')>-1 && fechacadena1.compareTo(fechacadena2)>0)
          return true;
          
        if(operador.indexOf('<')>-1 && fechacadena1.compareTo(fechacadena2)<0)
            return true;
            
        if(operador.indexOf('=')>-1 && fechacadena1.compareTo(fechacadena2)==0)
            return true;   
            
        return false;   
    } catch (Exception e) {
      FuncionesUtiles.muestraError(e);
      return false;
    }
  }
  /**
   * Establece el objeto usado para las comprobaciones
   *
   * @param validarNif2 Objeto usado para las comprobaciones
   */
  static void setValidarNif(ValidaNif validarNif2) {
    // Package-private. Replacing the validator affects every static check in this class, since
    // they all read this one static field.
    validarNif = validarNif2;
  }
  /**
   * Devuelve el objeto para las comprobaciones
   *
   * @return Objeto para las comprobaciones
   */
  static ValidaNif getValidarNif() {
    return validarNif;
  }
}
