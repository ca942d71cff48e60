package es.selbezo.paiv.componentes;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Clase para pintar en el contenedor donde esta el JTextPane y hacer la proxima
 * linea.
 */

public final class AEATJTextPane 
		extends JPanel {
	
	private static final long serialVersionUID = 7684819566848894809L;
	
	/**
	 * Values for the tipo argument of setFormato; JTextPaneRaya applies them.
	 */
	public static final int	   NORMAL  = 0;
	/**
	* Título principal nivel 1
	*/
	public static final int	   TIT_1   = 1;
	/**
	* Título principal nivel 2
	*/
	public static final int	   TIT_2   = 2;
	public static final int	   NEGRITA = 3;
	public static final int	   PEQUENYA = 4;
	
	/**
	 * Number of child panes built by init; fixed after construction.
	 */
	private int				   items   = 0;

   /**
	* Contruye el JTextPane a imprimir.
	*
	* @param nombre El nombre del JTextPane.
	* @param componentes El numero de componente.
	*/
	 public AEATJTextPane(final String nombre,
						  final int componentes) {
	
	  this.setName(nombre);
	  // The name is set before init because children are named getName()+i, e.g. "tot" with 3
	  // items gives "tot0" to "tot2". items must also be set before init.
	  items = componentes;
	  init();
	 }
	 
   /**
	* Da un valor al JTextPane
	*
	* @param componente El JTextPane que voy a pintar.
	* @param texto El valor a dar al JTextPane
	*/
	 public void setText(final int componente,
			 			 final String texto) {
	
	  // componente is the child index. A bad index or a child of another type is logged, not
	  // thrown.
	  try {
		((JTextPaneRaya) getComponent(componente)).setText(texto);
      } catch(Exception e) {
    	  AEATLogger.getLogger().fatal("No existe el componente " + componente
    			  						+ " en " + this.getName());
      }
	 }
	 
   /**
	* Da un formato al JTextPane.
	*
	* @param componente El JTextPane.
	* @param tipo de la hoja.
	* @param sub indica el fin de la tabla pues debe ir subrayada.
	* @param rayas indica que se va a pintar una raya como fin de tabla.
	*/
	 public void setFormato(final int componente,
			 				final int tipo,
			 				final boolean sub,
			 				final boolean rayas) {
	
		 setFormato(componente,tipo,sub,rayas, false, false);
	 }
	 
   /**
	* Da un formato al JTextPane.
	*
	* @param componente El JTextPane.
	* @param tipo de la hoja de impresión.
	* @param sub indica el fin de la tabla pues debe ir subrayada.
	* @param rayas indica que se va a pintar una raya como fin de tabla.
	* @param cursiva indica que se pondrá el texto en cursiva.
	* @param llave con un parentesis al lado
	*/
	 public void setFormato(final int componente,
			 				final int tipo,
			 				final boolean sub,
			 				final boolean rayas,
			 				final boolean cursiva,
			 				final boolean llave ) {
	
		 JTextPaneRaya jtpr = new JTextPaneRaya();
		 try {
			 // The pane created above is replaced by the looked-up child. Errors are only logged.
			 jtpr=((JTextPaneRaya) getComponent(componente));
			 jtpr.setFormato(tipo,sub,rayas,cursiva,llave);
		 } catch(Exception e) {
	    	 AEATLogger.getLogger().fatal("No existe el componente " + componente
	    			  						+ " en " + this.getName());
		 }
	 }
	
   /**
	* Crea y coloca los JTextPane que componen el panel
	*/
	private void init() {

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		for (int i = 0; i < items; i++) {
			JTextPaneRaya jtpr = new JTextPaneRaya();
			jtpr.setOpaque(false);
			jtpr.setName(getName() + i);
			jtpr.setText("");
			// gridx = i puts all panes in one row. gbc is reused, and weightx is set only on the
			// last pane, so it takes the spare width.
			gbc.gridx = i;
			// Colocamos el JTextPane a la izquierda
			gbc.anchor = GridBagConstraints.WEST;
			// El JTextPane llena todo el espacio posible 
			gbc.fill = GridBagConstraints.HORIZONTAL;
			if (i == items - 1) {
				gbc.weightx = 1;
			}
			// Lo incluimos en el contenedor
			add(jtpr, gbc);
		}
	}

	/**
	 * Pone el texto de ayuda en cada uno de los componentes.
     * 
     * @param text El texto de ayuda que quermos dar.
	 */
	@Override
	public void setToolTipText(final String text) {
		// Applies to the children only; the panel's own tooltip is not set.
		for (int i = 0; i < getComponentCount(); i++) {
			((JComponent) getComponent(i)).setToolTipText(text);
		}
	}//setToolTipText
	
	/**
	 * Habilitamos/deshabilitamos un JTextPane
	 *
	 * @param b indica si se habilita o no
	 * @see java.awt.Component#setEnabled(boolean) 
	 */
	@Override
	public void setEnabled(final boolean b)
	{
		// The panel and every child share the enabled state.
		super.setEnabled(b);
		for (int i=0; i<getComponentCount();i++)
		{
			((JComponent)getComponent(i)).setEnabled(b);
		}
	}

	/**
	 * Pone el color del texto en el panel y en cada uno de los componentes.
	 *
	 * @param c color del texto
	 */
	@Override
	public void setForeground(final Color c)
	{
		// The panel and every child get the same text colour.
		super.setForeground(c);
		for (int i=0; i<getComponentCount(); i++)
		{
			((JComponent)getComponent(i)).setForeground(c);
		}
	}

}
