/*
 * Abstract factory for the three manager types the wallet API needs; ManagerFactorySelector picks
 * the mock or the consumer subclass, and every create method takes a Context.
 */
package com.sylatix.wallet.sdk.consumer;

import android.content.Context;

import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.VisaPaymentSdk;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.consumer.managers.PaymentManager;
import com.sylatix.wallet.sdk.consumer.managers.WalletManager;

/**
 * Creates the manager implementations used by the wallet API
 */
abstract class WalletManagerFactory {
    /**
     * Package-private abstract methods can only be implemented by subclasses in this package.
     */
    abstract PaymentManager createPaymentManager(Context context);

    abstract WalletManager createWalletManager(Context context);

    /**
     * The token manager also receives both payment SDKs.
     */
    abstract PaymentCardTokenManager createPaymentCardTokenManager(Context context, MastercardPaymentSdk mastercardPaymentSdk, VisaPaymentSdk visaPaymentSdk);
}
