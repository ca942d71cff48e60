package es.selbezo.paiv.componentes;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputListener;

class CambioSeleccionListener implements MouseInputListener, KeyListener {
	
	/** Gestor de componentes asociado */
	private AEATgestorComponentes mGc = null;
	private JTable mJt;

	public CambioSeleccionListener() {
		super();
	}

	public void mouseClicked(MouseEvent e) {
		//no hacer nada
	}

	public void mouseDragged(MouseEvent e) {
		//no hacer nada
	}

	public void mouseEntered(MouseEvent e) {
		//no hacer nada
	}

	public void mouseExited(MouseEvent e) {
		//no hacer nada
	}

	public void mouseMoved(MouseEvent e) {
		//no hacer nada
	}

	public void mousePressed(MouseEvent e) {
		//no hacer nada
	}

	/**
	 * Sincroniza el gestor con la fila seleccionada y actualiza los botones del contenedor.
	 */
	public void mouseReleased(MouseEvent e) {
		// Returns early when no gestor has been set yet or the table has no selected row (-1), so
		// the gestor is never moved to position 0.
		if(getmGc() == null || getmJt().getSelectedRow()==-1){
			//salir
			return;
		}
		// Table rows start at 0 and gestor positions start at 1, so row 0 is sent as position 1.
		getmGc().irA(getmJt().getSelectedRow()+1);
		// Walks up the parents and updates only the nearest AEATcontgestor. If there is none, the
		// gestor has moved but no buttons are updated.
		Container c = getmJt().getParent();
		while(c!=null ){
			if(AEATcontgestor.class.isAssignableFrom(c.getClass())){
				((AEATcontgestor)c).cambiaBotones();
				break;
			}
			c = c.getParent();
		}
	}

	
	public void keyPressed(KeyEvent e) {
		//no hacer nada
	}

	/**
	 * Handled on release so the table has already moved its selection by the time it is read.
	 */
	public void keyReleased(KeyEvent e) {
		//solo las teclas de navegacion cambian la seleccion
		if(!((e.getKeyCode()==KeyEvent.VK_UP || //flecha arriba
			e.getKeyCode()== KeyEvent.VK_DOWN || //flecha abajo
			e.getKeyCode()== KeyEvent.VK_ENTER || //tecla intro
			e.getKeyCode()==KeyEvent.VK_TAB || //tecla tabulador
			e.getKeyCode()==KeyEvent.VK_PAGE_DOWN ||
			e.getKeyCode()==KeyEvent.VK_PAGE_UP ||
			e.getKeyCode()== KeyEvent.VK_HOME || 
			e.getKeyCode()== KeyEvent.VK_END))
			|| getmGc()==null){
			//salir
			return;
		}
		// Same 0-based row to 1-based position shift as in mouseReleased.
		getmGc().irA(getmJt().getSelectedRow()+1);
		// Same parent walk as in mouseReleased: only the first AEATcontgestor found gets
		// cambiaBotones.
		Container c = getmJt().getParent();
		while(c!=null ){
			if(AEATcontgestor.class.isAssignableFrom(c.getClass())){
				((AEATcontgestor)c).cambiaBotones();
				break;
			}
			c = c.getParent();
		}
	}

	public void keyTyped(KeyEvent e) {
		//no hacer nada
	}

	/**
	 * @param mGc El mGc a establecer.
	 */
	public void setmGc(AEATgestorComponentes mGc) {
		this.mGc = mGc;
	}

	/**
	 * @return Returns the mGc.
	 */
	public AEATgestorComponentes getmGc() {
		return mGc;
	}

	/**
	 * @param mJt The mJt to set.
	 */
	public void setmJt(JTable mJt) {
		this.mJt = mJt;
	}

	/**
	 * @return Returns the mJt.
	 */
	public JTable getmJt() {
		return this.mJt;
	}

}
