/*
 * Token-level callbacks on CorePaymentTokenInfo: provisioning failures arrive together as a list
 * in one call, while replenish results arrive one token at a time, with failures carrying an error
 * code and message.
 */
package com.sylatix.wallet.payment;

import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;

import java.util.List;

/**
 * TokenMapper.fromCorePaymentTokenInfo turns these objects into the PaymentTokenInfo form used by
 * WalletNotificationListener.
 */
public interface OnPaymentTokenUpdatedListener {
    /**
     * Notifies that provisioning of tokens failed
     *
     * @param tokenList
     */
    void onPaymentTokenProvisionFailed(List<CorePaymentTokenInfo> tokenList);

    /**
     * Notifies that a payment token replenish operation failed
     *
     * @param paymentTokenInfo
     * @param errorCode
     * @param errorMessage
     */
    void onPaymentTokenReplenishedFailed(CorePaymentTokenInfo paymentTokenInfo, String errorCode, String errorMessage);

    /**
     * Notifies that a payment token replenish operation succeeded
     *
     * @param paymentTokenInfo
     */
    void onPaymentTokenReplenished(CorePaymentTokenInfo paymentTokenInfo);
}
