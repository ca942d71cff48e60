package es.selbezo.paiv.componentes;

import java.util.ArrayList;

/** 
*
* CLASE AEATgestorComponentes
*
*<b>Nombre:</b> AEATgestorComponentes. <br>
*<b>Descripci&oacute;n:</b> Agregado de componentes al panel. Clase abstracta pensada para hacer interface con MOTOR y con CONSULTAS<br>
 */

public abstract class AEATgestorComponentes extends AEATlistaComponentes  {

	
	/**
	 * Each manager starts with its own empty list, replacing the one set up by
	 * AEATlistaComponentes.
	 */
	public AEATgestorComponentes () {
		setmListacomponentes(new ArrayList<Object>());
	}
	
	// se usa para guardar los campos que si se crearán, pero no estarán ligados al filtro
	public abstract void annadirIdNoNueva (String Id);
	
	/**
	 * M&eacute;todo virtual que retrocede a la anterior posici&oacute;n
	 * @return posici&oacute;n 
	 */
	public abstract int  retroceder();
	
	/**
	 *M&eacute;todo virtual que avanza a la siguiente posici&oacute;n 
	 * @return posici&oacute;n
	 */
	public abstract int avanzar();
	
	/**
	 * Borra seg&uacute;n el objeto que lo implemente:borra la partida  
	 * @return verdadero si ha podido borrar 
	 */
	public abstract boolean borrar();
	
	/**
	 * M&eacute;todo indica si hay una ocurrencia en la fila posicion pasada
	 * @param posicion fila
 	 * @return true si hay ocurrencia en la fila pasada
	 */
	public abstract boolean hay(int posicion);
	
	/**
	 * Subclasses decide what a new occurrence means. Here it is only declared.
	 */
	public abstract boolean nueva(); //devuelve true si se va a crear una nueva ocurrencia
	
	/**
	 * devuelve la posicion actual  si es a 0 se espera que se llame a hay 
	 * @return posici&oacute;n actual
	 */
	public abstract int posicion ();  
	/**
	 * Saber el valor la fila i columna (cuando col digamos que es 0) la string recibe el parametro raiz
	 * @param fila de la tabla
	 * @param col col de la tabla
	 * @return valor actual como string
	 */
	public abstract String valorAct (int fila,int col);
	/**
	 * Indica el valor de un campo pasado como parametro
	 * @param valor campo solicitado
	 * @param indice posici&oacute;n de la ocurrencia
	 * @return  Indica el valor de un campo pasado como parametro
	 */	
	public abstract String valorAct (String valor,int indice);
	// mueve hasta la posicion indicada en el parametro y devuelve si ha ido hasta esa posicion o no
	public abstract  boolean irA(int posicion);
	
	/**
	 * busca el numero total de ocurrencias  de filtro establecido
	 * @return n&uacute;mero de ocurrencias
	 */
	public abstract int cuantas();
	
	/**
	 * The value defaults to 0 and is only stored and returned here.
	 */
	private int mMaximo=0;
	public final void setmMaximo(int maximo) {
		mMaximo = maximo;
	}
	public final int getmMaximo() {
		return mMaximo;
	}
}
