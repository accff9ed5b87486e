/*
 * Builds and caches anti-aliased masks of a short diagonal stroke with round ends, one per
 * sub-pixel offset. The constructor derives the mask size from the size, makeSmoothPatterns calls
 * makeLinearSmoothPattern for each of the smoothSteps by smoothSteps offsets, and getBrush returns
 * one shared instance per size from a static table of 300, or null from 300 up.
 */
package com.evernote.ink.SMG;

/**
 * This class provides pen brush.
 * Pen width depends on size.
 */
public class PenBrush implements Brush {

    private static final double WIDTH_DIVISOR = 4.3;
    
    private int[][][] patterns;
    private int maskWidth;
    private int smoothSteps;
    private int center;
    private int step;
    private int size;
    private static int MAX_DIAMETER = 300;
    private static PenBrush[] brushes = new PenBrush[MAX_DIAMETER];
    
    public PenBrush( int diameter ){
        this( diameter, DEFAULT_SMOOTH_POWER );
    }
    
    public PenBrush( int diameter, int smoothPower ) {
        size = diameter;
        // Worked example: size 1 gives maskWidth 7 and center 3; the step is max((int)(7 / 4.3 -
        // 4) >> 3, 1) << 3 = max(-2 >> 3, 1) << 3 = 8. Size 100 gives maskWidth 106 and step
        // max(20 >> 3, 1) << 3 = 16.
        diameter = diameter + 5;
        maskWidth = diameter + 1;
        center = diameter >> 1;
        smoothSteps = 1 << smoothPower;
        step = Math.max( (int) ( (double) maskWidth / WIDTH_DIVISOR - 4) >> 3, 1 ) << smoothPower;
        makeSmoothPatterns( diameter );
    }

    public final int getWidth() { return maskWidth; }
    public int getHeight() { return maskWidth; }
    public int getCenterX() { return center; }
    public int getCenterY() { return center; }
    public int getStep() { return step; }
    public int[] getPattern( int x, int y ) { return patterns[x][y]; }
    public int[][][] getPatterns() { return patterns; }
    public int getSize() { return size; }

    private final int[] makeLinearSmoothPattern( int diameter, int xs, int ys ) {
        int[] brush = new int[ maskWidth * maskWidth ];
        final double AGE = 2;
        // lineWidth acts as a half-width: each pixel's distance is taken from the stroke's centre
        // line or an end point, not from an edge.
        final double lineWidth = Math.max( (double) maskWidth / WIDTH_DIVISOR, 1 );
        final double LESS = 1.7;
        /* Base coordinates and it's sub pixel shifts */
        final double x1 = (double) maskWidth / WIDTH_DIVISOR + (double) xs / smoothSteps + LESS;
        final double y1 = maskWidth * 3.3 / WIDTH_DIVISOR + (double) ys / smoothSteps - LESS;
        final double x2 = maskWidth * 3.3 / WIDTH_DIVISOR + (double) xs / smoothSteps - LESS;
        final double y2 = (double) maskWidth / WIDTH_DIVISOR + (double) ys / smoothSteps + LESS;
        // Both ends change by equal and opposite amounts, so the slope a is -1 up to rounding and
        // the perpendicular slopes a1 and a2 are +1; b1 and b2 place those perpendiculars through
        // each end.
        final double a = ( y2 - y1 ) / ( x2 - x1 );
        final double b = ( y1 * x2 - y2 * x1 ) / ( x2 - x1 );
        final double a1 = -( 1 / a );
        final double b1 = y1 - a1 * x1;
        final double a2 = a1;
        final double b2 = y2 - a1 * x2;
        int brush_index = 0;
        for ( int y = 0; y < maskWidth; y++ ) 
            /* Walk across the row */
            for ( int x = 0; x < maskWidth; x++, brush_index++ ) {
                double alpha = 0;
                // Pixels past the perpendicular through the first end are measured to that end,
                // giving a round cap; the next branch does the same for the second end, and the
                // rest are measured to the centre line.
                if ( ( y > a1 * x + b1 ) ) {
                    final double dy = y1 - y;
                    final double dx = x1 - x;
                    final double distance = Math.sqrt(dx * dx + dy * dy);
                    final double tmp = distance - lineWidth + AGE;
                    if ( tmp <= 0 ) // Inside line?
                        alpha = 1;
                    else if ( tmp < AGE ) // Outside line? Partially transparent?
                        alpha = Math.exp(-tmp * tmp);
                    else // Outside line?
                        alpha = 0;
                } else if ( y < a2 * x + b2 ) {
                    final double dy = y2 - y;
                    final double dx = x2 - x;
                    final double distance = Math.sqrt(dx * dx + dy * dy);
                    final double tmp = distance - lineWidth + AGE;
                    if ( tmp <= 0 ) // Inside line?
                        alpha = 1;
                    else if ( tmp < AGE ) // Outside line? Partially transparent?
                        alpha = Math.exp(-tmp * tmp);
                    else // Outside line?
                        alpha = 0;
                } else {
                    final double a3 = a1;
                    final double b3 = y - a3 * x;
                    // The perpendicular through the pixel, slope a1 and intercept b3, meets the
                    // centre line at (xp, yp), so the distance is perpendicular to the stroke.
                    final double xp = ( b - b3 ) / ( a3 - a );
                    final double yp = a3 * xp + b3;
                    final double dy = yp - y;
                    final double dx = xp - x;
                    final double distance = Math.sqrt(dx * dx + dy * dy);
                    final double tmp = distance - lineWidth + AGE;
                    if ( tmp <= 0 ) // Inside line?
                        alpha = 1;
                    else if ( tmp < AGE ) // Outside line? Partially transparent?
                        alpha = Math.exp(-tmp * tmp);
                    else // Outside line?
                        alpha = 0;
                    }
                // alpha runs 0..1 here and is scaled to 0..255; tmp = 1 gives exp(-1) × 255,
                // truncated to 93.
                brush[ brush_index ] = (int) ( alpha * 255 );
            }
            return brush;
    }

    private void makeSmoothPatterns( int diameter ) {
        patterns = new int[ smoothSteps ][ smoothSteps ][];
        for ( int x = 0; x < smoothSteps; x++ ) {
            for ( int y = 0; y < smoothSteps; y++ ) {
                patterns[x][y] = makeLinearSmoothPattern( diameter, x, y );
            }
        }
    }

    public static PenBrush getBrush( int diameter ) {
        PenBrush result = null;
        if ( diameter < brushes.length ) {
            result = brushes[ diameter ];
            if ( result == null )
                brushes[ diameter ] = result = new PenBrush( diameter );
        }
        return result;
    }

}
