/*
 * Unchecked exception, needing no throws clause, that reports no serializer being available for
 * the request data; it carries only a message.
 */
package com.sylatix.mtp.communication.exception;

/**
 * UnsupportedSerializationException is thrown when no serializer can be found
 * for requestData
 */
public class UnsupportedSerializationException extends RuntimeException {

    /**
     * Parameterized Constructor for UnsupportedSerializationException class
     *  @param message description/information about the exception.
     */
    public UnsupportedSerializationException(String message) {
        super(message);
    }
}
