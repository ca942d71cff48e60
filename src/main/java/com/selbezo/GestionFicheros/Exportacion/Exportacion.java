package com.selbezo.GestionFicheros.Exportacion;

import com.selbezo.GestionFicheros.GestorFicheros;
import com.selbezo.GestionFicheros.IGestorFicheros;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.Utilidades.NodoArbol;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.tipos.TipoDatosAExportar;
import com.selbezo.tipos.TipoDatosFicherosResultado;

import java.io.File;
import java.util.List;

/**
 * Base for exports that read the motor's data tree. It holds the volume size, seal settings and
 * cancellation flag.
 */
public abstract class Exportacion {

	protected final static int CTE_MIL=1000;

	private long tamVolumenes=0;
	private int posicionSello=-1;
	private char caracterFinalSello='M';
	private String rutaFichero="";
	private IMotor motor=null;
	private GestorFicheros gestorFichero = null;
	private boolean fueCancelado=false;
	
	/**
	 * Crea un fichero temporal y devuelve su ruta, o cadena vacía
	 * si no se puede crear o no es escribible.
	 */
	protected String getFicheroTemporal(){
		try
		{
			File f = FuncionesUtiles.creaArchivoTemporal("EXPT", ".Tmp");
			
			String res = f.getAbsolutePath();
			f=null;
			
			if (FuncionesUtiles.ficheroEscribible(res))
				return res;
			else
				return "";
		}
		catch (Exception e)
		{
			return "";
		}
	}
	
	
	/**
	 * Constructor
	 * @param Motor que se usará para gestionar las lecturas
	 * 
	 * @return none
	 */
	public Exportacion(IMotor motor,IGestorFicheros gestorFichero){
		this.motor = motor;
		this.gestorFichero = (GestorFicheros)gestorFichero;
	}


	/**
	 * Indica la posicion del campo que es un sello en el que se coloca 
	 * el número de lineas de cada tipo que tiene el fichero
	 * @param posicionSello, numero de caracteres desde el inicio de linea 
	 * en la que empieza el sello, si igual a -1(valor por defecto) es que 
	 * no hay sello
	 * @param caracterFinalSello, caracter que indica el final del sello,
	 * Por defecto es M 
	 * @return none
	 */
	public boolean setPosicionSello(int posicionSello){
		this.posicionSello = posicionSello;
		return true;
	}

	public int getPosicionSello(){
		return this.posicionSello;
	}

	public boolean setCaracterFinalSello(char caracterFinalSello){
		this.caracterFinalSello = caracterFinalSello;
		return true;
	}

	public char getCaracterFinalSello(){
		return this.caracterFinalSello;
	}


	/**
	 * Función para indicar si va a haber partición en ficheros
	 * de exportación en disco.
	 * @param Tamaño de cada volumen en miles de caracteres, en caso de no haberlo,
	 * se debe informar a 0.
	 * 
	 * @exception none
	 * 
	 * @return boolean true indicando el proceso ok y 
	 * false indicando error
	 */	
	public boolean setTamVolumenes(long tamVolumenes){
		// Stored in characters: 50 becomes 50000. getTamVolumenes divides back, returning 50. A
		// value of 0 means no splitting.
		this.tamVolumenes = tamVolumenes * CTE_MIL;
		return true;
	}

	/**
	 * Función para obtener el tamaño del volumen en miles de caracteres.
	 * @param void
	 * @exception none
	 * @return long con el tamaño del volumen,
	 * 
	 */	
	public long getTamVolumenes(){
		return this.tamVolumenes/CTE_MIL;
	}

	/**
	 * Exporta los datos contenidos en el motor usando el traductor
	 * configurado en la capa superior.
	 * - listaSubarboles    Registros de tabla que se desean exportar
	 *
	 * 
	 * @return TipoDatosFicherosResultado
	 */
	public abstract TipoDatosFicherosResultado exporta(List<TipoDatosAExportar> listaSubarboles);

