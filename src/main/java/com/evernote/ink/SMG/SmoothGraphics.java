/*
 * Draws anti-aliased brush strokes straight into an int ARGB pixel array, which a
 * MemoryImageSource shares and serves as an animated image. Stroke coordinates are in 1/8-pixel
 * units (brushSmoothPower 3). Each brush stamp picks a pattern by the point's sub-pixel remainder
 * and blends the brush color into the pixels inside the clip rectangle. A stroke is
 * startPolyLine8x followed by continuePolyLine8x calls, which walk a Bresenham line and stamp
 * every brushStep units. putPixels either pushes each touched area to the image source and
 * listener at once, or collects it until updateConsumers is called.
 */
package com.evernote.ink.SMG;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

/**
 *  "Advanced Graphics" with Anti Aliased figures and Brushes.
 */
public class SmoothGraphics
{
	// Colors...
	private static final int OPAQUE_MASK = 0xFF000000;
	/**
	 * Channels are masked in place rather than shifted down, so each one is blended inside its own
	 * byte.
	 */
	private static final int RED_MASK    = 0x00FF0000;
	private static final int GREEN_MASK  = 0x0000FF00;
	private static final int BLUE_MASK   = 0x000000FF;
	private static final int RED_SHIFT   = 16;
	private static final int GREEN_SHIFT = 8;
	public  static final Color DEFAULT_COLOR = new Color(255, 255, 192);

	public ImageProducer getSource()
	{
		return imageSource;
	}

	public void removeChangesListeners()
	{
		changesListener = null;
	}

	public void addChangesListener(ChangesListener listener)
	{
		changesListener = listener;
	}

	/**
	 * Constructor linking to given image
	 */
	public SmoothGraphics(int[] pixels, int width, int height)
	{
		// The source reads from the same array, row-major with scan width equal to width. Animated
		// mode with partial updates lets newPixels push just the changed rectangle to consumers.
		imageSource = new MemoryImageSource(width, height, pixels, 0, width);

		imageSource.setAnimated(true);
		imageSource.setFullBufferUpdates(false);

		// Base setings
		this.pixels = pixels;
		this.width = width;
		this.height = height;

		bounds = new Rectangle(0, 0, width, height);
		// At construction bounds is at 0,0, so the clip starts as the whole image.
		setClip(bounds);

		setBackgroundColor(DEFAULT_COLOR);
		setBrushColor(Color.gray);
		// setBrush fills every pattern and shift field, so it has to run before any stroke is
		// drawn.
		setBrush(LinearBrush.getBrush(3));
	}

	/**
	 * Constructor creating new image
	 */
	public SmoothGraphics(int width, int height)
	{
		this(new int[width * height], width, height);
		// The delegated constructor has already set the background color, so clear paints it over
		// the fresh array and reports the area.
		clear();
	}

	/**
	 *  Sets clipping rectangle
	 */
	public void setClip(Rectangle rect)
	{
		// The given rectangle is in translated coordinates and is shifted in place into array
		// coordinates. The intersection keeps the clip inside the image.
		rect.x += bounds.x;
		rect.y += bounds.y;

		clipRect = rect.intersection(bounds);

		clipLeft = clipRect.x;
		clipTop = clipRect.y;

		// Right and bottom edges are inclusive: x 10 with width 5 gives clipRight 14. An empty
		// intersection leaves clipRight below clipLeft.
		clipRight = clipRect.x + clipRect.width - 1;
		clipBottom = clipRect.y + clipRect.height - 1;
	}
	public void setClip(int x, int y, int width, int height)
	{
		setClip(new Rectangle(x, y, width, height));
	}
	public Rectangle getClip()
	{
		// Returns a copy so callers cannot alter the live clip.
		return new Rectangle(clipRect);
	}

	/**
	 *  Sets current brush color
	 */
	final public void setBrushColor(Color color)
	{
		setBrushColor(color.getRGB());
	}
	final public void setBrushColor(int rgb)
	{
		brushColor = rgb;

		// For 0xFF808080 this gives brushRed 0x00800000 and brushGreen 0x00008000.
		brushRed = (rgb & RED_MASK);
		brushGreen = (rgb & GREEN_MASK) ;
		brushBlue = (rgb & BLUE_MASK);
	}
	final public Color getBrushColor()
	{
		return new Color(brushColor);
	}

