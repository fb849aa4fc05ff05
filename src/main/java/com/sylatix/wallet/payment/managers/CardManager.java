package com.sylatix.wallet.payment.managers;

import com.sylatix.wallet.core.exception.KeyRollOverException;
import com.sylatix.wallet.core.exception.PaymentSdkException;

/**
 * Public interface card manager. Exposes necessary public methods to manage cards stored in the
 * mobile Wallet.
 */

public interface CardManager {
    /**
     * Deletes a card from the wallet
     *
     * @param cardReferenceId MCBP card reference id
     * @throws PaymentSdkException If there was an error deleting the card
     */

    void deleteCard(String cardReferenceId) throws PaymentSdkException;

    /**
     * Activate given card from the wallet
     *
     * @param cardReferenceId MCBP card reference id
     * @throws PaymentSdkException There was an issue activating the card
     */
    void activateCard(String cardReferenceId) throws PaymentSdkException;

    /**
     * Suspend given card from the wallet
     *
     * @param cardReferenceId MCBP card reference id
     * @throws PaymentSdkException If there was an error suspending the card
     */
    void suspendCard(String cardReferenceId) throws PaymentSdkException;

    /**
     * Replenish keys for all cards
     * @throws PaymentSdkException Thrown if there is an error generating keys for any card
     */
    public void replenishAllCards() throws PaymentSdkException;

    /**
     * Replenish keys for a card
     *
     * @param cardReferenceId MCBP card reference id
     * @throws PaymentSdkException If there is an error generating keys for the card
     */
    public void replenishCard(String cardReferenceId) throws PaymentSdkException;

    /**
     * Check if LDE card keys are available
     *
     * @param cardReferenceId MCBP card reference id
     * @return true, if keys are available
     */
    public boolean isSukAvailableForCard(String cardReferenceId) throws KeyRollOverException;


    /**
     * Get remaining keys for a card
     *
     * @param cardReferenceId MCBP card reference id
     * @return number of keys available
     */
    public int getRemainingTransactionCredentialsForCard(String cardReferenceId) throws KeyRollOverException;

    /**
     * Stop LDE transactions for a card.
     *
     * @param cardReferenceId MCBP card reference id
     */
    public void stopContactlessTransactionForCard(String cardReferenceId)throws KeyRollOverException;

    /**
     * Delete all cached LDE keys
     */
    public void deleteAllSuk() throws KeyRollOverException;

    /**
     * Delete cached LDE keys for specified card
     *
     * @param cardReferenceId MCBP card reference id
     * @return true if session keys were extant and deleted
     */
    public boolean deleteSukForCard(String cardReferenceId) throws PaymentSdkException;

}
