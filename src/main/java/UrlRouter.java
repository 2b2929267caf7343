import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

/**
 * Follows a set of replacement rules when opening connections and pages.
 * <p/>
 * Rules are stored in the `mappings' table. When the routing target is
 * specified in mappings, the matching value is taken from the table to
 * replace the target.
 * <p/>
 * Keys ending with `*' are wildcard rules. To understand this, we need to
 * consider two possible meanings for the `*' in the key.
 * <p/>
 * If the key is also prefixed with `*', the target is checked to contain
 * the rest of the key. When a match is found, a leading `*' in the value is
 * replaced with the target up to (and excluding) the matching index, and a
 * trailing `*' in the value is replaced with the target after the match.
 * <p/>
 * Example:
 * Pattern: "*index.html*"
 * Value: "*news.txt"
 * Target: "socket://127.0.0.1:8188/index.html"
 * Result: "socket://127.0.0.1:8188/news.txt"
 *
 * <p/>
 * Otherwise the target is checked to begin with the rest of the key. When a
 * match is found, a trailing `*' in the value is replaced with the rest of
 * the target after the key.
 * <p/>
 * Example:
 * Pattern: "socket://127.0.0.1:8188/news*"
 * Value: "socket://news.example/news*"
 * Target: "socket://127.0.0.1:8188/news/today"
 * Result: "socket://news.example/news/today"
 */
public class UrlRouter {
    /** Mapping table, to be filled at application start-up. */
    public final static Hashtable mappings = new Hashtable();

    /**
     * Open a connection to the given URL, following mapped links.
     *
     * @param target Target URL to open connection to.
     */
    public static Connection openConnection(final String target) throws IOException {
        // Rules are applied before opening, so callers pass the unmapped URL.
        return Connector.open(resolveUrl(target));
    }

    /**
     * Decides wildcard based replacement URL for the given one.
     *
     * @see `UrlRouter'
     */
    private static String resolveUrl(final String target) {
        // With no rules the target is returned unchanged.
        if (mappings.isEmpty()) return target;

        // An exact key match wins over any wildcard rule.
        if (mappings.containsKey(target))
            return (String) mappings.get(target);

        // Hashtable key order is not defined, so when several wildcard rules match, which one
        // applies is not fixed.
        for (Enumeration e = mappings.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String originalKey = key;

            // A key of just "*" is ignored, and keys without a trailing "*" only match exactly.
            if ((key.length() > 1) && key.endsWith("*")) {
                key = key.substring(0, key.length() - 1);
                if (key.startsWith("*")) {
                    String key2 = key.substring(1, key.length());
                    int i;
                    if ((i = target.indexOf(key2)) >= 0) {
                        String value = (String) mappings.get(originalKey);
                        if (value.startsWith("*"))
                            value = target.substring(0, i) + value.substring(1);
                        if (value.endsWith("*"))
                            value = value.substring(0, value.length() - 1) +
                                    target.substring(i + key2.length());
                        return value;
                    }
                } else if (target.startsWith(key)) {
                    String value = (String) mappings.get(originalKey);
                    // A value without a trailing "*" replaces the whole target.
                    if (value.endsWith("*"))
                        value = value.substring(0, value.length() - 1) +
                                target.substring(key.length());
                    return value;
                }
            }
        }
        return target;
    }
}
