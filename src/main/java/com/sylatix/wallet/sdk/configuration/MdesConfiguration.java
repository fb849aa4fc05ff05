/*
 * Holds the settings the payment side needs: provider id, server host names, pinning certificate
 * file name, timeout, credential replenishment threshold, three notification listeners and payment
 * advice data. The @SerializedName keys let Gson fill it from JSON, and the setters let code fill
 * it directly. Nothing is validated either way, so any field may stay null or zero.
 * PaymentSdkConfigurationsImpl keeps a reference to one instance and reads it through these
 * getters on every call, so later setter calls show through.
 */
package com.sylatix.wallet.sdk.configuration;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.notification.KeyRolloverListener;
import com.sylatix.wallet.core.notification.TransactionNotificationListener;
import com.sylatix.wallet.core.notification.WalletNotificationListener;
import com.sylatix.wallet.services.data.PaymentAdviceData;

import java.util.List;

public class MdesConfiguration {
    @SerializedName("paymentAppProviderId")
    private String mPaymentAppProviderId;

    @SerializedName("serverHostNames")
    private List<String> mServerHostNames;

    @SerializedName("certificateFileName")
    private String mCertificateFileName;

    /**
     * Stays 0 when neither the JSON nor setTimeoutSeconds provides a value; no range is enforced
     * here.
     */
    @SerializedName("timeoutSeconds")
    private int mTimeoutSeconds;

    /**
     * Defaults to 5. The class has an implicit no-argument constructor, so Gson runs this
     * initializer, and a JSON document without the key also yields 5.
     */
    @SerializedName("credentialReplenishmentThreshold")
    private int mCredentialReplenishmentThreshold = 5;

    @SerializedName("keyRolloverListener")
    private KeyRolloverListener mKeyRolloverListener;

    @SerializedName("walletNotificationListener")
    private WalletNotificationListener mWalletNotificationListener;

    @SerializedName("transactionNotificationListener")
    private TransactionNotificationListener mTransactionNotificationListener;

    @SerializedName("paymentAdviceData")
    private PaymentAdviceData mPaymentAdviceData;

    public String getPaymentAppProviderId() {
        return mPaymentAppProviderId;
    }

    public void setPaymentAppProviderId(String paymentAppProviderId) {
        mPaymentAppProviderId = paymentAppProviderId;
    }

    /**
     * Returns the stored list itself, and setServerHostNames stores the caller's list as given, so
     * a change made through either reference reaches every later reader.
     */
    public List<String> getServerHostNames() {
        return mServerHostNames;
    }

    public void setServerHostNames(List<String> serverHostNames) {
        mServerHostNames = serverHostNames;
    }

    public String getCertificateFileName() {
        return mCertificateFileName;
    }

    public void setCertificateFileName(String certificateFileName) {
        mCertificateFileName = certificateFileName;
    }

    public int getTimeoutSeconds() {
        return mTimeoutSeconds;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        mTimeoutSeconds = timeoutSeconds;
    }

    public int getCredentialReplenishmentThreshold() {
        return mCredentialReplenishmentThreshold;
    }

    public void setCredentialReplenishmentThreshold(int threshold) {
        mCredentialReplenishmentThreshold = threshold;
    }

    public KeyRolloverListener getKeyRolloverListener() {
        return mKeyRolloverListener;
    }

    public void setKeyRolloverListener(KeyRolloverListener keyRolloverListener) {
        mKeyRolloverListener = keyRolloverListener;
    }

    public WalletNotificationListener getWalletNotificationListener() {
        return mWalletNotificationListener;
    }

    public void setWalletNotificationListener(WalletNotificationListener walletNotificationListener) {
        mWalletNotificationListener = walletNotificationListener;
    }

    public TransactionNotificationListener getTransactionNotificationListener() {
        return mTransactionNotificationListener;
    }

    public void setTransactionNotificationListener(TransactionNotificationListener transactionNotificationListener) {
        mTransactionNotificationListener = transactionNotificationListener;
    }

    public PaymentAdviceData getPaymentAdviceData() {
        return mPaymentAdviceData;
    }

    public void setPaymentAdviceData(PaymentAdviceData paymentAdviceData) {
        mPaymentAdviceData = paymentAdviceData;
    }

    @Override
    public String toString() {
        // Builds a one-line summary in field order; the host list gets special handling and the
        // last field is closed by the brace.
        StringBuilder sb = new StringBuilder();

        sb.append("MdesConfiguration{");
        sb.append("mPaymentAppProviderId='").append(mPaymentAppProviderId).append('\'');

        // A null or empty host list adds nothing. With ["a","b"] the output gains ,
        // mServerHostNames = size()'2' and then one , mServerHostNames = '...' entry for a and one
        // for b.
        if (mServerHostNames != null && !mServerHostNames.isEmpty()) {
            sb.append(", mServerHostNames = size()'").append(mServerHostNames.size()).append('\'');
            for (String name : mServerHostNames) {
                sb.append(", mServerHostNames = '").append(name).append('\'');
            }
        }

        sb.append(", mCertificateFileName='").append(mCertificateFileName).append('\'');
        sb.append(", mTimeoutSeconds='").append(mTimeoutSeconds).append('\'');
        sb.append(", mCredentialReplenishmentThreshold='").append(mCredentialReplenishmentThreshold).append('\'');
        // Listeners and payment advice data go through StringBuilder.append(Object), which prints
        // their own toString or the text null.
        sb.append(", mKeyRolloverListener='").append(mKeyRolloverListener).append('\'');
        sb.append(", mWalletNotificationListener='").append(mWalletNotificationListener).append('\'');
        sb.append(", mTransactionNotificationListener='").append(mTransactionNotificationListener).append('\'');
        sb.append(", mPaymentAdviceData=' ").append(mPaymentAdviceData).append('}');

        return sb.toString();
    }
}
