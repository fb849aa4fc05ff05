/*
 * Validates the fields of one PaymentData. Each method checks one field and reports failure
 * through the StringPair it is given. Mobile number and remark rules are handed to
 * MobileNumberValidator and RemarksValidator.
 */
package com.sylatix.wallet.services.validation2;

import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.application.payment.PayeeUserType;
import com.sylatix.wallet.services.data.MobileNumberData;
import com.sylatix.wallet.services.data.PaymentData;

import java.math.BigDecimal;

public class PaymentValidator {

    private final PaymentData paymentData;

    private static final BigDecimal minimumAmount = new BigDecimal("1.0");

    public PaymentValidator(PaymentData paymentData) {
        this.paymentData = paymentData;
    }

    public void validateAmount(StringPair stringPair) throws ValidationException {
        // A null amount fails at once, before any formatting.
        if (paymentData.getAmount() == null)
            throw new ValidationException(stringPair.key, stringPair.value);

        String amount = CodecUtils.formatAmount(paymentData.getAmount());
        // Allows up to 11 integer digits and at most 2 decimals, then applies a floor of 1.0. For
        // example, "0.50" passes the pattern but fails the minimum, and "12.345" fails the
        // pattern.
        ValidationUtils.checkPattern(amount, "^\\d{1,11}(\\.\\d{1,2})?$", stringPair);
        BigDecimal decimal = new BigDecimal(amount);
        if (decimal.compareTo(minimumAmount) < 0)
            throw new ValidationException(stringPair.key, stringPair.value);
    }

    public void validateCurrency(StringPair stringPair) throws ValidationException {
        ValidationUtils.checkNotEmpty(paymentData.getCurrency(), stringPair);
        // Empty, wrong-length and non-uppercase codes fail in turn. For example, "usd" passes the
        // length check but not the pattern.
        ValidationUtils.checkExactLength(paymentData.getCurrency(), 3, stringPair);
        ValidationUtils.checkPattern(paymentData.getCurrency(), "^([A-Z]){3}", stringPair);
    }

    public void validateBeneficiaryCountryCode(StringPair stringPair) throws ValidationException {
        // Both mobile checks build the same number and country code pair, so the validator sees
        // both values.
        new MobileNumberValidator(
                new MobileNumberData()
                        .setNumber(paymentData.getBeneficiaryMobileNumber())
                        .setCountryCode(paymentData.getBeneficiaryCountryCode()))
                .validateCountryCode(stringPair);
    }

    public void validateBeneficiaryMobileNumber(StringPair stringPair) throws ValidationException {
        new MobileNumberValidator(
                new MobileNumberData()
                        .setNumber(paymentData.getBeneficiaryMobileNumber())
                        .setCountryCode(paymentData.getBeneficiaryCountryCode()))
                .validateNumber(stringPair);
    }

    public void validateRemarks(StringPair stringPair) throws ValidationException {
        new RemarksValidator(paymentData.getRemarks()).validate(stringPair);
    }

    public void validatePayeeUserType(StringPair stringPair) throws ValidationException {
        // Null fails. Otherwise the value must exactly equal a PayeeUserType constant name (NONE,
        // CONSUMER or MERCHANT), so "merchant" fails.
        if (paymentData.getPayeeUserType() == null ||
                (!paymentData.getPayeeUserType().equals(PayeeUserType.NONE.name()) && !paymentData.getPayeeUserType().equals(PayeeUserType.CONSUMER.name()) && !paymentData.getPayeeUserType().equals(PayeeUserType.MERCHANT.name())))
            throw new ValidationException(stringPair.key, stringPair.value);
    }
}
