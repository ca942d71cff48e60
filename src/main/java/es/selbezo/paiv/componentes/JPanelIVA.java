/*
 * Plain panel carrying two flags, visibility and whether it holds data. Only its own getters and
 * setters use them; they do not affect how the panel is drawn.
 */
package es.selbezo.paiv.componentes;

import javax.swing.JPanel;


public class JPanelIVA  extends JPanel 
{
	private static final long serialVersionUID = -1477702208727869736L;
	
	private boolean esVisible;
	
	private boolean tieneDatos;
	
	public void setEsVisible(boolean esVisible)
	{
		this.esVisible = esVisible;
	}
	
	
	public boolean isEsVisible()
	{
		return this.esVisible;
	}


	public void setTieneDatos(boolean tieneDatos) {
		this.tieneDatos = tieneDatos;
	}


	public boolean isTieneDatos() {
		return tieneDatos;
	}
	
	

}
