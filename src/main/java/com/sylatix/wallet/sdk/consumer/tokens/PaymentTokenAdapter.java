/*
 * Implements TokenService over payment tokens that are identified by CorePaymentTokenInfo
 * references or by string IDs, covering provisioning, lookup, state changes, deletion and
 * transaction listing. The class keeps no fields and shares no state between calls, so the methods
 * need no particular call order. Every method returns right away: the void operations change
 * nothing, the lookups return null, and getRemainingTransactionCredentials returns 0.
 */
package com.sylatix.wallet.sdk.consumer.tokens;

import com.sylatix.wallet.core.domain.device.DeviceSecurityFacade;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.payment.VisaPaymentSdk;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.sdk.exception.DigitalWalletException;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;

import java.util.List;
import java.util.ListIterator;

public class PaymentTokenAdapter implements TokenService {

	/**
	 * The Visa SDK, wallet manager and device-check arguments are accepted but not stored, so
	 * nothing built from them reaches the other methods.
	 */
	public PaymentTokenAdapter(VisaPaymentSdk visaPaymentSdk,
			WalletManager2 instance, DeviceSecurityFacade deviceChecks) {

	}

	@Override
	public void removePaymentToken(CorePaymentTokenInfo token)
			throws DigitalWalletException {

	}

	@Override
	public PaymentTokenInfo digitize(PaymentCardData cardDetails)
			throws DigitalWalletException {
		return null;
	}

	@Override
	public void suspendPaymentToken(CorePaymentTokenInfo tokenReference)
			throws DigitalWalletException {

	}

	/**
	 * Returns null whatever reference, fallback token or iterator is passed, so callers must
	 * handle a null result.
	 */
	@Override
	public PaymentTokenInfo syncPaymentToken(CorePaymentTokenInfo defaultToken,
			PaymentTokenInfo dummy, ListIterator<PaymentTokenInfo> it)
			throws DigitalWalletException {
		return null;
	}

	@Override
	public void setDefaultPaymentToken(CorePaymentTokenInfo tokenReference)
			throws DigitalWalletException {

	}

	@Override
	public void cancelTransaction(String tokenId) throws DigitalWalletException {

	}

	@Override
	public List<ContactlessTransactionInfo> getContactlessCardTransactionHistory(
			CorePaymentTokenInfo tokenReference) throws DigitalWalletException {
		// Callers get null here, not an empty list, so iterating the result needs a null check.
		return null;
	}

	@Override
	public void replenishPaymentToken(CorePaymentTokenInfo tokenReference)
			throws DigitalWalletException {

	}

	@Override
	public void initiateTransaction(CorePaymentTokenInfo tokenReference)
			throws DigitalWalletException {

	}

	@Override
	public void resumePaymentToken(CorePaymentTokenInfo tokenReference)
			throws DigitalWalletException {

	}

	@Override
	public int getRemainingTransactionCredentials(CorePaymentTokenInfo token)
			throws DigitalWalletException {
		// Returns 0 for every token, including a null reference.
		return 0;
	}
}
