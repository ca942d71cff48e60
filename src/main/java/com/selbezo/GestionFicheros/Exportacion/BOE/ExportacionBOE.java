package com.selbezo.GestionFicheros.Exportacion.BOE;

import com.selbezo.GestionFicheros.Exportacion.Exportacion;
import com.selbezo.GestionFicheros.GestorTraducciones.BOE.GestorTraduccionesBOE;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.GestionFicheros.IProcessEvents;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FileWriterAEAT;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;
import com.selbezo.tipos.TipoDatosAExportar;
import com.selbezo.tipos.TipoDatosFicherosResultado;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes each exported record as text lines into temporary files, starting a new volume when the
 * running size passes the limit. Main and auxiliary lines go to separate file lists, each with its
 * own counter.
 */
public class ExportacionBOE extends Exportacion implements IProcessEvents{

	private GeneradorLineas lineGen = null;
	private GestorTraduccionesBOE gestorBoe  = null;

	private FileWriterAEAT fw = null;
	private FileWriterAEAT fwAuxiliar = null;

	private NodoArbol arbolMotor = null;
	private List<String> listaFicheros = null;
	private List<String> listaFicherosAuxiliares = null;
	private long contadorVolumenActual = 0;
	private long contadorVolumenActualAuxiliares = 0;
	
	private boolean crlf = true;


	/**
	 * Constructor
	 * @param Motor que se usara para gestionar las lecturas
	 * 
	 * @return none
	 */
	public ExportacionBOE(IMotor motor,IGestorFicheros gestorFicheros,boolean isAuxiliar){
		super(motor,gestorFicheros);

		//Obtenemos el arbol del motor
		this.arbolMotor = this.getMotor().getArbolDatos();
		
		// Reuses the translator already held by the file manager, so the structure is loaded only
		// once and shared by later exports.
		this.gestorBoe = (GestorTraduccionesBOE)this.getGestorFichero().getGestorTraducciones();
		
		
		if (this.gestorBoe==null)
		{
			this.gestorBoe = new GestorTraduccionesBOE(motor);
			// If the structure cannot be loaded, the constructor returns before lineGen is
			// created.
			if (!gestorBoe.cargarEstructura(this.getGestorFichero().getFicheroGestorTraducciones()))
			{
				this.gestorBoe = null;
				FuncionesUtiles.muestraError(new ExceptionMotor("Imposible abrir GestorTraducciones"));
				return ;
			}
			else
				this.getGestorFichero().setGestorTraducciones(gestorBoe);			
		} 		
		
		this.lineGen = new GeneradorLineas(this);
		this.lineGen.setGenerarAuxiliar(isAuxiliar);
	}


	/**
	 * Obtiene el traductor boe.
	 * 
	 * 
	 * @return GestorTraduccionesBOE
	 */
	public GestorTraduccionesBOE getGestorTraduccionesBOE(){
		return (GestorTraduccionesBOE)this.getGestorBoe();
	}

	/**
	 * Indica el traductor boe que se va a utilizar en la exportacion.
	 * 
	 * @param traductor reconocible para el boe.
	 * 
	 * @return none
	 */
	public void setGestorTraduccionesBOE(GestorTraduccionesBOE gestorBoe){
		this.setGestorBoe(gestorBoe);
	}
	
	/**
	 * Indica si se utiliza Retorno de Carro Salto de linea o no
	 * 
	 * @param boolean con el valor
	 * 
	 * @return none
	 */
	public void setCrLf(boolean crlf){
		this.crlf = crlf;
	}
	
	/**
	 * Indica si se utiliza Retorno de Carro Salto de linea o no
	 * 
	 * @return boolean indicando
	 */
	public boolean getCrLf(){
		return this.crlf;
	}


