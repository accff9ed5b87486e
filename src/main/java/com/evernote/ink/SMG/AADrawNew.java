/*
 * Keeps a SmoothGraphics pixel surface behind an AWT Canvas. init builds it at the given size,
 * fills it with BACK_COLOR, rules a grid over it and wraps its source in an Image that paint draws
 * at the origin. Stroke calls feed points into one polyline: start, then continue, with
 * DrawEndPoint continuing just as DrawMidPoint does. Grid switches are stored and applied on the
 * next clear.
 */
package com.evernote.ink.SMG;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class AADrawNew extends  Canvas {
	private static final int GRID_WIDTH = 32;
	private static final Color BACK_COLOR = new Color( 0xff, 0xff, 0xcc );
	private static final Color GRID_COLOR = new Color( 0xc0, 0xc0, 0xff );
	
	public SmoothGraphics sg;
	private Image img;	
    private Brush currentBrush = LinearBrush.getBrush(1);
    private boolean drawVGrid = true, drawHGrid = true;
	
	public AADrawNew( int w, int h ){
		init( w, h );
	}
	
    /**
     * Lines are one pixel wide every GRID_WIDTH pixels, starting at 32 rather than 0; for w = 100
     * the vertical lines fall at x = 32, 64 and 96. The caller's background colour is saved and
     * restored around the fillRect calls.
     */
    private void drawGrid( boolean horizontal, boolean vertical ){
        Color bgr = sg.getBackgroundColor();
        int w = sg.getWidth();
        int h = sg.getHeight();
        sg.setBackgroundColor( GRID_COLOR );
        if( vertical )
            for( int i = GRID_WIDTH; i<w; i+=GRID_WIDTH )
                sg.fillRect( i, 0, 1, h );
        
        if( horizontal )
            for( int i = GRID_WIDTH; i<h; i+=GRID_WIDTH )
                sg.fillRect( 0, i, w, 1 );
        
        sg.setBackgroundColor( bgr );
    }
	
    private void init( int w, int h ){
        sg = new SmoothGraphics( w, h );
        sg.setBackgroundColor( BACK_COLOR );
        sg.clear();
        drawGrid(drawHGrid, drawVGrid);
    	img = createImage(sg.getSource());
	}

	public void DrawImage(Graphics g) {
		g.drawImage(img,0,0,this);
	}

	public void paint(Graphics g) {
		DrawImage(g);
	}
	
	void SetInkColor( Color color )
	{
		sg.setBrushColor(color);
	}
	
	void SetInkWidth( int width )
	{
		sg.setBrush( LinearBrush.getBrush( width ) );
	}
	
	/**
	 * Arguments arrive as (h, w) and are passed on to init as (w, h).
	 */
	void SetNewSize( int h, int w )
	{
		init( w, h );
	}
	
	void DrawStartPoint( int x, int y )
	{
		sg.startPolyLine8x( x, y );
	}
	
	void DrawMidPoint( int x, int y ){
		sg.continuePolyLine8x( x, y );
	}
	
	void DrawEndPoint( int x, int y )
	{
		sg.continuePolyLine8x( x, y );
	}
	
	void SetGrid( boolean drawVGrid, boolean drawHGrid )
	{
		this.drawVGrid = drawVGrid;
		this.drawHGrid = drawHGrid;
		ClearPage();
	}
	
	public void ClearPage()
	{
        sg.clear();
    	drawGrid(drawHGrid, drawVGrid);
        
    	sg.setBackgroundColor( BACK_COLOR );
	}

}
