/*
 * Keeps one manager per screen in a static table, created on first use by getFor. Each manager
 * remembers the last displayable it showed, so the screen can be redisplayed. With no display set,
 * show asks the listener for the menu instead.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** Synchronizes display and navigation events. */
public class ScreenManager {
    /** Instances and their screen managers. */
    public static Hashtable instances = new Hashtable();

    private Displayable displayable;

    /** Display used to show screens. */
    public static Display display;
    public static AppListener errorListener;

    private ScreenManager(final BaseScreen screen) {
        instances.put(screen, this);
    }

    public static ScreenManager getFor(final BaseScreen screen) {
        ScreenManager manager;
        if ((manager = (ScreenManager) instances.get(screen)) == null)
            manager = new ScreenManager(screen);
        return manager;
    }

    public synchronized void show(final Displayable d) {
        if (display == null) {
            errorListener.onMenu();
            return;
        }
        // Stores the displayable before showing it, so getDisplayable returns it afterwards.
        display.setCurrent(displayable = d);
    }

    public Displayable getDisplayable() {
        return displayable;
    }
}
