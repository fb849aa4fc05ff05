/*
 * Checked exception reporting a failure to serialize or deserialize data, so every method throwing
 * it must declare it; it carries only a message.
 */
package com.sylatix.mtp.communication.exception;

/**
 * Exception class for all serialization-deserialization errors.
 */
public class SerializationFailedException extends Exception {

    /**
     * Parameterized Constructor which creates SerializationFailedException with the given message
     *
     * @param message string which has the description of the exception
     */
    public SerializationFailedException(String message) {
        super(message);
    }
}
