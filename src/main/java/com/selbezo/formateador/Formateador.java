package com.selbezo.formateador;

/**
 * Base for all formatters. It holds the target length, the date mask, the date separator and the
 * printing flag. Subclasses supply formatearHaciaMotor and constructor(Map).
 */
public abstract class Formateador implements IFormateadorHaciaMotor, 
                                             IFormateadorDesdeMotor {
    
    private int tamannioCadena;
    
    private int mascaraFechaEnControlVisualizacion;
    
    private String separadorFechas;
    
    private boolean estamosImprimiendo = false;                                                         


    /**
     * Constructor por defecto
     */
    public Formateador() {
        super();
        this.tamannioCadena = 0;
    }


    /**
     * Constructor que define el tamaño máximo de la cadena a formatear
     */
    public Formateador(int tamannioCadena) {
        super();
        this.tamannioCadena = tamannioCadena;
    }
 
/**
     * Método que realiza el formateo de la cadena.
     * Este método es <strong>obligatorio</strong> implementarlo
     * en los formateadores que hereden de ésta.
     */
    public abstract Object formatearHaciaMotor(String caracterARellenar);
    
    /**
     * Se debe pasar el tamaño final de la cadena que se desea tener.
     */
    public void setTamannioCadena(int tamannioCadena) {
        this.tamannioCadena = tamannioCadena;
    }


    public int getTamannioCadena() {
        return this.tamannioCadena;
    }

    /**
     * Se debe pasar el tipo máscara que usaran estos formateadores para realizar el formateo de la visualización.
     * Sólo tendrá efecto si en el método <code>formatearHaciaMotor</code> se realizan formateos específicos.
     *
     * @see TiposMascaraFechas#MSK_DD_MM_AAAA
     * @see TiposMascaraFechas#MSK_AAAA_DD_MM
     */
    public void setMascaraFechaEnControlVisualizacion(int mascaraFechaEnControlVisualizacion) {
        this.mascaraFechaEnControlVisualizacion = mascaraFechaEnControlVisualizacion;
    }


    public int getMascaraFechaEnControlVisualizacion() {
        return this.mascaraFechaEnControlVisualizacion;
    }

    
    public String getSeparadorFechas() {
        return separadorFechas;
    }

    public void setSeparadorFechas(String separadorFechas) {
        this.separadorFechas = separadorFechas;
    }
	
	/**
	 * Default value shown when a field gains focus: returned unchanged.
	 */
	public String formatearDesdeMotorDatoGanarFoco(String valor) {
        return valor;
    }

    /**
     * Only while printing, a value that parses as a number equal to zero is shown empty ("0",
     * "0.0", "-0"). Non-numeric text always passes through unchanged.
     */
    public Object formatearDesdeMotor(String valor) {
        if (isEstamosImprimiendo() && esCero(valor))
            return "";
        else
            return valor;
    }
    
    /**
     * Any parse exception counts as not zero, so text such as "ABC" is never blanked.
     */
    private boolean esCero(String cadena) {
        try {
            Double d = Double.valueOf(cadena);
            return (d.doubleValue() == 0);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Public reader for the flag; subclasses use the protected isEstamosImprimiendo.
     */
    public boolean getEstamosImprimiendo() {
      return isEstamosImprimiendo();
    }
    
    public void setEstamosImprimiendo(boolean e) {
      estamosImprimiendo=e;
    }
    
    protected boolean isEstamosImprimiendo() {
        return estamosImprimiendo;
    }
}
