// Sustituto de com.png.PngEncoderB (png.jar de J. David Eisenberg, que no se puede obtener):
// codifica la imagen en PNG con javax.imageio.
package com.png;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class PngEncoderB {

    private final BufferedImage imagen;

    public PngEncoderB(BufferedImage imagen) {
        this.imagen = imagen;
    }

    /** Bytes del PNG, o null si no se puede codificar. */
    public byte[] pngEncode() {
        try {
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            ImageIO.write(imagen, "png", salida);
            return salida.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
