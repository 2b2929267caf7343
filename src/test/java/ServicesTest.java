/*
 * Exercises the helpers that screens use, inside the emulator: URL mappings in UrlRouter,
 * properties that BaseScreen loads from a resource, and MenuEntry parsing, icon scaling and
 * marking. It also covers the prefixing done by RecordStores, clipping, scaling and sprite drawing
 * in GraphicsWrapper, and handing links to the platform. Private state is read by reflection where
 * a rule is not otherwise visible.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

/** The services that screens rest on, inside the emulator. */
public class ServicesTest {
    /** A screen that only loads its properties. */
    static class Screen extends BaseScreen {
        /**
         * Both methods are empty, so only the behaviour BaseScreen itself provides is tested.
         */
        protected void onActivate(boolean be) {
        }

        protected void doRun() {
        }
    }

    @Before
    public void startEmulator() throws Exception {
        Emulator.start();
    }

    private static Object field(Class<?> type, Object object, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * getURL on the returned HttpConnection shows the target after mapping.
     */
    private static String route(String target) throws Exception {
        return ((HttpConnection) UrlRouter.openConnection(target)).getURL();
    }

    @Test
    public void routingRules() throws Exception {
        // The mappings are static and the JAD's Route entries fill them, so the rules are restored
        // afterwards.
        Hashtable<Object, Object> saved = new Hashtable<>(UrlRouter.mappings);
        try {
            UrlRouter.mappings.put("http://exact/a", "http://mapped/b");
            UrlRouter.mappings.put("http://whole/*", "http://other/");
            UrlRouter.mappings.put("http://news/*", "http://paper/n*");
            UrlRouter.mappings.put("*index.html*", "*news.txt*");
            UrlRouter.mappings.put("*http://start/*", "http://moved/*");
            assertEquals("http://mapped/b", route("http://exact/a"));
            assertEquals("http://other/", route("http://whole/x"));
            assertEquals("http://paper/ntoday", route("http://news/today"));
            assertEquals("http://host/news.txt?q=1", route("http://host/index.html?q=1"));
            assertEquals("http://moved/p", route("http://start/p"));
            // A URL that matches no rule is returned unchanged.
            assertEquals("http://none/", route("http://none/"));
        } finally {
            UrlRouter.mappings.clear();
            UrlRouter.mappings.putAll(saved);
        }
    }

    @Test
    public void screenPropertiesAreReadOncePerResource() throws Exception {
        // resourcePath is static and applies to screens built after it is set.
        BaseScreen.resourcePath = "/screen.txt";
        Screen screen = new Screen();
        assertEquals("Mr Sample", screen.getProperty("name"));
        assertEquals("firstsecond:third", screen.getProperty("text"));
        // Both screens hold the same properties object, so a resource is read once and then
        // shared.
        assertSame(field(BaseScreen.class, screen, "properties"),
                field(BaseScreen.class, new Screen(), "properties"));
        BaseScreen.resourcePath = "/missing.txt";
        // A missing resource yields null properties, not an exception.
        assertNull(new Screen().getProperty("name"));
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    @Test
    public void menuEntriesParseScaleAndMark() throws Exception {
        // Fields are trimmed, and everything after the fourth field, commas included, stays in
        // argument.
        MenuEntry entry = MenuEntry.parse(" Client , /mid.png, ClientScreen, /client.txt, more ");
        assertEquals("Client", entry.name);
        assertEquals("ClientScreen", entry.className);
        assertEquals("/client.txt, more", field(MenuEntry.class, entry, "argument"));
        assertEquals("SharedValues", field(MenuEntry.class, entry, "loaderClass"));
        assertTrue(entry.createScreen().loader instanceof SharedValues);
        // An unqualified class gets SharedValues as its loader, while "x.Foo" gets "x.Static" from
        // its own package.
        assertEquals("x.Static", field(MenuEntry.class, MenuEntry.parse("X, /mid.png, x.Foo, /a"), "loaderClass"));

        // mid.png is 30x30, blue in its left half and red in its right half
        int[] icon = pixels(entry.icon);
        assertEquals(15 * 15, icon.length);
        // Halving 30 pixels to 15 leaves index 7 as the last blue column and index 8 as the first
        // red one.
        assertEquals(0xff0000c8, icon[7]);
        assertEquals(0xffdc0000, icon[8]);
        // A missing icon file yields the same pixels as mid.png.
        assertTrue(Arrays.equals(icon, pixels(MenuEntry.parse("X, /none.png, Y, /a").icon)));

        int[] marked = pixels(MenuEntry.drawMarker(entry.icon));
        for (int i = 0; i < marked.length; i++) {
            int x = i % 15, y = i / 15;
            // The marker is a green shape at (10,10), (10..12,11) and (10,12); every other pixel
            // must keep the icon's colour.
            boolean green = y == 10 && x == 10 || y == 11 && x >= 10 && x <= 12 || y == 12 && x == 10;
            assertEquals(green ? 0xff00ff00 : icon[i], marked[i]);
        }
    }

    @Test
    public void recordStoresArePrefixed() throws Exception {
        RecordStore.openRecordStore("plain", true).closeRecordStore();
        // Stores without the prefix are not listed, and with no prefixed store listStores returns
        // null, not an empty array.
        assertNull(RecordStores.listStores());
        RecordStores.openStore("scores", true).closeRecordStore();
        // openStore adds the prefix "a" to the platform name, and listStores strips it again.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("ascores"));
        assertEquals(Arrays.asList("scores"), Arrays.asList(RecordStores.listStores()));
        RecordStores.deleteStore("scores");
        assertNull(RecordStores.listStores());
    }

    @Test
    public void graphicsWrapperClipsScalesAndDrawsSprites() {
        Image image = Image.createImage(40, 40);
        GraphicsWrapper graphics = new GraphicsWrapper();
        graphics.g = image.getGraphics();
        graphics.setClip(10, 10, 30, 30);
        // Clipping at (10,10) with 30 by 30 on a 40-pixel image is expected to leave 20 by 20.
        assertEquals(20, graphics.g.getClipWidth());
        assertEquals(20, graphics.g.getClipHeight());

        graphics.translate(7, 9);
        GraphicsWrapper.scale = 2;
        try {
            // With scale 2 the translation of 7 and 9 divides down to 3 and 4.
            assertEquals(3, graphics.getScaledX());
            assertEquals(4, graphics.getScaledY());
        } finally {
            // Restores the static scale so that later drawing is not affected.
            GraphicsWrapper.initScaleStatic();
        }

        Sprite sprite = new Sprite();
        sprite.image = MenuEntry.parse("X, /mid.png, Y, /a").icon;
        graphics.drawImage(sprite, 5, 5, Graphics.TOP | Graphics.LEFT);
        int[] drawn = new int[1];
        // The sprite's top left corner at (5,5) plus the translation of (7,9) lands at (12,14),
        // which is one of the icon's blue pixels.
        image.getRGB(drawn, 0, 1, 12, 14, 1, 1);
        assertEquals(0xff0000c8, drawn[0]);
    }

    @Test
    public void openLinkHandsTheUrlToThePlatform() throws Exception {
        BlockingQueue<String> messages = new ArrayBlockingQueue<>(10);
        // The emulator reports the platform request as a message, and the listener collects its
        // text.
        Message.addListener((level, title, text, throwable) -> messages.offer(text));
        assertFalse(new Screen().openLink("http://example.test/page"));
        String message = messages.poll(5, TimeUnit.SECONDS);
        assertTrue(message, message.endsWith("http://example.test/page"));
    }
}
