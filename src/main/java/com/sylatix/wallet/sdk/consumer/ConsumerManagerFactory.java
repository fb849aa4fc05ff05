/*
 * Consumer variant of WalletManagerFactory that returns the default, service-backed managers. Each
 * call builds a new instance, so the DefaultPaymentManager and DefaultWalletManager constructors
 * rerun their WalletManager2 setup every time.
 */
package com.sylatix.wallet.sdk.consumer;

import android.content.Context;

import com.sylatix.wallet.payment.MastercardPaymentSdk;
import com.sylatix.wallet.payment.VisaPaymentSdk;
import com.sylatix.wallet.sdk.consumer.managers.PaymentCardTokenManager;
import com.sylatix.wallet.sdk.consumer.managers.PaymentManager;
import com.sylatix.wallet.sdk.consumer.managers.WalletManager;

class ConsumerManagerFactory extends WalletManagerFactory {

    @Override
    PaymentManager createPaymentManager(Context context) {
        return new DefaultPaymentManager(context);
    }

    @Override
    WalletManager createWalletManager(Context context) {
        return new DefaultWalletManager(context);
    }


    @Override
    PaymentCardTokenManager createPaymentCardTokenManager(Context context, MastercardPaymentSdk mastercardPaymentSdk, VisaPaymentSdk visaPaymentSdk) {
        // Both payment SDK objects are passed through unchanged to the token manager.
        return new DefaultPaymentCardTokenManager(context, mastercardPaymentSdk, visaPaymentSdk);
    }
}
