// Sustituto de com.sun.image.codec.jpeg.JPEGCodec, que ya no está en el JDK:
// crea un codificador que escribe la imagen en JPEG con javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class JPEGCodec {

    private JPEGCodec() {
    }

    public static JPEGImageEncoder createJPEGEncoder(final OutputStream salida) {
        return new JPEGImageEncoder() {
            public void encode(BufferedImage imagen) throws IOException {
                ImageIO.write(imagen, "jpeg", salida);
            }
        };
    }
}
