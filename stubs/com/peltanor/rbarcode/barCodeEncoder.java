// Sustituto de com.peltanor.rbarcode.barCodeEncoder, de la biblioteca de códigos de barras
// peltanor.rbarcode.jar, que no se puede obtener: escribe el código de barras, dibujado a su
// tamaño, en un fichero del formato pedido (GIF, JPEG o PNG) con javax.imageio.
package com.peltanor.rbarcode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class barCodeEncoder {

    /** Indica si se ha creado el fichero. */
    public boolean result;

    public barCodeEncoder(BarCode codigo, String formato, String fichero) {
        try {
            BufferedImage imagen = new BufferedImage(codigo.getSize().width,
                    codigo.getSize().height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = imagen.createGraphics();
            codigo.paint(g);
            g.dispose();
            result = ImageIO.write(imagen, formato, new File(fichero));
        } catch (Exception e) {
            result = false;
        }
    }
}
