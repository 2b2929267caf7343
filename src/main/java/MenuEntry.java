import javax.microedition.lcdui.Image;

/**
 * Description of one menu item.
 */
public class MenuEntry {
    public String name;
    public String className;
    public Image icon;
    private String argument;

    /** Fallback icon for menu entries with invalid icon specifications. */
    private static Image defaultIcon;

    /** Name of the holder class for currently instantiated screen class. */
    private String loaderClass;

    static {
        try {
            defaultIcon = Image.createImage("/mid.png");
        } catch (Throwable t) {
            // Use an empty icon if a suitable icon is not present.
            defaultIcon = Image.createImage(20, 20);
        }
    }

    /** Create a new details instance. */
    public MenuEntry() {
    }

    public void onLoad(BaseScreen screen) {
    }

    /** Parse a line and create a details instance. */
    public static MenuEntry parse(String line) {
        // Expects "name, icon path, class name, argument"; a line with fewer than three commas
        // makes substring throw. Each part is trimmed.
        MenuEntry entry = new MenuEntry();
        int start, end;
        start = line.indexOf(',');
        entry.name = line.substring(0, start++).trim();
        end = line.indexOf(',', start);
        Image image;
        try {
            // Any failure to load the icon falls back to defaultIcon, so an entry always gets an
            // icon.
            image = Image.createImage(line.substring(start, end++).trim());
        } catch (Exception e) {
            image = defaultIcon;
        }
        scaleIcon(image, entry);
        start = end;
        end = line.indexOf(',', start);
        entry.className = line.substring(start, end++).trim();
        String packageName;
        int endPackage = entry.className.indexOf(".");
        if (endPackage != -1)
            packageName = entry.className.substring(0, endPackage);
        else
            packageName = entry.className;
        // A package part of one character gets its own holder, e.g. "a.Foo" gives "a.Static";
        // "menu.Foo" or "Foo" gives SharedValues.
        if (packageName.length() > 1)
            entry.loaderClass =
                    "SharedValues";
        else
            entry.loaderClass = packageName + ".Static";
        // The argument is everything after the third comma, so it may itself contain commas.
        entry.argument = line.substring(end).trim();
        return entry;
    }

    public BaseScreen createScreen() {
        // Must be set before the screen is built, because the BaseScreen constructor loads
        // properties from resourcePath.
        BaseScreen.resourcePath = argument;
        try {
            ItemHolder holder;
            try {
                // A missing or failing holder class leaves loader null; the screen is still
                // created.
                holder = (ItemHolder) Class.forName(loaderClass).newInstance();
            } catch (Throwable t) {
                holder = null;
            }
            BaseScreen base = (BaseScreen) Class.forName(className).newInstance();
            base.loader = holder;
            return base;
        } catch (Throwable t) {
            // Any failure building the screen is reported and null is returned.
            ScreenManager.errorListener.onError(t, this);
        }
        return null;
    }

    private static void scaleIcon(final Image image, final MenuEntry entry) {
        int canvasWidth = iconWidth;
        int canvasHeight = iconHeight;
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // Icons already at the target size, or a target size of 1 or less, are kept as given.
        if ((canvasWidth == imageWidth) && (imageHeight == canvasHeight) ||
                (canvasWidth <= 1) || (canvasHeight <= 1)) {
            entry.icon = image;
            return;
        }
        int rgb[] = new int[imageWidth * imageHeight];
        image.getRGB(rgb, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        float ratioh = (float) imageHeight / canvasHeight;
        float ratiow = canvasWidth == 0 ? ratioh : (float) imageWidth / canvasWidth;
        int adjustedWidth = (int) (canvasWidth == 0 ? imageWidth / ratiow : canvasWidth);
        int rgb2[] = new int[imageHeight * adjustedWidth];
        // Nearest-neighbour scaling, columns first: target column x reads source column (int)(x *
        // ratiow). Going from 30 px wide to 15 gives a ratio of 2.0, so column 7 reads column 14.
        for (int y = 0; y < imageHeight; y++)
            for (int x = 0; x < adjustedWidth; x++)
                rgb2[y * adjustedWidth + x] = rgb[y * imageWidth + (int) (x * ratiow)];
        int rgb3[] = new int[adjustedWidth * canvasHeight];
        // Then rows, by the same rule with ratioh.
        for (int x = 0; x < adjustedWidth; x++)
            for (int y = 0; y < canvasHeight; y++)
                rgb3[y * adjustedWidth + x] = rgb2[(int) (y * ratioh) * adjustedWidth + x];
        entry.icon = Image.createRGBImage(rgb3, adjustedWidth, canvasHeight, true);
    }

    public static Image drawMarker(Image icon) {
        int width = icon.getWidth();
        int height = icon.getHeight();
        int rgb[] = new int[width * height];
        icon.getRGB(rgb, 0, width, 0, 0, width, height);
        // For a 15x15 icon, left = 10 and mark = 5, so drawing starts at row 10 and the rows get
        // 1, 3 and 1 pixels.
        int left = width - width / 3;
        int mark = height / 3;
        int j = 1, i = height - mark;
        // Green triangle in the lower right third: rows widen, then narrow again.
        for (; j < mark - 2; j += 2, i++)
            for (int k = left; k < left + j; k++)
                rgb[i * width + k] = 0xff00ff00;
        for (; j > 0; j -= 2, i++)
            for (int k = left; k < left + j; k++)
                rgb[i * width + k] = 0xff00ff00;
        // Returns a new image; the given icon is left unchanged.
        return Image.createRGBImage(rgb, width, height, true);
    }

    protected void rescaleIcon() {
        scaleIcon(icon, this);
    }

    /** Desired icon width. Values of 1 or less disable scaling. */
    protected static int iconWidth = 15;

    /** Desired icon height. Values of 1 or less disable scaling. */
    protected static int iconHeight = 15;
}
