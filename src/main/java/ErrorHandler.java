/**
 * Told when a session fails.
 */
public interface ErrorHandler
{
	void handleError();
}
