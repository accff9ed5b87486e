/*
 * Draws into small SmoothGraphics buffers and reads the pixel array directly to check brushes,
 * translation, clipping, fills, and how changed rectangles reach image consumers. The same
 * behaviour is then checked through RenderingBuffer, PaintBox and the AADrawNew canvas, rendered
 * into a BufferedImage where needed. BACK is the default buffer background.
 */
package com.evernote.ink.SMG;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

public class SMGTest {
	private static final int BACK = 0xFFFFC0;
	private static final int RED = 0xFF0000;

	static int rgb(SmoothGraphics sg, int x, int y) {
		// The buffer is row-major with the width as stride; the mask drops alpha.
		return sg.pixels[y * sg.getWidth() + x] & 0xFFFFFF;
	}

	/** A horizontal red line from x 5 to 35 at y 10, drawn in 1/8 pixels. */
	static SmoothGraphics line(SmoothGraphics sg) {
		sg.setBrush(LinearBrush.getBrush(3));
		sg.setBrushColor(Color.red);
		sg.startPolyLine8x(5 << 3, 10 << 3);
		sg.continuePolyLine8x(35 << 3, 10 << 3);
		return sg;
	}

	@Test
	public void polylineTurnsItsPixelsToTheBrushColourWithBlendedEdges() {
		SmoothGraphics sg = line(new SmoothGraphics(40, 20));
		// Row 10 is solid red. Row 12 is at the brush edge: red stays 0xFF, but blue lies strictly
		// between red's 0 and the background's 0xC0, so it was blended.
		assertEquals(RED, rgb(sg, 20, 10));
		int edge = rgb(sg, 20, 12);
		assertEquals(0xFF, edge >> 16);
		assertTrue((edge & 0xFF) > 0 && (edge & 0xFF) < 0xC0);
		assertEquals(BACK, rgb(sg, 20, 2));
		assertEquals(BACK, rgb(sg, 38, 10));
	}

	@Test
	public void penBrushDrawsTooAndTranslateShiftsDrawing() {
		SmoothGraphics sg = new SmoothGraphics(40, 20);
		// translate(-100, -50) moves page point 105,60 onto pixel 5,10, the same line that line()
		// draws.
		sg.translate(-100, -50);
		sg.setBrush(PenBrush.getBrush(3));
		sg.setBrushColor(Color.red);
		sg.startPolyLine8x(105 << 3, 60 << 3);
		sg.continuePolyLine8x(135 << 3, 60 << 3);
		assertEquals(RED, rgb(sg, 20, 10));
		assertEquals(BACK, rgb(sg, 20, 2));
	}

