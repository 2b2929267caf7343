import java.util.Vector;

/**
 * Holder of shared integer values. Instantiated by name as the
 * `loader' of a screen. All instances share one static vector.
 */
public final class SharedValues extends ItemHolder {
    /**
     * Static, so every instance and addValue share one list.
     */
    private static Vector values = new Vector();

    /** Builds a holder over the shared value list. */
    public SharedValues() {
        // A public no-argument constructor, so it can be built by name with newInstance.
        super(values);
    }

    /** Adds a value to the shared list. */
    public static void addValue(int value) {
        values.addElement(new Integer(value));
    }

}
