package es.selbezo.paiv.componentes;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.LayoutFocusTraversalPolicy;

// Esta clase gestiona el foco GUI de cada uno de los componentes
public final class AEATGestionFoco extends LayoutFocusTraversalPolicy {

	/** ID de la clase. */
	private static final long serialVersionUID = -200054212530931855L;

	// Mapas de focos para cada uno de los componentes
	private Map<Component, Component> siguientes = new Hashtable<Component, Component>();
	private Map<Component, Component> anteriores = new Hashtable<Component, Component>();

	
	
	// El primer componente del formulario.
	private JComponent firstComponent = null;

	// Fijo el primer componente
	public void setFirstComponent(JComponent component) {
		firstComponent = component;
	}

	// Obtengo el primer componente del formulario
	public JComponent getFirstComponent() {
		return firstComponent;
	}
	
	public JComponent getComponentAfter(Container focusCycleRoot,
			JComponent aComponent) {
		// Salto los componentes deshabilitados
		boolean bFind = false;
		JComponent component = aComponent;
		while(!bFind) {
			component = (JComponent) siguientes.get(component);
			if (component!= null && !component.isEnabled()) 
				continue;
			bFind = true;
		}
		return component;
	}
	
	public Component getComponentAfter(Container focusCycleRoot,
			Component aComponent) {
		// Salto los componentes deshabilitados
		boolean bFind = false;
		Component component = aComponent;
		while(!bFind) {
			component = siguientes.get(component);
			if (component!= null && !component.isEnabled()) 
				continue;
			bFind = true;
		}
		if (component==null) component = super.getComponentAfter(
				focusCycleRoot, aComponent);
		return component;
	}

	public Component getComponentBefore(Container focusCycleRoot,
			Component aComponent) {
		// Salto los componentes deshabilitados
		boolean bFind = false;
		Component component = aComponent;
		while(!bFind) {
			component = anteriores.get(component);
			if (component!= null && !component.isEnabled()) 
				continue;
			bFind = true;
		}
		if (component==null) component = super.getComponentBefore(
				focusCycleRoot, aComponent);
		return component;
	}
	
	public JComponent getComponentBefore(Container focusCycleRoot,
			JComponent aComponent) {
		// Salto los componentes deshabilitados
		boolean bFind = false;
		JComponent component = aComponent;
		while(!bFind) {
			component = (JComponent) anteriores.get(component);
			if (component!= null && !component.isEnabled()) 
				continue;
			bFind = true;
		}
		return component;
	}
	

	public Component getDefaultComponent(Container focusCycleRoot) {
		return super.getDefaultComponent(focusCycleRoot);
	}

	public Component getFirstComponent(Container focusCycleRoot) {
		return super.getFirstComponent(focusCycleRoot);
	}

	public Component getInitialComponent(Window window) {
		return super.getInitialComponent(window);
	}

	public Component getLastComponent(Container focusCycleRoot) {
		return super.getLastComponent(focusCycleRoot);
	}

	// Fijo un componente siguiente a otro 
	public void setComponentAfter(Component aComponent1,
			Component aComponent2) {
		if (aComponent1==null || aComponent2 == null) return;
		if (siguientes.containsKey(aComponent1)) siguientes.remove(aComponent1);
		siguientes.put(aComponent1, aComponent2);
		if (anteriores.containsKey(aComponent2)) anteriores.remove(aComponent2);
		anteriores.put(aComponent2, aComponent1);
	}
	
	public void setComponentAfter(JComponent aComponent1,
			JComponent aComponent2) {
		if (aComponent1==null || aComponent2 == null) return;			
		if (siguientes.containsKey(aComponent1)) siguientes.remove(aComponent1);
		siguientes.put(aComponent1, aComponent2);
		if (anteriores.containsKey(aComponent2)) anteriores.remove(aComponent2);
		anteriores.put(aComponent2, aComponent1);
	}
	
	// Busca en el contenedor el siguiente componente enfocable
	// después de aComponent, volviendo al principio si hace falta
	public Component buscasiguiente(Container aContainer, Component aComponent) {
		boolean encontrado = false;    	
		int este = 0;
		Component[] cc = aContainer.getComponents();
		for (int i = 0; i < cc.length; i++) {
			if (!encontrado) {
				este = i;
				if (cc[i].equals(aComponent))
					encontrado = true;
			} else {    		
				if (cc[i].isFocusable()) {
					return cc[i];
				}					
			}
		}
		// Si seguimos aquí, entonces
		// hay que volver a empezar
		for (int i=0;i<este;i++) {
			if (cc[i].isFocusable()) 
				return cc[i];
		}    	
		return null;
	}

	// Prepara los componentes de este contenedor para
	// que se puedan mover automáticamente con el Tabulador
	public void rellenaFocos(Container aContainer) {
		Component[] cc = aContainer.getComponents();
		for (int i = 0; i < cc.length; i++) {
			if (cc[i].isFocusable()) {
				if (!siguientes.containsKey(cc[i])&&buscasiguiente(aContainer,cc[i])!=null)
					siguientes.put(cc[i],
							buscasiguiente(aContainer,cc[i]));
				if (buscasiguiente(aContainer,cc[i])!=null && !anteriores.containsKey(buscasiguiente(aContainer,cc[i])))					
					anteriores.put(buscasiguiente(aContainer,cc[i]),cc[i]);					
			}
		}    	
	}
}
