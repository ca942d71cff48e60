package es.selbezo.paiv.componentes;

/** 
 *
 * CLASE ao
 *
 *<b>Nombre:</b> Ao. <br>
 *<b>Descripci&oacute;n:</b>  clase que en el archivo xml permite al a&ntilde;adir los botones de incluir ventana y panel y poder poner el nombre de la ventana o nombre del panel o el texto de la etiqueta.<br>
 */
public class Ao {
	
	public static final String VENTANA="VENTANA";
	
	public static final String PANEL="PANEL";
	
	/**
	 * This is returned by getTipo when both names or neither name is set.
	 */
	private static final String INVALIDO="INVALIDO";
	private String nombreVentana;
	private String nombrePanel;
	private String titVentana;
	private String tooltip;
	private String titPanel;

	/**
	 * Comprueba si el AO es una ventana (tiene nombre de ventana).
	 * 
	 * @return true si tiene nombre de ventana
	 */
	public boolean isVentana () {
		// isVentana and isPanel can both be true at once. Only getTipo treats them as exclusive.
		if ((getNombreVentana()!=null))
			return true;
		else return false;
	}
	
	public boolean isPanel () {
		if ((getNombrePanel()!=null))
			return true;
		else return false;
	}
	/**
	 * VENTANA requires only a window name and PANEL only a panel name. Both or neither gives
	 * INVALIDO.
	 */
	public String getTipo() {
		if (getNombrePanel()==null&&getNombreVentana()!=null)
			return VENTANA;
		else if ((getNombrePanel()!=null)&&getNombreVentana()==null)
			return PANEL;
		else return INVALIDO;
	}
	
	/**
	 * @return the nombreVentana
	 */
	public String getNombreVentana() {
		return nombreVentana;
	}

	/**
	 * @param nombreVentana the nombreVentana to set
	 */
	public void setNombreVentana(String nombreVentana) {
		this.nombreVentana = nombreVentana;
	}

	/**
	 * @return the nombrePanel
	 */
	public String getNombrePanel() {
		return nombrePanel;
	}

	/**
	 * @param nombrePanel the nombrePanel to set
	 */
	public void setNombrePanel(String nombrePanel) {
		this.nombrePanel = nombrePanel;
	}

	/**
	 * @return the titVentana
	 */
	public String getTitVentana() {
		return titVentana;
	}

	/**
	 * @param titVentana the titVentana to set
	 */
	public void setTitVentana(String titVentana) {
		this.titVentana = titVentana;
	}
	@Override
	public String toString() {
		// Tooltip and titPanel are left out, e.g. "[nv->V1;np->null;tx->null]".
		return "[nv->"+this.getNombreVentana()+";"+"np->"+this.getNombrePanel()+";"+"tx->"+this.getTitVentana()+"]";
	}
	public void setTitPanel(String titPanel) {
		this.titPanel = titPanel;
	}
	public String getTitPanel() {
		return titPanel;
	}
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	public String getTooltip() {
		return tooltip;
	}

}