	/**
	 * Exporta los datos de un registro utilizando el traductor BOE.
	 *
	 * 
	 * @return boolean con el resultado del proceso
	 */
	public boolean exportaRegistro(String tabla,Map<String,TablaMotorEntrada> registro){
		try
		{
			if (this.isFueCancelado())
				return false;
			List lineas = this.getLineGen().generaLinea(tabla, registro);
			if ((lineas == null) || (lineas.size() == 0))
				return false;

			String l = "";
			String auxiliar = "";

			// generaLinea returns pairs: even index is the main line, odd index the auxiliary
			// line. An odd size makes get(i+1) throw, which the catch turns into false.
			for(int i=0;i<lineas.size();i+=2){
				l = ((String)lineas.get(i)).toString();
				auxiliar = ((String)lineas.get(i+1)).toString();
				
				this.contadorVolumenActual += l.length();
				if ((this.getTamVolumenes() > 0) && (this.contadorVolumenActual > this.getTamVolumenes()))
				{
					// The new volume starts with the line that overflowed, so the counter restarts
					// at that line's length and no line is split across volumes.
					this.contadorVolumenActual = l.length();
					this.fw.close();
					//Crea fichero temporal
					String rutaTemporal = this.getFicheroTemporal();
					if (rutaTemporal.length() == 0)
						throw new ExceptionMotor("Imposible generar " + rutaTemporal + "compruebe la ruta o la protección contra escritura");
					// Paths are appended in write order, so the returned list keeps the volume
					// sequence.
					this.listaFicheros.add(rutaTemporal);
					this.fw = new FileWriterAEAT(rutaTemporal);
				}
				if (crlf)
					this.fw.writeln(l);					
				else
					this.fw.write(l);
				
				// Empty auxiliary lines are skipped and do not count towards the auxiliary volume
				// size.
				if (auxiliar.length() > 0)
				{
					this.contadorVolumenActualAuxiliares += auxiliar.length();
					// The auxiliary file is opened on the first non-empty auxiliary line, so no
					// auxiliary file exists if every auxiliary line is empty.
					if (((this.getTamVolumenes() > 0) && (this.contadorVolumenActualAuxiliares > this.getTamVolumenes())) || (this.fwAuxiliar == null))
					{
						this.contadorVolumenActualAuxiliares = auxiliar.length();
						if (this.fwAuxiliar != null)						
							this.fwAuxiliar.close();
						//Crea fichero temporal
						String rutaTemporal = this.getFicheroTemporal();
						if (rutaTemporal.length() == 0)
							throw new ExceptionMotor("Imposible generar " + rutaTemporal + "compruebe la ruta o la protección contra escritura");
						this.listaFicherosAuxiliares.add(rutaTemporal);
						this.fwAuxiliar = new FileWriterAEAT(rutaTemporal);
					}
					if (crlf)
						this.fwAuxiliar.writeln(auxiliar);					
					else
						this.fwAuxiliar.write(auxiliar);
						
					
				}
			}
			// One progress step per record, matching the per-record count from
			// calcularPasosExportacion.
			this.getGestorFichero().fireProgressEvent(1);
			// Child records are written right after their parent, depth first.
			return this.exportaRegistroHIJOS(tabla);
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return false;
		}
	}

