/*
 * Exercises InkStor through its public calls. Two strokes, one built point by point and one from
 * an array, feed most cases. These check stored points and style, bounding boxes with and without
 * stroke width, point ranges across strokes, deleting and undeleting, merging, shifting, clearing
 * and eraser hits. Points are packed with pts, x low and y high.
 */
package com.evernote.ink;

import static com.evernote.ink.InkRendererTest.pts;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import org.junit.Test;

public class InkStorTest {

	/** Stroke 0: width 4 in red, three points; stroke 1: width 6 in blue, two points. */
	static InkStor twoStrokes() {
		InkStor ink = new InkStor();
		// The long AddPoint form starts a stroke with colour, width, tool and subtype. The short
		// form appends a point, and EndStroke closes the stroke.
		ink.AddPoint((short) 10, (short) 20, Color.red, 4, 2, InkStroke.TSHAPE);
		ink.AddPoint((short) 30, (short) -5);
		ink.AddPoint((short) 50, (short) 40);
		ink.EndStroke();
		// AddStroke returns the new stroke's index. Its arguments are points, tool 1, width 6,
		// colour and subtype 0.
		assertEquals(1, ink.AddStroke(pts(100, 100, 110, 120), 1, 6, Color.blue, 0));
		return ink;
	}

	@Test
	public void keepsStrokesWithPointsStyleAndBoxes() {
		InkStor ink = twoStrokes();
		assertEquals(2, ink.GetNumStrokes());
		assertEquals(5, ink.GetNumPoints());
		assertArrayEquals(pts(10, 20, 30, -5, 50, 40), ink.GetStroke(0));
		assertEquals(Color.red, ink.GetStrokeColor(0));
		assertEquals(4, ink.GetStrokeWidth(0));
		assertEquals(2, ink.GetStrokeTool(0));
		assertEquals(InkStroke.TSHAPE, ink.GetStrokeSubType(0));
		assertEquals(Color.blue, ink.GetStrokeColor(1));
		assertEquals(1, ink.GetStrokeTool(1));
		assertEquals(InkStroke.TCOMMON, ink.GetStrokeSubType(1));

		// The plain rect spans the points exactly: x 10..50 and y -5..40 give 40 by 45. The
		// corrected rect is 3 larger on each side.
		assertEquals(new Rectangle(10, -5, 40, 45), ink.GetStrokeRect(0));
		assertEquals(new Rectangle(7, -8, 46, 51), ink.GetStrokeRectCorrect(0));
		// Each stroke is grown by half its width before the union. Stroke 0 grows by 2 to start at
		// 8,-7. Stroke 1 (100..110, 100..120) grows by 3 to end at 113,123, giving 105 by 130.
		assertEquals(new Rectangle(8, -7, 105, 130), ink.getRealBounds());
		Vector<Integer> first = new Vector<Integer>();
		first.add(0);
		assertEquals(new Rectangle(8, -7, 44, 49), ink.BoundingBox(first));
		// Unlike getRealBounds, this spans only the raw points: x 10..110 and y -5..120.
		assertEquals(new Rectangle(10, -5, 100, 125), ink.CalcInkDimensions());
	}

	@Test
	public void getPointsGivesPartsAndTheBreakMarkerOutOfRange() {
		InkStor ink = twoStrokes();
		// Points are indexed across strokes: 0 to 2 belong to stroke 0, and 3 and 4 to stroke 1. A
		// count that runs past the last point is cut short. A start past the end, or a count of 0,
		// gives the single break marker.
		assertArrayEquals(pts(30, -5, 50, 40), ink.GetPoints(1, 2));
		assertArrayEquals(pts(100, 100), ink.GetPoints(3, 1));
		assertArrayEquals(pts(110, 120), ink.GetPoints(4, 9));
		assertArrayEquals(new int[] {InkStor.STROKE_BREAK_ID}, ink.GetPoints(5, 1));
		assertArrayEquals(new int[] {InkStor.STROKE_BREAK_ID}, ink.GetPoints(2, 0));
	}

	@Test
	public void storageGrowsPastItsChunks() {
		InkStor ink = new InkStor();
		int[] stroke = new int[16];
		// 1100 strokes of 16 points, 17600 in all. Each point holds its position in x and its
		// stroke number in y.
		for (int s = 0; s < 1100; s++) {
			for (int i = 0; i < stroke.length; i++)
				stroke[i] = pts(i, s)[0];
			ink.AddStroke(stroke, 1, 1, Color.black, 0);
		}
		assertEquals(1100, ink.GetNumStrokes());
		assertEquals(1100 * 16, ink.GetNumPoints());
		assertArrayEquals(stroke, ink.GetStroke(1099));
		// The same array is refilled before every AddStroke. Stroke 0 still reading y 0 shows the
		// store kept its own copy of the points.
		assertEquals(pts(15, 0)[0], ink.GetStroke(0)[15]);
	}

