package es.selbezo.paiv.componentes;

import com.selbezo.Configuracion.RegEntrada;

import es.selbezo.paiv.aplicacion.FrameApp;

import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;

import javax.swing.JFrame;

/**
 * Herencia de la ventana a lanzar, pero con la carcteristica de
 * obtener la ventana a lanzar en funcion de la partida asociada al texto.
 */
public final class AEATLVIva 
	extends AEATLanzaVentana {

	// default serial version ID
	private static final long serialVersionUID = 1L;
 
	// constructor sin parametros
	public AEATLVIva() {
		super();
	}
	
	public AEATLVIva(final boolean ocultaBoton) {
		super(ocultaBoton);
	}
 
	/**
	 * Sobreescribimos este método para obtener la ventana a lanzar en funcion
	 *   de la partida asociada al texto.
	 */   
	@Override
	public JDialogo creaDlg() {
		// Returns null unless lanzaVentana ends in "#T", or on any error. An unknown entry (null
		// ent) or no open frame ends in the catch and is logged.
		final Object[] al = getmParametrosContructor(); // argmumentos para instanciacion
 
		JDialogo jd = null;
 
		String nomVentana = "";
 
		try {
			final RegEntrada ent = 
				FrameApp.getInstanciaApp().getMotorReglas().
					obtenerCaracteristicasPartida(texto().getName());
			final String ventana = ent.getLanzaVentana();
 
			// Solo se lanza la ventana si la lanzaventana acaba por #T
 
			if (ventana.endsWith("#T")) {
				// El paquete de los dialogos se obtiene a partir de la clase
				// del primer frame de la aplicacion.
 
				String sAux = JFrame.getFrames()[0].getClass().getName();
				// Nos quedamos con el nombre relativo
				//Quitamos el nombre de la clase y me dejo el .
				nomVentana = sAux.substring(0, sAux.lastIndexOf('.'));
				// Class name is the package of the first frame plus ".gui.dialogos." plus
				// lanzaVentana without "#T". Example: frame "a.b.Principal" with "DlgX~2#T" gives
				// "a.b.gui.dialogos.DlgX" and sufijo "2".
				nomVentana += ".gui.dialogos.";
				nomVentana += ent.getLanzaVentana().substring(0,
															  ent.getLanzaVentana().length() -
															  2);
 
				if (nomVentana.indexOf('~') != -1) {
					// Lo que sigue a '~' es el sufijo del dialogo
					JDialogo.setsSufijo(nomVentana.substring(nomVentana.indexOf('~') + 1));
					nomVentana = nomVentana.substring(0, nomVentana.indexOf('~'));
				}
				
				
				if (Class.forName(nomVentana) != null) {
					Class clase = Class.forName(nomVentana);
					// Ahora buscanos a ver que contructor coio
					if (al != null) {
						// A null argument matches any non-primitive parameter; otherwise the
						// parameter must be assignable from the argument's class. getConstructors
						// order is unspecified, so the first match found wins.
						Class[] clases = new Class[al.length];
						for (int i = 0; i < al.length; i++) {
							if (al[i] != null) {
								clases[i] = al[i].getClass();
							} else {
								clases[i] = null;
							}
						}
						// Bueno pues ahora a probar constructores;
						Constructor[] conss = clase.getConstructors();
						Constructor cons = null;
						for (int c = 0; c < conss.length; c++) {
							cons = conss[c];
							boolean parseado = false;
							Class[] parac = cons.getParameterTypes();
							if (parac.length == clases.length) {
								parseado = true;
								for (int i = 0; i < clases.length; i++) {
									if (clases[i] == null ? parac[i].isPrimitive() : !parac[i].isAssignableFrom(clases[i])) {
										parseado = false;
										break;
									}
								}
								if (parseado) {
									break;
								}
							} else {
								cons = null;
							}
 
						}
						if (cons != null && al != null) {
							jd = (JDialogo) cons.newInstance(al);
							return jd;
						} else {
							cons = clase.getConstructor(null);
							jd = (JDialogo) cons.newInstance((Object[]) null);
							return jd;
						}
					} else {
						// Without arguments the public no-arg constructor is used. If it is
						// missing, the error is logged and null is returned.
						Constructor cons = clase.getConstructor(null);
						jd = (JDialogo) cons.newInstance((Object[]) null);
					}
				}
				else {
					throw new Excepcion();
				}
			}
		} catch (final Exception e) {
			AEATLogger.getLogger().fatal("\nerror cargando ventana " + nomVentana, e);
		}
		return jd;
	}
 
	@Override
	public void cuerpoFuncionkeyPressed(final KeyEvent e) {
		// Any key but modifiers, Tab and Escape opens the dialog.
		if ((e.getKeyCode() != KeyEvent.VK_CONTROL) &&
			(e.getKeyCode() != KeyEvent.VK_SHIFT) &&
			(e.getKeyCode() != KeyEvent.VK_ALT) &&
			(e.getKeyCode() != KeyEvent.VK_TAB) &&
			(e.getKeyCode() != KeyEvent.VK_ESCAPE) &&
			(e.getKeyCode() != KeyEvent.VK_ALT_GRAPH))
			
		{
			ejecutaDialogo();
		}
	}
 
	/**
	 * Nos devuelve el error para cada gestor si lo hubiera en el cargar
	 * @return true: error al hacer el cargar false: no hubo problemas.
	 */
	@Override
	public boolean getError() {
		// Delegates to mLComponentes, which must be set before calling.
		return mLComponentes.getError();
	}
	
	/**
	 * Nos devuelve el si alguno de los componentes tienen 
	 * contenido
	 * @return true o false segun tenga o no contenido alguno de los componentes
	 */
	@Override
	public boolean tieneContenido() {
		return mLComponentes.tieneContenido();
	}		
	
}//class AEATLVIva
