import java.lang.reflect.Method;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/** Starts the MIDlet once per test run in MicroEmulator's headless host, with the stand-in server. */
final class Emulator {
    /** Port of the stand-in server; the test JAD routes the client's port 8188 here. */
    static final int PORT = 18188;

    private static MrSample midlet;

    /** The stand-in server on PORT. */
    static GameServer server;

    static synchronized MrSample start() throws Exception {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            startServer();
            Headless.main(new String[] {"--appclassloader", "system", "MrSample",
                    "--propertiesjad", "src/test/resources/test.jad"});
            midlet = (MrSample) BaseScreen.midlet;
            await(() -> current() != null);
        }
        return midlet;
    }

    static void startServer() throws Exception {
        // A port just closed can take a moment to be free again.
        for (int tries = 1; ; tries++) {
            try {
                server = new GameServer(PORT);
                break;
            } catch (BindException e) {
                if (tries == 50) throw e;
                Thread.sleep(100);
            }
        }
        new Thread(server).start();
    }

    static Displayable current() {
        return ScreenManager.display.getCurrent();
    }

    /** Waits up to 10 seconds for the condition. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        return condition.getAsBoolean();
    }

    /** Fires the displayable's command with this label, as the device does. */
    static void press(Displayable displayable, String label) throws Exception {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object command : (Iterable<?>) commands.invoke(displayable))
            if (((Command) command).getLabel().equals(label))
                ((CommandListener) listener.invoke(displayable)).commandAction((Command) command, displayable);
    }
}
