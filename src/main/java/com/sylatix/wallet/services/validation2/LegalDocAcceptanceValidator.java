/*
 * Checks the legal document acceptance data. The object must exist, and its accepted
 * terms-and-conditions version must be non-empty and at most 10 characters. The checks stop at the
 * first failure and throw the caller's error pair. UserDataValidator uses this class for the
 * user's acceptance data.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.LegalDocAcceptanceData;

/**
 * Validation class for Legal Doc Acceptance data members.
 */
public class LegalDocAcceptanceValidator {

    /*--------------------------------------------------------------------------------------------------------------
    Member fields and constructors
    --------------------------------------------------------------------------------------------------------------*/

    private final LegalDocAcceptanceData legalDocAcceptance;

    /**
     * Null is accepted here and rejected by validate.
     */
    public LegalDocAcceptanceValidator(LegalDocAcceptanceData legalDocAcceptanceData) {
        this.legalDocAcceptance = legalDocAcceptanceData;
    }

    /*--------------------------------------------------------------------------------------------------------------
    Public methods
    --------------------------------------------------------------------------------------------------------------*/

    public void validate(StringPair errorCode) throws ValidationException {
        // Must run first, because the next lines call a getter on the data.
        checkNotNull(legalDocAcceptance, errorCode);

        checkNotEmpty(legalDocAcceptance.getAcceptedTnCVersion(), errorCode);
        // The version must have 1 to 10 characters, so "2.1" passes and an 11-character version
        // fails. The minimum is already ensured by the empty check above.
        checkLengthRange(legalDocAcceptance.getAcceptedTnCVersion(), 1, 10, errorCode);
    }
}
