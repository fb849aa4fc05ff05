package com.sylatix.wallet.sdk.consumer.managers;

import com.sylatix.wallet.core.domain.wallet.WalletState;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.data.WalletRegistrationData;
import com.sylatix.wallet.services.info.BalanceInfo;
import com.sylatix.wallet.services.info.TermsAndConditionsInfo;
import com.sylatix.wallet.services.info.TransactionHistoryInfo;
import com.sylatix.wallet.services.info.WalletInfo;
import com.sylatix.wallet.services.info.WalletProfileInfo;
import com.sylatix.wallet.services.info.WalletTenantInfo;

import java.util.List;

/**
 * Contains methods related to wallet management (i.e. wallet termination).
 *
 */
public interface WalletManager {

	/**
	 * Creates the wallet account {@link WalletInfo}.
	 *
	 * @param wallet the wallet user data
	 *
	 * @return the created wallet {@link WalletInfo}
	 *
	 * @throws DigitalWalletException
	 */
	WalletInfo createWalletAccount(WalletRegistrationData wallet) throws DigitalWalletException;

	/**
	 * Returns terms and conditions.
	 *
	 * @return {@link TermsAndConditionsInfo}
	 *
	 * @throws DigitalWalletException
	 */
	@Deprecated
	TermsAndConditionsInfo getTermsAndConditions() throws DigitalWalletException;

	/**
	 * Returns terms and conditions.
	 * @param forceRefresh
	 *
	 * @return {@link TermsAndConditionsInfo}
	 *
	 * @throws DigitalWalletException
	 */
	TermsAndConditionsInfo getTermsAndConditions(boolean forceRefresh) throws DigitalWalletException;

	/**
	 * Updates the accepted terms and conditions.
	 *
	 * @param termsId terms ID
	 *
	 * @return true if required update is successful
	 *
	 * @throws DigitalWalletException
	 */
	boolean updateTermsAndCondition(String termsId) throws DigitalWalletException;

	/**
	 * Retrieves the history of wallet transactions.
	 *
	 * @param transactionHistoryRequest the respective information set to obtain the transaction history {@link TransactionHistoryData}
	 *
	 * @return the transactions history and corresponding meta data {@link TransactionHistoryInfo}
	 * @throws DigitalWalletException
	 **/
	TransactionHistoryInfo getTransactionHistory(TransactionHistoryData transactionHistoryRequest) throws DigitalWalletException;

	/**
	 * Gets wallet information which is stored on cloud side.
	 *
	 * @return {@link WalletTenantInfo}
	 *
	 * @throws DigitalWalletException
	 */
	List<WalletTenantInfo> getWallets() throws DigitalWalletException;

	/**
	 * Returns the digital wallet profile.
	 *
	 * @return {@link WalletProfileInfo} if the request succeeds
	 * @throws DigitalWalletException
	 */
	WalletProfileInfo getWalletProfile() throws DigitalWalletException;

	/**
	 * Returns the digital wallet balance.
	 *
	 * @return wallet balance {@link BalanceInfo}
	 * @throws DigitalWalletException
	 */
	BalanceInfo getWalletBalance() throws DigitalWalletException;

	/**
	 * Returns the current wallet state.
	 *
	 * @return the wallet state
	 *
	 * @throws DigitalWalletException
	 */
	WalletState getWalletState() throws DigitalWalletException;

	/**
	 * Blocks the digital wallet.
	 *
	 * @return true if request succeeds
	 *
	 * @throws DigitalWalletException
	 */
	boolean blockWallet() throws DigitalWalletException;

	/**
	 * Unblocks the digital wallet.
	 *
	 * @return true if request succeeded.
	 *
	 * @throws DigitalWalletException
	 */
	boolean unblockWallet() throws DigitalWalletException;

	/**
	 * Sends a wallet termination request to the service provider.
	 *
	 * @param walletTerminationData the wallet id which is going to be terminated
	 *
	 * @return true if result is successful
	 *
	 * @throws DigitalWalletException
	 */
	boolean terminateWallet(String walletTerminationData) throws DigitalWalletException;

	/**
	 * Sets the default digital wallet account.
	 *
	 * @return true if request succeeds
	 *
	 * @throws DigitalWalletException
	 */
	boolean setAsDefaultWallet() throws DigitalWalletException;

	/**
	 * Terminates the digital wallet instance of the application.
	 *
	 * @return true if result is successful
	 *
	 * @throws DigitalWalletException
	 */
	boolean terminateAppInstance() throws DigitalWalletException;

	/**
	 * Updates the device token.
	 *
	 * @param deviceToken the device token string for the Cloud to send notifications
	 *
	 * @throws DigitalWalletException
	 */
	void updateDeviceToken(String deviceToken) throws DigitalWalletException;

	/**
	 * Informs whether security risks have been identified based on the device information (e.g. indication of root)
	 *
	 * @param currentInformation the current device information
	 *
	 * @return true if the device is considered compromised
	 *
	 * @throws DigitalWalletException
	 */
	boolean isDeviceCompromised(String currentInformation) throws DigitalWalletException;

}
