/*
 * Declares the operations a payment-network token backend must offer: provisioning a token from
 * card data, finding it, moving it through pause, resume, lock, activate and refresh, reading its
 * state and transactions, and removing it. Every call reports failure through
 * DigitalWalletException.
 */
package com.sylatix.wallet.sdk.consumer.tokens;

import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;

import java.util.List;
import java.util.ListIterator;

public interface TokenService {

    PaymentTokenInfo digitize(PaymentCardData paymentData) throws DigitalWalletException;
    /**
     * Receives a prior result and a ListIterator besides the token to match, so an implementation
     * can search while walking a list.
     */
    PaymentTokenInfo syncPaymentToken(CorePaymentTokenInfo paymentTokenInfo, PaymentTokenInfo resultTokenInfo, ListIterator<PaymentTokenInfo> it) throws DigitalWalletException;
    void suspendPaymentToken(CorePaymentTokenInfo paymentTokenInfo) throws DigitalWalletException;
    void replenishPaymentToken(CorePaymentTokenInfo coreTokenInfo) throws DigitalWalletException;
    void setDefaultPaymentToken(CorePaymentTokenInfo coreTokenInfo) throws DigitalWalletException;
    int getRemainingTransactionCredentials(CorePaymentTokenInfo coreTokenInfo) throws DigitalWalletException;
    void removePaymentToken(CorePaymentTokenInfo coreTokenInfo) throws DigitalWalletException;
    void initiateTransaction(CorePaymentTokenInfo coreTokenInfo) throws DigitalWalletException;
    /**
     * Unlike suspendPaymentToken, this identifies the token by its id string rather than by core token
     * info.
     */
    void cancelTransaction(String tokenId) throws DigitalWalletException;
    List<ContactlessTransactionInfo> getContactlessCardTransactionHistory(CorePaymentTokenInfo coreTokenInfo) throws DigitalWalletException;
    void resumePaymentToken(CorePaymentTokenInfo coreTokenInfo) throws DigitalWalletException;

}
