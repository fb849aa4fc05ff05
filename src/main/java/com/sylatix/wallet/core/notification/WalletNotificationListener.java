/*
 * Wallet-level notifications: token updates and provisioning failures arrive as PaymentTokenInfo,
 * while replenishment outcomes are reported once per card by its reference id.
 */
package com.sylatix.wallet.core.notification;

import com.sylatix.wallet.services.info.PaymentTokenInfo;

import java.util.List;

/**
 * Per-token replenish results go through OnPaymentTokenUpdatedListener and
 * PaymentTokenOperationListener; this interface reports only the card-wide outcome.
 */
public interface WalletNotificationListener {

    /**
     * Notifies with filtered list of updated tokens
     *
     * @param tokenList
     */
    void onPaymentTokenUpdated(List<PaymentTokenInfo> tokenList);

    /**
     * Replenishment failed for all tokens associated with the card
     *
     * @param cardReferenceId
     * @param errorCode
     * @param errorMessage
     */
    void onCardReplenishFailed(String cardReferenceId, String errorCode, String errorMessage);

    /**
     * Replenishment succeeded for all tokens associated with the card
     *
     * @param cardReferenceId
     */
    void onCardReplenishSucceeded(String cardReferenceId);

    /**
     * Notifies provisioning failure
     *
     * @param tokenDetails
     */
    void onProvisionFailed(PaymentTokenInfo tokenDetails);
}
