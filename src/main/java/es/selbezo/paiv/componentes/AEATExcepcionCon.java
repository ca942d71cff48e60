package es.selbezo.paiv.componentes;

// Excepción de los componentes AEAT.
public class AEATExcepcionCon extends java.lang.Exception {

	/** ID de la excepción. */	
	static final long serialVersionUID = 0L;

	// Constructor de la excepción.
	public AEATExcepcionCon() {
		super("AEAT error");
	}

	// Constructor con mensaje personalizado
	public AEATExcepcionCon(String s) {
		// The message is the prefix "AEAT error:" joined directly to s, with no space.
		super("AEAT error:" + s);
	}

	// Constructor de la excepcion.
	public AEATExcepcionCon(Exception e) {
		// Only the cause is stored, so the message comes from the cause.
		super(e);
	}
}
