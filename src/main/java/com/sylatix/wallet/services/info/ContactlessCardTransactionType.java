/*
 * Marks a contactless card transaction as a purchase or a refund; getValue returns the constant's
 * name.
 */
package com.sylatix.wallet.services.info;

public enum ContactlessCardTransactionType {
    PURCHASE("PURCHASE"),
    REFUND("REFUND");
    
    private String mValue;

    ContactlessCardTransactionType(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }
}