	/**
	 *  Sets current background color
	 */
	final public void setBackgroundColor(Color color)
	{
		backgroundColor = color.getRGB();
	}
	final public void setBackgroundColor(int rgb)
	{
		backgroundColor = rgb;
	}
	final public Color getBackgroundColor()
	{
		return new Color(backgroundColor);
	}

	/**
	 * Returns the width of image being processed
	 */
	final public int getWidth()
	{
		return width;
	}

	/**
	 * Returns the height of image being processed
	 */
	final public int getHeight()
	{
		return height;
	}

	/**
	 *  Sets current brush shape
	 */
	final public void setBrush(Brush brush)
	{
		// Passing the same brush again keeps all derived state unchanged.
		if (brush != currentBrush)
		{
			currentBrush = brush;
			brushPatterns = brush.getPatterns();

			brushSmoothPower = SM_POWER_DEFAULT;
			// With power 3, brushSmooth is 8 and the mask is 7, which extracts the sub-pixel part
			// of an 8x coordinate.
			brushSmooth = 1 << brushSmoothPower;
			brushSmoothMask = brushSmooth - 1;

			brushStep = brush.getStep();

			patternWidth = brush.getWidth();
			patternHeight = brush.getHeight();
			patternRect = new Rectangle(0, 0, patternWidth, patternHeight);
			patternSize = patternWidth * patternHeight;

			patternCenterX = brush.getCenterX();
			patternCenterY = brush.getCenterY();

			// Turns caller 8x coordinates into the pattern's top-left corner in 8x array space.
			// With bounds.x 10 and centerX 2 the shift is 64, so caller x 40 (pixel 5) becomes
			// 104, which is pixel 13 = 5 + 10 - 2.
			coordShiftX = ((bounds.x - patternCenterX) << brushSmoothPower);
			coordShiftY = ((bounds.y - patternCenterY) << brushSmoothPower);
		}
	}

	// Default values
	private static final int SM_POWER_DEFAULT = 3; // (8x)

	// Image to work with
	protected int[] pixels;

	private int width;
	private int height;

	// Private color info (RGB colors)
	private int backgroundColor;
	private int brushColor;

	private int brushRed;
	private int brushGreen;
	private int brushBlue;

	// Info about brush to work with
	private Brush currentBrush;
	private int[][][] brushPatterns;
	private int brushSmoothPower;
	private int brushSmooth;
	private int brushSmoothMask;
	private int brushStep;
	private int patternWidth;
	private int patternHeight;
	private int patternSize;
	private int patternCenterX;
	private int patternCenterY;
	private int coordShiftX; // (bounds.x - patternCenterX) << brushSmoothPower
	private int coordShiftY; // (bounds.y - patternCenterY) << brushSmoothPower
	private Rectangle patternRect;

	/**
	 * Kept in shifted 8x space and updated only when a stamp is placed.
	 */
	private int lastX8x;
	private int lastY8x;

	// Info transfered to image producer
	private boolean updateConsumers = true;
	private Rectangle updateRect = null;

	private Rectangle clipRect;

	public Rectangle bounds;

	private int clipLeft;
	private int clipTop;
	private int clipRight;
	private int clipBottom;

	private long allDrawTime;
	private long putBrushTime;
	private long newPixelsTime;

	// Image source (our source)
	private MemoryImageSource imageSource;

	// Changes listener
	private ChangesListener changesListener;

	final public boolean isUpdateConsumers()
	{
		return updateConsumers;
	}

	final public void setUpdateConsumers(boolean value)
	{
		// Turning updates back on flushes whatever collected while they were off.
		updateConsumers = value;
		if (updateConsumers)
			updateConsumers();
	}

	final public void updateConsumers()
	{
		if (updateRect != null)
		{
			// One newPixels call covers the union of every area deferred so far.
			flushPixels(updateRect.x, updateRect.y, updateRect.width, updateRect.height);
			updateRect = null;
		}
	}

