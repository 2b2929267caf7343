import java.util.Vector;

public abstract class ItemHolder {
    /**
     * Set once by the subclass; the holder keeps the given vector, not a copy.
     */
    private final Vector items;

    /** Builds a holder with given item group. */
    protected ItemHolder(final Vector items) {
        this.items = items;
    }
}
