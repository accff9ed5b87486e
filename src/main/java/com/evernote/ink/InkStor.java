/*
 * Stores freehand ink as one growable array of packed points and a growable array of stroke
 * records, each covering a range of those points with a bounding box, color, width, tool, type and
 * transparency. AddPoint opens a stroke on its first point, using the current default pen values,
 * and later calls extend it. EndStroke closes and counts the stroke, so each run of AddPoint calls
 * must end with EndStroke. While a stroke is open it sits at index NumStrokes, and the
 * one-argument setters change it there. Deletion usually sets an Erased flag that the attribute
 * getters, bounds and crossing search skip; DeleteLastStroke removes the last stroke instead.
 * Eraser helpers measure point-to-segment distances to find strokes of this ink that come near a
 * stroke of another.
 */
package com.evernote.ink;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

// InkStor stores ink with chunk-based memory allocation

public final class InkStor 
        {
	/**
	 * Count of valid entries in InkPoints; slots at or beyond it are free or stale.
	 */
	private int	NumPoints = 0;
	/**
	 * Count of closed strokes; an open stroke, if any, lives in the slot at this index.
	 */
	private int	NumStrokes = 0;
	private int	InkWidth = 0;
	private int	InkHeight = 0;
	/**
	 * True while the record at index NumStrokes is open and still receiving points.
	 */
	private boolean	new_stroke = false;

	/**
	 * Both arrays grow by a fixed step of this many slots rather than doubling.
	 */
	private final int InkPtChunk = 16384;	// chunk size for allocation
	private final int InkStChunk = 1024;
	/**
	 * Each entry packs one point with x in the low 16 bits and y in the high 16 bits; e.g. x=-1,
	 * y=2 gives 0x0002FFFF, and readers recover x with (short)(v&0xFFFF) and y with v>>16, which
	 * keeps y's sign.
	 */
	private int[]	InkPoints = new int[InkPtChunk];
	/**
	 * EndStroke keeps NumStrokes below this array's length, so AddPoint can always write the slot
	 * at NumStrokes.
	 */
	private InkStroke[] InkStrokes = new InkStroke[InkStChunk];
	
	/**
	 * Returned by GetPoints as a single element when no points fall in the requested range.
	 */
	static final int STROKE_BREAK_ID = 0xFFFF;
	
	// default pen parameters
	private int	DefColor = 0xFF;	// RGB
	private int	DefWidth = 1;		// Dot
	private int	DefTool = 0;		// Pen
	private int DefType = InkStroke.TCOMMON;

	// methods
	public final int GetNumPoints() {return NumPoints;}
	public final int GetNumStrokes(){return NumStrokes;}
	
	// get a copy of a stroke's points
	public final int[] GetStrokePointsStub(int num_stroke) 
                {
		// Returns null when num_stroke is not below NumStrokes or the stroke holds no points;
		// otherwise a fresh copy of its packed points.
		int[] points=null;	// is null if wrong stroke's number	
                        if (num_stroke<NumStrokes) 
                                {
			int len=InkStrokes[num_stroke].EndPoint-InkStrokes[num_stroke].BegPoint;
			if (len > 0) 
                                {
				points = new int[len];
				// copy points 
				int st_point = InkStrokes[num_stroke].BegPoint;
				for(int i=0;i<len;i++) 
                                        {
					points[i] = InkPoints[st_point+i];
                                        }
                                }
                        }
		return points;
         }
	
	/**
	 * Returns the stroke's point count, EndPoint minus BegPoint, reading the record without
	 * checking num_stroke against NumStrokes.
	 */
	public final int GetStrokePoints(int num_stroke){
		return InkStrokes[num_stroke].EndPoint-InkStrokes[num_stroke].BegPoint;
	}

	// clear ink object
	public final void Clear()
                {
		AddPoint((short)0,(short)0);
		// Only the counts are reset; both arrays keep their grown capacity, and later points and
		// strokes overwrite the old slots.
		NumPoints=NumStrokes=0;
		new_stroke=false;
          	}

	// add point synchronized
	public final synchronized void AddPoint(short x, short y, Color color, int width, int tool) 
                {
		// Uses TCOMMON as the stroke type.
		AddPoint(x,y,color,width,tool,InkStroke.TCOMMON);
	}
	
	/**
	 * Stores the pen values as defaults before adding the point. They reach a stroke only when
	 * AddPoint opens one, so an already open stroke keeps its attributes, and every later stroke
	 * opened by the two-argument AddPoint inherits these defaults.
	 */
	public final synchronized void AddPoint(short x, short y, Color color, int width, int tool,int type) 
                {
		// getRGB keeps the alpha byte here, while SetStrokeColor masks it off.
		DefColor=color.getRGB();
		DefWidth=width;
		DefTool=tool;
		DefType=type;
		AddPoint(x,y);
        	}
	
	// adding point as part of a stroke
	public final synchronized void AddPoint(short x, short y) 
                {
		// add point
		if(NumPoints>=InkPoints.length) 
                        { 
			// realloc
			int alloc_points = InkPoints.length+InkPtChunk;	// increase array
			// E.g. a full 16384-slot array becomes 32768 slots, and the old contents are copied
			// over.
			int[] ta = new int[alloc_points];
			System.arraycopy(InkPoints, 0, ta, 0, InkPoints.length);	// copy
			InkPoints = ta;	// replace array
                        }

		// The first point after EndStroke, or on a fresh store, opens a record at index
		// NumStrokes, seeded from the default pen values. It is not counted in NumStrokes until
		// EndStroke.
		if(!new_stroke) 
                        { // update the set of strokes
			InkStroke is = new InkStroke();	// add new stroke
			is.BegPoint = NumPoints;
			is.BoxLeft = is.BoxRight = x;
			is.BoxUp = is.BoxDown = y;
			is.Color = DefColor;
			is.Width = DefWidth;
			is.Tool = DefTool;
			is.Type=DefType;
			InkStrokes[NumStrokes]	= is;
			new_stroke = true;
                        }

		// add point
		InkPoints[NumPoints++] = (x&0xFFFF)|((y&0xFFFF)<<16);
		
		// update bounding box of stroke
		InkStroke is	 = InkStrokes[NumStrokes];
		// EndPoint is refreshed on every point, so the open stroke's range is valid before
		// EndStroke runs.
		is.EndPoint = NumPoints;
		// The box grows to cover the new point; a single-point stroke keeps a zero-size box at
		// that point.
		if(is.BoxLeft > x) is.BoxLeft = x;
		if(is.BoxRight < x) is.BoxRight = x;
		if(is.BoxUp > y) is.BoxUp = y;
		if(is.BoxDown < y) is.BoxDown = y;
        	}

	/**
	 * Closes and counts the open stroke; when none is open it does nothing, so repeated calls have
	 * no effect.
	 */
	public final synchronized void EndStroke() 
                {
		if (new_stroke) 
                        {
			// Grows the record array when the next slot would not exist, e.g. at NumStrokes 1023
			// of 1024 slots it becomes 2048, so the next AddPoint can write
			// InkStrokes[NumStrokes].
			if ((NumStrokes+1)>=InkStrokes.length) 
                                { 
				int alloc_strokes = InkStrokes.length+InkStChunk; // realloc
				InkStroke[] ta = new InkStroke[alloc_strokes];	// new array
				System.arraycopy(InkStrokes, 0, ta, 0, InkStrokes.length); // copy
				InkStrokes = ta;
                                }
			
			InkStrokes[NumStrokes].EndPoint = GetNumPoints();
			NumStrokes++;
			new_stroke = false;
                        }
        	}
	
	// add another InkStor  to this
	public final synchronized void AddInk (InkStor ink) 
                {
		// Closes any open stroke first, so the first copied point starts a new stroke rather than
		// extending an existing one.
		EndStroke();
		// add new strokes from this ink to existing one
		for(int i=0;i<ink.GetNumStrokes();i++) 
                        {
			// Erased source strokes are not copied, so stroke indices here can differ from the
			// source's.
			if(ink.GetStrokeErasedStatus(i)) continue;
			int[] stroke = ink.GetStroke(i);
			if(stroke.length<1) continue;
			// Unpacks the first point. Its AddPoint call carries the source stroke's color, width,
			// tool and type, which also become this store's defaults for later strokes.
			int x=(short)(stroke[0]&0xFFFF);
			int y=(short)(stroke[0]>>16);
			AddPoint((short)x,(short)y,ink.GetStrokeColor(i),ink.GetStrokeWidth(i),ink.GetStrokeTool(i),ink.GetStrokeSubType(i));
			// The remaining points extend the stroke opened above.
			for(int j=1;j<stroke.length;j++) 
                                {
				x=(short)(stroke[j]&0xFFFF);
				y=(short)(stroke[j]>>16);
				AddPoint((short)x,(short)y);
                                }
			// Must run before EndStroke, because the one-argument setter returns false once no
			// stroke is open.
			SetStrokeTransparency(ink.InkStrokes[i].Trnsp);
			EndStroke();
                        }
        	}

	// get substroke of a stroke
	public final int[] GetPoints(int st_point, int num_points) 
                {
		int len=num_points;
		// Clamps the request to the stored points; e.g. with NumPoints 10, st_point 8 and
		// num_points 5 the length becomes 2, while st_point 12 gives -2 and so the break marker.
		if ((st_point+len)>NumPoints) 
                        {
			len=NumPoints-st_point;
                        }
		// An empty or out-of-range request returns a single STROKE_BREAK_ID element instead of an
		// empty array.
		int[] points=new int[len<=0 ? 1 : len];
		// copy points
		if (len<=0) 
                        {
			points[0]=STROKE_BREAK_ID;
                        }
		else
			for(int i=0;i<len;i++) 
                                {points[i] = InkPoints[st_point+i];}
		return points;
        	}

	// get full InkPoints (not a copy)
	public final int[] GetAllPonts() 
                {
		// Only the first NumPoints entries are valid. AddPoint swaps in a larger array when it
		// grows, so a held reference stops seeing points added after that.
		return InkPoints;
          	}

	// get stroke's class (not a copy)
	public final InkStroke GetStrokeStub(int num_stroke)
                {
		// Changes made to the returned record alter the stored stroke directly.
		return InkStrokes[num_stroke];
        	}

	// get stroke's points as array
	public final int[] GetStroke(int num_stroke) 
                {
		// construct stroke to return
		if(num_stroke>=NumStrokes)
			return new int[1];
		// An index not below NumStrokes, or an empty stroke, yields a one-element array holding 0,
		// which decodes as the point (0,0).
		int len=InkStrokes[num_stroke].EndPoint-InkStrokes[num_stroke].BegPoint;
		int[] points;
		if (len > 0) 
                        {
			points = new int[len];
			int st_point = InkStrokes[num_stroke].BegPoint;
			// The result is a copy, so callers may modify it without touching stored points.
			System.arraycopy(InkPoints, st_point, points, 0, len);
                        }
		else
			points=new int[1]; 
		return points;
        	}

	// get stroke's color
	public final Color GetStrokeColor(int num_stroke)
        	{
        	// Out-of-range and erased strokes both report black. new Color(int) ignores the top
        	// byte, so the result is opaque whatever alpha was stored.
        	if (num_stroke<NumStrokes)
        		{
        		if(InkStrokes[num_stroke].Erased) return Color.black;
        		return new Color(InkStrokes[num_stroke].Color);
        		}
        	return Color.black;
        	}
        
	// get stroke's width
	public final int GetStrokeWidth(int num_stroke)
                {
        	// Erased or out-of-range strokes report width 0.
        	if (num_stroke<NumStrokes)
                        {
        		if(InkStrokes[num_stroke].Erased) return 0;
                        return InkStrokes[num_stroke].Width;
                        }
        	return 0;
                }

	// get stroke's tool
	public final int GetStrokeType(int num_stroke)
		{
        	// Returns the Tool field, the same value GetStrokeTool gives, with 0 for erased or
        	// out-of-range strokes.
        	if (num_stroke<NumStrokes)
        		{
        		if(InkStrokes[num_stroke].Erased) return 0;
        		return InkStrokes[num_stroke].Tool;
        		}
        	return 0;
                }
	
	// get stroke's boundbox rect
	public final Rectangle GetStrokeRect(int num_stroke) 
                {
		if (num_stroke<NumStrokes) 
                        {
			if(InkStrokes[num_stroke].Erased) return null;
			// Width and height are the coordinate spans, so a single-point stroke gives a 0x0
			// rectangle. Erased or out-of-range strokes give null.
			return new Rectangle(InkStrokes[num_stroke].BoxLeft,InkStrokes[num_stroke].BoxUp,InkStrokes[num_stroke].BoxRight-InkStrokes[num_stroke].BoxLeft,InkStrokes[num_stroke].BoxDown-InkStrokes[num_stroke].BoxUp);
                        }
        	return null;
        	}
	
	// get stroke's boundbox rect, accounting for width
	public final Rectangle GetStrokeRectCorrect(int num_stroke) 
        	{
        	if (num_stroke<NumStrokes) 
                        {
	        	if(InkStrokes[num_stroke].Erased) return null;
	        	Rectangle result= new Rectangle(InkStrokes[num_stroke].BoxLeft,InkStrokes[num_stroke].BoxUp,InkStrokes[num_stroke].BoxRight-InkStrokes[num_stroke].BoxLeft,InkStrokes[num_stroke].BoxDown-InkStrokes[num_stroke].BoxUp);
	        	// Adds half the pen width plus one on every side; e.g. width 5 grows each edge by
	        	// 3, making the rectangle 6 wider and 6 taller.
	        	result.grow((InkStrokes[num_stroke].Width>>1)+1, (InkStrokes[num_stroke].Width>>1)+1);
	        	return result;
                        }
        	return null;
        	}
	
	public final void DeleteLastStroke() 
                {
		// Truncates rather than flagging: the count drops and NumPoints rewinds to the stroke's
		// first point, so the next AddPoint overwrites its points.
		if (NumStrokes>0) 
                        {
			NumStrokes--;
			NumPoints=InkStrokes[NumStrokes].BegPoint;
                        }
                }

	/**
	 * strokesNums must hold Integer stroke indices. Each non-erased one adds its box inflated by
	 * half its width, and the union is returned. The result is null when the list is empty or
	 * every listed stroke is erased.
	 */
	public Rectangle BoundingBox(Vector strokesNums) 
                {
		int size=strokesNums.size();
    	    	int right=Integer.MIN_VALUE, left=Integer.MAX_VALUE;
    	    	int top=Integer.MAX_VALUE, bottom=Integer.MIN_VALUE;
		for (int i=0;i<size;i++) 
                        {
			int no=((Integer)strokesNums.elementAt(i)).intValue();
                        if (InkStrokes[no].Erased) continue;
    	    		// E.g. width 5 gives 5>>1=2, so a box starting at x=10 contributes a left edge
    	    		// of 8.
    	    		int width=InkStrokes[no].Width>>1;
    	    		int sLeft=InkStrokes[no].BoxLeft-width;
    	    		int sTop=InkStrokes[no].BoxUp-width;
    	    		int sRight=InkStrokes[no].BoxRight+width;
    	    		int sBottom=InkStrokes[no].BoxDown+width;
    	    		if (sLeft<left) left=sLeft;
    	    		if (sRight>right) right=sRight;
    	    		if (sTop<top) top=sTop;
    	    		if (sBottom>bottom) bottom=sBottom;
                        }
    	    	// Any sentinel still in place means no stroke was included.
    	    	if (top==Integer.MAX_VALUE || left==Integer.MAX_VALUE
    	            || right==Integer.MIN_VALUE || bottom==Integer.MIN_VALUE)
    	    	    return null;
    	    	else
    	    	    return new Rectangle(left,top,right-left,bottom-top);
		}

	//
	// ERASER UTILS
	//
	static double distance(double x1,double y1,double x2,double y2) 
		{
		double dx = x1-x2;
		double dy = y1-y2;
		return Math.sqrt(dx*dx+dy*dy);
		}
	
	// distance from point 'a' to segment 'b'
	static double distance (double bx1,double by1,double bx2,double by2,double ax,double ay) 
	        {
		double t;
		double dbx=bx2-bx1;
		double dby=by2-by1;
		if (dbx==0.0 && dby==0.0) 
		        {
			// b segment is actually a point
			return distance(ax, ay, bx1, by1);
		        }
		// t is the projection of a onto the line through b, as a fraction of the way from b1 to
		// b2; e.g. b=(0,0)-(10,0) and a=(5,3) give t=50/100=0.5, nearest point (5,0) and distance
		// 3.
		t=(dbx*(ax-bx1) + dby*(ay-by1)) / (dbx*dbx + dby*dby) ;
		if (t<=0.0) 
		        {
			// the projection of 'a' is outside 'b' near 'b1'
			return distance(ax, ay, bx1, by1);
		        }
		if (t>=1.0)
		        {
			// the projection of 'a' is outside 'b' near 'b2'
			return distance(ax, ay, bx2, by2);
		        }
		double xmin = bx1+(bx2-bx1)*t;
		double ymin = by1+(by2-by1)*t;
		return distance(ax, ay/*a*/, xmin, ymin/*intersection point (minimum distance)*/);
	        }

	/**
	 * Reports whether any point of stroke no2 in ink2 lies closer than half the two widths' sum to
	 * a segment of stroke no1 in ink1.
	 */
	public static boolean StrokesCrossed (InkStor ink1,int no1,InkStor ink2,int no2) 
		{
		short x1, y1, x2, y2, prevX1, prevY1;
		
		int start1 = ink1.InkStrokes[no1].BegPoint;
		int end1 = ink1.InkStrokes[no1].EndPoint;
		int start2 = ink2.InkStrokes[no2].BegPoint;
		int end2 = ink2.InkStrokes[no2].EndPoint;
		
		// E.g. widths 3 and 6 give 9>>1 = 4.
		int minDistance = (ink2.InkStrokes[no2].Width+ink1.InkStrokes[no1].Width)>>1; 

  	    	for(int i=start2;i<end2;i++) 
                    {
  	    	    x2 = (short)(ink2.InkPoints[i]&0xFFFF);
  	    	    y2 = (short)(ink2.InkPoints[i]>>16);
  	    	    int curveDistance=0, stopDistance=0;
  	    	    // Seeding prev with the first point makes the first segment degenerate, so it
  	    	    // measures the distance to that point; the zero stopDistance forces that first
  	    	    // measurement.
  	    	    x1 = (short)(ink1.InkPoints[start1]&0xFFFF);
	    	    y1 = (short)(ink1.InkPoints[start1]>>16);
	    	    for (int j=start1;j<end1;j++) 
                        {
		    	    prevX1=x1;
		    	    prevY1=y1;
		    	    x1 = (short)(ink1.InkPoints[j]&0xFFFF);
		    	    y1 = (short)(ink1.InkPoints[j]>>16);
		    	    // use metrique for long px
		    	    int dqx=prevX1-x1;
		    	    if (dqx<0) dqx=-dqx;
		    	    int dqy=prevY1-y1;
		    	    if (dqy<0) dqy=-dqy;
		    	    // Manhattan length is accumulated along ink1. The exact segment distance is
		    	    // recomputed once the curve has run as far as the last measured distance less
		    	    // minDistance, so no point in between can have come within minDistance.
		    	    curveDistance+=(dqx+dqy);
		    	    // E.g. with minDistance 4 and a last measured distance of 30, segments are
		    	    // skipped until the accumulated length reaches 26; only the segment ending at
		    	    // the current point is then measured.
		    	    if (curveDistance>=stopDistance-minDistance) 
		    	        {
			    	    stopDistance=(int)distance(prevX1,prevY1,x1,y1,x2,y2);
			    	    if (stopDistance<minDistance) return true;
			    	    curveDistance=0;
		    	        }
		    	    }
                        }
  		return false;
		}
		
	// get vector of ids of crossed strokes
	public final Vector GetCrossedStrokes(InkStor ink,int no) 
                {
		// Holds indices of this store's strokes as Integer elements, in ascending order.
		Vector strokes = new Vector();
		
		boolean deleted = false;
    	    	int width = ink.InkStrokes[no].Width;
    	    	// Both boxes are inflated by the full pen width, a looser margin than
    	    	// StrokesCrossed's averaged half widths, so the box test only pre-filters.
    	    	int xl1 = ink.InkStrokes[no].BoxLeft-width;
    	    	int xr1 = ink.InkStrokes[no].BoxRight+width;
    	    	int yu1 = ink.InkStrokes[no].BoxUp-width;
    	    	int yd1 = ink.InkStrokes[no].BoxDown+width;
    	    	for (int i=0;i<NumStrokes;i++) 
                        {
    	    		if(InkStrokes[i].Erased) {continue;} 
    	    		// first check boundbox's columns cross 
    	    		int width0 = InkStrokes[i].Width;
    	    		int xl0 = InkStrokes[i].BoxLeft-width0;
    	    		int xr0 = InkStrokes[i].BoxRight+width0;
    	    		int yu0 = InkStrokes[i].BoxUp-width0;
    	    		int yd0 = InkStrokes[i].BoxDown+width0;
		    	// Spans overlap when the given stroke's span reaches this stroke's left edge, lies
		    	// inside this stroke's span, or reaches its right edge; e.g. given 0..10 against
		    	// this 5..20 matches the first case.
		    	boolean xc = (xl1<=xl0 && xr1>=xl0) || (xl1>=xl0 && xr1<=xr0) || (xl1<=xr0 && xr1>=xr0);
		    	if (xc) 
                                {
			    	boolean yc = (yu1<=yu0 && yd1>=yu0) || (yu1>=yu0 && yd1<=yd0) || (yu1<=yd0 && yd1>=yd0);
			    	if (yc) 
                                        {
			    	    // This store's stroke i is passed as ink1, whose segments are walked, and
			    	    // the given stroke supplies the tested points.
			    	    if (StrokesCrossed (this,i,ink,no)) 
                                                {strokes.addElement(new Integer(i));}
			    	}
		    	}
		    }
    	    	return strokes;
		}
	
	// get ink't dimensions
	public final Rectangle CalcInkDimensionsCorrect() 
                {
                // Unions GetStrokeRectCorrect over non-erased strokes; with none, it returns an
                // empty rectangle at the origin instead of null.
                Rectangle ir = null;
                for (int i=0;i<NumStrokes;i++) 
                        {
        	        if (!InkStrokes[i].Erased) 
                                {
        	        Rectangle strokeBoundingRect = GetStrokeRectCorrect(i);
        	        // Non-null here because i is in range and the stroke is not erased.
        	        if(ir==null) ir = new Rectangle(strokeBoundingRect);
        	        else ir.add(strokeBoundingRect);
        	        }
                        }
                if (ir==null) ir=new Rectangle();
                return ir;
                }
	
	// get ink't dimensions
	public final Rectangle CalcInkDimensions() 
                {
                // Same union as CalcInkDimensionsCorrect, but using the boxes without width
                // padding.
                Rectangle ir = null;
                for (int i=0;i<NumStrokes;i++) {
        	        if (!InkStrokes[i].Erased) 
                                {
	        	if(ir==null) ir = new Rectangle(GetStrokeRect(i));
	        	else ir.add(GetStrokeRect(i));
	                }
                        }
                if(ir==null) ir = new Rectangle(); 
                return ir;
                }
	
	// get stroke's subType(type)
	public final int GetStrokeSubType(int num_stroke) 
                {
        	// Erased or out-of-range strokes report TCOMMON, the same as a new record's type.
        	if (num_stroke<NumStrokes) 
                        {
        		if(InkStrokes[num_stroke].Erased) return InkStroke.TCOMMON;
        		return InkStrokes[num_stroke].Type;
        		}
        	return InkStroke.TCOMMON;
                }
	
	// current stroke's subType(type)
	public final boolean SetStrokeSubType(int value) 
                {
        	// Applies only to the open stroke at index NumStrokes; after EndStroke it returns
        	// false.
        	if (new_stroke) 
                        return SetStrokeSubType(NumStrokes,value);
        	return false;
        	}
	
	// stroke's subType(type)
	public final boolean SetStrokeSubType(int num_stroke,int value) 
                {
        	// Accepts NumStrokes itself so the open stroke can be reached; erased strokes stay
        	// unchanged and report false.
        	if (num_stroke<=NumStrokes) 
                        {
        		if(InkStrokes[num_stroke].Erased) 
        		    return false;
        		InkStrokes[num_stroke].Type = value;
        		return true;
                        }
        	return false;
                }
  	
	// stroke's Erased status
	public final boolean GetStrokeErasedStatus(int n) 
                {
    		// Reads the flag without checking n against NumStrokes.
    		return InkStrokes[n].Erased;
    	        }
	
	// shift all ink
	public final void Shift(int x,int y) 
                {
		int px,py;
  	    	for (int i=0;i<NumPoints;i++) 
                        {
    	    	    // x is read unsigned and masked again when packing, so it wraps within 16
    	    	    // bits: a stored -1 reads as 65535, plus 2 gives 65537, which masks to 1. y
    	    	    // uses the sign-extending shift.
    	    	    px=InkPoints[i]&0xFFFF;
	    	    py=InkPoints[i]>>16;
	    	    px+=x;
	    	    py+=y;
		    InkPoints[i]=(py<<16)|(px&0xFFFF);
                        }
  	    	for (int i=0;i<NumStrokes;i++) 
                        {
  	    	    // Box fields are shorts; the compound assignment narrows each sum back to 16 bits.
  	    	    InkStrokes[i].BoxLeft+=x;
  	    	    InkStrokes[i].BoxUp+=y;
  	    	    InkStrokes[i].BoxDown+=y;
  	    	    InkStrokes[i].BoxRight+=x;
                        }
		}
	
	// add new stroke. return It's NO
	public final int AddStroke(int[] xy,int tool,int width, Color color, int trnsp) 
                {
		return AddStroke(xy,tool,width,color, trnsp,InkStroke.TCOMMON);
  	    	}

        	/**
        	 * xy uses the packed point layout. Points join the open stroke if one exists, or else
        	 * open one with the default pen values, which the setters override before EndStroke
        	 * closes it. With an empty xy no stroke opens, the setters return false, and the
        	 * result is the previous last index, or -1 on an empty store.
        	 */
        	public final int AddStroke(int[] xy,int tool,int width, Color color, int trnsp, int type) 
                {
		int num_points=xy.length;
		for (int i=0;i<num_points;i++) 
                        {
			AddPoint((short)(xy[i]&0xFFFF),(short)(xy[i]>>16));
                        }
		SetStrokeTool(tool);
		SetStrokeWidth(width);
		SetStrokeColor(color);
		SetStrokeSubType(type);
		SetStrokeTransparency(trnsp);
		EndStroke();
		return NumStrokes-1;
        	}
	
	// undelete stroke. return true for success
	public final boolean UndeleteStroke(int num) 
                {
    	    	boolean retcode=false;
    	    	// Clears the soft-delete flag; the points were never removed, so the stroke
    	    	// reappears intact.
    	    	if (num<NumStrokes) 
                        {
    	    		InkStrokes[num].Erased=false;
    	    		retcode=true;
                        }
		return retcode;
	        }
  	
	// delete stroke. return true for success
	public final boolean DeleteStroke(int num) 
                {
    	    	boolean retcode=false;
    	    	if (num<NumStrokes) 
                        {
    	    		// Only flags the stroke; its points and slot remain, so later stroke indices
    	    		// do not shift.
    	    		InkStrokes[num].Erased=true;
    	    		retcode=true;
                        }
		return retcode;
                }
  	
  	// get ink dimension of no erased strokes
  	public final Rectangle getRealBounds() 
                {
		// Same half-width padding and sentinel test as BoundingBox, applied to every stroke
		// instead of a given list.
		int right=Integer.MIN_VALUE, left=Integer.MAX_VALUE;
		int top=Integer.MAX_VALUE, bottom=Integer.MIN_VALUE;
		for (int i=0;i<NumStrokes;i++) 
                        {
    	    		if (InkStrokes[i].Erased) continue;
    	    		int width=InkStrokes[i].Width>>1;
    	    		int sLeft=InkStrokes[i].BoxLeft-width;
    	    		int sTop=InkStrokes[i].BoxUp-width;
    	    		int sRight=InkStrokes[i].BoxRight+width;
    	    		int sBottom=InkStrokes[i].BoxDown+width;
    	    		if (sLeft<left) left=sLeft;
    	    		if (sRight>right) right=sRight;
    	    		if (sTop<top) top=sTop;
    	    		if (sBottom>bottom) bottom=sBottom;
                        }
		if (top==Integer.MAX_VALUE || left==Integer.MAX_VALUE
		            || right==Integer.MIN_VALUE || bottom==Integer.MIN_VALUE)
		        return null;
		    else
		        return new Rectangle(left,top,right-left,bottom-top);
		}
  			
	// ink tool : Pen=0/highlighter=1
	public final boolean SetStrokeTool(int tool) 
                {
        	// Only the open stroke can be changed this way; after EndStroke it returns false.
        	if (new_stroke) 
                        return SetStrokeTool(NumStrokes,tool);
        	return false;
                }

	public final boolean SetStrokeTool(int num_stroke,int tool) 
                {
        	// Accepts NumStrokes itself so the open stroke can be reached.
        	if (num_stroke<=NumStrokes) 
                        {
        		if(InkStrokes[num_stroke].Erased) 
        		    return false;
        		InkStrokes[num_stroke].Tool = tool;
        		return true;
                        }
        	return false;
                }
	
	public final int GetStrokeTool(int num_stroke) 
                {
        	if (num_stroke<NumStrokes) 
                        {
        		if(InkStrokes[num_stroke].Erased) return 0;
        		return InkStrokes[num_stroke].Tool;
        		}
        	return 0;
                }
	
	// current stroke's color
	public final boolean SetStrokeColor(Color color) 
                {
        	if (new_stroke) 
                        return SetStrokeColor(NumStrokes,color);
        	return false;
                }

	// stroke's color
	public final boolean SetStrokeColor(int num_stroke, Color color) 
        	{
        	if (num_stroke<=NumStrokes) 
                        {
        		if(InkStrokes[num_stroke].Erased) 
        		    return false;
        		// Drops the alpha byte; e.g. 0x80FF0000 becomes 0xFF0000.
        		InkStrokes[num_stroke].Color = color.getRGB()&0xFFFFFF;
        		return true;
                        }
        	return false;
                }
        
	// last stroke's width
	public final boolean SetStrokeWidth(int width)
		{
        	if (new_stroke) 
        		return SetStrokeWidth(NumStrokes,width);
        	return false;
                }
	
	// stroke's width
	public final boolean SetStrokeWidth(int num_stroke,int width) 
                {
        	if (num_stroke<=NumStrokes) 
                        {
        		if(InkStrokes[num_stroke].Erased) 
        		    return false;
        		// Stored as given; GetStrokeRectCorrect and the bounds methods later halve it for
        		// padding.
        		InkStrokes[num_stroke].Width = width;
        		return true;
        		}
        	return false;
                }

	// set transparency
	public final boolean SetStrokeTransparency(int transparency) 
                {
        	if (new_stroke) 
        		return SetStrokeTransparency(NumStrokes,transparency);
        	return false;
        	}
	
	public final boolean SetStrokeTransparency(int num_stroke,int transparency) 
                {
        	if (num_stroke<=NumStrokes) 
                        {
        		if(InkStrokes[num_stroke].Erased) 
        		    return false;
        		// Stored as given, with no range enforced.
        		InkStrokes[num_stroke].Trnsp=transparency;
        		return true;
                        }
        	return false;
                }
}
