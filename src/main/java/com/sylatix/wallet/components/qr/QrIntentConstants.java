/*
 * Extra keys shared between the scanner's result intent and the code that reads it.
 */
package com.sylatix.wallet.components.qr;

public class QrIntentConstants {

    public static final String PARSE_ERROR = "PARSE_ERROR";
    public static final String PAYMENT_DATA = "PAYMENT_DATA";

    private QrIntentConstants() {
    }
}
