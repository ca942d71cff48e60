/*
 * Sums numeric values found at one or more paths (side A) and compares the total with either the
 * sum at other paths (side B) or a fixed integer, using op. Single-path constructors wrap the path
 * in a one-element array, array arguments are cloned, and the integer forms leave rutasB null,
 * which is what selects valorB. Forms taking lanzadores make the rule eligible for triggered runs.
 * Failures add no message, since the inherited accionError is empty.
 */
package org.selbezo.validador;

import java.util.List;

public class ReglaComparaSumatoriosXML extends AdaptadorReglaXML implements InterfazRegla {

	private int valorB;
	private String [] rutasA;
	private String [] rutasB;
	private Operacion op;
			
	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] rutasA, String [] rutasB, Operacion op){ super(doc); this.rutasA = rutasA.clone(); this.rutasB = rutasB.clone(); this.op = op; }

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String rutaA, String [] rutasB, Operacion op){ super(doc); this.rutasA = new String[1]; this.rutasA[0] = rutaA; this.rutasB = rutasB.clone(); this.op = op; }

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] rutasA, String rutaB, Operacion op){ super(doc); this.rutasB = new String[1]; this.rutasB[0] = rutaB; this.rutasA = rutasA.clone(); this.op = op; }
	
	public ReglaComparaSumatoriosXML(JValidadorXml doc, String rutaA, String rutaB, Operacion op){ super(doc); this.rutasB = new String[1]; this.rutasB[0] = rutaB; this.rutasA = new String[1]; this.rutasA[0] = rutaA; this.op = op; }

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] lanzadores, String [] rutasA, String [] rutasB, Operacion op) { 
		super(lanzadores, doc); 
		this.rutasA = rutasA.clone(); 
		this.rutasB = rutasB.clone(); 
		this.op = op; 
		}

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] lanzadores, String rutaA, String [] rutasB, Operacion op) { 
		super(lanzadores, doc); 
		this.rutasA = new String[1]; 
		this.rutasA[0] = rutaA; 
		this.rutasB = rutasB.clone(); 
		this.op = op; 
		}

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] lanzadores, String [] rutasA, String rutaB, Operacion op) { 
		super(lanzadores, doc); 
		this.rutasB = new String[1]; 
		this.rutasB[0] = rutaB; 
		this.rutasA = rutasA.clone(); 
		this.op = op; 
		}

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] lanzadores, String rutaA, String rutaB, Operacion op) { 
		super(lanzadores, doc); 
		this.rutasB = new String[1]; this.rutasB[0] = rutaB; this.rutasA = new String[1]; this.rutasA[0] = rutaA; this.op = op; }

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String rutaA, int valorB, Operacion op) { 
		super(doc); 
		this.rutasB = null; 
		this.valorB = valorB; 
		this.rutasA = new String[1]; 	
		this.rutasA[0] = rutaA; 
		this.op = op; }

	/**
	 * rutasB keeps its default null here as well, so valorB is used.
	 */
	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] rutasA, int valorB, Operacion op) { 
		super(doc); 
		this.valorB = valorB; 
		this.rutasA = rutasA.clone(); 
		this.op = op; 
	}
	
	public ReglaComparaSumatoriosXML(JValidadorXml doc, String[] lanzadores, String rutaA, int valorB, Operacion op) { 
		super(lanzadores, doc); 
		this.rutasB = null; 
		this.valorB = valorB; 
		this.rutasA = new String[1]; 
		this.rutasA[0] = rutaA; this.op = op; 
	}

	public ReglaComparaSumatoriosXML(JValidadorXml doc, String [] lanzadores,  String [] rutasA, int valorB, Operacion op) { 
		super(lanzadores, doc); 
		this.valorB = valorB; 
		this.rutasA = rutasA.clone(); 
		this.op = op; }
	
	/**
	 * Example: rutasA {"/d/a"} matching "10", "x" and "2.5" sums to 12.5, since unparseable text
	 * counts as 0; with valorB 12 and MAYOR, 12.5 > 12 gives BIEN.
	 */
	public final Resultado validar() {

		double i; 
		double sumaA=0.0;
		double sumaB=0.0;
		Object[] a=new Object[0];
		Object[] b=new Object[0];
		double j=0.0; 
		double k=0.0; 
		// A path with no match adds nothing to the sum.
		for (int c=0; c<rutasA.length; c++) {
			List<String> s=valores(rutasA[c]);
			if (s!=null){
				a = s.toArray(); 
			}
			else {
				a = new Object[0];
				j=0.0;
			}
			for (int k2=0; k2<a.length; k2++) {
				String vv=a[k2].toString();

				try { 
					i=Double.parseDouble(vv); 
				}
				catch (Exception e) { i=0.0; }
				sumaA+=i;}
		}
			
		if (rutasB!=null) {
			for (int c=0; c<rutasB.length; c++) {
				List<String> s=valores(rutasB[c]);
				if (s!=null){
					b = s.toArray(); 
				}else{
					b = new Object[0];
					k=0.0;
				}
					
				for (int k2=0; k2<b.length; k2++) {
					String vv=b[k2].toString();
					
					try { 
						i=Double.parseDouble(vv); 
					}
					catch (Exception e) { i=0.0; }
					sumaB+=i;}}
		}
		else
		{
			sumaB=valorB;
		}

		// Cases 0 to 5 are IGUAL, MAYOR_IGUAL, MAYOR, MENOR_IGUAL, MENOR and DISTINTO. Equality is
		// exact on doubles, so values "0.1" and "0.2" sum to 0.30000000000000004 and do not equal
		// a side B of "0.3".
		switch (op.valorEntero()){
		case 0: 
					if(sumaA==sumaB)
						return Resultado.BIEN;
					else
						return Resultado.ERRORES;
		case 1: 
					 if(sumaA>=sumaB)
						 return Resultado.BIEN;
					 else
						 return Resultado.ERRORES;
		case 2: 
					 if(sumaA>sumaB)
						 return Resultado.BIEN;
					 else
						 return Resultado.ERRORES;
		case 3: 
					if(sumaA<=sumaB)
						return Resultado.BIEN;
					else
						return Resultado.ERRORES;
		case 4: 
					if(sumaA<sumaB)
						return Resultado.BIEN;
					else
						return Resultado.ERRORES;
		case 5: 
					if(sumaA!=sumaB)
						return Resultado.BIEN;
					else
						return Resultado.ERRORES;
		}
		// Other operators, such as Y or SI, are not comparisons here and yield REGLA_INCORRECTA.
		return Resultado.REGLA_INCORRECTA;
	}
}
