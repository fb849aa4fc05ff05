/*
 * Checks SDK configuration objects before use: the wallet settings with their host connection, and
 * the MDES settings with their listeners and limits. Each rule is handed to Preconditions along
 * with the message that describes it.
 */
package com.sylatix.wallet.services.validation2;

import android.content.Context;

import com.sylatix.wallet.sdk.configuration.MdesConfiguration;
import com.sylatix.wallet.sdk.configuration.WalletConfiguration;

public class ConfigurationValidator {

    public static void validateWalletConfiguration(Context context, WalletConfiguration walletConfiguration) {
        Preconditions.checkArgument(context != null, "Context cannot be null");
        // The context and configuration null checks come before any getter call, and the host
        // configuration check comes before its fields are read. Reordering them would let a null
        // reach a getter first.
        Preconditions.checkArgument(walletConfiguration != null, "Configuration cannot be null");

        Preconditions.checkNotNullOrEmpty(walletConfiguration.getTenantId(), "TenantId cannot be null");

        Preconditions.checkArgument(walletConfiguration.getHostConfiguration() != null, "Host configuration cannot be null");

        Preconditions.checkNotNullOrEmpty(walletConfiguration.getHostConfiguration().getHostUrl(), "Host URL cannot be null");
        // Only zero is rejected for these two timeouts, while the MDES timeout below must be
        // positive.
        Preconditions.checkArgument(walletConfiguration.getHostConfiguration().getConnectionTimeout() != 0, "Connection timeout value cannot be zero");
        Preconditions.checkArgument(walletConfiguration.getHostConfiguration().getReadTimeout() != 0, "Read timeout value cannot be zero");

    }

    public static void validateMdesConfiguration(MdesConfiguration mdesConfig) {
        // mdesConfig itself is not checked, so a null argument fails on this first getter with a
        // NullPointerException.
        Preconditions.checkNotNullOrEmpty(mdesConfig.getPaymentAppProviderId(), "PaymentAppProviderId cannot be null");
        // Host names must be present, and an empty collection fails just like null.
        Preconditions.checkArgument(mdesConfig.getServerHostNames() != null && !mdesConfig.getServerHostNames().isEmpty(), "Server Host Name can't be null or empty");
        Preconditions.checkNotNullOrEmpty(mdesConfig.getCertificateFileName(), "CertificateFileName cannot be null");
        Preconditions.checkArgument(mdesConfig.getTimeoutSeconds() > 0, "TimeoutSeconds should be greater than zero");
        // Accepts 1 to 5 inclusive: 5 passes, while 0 and 6 fail.
        Preconditions.checkArgument(mdesConfig.getCredentialReplenishmentThreshold() > 0 && mdesConfig.getCredentialReplenishmentThreshold() <= 5, "CredentialReplenishmentThreshold value should be greater than zero and less than six");
        Preconditions.checkArgument(mdesConfig.getWalletNotificationListener() != null, "WalletNotificationListener cannot be null");
        Preconditions.checkArgument(mdesConfig.getTransactionNotificationListener() != null, "TransactionNotificationListener cannot be null");
        Preconditions.checkArgument(mdesConfig.getKeyRolloverListener() != null, "KeyRolloverListener cannot be null");
        Preconditions.checkArgument(mdesConfig.getPaymentAdviceData() != null, "Invalid Payment Advice Data");

    }
}