	protected boolean exportaRegistroHIJOS(String tabla){

		try
		{
			//Obtenemos el nodo del arbol
			//Obtenemos el nº de hijos, recorremos cada uno de los hijos
			NodoArbol nodo = this.arbolMotor.buscaHijo(tabla);
			if (nodo == null)
				throw new ExceptionMotor("Imposible encontrar en arbol motor tabla " + tabla);

			long posicion = -1;
			// Starts at -2 so it can never match the first position returned by moveFirst.
			long posAnterior = -2;
			for(int i=0;i<nodo.numeroHijos();i++){
				//Mover al primero
				posicion = this.getMotor().moveFirst(nodo.getHijo(i).getNombreNodo());
				posAnterior = -2;

				//Recorrer hijos
				while((posAnterior != posicion) && (posicion > 0)){
					//Exportar registro
					if (!this.exportaRegistro(nodo.getHijo(i).getNombreNodo(),this.getMotor().obtenerRegistroDatosTabla(nodo.getHijo(i).getNombreNodo())))
						return false;

					posAnterior = posicion;
					posicion = this.getMotor().moveNext(nodo.getHijo(i).getNombreNodo());
				}
			}

			return true;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);	
			return false;
		}
	}
	/**
	 * 
	 * Exporta los datos contenidos en el motor usando el traductor
	 * configurado en la capa superior.
	 * - listaSubarboles    Registros de tabla que se desean exportar
	 *
	 * 
	 * @return TipoDatosFicherosResultado
	 */
	public TipoDatosFicherosResultado exporta(List<TipoDatosAExportar> listaSubarboles){
		boolean ret = true;
        boolean frz=false;
        // Saved so the flag is restored both on the normal path and in finally.
        boolean oldIgnorar =  ((IMotorGestionFicheros)this.getMotor()).getIgnorarRegistrosDeEstados();
		try{
			this.setFueCancelado(false);

			this.contadorVolumenActual = 0;
			this.contadorVolumenActualAuxiliares = 0;
			listaFicheros = new ArrayList<String>();
			listaFicherosAuxiliares = new ArrayList<String>();
			
			//Obtiene fichero temporal para alamcenar
			String rutaTemporal = this.getFicheroTemporal();
			if (rutaTemporal.length() == 0)
				throw new ExceptionMotor("Imposible generar " + rutaTemporal + "compruebe la ruta o la protección contra escritura");
			// The step total is computed here, before this method freezes the motor, because
			// calcularPasosExportacion freezes and unfreezes on its own.
			this.getGestorFichero().fireProgressEvent(0,calcularPasosExportacion(listaSubarboles));
			listaFicheros.add(rutaTemporal);
			int i = 0;
			ret = true;
			this.fw = new FileWriterAEAT(rutaTemporal);
			
			this.getMotor().getFreezer().freeze();
			// frz records that the freezer is held, so finally unfreezes only if the normal path
			// did not already do it.
			frz=true;
			((IMotorGestionFicheros)this.getMotor()).setIgnorarRegistrosDeEstados(true);
			
			for (i = 0; i < listaSubarboles.size(); i++)
			{

				// An id greater than 0 repositions the table to that record. Otherwise the current
				// record is exported.
				if ((listaSubarboles.get(i).getId() > 0) && (getMotor().move(listaSubarboles.get(i).getTabla(),listaSubarboles.get(i).getId()) == -1))
				{
					ret = false;
					break;
				}
				ret = ret && exportaRegistro(listaSubarboles.get(i).getTabla(),this.getMotor().obtenerRegistroDatosTabla(listaSubarboles.get(i).getTabla())); 
				if (ret)
				{
					ret = true;
				}
				else
					break;
			}				
 
			((IMotorGestionFicheros)this.getMotor()).setIgnorarRegistrosDeEstados(oldIgnorar);
			
			this.fw.close();
			this.fw = null;
			

			if (this.fwAuxiliar != null)
			{
				this.fwAuxiliar.close();
				this.fwAuxiliar = null;
			}
			
			this.getMotor().getFreezer().unfreeze();
			frz=false;

			// On failure or cancellation every temporary file, main and auxiliary, is deleted and
			// null is returned.
			if (!ret){
				File f = null;
				for(i=0;i<listaFicheros.size();i++){
					f = new File(listaFicheros.get(i).toString());
					f.delete();
					f = null;
				}
				listaFicheros.clear();

				for(i=0;i<listaFicherosAuxiliares.size();i++){
					f = new File(listaFicherosAuxiliares.get(i).toString());
					f.delete();
					f = null;
				}
				listaFicherosAuxiliares.clear();

			}
			else{
				// The seal is written only into main volumes, never into auxiliary files, and only
				// when a position other than -1 is set.
				if ((this.listaFicheros.size() > 0)&& (this.getPosicionSello() > -1)){
					for(i=0;i<listaFicheros.size();i++){
						FuncionesUtiles.selloPos(listaFicheros.get(i).toString(), this.getPosicionSello(),this.getCaracterFinalSello());
					}
				}
			}
			if (!ret)
					 return null;
			else
				return new TipoDatosFicherosResultado(listaFicheros,listaFicherosAuxiliares);
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			// An exception returns a result with null lists, not null, so callers must handle both
			// failure forms.
			return new TipoDatosFicherosResultado(null, null);
		}
		finally{
			((IMotorGestionFicheros)this.getMotor()).setIgnorarRegistrosDeEstados(oldIgnorar);
			if (frz)
		        this.getMotor().getFreezer().unfreeze();
			
		}
	}


	/**
	 * Cancela el proceso de exportación
	 * 
	 * @param none
	 * 
	 * @return none 
	 * 
	 */
	public void cancelar(){
		// Checked only at the start of each exportaRegistro, so the record in progress is finished
		// first. exporta then deletes the partial files.
		this.setFueCancelado(true);
	}

	/**
	 * Si es distinto de vacío, indica el fichero donde se generarán
	 * las descripciones de las lineas. En caso contrario no genera
	 * nada.
	 * @param fichero.
	 * 
	 * @exception none
	 * 
	 * @return none
	 * 
	 */	
	public void setFicheroLogPrivado(String fichero){
		this.getLineGen().setFicheroLogPrivado(fichero);
	}

	/**
	 * Si es distinto de vacío, indica el fichero donde se generarán
	 * las descripciones de las lineas. En caso contrario no genera
	 * nada.
	 * @param none.
	 * 
	 * @exception none
	 * 
	 * @return String con el nombre del fichero
	 * 
	 */	
	public String getFicheroLogPrivado(){
		return this.getLineGen().getFicheroLogPrivado();
	}


	protected void setLineGen(GeneradorLineas lineGen){
		this.lineGen = lineGen;
	}

	protected GeneradorLineas getLineGen(){
		return this.lineGen;
	}
	protected void setGestorBoe(GestorTraduccionesBOE gestorBoe){
		this.gestorBoe = gestorBoe;
	}

	protected GestorTraduccionesBOE getGestorBoe(){
		return this.gestorBoe;
	}
}
