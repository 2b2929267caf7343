import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

/** Base class that contains essential service methods for subclasses. */
public abstract class BaseScreen {
    /** Key-value store for client instances. */
    private Hashtable properties;

    /** Property tables for each resource. */
    private static final Hashtable propertyCache = new Hashtable();
    public ItemHolder loader;
    private boolean started = false;

    /** Application instance. */
    public static MIDlet midlet;

    /** Path of current resource, set by externals. */
    public static String resourcePath;

    /** Builds a new instance and populates the key-value store. */
    protected BaseScreen() {
        // Reads the static resourcePath, so it has to be set before any subclass is built.
        loadProperties(resourcePath);
    }

    /** Returns the value loaded for `key', or null. */
    public String getProperty(final String key) {
        return (String) properties.get(key);
    }

    /** Uses internal methods to show the same display as before. */
    public void redisplay() {
        ScreenManager manager = ScreenManager.getFor(this);
        manager.show(manager.getDisplayable());
    }

    /** Calls `doRun' and reports errors. */
    public void runSafely() {
        try {
            doRun();
        } catch (Throwable t) {
            ScreenManager.errorListener.onError(t, this);
        }
    }

    protected abstract void onActivate(final boolean be);

    public void start() {
        // Activation runs once per instance; later calls do nothing.
        if (!started) {
            started = true;
            try {
                onActivate(true);
            } catch (Throwable t) {
                ScreenManager.errorListener.onError(t, this);
            }
            // Reached even when onActivate threw, so the listener is told in both cases.
            ScreenManager.errorListener.onPageReady(this);
        }
    }

    protected abstract void doRun();

    public final boolean openLink(final String link) throws ConnectionNotFoundException {
        // True means the platform needs the MIDlet to exit before it handles the request.
        return midlet.platformRequest(link);
    }

    /**
     * Loads resource with given `resourcePath' and populates `properties'
     * hash table. Obtained values are trimmed from white-space.
     * Non-empty lines without a key are appended to the value of the
     * previous key.
     */
    public final void loadProperties(final String resourcePath) {
        // Tables are cached per path and put in the cache before reading. A missing or failing
        // resource therefore leaves an empty or partial table that is not read again.
        if ((properties = (Hashtable) propertyCache.get(resourcePath)) == null) {
            properties = new Hashtable();
            propertyCache.put(resourcePath, properties);
            InputStream in = getClass().getResourceAsStream(resourcePath);
            if (in != null) {
                String key = "";
                try {
                    for (String line; (line = readLine(in)) != null;) {
                        int index;
                        // Because index must be above 0, a line starting with ':' counts as a
                        // continuation. Keys are not trimmed; values are.
                        if ((index = line.indexOf(':')) > 0)
                            properties.put(key = line.substring(0, index),
                                    line.substring(index + 1).trim());
                        else if ((line = line.trim()).length() > 0)
                            properties.put(key, properties.get(key) + line);
                    }
                } catch (Throwable t) {
                    ScreenManager.errorListener.onError(t, this);
                } finally {
                    try {
                        in.close();
                    } catch (IOException e) {
                        ScreenManager.errorListener.onError(e, this);
                    }
                }
            }
        }
    }

    /**
     * Shared by all calls; a line must fit in 4096 bytes.
     */
    private static byte[] lineBuffer = new byte[4096];

    /** Gets the next command line from input stream. */
    private static String readLine(final InputStream in) throws IOException {
        int len = 0;
        int read;

        loop:
        while ((read = in.read()) != -1) {
            switch (read) {
                case '\n':
                    break loop;
                case '\r':
                    // A '\r' is taken as the start of "\r\n", and the byte after it is dropped.
                    in.read();
                    break loop;
                default:
                    lineBuffer[len++] = (byte) read;
            }
        }

        // Returns null only at end of stream with nothing read, so a last line without a newline
        // is still returned. Bytes are decoded as UTF-8.
        return ((read == -1) && (len == 0)) ? null :
                new String(lineBuffer, 0, len, "utf-8");
    }
}
