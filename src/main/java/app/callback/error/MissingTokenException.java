/*
 * Unchecked error with a fixed message asking the caller to log in and get a token first.
 */
package app.callback.error;

/**
 * Thrown when no token has been received
 */
public final class MissingTokenException extends IllegalStateException {

    public MissingTokenException() {
        super("Token is null. Please execute login and receive token");
    }


}
