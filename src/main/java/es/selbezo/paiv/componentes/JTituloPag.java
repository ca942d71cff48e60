package es.selbezo.paiv.componentes;

import es.selbezo.paiv.aplicacion.Constantes;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Franja de título de una página: el título a la izquierda y la modalidad, si la hay, a la derecha.
 */
public class JTituloPag extends JPanel {

	private static final long serialVersionUID = 1L;

	public JTituloPag(String titulo, String modalidad) {
		super(new BorderLayout());
		JLabel jLTitulo = new JLabel(titulo);
		jLTitulo.setName("titulo");
		jLTitulo.setFont(jLTitulo.getFont().deriveFont(Font.BOLD, jLTitulo.getFont().getSize() + 4f));
		add(jLTitulo, BorderLayout.WEST);
		if (modalidad != null && !modalidad.equals(""))
			add(new JLabel(modalidad), BorderLayout.EAST);
		setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		if (Constantes.getColorBKCabNif() != null)
			setBackground(Constantes.getColorBKCabNif());
	}
}