	@Test
	public void deletedStrokesAreHiddenUntilUndeleted() {
		InkStor ink = twoStrokes();
		assertTrue(ink.DeleteStroke(0));
		// Index 2 is past the last stroke, so the delete reports false.
		assertFalse(ink.DeleteStroke(2));
		assertTrue(ink.GetStrokeErasedStatus(0));
		// A deleted stroke reads as black, width 0 and no rect. It also drops out of
		// getRealBounds, which is now stroke 1 alone grown by 3: 97,97,16,26.
		assertEquals(Color.black, ink.GetStrokeColor(0));
		assertEquals(0, ink.GetStrokeWidth(0));
		assertNull(ink.GetStrokeRect(0));
		assertEquals(new Rectangle(97, 97, 16, 26), ink.getRealBounds());
		assertTrue(ink.UndeleteStroke(0));
		assertEquals(Color.red, ink.GetStrokeColor(0));
	}

	@Test
	public void deleteLastStrokeDropsItsPoints() {
		InkStor ink = twoStrokes();
		// Removes stroke 1 with its two points, so the next AddStroke takes index 1 again and the
		// point count goes from 3 to 4.
		ink.DeleteLastStroke();
		assertEquals(1, ink.GetNumStrokes());
		assertEquals(3, ink.GetNumPoints());
		ink.AddStroke(pts(1, 2), 1, 1, Color.green, 0);
		assertArrayEquals(pts(1, 2), ink.GetStroke(1));
		assertEquals(4, ink.GetNumPoints());
	}

	@Test
	public void addInkMergesOnlyVisibleStrokes() {
		InkStor ink = new InkStor();
		ink.AddStroke(pts(1, 1), 1, 1, Color.green, 0);
		InkStor other = twoStrokes();
		other.AddStroke(pts(-3, -4, 5, 6), 2, 3, Color.gray, 0);
		// With other's stroke 1 deleted, only its strokes 0 and 2 are copied. They land after
		// ink's own stroke at indexes 1 and 2, keeping colour, subtype, width 3 and tool 2.
		other.DeleteStroke(1);
		ink.AddInk(other);
		assertEquals(3, ink.GetNumStrokes());
		assertArrayEquals(other.GetStroke(0), ink.GetStroke(1));
		assertEquals(Color.red, ink.GetStrokeColor(1));
		assertEquals(InkStroke.TSHAPE, ink.GetStrokeSubType(1));
		assertArrayEquals(pts(-3, -4, 5, 6), ink.GetStroke(2));
		assertEquals(3, ink.GetStrokeWidth(2));
		assertEquals(2, ink.GetStrokeTool(2));
	}

	@Test
	public void shiftMovesPointsAndBoxesIntoNegativeCoordinates() {
		InkStor ink = twoStrokes();
		// Points and stored rects move together: (10,20) becomes (-30,-10), and stroke 1's rect
		// moves from 100,100 to 60,70.
		ink.Shift(-40, -30);
		assertArrayEquals(pts(-30, -10, -10, -35, 10, 10), ink.GetStroke(0));
		assertEquals(new Rectangle(-30, -35, 40, 45), ink.GetStrokeRect(0));
		assertEquals(new Rectangle(60, 70, 10, 20), ink.GetStrokeRect(1));
	}

	@Test
	public void clearEmptiesTheStore() {
		InkStor ink = twoStrokes();
		ink.Clear();
		assertEquals(0, ink.GetNumStrokes());
		assertEquals(0, ink.GetNumPoints());
		assertNull(ink.getRealBounds());
		// After Clear, stroke numbering restarts at 0.
		assertEquals(0, ink.AddStroke(pts(7, 8), 1, 1, Color.black, 0));
		assertArrayEquals(pts(7, 8), ink.GetStroke(0));
	}

	@Test
	public void eraserFindsTheStrokesWithinHalfTheirSummedWidths() {
		InkStor ink = new InkStor();
		ink.AddStroke(pts(0, 104, 200, 104), 1, 4, Color.black, 0);	// 6 from the eraser
		ink.AddStroke(pts(0, 106, 200, 106), 1, 4, Color.black, 0);	// 8 from it
		ink.AddStroke(pts(0, 300, 200, 300), 1, 4, Color.black, 0);
		ink.AddStroke(pts(90, 130, 90, 150), 1, 4, Color.black, 0);	// 10 beside it
		InkStor eraser = new InkStor();
		// The eraser has width 10 and the strokes width 4, so a stroke is hit within (10 + 4) / 2
		// = 7. Stroke 0 at 6 is hit, while stroke 1 at 8 and stroke 3 at 10 are not.
		eraser.AddStroke(pts(100, 60, 100, 98, 100, 140), 4, 10, Color.black, 0);
		Vector crossed = ink.GetCrossedStrokes(eraser, 0);
		assertEquals(1, crossed.size());
		assertEquals(0, crossed.get(0));
	}
}
