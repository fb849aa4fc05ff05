/*
 * Static checks on a payment token string and on a looked-up token record; each method returns
 * normally on success and otherwise throws a ValidationException with a fixed code and message.
 */
package com.sylatix.wallet.services.validation;

import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.validation2.ValidationException;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;

public final class PaymentTokenValidator {

    /**
     * Checks formatting of token.
     * @throws ValidationException
     */
    public static void validateToken(String token)
            throws ValidationException {
        checkNotEmpty(token, new StringPair("INVALID_PAYMENT_TOKEN", "Invalid Payment Token"));
        // Runs only after the empty check, so token is non-null here; 64 characters pass, while 65
        // fail with the same code as an empty token.
        if (token.length() > 64) {
            throw new ValidationException("INVALID_PAYMENT_TOKEN", "Invalid Payment Token");
        }
    }

    public static void validateActive(CorePaymentTokenInfo paymentTokenInfo)
            throws ValidationException {

        // Dereferences the record with no null check of its own; validateFound is the method that
        // passes it to checkNotNull.
        if (paymentTokenInfo.getStatus() != CorePaymentTokenInfo.TokenStatus.ACTIVE) {
            throw new ValidationException("PAYMENT_TOKEN_IS_NOT_ACTIVE", "Payment Token is not Active");
        }
    }

    public static void validateFound(CorePaymentTokenInfo paymentTokenInfo)
            throws ValidationException {

        checkNotNull(paymentTokenInfo, new StringPair("PAYMENT_TOKEN_NOT_FOUND", "Invalid Payment Token"));
    }


}
