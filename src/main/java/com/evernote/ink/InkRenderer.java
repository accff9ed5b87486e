/*
 * Turns a serialized ink message into raster images. The constructor takes the payload between the
 * RMP start and end markers (or the whole string if the start marker is absent) and passes it
 * through RMP.Desc. It then reads paper width, grid spacing and colors, and loads every stroke
 * into an InkStor scaled to the render width. getImageFrame paints one slice in this order:
 * background, grid, then each visible stroke. generatePngFiles writes such slices top to bottom as
 * numbered PNGs. Stroke points are packed ints (signed x in the low 16 bits, signed y in the high
 * 16) and are shifted left by 3 for the 8x-precision SmoothGraphics calls; the smoothing filter
 * keeps its history in instance fields that filterStart reseeds at each stroke.
 */
package com.evernote.ink;

import com.evernote.ink.RMP.RMP;
import com.evernote.ink.RMP.RMPInk;
import com.evernote.ink.RMP.RMPRMRqMsg;
import com.evernote.ink.SMG.LinearBrush;
import com.evernote.ink.SMG.PenBrush;
import com.evernote.ink.SMG.RenderingBuffer;
import com.evernote.ink.SMG.SmoothGraphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;

public class InkRenderer {
	/**
	 * Position is the numeric tool id; the name lookup in AddRMPInk starts at 1, so "VOID" is
	 * never matched by name.
	 */
	private static final String[] WritingToolNames = {
		"VOID", 
		"Pencil",
		"Pen",
		"Whiter",
		"Eraser"
	};
	
	/**
	 * Render width in pixels: replaced by a positive renderWidth, used as the paper width when
	 * none is given, and bounding both the grid lines and each PNG's width.
	 */
	private int WIDTH_STEP = 640; 
	private int HEIGHT_STEP = 128; 
	
	private	int GRID_STEP_H = 32; 
	private	int GRID_STEP_V = 32; 
	
	private	Color BACK_COLOR = new Color(255,255,192);
	private  Color GRID_COLOR = new Color(192, 192, 255);
	
	private double INK_HEIGHT_PAD_PCT = 0.1; //padding height (proportional to ink width) to give render buffer a free space 
	
	private InkStyle inkStyle = new InkStyle ();
	private Point lastPoint;

		
	/**
	 * Filter history, all in x9 units: x1/y1 is the last smoothed point, x2/y2 the previous input
	 * and x3/y3 the current input.
	 */
	private int x1,x2,x3,y1,y2,y3;
	private int [] filteredXs = new int[3], 
		       filteredYs = new int[3];	
	
	private InkStor _inkStore;
	private Rectangle _boundsRect;
	
	public InkRenderer(InputStream inStream, int renderWidth) throws Exception {
		this (readAsString (inStream, 32000), renderWidth);
	}

	public InkRenderer(String rmmMessage, int renderWidth) throws Exception {
		int iPrefStart = rmmMessage.indexOf(RMP.RM_MSG_START);
		if (iPrefStart >= 0){
			rmmMessage = rmmMessage.substring(iPrefStart + RMP.RM_MSG_START.length(), rmmMessage.lastIndexOf(RMP.RM_MSG_END));
		}
		String descrambled = RMP.Desc (rmmMessage);
		RMPRMRqMsg rqmsg = new RMPRMRqMsg ();
        rqmsg.SetDoc(descrambled);
		
        // Read before WIDTH_STEP is overwritten, so a missing or unparseable paper width falls
        // back to 640 rather than to renderWidth.
        int paperWidth = parseInt(rqmsg.GetPaperWidth(), WIDTH_STEP);
        if(renderWidth > 0)
        	WIDTH_STEP = renderWidth;
        
        // For example, paper 1280 rendered at 640 gives scale 2.0, and a source grid of 32 becomes
        // scaleInt(32, 2.0) = (int)16.5 = 16.
        double scale = (double) paperWidth / WIDTH_STEP;
        
        // A missing grid value parses to 0 and stays 0 after scaling, which turns that set of grid
        // lines off in drawBackground.
        GRID_STEP_H = scaleInt(parseInt(rqmsg.GetGridHor(), 0), scale);
        GRID_STEP_V = scaleInt(parseInt(rqmsg.GetGridVer(), 0), scale);
        
        BACK_COLOR = parseColor(rqmsg.GetPaperCol(), BACK_COLOR);
        GRID_COLOR = parseColor(rqmsg.GetGridCol(), GRID_COLOR);
        
        RMPInk inkDoc = rqmsg.GetInk();
        
        InkStor inkStore = new InkStor();
        // AddRMPInk fails when there is no ink element or when parsing a stroke throws.
        if(!AddRMPInk(inkDoc, inkStore, scale))
        		 throw new Exception("Error during inkStore creation");
        	
        _inkStore = inkStore;
        
        // The 10x10 fallback keeps getInkDocHeight and frame generation working when the store
        // reports no bounds.
        _boundsRect = _inkStore.getRealBounds(); 
        if(_boundsRect == null)
        	_boundsRect = new Rectangle(0, 0, 10, 10);

	}
	
