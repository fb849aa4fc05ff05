/*
 * Adapts a WalletConfiguration to the PaymentSdkConfigurations interface. Most getters forward to
 * the MdesConfiguration taken from it. The SSL protocols, screen-off, PIN auth, DSRP, transaction
 * id and retry count answers are fixed here instead. The MdesConfiguration reference is captured
 * once in the constructor, but its values are read on each call.
 */
package com.sylatix.wallet.sdk.configuration;

import android.content.Context;

import com.sylatix.wallet.core.notification.KeyRolloverListener;
import com.sylatix.wallet.core.notification.TransactionNotificationListener;
import com.sylatix.wallet.core.notification.WalletNotificationListener;
import com.sylatix.wallet.payment.PaymentSdkConfigurations;
import com.sylatix.wallet.services.data.PaymentAdviceData;

import java.util.Arrays;
import java.util.List;

public class PaymentSdkConfigurationsImpl implements PaymentSdkConfigurations {
    private final MdesConfiguration mMdesConfiguration;
    /**
     * Only TLSv1.2 is offered. getSslProtocols hands out this same array, so a caller that writes
     * into it changes what later calls return.
     */
    private String[] mSslSupportedProtocols = new String[] {"TLSv1.2"};

    public PaymentSdkConfigurationsImpl(final WalletConfiguration walletConfiguration, final Context context) {
        // Requires the wallet configuration to carry an MdesConfiguration. If the builder never
        // set one, this field is null and every forwarding getter throws NullPointerException.
        mMdesConfiguration = walletConfiguration.getMdesConfiguration();
    }

    @Override
    public String getCmsDCertificatePinningFilenameFromAssets() {
        return mMdesConfiguration.getCertificateFileName();
    }

    @Override
    public List<String> getHostNames() {
        return mMdesConfiguration.getServerHostNames();
    }

    @Override
    public String[] getSslProtocols() {
        return mSslSupportedProtocols;
    }

    @Override
    public int getTimeoutSeconds() {
        return mMdesConfiguration.getTimeoutSeconds();
    }

    @Override
    public int getCredentialsReplenishmentThreshold() {
        return mMdesConfiguration.getCredentialReplenishmentThreshold();
    }

    /**
     * Screen-off and wallet PIN authentication are always reported as off, whatever
     * MdesConfiguration holds.
     */
    @Override
    public boolean isScreenOffAllowed() {
        return false;
    }

    @Override
    public boolean isWalletPinAuthEnabled() {
        return false;
    }

    @Override
    public KeyRolloverListener getKeyRolloverListener() {
        return mMdesConfiguration.getKeyRolloverListener();
    }

    @Override
    public WalletNotificationListener getWalletNotificationListener() {
        return mMdesConfiguration.getWalletNotificationListener();
    }

    @Override
    public TransactionNotificationListener getTransactionNotificationListener() {
        return mMdesConfiguration.getTransactionNotificationListener();
    }

    @Override
    public boolean isContactlessSupported() {
        // This will enable CONTACTLESS payments in PaymentSDK
        return true;
    }

    @Override
    public boolean isDsrpSupported() {
        // Remote payments stay disabled in PaymentSDK
        return false;
    }

    @Override
    public String getPaymentAppProviderId() {
        return mMdesConfiguration.getPaymentAppProviderId();
    }

    @Override
    public PaymentAdviceData getPaymentAdviceData() {
        return mMdesConfiguration.getPaymentAdviceData();
    }

    /**
     * Like the other fixed answers, transaction ids are never required and the replenish retry
     * count is always 3, independent of the configuration passed in.
     */
    @Override
    public boolean isTransactionIdRequired() {
        return false;
    }

    @Override
    public int getReplenishMaxRetryCount() {
        return 3;
    }

    @Override
    public String toString() {
        // Prints the nested MdesConfiguration through its own toString and the protocol array
        // through Arrays.toString, giving [TLSv1.2].
        return "PaymentSdkConfigurationsImpl{"
                + "MdesConfiguration=" + mMdesConfiguration
                + ", SslSupportedProtocols=" + Arrays.toString(mSslSupportedProtocols)
                + '}';
    }
}
