import java.util.Vector;

/**
 * Keeps the records of a session in memory, in the order they arrive.
 */
public final class Store extends Vector
{
}
