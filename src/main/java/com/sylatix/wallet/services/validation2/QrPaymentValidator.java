/*
 * Validates the fields of a QR payment, one field per method. Amount, merchant id, currency,
 * merchant category code, terminal id and country code must be well-formed numbers or codes. Name,
 * city and QR string must fit length limits, and transaction id and remarks are optional. Each
 * method reads one field from the wrapped payment and stops at the first failing check, using the
 * caller's error pair. The methods do not check that the payment object itself is present.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkExactLength;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkPattern;

import android.text.TextUtils;

import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.QrPaymentData;

import java.math.BigDecimal;

/**
 * Validation class for QR Payment properties.
 */
public class QrPaymentValidator {

    /*--------------------------------------------------------------------------------------------------------------
        Member fields and constructors
        --------------------------------------------------------------------------------------------------------------*/
    private static final BigDecimal MINIMUM_AMOUNT = new BigDecimal("1.0");
    /**
     * The payment being checked, read fresh by every method.
     */
    private final QrPaymentData qrPayment;

    public QrPaymentValidator(QrPaymentData qrPayment) {
        super();
        this.qrPayment = qrPayment;
    }
    /*--------------------------------------------------------------------------------------------------------------
        Public methods
        --------------------------------------------------------------------------------------------------------------*/

    public void validateAmount(StringPair errorCode) throws ValidationException {

        // A missing amount is rejected before formatting, so CodecUtils.formatAmount never
        // receives null from this method.
        if (qrPayment.getAmount() == null) {

            throw new ValidationException(errorCode.key, errorCode.value);
        }

        String amount = CodecUtils.formatAmount(qrPayment.getAmount());

        // The formatted amount must have 1 to 11 integer digits and, optionally, a point followed
        // by 1 or 2 decimals. "1500.5" passes, while "1.005" and ".50" fail.
        checkPattern(amount, "^\\d{1,11}(\\.\\d{1,2})?$",errorCode);

        final BigDecimal decimal = new BigDecimal(amount);

        // The minimum is compared as a value, not as text, so "1" and "1.00" both pass. "0.99"
        // matches the pattern but fails here.
        if (decimal.compareTo(MINIMUM_AMOUNT) < 0) {
            throw new ValidationException(errorCode.key, errorCode.value);
        }

    }

    public void validateRemarks(StringPair errorCode) throws ValidationException {
        // Remarks are optional; RemarksValidator checks them only when they are non-empty.
        RemarksValidator remarkValidator = new RemarksValidator(qrPayment.getRemarks());
        remarkValidator.validate(errorCode);
    }

    public void validateMerchantId(StringPair errorCode) throws ValidationException {
        checkNotEmpty(qrPayment.getMerchantId(), errorCode);
        // Because of the empty check above, the effective range is 1 to 16 characters.
        checkLengthRange(qrPayment.getMerchantId(),
                0, 16, errorCode);
        // Digits only, so together with the length check the merchant id is 1 to 16 digits.
        checkPattern(qrPayment.getMerchantId(), "^[0-9]+$", errorCode);
    }

    public void validateQrCodeString(StringPair errorCode) throws ValidationException {
        checkNotEmpty(qrPayment.getQrCodeString(), errorCode);
        // After the empty check, the QR string must have 1 to 512 characters. Its content is not
        // checked.
        checkLengthRange(qrPayment.getQrCodeString(),
                0, 512, errorCode);
    }

    public void validateCountryCode(StringPair errorCode) throws ValidationException {
        // The country code has no null or empty check of its own; the length read here is the
        // first check it gets.
        checkExactLength(qrPayment.getCountryCode(), 2, errorCode);
        // The pattern has no end anchor, but the exact-length check above already limits the code
        // to two characters. So this requires exactly two uppercase letters: "US" passes, "us"
        // fails.
        checkPattern(qrPayment.getCountryCode(), "^([A-Z]){2}", errorCode);
    }

    public void validateName(StringPair errorCode) throws ValidationException {
        checkNotEmpty(qrPayment.getName(), errorCode);
        // The name must have 1 to 25 characters. Any characters are allowed.
        checkLengthRange(qrPayment.getName(), 1, 25, errorCode);
    }

    public void validateCity(StringPair errorCode) throws ValidationException {
        checkNotEmpty(qrPayment.getCity(), errorCode);
        // The city must have 1 to 15 characters, which is a tighter limit than the 4 to 50 used
        // for user data.
        checkLengthRange(qrPayment.getCity(), 1, 15, errorCode);
    }

    public void validateTerminalId(StringPair errorCode) throws ValidationException {
        // The terminal id must be exactly 8 characters, and the next line requires them to be
        // digits, so "12345678" passes.
        checkExactLength(qrPayment.getTerminalId(), 8, errorCode);
        checkPattern(qrPayment.getTerminalId(), "^[0-9]+$", errorCode);
    }

    public void validateTransactionId(StringPair errorCode) throws ValidationException {
        if (!TextUtils.isEmpty(qrPayment.getTransactionId())) {
            // This check runs only when a transaction id is given. The id must have 1 to 26
            // characters other than line breaks.
            checkPattern(qrPayment.getTransactionId(), "^.{1,26}$", errorCode);
        }
    }

    public void validateCurrency(StringPair errorCode) throws ValidationException {
        checkNotEmpty(qrPayment.getCurrency(), errorCode);
        checkExactLength(qrPayment.getCurrency(), 3, errorCode);
        // Together with the length check, the currency must be exactly three digits, so "840"
        // passes and "USD" fails.
        checkPattern(qrPayment.getCurrency(), "^[0-9]+$",errorCode);
    }

    public void validateMerchantCategoryCode(StringPair errorCode)throws ValidationException {
        checkExactLength(qrPayment.getMerchantCategoryCode(), 4, errorCode);
        // The merchant category code must be exactly four digits.
        checkPattern(qrPayment.getMerchantCategoryCode(), "^[0-9]+$",errorCode);
    }
}
