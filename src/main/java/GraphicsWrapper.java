/*
 * Wraps a MIDP Graphics context so callers draw with fixed defaults: strings anchor at
 * baseline-left, rounded rectangles use 4-pixel arcs, and clips are given by two corners. g must
 * be set before any call. Loading the class registers a value with SharedValues and sets the
 * shared scale to 1, which divides the translation read back by getScaledX and getScaledY.
 */
import javax.microedition.lcdui.Graphics;

public final class GraphicsWrapper
{
	public Graphics g;

	public static int scale;

	/**
	 * Clips to the rectangle between the corners (x1, y1) and (x2, y2).
	 */
	public final void setClip(int x1, int y1, int x2, int y2)
	{
		// Corners become width and height, so (10, 20) to (50, 60) clips a 40 by 40 area at (10,
		// 20).
		g.setClip(x1, y1, x2 - x1, y2 - y1);
	}

	public final void translate(int x, int y)
	{
		g.translate(x, y);
	}

	public final void setColor(int color)
	{
		g.setColor(color);
	}

	public final void drawString(String str, int x, int y)
	{
		g.drawString(str, x, y, Graphics.BASELINE | Graphics.LEFT);
	}

	public final void drawImage(Sprite sprite, int x, int y, int anchor)
	{
		g.drawImage(sprite.image, x, y, anchor);
	}

	public final void fillRect(int x, int y, int width, int height)
	{
		g.fillRect(x, y, width, height);
	}

	public final void drawRect(int x, int y, int width, int height)
	{
		g.drawRect(x, y, width, height);
	}

	public final void fillRoundRect(int x, int y, int width, int height)
	{
		g.fillRoundRect(x, y, width, height, 4, 4);
	}

	public final void drawRegion(Sprite sprite, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
	{
		g.drawRegion(sprite.image, x_src, y_src, width, height, transform, x_dest, y_dest, anchor);
	}

	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}

	public final int getScaledX()
	{
		// Integer division, so with scale 1 the translation comes back unchanged.
		return g.getTranslateX() / scale;
	}

	public final int getScaledY()
	{
		return g.getTranslateY() / scale;
	}

	public final void fillRectWithColor(int x, int y, int width, int height, int color)
	{
		setColor(color);
		fillRect(x, y, width, height);
	}

	static
	{
		SharedValues.addValue(120);
		initScaleStatic();
	}

	public static void initScaleStatic()
	{
		scale = 1;
	}
}
