/*
 * Imports rows from ODBC source tables into the rule engine's validation pass, specialising the
 * shared validation walk in ComunReglasValidacion. The ODBC translation manager supplies the
 * destination tables, each with a TABLAORIGEN property naming its source table and fields whose
 * CAMPOORIGEN names a source column. recorridoFicheroReglasValidacion queries each source table,
 * turns every row into a field/value list for registroNuevo and recurses into related child
 * tables. Callers enter through reglasDeValidacion(Connection, boolean): it stores the connection,
 * optionally runs a counting pass for progress, resets the per-run maps and then delegates to the
 * inherited validation run.
 */
package com.selbezo.GestionFicheros.Importacion.ODBC;

import com.selbezo.Configuracion.RegError;
import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.GestorTraducciones.ODBC.GestorTraduccionesODBC;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.GestionFicheros.Importacion.ComunReglasValidacion;
import com.selbezo.OrigenDatos.IOrigenDatos;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.StringUtility;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosCampoValor;
import com.selbezo.tipos.TipoDatosCampos;
import com.selbezo.tipos.TipoDatosRelaciondaODBC;
import com.selbezo.tipos.TipoDatosTabla;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
* Hija de ComunReglasValidacion. Implementa el recorrido del fichero
* de manera especifica para las importaciones
* desde ODBC.
*/
public class ReglasValidacion extends ComunReglasValidacion{
	/**
	 * Translation manager reused from the file manager or loaded by the constructor; stays null if
	 * loading fails, which makes reglasDeValidacion throw before touching the connection.
	 */
	private GestorTraduccionesODBC gestorODBC=null;
	/**
	 * Upper-case table name mapped to a semicolon-joined list of excluded source fields, e.g.
	 * CLIENTES -> "NIF;TEL"; read by incluirCampo with the source table name.
	 */
	private Map<String,String> camposAExcluir=null;
	/**
	 * Connection stored by reglasDeValidacion for each run and used by the table walk and the
	 * record counter.
	 */
	private Connection conexion=null;
	/**
	 * Tables already loaded as children; agregarLosRegistros returns at once for a table whose
	 * upper-case name maps to a non-null value.
	 */
	private Map<String,String> tablasHijasYaAgregadas=null;
	private boolean hacerSaltarEventos=false;
	/**
	 * Running total of source rows, filled by the counting pass and passed to the first progress
	 * event.
	 */
	private int numRegistros=0;
	/**
	 * When non-empty, every source query gets "Where <FILTRO property> = ?" with this value bound
	 * as a string.
	 */
	private String filtro="";

