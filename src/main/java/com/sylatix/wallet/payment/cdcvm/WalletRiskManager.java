/*
 * Declares the local risk check that decides whether a transaction needs cardholder
 * authentication. isUserAuthenticated weighs a force flag, the last authentication date and a
 * CoreTransactionInfo, and throws PaymentSdkException when no decision can be reached.
 * updateRiskParameters records a transaction's info for later local decisions, so both methods
 * take the same transaction type.
 */
package com.sylatix.wallet.payment.cdcvm;

import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.models.CoreTransactionInfo;

import java.util.Date;

public interface WalletRiskManager {

    /**
     * Check if the user is already authenticated
     *
     * @param forceAuthentication          force the user authentication
     * @param lastAuthenticationDate       cardholder last authentication date
     * @param coreTransactionInfoToCompare transaction info to be used for the comparison
     * @return true if the cardholder is authenticated otherwise false
     * @throws PaymentSdkException thrown when the authentication state cannot be determined
     */
    boolean isUserAuthenticated(boolean forceAuthentication, Date lastAuthenticationDate, CoreTransactionInfo coreTransactionInfoToCompare) throws PaymentSdkException;

    /**
     * Update risk parameters used for local decisions on transaction requiring cardholder authentication
     *
     * @param coreTransactionInfo transaction info used to update the risk parameters
     */
    void updateRiskParameters(CoreTransactionInfo coreTransactionInfo);
}
