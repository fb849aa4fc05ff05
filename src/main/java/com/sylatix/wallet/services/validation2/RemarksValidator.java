/*
 * Validates optional free-text remarks. When the text is non-empty it is trimmed, then limited to
 * 85 characters of letters, digits and whitespace, starting with a non-space character.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkPattern;

import android.text.TextUtils;

import com.sylatix.wallet.services.StringPair;

/**
 * Validation class for remarks.
 */

public class RemarksValidator {

    /**
     * The text being checked. It may be null or empty, in which case validate accepts it.
     */
    private String remarks;

    /**
     * The constructor is package-private, so only classes in this package, such as
     * QrPaymentValidator, create this validator.
     */
    RemarksValidator(String remarks) {
        this.remarks = remarks;
    }

    public void validate(StringPair stringPair) throws ValidationException {
        // Null or empty remarks skip every check and are accepted.
        if (!TextUtils.isEmpty(remarks)) {

            // The length is measured after trimming, so leading and trailing spaces do not count
            // toward the limit of 85.
            checkLengthRange(remarks.trim(), 0, 85, stringPair);
            // After trimming, a text of only whitespace becomes empty, and checkPattern rejects
            // empty input. So "   " fails even though it passed the check above. "Dinner 2 people"
            // passes, while "Thanks!" fails because of the '!'.
            checkPattern(remarks.trim(), "^(?=\\S)^[A-Za-z0-9\\s]*$", stringPair);
        }
    }
}
