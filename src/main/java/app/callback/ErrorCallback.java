package app.callback;

/**
 * Callback for process errors
 */
public interface ErrorCallback {

    /**
     * @param error error occurred while executing the process
     */
    void onError(Throwable error);
}
