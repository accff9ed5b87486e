/*
 * Sets up both strokes before the frame is shown, giving every coordinate in eighths of a pixel.
 * That is why each value is shifted left by 3: 20 << 3 is 160, which lands on pixel 20. The frame
 * is then packed around the two 200 by 200 surfaces and ends the program when closed.
 */
package com.evernote.ink.SMG;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Short example: a window hosting a <code>PaintBox</code> and an <code>AADrawNew</code> side by
 * side, each with one stroke drawn through its own calls. Needs a display.
 */
public class DrawExample {

    public static void main( String[] args ) {
        PaintBox box = new PaintBox( 200, 200 );
        SmoothGraphics sg = box.getSmoothGraphics();
        sg.setBrush( LinearBrush.getBrush( 4 ) );
        sg.setBrushColor( Color.blue );
        sg.startPolyLine8x( 20 << 3, 20 << 3 );
        sg.continuePolyLine8x( 180 << 3, 180 << 3 );

        AADrawNew canvas = new AADrawNew( 200, 200 );
        canvas.setSize( 200, 200 );
        canvas.SetInkColor( Color.red );
        canvas.SetInkWidth( 4 );
        // Start, mid and end calls make one stroke. It runs from the bottom left (20,180) up to
        // the top middle (100,20) and back down to (180,180), an inverted V that crosses the box's
        // blue diagonal.
        canvas.DrawStartPoint( 20 << 3, 180 << 3 );
        canvas.DrawMidPoint( 100 << 3, 20 << 3 );
        canvas.DrawEndPoint( 180 << 3, 180 << 3 );

        Frame frame = new Frame( "DrawExample" );
        frame.setLayout( new FlowLayout() );
        frame.add( box );
        frame.add( canvas );
        // A Frame does nothing on its close button by default, so without this listener closing
        // the window would leave the program running.
        frame.addWindowListener( new WindowAdapter() {
            public void windowClosing( WindowEvent e ) {
                System.exit( 0 );
            }
        } );
        frame.pack();
        frame.setVisible( true );
    }
}
