/*
 * Offers static argument checks that log a failure and then throw an unchecked
 * IllegalArgumentException. This differs from the ValidationUtils checks, which throw the checked
 * ValidationException with an error code. The class cannot be instantiated, and both methods share
 * one log tag set once in the static initializer.
 */
package com.sylatix.wallet.services.validation2;

import android.text.TextUtils;

import com.sylatix.wallet.services.infrastructure.logging.Logger;

/**
 * A set of preconditions that can be used for validation of method inputs.
 */
public final class Preconditions
{
    /* ----------------------------------------------------------------------------------------------------------------
     * Fields and Constructors
     * -------------------------------------------------------------------------------------------------------------- */

    private static final String TAG;

    static {
        // This tag is passed to every Logger.error call in the class.
        TAG = "com.sylatix.wallet.services.c.\u0237";
    }

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private Preconditions() {
        // no-op
    }

    /* ----------------------------------------------------------------------------------------------------------------
     * Public Static Methods
     * -------------------------------------------------------------------------------------------------------------- */

    /**
     * Ensures that an argument is <code>true</code>.
     * @param expression the condition
     * @param message the exception message, displayed when the precondition fails
     */
    public static void checkArgument(boolean expression, String message)
    {
        // A true expression returns without logging anything.
        if (!expression) {
            IllegalArgumentException iae = new IllegalArgumentException(message);
            // The exception is logged with its stack trace before it is thrown, so the failure is
            // recorded even if a caller catches it.
            Logger.error(TAG, "checkArgument()", message, iae);
            throw iae;
        }
    }

    /**
     * Ensures that a {@link String} is not null and not empty.
     * @param str the String object
     * @param message the exception message, displayed when the precondition fails
     */
    public static void checkNotNullOrEmpty(String str, String message)
    {
        // TextUtils.isEmpty treats null and "" alike, so both fail this check. A string of only
        // spaces passes.
        if (TextUtils.isEmpty(str)) {
            IllegalArgumentException iae = new IllegalArgumentException(message);
            Logger.error(TAG, "checkNotNullOrEmpty()", message, iae);
            throw iae;
        }
    }

}
