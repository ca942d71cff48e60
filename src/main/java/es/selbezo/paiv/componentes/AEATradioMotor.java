/*
 * Binds a JRadioButton to the motor field named by getCampo. aComponente reads the field's text
 * and state, then selects the button only when the text equals "true" in any case, and returns
 * that selection. aMotor writes "true" or "false" back.
 */
package es.selbezo.paiv.componentes;

import com.selbezo.motorreglas.Motor.IMotor;

import javax.swing.JRadioButton;

/** 
*
* CLASE AEATradioMotor
*
*<b>Nombre:</b> AEATradioMotor. <br>
*<b>Descripci&oacute;n:</b> Gestiona un objeto que hereda de la clase JRadioButton.<br>
*/

public final class AEATradioMotor extends AEATComunesMotor {

	/**
	 * JRadioButton
	 */
	private JRadioButton mComponente = null;
	
	public void estado(String e) {
		estado( mComponente,e);		
	}
	public String estado() {
		return estado(mComponente);
	}
	public Object valorAct() {
		Boolean v;
		if (mComponente.isSelected())
		   v=Boolean.TRUE;
		else v=Boolean.FALSE;
		return v;
	}
	public AEATradioMotor(JRadioButton cb) {
		mComponente = cb;
	}
	
	public boolean aComponente(IMotor mt) throws AEATExcepcionCon {
		try {
			String s=mt.obtenerPartidaString(getCampo());
			// estados de la partida: 255 -> nm, 254 -> sl
			int est=mt.obtenerEstadoPartida(getCampo());
			// Only states 255 and 254 change the displayed state, to "nm" and "sl". Any other
			// value leaves it as it was.
			if (est==255)
				estado("nm");
			else if (est==254)
				estado("sl");
			// A null value or any other text, such as "1" or "false", falls through to deselect
			// the button and return false.
			if (s!=null)
				if (s.equalsIgnoreCase("true")) {
					mComponente.setSelected(true);
					return true;
				}
			
			mComponente.setSelected(false);
			return false;
		} catch (Exception exx)
		{
			// If the failure happens before setSelected runs, the button keeps whatever selection
			// it already had.
			throw new AEATExcepcionCon(exx);
		}
	}
	
	public void aMotor(IMotor mt) throws AEATExcepcionCon{
		try {
			if (mComponente.isSelected())
				mt.establecerPartida(getCampo(), "true");
			else mt.establecerPartida(getCampo(), "false");
		}
		catch (Exception exx) {
			throw new AEATExcepcionCon(exx);
		}
	}
	
	public String nombre() {
		return mComponente.getName();
	}
}
