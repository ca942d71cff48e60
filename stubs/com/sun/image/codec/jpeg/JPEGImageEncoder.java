// Sustituto de com.sun.image.codec.jpeg.JPEGImageEncoder, que ya no está en el JDK:
// codificador JPEG que crea JPEGCodec.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

    void encode(BufferedImage imagen) throws IOException;
}
