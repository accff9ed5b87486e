package com.evernote.ink.SMG;

/**
 * Defines a set of brush patterns for particular brush size and specific task.
 * A pattern is a two-dimensional array of integers. The way an integer is
 * interpreted depends on <code>SmoothGraphics</code> implementation. For
 * example: 0..255 - transparent-opaque A8 brush, 0..2^32-1 - ARGB pixel.
 * 
 * @see SmoothGraphics
 */
public interface Brush {
    /**
     * Default number of intermediate brush patterns for smooth movement.
     * Shifts brush x and y coordinates to multiples of (0.0 - 1.0) / (1 << DEFAULT_SMOOTH_POWER) pixels.
     * @see #getStep()
     * @see #getPatterns()
     */
    public static final int DEFAULT_SMOOTH_POWER = 3;

    /**
     * Max radius available. For square brush it's maximum size of the rectangle.
     */
    public static final int MAX_RADIUS = 20;

    /**
     * Max diameter available. For square brush it's minimum size of the rectangle.
     */
    public static final int MAX_DIAMETER = MAX_RADIUS  * 2;
    
    /**
     * Round brush id. It's the only brush that doesn't depend on turn. 
     * It always the same, but the size of it may vary.
     */
    public static final int ROUND_BRUSH = 1;
    
    /**
     * A line art pen like brush. Must be rotated to work correctly at every turn (0...7).
     * It's normal width depends on size. On small sizes its width increses and on large its width decreases. 
     */
    public static final int PEN_BRUSH   = 2;
    
    /**
     * Brush width.
     */
    public int getWidth();

    /**
     * Brush height.
     */
    public int getHeight();

    /**
     * Vertical center line.
     */
    public int getCenterX();

    /**
     * Horizontal center line.
     */
    public int getCenterY();

    /**
     * Bitmap edge size extension. This is defined by smooth precision and doesn't depend on other brush parameters.
     */
    public int getStep();

    /**
     * Brush pattern for specific task. single pixel phaze shift for now.
     * @param x coordinate shift
     * @param y coordinate shift
     * @return brush pattern
     */
    public int[] getPattern(int x, int y );
    
    /**
     * Complete brush pattern set for particular size and turn.
     * @return brush pattern set
     */
    public int[][][] getPatterns();
    
    /**
     * Returns brush size.
     * Each brush of that size must produce the same on-pixel area.
     * Brush size values starts with 1.
     * @return brush size
     */
    public int getSize();
}
