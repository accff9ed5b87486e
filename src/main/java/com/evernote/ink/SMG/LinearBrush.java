/*
 * Builds and caches round anti-aliased alpha masks. The constructor sizes a square mask from the
 * diameter, and makeSmoothPatterns fills one mask per sub-pixel offset, 8 by 8 with the default
 * smooth power, each from makeLinearSmoothPattern. getBrush hands out one shared instance per
 * diameter from a static table.
 */
package com.evernote.ink.SMG;

/**
 * This class provides round anti-aliased brush.
 */

public class LinearBrush implements Brush {

    private int[][][] patterns;
    private int maskWidth;
    private int smoothSteps;
    private int center;
    private int step;
    private int size;
    /**
     * Shadows Brush.MAX_DIAMETER; getBrush returns null for any diameter of 300 or more.
     */
    private static int MAX_DIAMETER = 300;
    private static LinearBrush[] brushes = new LinearBrush[MAX_DIAMETER];
    
    public LinearBrush( int diameter ) 
    {
        this(diameter, DEFAULT_SMOOTH_POWER);
    }
    
    public LinearBrush(int adiameter, int smoothPower) 
    {
        size = adiameter;
        // Worked example: adiameter 10 gives diameter 12.4, maskWidth 14, center 6 and step max(10
        // >> 3, 1) << 3 = 8; adiameter 30 gives maskWidth 34 and step 24.
        double diameter = adiameter + 2.4;
        maskWidth = (int) diameter + 2;
        center = (int) (diameter / 2);
        smoothSteps = 1 << smoothPower;
        step = Math.max((maskWidth - 4) >> 3, 1) << smoothPower;
        makeSmoothPatterns( diameter );
    }
    
    public final int getWidth()         { return maskWidth; }
    public int getHeight()             { return maskWidth; }
    public int getCenterX()             { return center; }
    public int getCenterY()             { return center; }
    public int getStep()                { return step; }
    public int[] getPattern( int x, int y ) { return patterns[x][y]; }
    public int[][][] getPatterns()      { return patterns; }
    public int getSize()              { return size; }

    private final int[] makeLinearSmoothPattern( double diameter, int xs, int ys ) {
        int[] brush = new int[ maskWidth * maskWidth ];
        final double AGE = 2;
        final double radius = diameter / 2;
        // Base coordinates and it's sub pixel shifts
        final double cxbs = radius + (double) xs / smoothSteps - 0.5;
        // The circle centre moves by ys/smoothSteps of a pixel per pattern row index, and by
        // xs/smoothSteps across, so each pattern is the same disc at a different sub-pixel offset.
        final double cybs = radius + (double) ys / smoothSteps - 0.5;
        int brush_index = 0;
        // Precompute row values for speed
        for ( int y = 0; y < maskWidth; y++ ) {
            final double dy = cybs - y;
            // Walk across the row
            for ( int x = 0; x < maskWidth; x++, brush_index++ ) {
                double alpha;
                    final double dx = cxbs - x;
                    final double distance = Math.sqrt(dx * dx + dy * dy);
                    // Alpha is 255 up to radius - 2 from the centre, then falls as 255·exp(-t²)
                    // over the last two pixels, where t = distance - radius + 2; at t = 1 that is
                    // (int) 93.8 = 93, and from the radius outward it is 0.
                    final double tmp = distance - radius + AGE;
                    if ( tmp <= 0 ) // Inside radius?
                        alpha = 255;
                    else if ( tmp < AGE ) // Outside radius? Partially transparent?
                        alpha = 255 * Math.exp(-tmp * tmp);
                    else // Outside radius?
                        alpha = 0;
                brush[ brush_index ] = (int) alpha;
            }
        }
        return brush;
    }

    private void makeSmoothPatterns(double diameter) {
        patterns = new int[ smoothSteps ][ smoothSteps ][];
        for ( int x = 0; x < smoothSteps; x++ ) {
            for ( int y = 0; y < smoothSteps; y++ ) {
                patterns[x][y] = makeLinearSmoothPattern( diameter, x, y );
            }
        }
    }

    public static LinearBrush getBrush( int diameter ) {
        LinearBrush result = null;
        // Brushes are built on first request and reused after that; a negative diameter throws
        // ArrayIndexOutOfBoundsException.
        if ( diameter < brushes.length ) {
            result = brushes[ diameter ];
            if ( result == null )
                brushes[ diameter ] = result = new LinearBrush( diameter );
        }
        return result;
    }

}
