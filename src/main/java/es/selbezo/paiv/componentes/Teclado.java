package es.selbezo.paiv.componentes;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

/**
 * Estado del teclado: teclas pulsadas en este momento en la aplicación.
 */
public final class Teclado {

	private static final Set<Integer> PULSADAS = new HashSet<Integer>();

	static {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
			public boolean dispatchKeyEvent(KeyEvent e) {
				synchronized (PULSADAS) {
					if (e.getID() == KeyEvent.KEY_PRESSED)
						PULSADAS.add(e.getKeyCode());
					else if (e.getID() == KeyEvent.KEY_RELEASED)
						PULSADAS.remove(e.getKeyCode());
				}
				return false;
			}
		});
	}

	private Teclado() {
	}

	/**
	 * @param keyCode código de tecla (KeyEvent.VK_...)
	 * @return true si la tecla está pulsada
	 */
	public static boolean isPressed(int keyCode) {
		synchronized (PULSADAS) {
			return PULSADAS.contains(keyCode);
		}
	}
}
