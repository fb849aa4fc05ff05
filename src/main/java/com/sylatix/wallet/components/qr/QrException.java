/*
 * Checked exception for QR failures that pairs a short error code with the usual message and
 * cause.
 */
package com.sylatix.wallet.components.qr;

public class QrException extends Exception {

    /**
     * Constructors without an explicit code set it to "UNKNOWN"; once built, the code cannot
     * change.
     */
    private final String errorCode;

    public QrException() {
        super();
        errorCode = "UNKNOWN";
    }

    public QrException(String message, Throwable cause) {
        super(message, cause);
        errorCode = "UNKNOWN";
    }


    public QrException(Throwable cause) {
        super(cause);
        errorCode = "UNKNOWN";
    }

    public QrException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }



    public QrException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Returns the error code, not the message.
     */
    public String getErrorString() {
        return errorCode;
    }
}
