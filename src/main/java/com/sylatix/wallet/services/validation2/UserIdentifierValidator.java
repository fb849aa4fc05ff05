/*
 * Validates the fields of a user identifier: the bank id must be present, and the mobile number's
 * digits and country code are checked by handing the nested mobile number object to
 * MobileNumberValidator. Every method first rejects a null identifier, and all failures use the
 * error pair passed in.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.UserIdentifier;

/**
 * Validation class for the UserIdentifier members.
 */
public class UserIdentifierValidator {

    /*--------------------------------------------------------------------------------------------------------------
        Member fields and constructors
        --------------------------------------------------------------------------------------------------------------*/

    private static final String TAG = "com.sylatix.wallet.services.c.\u017f";
    /**
     * This is the only value the checks read. It is not copied, so changes made to the object
     * later are seen by later calls.
     */
    private final UserIdentifier userIdentifier;

    public UserIdentifierValidator(UserIdentifier userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /*--------------------------------------------------------------------------------------------------------------
        Public methods
        --------------------------------------------------------------------------------------------------------------*/

    public void validateBankId(StringPair errorCode) throws ValidationException {
        // Must run first, because the next line calls a getter on the identifier.
        checkNotNull(userIdentifier, errorCode);
        // The bank id is only required to be non-empty.
        checkNotEmpty(userIdentifier.getBankId(), errorCode);
    }

    public void validateMobileNumber(StringPair errorCode) throws ValidationException {
        checkNotNull(userIdentifier, errorCode);
        // A null mobile number is rejected inside MobileNumberValidator with the same error pair.
        MobileNumberValidator mobileNumberValidator = new MobileNumberValidator(userIdentifier.getMobileNumber());
        mobileNumberValidator.validateNumber(errorCode);
    }

    public void validateMobileCountryCode(StringPair errorCode) throws ValidationException {
        checkNotNull(userIdentifier, errorCode);
        // A new validator is built on each call. The country-code rules are in
        // MobileNumberValidator.validateCountryCode.
        MobileNumberValidator mobileNumberValidator = new MobileNumberValidator(userIdentifier.getMobileNumber());
        mobileNumberValidator.validateCountryCode(errorCode);
    }
}