	Rectangle getInkBoundsRect(){
		return _boundsRect;
	}
	
	public int getInkDocHeight(){
		// For example, bounds y=20, height=500, width=600 give 20 + 500 + (int)(0.1 * 600) = 580.
		return _boundsRect.y + _boundsRect.height  + (int)(INK_HEIGHT_PAD_PCT * _boundsRect.width);
	}
	
	public Image getImageFrame(int x0, int y0, int frameWidth, int frameHeight){
		
		// The buffer is positioned at x0,y0 in document coordinates, so background and strokes are
		// drawn with unshifted document coordinates.
		RenderingBuffer buffer = new RenderingBuffer(x0, y0, frameWidth, frameHeight);
				
		SmoothGraphics sg = buffer.getSmoothGraphics();
		
		// This sets a default style; drawInk replaces the brush and color for every stroke it
		// draws.
		sg.setBrushColor (inkStyle.color);
		sg.setBrush (inkStyle.brush);

		drawBackground (buffer);
		drawInk (sg, _inkStore, buffer.getLocation());		
		
		return buffer.getImage();
	}
	
	public int generatePngFiles(int frameHeight, String filePathPrefix) throws Exception{
		// One image is reused for all full frames. A new, shorter image is allocated only for the
		// final partial frame: inkHeight 300 with frameHeight 128 gives frames at 0, 128 and 256,
		// the last 44 pixels high, and returns 3.
		BufferedImage saveImage = new BufferedImage(WIDTH_STEP, frameHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = saveImage.createGraphics();

		int iFileNumb = 0;
		int inkHeight = getInkDocHeight();
		
		for (int yOffset = 0; yOffset < inkHeight; yOffset += frameHeight){
			if(frameHeight > (inkHeight - yOffset)){
				frameHeight = inkHeight - yOffset;
				saveImage = new BufferedImage(WIDTH_STEP, frameHeight, BufferedImage.TYPE_INT_RGB);
				graphics2D = saveImage.createGraphics();
			}
			iFileNumb++;
			
			Image image = getImageFrame(0, yOffset, WIDTH_STEP, frameHeight);
			
			graphics2D.drawImage(image, 0, 0, WIDTH_STEP, frameHeight, null);
			// Files are numbered from 1, e.g. prefix1.png, prefix2.png.
			File outputFile = new File(filePathPrefix + iFileNumb + ".png");
			ImageIO.write(saveImage, "PNG", outputFile);
		}
		
		return iFileNumb;
			
	}
	
	/**
	 * A null or non-numeric string yields defValue.
	 */
	int parseInt(String str, int defValue){
		if(str == null)
			return defValue;
		
		try{
			return Integer.parseInt(str);
		}
		catch(NumberFormatException ex){}
		
		return defValue;
	}
	
	int scaleInt(int intValue, double scale){
		// Adding scale/2 before dividing rounds to nearest instead of truncating: value/scale +
		// 0.5 is cut to an int.
		return (int)((intValue + (scale)/2)/scale);
	}
	
	Color parseColor(String str, Color defValue){
		// The default is carried through as its packed RGB int; Color(int) uses only the low 24
		// bits, so the result is always opaque.
		return new Color(parseInt(str, defValue.getRGB()));
	}
	
	int getGridH(){
		return GRID_STEP_H;
	}
	int getGridV(int value){
		return GRID_STEP_V;
	}
	
	void drawBackground(RenderingBuffer buffer){
		SmoothGraphics sg = buffer.getSmoothGraphics();
		// fillRect paints with the background color, so that color is swapped for fill and grid
		// and restored at the end.
		Color bgr = sg.getBackgroundColor();
		
		int orgX = buffer.getX();
		int orgY = buffer.getY();
		int width = buffer.getWidth();
		int height = buffer.getHeight();
		
		//background color
		sg.setBackgroundColor (BACK_COLOR);		
		sg.fillRect (orgX, orgY, width, height);

		sg.setBackgroundColor (GRID_COLOR);
		
		//draw vertical lines
		if (GRID_STEP_V > 0)
		    for (int i=GRID_STEP_V - 1; i < WIDTH_STEP; i += GRID_STEP_V)
			    sg.fillRect (i, orgY, 1, height);
		
		//draw horizontal lines
		if (GRID_STEP_H > 0){
			// The first horizontal line is the first one at or below orgY: orgY=100 with step 32
			// gives nStart=3 and a first line at 127; orgY=128 gives a first line at 159.
			int nStart = orgY/GRID_STEP_H;
			
		    for (int i=(nStart + 1) * GRID_STEP_H - 1; i < orgY + height; i += GRID_STEP_H)
			    sg.fillRect (0, i, WIDTH_STEP, 1);	
		}
		
		sg.setBackgroundColor (bgr);
	}	
	
	
	private void filterStart (int inpx, int inpy, int[] outX, int[] outY) {
	    // Working in x9 units keeps precision through the divisions by 3; all three history slots
	    // are seeded with the start point.
	    x3 = x2 = x1 = inpx * 9;
	    y3 = y2 = y1 = inpy * 9;
	    outX[0] = inpx;
	    outY[0] = inpy;
	  }

	void filterContinue(int inpx, int inpy, int[] outX, int[] outY) {
	    x3 = inpx * 9;
	    y3 = inpy * 9;

	    // Compute debounced coordinates
	    int x23a = x2 + (x3 - x2) / 3;
	    // x23a and x23b are one third and two thirds along the last input segment, and xa is one
	    // third from the smoothed point toward the previous input.
	    int y23a = y2 + (y3 - y2) / 3;

	    // xb and xc step a third of the way toward those points. Starting at 0 with input 9
	    // (x3=81), this gives xa=0, xb=9, xc=24, output 0, 1, 2, and new history x1=24, x2=81.
	    int x23b = x2 + 2 * (x3 - x2) / 3;
	    int y23b = y2 + 2 * (y3 - y2) / 3;

	    int xa = x1 + (x2 - x1) / 3;
	    int ya = y1 + (y2 - y1) / 3;

	    int xb = xa + (x23a - xa) / 3;
	    int yb = ya + (y23a - ya) / 3;

	    int xc = xb + (x23b - xb) / 3;
	    int yc = yb + (y23b - yb) / 3;

	    // Shift coordinates
	    x1 = xc;
	    // The newest smoothed point becomes the base and the current input the previous input for
	    // the next call.
	    x2 = x3;
	    y1 = yc;
	    y2 = y3;
	    // scale output coords back from the x9 working range
	    outX[0] = xa / 9;
	    // Dividing by 9 returns to the caller's units, three output points per input point.
	    outX[1] = xb / 9;
	    outX[2] = xc / 9;
	    outY[0] = ya / 9;
	    outY[1] = yb / 9;
	    outY[2] = yc / 9;
	  }

	private void filterFinish(int inpx, int inpy, int[] outX, int[] outY) {
	    // Overwriting the third output makes the stroke end exactly on its final input point.
	    filterContinue(inpx, inpy, outX, outY); // same as continue
	    // but the last point of the stroke is kept exactly
	    outX[2] = inpx;
	    outY[2] = inpy;
	}
	
	private void filteredPolylineStart(int[] filteredXs, int[] filteredYs, SmoothGraphics sg) {
	    //note - point is already scaled by 8 
		sg.startPolyLine8x(filteredXs[0], filteredYs[0]);
	}

	private void filteredPolylineContinue(int[] filteredXs, int[] filteredYs, SmoothGraphics sg) {
	    // Points closer than the default brush's step are dropped; the per-stroke brush set in
	    // drawInk is not consulted.
	    int minDistance = inkStyle.brush.getStep(); 
		
	    for (int j = 0; j < 3; j++) {
	      //compute distance from lastPoint
	      int dx = lastPoint.x - filteredXs[j]; if ( dx<0 ) dx = -dx;
	      int dy = lastPoint.y - filteredYs[j]; if ( dy<0 ) dy = -dy;
	      // Chebyshev distance: the larger of |dx| and |dy|.
	      int d = dy > dx ? dy : dx; // distance substitute - biggest delta 
	      if (d >= minDistance) {
		//apply filtered point if it is far enough from last point
			sg.continuePolyLine8x(filteredXs[j], filteredYs[j]);	        
	      }			
	    }
	}


	private final void drawStrokeFiltered(SmoothGraphics sg, int[] points){
		
		// The cast to short sign-extends the low half and the shift keeps y's sign: 0x0014000A
		// gives x=10, y=20, then 80 and 160 after the shift by 3.
		int x = (short)(points[0] & 0xffff);
		int y = (short)(points[0] >> 16);
		x = x << 3;
		y = y << 3;

		filterStart(x, y, filteredXs, filteredYs);
		filteredPolylineStart(filteredXs, filteredYs, sg);
		lastPoint = sg.getLastPoint8x();
		
		int lastIndex = points.length - 1;
		
		for (int j = 1; j < points.length; j++){
			x = (short)(points[j] & 0xffff);
			y = (short)(points[j] >> 16);

			x = x << 3;
			y = y << 3;

			// Every point but the last goes through filterContinue; the last goes through
			// filterFinish so the endpoint is exact.
			if (j < lastIndex)
				filterContinue(x, y, filteredXs, filteredYs);
			else
				filterFinish(x, y, filteredXs, filteredYs);
			
			filteredPolylineContinue(filteredXs, filteredYs, sg);
		}
		
		lastPoint = sg.getLastPoint8x();
	}

	/**
	 * Draws every point unsmoothed and without distance filtering, so shapes keep their exact
	 * corners.
	 */
	private void drawStroke(SmoothGraphics sg, int[] points){
		int x = (short)(points[0] & 0xffff);
		int y = (short)(points[0] >> 16);
		x = x << 3;
		y = y << 3;
		sg.startPolyLine8x(x, y);
		lastPoint = sg.getLastPoint8x();
		
		for (int j = 1; j < points.length; j++){
			x = (short)(points[j] & 0xffff);
			y = (short)(points[j] >> 16);
			x = x << 3;
			y = y << 3;
			sg.continuePolyLine8x(x, y);
		}
		
		lastPoint = sg.getLastPoint8x();		
	}

	void drawInk (SmoothGraphics sg, InkStor ink, Point topLeft){
		// The visible area in document coordinates; strokes whose rectangle misses it are skipped
		// entirely.
		Rectangle sgRect = new Rectangle(topLeft.x, topLeft.y, sg.getWidth(), sg.getHeight());
		if (ink != null){
			for (int i = 0; i < ink.GetNumStrokes(); i++){				
				if (!ink.GetStrokeErasedStatus(i)){
					Rectangle rect = ink.GetStrokeRectCorrect(i);					
					if(rect.intersects(sgRect)){
						int[] stroke = ink.GetStroke (i);
						if(stroke.length >= 1){
							// Tool 2 ("Pen") gets a PenBrush, and every other tool a LinearBrush
							// of the stroke's width.
							switch (ink.GetStrokeTool (i)){
								case 2: 
									sg.setBrush(PenBrush.getBrush(ink.GetStrokeWidth (i)));
									break;
								default: 
									sg.setBrush(LinearBrush.getBrush (ink.GetStrokeWidth (i)));
									break;
							}
							
							sg.setBrushColor (ink.GetStrokeColor (i));
							
							if(ink.GetStrokeSubType(i) == InkStroke.TCOMMON)
								drawStrokeFiltered(sg, stroke);
							else
								drawStroke(sg, stroke);					
						}
					}
				}
			}
		}
	}

	void setInkStyle(InkStyle style){
		inkStyle = style;
	}
	
	InkStyle getInkStyle(){
		return inkStyle;
	}
	
	
	  /**
	   * Reads until end of stream with the default charset, skipping zero-length reads, closes the
	   * stream, and returns null when no characters were read.
	   */
	  static String readAsString(InputStream is, int bufSize) throws IOException {
		    InputStreamReader  isr = new InputStreamReader(is);
		    char[] buf = new char[bufSize];
		    int count = 0;
		    CharArrayWriter accum = new CharArrayWriter(bufSize);

		    while ((count = isr.read(buf, 0, bufSize)) >= 0) {
		      if(count == 0){
		    	  continue;
		      }
		      accum.write(buf, 0, count);
		    }
		    is.close();
		    count = accum.size();
		    if (count == 0)
		      return null;

		    String res = accum.toString();
		    accum.close();
		    return res;
	  }
	  
	 
	  //returns true if Rmp document completely parsed and loaded to InkStor
	  boolean AddRMPInk(RMPInk InkDoc, InkStor IStor, double scale)
	  {
	    // Returns true only if the loop ran to the end. An exception breaks out early, leaving i
	    // below nstrokes; strokes with missing fields are only logged and skipped.
	    boolean retcode = false;
	    if (InkDoc == null || IStor == null) return retcode;

	    int nstrokes = InkDoc.GetNumStrokes();

	    int i = 0;
	    for (; i < nstrokes; i++) {
	      int[] xy = InkDoc.GetStrokeXYdata(i);
	      String Tool = InkDoc.GetStrokeTool(i);
	      String Width =InkDoc.GetStrokeWidth(i);
	      String Color = InkDoc.GetStrokeColor(i); //rgb 
	      String Trnsp = InkDoc.GetStrokeTrnsp(i);
	      String Type =  InkDoc.GetStrokeType(i);
	      if (xy != null && Tool != null && Width != null && Trnsp != null) {
	    	int tool = 0;
	    	int width = 0;
		    int trnsp = 0;
		    Color color;
		    int type;
	        try {
		        //try to parse tool
	        	int j = 1;
	        	// A tool is matched by name, then read as a number, and otherwise defaults to 1.
	        	for(; j < WritingToolNames.length; j++ ) {
	        			if(Tool.equals(WritingToolNames[j])) {
	        				tool = j;
	        				break;
	        			}
	        	}
	        	if(tool == 0){
	        		//try to read as numeric string or default for "Pencil"
	        		try{
	        			tool = Integer.valueOf(Tool);
	        		}catch( NumberFormatException e){ tool = 1;	}
	        	}
	        	width = Integer.valueOf(Width);
		        trnsp = Integer.valueOf(Trnsp);
		        
		        // "Whiter" strokes paint in the paper color, covering ink beneath them.
		        if (Tool.equals("Whiter"))
		        	color = BACK_COLOR;
		        else {
		        	color = new Color(Integer.valueOf(Color));
		        }
		        
		        // without explicit type: closed stroke if it ends where it starts
		        if (Type != null)
		        	type = Integer.valueOf(Type);
		        else
		        	type = xy[0] == xy[xy.length-1] ? InkStroke.TSHAPE : InkStroke.TCOMMON;
		        
		        //scale points and width down to the render width
		        if(scale > 1){
			        // Only downscaling is applied; with scale 2.0 a point at x=1280 moves to 640.
			        // Width is scaled the same way and then clamped to 1..60.
			        int xylen = xy.length;
			        for(j = 0; j < xylen; j++){
				        short x = (short)(xy[j] & 0xffff);
						short y = (short)(xy[j] >> 16);
						// x is masked to 16 bits so a negative x does not borrow into the y half
						// when repacked.
						xy[j] = ((int)(y / scale) << 16) +  ((int)(x / scale) & 0xffff );
			        }
			        width = (int)(width / scale);
		        }
		        if (width < 1) width = 1;
		        if (width > 60) width = 60;
	        }
	        catch (Exception e) { System.err.println (e.getMessage()); break; }
	        // Reached only when parsing succeeded, since any exception breaks the loop first.
	        IStor.AddStroke(xy, tool, width , color, trnsp, type);
	      } else 
	        System.err.println("AddInk: Error parsing stroke " + i); 
	    } 
	    if (i == nstrokes) retcode = true;
	    return retcode;
	  }

	 
	  /**
	   * Arguments are ink file, output prefix, render width and frame height; any failure,
	   * including missing arguments, prints the usage text and the stack trace.
	   */
	  public static void main(String[] args) {
		  		 
		  try{ 
		      FileInputStream in = new FileInputStream(args[0]);
		      InkRenderer renderer = new InkRenderer(in, Integer.parseInt(args[2]));
		      int iFiles = renderer.generatePngFiles(Integer.parseInt(args[3]), args[1]);
		      System.out.println( "Files generated: " + iFiles);
		  }
		  catch(Exception ex){
		      System.out.println( "Attributes:");
		      System.out.println( "   <ink-file-path> <resultfiles-prefix> <rendering-width> <frame-height>");
		      System.out.println( "Example call:");
		      System.out.println( "   java -cp InkToImage.jar com.evernote.ink.InkRenderer \"c:/test/testframes/tst2.ink\" \"c:/test/testframes/frameImage\" 640 128");
		      
		      ex.printStackTrace();
		  }
	  }
}
