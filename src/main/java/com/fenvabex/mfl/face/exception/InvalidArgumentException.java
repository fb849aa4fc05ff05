/*
 * Thrown when a caller hands the SDK an argument it cannot use, such as an empty list of checks.
 */
package com.fenvabex.mfl.face.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
