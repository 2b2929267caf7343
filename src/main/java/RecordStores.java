/*
 * Keeps this application's record stores in their own namespace by putting one prefix character
 * before every store name. The public methods fix that character, so callers use bare names, and
 * listing strips the prefix back off.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStores {
    /** Deletes the record store having the name `name'. */
    private static void deletePrefixed(char prefix, String name) throws RecordStoreException {
        RecordStore.deleteRecordStore(prefix + name);
    }

    /** Opens the record store having the name `name'. */
    private static RecordStore openPrefixed(char prefix, String name,
                                            final boolean create) throws RecordStoreException {
        return RecordStore.openRecordStore(prefix + name, create);
    }

    /** Returns names of existing stores. */
    private static String[] listPrefixed(char prefix) {
        String[] stores = RecordStore.listRecordStores();
        if (stores == null) return null;
        String[] cache = new String[stores.length];
        int count = 0;
        // Scans from the end, so names come out in reverse of the platform's listing order.
        for (int i = stores.length - 1; i >= 0; i--)
            if (stores[i].charAt(0) == prefix)
                cache[count++] = stores[i].substring(1);
        // Returns null rather than an empty array when no store has the prefix, the same as when
        // the platform reports no stores at all.
        if (count == 0) return null;
        String[] ret;
        // The scratch array is returned unchanged only when every store matched; otherwise it is
        // trimmed to count entries.
        if (count == cache.length) ret = cache;
        else {
            ret = new String[count];
            System.arraycopy(cache, 0, ret, 0, count);
        }
        return ret;
    }

    public static void deleteStore(String name) throws RecordStoreException {
        deletePrefixed('a', name);
    }

    public static RecordStore openStore(String name, final boolean create) throws RecordStoreException {
        return openPrefixed('a', name, create);
    }

    public static String[] listStores() {
        return listPrefixed('a');
    }
}
