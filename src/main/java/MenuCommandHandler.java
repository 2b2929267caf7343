/*
 * Routes LCDUI command events: the shared menu command always goes to the application listener's
 * onMenu, and any other command goes to an optional delegate, whose failures are reported to the
 * listener instead of propagating to the caller.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class MenuCommandHandler implements CommandListener {
    /** Special command that always shows the main menu. */
    public static final Command menuCommand =
            new Command("Menu MrSample", Command.EXIT, 8);

    private CommandListener delegate;

    public void commandAction(Command c, Displayable d) {
        if (c == menuCommand)
            ScreenManager.errorListener.onMenu();
        else
            try {
                if (delegate != null)
                    delegate.commandAction(c, d);
            } catch (Throwable t) {
                // The delegate, not the command or displayable, is reported as the error source.
                ScreenManager.errorListener.onError(t, delegate);
            }
    }

    public void setDelegate(final CommandListener delegate) {
        this.delegate = delegate;
    }
}
