/*
 * Callback that tells the caller whether the user consented to the transaction.
 */
package com.sylatix.wallet.payment.cdcvm;

public interface TransactionConsentListener {

    /**
     * Get the transaction consent
     *
     * @return true if the user has consented otherwise false
     */
    boolean hasConsented();

}
