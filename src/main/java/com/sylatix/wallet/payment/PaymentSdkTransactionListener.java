/*
 * Callbacks an app registers through MastercardPaymentSdk.setPaymentSdkTransactionListener to
 * follow each transaction.
 */
package com.sylatix.wallet.payment;

import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.services.info.TerminalTransactionInfo;
import com.sylatix.wallet.services.info.TransactionContext;

/**
 * Unlike TransactionNotificationListener, errors arrive as one PaymentSdkException, so the code
 * comes from getCode and the text from getMessage; there is no processed-transaction event and no
 * authentication or consent query.
 */
public interface PaymentSdkTransactionListener {
    /**
     * Called when a tap or a DSRP transactions is started
     */
    void onTransactionStarted();

    /**
     * Called when a tap or a DSRP transactions is completed. This is called regardless of whether
     * the transaction was successful or denied.
     *
     * @param transactionInfo contains the transaction details
     */
    void onTransactionCompleted(TerminalTransactionInfo transactionInfo);

    /**
     * Called to perform cvm
     *
     * @param context transaction context
     */
    void onPerformCVM(TransactionContext context);

    /**
     * Called when a transaction aborts due to an error.
     *
     * @param ex paymentsdkexception containing error code and reason
     */
    void onTransactionError(PaymentSdkException ex);
}
