/*
 * Credit or debit account of a combo card; getValue returns the constant's name.
 */
package com.sylatix.wallet.services.info;

public enum ComboCardAccountType {
    CREDIT("CREDIT"),
    DEBIT("DEBIT");
    
    private String mValue;

    ComboCardAccountType(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }
}
