/*
 * Checked error with a fixed message for a lost network connection.
 */
package app.callback.error;

public final class NoInternetException extends Exception {

    public NoInternetException() {
        super("No internet connection");
    }
}
