/*
 * Declares the checked exception that service-layer code throws, passing an error code and a
 * human-readable message through to CodedException, which keeps them.
 */
package com.sylatix.wallet.services.error;

/**
 * An exception with an error code.
 */
public class ServiceException extends CodedException
{
    public ServiceException(String errorCode, String errorMessage)
    {
        // The code and the message are handed unchanged to CodedException, so getCode() and
        // getMessage() return them.
        super(errorCode, errorMessage);
    }
}
