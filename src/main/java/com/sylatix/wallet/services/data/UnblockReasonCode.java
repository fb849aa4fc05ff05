/*
 * Each constant carries a fixed two-digit string that getValue returns instead of the constant's
 * name.
 */
package com.sylatix.wallet.services.data;

public enum UnblockReasonCode {

    FOUND("01"),
    LOCKED_ERRONEOUSLY("02"),
    OTHER("03");

    private String reasonCode;

    UnblockReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public String getValue() {
        return reasonCode;
    }
}
