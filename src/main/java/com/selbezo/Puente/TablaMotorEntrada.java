package com.selbezo.Puente;

import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Contiene el modelo de datos de una entrada
 */
public class TablaMotorEntrada implements Serializable {

	/**
	 * Fixed serialVersionUID keeps previously serialized entries readable; changing it makes them
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -7327364186479143979L;
	private String nombreEntrada = "";
	/**
	 * Value and state default to an empty string, not null, when a constructor omits them.
	 */
	private Object valor = "";
	private Object estado = "";
	/**
	 * Must equal the number of declared methods whose name starts with "get" (getNombreEntrada,
	 * getValor, getEstado = 3); see checkNumeroParametrosParaClonar.
	 */
	private final static int NUMERO_PARAMETROS_A_CLONAR = 3;

	/**
	 * Constructor
	 * 
	 * @param nombreEntrada
	 *            Nombre de la entrada
	 */
	public TablaMotorEntrada(String nombreEntrada) {
		// Unlike setNombreEntrada, the constructors store the name as given, without upper-casing
		// it.
		this.nombreEntrada = nombreEntrada;
	} // Fin del constructor

	/**
	 * Constructor
	 * 
	 * @param nombreEntrada
	 *            Nombre de la entrada
	 * @param valor
	 *            Valor de la entrada
	 */
	public TablaMotorEntrada(String nombreEntrada, Object valor) {
		this(nombreEntrada);
		this.valor = valor;
	} // Fin del constructor

	/**
	 * Constructor
	 * 
	 * @param nombreEntrada
	 *            Nombre de la entrada
	 * @param valor
	 *            Valor de la entrada
	 * @param estado
	 *            Estado de la entrada
	 */
	public TablaMotorEntrada(String nombreEntrada, Object valor, Object estado) {
		this(nombreEntrada, valor);
		this.estado = estado;
	} // Fin del constructor

	/**
	 * Redefinicion del metodo toString
	 */
	public String toString() {
		return getNombreEntrada();
	} // Fin del metodo toString

	/**
	 * Comprueba que el numero de metodos get declarados coincide con el numero
	 * de datos que se copian en el clone
	 * 
	 * @return True si coinciden, False de lo contrario
	 */
	public boolean checkNumeroParametrosParaClonar() {
		try {
			// getDeclaredMethods also lists private methods, so a new private "get..." helper
			// raises the count too.
			Method[] os = this.getClass().getDeclaredMethods();
			int contador = 0;
			for (int i = 0; i < os.length; i++) {
				if (os[i].getName().toLowerCase().startsWith("get"))
					contador++;
			}
			if (contador == NUMERO_PARAMETROS_A_CLONAR) {
				return true;
			} else {
				FuncionesUtiles
						.muestraError(new ExceptionMotor(
								"IMPORTANTE revisar TablaMotorEntrada funcion checkNumeroParametrosParaClonar()"));
				return false;
			}
		} catch (Exception e) {
			FuncionesUtiles.muestraError(e);
			return false;
		}
	} // fin del metodo checkNumeroParametrosParaClonar

	/**
	 * Establece el nombre de la entrada
	 * 
	 * @param nombreEntrada
	 *            Nombre de la entrada
	 */
	public void setNombreEntrada(String nombreEntrada) {
		// Throws NullPointerException on a null name.
		this.nombreEntrada = nombreEntrada.toUpperCase();
	} // Fin del metodo setNombreEntrada

	/**
	 * Obtiene el nombre de la entrada
	 * 
	 * @return Nombre de la entrada
	 */
	public String getNombreEntrada() {
		return nombreEntrada;
	} // Fin del metodo getNombreEntrada

	/**
	 * Establece el valor de la entrada
	 * 
	 * @param valor
	 *            Valor de la entrada
	 */
	public void setValor(Object valor) {
		this.valor = valor;
	} // Fin del metodo setValor

	/**
	 * Obtiene el valor de la entrada
	 * 
	 * @return Devuelve el valor de la entrada
	 */
	public Object getValor() {
		return valor;
	} // Fin del metodo getValor

	/**
	 * Establece el estado de la entrada
	 * 
	 * @param estado
	 *            Estado de la entrada
	 */
	public void setEstado(Object estado) {
		this.estado = estado;
	} // Fin del metodo setEstado

	/**
	 * Obtiene el estado de la entrada
	 * 
	 * @return Devuelve el estado de la entrada
	 */
	public Object getEstado() {
		return estado;
	} // Fin del metodo getEstado

	/**
	 * Redefinicion del metodo clone
	 */
	public TablaMotorEntrada clone() throws CloneNotSupportedException {
		// Copies only the three fields, and valor and estado are shared references, not copies. A
		// new field has to be added here and counted in NUMERO_PARAMETROS_A_CLONAR.
		TablaMotorEntrada tabEntrada = new TablaMotorEntrada(
				this.getNombreEntrada(), this.getValor(), this.getEstado());
		return tabEntrada;
	} // Fin del metodo clone
}
