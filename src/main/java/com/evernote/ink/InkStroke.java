package com.evernote.ink;

/**
 * One stroke: a half-open range [BegPoint, EndPoint) into InkStor's packed point array, together
 * with its style and bounding box.
 */
final class InkStroke 
    {
    public final static int TSHAPE=1;
    public final static int TCOMMON=2;
    public int Color;
    public int Width;
    public boolean Erased;
    public int Tool;
    public int Trnsp;
    public int Type=TCOMMON;
    public int BegPoint;	// idx of first point
    public int EndPoint;	// idx after last point
    /**
     * The box uses short coordinates, matching the 16-bit packed points.
     */
    public short BoxUp, BoxDown, BoxLeft, BoxRight;	// bounding box
    public int[] Aliases;
    }
