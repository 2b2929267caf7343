import javax.microedition.lcdui.Image;

/**
 * An image drawn through GraphicsWrapper.
 */
public final class Sprite
{
	public Image image;
}
