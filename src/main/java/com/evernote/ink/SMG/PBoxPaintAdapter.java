/*
 * Turns pixel deliveries into repaint requests. Both setPixels overloads ignore the pixel data and
 * colour model and pass only x, y, w and h to the box's repaint, so the box redraws that area from
 * its own buffer. Every other consumer callback does nothing.
 */
package com.evernote.ink.SMG;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.Hashtable;

/**
 * Consumer of a <code>SmoothGraphics</code> source that asks its <code>PaintBox</code>
 * to repaint each rectangle whose pixels the source delivers.
 */
class PBoxPaintAdapter implements ImageConsumer {

    /**
     * Set once in the constructor; every setPixels call repaints this box.
     */
    private PaintBox paintBox;

    public PBoxPaintAdapter( PaintBox paintBox ) {
        this.paintBox = paintBox;
    }

    public void setPixels( int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize ) {
        paintBox.repaint( x, y, w, h );
    }

    public void setPixels( int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize ) {
        paintBox.repaint( x, y, w, h );
    }

    public void setDimensions( int width, int height ) {}
    public void setProperties( Hashtable<?, ?> props ) {}
    public void setColorModel( ColorModel model ) {}
    public void setHints( int hintflags ) {}
    public void imageComplete( int status ) {}
}
