/*
 * Checks a mobile number object: the subscriber number must be exactly nine digits, and the
 * country code must have one to three digits. Each method first rejects a null object, then runs
 * empty, length and pattern checks, and throws the caller's error pair at the first failure.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkPattern;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.MobileNumberData;

/**
 * Validation class for the MobileNumber members.
 */
public class MobileNumberValidator {

    /*--------------------------------------------------------------------------------------------------------------
        Member fields and constructors
        --------------------------------------------------------------------------------------------------------------*/

    private final MobileNumberData mobileNumber;

    /**
     * A null value is accepted here and rejected by each validate method.
     */
    public MobileNumberValidator(MobileNumberData mobileNumberData) {
        this.mobileNumber = mobileNumberData;
    }

    /*--------------------------------------------------------------------------------------------------------------
        Public methods
        --------------------------------------------------------------------------------------------------------------*/

    public void validateNumber(StringPair errorCode) throws ValidationException {
        checkNotNull(mobileNumber, errorCode);
        checkNotEmpty(mobileNumber.getNumber(), errorCode);
        // Equal bounds make this an exact-length check. An 8-digit or 10-digit number fails.
        checkLengthRange(mobileNumber.getNumber(), 9, 9, errorCode);
        // Digits only, with no '+', spaces or separators, so "912345678" passes and "912 345 678"
        // fails.
        checkPattern(mobileNumber.getNumber(), "^[0-9]+$", errorCode);
    }

    public void validateCountryCode(StringPair errorCode) throws ValidationException {
        checkNotNull(mobileNumber, errorCode);
        checkNotEmpty(mobileNumber.getCountryCode(), errorCode);
        // Here the pattern is checked before the length, so "+1" fails on the pattern and "1234"
        // fails on the length.
        checkPattern(mobileNumber.getCountryCode(), "^[0-9]+$", errorCode);
        // One to three digits, so "1" and "351" pass.
        checkLengthRange(mobileNumber.getCountryCode(), 1, 3, errorCode);
    }
}
