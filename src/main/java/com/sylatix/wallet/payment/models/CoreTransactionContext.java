package com.sylatix.wallet.payment.models;

import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.transaction.advice.Range;

import java.util.Date;

/**
 * Default transaction context meant to be used with risk manager deployments
 */
public interface CoreTransactionContext {

    /**
     * Returns the range of a transaction amount, used in risk manager deployments to determine if cardholder authentication is required or not
     *
     * @param amount transaction amount
     * @return transaction range for the given amount
     */
    Range getTransactionRange(double amount) throws PaymentSdkException;

    /**
     * Get cardholder last authentication date.<br><br>
     * <p>
     * This method has to retrieve the last timestamp the user has successfully authenticated a transaction.<br>
     * Please note: this method is only relevant with risk manager deployments for the authentication required checks to be done on the transactions.
     *
     * @return user last authentication date
     */
    Date getLastAuthenticationDate();

    /**
     * @return transaction type
     */
    CoreTransactionType getTransactionType();
}
