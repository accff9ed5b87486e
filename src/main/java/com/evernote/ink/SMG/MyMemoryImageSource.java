package com.evernote.ink.SMG;

import java.awt.image.MemoryImageSource;

/**
 * Image source over the pixel array of a <code>SmoothGraphics</code>.
 * Partial updates reach the consumers through the inherited <code>newPixels</code>.
 */
class MyMemoryImageSource extends MemoryImageSource {
    public MyMemoryImageSource( int w, int h, int[] pix, int off, int scan ) {
        super( w, h, pix, off, scan );
    }
}
