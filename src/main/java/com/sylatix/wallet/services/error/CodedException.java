/*
 * Defines the base checked exception that carries a machine-readable code next to the usual
 * message. The message goes to Exception and the code is kept in a final field, so both are fixed
 * once the exception is built. Subclasses such as ServiceException add no state and just forward
 * both values to this constructor.
 */
package com.sylatix.wallet.services.error;

/**
 * An exception with an error code.
 */
public class CodedException extends Exception
{
    /* ----------------------------------------------------------------------------------------------------------------
     * Fields and Constructors
     * -------------------------------------------------------------------------------------------------------------- */

    private final String code;

    public CodedException(String code, String message)
    {
        // The message is stored by Exception, so getMessage() returns it; the code is not included
        // in it.
        super(message);
        // The code is held apart from the message so callers can branch on it without parsing
        // text. Null is stored as given.
        this.code = code;
    }

    /* ----------------------------------------------------------------------------------------------------------------
     * Public Instance Methods
     * -------------------------------------------------------------------------------------------------------------- */

    public String getCode()
    {
        // Returns the code exactly as passed to the constructor, which may be null.
        return code;
    }
}
