/*
 * Drives MrSample in the emulator with the test JAD, which gives two menu entries: the first opens
 * a ClientScreen canvas and the second names a screen that cannot be built. The tests choose
 * entries through the List's select command and read the display. They paint the canvas into a
 * Graphics that only collects strings, then match its text against patterns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

/** The MIDlet as MicroEmulator starts it with the test JAD: menu, screens, commands, session. */
public class MidletTest {
    private MrSample midlet;
    private List menu;

    /**
     * The MIDlet and emulator persist across tests, so each test first brings the menu back.
     */
    @Before
    public void showMenu() throws Exception {
        midlet = Emulator.start();
        midlet.onMenu();
        assertTrue(Emulator.await(() -> Emulator.current() instanceof List));
        menu = (List) Emulator.current();
    }

    /**
     * Calls commandAction directly, as a select on the list would. It waits until something other
     * than the menu is current and returns it, which is either a canvas or an error Alert.
     */
    private Displayable choose(int index) throws Exception {
        menu.setSelectedIndex(index, true);
        midlet.commandAction(List.SELECT_COMMAND, menu);
        assertTrue(Emulator.await(() -> Emulator.current() != menu));
        return Emulator.current();
    }

    /** Paints the canvas and returns the strings it draws, a line each. */
    private static String paint(Displayable canvas) throws Exception {
        StringBuilder text = new StringBuilder();
        // Only getFont and drawString do anything. Each drawn string becomes one line, so the
        // regex patterns can rely on a newline after every string.
        Graphics graphics = new Graphics() {
            public Font getFont() {
                return Font.getDefaultFont();
            }

            public void setColor(int color) {
            }

            public void fillRect(int x, int y, int width, int height) {
            }

            public void drawString(String string, int x, int y, int anchor) {
                // As on a device: text takes no VCENTER anchor.
                if ((anchor & VCENTER) != 0)
                    throw new IllegalArgumentException("anchor " + anchor);
                text.append(string).append('\n');
            }
        };
        // getDeclaredMethod searches only the canvas's own class, which works because the
        // anonymous Canvas from onActivate declares paint itself.
        Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(canvas, graphics);
        return text.toString();
    }

    @Test
    public void menuListsEntriesWithScaledIcons() {
        assertEquals(2, menu.size());
        assertEquals("Client", menu.getString(0));
        assertEquals("Missing", menu.getString(1));
        for (int i = 0; i < 2; i++) {
            assertEquals(15, menu.getImage(i).getWidth());
            assertEquals(15, menu.getImage(i).getHeight());
        }
    }

    @Test
    public void entryOpensItsScreenOnceAndIsMarked() throws Exception {
        Displayable screen = choose(0);
        assertTrue(screen instanceof Canvas);
        int[] pixel = new int[1];
        // Pixel (10, 11) lies on the marker that drawMarker paints once the screen has started.
        menu.getImage(0).getRGB(pixel, 0, 1, 10, 11, 1, 1);
        assertEquals(0xff00ff00, pixel[0]);
        midlet.onMenu();
        // A second choice finds the stored screen and redisplays it rather than building a new
        // one.
        assertSame(screen, choose(0));
    }

    @Test
    public void unbuildableEntryIsReportedAndMenuStays() throws Exception {
        // The Alert text names the class that could not be built, and after OK the menu still
        // holds both entries.
        Alert alert = (Alert) choose(1);
        assertTrue(alert.getString().indexOf("NoSuchScreen") >= 0);
        Emulator.press(alert, "OK");
        assertTrue(Emulator.await(() -> Emulator.current() == menu));
        assertEquals(2, menu.size());
    }

    @Test
    public void menuCommandShowsMenuAndOtherCommandsReachTheDelegate() throws Exception {
        // The label comes from the menu command that ClientScreen adds to its canvas.
        Emulator.press(choose(0), "Menu MrSample");
        assertTrue(Emulator.await(() -> Emulator.current() == menu));

        MenuCommandHandler handler = new MenuCommandHandler();
        Command other = new Command("Other", Command.SCREEN, 1);
        // The delegate throws, and the test expects the handler to report the exception in an
        // Alert.
        handler.setDelegate(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                throw new IllegalStateException("delegate got " + c.getLabel());
            }
        });
        handler.commandAction(other, menu);
        assertTrue(Emulator.await(() -> Emulator.current() instanceof Alert));
        assertTrue(((Alert) Emulator.current()).getString().indexOf("delegate got Other") >= 0);
    }

    @Test
    public void connectReachesASessionUntilTheServerGoesAway() throws Exception {
        Displayable canvas = choose(0);
        // A session appears before Connect is pressed, because starting the screen already
        // connects. The later pattern expects a record of type -27 with no data after the new
        // Connect.
        assertTrue(Emulator.await(() -> shows(canvas, "(?s)Session \\d+\n.*")));
        int records = Record.store.size();
        Emulator.press(canvas, "Connect");
        assertTrue(Emulator.await(() -> Record.store.size() > records));
        assertTrue(Emulator.await(() -> shows(canvas, "(?s)Session \\d+\n.*Record -27, 0 bytes\n")));

        // Closing the server breaks the reader's read, which calls fail, so the status turns to
        // Disconnected.
        Emulator.server.close();
        assertTrue(Emulator.await(() -> shows(canvas, "(?s)Disconnected\n.*")));
        // The new server's session counter starts again at zero, so the reconnection is expected
        // to get session 1.
        Emulator.startServer();
        Emulator.press(canvas, "Connect");
        assertTrue(Emulator.await(() -> shows(canvas, "(?s)Session 1\n.*")));
    }

    /**
     * Turns checked exceptions into AssertionError so that the check fits a BooleanSupplier
     * lambda.
     */
    private static boolean shows(Displayable canvas, String pattern) {
        try {
            return paint(canvas).matches(pattern);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
