package es.selbezo.paiv.componentes;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Clase que se encarga de imprimir los dialogos que se están mostrando
 * La funcionalidad es muy limitadas y evidentemente sólo debería de utilizarse
 * en desarrollo.
 *
 */
public final class AEATImprimeDialogos 
		implements Printable,
					Pageable {

	private Container	cnt;

	/**
	 * Devuelve el número de páginas que va a imprimir
	 * @return numero de las pagian
	 */
	@Override
	public int getNumberOfPages() {
		// Always one page, and print draws only when pageIndex is 0.
		return 1;
	}

	/**
	 * Devuelve el formato de lap pagina a imprimir
	 * @param pageIndex numero de la pagina
	 * @return objeto con el fomato de la pagina
	 * @throws IndexOutOfBoundsException errror de SWING
	 */
	@Override
	public PageFormat getPageFormat(int pageIndex)
	throws IndexOutOfBoundsException {
		// Paper units are 1/72 inch. The imageable area starts at the paper corner with no margin.
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.PORTRAIT);
		// Establecemos los tamaños del papel,
		// el area imprimible y los márgenes
		Paper p = new Paper();
		// el area imprimible y los márgenes
		p.setImageableArea(0, 0, 620, 730);
		pf.setPaper(p);
		return pf;
	}

	/**
	 * Devuelve al propio objeto como imprimible
	 * @param pageIndex numero de pagina solicitada
	 * @return devuelve el interfaz havilitado para imprimir
	 * @throws IndexOutOfBoundsException errror de SWING
	 */
	@Override
	public Printable getPrintable(int pageIndex)
	throws IndexOutOfBoundsException {
		return this;
	}

	/**
	 * funcion que lanza la impresion del objeto a esto se le tiene que haber 
	 * pasado previamente el componente con el método imprime (:-))
	 * @param graphics	graficos que se imprimen
	 * @param pageFormat formato de pagina situado a imprimir
	 * @param pageIndex numero de pagina a imprimir
	 * @return valor de vuelta del imprime
	 * @throws PrinterException errror de SWING
	 */
	@Override
	public int print(Graphics graphics,
			PageFormat pageFormat,
			int pageIndex)
	throws PrinterException {
		if (pageIndex == 0) {
			// Shifts the origin so the class name at (10,10) and the image at y 12 clear the edge.
			// The container needs non-zero width and height or BufferedImage throws.
			graphics.translate(20, 15);
			//Capturamos la imagen de todo el contenedor
			Image img2gr = new BufferedImage(cnt.getWidth(),
					cnt.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			cnt.printAll(img2gr.getGraphics());
			// The buffered image is already complete, so the observer asks for no updates. Height
			// scales with page width: a 400x300 container on a 612-point page gives 300*612/400 =
			// 459.
			ImageObserver io = new ImageObserver() {
				@Override
				public boolean imageUpdate(Image img,
						int infoflags,
						int x,
						int y,
						int width,
						int height) {
					return false;
				}
			};
			
			//Factor para ampliar la imagen del contenido
			// imagenNueva tamaño deseado x Imagen original tamaño/Imagen original
			int alturanueva = (int) ((img2gr.getHeight(io)
					* pageFormat.getWidth())) / img2gr.getWidth(io);
			
			//Dibujamos el nombre de la clase del panel a imprimir
			graphics.drawString("Panel: " + cnt.getClass().getName(), 10, 10);
			
			//Faltaría hacerlo mas inteligente de modo que cuando la altura 
			//excediera con la impresionara en dos hilas...
			graphics.drawImage(img2gr,
					0,
					12,
					(int) pageFormat.getWidth() - 35,
					alturanueva,
					Color.WHITE,
					io);
			
		}
		// PAGE_EXISTS is returned for every index; the page count of 1 is what limits output.
		return PAGE_EXISTS;
	}


	/**
	* Imprime el contenido del contenedor indicado.
	*
	* @param contenedor El contenedor que queremos imprimir.
	*/
	public void imprime(final Container contenedor) {
		// cnt must be set here before print runs. A cancelled dialog prints nothing. Print errors
		// are logged, not thrown.
		cnt = contenedor;
		PrinterJob pjob = PrinterJob.getPrinterJob();
		if (pjob.printDialog()) {
			boolean eravisible = false;
			//problemas de visibilidad,
			//le hacemos visible, brutalmente cutre pero úutil ;-(
			if (!cnt.isVisible()) {
				// Shown only for printing and hidden again afterwards, even after a print error,
				// if this call made it visible.
				cnt.setVisible(true);
				eravisible = true;
			}

			try {
				pjob.setPrintable(this);
				pjob.setPageable(this);
				//imprimir
				pjob.print();
			} catch (Exception e) {
				AEATLogger.getLogger().fatal(e);
			}
			
			//bajar visibilidad si era original invisible
			if (eravisible) {
				cnt.setVisible(false);
			}
		}
	}
}
