/*
 * Checked exception that only passes message and cause to Exception's constructors and adds no
 * state.
 */
package es.selbezo.paiv.componentes;

public class Excepcion extends java.lang.Exception{
	
	private static final long serialVersionUID = -6566588415180881002L;

	public Excepcion() {
		super();
	}

	public Excepcion(java.lang.String s, java.lang.Throwable throwable) {
		super(s,throwable);
	}

	public Excepcion(java.lang.String s) {
		super(s);
	}

	public Excepcion(java.lang.Throwable throwable) {
		super(throwable);
	}

}
