/*
 * Checked exception that pairs an error code, read with getCode, with a message passed to
 * Exception and read with getMessage.
 */
package com.sylatix.wallet.core.exception;

public class PaymentSdkException extends Exception {

    private final String mErrorCode;

    public PaymentSdkException(String errorCode, String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
    }

    public String getCode() {
        return mErrorCode;
    }
}