	private final void flushPixels(int l, int t, int w, int h)
	{
		imageSource.newPixels(l, t, w, h);
		if (changesListener != null)
			changesListener.newPixels(l, t, w, h);
	}

	private final void putPixels(int l, int t, int w, int h)
	{
		if (!updateConsumers)
		{
			// Rectangle.add grows updateRect to the union of the pending areas.
			Rectangle rect = new Rectangle(l, t, w, h);
			if (updateRect == null)
				updateRect = rect;
			else
				updateRect.add(rect);
		}
		else
			flushPixels(l, t, w, h);
	}

	final public void translate(int x, int y)
	{
		// Sets an absolute offset rather than adding to the old one, then rebuilds the coordinate
		// shifts from it.
		bounds.x = x;
		bounds.y = y;

		coordShiftX = ((bounds.x - patternCenterX) << brushSmoothPower);
		coordShiftY = ((bounds.y - patternCenterY) << brushSmoothPower);
	}

	public void zerroTimers()
	{
		allDrawTime = 0;
		putBrushTime = 0;
		newPixelsTime = 0;

	}

	public void printTimers()
	{
	}

	/**
	 * Check if point is in the clipping rectangle and return region number combination
	 */
	private final int pointRegion(Point p)
	{
		// Outcode bits: 1 above, 2 below, 4 right, 8 left of the inclusive clip edges; 0 means
		// inside.
		int result = 0;
		if (p.y < clipTop)
			result |= 0x1;
		if (p.y > clipBottom)
			result |= 0x2;
		if (p.x > clipRight)
			result |= 0x4;
		if (p.x < clipLeft)
			result |= 0x8;
		return result;
	}

	/**
	 * Clip line with our clipping rectangle. Return true if line is inside or clipped
	 */
	private boolean clipLine(Point p1, Point p2)
	{
		while (true)
		{
			int regionIndex1 = pointRegion(p1);
			int regionIndex2 = pointRegion(p2);
			// A shared bit means both ends lie beyond the same edge, so nothing of the line is
			// visible.
			if ((regionIndex1 & regionIndex2) != 0)
				return false;
			if ((regionIndex1 | regionIndex2) == 0)
				return true;

			// Swaps the ends so p1 is always an outside point; p1 is the one moved onto an edge.
			if (regionIndex2 != 0)
			{
				int tmp = p1.x;
				p1.x = p2.x;
				p2.x = tmp;

				tmp = p1.y;
				p1.y = p2.y;
				p2.y = tmp;

				tmp = regionIndex1;
				regionIndex1 = regionIndex2;
				regionIndex2 = tmp;
			}

			if ((regionIndex1 & 0x1) != 0)
			{
				// Similar triangles, with integer division truncating. For p1 (0,-10), p2 (10,10)
				// and clipTop 0, x becomes 0 + 10*10/20 = 5. The divisor is never zero, because p2
				// cannot share p1's bit here.
				p1.x += (p2.x - p1.x) * (clipTop - p1.y) / (p2.y - p1.y);
				p1.y = clipTop;
			}
			else if ((regionIndex1 & 0x2) != 0)
			{
				p1.x += (p2.x - p1.x) * (clipBottom - p1.y) / (p2.y - p1.y);
				p1.y = clipBottom;
			}
			else if ((regionIndex1 & 0x4) != 0)
			{
				p1.y += (p2.y - p1.y) * (clipRight - p1.x) / (p2.x - p1.x);
				p1.x = clipRight;
			}
			else if ((regionIndex1 & 0x8) != 0)
			{
				p1.y += (p2.y - p1.y) * (clipLeft - p1.x) / (p2.x - p1.x);
				p1.x = clipLeft;
			}
		}
	}