	@Test
	public void clipKeepsDrawingOutOfTheAreaOutsideIt() {
		SmoothGraphics sg = new SmoothGraphics(40, 20);
		// The clip covers x 10..19 at full height. Inside it, pixels must match an unclipped line
		// exactly; outside, they stay background.
		sg.setClip(10, 0, 10, 20);
		line(sg);
		SmoothGraphics whole = line(new SmoothGraphics(40, 20));
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 40; x++)
				assertEquals(x >= 10 && x < 20 ? rgb(whole, x, y) : BACK, rgb(sg, x, y));
	}

	@Test
	public void fillRectAndClearUseTheBackgroundColour() {
		SmoothGraphics sg = new SmoothGraphics(40, 20);
		sg.setBackgroundColor(Color.green);
		// fillRect paints with the background colour, not the brush. Origin 2,3 and size 4 by 5
		// cover x 2..5 and y 3..7, so x 6 and y 8 are outside.
		sg.fillRect(2, 3, 4, 5);
		assertEquals(0x00FF00, rgb(sg, 2, 3));
		assertEquals(0x00FF00, rgb(sg, 5, 7));
		assertEquals(BACK, rgb(sg, 6, 7));
		assertEquals(BACK, rgb(sg, 5, 8));
		// clear fills the whole buffer with the current background, here green.
		sg.clear();
		assertEquals(0x00FF00, rgb(sg, 39, 19));
	}

	@Test
	public void heldChangesReachConsumersOnceMerged() {
		SmoothGraphics sg = new SmoothGraphics(40, 20);
		final List<Rectangle> sent = new ArrayList<Rectangle>();
		sg.getSource().addConsumer(new ImageConsumer() {
			public void setPixels(int x, int y, int w, int h, ColorModel m, byte[] p, int o, int s) {}
			public void setPixels(int x, int y, int w, int h, ColorModel m, int[] p, int o, int s) {
				sent.add(new Rectangle(x, y, w, h));
			}
			public void setDimensions(int width, int height) {}
			public void setProperties(Hashtable<?, ?> props) {}
			public void setColorModel(ColorModel model) {}
			public void setHints(int hintflags) {}
			public void imageComplete(int status) {}
		});
		// Adding a consumer may already have delivered pixels, so the list is emptied before
		// counting.
		sent.clear();
		// While updates are off, changes are held. Turning them on sends one rectangle that merges
		// 0,0 to 2,2 and 10,10 to 12,12 into 0,0 size 12 by 12.
		sg.setUpdateConsumers(false);
		sg.fillRect(0, 0, 2, 2);
		sg.fillRect(10, 10, 2, 2);
		assertTrue(sent.isEmpty());
		sg.setUpdateConsumers(true);
		assertEquals(1, sent.size());
		assertEquals(new Rectangle(0, 0, 12, 12), sent.get(0));
		// With updates on, each change is sent straight away with its own rectangle.
		sg.fillRect(3, 4, 5, 6);
		assertEquals(new Rectangle(3, 4, 5, 6), sent.get(1));

		// a continued segment whose ends fall in different pixel rows reports every pixel it changes
		sg.setBrush(PenBrush.getBrush(1));
		// Starts at y 87 (row 10, eighth 7) and ends at y 102 (row 12) while x goes from 160 to
		// 136 (pixel 20 to 17). The segment therefore spans three pixel rows.
		sg.startPolyLine8x(20 << 3, (10 << 3) + 7);
		// A snapshot taken before the segment, so only the pixels it changes are compared.
		int[] before = sg.pixels.clone();
		sent.clear();
		sg.continuePolyLine8x((20 << 3) - 24, (10 << 3) + 22);
		for (int i = 0; i < before.length; i++)
			if (before[i] != sg.pixels[i])
				assertTrue(sent.get(0).contains(i % 40, i / 40));
	}

	@Test
	public void renderingBufferAtAnOffsetTakesPageCoordinates() {
		// The buffer covers page x 100..149 and y 200..239. The fill at page 110,210 lands on
		// image pixels 10..14, so 12,12 is blue and 16,12 is not.
		RenderingBuffer buffer = new RenderingBuffer(100, 200, 50, 40);
		SmoothGraphics sg = buffer.getSmoothGraphics();
		sg.setBackgroundColor(Color.blue);
		sg.fillRect(110, 210, 5, 5);
		BufferedImage img = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
		img.createGraphics().drawImage(buffer.getImage(), 0, 0, null);
		assertEquals(0x0000FF, img.getRGB(12, 12) & 0xFFFFFF);
		assertEquals(BACK, img.getRGB(16, 12) & 0xFFFFFF);
	}

	/**
	 * Overrides the repaint overload that takes a delay, which AWT's four-argument repaint calls.
	 * It records the rectangle instead of scheduling a paint.
	 */
	static class RecordingBox extends PaintBox {
		Rectangle asked;

		RecordingBox(int width, int height) {
			super(width, height);
		}

		public void repaint(long tm, int x, int y, int width, int height) {
			asked = new Rectangle(x, y, width, height);
		}
	}

	@Test
	public void paintBoxRepaintsWhatChanged() {
		RecordingBox box = new RecordingBox(50, 40);
		box.getSmoothGraphics().fillRect(5, 6, 7, 8);
		// The filled rectangle arrives unchanged as the repaint request.
		assertEquals(new Rectangle(5, 6, 7, 8), box.asked);
	}

	@Test
	public void paintBoxKeepsItsPixelsWhenEnlarged() {
		PaintBox box = new PaintBox(20, 10);
		box.getSmoothGraphics().setBackgroundColor(Color.red);
		box.getSmoothGraphics().clear();
		// After setBounds the graphics is 30 wide. The old 20 by 10 area stays red, and the added
		// columns and rows hold the default background.
		box.setBounds(0, 0, 30, 15);
		SmoothGraphics sg = box.getSmoothGraphics();
		assertEquals(30, sg.getWidth());
		assertEquals(RED, rgb(sg, 0, 0));
		assertEquals(RED, rgb(sg, 19, 9));
		assertEquals(BACK, rgb(sg, 25, 5));
		assertEquals(BACK, rgb(sg, 5, 12));
	}

	/**
	 * Paints the canvas into a 100 by 80 image; any area the canvas does not cover stays 0, black.
	 */
	static BufferedImage painted(AADrawNew canvas) {
		BufferedImage img = new BufferedImage(100, 80, BufferedImage.TYPE_INT_RGB);
		canvas.paint(img.createGraphics());
		return img;
	}

	@Test
	public void inkCanvasShowsItsGridPageAndStrokes() {
		AADrawNew canvas = new AADrawNew(100, 80);
		BufferedImage page = painted(canvas);
		// The canvas page is 0xFFFFCC, not SmoothGraphics' 0xFFFFC0, with grid lines every 32
		// pixels in both directions.
		assertEquals(0xFFFFCC, page.getRGB(5, 5) & 0xFFFFFF);
		assertEquals(0xC0C0FF, page.getRGB(32, 5) & 0xFFFFFF);
		assertEquals(0xC0C0FF, page.getRGB(64, 5) & 0xFFFFFF);
		assertEquals(0xC0C0FF, page.getRGB(5, 32) & 0xFFFFFF);

		canvas.SetInkColor(Color.red);
		canvas.SetInkWidth(3);
		canvas.DrawStartPoint(10 << 3, 10 << 3);
		canvas.DrawMidPoint(50 << 3, 10 << 3);
		canvas.DrawEndPoint(90 << 3, 50 << 3);
		assertEquals(RED, painted(canvas).getRGB(40, 10) & 0xFFFFFF);

		// ClearPage removes the stroke but draws the grid again.
		canvas.ClearPage();
		page = painted(canvas);
		assertEquals(0xFFFFCC, page.getRGB(40, 10) & 0xFFFFFF);
		assertEquals(0xC0C0FF, page.getRGB(32, 5) & 0xFFFFFF);
	}

	@Test
	public void inkCanvasGridChoiceAndNewSize() {
		AADrawNew canvas = new AADrawNew(100, 80);
		// The first flag controls vertical lines and the second horizontal ones, as SetGrid(true,
		// false) shows below.
		canvas.SetGrid(false, false);
		BufferedImage page = painted(canvas);
		assertEquals(0xFFFFCC, page.getRGB(32, 5) & 0xFFFFFF);
		assertEquals(0xFFFFCC, page.getRGB(5, 32) & 0xFFFFFF);
		canvas.SetGrid(true, false);
		page = painted(canvas);
		assertEquals(0xC0C0FF, page.getRGB(32, 5) & 0xFFFFFF);
		assertEquals(0xFFFFCC, page.getRGB(5, 32) & 0xFFFFFF);

		// Height comes first: (50, 60) gives width 60 and height 50.
		canvas.SetNewSize(50, 60);
		assertEquals(60, canvas.sg.getWidth());
		assertEquals(50, canvas.sg.getHeight());
		page = painted(canvas);
		assertEquals(0xC0C0FF, page.getRGB(32, 5) & 0xFFFFFF);
		// Past the new width of 60 nothing is painted.
		assertEquals(0, page.getRGB(70, 5) & 0xFFFFFF);
	}
}
