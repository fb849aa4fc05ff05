/*
 * Shared SDK constants: numeric check identifiers grouped by prefix, a string key for extras, two
 * reason strings and default retry settings.
 */
package com.sylatix.wallet.sdk;

public class Constants {

    /**
     * ENVIRONMENT checks use codes in the 100s and DLA checks use codes in the 200s, so the
     * hundreds digit names the group.
     */
    public static final int ENVIRONMENT_CHECK_AUTHORIZED_SOURCE = 101;
    public static final int ENVIRONMENT_CHECK_ROOTED_DEVICE = 102;
    public static final int DLA_CHECK_ANDROID_M_ABOVE = 201;
    public static final int DLA_CHECK_TRUSTED_EXECUTION_ENVIRONMENT_PRESENT = 202;
    public static final int DLA_CHECK_FINGERPRINT_SENSOR_AVAILABLE = 203;
    public static final int DLA_CHECK_FINGERPRINT_ENROLLED = 204;

    public static final String TOKEN_UNIQUE_REFERENCE_EXTRAS = "TOKEN_UNIQUE_REFERENCE";

    public static final String CAUSED_BY_CARDHOLDER = "CARDHOLDER";
    public static final String REASON_CODE_OTHER = "OTHER";
    public static final int DEFAULT_RETRY_COUNT = 3;
    public static final int DEFAULT_RETRY_WAIT_TIME = 500;
}
