/*
 * Abstract holder of the components bound on a panel. contenedor walks a Swing container tree: it
 * recurses into plain JPanels and into each scroll pane's viewport, and hands every other
 * component to the subclass's incluir. Subclasses store the resulting entries in the shared list.
 * elemento casts those entries to AEATconectores, which valorAct and nombre rely on.
 */
package es.selbezo.paiv.componentes;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** 
*
* CLASE AEATlistaComponentes
*
*<b>Nombre:</b> AEATlistaComponentes. <br>
*<b>Descripci&oacute;n:</b> Contenedor de los componentes de un panel abstracto.<br>
 */

public abstract class AEATlistaComponentes {

	public final String raiz() {
		AEATHerramientas.marcarObsoleta();
		return fuente();
		
	}
	public String fuente() {
		return null;
	}
	
	public abstract boolean cargar();
	
	public abstract boolean getError();
	public abstract boolean tieneContenido();
	

	private List<Object> mListacomponentes=new ArrayList<Object>();

	public boolean contenedor(Container cnt) {
		try {
		int cc=cnt.getComponentCount();
		for (int i=0; i<cc; i++){
			if (cnt.getComponent(i) instanceof   JPanel) {
				
				// AEATControlCuenta is tested before recursing, so that panel is included as a
				// single component and its children are never visited.
				if (cnt.getComponent(i) instanceof AEATControlCuenta) {
					incluir ((cnt.getComponent(i)));
				}
				else 
					contenedor ((Container)cnt.getComponent(i)); // recursivo
			}
			else if (cnt.getComponent(i) instanceof   JScrollPane) {
				// Only the viewport is descended, so the scroll pane itself and its scroll bars
				// are never included.
				contenedor (((JScrollPane)(cnt.getComponent(i))).getViewport());				
			}
			else incluir (cnt.getComponent(i));
		}
		return true;
		}
	catch (ArrayIndexOutOfBoundsException exx)
		{
			// An index error, such as one from the component count shrinking during the walk, is
			// logged but still reported as success. Any other exception returns false.
			AEATLogger.getLogger().fatal(exx);
			return true;
		}
		catch (Exception exx)
		{
			AEATLogger.getLogger().fatal(exx);
		}
		return false;
	}
	/**
	 * Throws ClassCastException if an entry in the list is not an AEATconectores.
	 */
	protected AEATconectores elemento(int i) {
		return (AEATconectores) mListacomponentes.get(i);
	}
	
	public final void vaciar() {
		mListacomponentes.clear();
	}
	
	public Object valorAct(int i) {
		return elemento(i).valorAct();
	}
	public String nombre(int i) {
		return elemento(i).nombre();
	}
	
	public abstract boolean incluir(Component t ) ;

	public final void setmListacomponentes(List<Object> mListacomponentes) {
		this.mListacomponentes = mListacomponentes;
	}

	public final List<Object> getmListacomponentes() {
		return mListacomponentes;
	}
	
}
