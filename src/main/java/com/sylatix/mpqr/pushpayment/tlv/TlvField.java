/*
 * Holds one tag-length-value field as read by PushPaymentParser; the value is exactly length
 * characters long.
 */
package com.sylatix.mpqr.pushpayment.tlv;

/**
 * Service class which repeats the structure of the MPQR data string.
 */
class TlvField {

    private String tag;
    private int length;
    private String value;

    TlvField(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
