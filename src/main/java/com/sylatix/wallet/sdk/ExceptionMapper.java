/*
 * Converts a CodedException into a DigitalWalletException by mapping its string code onto one of
 * three broad categories while keeping the original message. Callers use the static getException,
 * and the private constructor means the class is never instantiated. Codes outside the known lists
 * pass through unchanged as the new exception's code.
 */
package com.sylatix.wallet.sdk;

import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.error.CodedException;

public class ExceptionMapper {
    private ExceptionMapper() {

    }

    public static DigitalWalletException getException(CodedException exception) {
        return createExceptionObject(exception.getCode(), exception.getMessage());
    }

    private static DigitalWalletException createExceptionObject(String code, String message) {
        DigitalWalletException exception;

        // A switch on a String throws NullPointerException when code is null, so a CodedException
        // without a code fails here instead of being mapped.
        switch (code) {
            case "KEY_STORE_PROVIDER_ERROR":
            case "SERVICE_ENGINE_ERROR":
            case "COMMUNICATION_SERVICE_ERROR":
            case "JWE_ERROR":
            case "MOBILE_DEVICE_INFO_PROVIDER_ERROR":
            case "HTTP_ERROR":
            case "WALLET_REPOSITORY_ERROR":
                exception = new DigitalWalletException(DigitalWalletError.SERVICE_ERROR.getErrorString(),
                                                       message);
                break;

            case "EMPTY_FIELD_ERROR":
            case "WRONG_LENGTH_ERROR":
            case "INVALID_OBJECT_ERROR":
            case "VALIDATION_ERROR":
                exception = new DigitalWalletException(DigitalWalletError.VALIDATION_ERROR.getErrorString(),
                                                       message);
                break;

            case "DIGITAL_WALLET_NOT_INITIALIZED_ERROR":
                exception = new DigitalWalletException(DigitalWalletError.WALLET_ERROR.getErrorString(),
                                                       message);
                break;

            // For example, NETWORK_ERROR and PERMISSION_MISSING_ERROR are listed nowhere above, so
            // they arrive here and keep their own code.
            default:
                // Generic exception mapping based on the coded exception
                exception = new DigitalWalletException(code, message);
                break;
        }
        return exception;
    }

    public enum DigitalWalletError {
        WALLET_ERROR("WALLET_ERROR"),
        VALIDATION_ERROR("VALIDATION_ERROR"),
        SERVICE_ERROR("SERVICE_ERROR");

        /**
         * Holds the exact string used as the code of the mapped exception, identical to the
         * constant's name.
         */
        private String mErrorString;

        DigitalWalletError(String errorCode) {
            mErrorString = errorCode;
        }

        public String getErrorString() {
            return mErrorString;
        }
    }
}