	/**
	 * Reuses the translation manager already attached to the file manager; otherwise builds one
	 * from the engine and loads the file's translation definition, attaching it only when loading
	 * succeeds. Any failure, including a failed cast of gf or pmotor, is shown and swallowed, so
	 * the object may be left half set up.
	 */
	public ReglasValidacion(IGestorFicheros gf,IMotor pmotor){
		super((GestorFicheros) gf);
		try{
			if (gf!=null){
				gestorODBC=(GestorTraduccionesODBC) this.getGestorFichero().getGestorTraducciones();
				if (gestorODBC==null){
					gestorODBC=new GestorTraduccionesODBC(pmotor);
					if (gestorODBC.cargarEstructura(this.getGestorFichero().getFicheroGestorTraducciones())){
						gf.setGestorTraducciones(gestorODBC);
					}else{
						gestorODBC=null;
						FuncionesUtiles.muestraError(new ExceptionMotor("Imposible abrir GestorTraducciones"));
					}
				}
				this.setGestor(gestorODBC);
			}
			this.setPrvMotor((IMotorGestionFicheros)pmotor);
			this.setArbolDelMotor(this.getPrvMotor().getArbolDatos());
			this.getGestorFichero().errClear();
	        this.camposAExcluir=new HashMap<String,String>();
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);
		}
	}
	
	/**
	 * Flattens every field of every translation table into one map: TABLA holds the table name and
	 * each field property is added under its upper-cased key. A property named "tabla" is added
	 * after TABLA and overwrites it. Tables with no field list add nothing, and any error yields
	 * an empty list.
	 */
	public List<Map<String,String >> getCamposTransODBC(){
		try{
			List<Map<String,String >> salida=new ArrayList<Map<String,String >>();
			Map<String,String> unCampo=null;
			Set<String> attrsMap=null;
			TipoDatosCampos camp=null;
			List<TipoDatosCampos> listaCampos =null;
			List<TipoDatosTabla> tablas=this.getGestorODBC().getTablas();
			for (int i=0;i<tablas.size();i++){
				listaCampos=tablas.get(i).getCampos();
				if (listaCampos!=null){
					for (int j=0;j<listaCampos.size();j++){
						unCampo=new HashMap<String,String>();
						camp=listaCampos.get(j);
						attrsMap=camp.getPropiedadesCampos().keySet();
						unCampo.put("TABLA",tablas.get(i).getNombreTabla());
						for (String attr2:attrsMap){
							unCampo.put(attr2.toUpperCase(),camp.getPropiedadesCampos().get(attr2));
						}
						salida.add(unCampo);
					}
				}
			}
			return salida;
		}catch (Exception e){
			 FuncionesUtiles.muestraError(e);
		}
		return new ArrayList<Map<String,String>>();
	}
	

	/**
	 * Appends one field to the table's exclusion list, e.g. existing "A" plus "B" gives "A;B";
	 * duplicates are not checked.
	 */
	public void excluyeCampoDeTabla(String nombreTabla,String campoATransformar){
		try{
			String s1=nombreTabla.toUpperCase();
			String sales="";
			try{
				// A missing entry returns null, so toString throws and the list starts empty.
				sales=((String) this.getCamposAExcluir().get(s1)).toString();
			}catch (Exception e)
			{
				sales="";
			}
			if (sales.length()>0){
				sales+=";";
			}
			sales+=campoATransformar;
			this.getCamposAExcluir().put(s1,sales);
			
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);
		}
	}
	/**
	 * Same as excluyeCampoDeTabla for several fields, joining them in array order with ";"; an
	 * empty array only rewrites the existing entry.
	 */
	public void excluyeCamposDeTabla(String nombreTabla,String []campos2Exclui){
		try{
			String s1=nombreTabla.toUpperCase();
			String sales="";
			try{
				sales=((String) this.getCamposAExcluir().get(s1)).toString();
			}catch (Exception e)
			{
				sales="";
			}
			for (int i=0;i<campos2Exclui.length;i++){
				if (sales.length()>0){
					sales+=";";
				}
				sales+=campos2Exclui[i];
			}
			this.getCamposAExcluir().put(s1,sales);
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);
		}

	}
	/**
	 * Returns true when the table has no exclusion entry, false when campo matches any excluded
	 * name ignoring case, and false on any other error.
	 */
	protected boolean incluirCampo(String tabla,String campo){
		try{
			String s1="";
			try{
				s1=((String) this.getCamposAExcluir().get(tabla.toUpperCase())).toString();
			}catch (Exception e){
				// No entry for the table means nothing is excluded.
				return true;
			}
			String sales[]=s1.split(";");
			for (int i=0;i<sales.length;i++){
				if (sales[i].equalsIgnoreCase(campo)){
					return false;
				}	
			}
			return true;
		}catch (Exception e){
			 FuncionesUtiles.muestraError(e);
		}
		return false;
	}
	public boolean reglasDeValidacion(Connection conexion){
		return this.reglasDeValidacion(conexion,false);
	}
	/**
	 * Order matters: the manager check comes first, the connection must be stored before any walk,
	 * and the maps are rebuilt after the counting pass so the real pass starts with no tables
	 * marked as loaded. Imported records and totals are cleared just before delegating to the
	 * inherited run. Errors are shown and give false.
	 */
	public boolean reglasDeValidacion(Connection conexion,boolean hacerSaltarEventos){
		try{
			this.setHacerSaltarEventos(hacerSaltarEventos);
			if (this.getGestorODBC()==null){
				throw new ExceptionMotor("No dispongo de gestor de traducciones, llame primero a establecerGestor");
			}
			this.setConexion(conexion);
			this.setTablasHijasYaAgregadas(new HashMap<String,String>());
			this.setListaTablasParaRegRegistro(new ArrayList<String>());
			
			if (this.isHacerSaltarEventos()){
				// Primero calculo el numero de registros para informar del progreso
				this.setNumRegistros(0);
				// The counting pass only sums count(*) of each source table and reads no rows.
				this.recorridoFicheroReglasValidacion(true);
				this.getGestorFichero().fireProgressEvent(0,this.getNumRegistros());
			}
			this.setTablasHijasYaAgregadas(null);
			this.setTablasHijasYaAgregadas(new HashMap<String,String>());
			this.setListaTablasParaRegRegistro(null);
			this.setListaTablasParaRegRegistro(new ArrayList<String>());
			
			// borro los registros importados y el mapa de totales
			this.getGestorFichero().clearRegistrosImportados();
			this.getGestorFichero().clearTotales();
			
			return this.reglasDeValidacion();
		}catch (Exception e){
    		FuncionesUtiles.muestraError(e);
		}
		return false;
	}
	/**
	 * ODBC records have no file line, so a constant "0" is reported.
	 */
	@Override
	protected String getLineaFichero() {
		return "0";
	}
	/**
	 * Tries the parent's formatting first and keeps it if it changed the value. Otherwise the
	 * TIPODATO property is translated; a result starting with VALORES is read as colon-separated
	 * code=text pairs, and the decoded text of the first pair whose decoded code equals valor
	 * exactly is returned. For "VALORES:a=b:c=d", a value equal to the decoded c yields the
	 * decoded d.
	 */
	@Override
	protected String formateaValor(String valor, Map<String, String> propiedadesCampo) {
		try{
			//primero intento formatear como lo haria la clase padre
			String valss= super.formateaValor(valor,propiedadesCampo);
			if (valss.compareTo(valor)!=0){
				// se ha podido traducir asi
				return valss;
			}else{
				// buscamos en las traducciones locales de ODBC
				String tran="";
				try{
					tran=this.getGestorODBC().traduceCadena(propiedadesCampo.get("TIPODATO").toString());
				}catch (Exception e){
					// A missing TIPODATO makes toString throw, and the value is returned
					// unchanged.
					return valss;
				}
				if (tran.toUpperCase().indexOf("VALORES")==0){
					String valors[]=StringUtility.split(tran,":");
					String valors2[];
					// The leading "VALORES" segment has no "=", so the length check skips it.
					for (int i=0;i<valors.length;i++){
						valors2=StringUtility.split(valors[i],"=");
						if ((valors2.length==2)&& (valor.compareTo(FuncionesUtiles.desCodificaCadena(valors2[0]))==0)){
							valss=FuncionesUtiles.desCodificaCadena(valors2[1]);
							return  valss;
						}
					}
					return valss;
				}else{
					return valss;
				}
			}
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return valor;
	}
	/**
	 * Gives a single quote when the column's value is a Java String, so it can be quoted in
	 * generated SQL, and an empty separator otherwise.
	 */
	private String getSeparador(ResultSet rs,String nombreCampo){
		try{
			if( rs.getObject(nombreCampo).getClass() == String.class){
				return "'";
			}else{
				return "";
			}
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return "";
	}
	/**
	 * Builds one query per relation listed in the RELACIONADAS table property, in the form
	 * CHILD:childCol=parentCol,...;CHILD2:... The left column belongs to the child and the right
	 * one is read from the parent's current row. For "LINEAS:IDPED=ID" with ID 7 this gives
	 * "Select * from <TABLAORIGEN of LINEAS> where IDPED = 7". A malformed entry throws, and the
	 * whole list is discarded in favour of an empty one.
	 */
	protected List<TipoDatosRelaciondaODBC>getRelacionadasDeTabla(TipoDatosTabla tablaOD,ResultSet origen){
		try{
			List<TipoDatosRelaciondaODBC> salida=new ArrayList<TipoDatosRelaciondaODBC>();
			String asql="";
			Map<String,String> attrs=tablaOD.getPropiedadesTabla();
			String s1="";
			try{
				s1=((String) attrs.get("Relacionadas".toUpperCase())).toString();
			}catch (Exception e){
				s1="";
			}
			if (s1.length()>0){
				String arelacionadas[]=s1.split(";");
				for (int i=0;i<arelacionadas.length;i++){
					asql="";
					TipoDatosRelaciondaODBC res=null;
					String []arelaciones;
					String duporigen[]=arelacionadas[i].split(":");
					if (duporigen.length!=2){
						throw new ExceptionMotor("Esperado NOMTABLA:CAMPOS");
					}
					String orig="";
					arelaciones=((String)duporigen[1]).split(",");
					String separador="";
					for (int j=0;j<arelaciones.length;j++){
						int pos=((String)arelaciones[j]).indexOf('=');
						if (pos==-1){
							throw new ExceptionMotor("Esperado CAMPO1=CAMPO2");
						}
						if (asql.length()>0){
							asql+=" and ";
						}
						// Any null parent value drops just this relation, since the child query
						// could not match it.
						Object valorObj=origen.getObject((String)arelaciones[j].substring(pos+1));
						if (valorObj==null){
							// sin valor en el campo de relacion no hay registros relacionados
							asql=null;
							break;
						}
						separador=getSeparador(origen,(String)arelaciones[j].substring(pos+1));
						String valorCampo=valorObj.toString();
						if (separador.length()>0){
							// se duplican las comillas para que el valor no rompa la sentencia
							valorCampo=valorCampo.replace("'","''");
						}
						asql+= (String)arelaciones[j].substring(0,pos)+" = "+
								separador+valorCampo+separador;
					}
					if (asql==null){
						continue;
					}
					try{
						// The child's source table is taken from the translation table named by
						// the relation, not from the parent.
						orig=this.dameAtributoTablaTransODBC((String)duporigen[0],"TABLAORIGEN").toString();
					}catch (Exception e){
						orig="";
					}
					if (orig.length()==0){
						throw new ExceptionMotor("No encuentro propiedad TABLAORIGEN de la tabla "+
								(String)duporigen[0]);
					}
					asql="Select * from "+orig+" where "+asql;
					res=new TipoDatosRelaciondaODBC();
					res.setNombreTabla((String)duporigen[0]);
					res.setSql(asql);
					salida.add(res);
					res=null;
				}
			}
			
			return salida;
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return new ArrayList<TipoDatosRelaciondaODBC>();
	}
	/**
	 * Finds the destination table ignoring case and returns its TABLAORIGEN; when no table
	 * matches, the error is shown and the destination name itself is returned.
	 */
	protected String sacarTablaOrigenDeTablaDestino(List<TipoDatosTabla> tablasODBC,String tablaDestino){
		try{
			String origen="";
			for (int i=0;i<tablasODBC.size();i++){
				if (tablasODBC.get(i).getNombreTabla().equalsIgnoreCase(tablaDestino)){
					try{
						origen=(String) tablasODBC.get(i).getPropiedadesTabla().get("TABLAORIGEN");
						return origen;
					}catch (Exception e){
						ExceptionMotor ex1=new ExceptionMotor("No encuentro propiedad TABLAORIGEN para tabla "+tablaDestino);
						ex1.setStackTrace(e.getStackTrace());
						throw ex1;
					}
				}
			}
			throw new  ExceptionMotor ("No se encontro la tabla Origen para "+tablaDestino);
		}catch (Exception e){
			FuncionesUtiles.muestraError(e);
		}
		return tablaDestino;
	}
	protected boolean agregarLosRegistros(TipoDatosTabla unaTabla,String nomTabOrigen,String sql,Connection conexion,boolean soloContar){
		return this.agregarLosRegistros(unaTabla,nomTabOrigen,sql,null,conexion,soloContar);
	}
	/**
	 * Queries one source table and, for each row, builds the destination field values, records or
	 * counts the row, then recurses into its child tables. Returns true when finished or skipped,
	 * and false on cancellation or error; statement and result set are closed in finally.
	 */
	private boolean agregarLosRegistros(TipoDatosTabla unaTabla,String nomTabOrigen,String sql,String valorFiltro,Connection conexion,boolean soloContar){
		Statement stmOrigen=null;
		ResultSet rsOrigen=null;
		try{
			List<TipoDatosRelaciondaODBC> tablashijas=new ArrayList<TipoDatosRelaciondaODBC>();
			List<TipoDatosCampos> listaCampos=null;
			String   valor="";
			List<TipoDatosCampoValor> valoresTabla=null;
			if (this.getTablasHijasYaAgregadas().get(unaTabla.getNombreTabla().toUpperCase())!=null){
				return true;
			}
			listaCampos=unaTabla.getCampos();
			if(listaCampos!=null){
				// With a filter, the SQL is expected to carry one "?" placeholder, bound here as a
				// string.
				if (valorFiltro!=null){
					PreparedStatement psOrigen=conexion.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,
							   ResultSet.CONCUR_UPDATABLE);
					stmOrigen=psOrigen;
					psOrigen.setString(1,valorFiltro);
					rsOrigen=psOrigen.executeQuery();
				}else{
					stmOrigen=conexion.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
							   ResultSet.CONCUR_UPDATABLE);
					rsOrigen=stmOrigen.executeQuery(sql);
				}
				if (rsOrigen!=null){
					boolean okScroll=false;
					try{
						// first() on an empty result returns false, so the loop body never runs.
						okScroll=rsOrigen.first();
					}catch (Exception e){
						okScroll=false;
					}
					while (okScroll){
						// Primero veo si se ha cancelado. En caso afirmativo salgo.
						if (this.getGestorFichero().isFueCancelado()){
							return false;
						}
						// Se suma el registro leido a los totales y, si hay que
						// llamar a los eventos, se lanza el de progreso
						this.getGestorFichero().addRegistroLeido( unaTabla.getNombreTabla().toUpperCase());
						if (this.isHacerSaltarEventos()){
							this.getGestorFichero().fireProgressEvent();
						}
						valoresTabla=null;
						valoresTabla=new ArrayList<TipoDatosCampoValor>();
						for (int j=0;j<listaCampos.size();j++){
							Map<String,String> propiedadesCampo=listaCampos.get(j).getPropiedadesCampos();
							String campoOr;
							try{
								// A field without CAMPOORIGEN aborts the whole table through the
								// outer catch.
								campoOr=((String) propiedadesCampo.get("CAMPOORIGEN")).toString();
							}catch (Exception e){
								ExceptionMotor excep=new ExceptionMotor("No encuentro propiedad CAMPOORIGEN para campo "+
										(String)listaCampos.get(j).getNombreCampo());
								excep.setStackTrace(e.getStackTrace());
								throw excep;
							}
							if (this.incluirCampo(nomTabOrigen,campoOr)){
								try{
									boolean okValor=false;
									// A blank source column marks a constant field: its value
									// comes from formateaValor on an empty string and is kept only
									// if non-blank.
									if ( campoOr.trim().length()==0){
										valor=this.formateaValor("",propiedadesCampo);
										if (valor.trim().length()>0){
											okValor=true;
										}
									}else if (rsOrigen.getObject(campoOr)!=null){
										valor=rsOrigen.getObject(campoOr).toString();
										okValor=true;
									}
									if (okValor){
										valoresTabla.add(new TipoDatosCampoValor(listaCampos.get(j).getNombreCampo(),valor));
										// Fields registered as variables in the translation
										// manager get the latest row's value, so later rows
										// overwrite earlier ones.
										if (this.getGestorODBC().getVariables().containsKey(listaCampos.get(j).getNombreCampo().toUpperCase())){
											// guardo el valor de la variable
											this.getGestorODBC().getVariables().put(listaCampos.get(j).getNombreCampo().toUpperCase(),valor);
										}
									}
								}catch (Exception e){}
							}
						}
						// Rows with no values at all are neither counted nor registered, and their
						// children are not followed.
						if (valoresTabla.size()>0){
							if  (soloContar){
								this.setNumRegistros(this.getNumRegistros()+1);
							}else {
								this.registroNuevo(unaTabla,null,valoresTabla);
							}
							valoresTabla=null;
							// Ahora recorro a las tablas hijas
							tablashijas=this.getRelacionadasDeTabla(unaTabla,rsOrigen);
							for (int j=0;j<tablashijas.size();j++){
								// The child is marked with a null value, which does not trigger
								// the early return, so it is loaded again for every parent row.
								this.getTablasHijasYaAgregadas().put(tablashijas.get(j).getNombreTabla(),null);
								agregarLosRegistros(this.getGestorODBC().getTablaEntry(tablashijas.get(j).getNombreTabla()),
										this.sacarTablaOrigenDeTablaDestino(this.getGestorODBC().getTablas(),tablashijas.get(j).getNombreTabla()),
										tablashijas.get(j).getSql(),conexion,soloContar);
							}
						}
						// Stopping at isLast avoids calling next past the final row on the
						// scrollable result.
						if (rsOrigen.isLast()){
							break;
						}
						if (!rsOrigen.next()){
							break;
						}
					}
					rsOrigen.close();
				}
				rsOrigen=null;
			}
			// tablashijas now holds the relations of the last row that produced values; marking
			// them with "" makes later top-level visits of those tables return early.
			for (int j=0;j<tablashijas.size();j++){
				this.getTablasHijasYaAgregadas().put(tablashijas.get(j).getNombreTabla().toUpperCase(),"");
			}
			return true;
		}catch (Exception e){
			// A cancelled import leaves quietly without showing the exception.
			if (this.getGestorFichero().isFueCancelado()){
				// Si se ha cancelado la importacion se sale sin mostrar el error
				return false;
			}
			FuncionesUtiles.muestraError(e);
		}finally{
			try{
				stmOrigen.close();
			}catch (Exception e){}
			try{
				rsOrigen.close();
			}catch (Exception e){}
			stmOrigen=null;
		}
		return false;
	}
	/**
	 * Counts rows with count(*); any failure returns 0, so the progress total can fall short.
	 */
	private int getTableRecordCount(String tabla){
		Statement stmOrigen=null;
		ResultSet rsOrigen=null;
		try{
			stmOrigen=this.getConexion().createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                    ResultSet.CONCUR_UPDATABLE);
			rsOrigen=stmOrigen.executeQuery("Select count(*) from "+tabla);
			rsOrigen.first();
			return Integer.valueOf(rsOrigen.getObject(1).toString());
		}catch (Exception e){
		}finally{
			try{
				rsOrigen.close();
			}catch (Exception e){}
			rsOrigen=null;
			try{
				stmOrigen.close();
			}catch (Exception e){}
			stmOrigen=null;
			
		}
		return 0;
	}
	/**
	 * Walks the translation tables in list order. In counting mode it only adds each source
	 * table's count(*); otherwise it loads each table through agregarLosRegistros, whose result is
	 * ignored. Cancellation rolls back the data source and throws the engine's stop message; a
	 * missing TABLAORIGEN also throws.
	 */
	protected void recorridoFicheroReglasValidacion(boolean frc) throws ExceptionMotor{
		// hacemos el recorrido de las tablas y uno a uno vamos cargando en un registro
		// los datos de la tabla que vamos a generar.
		List<TipoDatosTabla> listaDeTablas=this.getGestorODBC().getTablas();
		String nombreTablaOigen="";
		for (int i=0;i<listaDeTablas.size();i++){
			if(this.getGestorFichero().isFueCancelado()){
				((IOrigenDatos)this.getGp().getClass("ClaseOrigenDatos")).rollBack(true);
				throw new ExceptionMotor(this.getCortarejecucionsinmas());
			}
			try{
				nombreTablaOigen=(String) listaDeTablas.get(i).getPropiedadesTabla().get("TABLAORIGEN");
				nombreTablaOigen=nombreTablaOigen.toString();
			}catch (Exception e){
				ExceptionMotor ex1=new ExceptionMotor("No encuentro propiedad TABLAORIGEN para tabla "+ listaDeTablas.get(i).getNombreTabla());
				ex1.setStackTrace(e.getStackTrace());
				throw ex1;
			}
			if (frc){
				this.setNumRegistros(this.getNumRegistros()+this.getTableRecordCount(nombreTablaOigen));
			}else{
				String sqlDatos="Select * from "+nombreTablaOigen;
				String valorFiltro=null;
				if ((this.getFiltro()!=null) && (this.getFiltro().length()>0)){
					try{
						// If the table has no FILTRO property, concatenating the null value throws
						// before the assignment, so the table is queried unfiltered and
						// valorFiltro stays null.
						sqlDatos+=" Where "+((String)listaDeTablas.get(i).getPropiedadesTabla().get("FILTRO")).toString()+" = ?";
						valorFiltro=this.getFiltro();
					}catch (Exception e){
						FuncionesUtiles.muestraError(new ExceptionMotor("Se pide filtro en la importacion y no encuentro atributo 'Filtro' en la tabla "+nombreTablaOigen));
					}	
				}
				this.agregarLosRegistros(listaDeTablas.get(i),nombreTablaOigen,sqlDatos,valorFiltro,this.getConexion(),frc);
			}
		}
		
	}
	@Override
	protected void recorridoFicheroReglasValidacion()throws ExceptionMotor{
		this.recorridoFicheroReglasValidacion(false);
	}
	/**
	 * Compares the "NUM ERROR" property of each warning ignoring case; any error while reading the
	 * list gives false.
	 */
	public boolean existeWarning(String valorWarning){
		try{
			for (int i=0;i<this.getGestorFichero().getListaWarning().size();i++){
				if (((RegError)this.getGestorFichero().getListaWarning().get(i)).getPropiedad("NUM ERROR").toString().equalsIgnoreCase(valorWarning)){
					return true;
				}
			}
		}catch (Exception e){
			return false;
		}
		return false;
	}
	@Override
	protected boolean hacerSaltaReglasDeRegistro(String nombreCampo){
		return true;
	}

	/**
	 * Takes effect on the next walk; null or empty disables filtering.
	 */
	public void setFiltro(String unFiltro){
		this.filtro=unFiltro;
	}

	public String getFiltro(){
		return this.filtro;
	}
	/**
	 * Returns the attribute of the first table whose name matches ignoring case, or null when none
	 * matches or reading fails.
	 */
	protected String dameAtributoTablaTransODBC(String nombreTablaODBC,String nombreAtributo){
		try{
			// recorro las tablas transformables
			List<TipoDatosTabla> tablasTransODBC=this.getGestorODBC().getTablas();
			for (int i=0;i<tablasTransODBC.size();i++){
				try{
					if(tablasTransODBC.get(i).getNombreTabla().equalsIgnoreCase(nombreTablaODBC)){
						return (String) tablasTransODBC.get(i).getPropiedadesTabla().get(nombreAtributo);
					}
				}catch (Exception e){
					
				}
			}
		}catch (Exception e){
		}
		return null;
	}
	protected void setGestorODBC(GestorTraduccionesODBC gestorODBC) {
		this.gestorODBC = gestorODBC;
	}

	protected GestorTraduccionesODBC getGestorODBC() {
		return gestorODBC;
	}

	protected void setCamposAExcluir(Map<String,String> camposAExcluir) {
		this.camposAExcluir = camposAExcluir;
	}

	protected Map<String,String> getCamposAExcluir() {
		return camposAExcluir;
	}

	protected void setConexion(Connection conexion) {
		this.conexion = conexion;
	}

	protected Connection getConexion() {
		return conexion;
	}

	protected void setTablasHijasYaAgregadas(
			Map<String,String> tablasHijasYaAgregadas) {
		this.tablasHijasYaAgregadas = tablasHijasYaAgregadas;
	}

	protected Map<String,String> getTablasHijasYaAgregadas() {
		return tablasHijasYaAgregadas;
	}
	protected void setHacerSaltarEventos(boolean hacerSaltarEventos) {
		this.hacerSaltarEventos = hacerSaltarEventos;
	}
	protected boolean isHacerSaltarEventos() {
		return hacerSaltarEventos;
	}
	protected void setNumRegistros(int numRegistros) {
		this.numRegistros = numRegistros;
	}
	protected int getNumRegistros() {
		return numRegistros;
	}


}
