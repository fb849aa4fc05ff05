/*
 * Listener for the life of a payment transaction, from start through processing and completion,
 * plus CVM and error events.
 */
package com.sylatix.wallet.core.notification;

import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.TerminalTransactionInfo;
import com.sylatix.wallet.services.info.TransactionContext;

import java.util.Date;

public interface TransactionNotificationListener {

    void onTransactionStarted();

    void onTransactionProcessed(ContactlessTransactionInfo transactionInfo);

    void onTransactionCompleted(TerminalTransactionInfo transactionInfo);

    void onPerformCVM(TransactionContext transactionContext);

    void onTransactionError(String errorCode, String errorMessage);

    /**
     * These three are queries, not events: the implementer returns the current authentication and
     * consent state when asked.
     */
    Date getUserLastAuthTime();

    boolean isConsentGiven();

    boolean isUserAuthenticated();

}
