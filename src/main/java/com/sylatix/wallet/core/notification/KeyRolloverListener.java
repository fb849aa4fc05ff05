/*
 * Callbacks around a key rollover: onTransactionSuspend comes first, and onTransactionsResumed
 * follows once payments may continue.
 */
package com.sylatix.wallet.core.notification;

public interface KeyRolloverListener {

    /**
     * App should suspend any incoming PUSH/transactions
     */
    void onTransactionSuspend();

    /**
     * Called when transactions may be resumed after the key rollover
     */
    void onTransactionsResumed();

}
