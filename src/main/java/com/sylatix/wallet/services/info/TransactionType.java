/*
 * An enum in which getValue returns the same text as the constant's name; for example, REFUND
 * gives "REFUND".
 */
package com.sylatix.wallet.services.info;

/**
 * Transaction types.
 */

public enum TransactionType {

    PURCHASE("PURCHASE"),
    REFUND("REFUND");

    private String mValue;

    TransactionType(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

}
