/*
 * Mock WalletManagerFactory, which ManagerFactorySelector returns only when both the sandbox and
 * mock flags are true; each method builds a new manager from the given Context.
 */
package com.sylatix.wallet.sdk.consumer;

import android.content.Context;

import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.VisaPaymentSdk;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.consumer.managers.PaymentManager;
import com.sylatix.wallet.sdk.consumer.managers.WalletManager;

/**
 * Mock WalletManagerFactory
 */
class MockManagerFactory extends WalletManagerFactory {

    @Override
    PaymentManager createPaymentManager(Context context) {
        // A new manager per call, and the factory keeps no reference to it, so repeated calls give
        // separate instances.
        return new SamplePaymentManager(context);
    }

    @Override
    WalletManager createWalletManager(Context context) {
        return new StubWalletManager(context);
    }

    @Override
    PaymentCardTokenManager createPaymentCardTokenManager(Context context, MastercardPaymentSdk mastercardPaymentSdk, VisaPaymentSdk visaPaymentSdk) {
        // The mock token manager gets the context and the Mastercard SDK, but its token data is
        // fixed and does not depend on either argument.
        return new MockPaymentCardTokenManager(context, mastercardPaymentSdk);
    }
}
