import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/** Starts the application and shows the main menu of screens. */
public class MrSample extends MIDlet implements AppListener, CommandListener {
    /** Main menu, one item for each entry. */
    private List menu;

    /** Menu entries, in menu order. */
    private final Vector entries = new Vector();

    /** Started screens by their entries. */
    private final Hashtable screens = new Hashtable();

    /** Entry chosen last. */
    private MenuEntry chosen;

    protected void startApp() {
        if (menu != null)
            return;
        BaseScreen.midlet = this;
        ScreenManager.display = Display.getDisplay(this);
        ScreenManager.errorListener = this;
        String line;
        // "Route-N: pattern, replacement"
        for (int i = 1; (line = getAppProperty("Route-" + i)) != null; i++) {
            int comma = line.indexOf(',');
            UrlRouter.mappings.put(line.substring(0, comma).trim(),
                    line.substring(comma + 1).trim());
        }
        menu = new List(getAppProperty("MIDlet-Name"), List.IMPLICIT);
        for (int i = 1; (line = getAppProperty("Menu-" + i)) != null; i++) {
            MenuEntry entry = MenuEntry.parse(line);
            entries.addElement(entry);
            menu.append(entry.name, entry.icon);
        }
        menu.setCommandListener(this);
        onMenu();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
    }

    /** Opens the chosen entry's screen, or shows it again once started. */
    public void commandAction(Command c, Displayable d) {
        chosen = (MenuEntry) entries.elementAt(menu.getSelectedIndex());
        BaseScreen screen = (BaseScreen) screens.get(chosen);
        if (screen != null)
            screen.redisplay();
        else if ((screen = chosen.createScreen()) != null) {
            chosen.onLoad(screen);
            screen.start();
        }
    }

    public void onError(final Throwable t, final Object source) {
        ScreenManager.display.setCurrent(
                new Alert("Error", t.toString(), null, AlertType.ERROR), menu);
    }

    public void onMenu() {
        ScreenManager.display.setCurrent(menu);
    }

    /** Marks the chosen entry as started and runs its screen. */
    public void onPageReady(BaseScreen client) {
        screens.put(chosen, client);
        chosen.icon = MenuEntry.drawMarker(chosen.icon);
        menu.set(entries.indexOf(chosen), chosen.name, chosen.icon);
        client.runSafely();
    }
}
