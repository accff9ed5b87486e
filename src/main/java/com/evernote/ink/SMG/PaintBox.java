/*
 * An AWT component that owns an int pixel array, a SmoothGraphics drawing into it and an Image
 * made from that graphics' source, with a PBoxPaintAdapter registered as a further consumer of the
 * source. setBounds keeps these three in step with the component size, and paint draws the
 * buffered image. Preferred, minimum and maximum sizes all report the current size, so a layout
 * manager does not stretch it.
 */
package com.evernote.ink.SMG;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Simple enough <code>PaintBox</code> element for
 * <code>Layout Manager</code> to work with.
 */

public class PaintBox extends Component {

    public static final int DEFAULT_WIDTH = 100;
    public static final int DEFAULT_HEIGHT = 100;

    public static final int MINIMUM_WIDTH = 100;
    public static final int MINIMUM_HEIGHT = 100;

    private SmoothGraphics sg;
    private Image buffer;
    private PBoxPaintAdapter paintAdapter;
    private int[] pixels;
    private boolean resizable = true;

    public PaintBox( int width, int height ) {
        super();
        paintAdapter = new PBoxPaintAdapter(this);
        pixels = new int[ width * height ];
        sg = new SmoothGraphics( pixels, width, height );
        buffer = createImage( sg.getSource() );
        sg.getSource().addConsumer( paintAdapter );
        sg.clear();
        // Component.setSize reaches setBounds; since the size is still 0 by 0 here, setBounds
        // replaces the array, graphics and image built above with new ones of the same size.
        setSize( width, height );
    }

    public PaintBox(){
        this( DEFAULT_WIDTH, DEFAULT_HEIGHT );
    }

    /**
     * Returns <code>SmoothGraphics</code> appropriate for this object.
     */
    public SmoothGraphics getSmoothGraphics() { return sg; }

    /**
     * Required for <code>Layout Manager</code> to know component's maximum size.
     */
    public Dimension getMaximumSize() { return getPreferredSize(); }

    /**
     * Required for <code>Layout Manager</code> to know component's preferred size.
     */
    public Dimension getPreferredSize() { Dimension size = getSize(); return new Dimension( size.width, size.height ); }

    /**
     * Required for <code>Layout Manager</code> to know component's minimum size.
     */
    public Dimension getMinimumSize() { return getPreferredSize(); }

    /**
     * This methods shows <b>the permission</b> to set the bounds.
     */
    public boolean isResizable() {
        return resizable;
    }
    
    /**
     * @see #isResizable()
     */
    public void setResizable( boolean value ) {
        resizable = value;
    }

    /**
     * Overrides <code>Component.setBounds()</code>.
     */
    public void setBounds( int x, int y, int width, int height ) {
        if ( resizable ) {
            int[] old_pixels = pixels;
            Dimension old_size = getSize();
            Dimension new_size = new Dimension(width, height);
            // A resize to the current size keeps the existing buffer; only the position changes.
            if ( !old_size.equals(new_size) ) {
                pixels = new int[ width * height ];
                copyPixels( old_pixels, pixels, old_size, new_size );
                old_pixels = null;
                SmoothGraphics new_sg = new SmoothGraphics( pixels, width, height );
                // Newly exposed area is filled: the right strip over the full new height, then the
                // bottom strip under the kept columns only. Resizing 100x100 to 80x120 copies 80
                // columns of 100 rows and fills x 0..79, y 100..119.
                if ( new_size.width > old_size.width ) {
                    new_sg.fillRect( old_size.width, 0, new_size.width - old_size.width, new_size.height );
                }
                if ( new_size.height > old_size.height ) {
                    new_sg.fillRect( 0, old_size.height, Math.min( new_size.width, old_size.width ), new_size.height - old_size.height );
                }
                sg = new_sg;
                buffer = createImage( sg.getSource() );
                // The new source gets the adapter too, since the old graphics and image are
                // dropped.
                sg.getSource().addConsumer( paintAdapter );
            }
            super.setBounds( x, y, width, height );
        } else {
            // When not resizable the requested size is ignored and only the location moves.
            Dimension size = getSize();
            super.setBounds( x, y, size.width, size.height );
        }
    }

    private void copyPixels( int[] src, int[] dest, Dimension sd, Dimension dd ) {
        int lastX = Math.min( sd.width, dd.width );
        int lastY = Math.min( sd.height, dd.height );
        int i, si, di;
        // Rows are copied one at a time because the two arrays have different strides; si and di
        // advance by the old and new widths.
        for ( i = 0, si = 0, di = 0; i < lastY; i++, si += sd.width, di += dd.width ) {
            System.arraycopy( src, si, dest, di, lastX );
        }
    }

    public void paint( Graphics g ) {
        System.err.println("Clip: " + g.getClipBounds().toString() );
        System.err.println("Bounds: " + getBounds().toString());
        g.drawImage( buffer, 0, 0, null );
    }

}