	private final void putClippedBrush(int x1, int y1)
	{

		// The whole-pixel part locates the pattern's top-left corner; the remainder bits choose
		// which pattern is used.
		int x = x1 >> brushSmoothPower;
		int y = y1 >> brushSmoothPower;
		lastX8x = x1;
		lastY8x = y1;

		int[] pattern = brushPatterns[x1 & brushSmoothMask][y1 & brushSmoothMask];
		patternRect.x = x;
		patternRect.y = y;

		// rect is the part of the pattern that is visible inside the clip.
		Rectangle rect = clipRect.intersection(patternRect);
		int patternStart = 0;
		int patternSkipX = 0;
		int patternSkipY = 0;

		int patternRight = x + patternWidth - 1;
		int patternBottom = y + patternHeight - 1;

		// patternSkipX sums the columns cut on the left and right, while patternStart skips the
		// left columns and top rows. With width 7 and x two pixels left of clipLeft, each row
		// starts at column 2, and adding patternSkipX after a row brings the index to the next
		// row's column 2.
		if (x < clipLeft)
			patternSkipX += clipLeft - x;
		patternStart += patternSkipX;

		if (patternRight > clipRight)
			patternSkipX += patternRight - clipRight;

		if (y < clipTop)
			patternSkipY = clipTop - y;
		patternStart += patternSkipY * patternWidth;

		// Blend the visible part of the pattern into the image
		{
			// Walks the image rows with stride width and reads the pattern row-major alongside
			// them.
			int start = rect.x + rect.y * width;
			int end = start + rect.height * width;
			int pat_index = patternStart;
			for (int pi = start; pi < end;)
			{
				int pj = pi;
				int pe = pj + rect.width;
				while (pj < pe)
				{
					int alpha = pattern[pat_index];

					// Alpha 0 leaves the pixel alone, and 255 or more overwrites it with the brush
					// color.
					if (alpha != 0)
					{
						if (alpha >= 255)
						{
							pixels[pj] = brushColor;
						}
						else
						{
							int bgr = pixels[pj];
							// A pixel already at the brush color is skipped, since blending would
							// not change it.
							if (bgr != brushColor)
							{
								int bgrRed = (bgr & RED_MASK);
								int bgrGreen = (bgr & GREEN_MASK);
								int bgrBlue = (bgr & BLUE_MASK);

								// Per-channel lerp bg + (brush - bg) * alpha / 256, where the mask
								// drops bits that spill into other channels. For green bg 0xFF00,
								// brush 0 and alpha 128: 0xFF00 - 0x7F80 = 0x7F80, masked to
								// 0x7F00.
								int mixRed = (bgrRed + ((brushRed - bgrRed) * alpha >> 8)) & RED_MASK;
								int mixGreen = (bgrGreen + ((brushGreen - bgrGreen) * alpha >> 8)) & GREEN_MASK;
								int mixBlue = (bgrBlue + ((brushBlue - bgrBlue) * alpha >> 8)) & BLUE_MASK;

								// The result is always fully opaque.
								pixels[pj] = OPAQUE_MASK | mixRed | mixGreen | mixBlue;
							}
						}
					}
					pj++;
					pat_index++;
				}
				pi += width;
				pat_index += patternSkipX;
			}
		}
	}

	/**
	 *  Clear image with fast way
	 */
	public void clear()
	{
		fillRect(0, 0, width, height);
	}

