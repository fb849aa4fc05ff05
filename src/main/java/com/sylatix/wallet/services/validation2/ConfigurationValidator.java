package com.sylatix.wallet.services.validation2;

import android.content.Context;

import com.sylatix.wallet.sdk.configuration.MdesConfiguration;
import com.sylatix.wallet.sdk.configuration.WalletConfiguration;

public class ConfigurationValidator {

    public static void validateWalletConfiguration(Context context, WalletConfiguration walletConfiguration) {
        Preconditions.checkArgument2(context != null, "Context cannot be null");
        Preconditions.checkArgument2(walletConfiguration != null, "Configuration cannot be null");

        Preconditions.checkNotNullOrEmpty2(walletConfiguration.getTenantId(), "TenantId cannot be null");

        Preconditions.checkArgument2(walletConfiguration.getHostConfiguration() != null, "Host configuration cannot be null");

        Preconditions.checkNotNullOrEmpty2(walletConfiguration.getHostConfiguration().getHostUrl(), "Host URL cannot be null");
        Preconditions.checkArgument2(walletConfiguration.getHostConfiguration().getConnectionTimeout() != 0, "Connection timeout value cannot be zero");
        Preconditions.checkArgument2(walletConfiguration.getHostConfiguration().getReadTimeout() != 0, "Read timeout value cannot be zero");

    }

    public static void validateMdesConfiguration(MdesConfiguration mdesConfig) {
        Preconditions.checkNotNullOrEmpty2(mdesConfig.getPaymentAppProviderId(), "PaymentAppProviderId cannot be null");
        Preconditions.checkArgument2(mdesConfig.getServerHostNames() != null && !mdesConfig.getServerHostNames().isEmpty(), "Server Host Name can't be null or empty");
        Preconditions.checkNotNullOrEmpty2(mdesConfig.getCertificateFileName(), "CertificateFileName cannot be null");
        Preconditions.checkArgument2(mdesConfig.getTimeoutSeconds() > 0, "TimeoutSeconds should be greater than zero");
        Preconditions.checkArgument2(mdesConfig.getCredentialReplenishmentThreshold() > 0 && mdesConfig.getCredentialReplenishmentThreshold() <= 5, "CredentialReplenishmentThreshold value should be greater than zero and less than six");
        Preconditions.checkArgument2(mdesConfig.getWalletNotificationListener() != null, "WalletNotificationListener cannot be null");
        Preconditions.checkArgument2(mdesConfig.getTransactionNotificationListener() != null, "TransactionNotificationListener cannot be null");
        Preconditions.checkArgument2(mdesConfig.getKeyRolloverListener() != null, "KeyRolloverListener cannot be null");
        Preconditions.checkArgument2(mdesConfig.getPaymentAdviceData() != null, "Invalid Payment Advice Data");

    }
}
