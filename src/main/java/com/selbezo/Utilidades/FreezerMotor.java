package com.selbezo.Utilidades;

import com.selbezo.Puente.BusquedaNodos;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IMotorGestionFicheros;

/**
 * 
 * Se encarga de la modificacion o conservacion de los datos empleados por el
 * motor y del origen de datos mientras ocurra una introduccion de datos
 */
public class FreezerMotor {

	private BusquedaNodos buscadorDeNodosTablaMotor = null;
	private IMotorGestionFicheros motor = null;
	private Object nodoSalvado = null;
	private Object datosSalvados = null;

	/**
	 * Calls must alternate: freeze or freezeCompleto only when not frozen, cancelfreeze or
	 * unfreeze only when frozen; otherwise an error is reported and false returned.
	 */
	private boolean isfreezed = false;

	/**
	 * Constructor identificando el motor
	 * 
	 * @param motor Motor a modificar
	 */
	public FreezerMotor(IMotor motor) {
		// Throws ClassCastException if the motor does not implement IMotorGestionFicheros.
		this.motor = (IMotorGestionFicheros) motor;
		this.isfreezed = false;
	} // Fin constructor FreezerMotor(IMotor)

	/**
	 * Congelar por completo los motores e informacion relativa
	 * 
	 * @return True si consigue freezar, False de lo contrario
	 */
	public boolean freezeCompleto() {
		try {
			if (this.isIsfreezed()) {
				throw new ExceptionMotor("no se puede freeze dos veces, llame a unfreeze o a cancelfreeze");
			}
			if (!this.freeze()) {
				throw new Exception("Error al congelar!!!");
			}
			// If clona returns null the method returns false, but the node-list freeze done by
			// freeze() stays in effect; cancelfreeze or unfreeze is needed before freezing again.
			this.datosSalvados = this.motor.clona();
			if (this.datosSalvados != null) {
				return true;
			}
		} catch (Exception exc) {
			FuncionesUtiles.muestraError(exc);
			this.setIsfreezed(false);
		}
		return false;
	} // Fin de freezeCompleto()

	/**
	 * Congela la lista de nodos principales del motor
	 * 
	 * @return True si consigue freezar, False de lo contrario
	 */
	public boolean freeze() {
		try {
			if (this.isIsfreezed()) {
				throw new ExceptionMotor("no se puede freeze dos veces, llame a unfreeze o a cancelfreeze");
			}
			// A plain freeze discards any saved document, so unfreeze then restores only the node
			// list.
			this.datosSalvados = null;
			this.setNodoSalvado(null);
			this.setNodoSalvado(this.getMotor().cloneListaNodosPrincipales());
			this.setIsfreezed(true);
			return this.isIsfreezed();
		} catch (Exception exc) {
			FuncionesUtiles.muestraError(exc);
			this.setIsfreezed(false);
		}
		return false;
	} // Fin de freeze()

	/**
	 * Cancela el freeze
	 * 
	 * @return True si consigue cancelar, False de lo contrario
	 */
	public boolean cancelfreeze() {
		try {
			if (!this.isIsfreezed()) {
				throw new ExceptionMotor("llame antes a freeze");
			}
			this.setNodoSalvado(null);
			this.datosSalvados = null;
			this.setIsfreezed(false);
			return true;
		} catch (Exception exc) {
			FuncionesUtiles.muestraError(exc);
		}
		return false;
	} // Fin de cancelfreeze()

	/**
	 * Deshace el freeze restaurando los valores guardados
	 * 
	 * @return True si consigue descongelar, False de lo contrario
	 */
	public boolean unfreeze() {
		try {
			if (!this.isIsfreezed()) {
				throw new ExceptionMotor("llame antes a freeze");
			}
			// Nodes are restored before the document. If restauraDocumento fails, the node list is
			// already overwritten while the state stays frozen and the saved document is kept, so
			// unfreeze can be retried.
			this.getMotor().overwriteListaNodosPrincipales(this.getNodoSalvado());
			if (this.datosSalvados != null) {
				if (!this.motor.restauraDocumento(this.datosSalvados)) {
					throw new Exception("Error al restaurar los datos sobre el origen de datos!!!");
				}
				this.datosSalvados = null;
			}
			this.setNodoSalvado(null);
			this.setIsfreezed(false);
			return true;
		} catch (Exception exc) {
			FuncionesUtiles.muestraError(exc);
		}
		return false;
	} // Fin de unfreeze()

	/**
	 * Llamada para borrar los elementos salvados en memoria
	 * 
	 */
	public void liberaMemoria() {
		// isfreezed is left as it was; later calls that use the motor fail on the null reference
		// and return false.
		this.motor = null;
		this.buscadorDeNodosTablaMotor = null;
		this.nodoSalvado = null;
		this.datosSalvados = null;
	}

	/**
	 * Consulta de si se esta en modo congelado o no
	 * 
	 * @return True si esta congelado, False de lo contrario
	 */
	public boolean isFreezed() {
		return this.isIsfreezed();
	} // Fin de isFreezed

	// Get and Set's
	protected void setMotor(IMotorGestionFicheros motor) {
		this.motor = motor;
	}

	protected IMotorGestionFicheros getMotor() {
		return this.motor;
	}

	protected void setBuscadorDeNodosTablaMotor(BusquedaNodos buscadorDeNodosTablaMotor) {
		this.buscadorDeNodosTablaMotor = buscadorDeNodosTablaMotor;
	}

	protected BusquedaNodos getBuscadorDeNodosTablaMotor() {
		return this.buscadorDeNodosTablaMotor;
	}

	protected void setIsfreezed(boolean isfreezed) {
		this.isfreezed = isfreezed;
	}

	protected boolean isIsfreezed() {
		return this.isfreezed;
	}

	protected void setNodoSalvado(Object nodoSalvado) {
		this.nodoSalvado = nodoSalvado;
	}

	protected Object getNodoSalvado() {
		return this.nodoSalvado;
	}
} // Fin de la clase FreezerMotor
