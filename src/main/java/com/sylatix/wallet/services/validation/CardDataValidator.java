/*
 * Validates fields of one PaymentCardData, reading each value from the wrapped object at call
 * time. Every method throws a ValidationException built from the error pair the caller passes in,
 * so the caller picks the code and message per field. The methods are independent, so the caller
 * also decides which fields are checked and in what order.
 */
package com.sylatix.wallet.services.validation;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.validation2.ValidationException;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkExactLength;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkExpiryDate;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkPattern;

public class CardDataValidator {

    private final PaymentCardData cardData;

    public CardDataValidator(PaymentCardData cardData) {
        this.cardData = cardData;
    }

    public void validateSecurityCode(StringPair error) throws ValidationException {
        final String securityCode = cardData.getSecurityCode();
        checkNotNull(securityCode, error);

        // Checks run on the trimmed copy while the stored value keeps its whitespace, so " 123 "
        // passes as a three-digit code.
        final String securityCodeTrimmed = securityCode.trim();
        checkNotEmpty(securityCodeTrimmed, error);
        checkLengthRange(securityCodeTrimmed, 3, 4, error);
        checkPattern(securityCodeTrimmed, "^[0-9]+$", error);
    }

    public void validateAccountNumber(StringPair error) throws ValidationException {
        final String accountNumber = cardData.getAccountNumber();
        checkNotNull(accountNumber, error);

        final String accountNumberTrimmed = accountNumber.trim();
        checkNotEmpty(accountNumberTrimmed, error);
        checkLengthRange(accountNumberTrimmed, 9, 19, error);
        // Runs after the digits-only pattern check, so passesLuhnCheck parses single characters
        // expected to be 0 to 9.
        checkPattern(accountNumberTrimmed, "^[0-9]+$", error);

        if (!passesLuhnCheck(accountNumberTrimmed)) {
            throw new ValidationException(error);
        }

    }

    public void validateCardHolderName(StringPair error) throws ValidationException {
        checkNotNull(cardData.getCardHolderName(), error);
        checkNotEmpty(cardData.getCardHolderName(), error);
    }

    public void validateCardHolderNameLength(StringPair error) throws ValidationException {
        // Has no null or empty check of its own, since validateCardHolderName covers those; the
        // name is measured untrimmed.
        checkLengthRange(cardData.getCardHolderName(), 2, 26, error);
    }

    /**
     * Expiry may be absent only as a pair. If either month or year is non-empty, both must be
     * exactly two characters before the date check, so month "07" with an empty year fails at the
     * year check.
     */
    public void validateExpiry(StringPair error) throws ValidationException {
        // expiry is optional
        if ((cardData.getExpiryMonth() == null ||  cardData.getExpiryMonth().length() == 0)
                && (cardData.getExpiryYear() == null || cardData.getExpiryYear().length() == 0 )) {
            return;
        }

        checkNotEmpty(cardData.getExpiryMonth(), error);
        checkExactLength(cardData.getExpiryMonth(), 2, error);

        checkNotEmpty(cardData.getExpiryYear(), error);
        checkExactLength(cardData.getExpiryYear(), 2, error);

        checkExpiryDate(error, cardData.getExpiryMonth(), cardData.getExpiryYear());
    }

    public void validatePaymentNetworkType(StringPair error) throws ValidationException {
        checkNotNull(cardData.getPaymentNetworkType(), error);
    }

    /**
     * Walks the digits right to left and doubles every second one, starting with the
     * second-rightmost. For 79927398713 the plain digits sum to 42 and the doubled ones to 28,
     * giving 70, which passes.
     */
    private boolean passesLuhnCheck(String cardNumber) {
        int sum = 0;
        boolean alternate = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            sum += luhnDigit(alternate, Integer.parseInt(cardNumber.substring(i, i + 1)));
            alternate = !alternate;
        }
        return sum % 10 == 0;
    }

    private int luhnDigit(boolean alternate, int digit) {
        if (alternate) {
            digit *= 2;
            if (digit > 9) {
                // Reduces a doubled value of 10 to 18 to its digit sum: 8 doubles to 16, which
                // becomes 6 + 1 = 7.
                digit = (digit % 10) + 1;
            }
        }
        return digit;
    }

}
