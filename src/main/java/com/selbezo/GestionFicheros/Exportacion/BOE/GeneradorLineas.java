/*
 * Turns engine records into fixed-width lines for a BOE export, following the table and field
 * definitions of the translation manager held by the ExportacionBOE object. generaLinea takes the
 * table matching an id and fills a partidas map with engine values for its fields. It opens
 * related tables with moveFirst and advances them with moveNext, writing one line per pass while
 * any table still has a tracked record position. Each line comes from dameLinea, which renders
 * every field with dameCampo and checks its width with compruebaCampo. puedoHacerMoveNext and
 * esTablaAcabada keep parent and child tables in step, and per-instance caches hold decoded value
 * maps and child table lists.
 */
package com.selbezo.GestionFicheros.Exportacion.BOE;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegRelacionada;
import com.selbezo.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FileWriterAEAT;
import com.selbezo.Utilidades.Formatear;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosTabla;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class GeneradorLineas {

	/**
	 * Supplies the translation manager and the engine for every lookup here, so it must be set
	 * before any generation method runs.
	 */
	private ExportacionBOE		claseExportacionBOE			=	null;
	
	/**
	 * Equals 1000 entries, the limit at which setInCache starts evicting.
	 */
	private static final int	CACHE_GENERADOR_MAX_CAPACITY=	0x3E8;					//Capacidad máxima de la cache de valores
	/**
	 * Decoded Valores: maps keyed by the encoded text after the prefix, so each encoding is parsed
	 * once; only the constructor taking an ExportacionBOE creates it.
	 */
	private Map<String,Map<String,String>> 	cacheGenerador		=	null;
	private boolean				generarAuxiliar				=	true;
	
	private String				nombreTablaActual			=	"";
	/**
	 * Non-empty only while a private log writer is open; every logging call checks its length.
	 */
	private String				ficheroLogPrivado			=	"";
	private FileWriterAEAT				fw							=	null;
	
	private Map<String,List<String>>	cacheParaDameTablasHijasDe	=	null;
	
	private NodoArbol		arbol			=	null;
	
	public GeneradorLineas(){
		arbol		=	getMotor(null).getArbolDatos(); 
	}
	
	/**
	 * The export object must already hold an engine, since its data tree is read here and kept for
	 * the generator's lifetime.
	 */
	public GeneradorLineas(ExportacionBOE claseExp){
		this.claseExportacionBOE = claseExp;
		cacheGenerador		=	new HashMap();
		arbol		=	getMotor(null).getArbolDatos(); 
	}
	
	/**
	 * A table counts as finished when it is a key of tablasAcabadas or is found by buscaHijo under
	 * the tree node of any finished table, so finishing a parent also finishes tables beneath it.
	 */
	protected boolean esTablaAcabada(Map<String, String> tablasAcabadas, String nombreTabla){
		if(tablasAcabadas.containsKey(nombreTabla))
			return true;
		
		Set<String>			salvas		=	tablasAcabadas.keySet();
		String				leo			=	"";
		NodoArbol			tablaAcabada=	null;
		
		for (String tablilla : salvas) {
			
			leo		=	tablilla.toString();
			
			if(getArbol().buscaHijo(leo).buscaHijo(nombreTabla)!=null)
				return true;
		}
		
		return false;
	}
	
	public void setGenerarAuxiliar(boolean generarAuxiliar) {
		this.generarAuxiliar = generarAuxiliar;
	}

	public boolean getGenerarAuxiliar() {
		return isGenerarAuxiliar();
	}

	/**
	 * Any exception while handing over the manager is reported and gives false.
	 */
	public boolean setGestorTraducciones(GestorTraduccionesBOE gestorTraduccionesBOE){
		try{
			getClaseExportacionBOE().setGestorTraduccionesBOE(gestorTraduccionesBOE);
			return true;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	protected String eliminaNotacionExponencial(String aVpuestap,int decimales){
		String			aVpuesta			=	aVpuestap.replace('.',',');
		Locale				spain				=	new Locale("es","ES");
		DecimalFormatSymbols miSimboloDecimal	=	new DecimalFormatSymbols(spain);
		DecimalFormat		formateador			=	null;
		String				mascara				=	"#0";
		
		// dejo formateada la mascara

		for(int h=1;h<=decimales;h++){
			if(h==1)
				mascara	+=	".";
			mascara	+=	"0";
		}
		formateador	=	new DecimalFormat(mascara,miSimboloDecimal);
		try{
			aVpuesta			=	formateador.format(formateador.parse(aVpuesta) );
		}catch(Exception e){
			aVpuesta			=	"";
		}
		return aVpuesta.replace(',','.');
	}
	/**
	 * Yields a zero-filled digit string with an implied decimal point: the integer part is
	 * left-padded to longit-decimales, and the fraction, cut or right-padded to decimales, follows
	 * without the point. Example: "3.5", longit 8, decimales 2 gives "00000"+"3"+"50" =
	 * "00000350". A wider integer part is not cut, so the result can exceed longit. Errors give an
	 * empty string.
	 */
	protected String formateaNumero(String aVpuesta,int longit,int decimales){
		try{
			String				parteEntera			=	"";
			String				parteDecimales		=	"";
			String				parteAux			=	"";
			int					i					=	0;
			
			aVpuesta	=	eliminaNotacionExponencial(aVpuesta,decimales);

			if(aVpuesta.indexOf('.')>0){
				parteEntera			=	aVpuesta.substring(0,aVpuesta.indexOf('.'));
				parteDecimales		=	aVpuesta.substring(aVpuesta.indexOf('.')+1);
				if(parteDecimales.length()>decimales){
					parteDecimales	=	parteDecimales.substring(0,decimales);
				}
			}else{
				parteEntera			=	aVpuesta;
			}
			while(i<(longit-decimales-parteEntera.length())){
				parteAux			=	"0"+parteAux;
				i++;
			}

			parteAux			+=	parteEntera;
			if(decimales>0){
				parteAux			+=	parteDecimales;
				i					=	0;
				while(i<(decimales-parteDecimales.length())){
					parteAux			+=	"0";
					i++;
				}
			}
			return parteAux;
			
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
			return "";
		}
	}
	/**
	 * Renders a single value the way field nombrePartida of table nombreTabla would be rendered,
	 * searching normal tables then auxiliary ones by name, ignoring case; if nothing matches, the
	 * error is reported and an empty string returned.
	 */
	public String dameCampo(String nombreTabla,String nombrePartida,String valorPartida){
		List<TipoDatosTabla>	lstTabla				=	null;
		List<TipoDatosCampos> 	camposTabla				=	null;
		Map<String,TablaMotorEntrada>			partidas				=	null;

		try{
			partidas				=	new HashMap<String,TablaMotorEntrada>();

			TablaMotorEntrada			tME						=	new TablaMotorEntrada(nombrePartida, valorPartida);

			partidas.put(tME.getNombreEntrada(),tME);														//Construyo una lista con una única partida que contendrá el contenido a pasar
			
			for(int tipoTabla=0;tipoTabla<2;tipoTabla++){
				switch(tipoTabla){
				case 0:
					lstTabla			=	getClaseExportacionBOE().getGestorTraduccionesBOE().getTablas();		//Las tablas "normales" de datos
					break;
				case 1:
					lstTabla			=	getClaseExportacionBOE().getGestorTraduccionesBOE().getTablasAuxiliares();		//Las tablas auxiliares
					break;
				default:
					throw new ExceptionMotor("Imposible encontrar campo "+nombrePartida+" de tabla " + nombreTabla);
				}
				
				for(int numTabla=0;numTabla<lstTabla.size();numTabla++){
					if(((TipoDatosTabla)lstTabla.get(numTabla)).getNombreTabla().equalsIgnoreCase(nombreTabla)){
						camposTabla			=	((TipoDatosTabla)lstTabla.get(numTabla)).getCampos();
						for(int numCampo=0;numCampo<camposTabla.size();numCampo++){
							if(nombrePartida.equalsIgnoreCase(camposTabla.get(numCampo).getNombreCampo()))
								return dameCampo(camposTabla.get(numCampo),partidas);
						}
					}
				}
			}
			throw new ExceptionMotor("Imposible encontrar campo "+nombrePartida+" de tabla " + nombreTabla);
					
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}finally{
			lstTabla			=	null;
			camposTabla			=	null;
			partidas			=	null;
		}
		return "";
	}
	
	/**
	 * TIPODATO chooses the format. The value comes from SUSTITUCION when non-empty, else from
	 * partidas under the field name, except for CTE: types. NOEXPORTAR gives an empty string. A
	 * missing TIPODATO or LONGITUD, a non-numeric value for a numeric type or an unmapped Valores:
	 * entry is reported with the field name and leaves the result as built so far, usually empty.
	 */
	public String dameCampo(TipoDatosCampos campo,Map<String,TablaMotorEntrada> partidas){
		Map<String,?> 			propiedadCampo		=	null;
		
		String					campoResultado		=	"";
		String					nombreCampo			=	"";
		String					tipoDato			=	"";
		String					auxiliarValor		=	"";
		String					valorPartida		=	"";
		int						longitudCampo;
		int						decimales			=	0;
		
		try{
			
			nombreCampo			=	campo.getNombreCampo();										//Obtener el nombre de la partida

			propiedadCampo		=	FuncionesUtiles.traducirTipoCampo(									//Lleno propiedadCampo con las propiedades de la partida que están en el fichero TRANS
												campo.getPropiedadesCampos(), 
												getClaseExportacionBOE().getGestorTraduccionesBOE(), 
												partidas
									);

			if(propiedadCampo.containsKey("NOEXPORTAR")){
				//Si no se debe exportar no intento buscar valor, es transparente...
				return "";
			}
			
			tipoDato			=	((String)propiedadCampo.get("TIPODATO")).toString();

			valorPartida		=	((String)propiedadCampo.get("SUSTITUCION")).toString();				//Miro si la propiedad SUSTITUCION tiene valor
			
			propiedadCampo.remove("SUSTITUCION");
			if(propiedadCampo.get("DECIMALES")!=null){
				try{
					decimales		=	Integer.valueOf(((String)propiedadCampo.get("DECIMALES")).toString());
				}catch(Exception ee){}
			}
			
			// A missing partida or null value falls back to an empty string.
			if(valorPartida.length()==0 && !tipoDato.startsWith("CTE:")) {
				try{
					valorPartida		=	partidas.get(nombreCampo).getValor().toString();
				}catch(Exception e){
					valorPartida		=	"";
				}
			}
			longitudCampo		=	Integer.valueOf(((String)propiedadCampo.get("LONGITUD")).toString());	//Veo qué longitud tiene para rellenar
			
			// An empty value is zero-filled so BigDecimal can parse it, then rounded to decimales
			// and laid out by formateaNumero.
			if(tipoDato.equalsIgnoreCase("Num")){
				// obligatorio redondear
				if(valorPartida.length()==0){
					valorPartida = FuncionesUtiles.rellena(valorPartida,'0',longitudCampo);
				}
				campoResultado	=	formateaNumero(
										Formatear.redondea(
												new BigDecimal(valorPartida)
												,new Integer(decimales)).toString()
										,longitudCampo
										,decimales
								);
			}else if(tipoDato.equalsIgnoreCase("NumSigno")){
				// obligatorio redondear
				// signo en la 1ª posicion (N si es negativo) o 0 si sobra sitio
				String	signicicio	=	"";
				String nums="";
				if(valorPartida.length()==0){
					valorPartida = FuncionesUtiles.rellena(valorPartida,'0',longitudCampo);
				}
				nums	=	Formatear.redondea(
							new BigDecimal(valorPartida)
							,new Integer(decimales)).toString();

				// The sign uses one of the longitudCampo positions, so the digits are laid out in
				// longitudCampo-1. With length 6 and 2 decimals, if rounding gives "-12.50" the
				// result is "N"+"01250"; for "12.50", 4 digits is fewer than 6, giving
				// "0"+"01250".
				if(nums.charAt(0)=='-'){
					nums		=	nums.substring(1);
					signicicio	=	"N";
				}else if(longitudNumeroSinPuntosetc(nums) < longitudCampo){
					signicicio	=	"0";
				}
				campoResultado		=	signicicio+formateaNumero(
													  nums
													  ,longitudCampo-1
													  ,decimales);
			}else if(tipoDato.equalsIgnoreCase("CADNUM") || tipoDato.equalsIgnoreCase("CADNUM2")){
				//rellenado con 0
				if(valorPartida.length()!=longitudCampo){
					valorPartida		=	FuncionesUtiles.rellena(valorPartida,'0',longitudCampo);
				}
				campoResultado					=	valorPartida;
			}else if(tipoDato.equalsIgnoreCase("Nif")){
				//rellenado con espacios
				if(valorPartida.length()!=longitudCampo){
					valorPartida		=	FuncionesUtiles.rellena(valorPartida,' ',longitudCampo);
				}
				campoResultado					=	valorPartida;
			}else if(tipoDato.equalsIgnoreCase("FechaInvertida")){
				// The value is forced to 8 characters and its blocks 0-3, 4-5, 6-7 are written as
				// 6-7, 4-5, 0-3, so "ABCDEFGH" becomes "GHEFABCD"; LONGITUD is not applied.
				final int LONGITUD_FECHA_MAXIMA = 8;
				if(valorPartida.length()!=LONGITUD_FECHA_MAXIMA){
					valorPartida		=	FuncionesUtiles.rellena(valorPartida,'0',LONGITUD_FECHA_MAXIMA);
				}
				campoResultado					=	valorPartida.substring(6,8)+valorPartida.substring(4,6)+valorPartida.substring(0,4);
			}else if(tipoDato.startsWith("Valores:")){
				Map<String,String>					mapaDeValores	=	null;
				// The encoding is a ':'-separated list of out=in pairs; a pair A=B maps input B,
				// compared in upper case after decoding, to output A. Pairs that do not split into
				// two parts are ignored.
				String				codificacionValores	=	tipoDato.substring("Valores:".length());
				
				mapaDeValores		=	getFromCache(codificacionValores);
				if(mapaDeValores==null){
					mapaDeValores		=	new HashMap<String,String>();
					String[]			pares				=	StringUtility.split(codificacionValores,":");
					String[]			valores				=	null;
					for(int num=0;num<pares.length;num++){
						valores		=	StringUtility.split(pares[num],"=");
						if(valores.length==2){
							mapaDeValores.put(
									FuncionesUtiles.desCodificaCadena(valores[1]).toUpperCase(),
									FuncionesUtiles.desCodificaCadena(valores[0])
							);
						}
					}
					setInCache(codificacionValores,mapaDeValores);
				}

				// No mapping, or an empty one, raises the exception below, so the field is
				// reported and left empty.
				try{
					campoResultado		=	mapaDeValores.get(valorPartida.toUpperCase()).toString();
				}catch(Exception e){
					campoResultado		=	"";
				}
				if(campoResultado.length()==0)
					throw new ExceptionMotor("Imposible encontrar valores para partida "+nombreCampo+" en tipo "+tipoDato);
			}else if(tipoDato.startsWith("CTE:")){
				// A constant of two or more characters is written as is, regardless of LONGITUD; a
				// single character is repeated to fill LONGITUD, and an empty one becomes spaces.
				String			valorN		=	FuncionesUtiles.desCodificaCadena(tipoDato.substring("CTE:".length()));
				
				if(valorN.length()==0)
					valorN				=	" ";
				
				if(valorN.length()>1){
					campoResultado		=	valorN;
				}else{
					campoResultado		=	FuncionesUtiles.rellena("",valorN.charAt(0),longitudCampo);
				}
			}else{
				valorPartida		=	FuncionesUtiles.rellena(valorPartida,' ',longitudCampo);
				campoResultado		=	valorPartida;
			}
		}catch(Exception e){
			FuncionesUtiles.muestraError(e,nombreCampo);
		}finally{
			propiedadCampo		=	null;
		}
		return campoResultado;
	}

	/**
	 * Counts the characters Integer.valueOf accepts alone, so signs and points are skipped:
	 * "12.50" gives 4.
	 */
	private int longitudNumeroSinPuntosetc(String cadena){
		int num, cont=0;
		for(int g=0;g<cadena.length();g++){
			try{
				num		=	Integer.valueOf(cadena.substring(g,g+1));
				cont++;
			}catch(Exception e){}
		}
		return cont;
	}
	
	/**
	 * A value longer than a numeric LONGITUD is reported and cut; a shorter one is reported and
	 * turned into null, which makes dameLinea and generaLinea drop the line. Otherwise the value
	 * is returned unchanged.
	 */
	protected String compruebaCampo(TipoDatosCampos campo,Map<String,TablaMotorEntrada>	partidas, String campoResultado){
		Map<String,?>			propiedad				=	null;
		int						longitudCampo			=	0;
		String					valorPartida			=	campoResultado;
		
		propiedad					=	FuncionesUtiles.traducirTipoCampo(									//Lleno propiedadCampo con las propiedades de la partida que están en el fichero TRANS
											campo.getPropiedadesCampos(), 
											getClaseExportacionBOE().getGestorTraduccionesBOE(), 
											partidas
							);
		
		if(propiedad.get("LONGITUD")!=null && FuncionesUtiles.esNumerico(((String)propiedad.get("LONGITUD")).toString())){
			longitudCampo			=	Integer.valueOf(((String)propiedad.get("LONGITUD")).toString());
			if(valorPartida.length()>longitudCampo){
				FuncionesUtiles.muestraError(new ExceptionMotor("Campo "+(String)propiedad.get("LITERAL")+" "+campo.getNombreCampo()+" tiene un tamaño mayor al esperado se trunca..."));
				return valorPartida.substring(0,longitudCampo);
			}else if(valorPartida.length()<longitudCampo){
				FuncionesUtiles.muestraError(new ExceptionMotor("Campo "+(String)propiedad.get("LITERAL")+" "+campo.getNombreCampo()+" tiene un tamaño menor al esperado..."));
				valorPartida		=	null;
			}
		}
		return valorPartida;
	}

	/**
	 * Errors, including a missing writer, are ignored so logging never interrupts an export.
	 */
	protected void escribeLogPrivadoCabecera(String mensaje){
		try{
			getFw().writeln();
			FuncionesUtiles.muestraAviso("¡¡¡¡¡¡USANDO LOG PARA LA EXPORTACION, RALENTIZA TODO SOLO USAR EN DEBUG!!!!!!");
			getFw().writeln("--------------------------------------------------------------------------------------");
			getFw().writeln(mensaje);
			getFw().writeln("--------------------------------------------------------------------------------------");
			getFw().writeln();
		}catch(Exception e){}
	}
	protected void escribeLogPrivado(int posicionEscritura,String nombrePartida,String valorPartida,String informacionAuxiliar){
		String					mensaje			=	"";
		
		try{
			mensaje		=	"";
			mensaje		+=	posicionEscritura;
			mensaje		+=	" ";
			mensaje		+=	nombrePartida;
			mensaje		+=	" => ["+valorPartida+"]";
			mensaje		+=	" "+informacionAuxiliar;
			getFw().writeln(mensaje);
		}catch(Exception e){}
		
	}
	/**
	 * Concatenates the rendered fields in list order; a null from dameCampo or compruebaCampo, or
	 * any exception, makes the whole line null. The table's CONSTANTE is not included here and
	 * only offsets the logged positions.
	 */
	public String dameLinea(Map<String,String> tabla, List<TipoDatosCampos> lstCampos,Map<String,TablaMotorEntrada> partidas){
		Map<String,?> 			propCampo			=	null;
		String					segunPartida		=	"";

		String					campoResultado		=	"";
		String					resultado			=	"";
		
		int						sigo				=	0;
		int						posicionEscritura	=	0;
		
		try{
			try{
				// Logged positions are 1-based columns after the CONSTANTE prefix: a 3-character
				// constant puts the first field at 4.
				posicionEscritura		=	tabla.get("CONSTANTE").toString().length()+1;
			}catch(Exception ee){}

			for(sigo=0;sigo<lstCampos.size();sigo++){
				campoResultado			=	dameCampo(lstCampos.get(sigo),partidas);
				
				if(getFicheroLogPrivado().length()>0)
					escribeLogPrivado(posicionEscritura+resultado.length(),((String)((TipoDatosCampos)lstCampos.get(sigo)).getPropiedadesCampos().get("LITERAL")).toString(),campoResultado,"");

				if(campoResultado==null){
					//TODO: MENSAJE EN TRADUCORA
					return null;
				}
				
				boolean compruebo = true;
				
				// NOEXPORTAR fields render as empty strings, which compruebaCampo would reject as
				// shorter than a positive LONGITUD, so they skip the check.
				if(lstCampos.get(sigo).getPropiedadesCampos()!=null){
					compruebo = !lstCampos.get(sigo).getPropiedadesCampos().containsKey("NOEXPORTAR");
				}
				
				if(compruebo){
					campoResultado			=	compruebaCampo(lstCampos.get(sigo),partidas,campoResultado);
					if(campoResultado==null){
						//TODO: MENSAJE EN TRADUCCION
						return null;
					}
				}
				resultado				+=	campoResultado;
			}
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
			return null;
		}
		return resultado;
	}
	
	/**
	 * "A(1)" becomes "A"; names without '(' are returned unchanged.
	 */
	protected String dameNombrePartidaSinParentesis(String nombrePartida){
		int						inicioParentesis	=	nombrePartida.indexOf('(');		//Indice del primer paréntesis que pueda existir para recuperar el valor
		if(inicioParentesis>-1){
			return nombrePartida.substring(0,inicioParentesis);		//Y en este caso obtengo el nombre de la partida sin lo que va entre paréntesis
		}else{
			return nombrePartida;
		}
	}
	/**
	 * Builds the lines of table id. The caller's partidas map is cleared at the start and after
	 * each line. Each do-while pass writes one line; TABLA fields record positions in
	 * compruebaPosicionRegistro, and the loop repeats while any remains. Returns an empty list
	 * when no table matches, and null when a line fails to render, has the wrong length or an
	 * exception occurs. Every line is followed in the list by an empty string.
	 */
	public List<String> generaLinea(String id,Map<String,TablaMotorEntrada> partidas){
		List<TipoDatosTabla> 	lstTabla				=	null;
		Map<String,String> 					tabla				=	null;
		List<TipoDatosCampos> 	campos				=	null;
		List<String>			lineas				=	new ArrayList<String>();

		String					linea				=	"";

		int						i					=	0;
		
		long						posicionRegistro	=	-1;
		
		boolean					primeraLinea		=	true;
		
		try{
			lstTabla		=	getClaseExportacionBOE().getGestorTraduccionesBOE().getTablas();
			for(i=0; i<lstTabla.size() ;i++){
				setNombreTablaActual(((TipoDatosTabla)lstTabla.get(i)).getNombreTabla());
				// The name is stored for every table examined, so afterwards it holds the last
				// name in the list.
				if(!getNombreTablaActual().equalsIgnoreCase(id)) continue;
				tabla				=	getClaseExportacionBOE().getGestorTraduccionesBOE().getTabla(getNombreTablaActual());
				campos				=	((TipoDatosTabla)lstTabla.get(i)).getCampos();

				Map<String,String> 					yaCopiadas			=	new HashMap<String,String>();		//Tablas a las que ya se ha hecho moveFirst

				// Tables with no records left in this call; through esTablaAcabada this also
				// covers tables beneath them.
				Map<String,String>					tablasAcabadas		=	new HashMap<String,String>();
				
				Map<String,Long>			compruebaPosicionRegistro		=	new HashMap<String,Long>();			//Posición actual de las tablas que aún tienen registros por recorrer
				
				primeraLinea		=	true;
				
				Map<String,String>			propCampo					=	null;
				
				partidas.clear();
				
				do{
					linea				=	"";
					// A CONSTANTE containing ':' is not written as a prefix.
					if(((String)tabla.get("CONSTANTE")).toString().indexOf(":")==-1){
						linea					=	((String)tabla.get("CONSTANTE")).toString();
					}
					for(int nCampos=0;nCampos<campos.size();nCampos++){
						//Obtengo las característica de la partida que debería escribir/leer
						propCampo					=	campos.get(nCampos).getPropiedadesCampos();
						if(!primeraLinea && propCampo.containsKey("SIGUIENTES")){								//A partir de la segunda línea los campos con SIGUIENTES pasan a ser constantes
							String			maquinacion		=	(String)propCampo.get("SIGUIENTES");
							
							if(!maquinacion.toUpperCase().startsWith("CTE:")){
								maquinacion		=	"CTE:"+FuncionesUtiles.codificaCadena(maquinacion);
							}
							
							if(!campos.get(nCampos).getNombreCampo().equals("")){
								//Marco el campo para que no se procese como partida
								campos.get(nCampos).setNombreCampo("~comp");
							}
							
							// These changes are made in place on the field and its property map,
							// so they persist after this call.
							propCampo.put("TIPODATO",maquinacion);
						}

						//EXCEPCION respondiendo a LOCALIZADORUNICOCAMPO: si la entrada no existe en la configuración el campo deja de tener partida
						if(propCampo.containsKey("LOCALIZADORUNICOCAMPO")
							&& !propCampo.containsKey("VALOR")
							&& getClaseExportacionBOE().getMotor().getGestorConfiguracion().getEntrada(((String)propCampo.get("LOCALIZADORUNICOCAMPO")).toUpperCase())==null){
							// With the name cleared, the field is processed only if TABLA or
							// MUEVETABLA is present.
							propCampo.remove("LOCALIZADORUNICOCAMPO");
							campos.get(nCampos).setNombreCampo("");
						}

						//Si la partida tiene nombre (o VALOR, TABLA o MUEVETABLA) debo procesarla
						if((!campos.get(nCampos).getNombreCampo().equalsIgnoreCase("") || propCampo.get("VALOR")!=null || propCampo.get("TABLA")!=null || propCampo.get("MUEVETABLA")!=null) && !campos.get(nCampos).getNombreCampo().equalsIgnoreCase("~comp")){
							boolean	requerida		=	true;
							
							if(propCampo.get("TABLA")!=null){
								//La tabla se da por acabada si ya se marcó (ella o su padre) o si no tiene clave activa
								String				nombreTabla		=	((String)propCampo.get("TABLA")).toString();
								
								// A table with no active key (-1), or already finished directly or
								// through a table above it, stops being tracked and its fields
								// take default values.
								if(esTablaAcabada(tablasAcabadas,nombreTabla) || (getMotor(propCampo)!=null && getMotor(propCampo).obtenerClaveActiva(nombreTabla)==-1)){
									compruebaPosicionRegistro.remove(nombreTabla);
									tablasAcabadas.put(nombreTabla,"");
									requerida		=	false;
								}
								
								// moveFirst runs the first time the table is met, or again after
								// puedoHacerMoveNext removes it from yaCopiadas; only a positive
								// position is tracked, so an empty table does not keep the loop
								// going.
								if(yaCopiadas.get(nombreTabla)==null){									
									yaCopiadas.put(nombreTabla,"");
									
									long moveF			=	-1;
									if(getMotor(propCampo)!=null)
										moveF			=	moveFirst(nombreTabla,propCampo);

									if(moveF>0){
										compruebaPosicionRegistro.put(nombreTabla,moveF);
									}
								}
								// Runs after the table's state is updated, with the live maps.
								estudiarCasosEspeciales(nombreTabla,propCampo,yaCopiadas,compruebaPosicionRegistro,tablasAcabadas);
							}else if(propCampo.get("MUEVETABLA")!=null){
								String				tabla_a_Mover		=	((String)propCampo.get("MUEVETABLA")).toString();
								// Here any active key below 1 makes the field use its default.
								if(esTablaAcabada(tablasAcabadas,tabla_a_Mover) || (getMotor(propCampo)!=null && getMotor(propCampo).obtenerClaveActiva(tabla_a_Mover)<1))
									requerida		=	false;
							}
							
							if(!requerida){
								//Si la tabla no está activa se usa el valor por defecto de la partida
								TablaMotorEntrada entrada			=	new TablaMotorEntrada(campos.get(nCampos).getNombreCampo().toUpperCase(),(String)getMotor(null).obtenerValorPorDefectoPartida(dameNombrePartidaSinParentesis(campos.get(nCampos).getNombreCampo().toUpperCase()).toString()));
								partidas.put(entrada.getNombreEntrada(), entrada);
								entrada = null;
							}else{

								String				nombreClave		=	campos.get(nCampos).getNombreCampo().toUpperCase();
								String				tipoDato      =	"";
								
								// si hay un VALOR se coge en vez de nombrePartida
								if(propCampo.get("VALOR")!=null){
									nombreClave			=	((String)propCampo.get("VALOR")).toString().toUpperCase();
								}
								if(nombreClave.length()>0){
										String				valorPartida		=	"";
										if(getMotor(propCampo)!=null){
											valorPartida		=	getMotor(propCampo).obtenerPartidaString(dameNombrePartidaSinParentesis(nombreClave));
										}else{
											valorPartida		=	getMotor(null).obtenerPartidaString(dameNombrePartidaSinParentesis(nombreClave));
										}

										// LOCALIZADORUNICOCAMPO changes only the key the value is
										// stored under; the value was already read by field or
										// VALOR name.
										if(propCampo.get("LOCALIZADORUNICOCAMPO")!=null){
											nombreClave		=	((String)propCampo.get("LOCALIZADORUNICOCAMPO")).toUpperCase();
										}
										
										if(propCampo.containsKey("TIPODATO")){
											tipoDato				=	((String)propCampo.get("TIPODATO")).toUpperCase();
											// The 16-character prefix is followed by
											// comma-separated partidas that are loaded too, except
											// one equal to the key.
											if(tipoDato.startsWith("ORDINALCASILLAS_")){
												
												// se cargan tambien las subpartidas indicadas
												String [] subpartidas	=	((String)propCampo.get("TIPODATO")).substring(16).toUpperCase().split(",");
												
												for(int miro=0;miro<subpartidas.length;miro++){
													if(!subpartidas[miro].equalsIgnoreCase(nombreClave)){

														String			valorSub			=	"";
														
														if(getMotor(propCampo)!=null){
															valorSub		=	getMotor(propCampo).obtenerPartidaString(dameNombrePartidaSinParentesis(subpartidas[miro]));
														}else{
															valorSub		=	getMotor(null).obtenerPartidaString(dameNombrePartidaSinParentesis(subpartidas[miro]));
														}

														// Only the upper-case entity forms are turned back
														// into '<' and '>'.
														valorSub		=	valorSub.replace("&LT;","<");
														valorSub		=	valorSub.replace("&GT;",">");
														
														TablaMotorEntrada			tME			=	new TablaMotorEntrada(subpartidas[miro], valorSub);
														partidas.put(tME.getNombreEntrada(),tME);
														tME = null;
													}
												}
											}
										}

										valorPartida		=	valorPartida.replace("&LT;","<");
										valorPartida		=	valorPartida.replace("&GT;",">");

										TablaMotorEntrada			tME			=	new TablaMotorEntrada(nombreClave, valorPartida);
										partidas.put(tME.getNombreEntrada(),tME);
										tME = null;
								}

								// The table is advanced after this field's value is stored, so
								// this line uses the current record and the next pass the
								// following one.
								if(propCampo.get("MUEVETABLA")!=null){
									String				tabla_a_Mover		=	((String)propCampo.get("MUEVETABLA")).toString();
									
									// A parent waits while a child still has records; when
									// allowed, the children are reset for the new parent record.
									if(puedoHacerMoveNext(tabla_a_Mover,compruebaPosicionRegistro,tablasAcabadas,yaCopiadas)){
										long moveFPos			=	0;
										if(getMotor(propCampo)!=null && !isEndOfRecordSet(tabla_a_Mover,propCampo)){
											moveFPos			=	moveNext(tabla_a_Mover,propCampo);
										}

										if(compruebaPosicionRegistro.get(tabla_a_Mover)==null){
											FuncionesUtiles.muestraError(new ExceptionMotor("[ERROR::TransBOE] Encontrado MUEVETABLA sin etiqueta TABLA primero ("+tabla_a_Mover+")"));
										}else{
											// A recorded position of 3 and a result of 4 stores 4
											// and keeps the loop going; a result of 0, as at the
											// last record, or of 3 ends the table.
											if(moveFPos<1 || moveFPos==((Long)compruebaPosicionRegistro.get(tabla_a_Mover)).longValue()){
												//Cuando llegue a EOF, marco para que deje de procesarse la tabla
												compruebaPosicionRegistro.remove(tabla_a_Mover);
												tablasAcabadas.put(tabla_a_Mover,"");
											}else{
												//Guardo la nueva posicion
												compruebaPosicionRegistro.put(tabla_a_Mover,moveFPos);
											}
										}
									}
								}
							}
						}
					}
					
					// With logging on, each line's fields are preceded in the log by a banner with
					// the table's LITERAL.
					if(getFicheroLogPrivado().length()>0){
						escribeLogPrivadoCabecera("TABLA "+((String)tabla.get("LITERAL")).toString());
					}
					
					String				lineaCampos			=	dameLinea(tabla,campos,partidas);
					if(lineaCampos==null)
						return null;
					linea				+=	lineaCampos;
					partidas.clear();
					
					// The full line, prefix included and line break excluded, must equal a numeric
					// LONGITUD; any difference aborts the call with null.
					if(tabla.get("LONGITUD")!=null && FuncionesUtiles.esNumerico(((String)tabla.get("LONGITUD")).toString())){
						int numcaracteres	=	Integer.valueOf(((String)tabla.get("LONGITUD")).toString());
						if(linea.length()!=numcaracteres){
							FuncionesUtiles.muestraError(new ExceptionMotor("Tabla "+((TipoDatosTabla)lstTabla.get(i)).getNombreTabla()+" no tiene la longitud esperada compruebe fichero Trans "+numcaracteres+"!="+linea.length()));
							return null;
						}else{
							while(linea.length()<numcaracteres){
								linea		+=	" ";
							}
						}
					}
					if(tabla.get("PRECEDERPORSALTODELINEA")!=null){
						linea	=	"\r\n"+linea;
					}
					lineas.add(linea);
					lineas.add("");
					primeraLinea		=	false;
				}while(compruebaPosicionRegistro.size()!=0);
			}
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
			return null;
		}
		
		return lineas;
	}
	
	protected long moveFirst(String tabla,Map<String,String> propCampo){
		return getMotor(propCampo).moveFirst(tabla);
	}

	/**
	 * generaLinea treats a result below 1 or equal to the previous position as the end of the
	 * table.
	 */
	protected long moveNext(String tabla,Map<String,String> propCampo){
		return getMotor(propCampo).moveNext(tabla);
	}
	
	/**
	 * The end is reached when the engine's position equals the table's record count.
	 */
	protected boolean isEndOfRecordSet(String tabla,Map<String,String> propCampo){
		return getMotor(propCampo).getPosicion(tabla)==getMotor(propCampo).recordCount(tabla);
	}
	
	protected void estudiarCasosEspeciales(String 		nombreDeTabla
			, Map<String, String> 					nombreDePropiedades
			, Map<String, String> 	yaCopiadas,Map<String,Long> compruebaPosicionRegistro
			, Map<String, String> 	tablasAcabadas){
		// Punto de extension para subclases, aqui no hace nada
	}
	
	/**
	 * Child tables come from the configuration manager registered as ClaseGestorConfiguracion; the
	 * result, including null when there is no manager or relation, is cached so each name is
	 * looked up once per instance.
	 */
	protected List<String> dameTablasHijasDe(String nombreTabla){
		if(getCacheParaDameTablasHijasDe()==null)
			setCacheParaDameTablasHijasDe(new HashMap<String,List<String>>());
		
		if(getCacheParaDameTablasHijasDe().containsKey(nombreTabla))
			return getCacheParaDameTablasHijasDe().get(nombreTabla);
		
		IGestorConfiguracion		gestor						=	(IGestorConfiguracion)getMotor(null).getGestorPrincipal().getClass("ClaseGestorConfiguracion");
		
		if(gestor!=null){
			RegRelacionada				relacionadaDesde			=	gestor.getRelacionada(nombreTabla);
			
			if(relacionadaDesde!=null){
				getCacheParaDameTablasHijasDe().put(nombreTabla,relacionadaDesde.getTablaRelacionada());
				return getCacheParaDameTablasHijasDe().get(nombreTabla);
			}
		}
		getCacheParaDameTablasHijasDe().put(nombreTabla,null);
		return null;
	}
	
	/**
	 * A table may be advanced unless another tracked table is among its children (names compared
	 * case-sensitively); with no tracked positions, or only its own, it may at once. When allowed,
	 * the finally block removes its children from the finished and opened maps so the next pass
	 * reopens them with moveFirst. Example: with P and C tracked and C a child of P, P waits; once
	 * only P remains, the move is allowed and C is reset.
	 */
	protected boolean puedoHacerMoveNext(String 		nombreTabla,Map<String,Long> compruebaPosicionRegistro,
									 Map<String,String>		tablasHudedidas_SinHijas,
									 Map<String,String> 	tablasQueMuevo
	) throws ExceptionMotor{
		boolean					puedo						=	true;
		
		Iterator					miralos						=	null;
		
		List<String>				hermanasQueJugabanConTabla	=	null;
		
		Object					salvas						=	null;
		String					loQueGuardoEnCompruebaDesd	=	"";
		List<String>				tablasHijasDe				=	null;

		try{
			
			if(compruebaPosicionRegistro.size()<1)
				return puedo;
			
			if(compruebaPosicionRegistro.size()==1 && compruebaPosicionRegistro.get(nombreTabla)!=null)
				return puedo;
			
			tablasHijasDe		=	dameTablasHijasDe(nombreTabla);
			
			if(tablasHijasDe!=null){
				salvas				=	compruebaPosicionRegistro.keySet().iterator();
				loQueGuardoEnCompruebaDesd		=	"";
				while(((Iterator)salvas).hasNext()){
					loQueGuardoEnCompruebaDesd		=	(String)((Iterator)salvas).next();
					if(!loQueGuardoEnCompruebaDesd.equalsIgnoreCase(nombreTabla) && tablasHijasDe.contains(loQueGuardoEnCompruebaDesd))
						puedo				=	false;
				}
			}
			return puedo;
		}catch(Exception e){
			throw (ExceptionMotor)e;
		}finally{
			if(puedo){
				// limpio las tablas hijas que quedaban pendientes, ya que el padre se mueve
				hermanasQueJugabanConTabla		=	new ArrayList<String>();
				
				salvas				=	tablasHudedidas_SinHijas.keySet().iterator();
				loQueGuardoEnCompruebaDesd		=	"";
				
				tablasHijasDe			=	dameTablasHijasDe(nombreTabla);
				
				if(tablasHijasDe!=null){
					while(((Iterator)salvas).hasNext()){
						loQueGuardoEnCompruebaDesd		=	(String)((Iterator)salvas).next();
						if(tablasHijasDe.contains(loQueGuardoEnCompruebaDesd))
							hermanasQueJugabanConTabla.add(loQueGuardoEnCompruebaDesd);
					}
					
					// Keys are gathered first and removed afterwards because removing from a map
					// while iterating its keySet would throw; the list is emptied and reused for
					// the second map.
					while(hermanasQueJugabanConTabla.size()>0){
						tablasHudedidas_SinHijas.remove(hermanasQueJugabanConTabla.get(0));
						hermanasQueJugabanConTabla.remove(0);
					}
					
					// IGUAL QUE ANTES PERO CON EL OTRO MAPA
					
					miralos				=	tablasQueMuevo.keySet().iterator();
					loQueGuardoEnCompruebaDesd		=	"";
					while(miralos.hasNext()){
						loQueGuardoEnCompruebaDesd		=	(String)miralos.next();
						if(tablasHijasDe.contains(loQueGuardoEnCompruebaDesd))
							hermanasQueJugabanConTabla.add(loQueGuardoEnCompruebaDesd);
					}

					while(hermanasQueJugabanConTabla.size()>0){
						tablasQueMuevo.remove(hermanasQueJugabanConTabla.get(0));
						hermanasQueJugabanConTabla.remove(0);
					}
				}
			}
		}
	}
	/**
	 * Null means either not cached or an unreadable cache; dameCampo then parses the encoding
	 * again.
	 */
	protected Map<String,String> getFromCache(String codificacionValores) {
		try{
			return getCacheGenerador().get(codificacionValores);
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return null;
	}
	/**
	 * When full, the first key in the map's iteration order is evicted, not the oldest or least
	 * used; any failure clears the whole cache.
	 */
	protected void setInCache(String codificacionValores,Map<String,String> mapaDeValores) {
		int				MAX_CAPACITY		=	getCacheGeneradorMAXCapacity();
		
		try{
			if(getCacheGenerador().size()==MAX_CAPACITY){
				java.util.Iterator<String>		iter=	getCacheGenerador().keySet().iterator();
				while(iter.hasNext()){
					getCacheGenerador().remove(iter.next());	//Si la cache está llena elimino una entrada
					break;
				}
			}
			getCacheGenerador().put(codificacionValores,mapaDeValores);
		}catch(Exception e){
			getCacheGenerador().clear();
			FuncionesUtiles.muestraError(e);
		}
		
	}

	/**
	 * Deletes any old file of that name; the name is kept, and logging turned on, only if the new
	 * writer opens.
	 */
	public void setFicheroLogPrivado(String parametro){
		try{
			new File(parametro).delete();
		}catch(Exception e){}
		
		try{
			setFw(new FileWriterAEAT(parametro));
		}catch(Exception e){
			ficheroLogPrivado		=	"";
			FuncionesUtiles.muestraError(e);
			return;
		}
		
		ficheroLogPrivado		=	parametro;
	}
	public String getFicheroLogPrivado(){
		return ficheroLogPrivado;
	}
	/**
	 * With or without USARMOTOR, the value returned is the export object's getMotor().
	 */
	protected IMotor getMotor(Map<String, String> parametrosTagXML){
		if(parametrosTagXML!=null && parametrosTagXML.containsKey("USARMOTOR")){
			IMotor				motorPuente				=	getClaseExportacionBOE().getMotor();
			
			if(motorPuente!=null)
				return motorPuente;
		}

		return getClaseExportacionBOE().getMotor();
	}
	
	protected void setClaseExportacionBOE(ExportacionBOE claseExportacionBOE) {
		this.claseExportacionBOE = claseExportacionBOE;
	}

	protected ExportacionBOE getClaseExportacionBOE() {
		return claseExportacionBOE;
	}

	/**
	 * setInCache reads the limit through this method, so an override changes it.
	 */
	protected int getCacheGeneradorMAXCapacity() {
		return CACHE_GENERADOR_MAX_CAPACITY;
	}

	protected void setCacheGenerador(Map<String,Map<String,String>> cacheGenerador) {
		this.cacheGenerador = cacheGenerador;
	}

	protected Map<String,Map<String,String>> getCacheGenerador() {
		return cacheGenerador;
	}

	protected boolean isGenerarAuxiliar() {
		return generarAuxiliar;
	}

	protected void setNombreTablaActual(String nombreTablaActual) {
		this.nombreTablaActual = nombreTablaActual;
	}

	protected String getNombreTablaActual() {
		return nombreTablaActual;
	}

	protected void setFw(FileWriterAEAT fw) {
		this.fw = fw;
	}

	protected FileWriterAEAT getFw() {
		return fw;
	}

	protected void setCacheParaDameTablasHijasDe(Map<String,List<String>> cacheParaDameTablasHijasDe) {
		this.cacheParaDameTablasHijasDe = cacheParaDameTablasHijasDe;
	}

	protected Map<String,List<String>> getCacheParaDameTablasHijasDe() {
		return cacheParaDameTablasHijasDe;
	}

	protected void setArbol(NodoArbol arbol) {
		this.arbol = arbol;
	}

	protected NodoArbol getArbol() {
		return arbol;
	}
}
