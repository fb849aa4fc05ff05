package com.sylatix.wallet.services.data;

/**
 * Enum representing the KYC status of the end user.
 */
public enum KycStatus {

    /**
     * The KYC status is Yes
     */
    Y,
    /**
     * The KYC status is NO
     */
    N
}
