/*
 * Button tied to a breakdown panel id. On click it builds the panel by reflection from a set
 * class, tags the panel with the id and later gives it focus. The id constructor keeps the button
 * sized to its text and icon. The image-path constructor instead passes focus onward after each
 * press.
 */
package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.Constantes;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class JButtonPartida extends JButton {
	
	private static final long serialVersionUID = 1L;
	
	private Integer idPanelDesglosable;
	
	private JPanel panelPropietario;
	
	/**
	 * Must name a JPanel subclass with a public no-argument constructor, and it must be set before
	 * the first click.
	 */
	private Class classDesglose;
	
	private JPanel panelCaptura;
	
	private String imgEnabled = Constantes.getDirectorioImagenes()+"epi1.gif";

	private String imgDisabled = Constantes.getDirectorioImagenes()+"epi1.gif";
	
	
	public JButtonPartida(Integer idPanelDesglosable, JPanel panelPropietario) {
		
		super();
		
		this.idPanelDesglosable = idPanelDesglosable;
		
		this.panelPropietario = panelPropietario;
		
		// The icon must be set before dimensionaBoton runs, because the width is computed from
		// getIcon().getIconWidth().
		setIcon(new ImageIcon(getClass().getResource(imgEnabled)));
		
		//Ajusta el tamaño a la anchura de la letra.
		dimensionaBoton();
		
		// Changing the font or text alters the string width, so the size is computed again.
		addPropertyChangeListener("font",
			new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt){
					dimensionaBoton();
				}
		});
		
		addPropertyChangeListener("text",
			new PropertyChangeListener(){
				public void propertyChange(PropertyChangeEvent evt){
					dimensionaBoton();
				}
		});

		ActionListener al = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				JScrollPane sc = new JScrollPane();

				sc.setViewportView(getPanelCaptura());
				
				SwingUtilities.updateComponentTreeUI(getPanelCaptura());
				
				// Deferred so focus is set after the current event is handled, and only when the
				// panel is an AEATcontenedores.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if(AEATcontenedores.class.isAssignableFrom(getPanelCaptura().getClass())){
							((AEATcontenedores) getPanelCaptura()).setInitialFocus();
						}
					}
				});
			}

		};

		FocusListener fl = new FocusAdapter() {

			public void focusGained(FocusEvent evt) {
			}

		};

		addActionListener(al);

		addFocusListener(fl);

	}
	
	
	/**
	 * Ajusta el tamaño del boton al texto y al icono.
	 */
	private void dimensionaBoton(){
		// The height is copied from a fresh JTextField so the button matches a text field row.
		JTextField jtf = new JTextField();
		int iAltoTexto = jtf.getPreferredSize().height;
		int ancho = getFontMetrics(getFont()).stringWidth(getText());
		// With text 60 pixels wide and a 16-pixel icon, the preferred width is 96; 20 pixels is
		// left for margins.
		setPreferredSize(new Dimension(ancho + getIcon().getIconWidth() + 20, iAltoTexto));
		// Fixing minimum and maximum to the preferred size stops layouts from stretching or
		// shrinking the button.
		setMaximumSize(new Dimension(getPreferredSize().width, iAltoTexto));
		setMinimumSize(new Dimension(getPreferredSize().width, iAltoTexto));
	}
	
	
	/**
	 * This constructor only sets the icon, with no sizing or listeners.
	 */
	public JButtonPartida() {
		
		super();
		
		setIcon(new ImageIcon(getClass().getResource(imgEnabled)));

	}

	public JButtonPartida(String img1, String img2) {

		super();
		
		this.imgEnabled = img1;

		this.imgDisabled = img2;

		setIcon(new ImageIcon(getClass().getResource(imgEnabled)));

		ActionListener al = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// Deferred so the focus moves to the next component once the click has been
				// processed.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						transferFocus();
					}
				});
			}

		};

		FocusListener fl = new FocusAdapter() {

			public void focusGained(FocusEvent evt) {
			}

		};

		addActionListener(al);

		addFocusListener(fl);

	}

	public Class getClassDesglose() {
		return classDesglose;
	}

	public void setClassDesglose(Class classDesglose) {
		this.classDesglose = classDesglose;
	}
	
	
	
	
	public JPanel getPanelCaptura() {
		
		// The panel is built once and cached. If creation throws, the error is logged, null is
		// returned and the next call tries again.
		if (panelCaptura == null){

			try {
				
				Class clase = getClassDesglose();
				
				Constructor constructor = clase.getConstructor();
				
				panelCaptura = (JPanel)constructor.newInstance();
				
				//Asignación de la propiedad ID DESGLOSE al panel creado
				
				panelCaptura.putClientProperty("IDDesglose", idPanelDesglosable);

			} catch (Exception e) {
				AEATLogger.getLogger().fatal(e);
			}

		}

		return panelCaptura;

	}

	public String getImgEnabled() {
		return imgEnabled;
	}

	/**
	 * The icon is set only in the constructors, so changing the path later does not change the
	 * icon shown.
	 */
	public void setImgEnabled(String imgEnabled) {
		this.imgEnabled = imgEnabled;
	}

	public String getImgDisabled() {
		return imgDisabled;
	}

	public void setImgDisabled(String imgDisabled) {
		this.imgDisabled = imgDisabled;
	}

	
}
