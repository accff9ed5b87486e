/*
 * Drives InkRenderer end to end. Helpers pack points into an RMPInk and wrap it in a scrambled
 * request on paper 1280 wide. Tests then either run main on a sample file or build a renderer at a
 * chosen width and read pixels back through getImageFrame. Because the paper is 1280 wide, a
 * render width of 640 halves points, widths and grid, and 1280 keeps them. AddRMPInk is also
 * called with an explicit scale to check how raw strokes land in an InkStor. PAPER is the colour
 * expected wherever no paper colour is given.
 */
package com.evernote.ink;

import static org.junit.Assert.*;

import com.evernote.ink.RMP.RMP;
import com.evernote.ink.RMP.RMPInk;
import com.evernote.ink.RMP.RMPRMRq;
import com.evernote.ink.RMP.RMPRMRqMsg;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InkRendererTest {
	private static final int PAPER = 0xFFFFC0;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Packs each x,y pair into one int, with x in the low 16 bits and y in the high 16. x is
	 * masked so a negative value cannot spill into y. For example, pts(-100, 61) gives 0xFF9C |
	 * 0x3D0000 = 0x3DFF9C. An odd trailing value is dropped by the integer division.
	 */
	public static int[] pts(int... xy) {
		int[] p = new int[xy.length / 2];
		for (int i = 0; i < p.length; i++)
			p[i] = (xy[2 * i] & 0xFFFF) | (xy[2 * i + 1] << 16);
		return p;
	}

	/**
	 * One stroke from point 0 up to, but not including, xy.length / 2, so it covers all points.
	 * Colour is fixed at "255" and transparency at "0"; the tests expect that colour to come out
	 * as 0x0000FF blue.
	 */
	static RMPInk ink(String tool, String width, String type, int... xy) {
		RMPInk ink = new RMPInk();
		ink.AddStrokeWithStyle(pts(xy), 0, xy.length / 2, "s", tool, width, "255", "0", type);
		return ink;
	}

	/** A scrambled message on paper 1280 wide, as the renderer reads it. */
	static String message(String paperCol, int grid, RMPInk ink) {
		// Grid spacing is passed as text and set the same for both directions. A grid of 0 gives
		// no grid lines.
		RMPRMRq rq = new RMPRMRq();
		RMPRMRqMsg msg = rq.GetRMMsg();
		msg.SetPaperWidth("1280");
		msg.SetPaperCol(paperCol);
		msg.SetGridHor("" + grid);
		msg.SetGridVer("" + grid);
		msg.SetInk(ink);
		rq.SetRMMsg(msg);
		return RMP.Ensc(rq.GetDoc());
	}

	/**
	 * Copies a w by h window of the rendered page, starting at paper row y0, into an RGB image.
	 * Its pixels can then be read with getRGB.
	 */
	static BufferedImage frame(InkRenderer r, int y0, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.createGraphics().drawImage(r.getImageFrame(0, y0, w, h), 0, 0, null);
		return img;
	}

	static int rgb(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) & 0xFFFFFF;
	}

	/**
	 * Captures what main prints by swapping System.out. It is restored in finally, so a failing
	 * main cannot leave later tests writing into the buffer.
	 */
	static String runMain(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			InkRenderer.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void mainRendersTheSampleToPngFrames() throws Exception {
		// Frames are named prefix plus a 1-based index plus .png; their count is read from main's
		// own output.
		String prefix = new File(tmp.getRoot(), "frame").getPath();
		Matcher m = Pattern.compile("Files generated: (\\d+)")
				.matcher(runMain("src/test/resources/sample.ink", prefix, "640", "128"));
		assertTrue(m.find());
		int n = Integer.parseInt(m.group(1));
		assertTrue(n > 1);
		for (int i = 1; i <= n; i++)
			assertEquals(640, ImageIO.read(new File(prefix + i + ".png")).getWidth());
		// No frame is written past the reported count.
		assertFalse(new File(prefix + (n + 1) + ".png").exists());

		BufferedImage first = ImageIO.read(new File(prefix + "1.png"));
		assertEquals(PAPER, rgb(first, 10, 10));
		assertEquals(0x0000FF, rgb(first, 150, 50));	// the Pencil stroke, paper y 100 at half scale
		assertEquals(0xA0A0FF, rgb(first, 31, 10));	// grid 64 at half scale
	}

	@Test
	public void laterFramesKeepTheirVerticalGridLines() throws Exception {
		InkRenderer r = new InkRenderer(message("", 64, new RMPInk()), 640);
		// The second frame starts at paper row 128. A grid of 64 halves to 32 at width 640, so x
		// 31 and 63 fall on vertical lines and x 40 falls between them.
		BufferedImage second = frame(r, 128, 640, 128);
		assertEquals(0xC0C0FF, rgb(second, 31, 10));
		assertEquals(0xC0C0FF, rgb(second, 63, 10));
		assertEquals(PAPER, rgb(second, 40, 10));
	}

	@Test
	public void eachRendererKeepsItsOwnPaperColour() throws Exception {
		InkRenderer a = new InkRenderer(message("" + 0x112233, 0, new RMPInk()), 640);
		InkRenderer b = new InkRenderer(message("", 0, new RMPInk()), 640);
		// b is rendered after a was built with a different colour, so a's colour must not carry
		// over into b. An empty colour gives the default paper.
		assertEquals(PAPER, rgb(frame(b, 0, 64, 64), 5, 5));
		assertEquals(0x112233, rgb(frame(a, 0, 64, 64), 5, 5));
	}

	@Test
	public void pointsWidthAndGridScaleToTheRenderWidth() throws Exception {
		InkStor store = new InkStor();
		InkRenderer r = new InkRenderer(message("", 0, new RMPInk()), 640);
		// Scale 2.0 divides every value: 100,40 becomes 50,20 and -100,61 becomes -50,30 (30.5 is
		// cut to 30). Width 9 becomes 4.
		assertTrue(r.AddRMPInk(ink("Pencil", "9", "2", 100, 40, -100, 61), store, 2.0));
		assertArrayEquals(pts(50, 20, -50, 30), store.GetStroke(0));
		assertEquals(4, store.GetStrokeWidth(0));
		// Grid 33 at render width 640 against paper 1280 gives 17, so the halved 16.5 rounds up
		// rather than being cut.
		assertEquals(17, new InkRenderer(message("", 33, new RMPInk()), 640).getGridH());
		assertEquals(0, new InkRenderer(message("", 0, new RMPInk()), 640).getGridH());
	}

	@Test
	public void widthIsKeptWithinOneToSixty() throws Exception {
		InkStor store = new InkStor();
		InkRenderer r = new InkRenderer(message("", 0, new RMPInk()), 640);
		// Width 1 halved would be 0 and is raised to 1; width 200 at scale 1 is capped at 60.
		r.AddRMPInk(ink("Pencil", "1", "2", 0, 0, 10, 10), store, 2.0);
		r.AddRMPInk(ink("Pencil", "200", "2", 0, 0, 10, 10), store, 1.0);
		assertEquals(1, store.GetStrokeWidth(0));
		assertEquals(60, store.GetStrokeWidth(1));
	}

	@Test
	public void toolsAreReadByNameOrNumber() throws Exception {
		InkStor store = new InkStor();
		InkRenderer r = new InkRenderer(message("" + 0x112233, 0, new RMPInk()), 640);
		// Pen maps to 2, a numeric string is taken as that number, and an unknown name falls back
		// to 1.
		String[] tools = {"Pen", "3", "bogus", "Whiter"};
		for (String tool : tools)
			r.AddRMPInk(ink(tool, "2", "2", 0, 0, 10, 10), store, 1.0);
		assertEquals(2, store.GetStrokeTool(0));
		assertEquals(3, store.GetStrokeTool(1));
		assertEquals(1, store.GetStrokeTool(2));
		assertEquals(Color.blue, store.GetStrokeColor(0));
		assertEquals(new Color(0x112233), store.GetStrokeColor(3));	// the Whiter takes the paper colour
	}

	@Test
	public void penStrokesUseThePenBrush() throws Exception {
		// a one-point stroke stamps the brush once: the pen is a slanted bar, the pencil round
		InkRenderer pen = new InkRenderer(message("", 0, ink("Pen", "10", "2", 100, 100)), 1280);
		InkRenderer pencil = new InkRenderer(message("", 0, ink("Pencil", "10", "2", 100, 100)), 1280);
		BufferedImage p = frame(pen, 0, 200, 200);
		// At (103,99) the pen's slanted bar is inked but a round tip would not be; at (97,97) the
		// reverse holds, as the pencil check below shows.
		assertEquals(0x0000FF, rgb(p, 103, 99));
		assertEquals(PAPER, rgb(p, 97, 97));
		assertEquals(0x0000FF, rgb(frame(pencil, 0, 200, 200), 97, 97));
	}

	@Test
	public void strokeTypeComesFromTpOrFromAClosedShape() throws Exception {
		InkStor store = new InkStor();
		InkRenderer r = new InkRenderer(message("", 0, new RMPInk()), 640);
		// Type "1" reads as TSHAPE.
		r.AddRMPInk(ink("Pencil", "2", "1", 0, 0, 10, 10), store, 1.0);
		RMPInk noType = new RMPInk();
		// Removing the Tp element leaves the type to be inferred. This stroke ends at its start
		// (0,0) and counts as a shape; the next one is open and stays common.
		noType.SetDoc(ink("Pencil", "2", "x", 0, 0, 10, 10, 0, 0).GetDoc().replace("<Tp>x</Tp>", ""));
		r.AddRMPInk(noType, store, 1.0);
		noType.SetDoc(ink("Pencil", "2", "x", 0, 0, 10, 10).GetDoc().replace("<Tp>x</Tp>", ""));
		r.AddRMPInk(noType, store, 1.0);
		assertEquals(InkStroke.TSHAPE, store.GetStrokeSubType(0));
		assertEquals(InkStroke.TSHAPE, store.GetStrokeSubType(1));
		assertEquals(InkStroke.TCOMMON, store.GetStrokeSubType(2));
	}

	@Test(expected = Exception.class)
	public void anUnparsableWidthMakesTheConstructorThrow() throws Exception {
		// "wide" is not a number, so reading the width fails during construction.
		new InkRenderer(message("", 0, ink("Pencil", "wide", "2", 0, 0, 10, 10)), 640);
	}

	@Test
	public void heightIsPaddedAndTheLastFrameIsShorter() throws Exception {
		InkRenderer r = new InkRenderer(message("", 0, ink("Pencil", "2", "2", 0, 100, 500, 100)), 1280);
		// bounds -1,99 502x2 plus 10% of the width
		assertEquals(99 + 2 + 50, r.getInkDocHeight());
		String prefix = new File(tmp.getRoot(), "f").getPath();
		// 151 rows in frames of 64 give frames of 64, 64 and 23 rows.
		assertEquals(3, r.generatePngFiles(64, prefix));
		assertEquals(64, ImageIO.read(new File(prefix + "2.png")).getHeight());
		assertEquals(151 - 128, ImageIO.read(new File(prefix + "3.png")).getHeight());
	}

	@Test
	public void mainPrintsItsUsageForMissingArguments() {
		// With no arguments, main prints its usage instead of failing.
		assertTrue(runMain().contains("<ink-file-path> <resultfiles-prefix>"));
	}
}
