/*
 * Shared preference key names; each constant's value is the same as its own field name.
 */
package com.sylatix.wallet.core.repositories;

public class PreferenceConstant {
    public static final String TRANSACTIONS_SINCE_UNLOCK = "TRANSACTIONS_SINCE_UNLOCK";
    public static final String TRANSACTIONS_SINCE_AUTH = "TRANSACTIONS_SINCE_AUTH";
    public static final String TRANSACTION_TIME_SINCE_AUTH = "TRANSACTION_TIME_SINCE_AUTH";
    public static final String TRANSACTIONS = "TRANSACTIONS";

    /**
     * Private so the class holds only constants and cannot be instantiated.
     */
    private PreferenceConstant() {
        // private constructor
    }
}
