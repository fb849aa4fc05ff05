package com.sylatix.wallet.sdk.consumer.managers;

import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;

import java.util.List;

/**
 * Contains methods related to payment card token digitization and
 * management, as well as contactless card transactions.
 *
 */
public interface PaymentCardTokenManager {

	/**
	 * Initiates the contactless transaction for the given digitized payment token.
	 *
	 * @param paymentTokenId payment token ID
	 *
	 * @throws DigitalWalletException
	 */
	void initiateTransaction(String paymentTokenId) throws DigitalWalletException;

	/**
	 * Cancels the active contactless card transaction.
	 *
	 * @throws DigitalWalletException
	 */
	void cancelTransaction() throws DigitalWalletException;

	/**
	 * Returns the list of all digitized payment tokens associated with the wallet.
	 *
	 * @return list of digitized payment tokens
	 *
	 * @throws DigitalWalletException
	 */
	List<PaymentTokenInfo> getPaymentTokens() throws DigitalWalletException;

	/**
	 * Returns the list of all digitized payment tokens associated with the wallet, synchronized between the cloud
	 * and the local state of the current application instance.
	 *
	 * @return list of digitized payment tokens
	 *
	 * @throws DigitalWalletException
	 */
	List<PaymentTokenInfo> syncPaymentTokens() throws DigitalWalletException;

	/**
	 * Returns the default payment token used for the wallet.
	 *
	 * @return the default payment token {@link PaymentTokenInfo}.
	 *
	 * @throws DigitalWalletException
	 */
	PaymentTokenInfo getDefaultPaymentToken() throws DigitalWalletException;

	/**
	 * Generates a payment token based on the provided payment card data.
	 *
	 * @param paymentCard the payment card details.
	 *
	 * @return the payment token {@link PaymentTokenInfo}
	 *
	 * @throws DigitalWalletException
	 */
	PaymentTokenInfo digitize(PaymentCardData paymentCard) throws DigitalWalletException;

	/**
	 * Sets the default digitized payment token.
	 *
	 * @param paymentTokenId Id of digitized payment token
	 *
	 * @throws DigitalWalletException
	 */
	void setDefaultPaymentToken(String paymentTokenId) throws DigitalWalletException;

	/**
	 * Returns the remaining number of transaction credentials available for the digitized payment token.
	 *
	 * @param paymentTokenId the digitized payment token from which to retrieve the contactless transaction credentials
	 *            {@link PaymentTokenInfo#getId id}.
	 *
	 * @return the number of remaining transaction credentials
	 *
	 * @throws DigitalWalletException
	 */
	int getRemainingTransactionCredentials(String paymentTokenId) throws DigitalWalletException;

	/**
	 * Retrieves the contactless card transaction history of the digitized payment token.
	 *
	 * @param paymentTokenId payment token ID
	 *
	 * @return {@link ContactlessTransactionInfo transaction information}
	 *
	 * @throws DigitalWalletException
	 */
	List<ContactlessTransactionInfo> getContactlessCardTransactionHistory(String paymentTokenId)
			throws DigitalWalletException;

	/**
	 * Suspends the digitized payment token.
	 *
	 * @param paymentTokenId payment token ID which should be suspended
	 *
	 * @throws DigitalWalletException
	 */
	void suspendPaymentToken(String paymentTokenId) throws DigitalWalletException;

	/**
	 * Removes the selected digitized payment token.
	 *
	 * @param paymentTokenId payment token ID which should be deleted
	 *
	 * @throws DigitalWalletException
	 */
	void removePaymentToken(String paymentTokenId) throws DigitalWalletException;

	/**
	 * Resumes the previously suspended digitized payment token.
	 *
	 * @param paymentTokenId payment token ID which should be resumed
	 *
	 * @throws DigitalWalletException
	 */
	void resumePaymentToken(String paymentTokenId) throws DigitalWalletException;

	/**
	 * Replenishes the digitized payment token with additional transaction credentials.
	 *
	 * @param paymentTokenId payment token Id which should be replenished
	 *
	 * @throws DigitalWalletException
	 */
	void replenishPaymentToken(String paymentTokenId) throws DigitalWalletException;
}
