/*
 * Carries a wallet error code beside the usual message and optional cause, and prints both in
 * toString. The type extends Throwable rather than Exception, so a catch of Exception does not
 * catch it.
 */
package com.sylatix.wallet.sdk.exception;

public class DigitalWalletException extends Throwable {

    private final String errorCode;

    public DigitalWalletException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DigitalWalletException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Returns the code given to the constructor, which may be null.
     */
    public String getErrorString() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "DigitalWalletException{" +
                "Error Code = '" + errorCode + '\'' +
                ", Error Message = '" + this.getMessage() + '\'' +
                '}';
    }
}
