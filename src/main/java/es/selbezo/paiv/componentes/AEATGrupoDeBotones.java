package es.selbezo.paiv.componentes;

import javax.swing.ButtonGroup;

/**
 * La clase para definir el grupo de botones y poder asociarlos a cualquier
 * contenedor.
 */

public class AEATGrupoDeBotones 
	extends   ButtonGroup {
	
	/**
	 * Adds only the serial id; grouping behaviour is ButtonGroup's.
	 */
	private static final long serialVersionUID = 1L;
	
	
}
