/**
 * Callbacks to report events outside the application.
 */
public interface AppListener {
    /** Reports an unexpected error and its source. */
    void onError(final Throwable t, final Object source);

    /** Requests a switch back to the main menu. */
    void onMenu();

    /**
     * Called once a screen has been started.
     */
    public void onPageReady(BaseScreen client);
}
