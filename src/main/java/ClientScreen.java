/*
 * Shows a canvas that paints one Engine's connection state and every record in Record.store. The
 * canvas's commands go to a MenuCommandHandler with this screen as delegate, so Connect reaches
 * commandAction. doRun makes this screen Engine's static error handler before connecting, and
 * handleError repaints the canvas that onActivate stored on the engine.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/** Opens a session with the game server and shows its state and records. */
public class ClientScreen extends BaseScreen implements CommandListener, ErrorHandler {
    /** Opens a session. */
    private static final Command connectCommand = new Command("Connect", Command.SCREEN, 1);

    private final Engine engine = new Engine();

    protected void onActivate(final boolean be) {
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
                draw(g, getWidth(), getHeight());
            }
        };
        canvas.addCommand(MenuCommandHandler.menuCommand);
        canvas.addCommand(connectCommand);
        MenuCommandHandler handler = new MenuCommandHandler();
        handler.setDelegate(this);
        canvas.setCommandListener(handler);
        // Set before the canvas is shown so that the reader thread, disconnect and handleError
        // repaint this canvas. handleError uses it with no null check, so it needs onActivate to
        // have run first.
        engine.canvas = canvas;
        ScreenManager.getFor(this).show(canvas);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == connectCommand)
            runSafely();
    }

    /** Connects to the `host' and `port' properties. */
    protected void doRun() {
        // The field is static, so failures of any Engine reach the screen that connected last.
        Engine.errorHandler = this;
        engine.connect(getProperty("host"), Integer.parseInt(getProperty("port")));
    }

    /** Shows the ended session. */
    public void handleError() {
        engine.canvas.repaint();
    }

    /** Draws a status line and a line for each record. */
    private void draw(final Graphics g, final int width, final int height) {
        GraphicsWrapper graphics = new GraphicsWrapper();
        graphics.g = g;
        graphics.fillRectWithColor(0, 0, width, height, 0xffffff);
        graphics.setColor(0);
        int line = g.getFont().getHeight();
        String status;
        // Connecting is checked before the other states. For example, not connecting, closing
        // false and sessionId 7 gives "Session 7".
        if (engine.connecting)
            status = "Connecting";
        else if (Engine.closing || engine.sessionId == 0)
            status = "Disconnected";
        else
            status = "Session " + engine.sessionId;
        graphics.drawString(status, 0, line);
        // Records start one font height below the status line. With a 12-pixel font the status is
        // at 12 and the records at 24, 36 and so on.
        int y = 2 * line;
        for (Enumeration e = Record.store.elements(); e.hasMoreElements(); y += line) {
            Record record = (Record) e.nextElement();
            // action is a signed byte, so a type byte of 0xE5 prints as -27.
            graphics.drawString("Record " + record.action + ", " + record.data.length + " bytes", 0, y);
        }
    }
}