	/**
	 * Calcula el número de pasos que debe dar el proceso en caso de
	 * exportación de datos esto es el número de registro par
	 * cada tabla seleccionada.
	 * @param Nombres de tabla de las que se desea calcular el número
	 * de registros tanto en hijos como padres.
	 * 
	 * @return integer con el número de registros totales seleccionados.
	 * 
	 */	
	private int calculaPasosTabla(NodoArbol arbolMotor,String tabla){
		try
		{
			int val = 0;
			NodoArbol nodo;
			nodo = arbolMotor.buscaHijo(tabla);

			if (nodo.numeroHijos() == 0)
			{
				val = (int)this.getMotor().recordCount(tabla);
			}
			else
			{
				long posicion = this.getMotor().getPosicion(tabla);
				long primera = this.getMotor().moveFirst(tabla);
				long anterior = 0;
				long ultima = this.getMotor().recordCount(tabla);
				while(anterior != primera)
				{
					val = val +1;
					for (int i = 0; i < nodo.numeroHijos(); i++)
					{
						val += calculaPasosTabla(arbolMotor,nodo.getHijo(i).getNombreNodo());
					}
					anterior = primera;
					// Stops when the position equals recordCount, so positions are expected to run
					// from 1 to recordCount.
					if (primera == ultima)
					{
						break;
					}			
					primera = this.getMotor().moveNext(tabla);
				}
				this.getMotor().move(tabla, posicion);
			}

			return val;
		}
		catch(Exception e)
		{
			FuncionesUtiles.muestraError(e);
			return 0;
		}
	}

	/**
	 * Total progress steps: one per selected record plus all its descendant rows. If a record
	 * cannot be reached, the total is 0.
	 */
	protected int calcularPasosExportacion(List<TipoDatosAExportar> listaSubarboles){
		int val = 0;
		int adeTabla = 0;
		try
		{
			NodoArbol arbolMotor = this.getMotor().getArbolDatos();

			this.getMotor().getFreezer().freeze();
			// Marks that the freezer is held, so the catch unfreezes only in that case.
			adeTabla = 1;
			for (int i = 0; i < listaSubarboles.size(); i++)
			{
				long posicion = this.getMotor().getPosicion(listaSubarboles.get(i).getTabla());
				long aEste = listaSubarboles.get(i).getId()-1;

				// An id of 0 or less gives -1 here and skips positioning, in line with the id > 0
				// check in exporta.
				if (aEste>-1){
					this.getMotor().moveFirst(listaSubarboles.get(i).getTabla());
					if (this.getMotor().move(listaSubarboles.get(i).getTabla(), aEste)==-1)
					{
						//Indica un error, ya que no puede moverse a ese registro
						val = 0;
						this.getMotor().move(listaSubarboles.get(i).getTabla(), posicion);
						break;
					}
				}

				val = val + 1;
				NodoArbol nodo = arbolMotor.buscaHijo(listaSubarboles.get(i).getTabla());					
				for (int p = 0; p < nodo.numeroHijos(); p++)
					val += this.calculaPasosTabla(arbolMotor,nodo.getHijo(p).getNombreNodo());

				// Restores the table position so the export starts from the same state as before
				// the count.
				this.getMotor().move(listaSubarboles.get(i).getTabla(), posicion);
			}
			this.getMotor().getFreezer().unfreeze();
			adeTabla = 0;
			return val;
		}
		catch(Exception e)
		{
			if (adeTabla!=0)
				this.getMotor().getFreezer().unfreeze();
			FuncionesUtiles.muestraError(e);
			return 0;
		}
	}

	/**
	 * Obtiene el motor activo en la exportacion traductor
	 * 
	 * 
	 * @return IMotor
	 */
	public IMotor getMotor(){
		try{
			return (IMotor)this.motor;
		}catch(Exception e){
			FuncionesUtiles.muestraError(e);
		}

		return null;
	}

	protected void setRutaFichero(String rutaFichero){
		this.rutaFichero = rutaFichero;
	}

	protected String getRutaFichero(){
		return this.rutaFichero;
	}

	protected void setMotor(IMotor motor){
		this.motor = motor;
	}

	protected void setGestorFichero(GestorFicheros gestorFicheros){
		this.gestorFichero  = gestorFicheros;
	}

	protected GestorFicheros getGestorFichero(){
		return this.gestorFichero;
	}


	/**
	 * Indica si ha sido cancelado el proceso de exportación
	 * 
	 * @param none
	 * 
	 * @return none 
	 * 
	 */
	protected void setFueCancelado(boolean fueCancelado){
		this.fueCancelado = fueCancelado;
	}

	/**
	 * Indica si ha sido cancelado el proceso de exportación
	 * 
	 * @param none
	 * 
	 * @return boolean
	 * 
	 */
	protected boolean isFueCancelado(){
		return this.fueCancelado;
	}

}
