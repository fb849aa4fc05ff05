/*
 * Authorization states a transaction can carry; getValue returns a string equal to the constant's
 * name.
 */
package com.sylatix.wallet.services.info;

public enum AuthorizationStatus {
    AUTHORIZED("AUTHORIZED"),
    DECLINED("DECLINED"),
    CLEARED("CLEARED"),
    REVERSED("REVERSED");
    
    private String mValue;

    AuthorizationStatus(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }
}
