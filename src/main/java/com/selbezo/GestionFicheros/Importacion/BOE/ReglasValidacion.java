/*
 * Splits each line of a fixed-width input file into field values, using table and field
 * definitions held by the translation manager, and passes each assembled record to registroNuevo
 * for insertion. When an additional-data path is set, one line from that second file is appended
 * to every record whose table has an auxiliary definition. Values are formatted by their TIPODATO
 * property: Num and NumSigno get an implied decimal point, and FechaInvertida has its character
 * groups reversed. While fields are set or modified, tablaEnCurso remembers the table currently
 * being filled, so the rule engine receives a new record when a field belongs to a different
 * table.
 */
package com.selbezo.GestionFicheros.Importacion.BOE;

import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.GestorTraducciones;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.GestionFicheros.Importacion.IReglasValidacion;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosCampoValor;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosIdentificarTabla;
import com.selbezo.tipos.TipoDatosTabla;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReglasValidacion extends CodigoComun implements IReglasValidacion {
	/**
	 * Empty means no table is in progress. parteComunPartidaModificadaOEstablecerPartida sets it
	 * when a field names a new TABLA and clears it when MUEVETABLA matches.
	 */
	private String tablaEnCurso = "";
	/**
	 * Thrown by both value formatters when a FechaInvertida value is neither 6 nor 8 characters
	 * long.
	 */
	private static final String LITERAL_LONGITUD_ERRONEA = "Longitud de dato para FechaInvertida no es ni 4 ni 8";

	/**
	 * 
	 * Constructor de la clase
	 */
	public ReglasValidacion(IGestorFicheros Gestor, IMotor Motor) {
		// Delegates with a null translation manager.
		this(Gestor, Motor, null);
	}

	public ReglasValidacion(IGestorFicheros Gestor, IMotor Motor,
			GestorTraducciones GestorTraducciones) {
		// The cast is outside the try, so a Gestor that is not a GestorFicheros makes the
		// constructor throw ClassCastException.
		super((GestorFicheros) Gestor, GestorTraducciones);
		try {
			// Motor must implement IMotorGestionFicheros. A failure here, or in the following
			// steps, is only reported, which leaves the object partly initialised.
			setPrvMotor((IMotorGestionFicheros) Motor);
			setArbolDelMotor(getPrvMotor().getArbolDatos());
			setListaTablasParaRegRegistro(new ArrayList<String>());
			getGestorFichero().errClear();
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
	}

	/**
	 * Formateo a decimales
	 */
	private String formateoADecimales(String Valor, Object Decimales) {
		try {
			int NumeroDeDecimales = 0;
			if (Valor.length() == 0)
				return Valor;
			// A null or empty Decimales counts as zero decimals.
			if (Decimales != null && Decimales.toString().length() > 0)
				NumeroDeDecimales = Integer.valueOf(Decimales.toString())
						.intValue();
			String ValorSinFormatear = Valor;
			// With no decimals the value is parsed as a Long, which drops leading zeros ("00123"
			// becomes "123"). Non-numeric text throws, is caught, and the original value is
			// returned.
			if (NumeroDeDecimales == 0)
				return Long.valueOf(Valor).toString();
			// At least one digit must stay before the point, so "123" with 3 decimals is rejected
			// and returned unchanged.
			if (NumeroDeDecimales > Valor.length() - 1) {
				FuncionesUtiles
						.muestraError(new ExceptionMotor(
								"Error, demasiados decimales solicitados Valor = "
										+ Valor + " Decimales = "
										+ NumeroDeDecimales));
				return Valor;
			}
			// "12345" with 2 decimals becomes "123.45". Because Double drops trailing zeros,
			// "12300" with 2 decimals becomes "123.0".
			return Double.valueOf(
					Valor.substring(0, Valor.length() - NumeroDeDecimales)
							+ "."
							+ Valor.substring((Valor.length() - NumeroDeDecimales)))
					.toString();
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		return Valor;
	}

	/**
	 * 
	 * Formateo a decimales
	 */
	private String formateoADecimalesBigDecimal(String Valor, Object Decimales) {

		try {
			int NumeroDeDecimales = 0;
			if (Valor.length() == 0)
				return Valor;

			if (Decimales != null && Decimales.toString().length() > 0)
				NumeroDeDecimales = Integer.valueOf(Decimales.toString());

			String ValorSinFormatear = Valor;
			if (NumeroDeDecimales == 0)
				return Long.valueOf(Valor).toString();

			if (NumeroDeDecimales > Valor.length() - 1) {
				FuncionesUtiles
						.muestraError(new ExceptionMotor(
								"Error, demasiados decimales solicitados Valor = "
										+ Valor + " Decimales = "
										+ NumeroDeDecimales));
				return Valor;
			}

			String ValorSinFormatearConPuntoDecimal = (Valor.substring(0,
					Valor.length() - NumeroDeDecimales)
					+ "."
					+ Valor.substring((Valor.length() - NumeroDeDecimales)));
			// BigDecimal keeps the scale and strips leading zeros: "12300" with 2 decimals gives
			// "123.00", and "00050" gives "0.50".
			return new BigDecimal(ValorSinFormatearConPuntoDecimal).toString();

		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		return Valor;
	}

	/**
	 * 
	 * Formateo de valor
	 */
	protected String formateaValor(String Dato, Map<String, String> mapPropiedades) {
		try {
			// Primero llamo al padre y si formatea informo y si no...
			String TempCadena = super.formateaValor(Dato, mapPropiedades);
			if (TempCadena.compareTo(Dato) != 0)
				return TempCadena;
			// ... tengo que hacer formatear yo
			String TipoDato = "";
			try {
				// A missing TIPODATO makes toString throw, and the value is then returned
				// unformatted.
				TipoDato = getGestorBOE().traduceCadena(
						mapPropiedades.get("TIPODATO").toString());
			} catch (Exception e) {
				return Dato;
			}
			if (TipoDato.equalsIgnoreCase("Num"))
				return formateoADecimales(Dato, mapPropiedades.get("DECIMALES"));
			if (TipoDato.equalsIgnoreCase("NumSigno")) {
				// A leading 'N' marks a negative value: "N12345" with 2 decimals gives "-123.45".
				if (Dato.charAt(0) == 'N')
					return "-"
							+ formateoADecimales(Dato.substring(1), mapPropiedades.get("DECIMALES"));
				else
					return formateoADecimales(Dato, mapPropiedades.get("DECIMALES"));
			}
			if (TipoDato.equalsIgnoreCase("FechaInvertida")) {
				// The first two, middle two and last group of characters are reversed: "ABCDEFGH"
				// becomes "EFGHCDAB" and "ABCDEF" becomes "EFCDAB".
				switch (Dato.length()) {
				case 6:
					return Dato.substring(4, 6) + Dato.substring(2, 4)
							+ Dato.substring(0, 2);
				case 8:
					return Dato.substring(4, 8) + Dato.substring(2, 4)
							+ Dato.substring(0, 2);
				default:
					throw new ExceptionMotor(LITERAL_LONGITUD_ERRONEA);
				}
			}
			// Values that are all blanks become an empty string.
			if (Dato.trim().length() == 0)
				return "";
			// TempCadena still equals Dato here. The value is right-trimmed and each apostrophe is
			// replaced with an acute accent.
			return StringUtility.rTrim(TempCadena).replaceAll("'", "´");
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		return Dato;
	}

	/**
	 * 
	 * Formateo de valor
	 */
	protected String formateaValorBigDecimal(String Dato,
			Map<String, String> mapPropiedades) {
		try {
			
			// Primero llamo al padre y si formatea informo y si no...
			String TempCadena = super.formateaValorBigDecimal(Dato, mapPropiedades);
			if (TempCadena.compareTo(Dato) != 0)
				return TempCadena;
			// ... tengo que hacer formatear yo
			String TipoDato = "";
			try {
				TipoDato = getGestorBOE().traduceCadena(
						mapPropiedades.get("TIPODATO").toString());
			} catch (Exception e) {
				return Dato;
			}
			if (TipoDato.equalsIgnoreCase("Num"))
				return formateoADecimalesBigDecimal(Dato, mapPropiedades.get("DECIMALES"));
			if (TipoDato.equalsIgnoreCase("NumSigno")) {
				// The 'N' is stripped before formatting and the minus sign is prefixed afterwards,
				// so "N00050" with 2 decimals gives "-0.50".
				TempCadena = formateoADecimalesBigDecimal(Dato.substring(Dato.charAt(0) == 'N' ? 1 : 0), mapPropiedades.get("DECIMALES"));
				if (Dato.charAt(0) == 'N')
					TempCadena = "-" + TempCadena;
				return TempCadena;
			}
			if (TipoDato.equalsIgnoreCase("FechaInvertida")) {
				switch (Dato.length()) {
				case 6:
					return Dato.substring(4, 6) + Dato.substring(2, 4)
							+ Dato.substring(0, 2);

				case 8:
					return Dato.substring(4, 8) + Dato.substring(2, 4)
							+ Dato.substring(0, 2);
				default:
					throw new ExceptionMotor(LITERAL_LONGITUD_ERRONEA);
				}
			}
			if (Dato.trim().length() == 0)
				return "";
			return StringUtility.rTrim(TempCadena).replaceAll("'", "´");
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		return Dato;
	}

	/**
	 * 
	 * reglasDeValidacion( String ruta )
	 */
	public boolean reglasDeValidacion(String ruta) {
		try {
			// The field and table definitions come from this manager, so it must be set before any
			// file is read.
			if (getGestorBOE() == null)
				throw new ExceptionMotor(
						"No dispongo de gestor de traducciones, llame primero a establecerGestor");
			// If the file cannot be opened, no processing runs and the result is false.
			if (!abrirFichero(ruta))
				return false;
			boolean Resultado = reglasDeValidacion();
			cerrarFichero();
			return Resultado;
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
		}
		return false;
	}

	/**
	 * 
	  * recorridoFicheroReglasValidacion
	 * @throws ExceptionMotor 
	 */
	@SuppressWarnings("unchecked")
	protected void recorridoFicheroReglasValidacion() throws ExceptionMotor {
		String Linea = "";
		TipoDatosTabla TablaAuxiliar = null;
		List<TipoDatosCampoValor> registro = null;
		List<TipoDatosTabla> Tablas = getGestorBOE().getTablas();
		List<TipoDatosTabla> TablasAuxiliares = getGestorBOE().getTablasAuxiliares();
		String CadenaExtra = "";
		List<TipoDatosCampos> Campos = null;
		int Indice = 0;
		int PosicionesAConsumir = 0;
		
		while ((Linea = lineaSiguiente()) != null) {
			// Cancellation is checked before each line. It rolls back the data source and aborts
			// with an exception.
			if (getGestorFichero().isFueCancelado()) {
				((IOrigenDatos) getGp().getClass("ClaseOrigenDatos"))
						.rollBack(true);
				throw new ExceptionMotor(getCortarejecucionsinmas());
			}

			// Lines that are only a line separator are skipped.
			if (Linea.compareTo(getSaltoDeLinea()) == 0)
				continue;
			// Lines whose table cannot be identified are skipped. Otherwise the table's
			// identifying prefix is consumed before the fields are read.
			TipoDatosIdentificarTabla tabla = identificameTablaDeCadena(Linea);
			if (tabla == null)
				continue;
			Indice = tabla.getIndice();
			Linea = consumeDeCadena(Linea, tabla.getPosicionesAConsumir());
			registro = null;
			registro = new ArrayList<TipoDatosCampoValor>();
			Campos = Tablas.get(Indice).getCampos();
			Map<String, String> mapPropiedades = null;
			for (int RecorroElRegistro = 0; RecorroElRegistro < Campos.size(); RecorroElRegistro++) {
				mapPropiedades = Campos.get(RecorroElRegistro)
						.getPropiedadesCampos();
				// This overwrites LONGITUD in the field's own property map, so the change persists
				// for every later record of that table.
				if (mapPropiedades != null
						&& mapPropiedades.containsKey("NOEXPORTAR")) {
					mapPropiedades.put("LONGITUD", "0");
				}
				// For EVITARSALTODELINEA fields, an exhausted line is refilled from the following
				// non-empty line. At end of file, Linea becomes null.
				if (Linea.length() == 0
						&& mapPropiedades.get("EVITARSALTODELINEA") != null) {
					while (Linea != null && Linea.length() == 0)
						Linea = lineaSiguiente();
				}
				PosicionesAConsumir = sacarLongitud(Linea,
						mapPropiedades.get("LONGITUD"));
				// A length of -1 from sacarLongitud takes the whole rest of the line.
				if (PosicionesAConsumir == -1)
					CadenaExtra = Linea;
				else
					CadenaExtra = Linea.substring(0, PosicionesAConsumir);
				Linea = consumeDeCadena(Linea, CadenaExtra.length());
				// If a variable with the upper-cased field name exists, it receives the raw text
				// before any formatting.
				if (getGestorBOE().getVariables().containsKey(
						Campos.get(RecorroElRegistro).getNombreCampo()
								.toUpperCase()))
					getGestorBOE()
							.getVariables()
							.put(Campos.get(RecorroElRegistro).getNombreCampo()
									.toUpperCase(), CadenaExtra);
				// Fields with an empty name, NOIMPORTAR or IMPORTARESPECIAL are not added under
				// their own name. IMPORTARESPECIAL="X" adds the value as "PARTIDA_ESPECIAL_X", and
				// "true" uses the TIPODATO value as the suffix instead.
				if (Campos.get(RecorroElRegistro).getNombreCampo().length() == 0
						|| mapPropiedades.get("NOIMPORTAR") != null
						|| mapPropiedades.get("IMPORTARESPECIAL") != null) {
					if (mapPropiedades.get("IMPORTARESPECIAL") != null) {
						if (!((String) mapPropiedades.get("IMPORTARESPECIAL"))
								.equalsIgnoreCase("true"))
							registro.add(new TipoDatosCampoValor("PARTIDA_ESPECIAL_"
									+ ((String) mapPropiedades.get("IMPORTARESPECIAL"))
											.toString(), CadenaExtra));
						else
							registro.add(new TipoDatosCampoValor("PARTIDA_ESPECIAL_"
									+ ((String) mapPropiedades.get("TIPODATO"))
											.toString(), CadenaExtra));
					}
				} else
					registro.add(new TipoDatosCampoValor(Campos.get(
							RecorroElRegistro).getNombreCampo(), CadenaExtra));
			}
			// Si hay fichero auxiliar leo el registro auxiliar
			if (getGestorFichero().getRutaDatosAdicionales().length() > 0) {
				int intIndexTableAux = -1;
				intIndexTableAux = getGestorBOE().getTableAdicionalIndex(
						(Tablas.get(Indice)).getNombreTabla());
				// Si tiene registro auxiliar uno el registro de la tabla normal
				// y el registro auxiliar
				if (intIndexTableAux > -1) {
					// Exactly one additional-file line is read per matching main record, so both
					// files must list their records in the same order.
					Linea = lineaSiguienteAdicional();
					List<TipoDatosCampos> CamposAux = TablasAuxiliares.get(
							intIndexTableAux).getCampos();
					Map<String, String> Propiedades = null;
					for (int RecorroElRegistroUnica = 0; RecorroElRegistroUnica < CamposAux
							.size(); RecorroElRegistroUnica++) {
						Propiedades = CamposAux.get(
								RecorroElRegistroUnica).getPropiedadesCampos();
						PosicionesAConsumir = sacarLongitud(Linea,
								Propiedades.get("LONGITUD"));
						if (PosicionesAConsumir == -1)
							CadenaExtra = Linea;
						else
							CadenaExtra = Linea.substring(0,
									PosicionesAConsumir);
						Linea = consumeDeCadena(Linea, CadenaExtra.length());
						if (CamposAux.get(RecorroElRegistroUnica)
								.getNombreCampo().length() == 0
								|| Propiedades.get("NOIMPORTAR") != null) {

						} else
							registro.add(new TipoDatosCampoValor(CamposAux.get(
									RecorroElRegistroUnica).getNombreCampo(),
									CadenaExtra));
					}
				}
			}
			TablaAuxiliar = null;
			try {
				// The auxiliary table is looked up by the main table's index. An out-of-range
				// index leaves it null.
				TablaAuxiliar = TablasAuxiliares.get(Indice);
			} catch (Exception e) {
			}
			// One failed insert aborts the whole traversal.
			if (!registroNuevo(Tablas.get(Indice), TablaAuxiliar, registro))
				throw new ExceptionMotor("Error al insertar registro en la base de datos " + ((TipoDatosTabla) Tablas.get(Indice)).getNombreTabla());
			TablaAuxiliar = null;
		}
	}

	/**
	 * Returns true when the values are numerically equal ("1.0" equals "1"). If either value is
	 * not numeric, it compares the trimmed text ignoring case.
	 */
	protected boolean esValorPorDefecto(String valorPartida, RegEntrada partida) {
	  
		String valorInicial = partida.getValorInicial();
		
		try {
		  //try to compare partidas as if they are numeric
		  return Double.parseDouble(valorPartida) == Double.parseDouble(valorInicial);
		} catch (Exception e) {
		  return valorPartida.trim().equalsIgnoreCase(valorInicial.trim());
		}
	}
	
	/**
	 * Returns false when a value equal to its default would open a different table, or when it has
	 * a MUEVETABLA that differs from the current table; callers then skip the superclass step. Any
	 * exception counts as true.
	 */
	protected boolean parteComunPartidaModificadaOEstablecerPartida(String nombrePartida, String valor) {

		String nombreStringPartidaSinParentesis = FuncionesUtiles.dameNombrePartidaSinParentesis(nombrePartida);
		String MueveTabla = "";
        String Tabla = "";
        
		try {
		  try {
  		  // A field without MUEVETABLA or TABLA gets an empty string, which disables that branch.
  		  MueveTabla = ((String) getGestorBOE().getCampo(nombrePartida).get("MUEVETABLA")).toString();
		  } catch (Exception def) {MueveTabla = "";};
      try {
        Tabla = ((String) getGestorBOE().getCampo(nombrePartida).get(
        "TABLA")).toString();
      } catch (Exception def) {Tabla="";};
      
      // A non-default value for a field of another table starts a new engine record, unless ACCION
      // is set, and makes that table current.
      if (Tabla.length()>0 && !getTablaEnCurso().equalsIgnoreCase(Tabla)) {
        if (esValorPorDefecto(valor, getGestorConfiguracion().getEntrada(nombreStringPartidaSinParentesis))) {
          return false;
        } else {
          if ((getGestorBOE().getCampo(nombrePartida).get("ACCION")) == null)
            getPrvMotor().anniadirRegistro(Tabla);
          setTablaEnCurso(Tabla);
        }
      }
      
			if (MueveTabla.length() > 0) {
				// A matching MUEVETABLA ends the current table, so the next TABLA field opens a
				// new record even when it names the same table.
				if (getTablaEnCurso().equalsIgnoreCase(MueveTabla)) { // si MUEVETABLA coincide con la tabla en curso
					setTablaEnCurso("");
				} else if (esValorPorDefecto(valor, getGestorConfiguracion().getEntrada(nombreStringPartidaSinParentesis)))
					return false;
			}

		} catch (Exception e) {
		}

		return true;
	}
	/** 
	 * partidaModificada()
	 **/
	protected boolean partidaModificada(String nombrePartida, String valor)
	{
	  //common part
	  if (!parteComunPartidaModificadaOEstablecerPartida(nombrePartida, valor)) return true;
	  
	  //let superclass partidaModificada to do his' part
	  return super.partidaModificada(nombrePartida, valor);
	}

  /** 
   * establecerPartida()
   **/
  protected boolean establecerPartida(String nombrePartida, String valor)
  {
    //common part
    if (!parteComunPartidaModificadaOEstablecerPartida(nombrePartida, valor)) return true;
    
    //let superclass establecerPartida to do his' part
    return super.establecerPartida(nombrePartida, valor);
  }
	
  /** @param tablaLeida la tabla en curso */
  protected void setTablaEnCurso(String tablaLeida) {
    tablaEnCurso = tablaLeida;
  }

  /** @return la tabla en curso */
  protected String getTablaEnCurso() {
    return tablaEnCurso ;
  }
}
