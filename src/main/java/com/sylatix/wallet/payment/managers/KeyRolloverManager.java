/*
 * Callbacks notified when transactions are suspended and later resumed.
 */
package com.sylatix.wallet.payment.managers;

public interface KeyRolloverManager {

    public void onTransactionsResumed();

    public void onTransactionsSuspended();
}
