package es.selbezo.paiv.componentes;

/**
 * Elemento de una lista desplegable: una clave y su descripción, que es lo que se ve.
 */
public class ObjetoCombo implements InterfazObjetoCombo {

	private final String sClave;
	private final String sDescripcion;

	public ObjetoCombo(String clave, String descripcion) {
		this.sClave = clave;
		this.sDescripcion = descripcion;
	}

	public String getsClave() {
		return sClave;
	}

	public String dameClave(String descripcion) {
		return sDescripcion.equals(descripcion) ? sClave : null;
	}

	public String dameDescripcion(String clave) {
		return sClave.equals(clave) ? sDescripcion : null;
	}

	public String dameDescripcion() {
		return sDescripcion;
	}

	public String dameClave() {
		return sClave;
	}

	public String toString() {
		return sDescripcion;
	}
}
