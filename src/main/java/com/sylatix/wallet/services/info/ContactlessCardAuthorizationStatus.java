/*
 * Authorization states for contactless card transactions. The names match AuthorizationStatus, but
 * this is a separate type. getValue returns each constant's name.
 */
package com.sylatix.wallet.services.info;

public enum ContactlessCardAuthorizationStatus {
    AUTHORIZED("AUTHORIZED"),
    DECLINED("DECLINED"),
    CLEARED("CLEARED"),
    REVERSED("REVERSED");
    
    private String mValue;

    ContactlessCardAuthorizationStatus(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }
}
