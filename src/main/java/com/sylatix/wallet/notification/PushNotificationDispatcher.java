/*
 * Handles platform push notifications by their action value. A transaction-details notice parses
 * the JSON content into a TokenUpdatePayload and fetches that token's contactless transaction
 * history. A token-update notice resyncs the payment token list. Results go to the registered
 * TransactionListener, and the token manager does the fetching, so both setters must be called
 * before processing.
 */
package com.sylatix.wallet.notification;

import com.google.gson.Gson;
import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.List;
import java.util.Map;

public class PushNotificationDispatcher implements NotificationConsumer {

    private static final String LOG_TAG = "\u04cf";
    private final MastercardPaymentSdk sdk;
    private TransactionListener listener;
    private PaymentCardTokenManager tokenManager;

    public void setListener(TransactionListener listener) {
        this.listener = listener;
    }

    public void setTokenManager(PaymentCardTokenManager tokenManager) {
        this.tokenManager = tokenManager;
    }

    public void processNotification(final Map<String, String> mapNotification) throws DigitalWalletException {

        Logger.info(LOG_TAG, "processNotification()", LogMessageState.STARTED);
        // if an action has been associated
        if (mapNotification != null && mapNotification.containsKey("action") && mapNotification.get("action") != null) {
            Logger.info(LOG_TAG, "processNotification()", mapNotification.get("action").toUpperCase(), LogMessageState.IN_PROGRESS);
            // The action is upper-cased before matching, so tds_details_available also matches;
            // unknown actions fall through with no effect.
            switch (mapNotification.get("action").toUpperCase()) {
                case "TDS_DETAILS_AVAILABLE":
                    this.handleTransactionUpdate(this.parseTokenPayload(mapNotification));
                    break;

                case "NOTIFY_TOKEN_UPDATED":
                    this.handleUpdateToken();
                    break;
            }
        }
        Logger.info(LOG_TAG, "processNotification()", LogMessageState.ENDED);
    }

    public PushNotificationDispatcher(MastercardPaymentSdk mastercardPaymentSdk) {
        sdk = mastercardPaymentSdk;
    }

    /**
     * Looks up history for the token reference in the parsed payload and passes the list straight
     * to the listener.
     */
    private void handleTransactionUpdate(TokenUpdatePayload parsedTransactionDetails) throws DigitalWalletException {
        Logger.info(LOG_TAG, "handleTransactionUpdate()", LogMessageState.STARTED);
        // Get updated transaction history
        List<ContactlessTransactionInfo> transactionInfoList = tokenManager.getContactlessCardTransactionHistory(parsedTransactionDetails.getTokenUniqueReference());

        listener.onTransactionsUpdated(transactionInfoList);

        Logger.info(LOG_TAG, "handleTransactionUpdate()", LogMessageState.ENDED);
    }

    /**
     * Requires a content entry, whose JSON string Gson maps onto TokenUpdatePayload, with tur
     * filling the token reference; a missing content key throws TECHNICAL_ERROR before any
     * parsing.
     */
    private TokenUpdatePayload parseTokenPayload(Map<String, String> mapNotification) throws DigitalWalletException {
        TokenUpdatePayload parsedTransactionDetails;
        if (mapNotification == null || !mapNotification.containsKey("content"))
            throw new DigitalWalletException("TECHNICAL_ERROR", "Failed to process push notification");
        else
            parsedTransactionDetails = new Gson().fromJson(mapNotification.get("content"), TokenUpdatePayload.class);
        if (parsedTransactionDetails == null)
            throw new DigitalWalletException("TECHNICAL_ERROR", "Failed to process push notification");
        return parsedTransactionDetails;
    }

    private void handleUpdateToken() throws DigitalWalletException {
        Logger.info(LOG_TAG, "handleUpdateToken()", LogMessageState.STARTED);
        try {
            // Get updated token/card list
            List<PaymentTokenInfo> tokenList = tokenManager.syncPaymentTokens();
            // A null list becomes a TECHNICAL_ERROR; since it is thrown inside the try, it is
            // caught below, logged a second time and replaced by a new exception with the same
            // code.
            if (tokenList != null) {
                listener.onTokensUpdated(tokenList);
                Logger.info(LOG_TAG, "handleUpdateToken()", LogMessageState.ENDED);
            } else {
                DigitalWalletException e = new DigitalWalletException("TECHNICAL_ERROR", "Failed to process push notification");
                Logger.error(LOG_TAG, "handleUpdateToken()", e.getMessage(), e);
                throw e;
            }
        } catch (DigitalWalletException ae) {
            Logger.error(LOG_TAG, "handleUpdateToken()", ae.getMessage(), ae);
            throw new DigitalWalletException("TECHNICAL_ERROR", "Failed to process push notification");
        }
    }

    @Override
    public void accept(Object o) throws DigitalWalletException {
        this.processNotification((Map<String, String>) o);
    }

    /**
     * Callback the app registers to receive refreshed transaction history or token lists.
     */
    public interface TransactionListener {
        void onTransactionsUpdated(List<ContactlessTransactionInfo> transactionInfoList);

        void onTokensUpdated(List<PaymentTokenInfo> tokenList);
    }
}
