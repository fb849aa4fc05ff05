package app.callback;

import app.callback.error.OzException;

/**
 * Callback for getting results of the process
 */
public interface ResultCallback<T> {

    /**
     * Tells the client the process was cancelled
     *
     * @param exception the cancel reason
     */
    void onCancelHandle(OzException exception);

    /**
     * @param status current status of the process
     */
    default void onStatusChanged(String status) {
    }

    /**
     * @param result result object if the request was successful
     */
    void onSuccess(T result);
}
