/*
 * Fixed set of fifteen comparison and logical operator constants; the private constructor allows
 * no other instances, so identity comparison is enough. Rules switch on valorEntero, using codes 0
 * to 5 for IGUAL through DISTINTO.
 */
package org.selbezo.validador;

public final class Operacion {
	
	/**
	 * Code returned by valorEntero and used by toString to pick the name.
	 */
	private int res;
	private Operacion(int i) { res=i; }

	public final static Operacion IGUAL        = new Operacion(0); 
	public final static Operacion MAYOR_IGUAL  = new Operacion(1);
	public final static Operacion MAYOR        = new Operacion(2);
	public final static Operacion MENOR_IGUAL  = new Operacion(3);
	public final static Operacion MENOR        = new Operacion(4);
	public final static Operacion DISTINTO     = new Operacion(5);
	public final static Operacion NO           = new Operacion(6);
	public final static Operacion Y            = new Operacion(7);
	public final static Operacion O            = new Operacion(8);
	public final static Operacion Y_NO         = new Operacion(9);
	public final static Operacion O_NO         = new Operacion(10);
	public final static Operacion SI           = new Operacion(11);
	public final static Operacion SI_NO        = new Operacion(12);
	public final static Operacion ENTONCES     = new Operacion(13);
	public final static Operacion ENTONCES_NO  = new Operacion(14);
	
	public int valorEntero() { return res; }
	
	/**
	 * The default branch is not reached by any declared constant, since they use codes 0 to 14
	 * only.
	 */
	public String toString() { 
		switch(res) {
		case 0:  return "Igual";
		case 1:  return "MayorIgual"; 
		case 2:  return "Mayor";
		case 3:  return "MenorIgual";
		case 4:  return "Menor";
		case 5:  return "Distinto";
		case 6:  return "No";
		case 7:  return "Y";
		case 8:  return "O";
		case 9:  return "Y_No";
		case 10: return "O_No";
		case 11: return "Si";
		case 12: return "Si_No";
		case 13: return "Entonces";
		case 14: return "Entonces_No";
		default: return "";		
		}
	}
}