	/**
	 * Fills rectangle with background color
	 */
	public void fillRect(int x, int y, int w, int h)
	{
		// Coordinates are translated by bounds. The fill uses the background color, and an empty
		// intersection runs no loop iterations.
		x += bounds.x;
		y += bounds.y;

		Rectangle rect = clipRect.intersection(new Rectangle(x, y, w, h));
		int first = rect.x + rect.y * width;
		int last = first + rect.height * width;
		for (int row = first; row < last; row += width)
		{
			int lpr = row + rect.width;
			for (int column = row; column < lpr; column++)
				pixels[column] = backgroundColor;
		}

		putPixels(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Used by other classes of library.
	 * 
	 * @return last drawing point 8X coordinates
	 */
	public Point getLastPoint8x()
	{
		// Removes the shift so getLastPoint8x and setLastPoint8x round-trip in caller coordinates.
		return new Point(lastX8x - coordShiftX, lastY8x - coordShiftY);
	}

	/**
	 * Should be used only by other classes of library
	 */
	public void setLastPoint8x(Point point)
	{
		lastX8x = point.x + coordShiftX;
		lastY8x = point.y + coordShiftY;
	}

	/**
	 *  Start polyline
	 */
	public void startPolyLine8x(int x, int y)
	{
		x += coordShiftX;
		y += coordShiftY;
		// Places one stamp and reports its pattern-sized area.
		putClippedBrush(x, y);
		putPixels((x) >> brushSmoothPower, (y) >> brushSmoothPower, patternWidth, patternHeight);
	}

	/**
	 *  Continue polyline
	 */
	public void continuePolyLine8x(int x, int y)
	{
		x += coordShiftX;
		y += coordShiftY;
		// Starts from the last stamp, with from_start false so that point is not stamped twice.
		drawLineInternal8x(lastX8x, lastY8x, x, y, false);
	}

	private final void drawLineInternal8x(int nx1, int ny1, int nx2, int ny2, boolean from_start)
	{

		int dx, dy;
		int d, d1, d2;
		int left, top;
		int i, sx, sy;

		// Calculate differences and steps
		dx = nx2 - nx1;

		if (dx < 0)
		{
			dx = -dx;
			sx = -1;
			left = nx2 >> brushSmoothPower;
		}
		else
		{
			sx = 1;
			left = nx1 >> brushSmoothPower;
		}

		dy = ny2 - ny1;
		if (dy < 0)
		{
			dy = -dy;
			sy = -1;
			top = ny2 >> brushSmoothPower;
		}
		else
		{
			sy = 1;
			top = ny1 >> brushSmoothPower;
		}

		// Bresenham stepping along the major axis in 8x units, with d as the error term.
		if (dy <= dx)
		{
			d = (dy << 1) - dx;
			d1 = dy << 1;
			d2 = (dy - dx) << 1;

			if (from_start)
				putClippedBrush(nx1, ny1);

			int x = nx1 + sx;
			int y = ny1;

			// step starts at brushStep - 1, so with brushStep 3 the first stamp falls 3 units from
			// the start, then every 3. A tail shorter than brushStep is not stamped, and the next
			// segment starts from the last stamp.
			int step = brushStep - 1;
			for (i = 0; i < dx; i++)
			{
				if (d > 0)
				{
					d += d2;
					y += sy;
				}
				else
					d += d1;
				if (step <= 0)
				{
					step = brushStep;
					putClippedBrush(x, y);
				}

				x += sx;
				step--;
			}
		}
		else
		{
			d = (dx << 1) - dy;
			d1 = dx << 1;
			d2 = (dx - dy) << 1;

			if (from_start)
				putClippedBrush(nx1, ny1);

			int x = nx1;
			int y = ny1 + sy;

			int step = brushStep - 1;
			for (i = 0; i < dy; i++)
			{
				if (d > 0)
				{
					d += d2;
					x += sx;
				}
				else
					d += d1;
				if (step <= 0)
				{
					step = brushStep;
					putClippedBrush(x, y);
				}

				y += sy;
				step--;
			}
		}

		// The flushed area runs from the first to the last pixel the segment's ends fall in, plus
		// one pattern size, covering every brush stamp placed on the way.
		putPixels(left, top, (Math.max(nx1, nx2) >> brushSmoothPower) - left + patternWidth, (Math.max(ny1, ny2) >> brushSmoothPower) - top + patternHeight);
	}

	/**
	 * Return true if 8x line lies completely outside the drawing area
	 */
	private final boolean clipLine8x(int x1, int y1, int x2, int y2)
	{
		// Works in whole pixels and widens the line's box by one pattern size on each side. It
		// returns true only when that box misses the image area entirely, which is tested against
		// width and height rather than the clip.
		x1 >>= brushSmoothPower;
		x2 >>= brushSmoothPower;
		y1 >>= brushSmoothPower;
		y2 >>= brushSmoothPower;
		int left;
		int right;

		if (x1 < x2)
		{
			left = x1 - patternWidth;
			right = x2 + patternWidth;
		}
		else
		{
			left = x2 - patternWidth;
			right = x1 + patternWidth;
		}
		int top;
		int bottom;
		if (y1 < y2)
		{
			top = y1 - patternHeight;
			bottom = y2 + patternHeight;
		}
		else
		{
			top = y2 - patternHeight;
			bottom = y1 + patternHeight;
		}

		if (bottom < 0)
			return true;
		if (top >= height)
			return true;
		if (right < 0)
			return true;
		if (left >= width)
			return true;

		return false;
	}
}
