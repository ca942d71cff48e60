/*
 * Text area whose text also becomes its tooltip and its accessible name and description. Every
 * font given to it is made bold at the same size.
 */
package es.selbezo.paiv.componentes;

import java.awt.Font;

import javax.swing.JTextArea;
import javax.swing.plaf.FontUIResource;


public class JTANegrita extends JTextArea
{
	private static final long serialVersionUID = 2359409823981216065L;


	public void setText(String t)
	{
		super.setText(t);
		super.setToolTipText(t);
	    super.getAccessibleContext().setAccessibleName(t);
	    super.getAccessibleContext().setAccessibleDescription(t);
	}
	
	/**
	 * Wrapping the font in FontUIResource marks it as look-and-feel supplied, so a later UI update
	 * may replace it.
	 */
	public void setFont(Font f)
	{
		super.setFont(new FontUIResource(f.deriveFont(Font.BOLD,f.getSize())));
	}
}
