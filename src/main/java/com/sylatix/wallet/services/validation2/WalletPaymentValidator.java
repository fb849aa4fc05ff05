/*
 * Validates the fields of one WalletPaymentData with the same amount and currency rules as
 * PaymentValidator. It adds presence checks for the beneficiary wallet ID and for the data object
 * itself.
 */
package com.sylatix.wallet.services.validation2;

import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.WalletPaymentData;

import java.math.BigDecimal;

public class WalletPaymentValidator {

    private final WalletPaymentData paymentData;

    private static final BigDecimal minimumAmount = new BigDecimal("1.0");

    public WalletPaymentValidator(WalletPaymentData walletPayment) {
        paymentData = walletPayment;
    }

    public void validateAmount(StringPair stringPair) throws ValidationException {
        // The amount must be non-null: there is no early check, and doubleValue throws
        // NullPointerException at the latest.
        Double amount = paymentData.getAmount();
        ValidationUtils.checkPattern(CodecUtils.formatAmount(amount), "^\\d{1,11}(\\.\\d{1,2})?$", stringPair);
        // The BigDecimal holds the double's exact binary value, so 0.99 stays below 1.0 and 1.0
        // compares equal.
        BigDecimal decimal = new BigDecimal(amount.doubleValue());
        if (decimal.compareTo(minimumAmount) < 0)
            throw new ValidationException(stringPair.key, stringPair.value);
    }

    public void validateCurrency(StringPair stringPair) throws ValidationException {
        ValidationUtils.checkNotEmpty(paymentData.getCurrency(), stringPair);
        ValidationUtils.checkExactLength(paymentData.getCurrency(), 3, stringPair);
        ValidationUtils.checkPattern(paymentData.getCurrency(), "^([A-Z]){3}", stringPair);
    }

    public void validateBeneficiaryWalletId(StringPair stringPair) throws ValidationException {
        ValidationUtils.checkNotEmpty(paymentData.getBeneficiaryWalletId(), stringPair);
    }

    public void validatePaymentData(StringPair stringPair) throws ValidationException {
        // The other methods read paymentData directly, so this check only helps when called before
        // them.
        ValidationUtils.checkNotNull(paymentData, stringPair);
    }
}
