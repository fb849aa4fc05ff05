/*
 * Two scope choices, PAN and TOKEN; getValue returns the constant's name as a string.
 */
package com.sylatix.wallet.services.info;

public enum ContactlessTransactionScope {
    PAN("PAN"),
    TOKEN("TOKEN");
    
    private String mValue;

    ContactlessTransactionScope(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }
}
