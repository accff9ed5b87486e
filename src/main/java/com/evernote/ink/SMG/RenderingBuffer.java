package com.evernote.ink.SMG;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Creates and manage offscreen render-target for SmoothGraphics.
 */
public final class RenderingBuffer {

    private SmoothGraphics smoothGraphics;
    private Image image;
    private int width;
    private int height;
    private int x;
    private int y;

    	/**
    	 * Public counter; nothing in this class reads or changes it.
    	 */
    	public int curseCounter=0;

    /**
     * Creates new RenderingBuffer on the core of pixel array with specified size and offsets.
     * @param x horisontal offset of the created buffer
     * @param y vertical offset of the created buffer
     * @param width width of the created buffer
     * @param height height of the created buffer
     */
    public RenderingBuffer( int x, int y, int width, int height ) {
        this.width = width;
        this.height = height;
        smoothGraphics = new SmoothGraphics( width, height );
        setLeftTop( x, y );
        image = Toolkit.getDefaultToolkit().createImage( smoothGraphics.getSource() );
    }

    public RenderingBuffer( RenderingBuffer buffer ) {
        this.width = buffer.width;
        this.height = buffer.height;
        // Deep copy of the pixels so the new buffer draws independently of the source one.
        int[] srcPixels = buffer.getSmoothGraphics().pixels;
        int[] pixels = new int[ srcPixels.length ];
        System.arraycopy( srcPixels, 0, pixels, 0, pixels.length );
        smoothGraphics = new SmoothGraphics( pixels, width, height );
        // The copy starts at the source offset, and setLeftTop translates the new graphics by it.
        setLeftTop( buffer.x, buffer.y );
        image = Toolkit.getDefaultToolkit().createImage( smoothGraphics.getSource() );
    }

    /**
     * Returns horisontal offset where buffer is placed on the <code>PaintBox</code>
     */
    public int getX() { return x; }

    /**
     * Returns vertical offset where buffer is placed on the <code>PaintBox</code>
     */
    public int getY() { return y; }

    /**
     * Returns the location of this buffer.
     */
    public Point getLocation() { return new Point( x, y ); }

    /**
     * Return buffer width.
     */
    public int getWidth() { return width; }

    /**
     * Return buffer height.
     */
    public int getHeight() { return height; }

    /**
     * Image of the buffer for fast rendering on the <code>PaintBox</code>.
     */
    public Image getImage() { return image; }

    /**
     * Return <code>SmoothGraphics</code> operating on this buffer.
     */
    public SmoothGraphics getSmoothGraphics() { return smoothGraphics; }

    /**
     * Shift buffer location to specific offsets.
     */
    public void setLeftTop( int x, int y ) {
        this.x = x;
        this.y = y;
        // Translate by the negative offset so callers draw in PaintBox coordinates. translate sets
        // the offset anew, so each call replaces the one before.
        smoothGraphics.translate( -x, -y );
    }

    public void finalize() throws Throwable{
        smoothGraphics = null;
        image = null;
    }

}
