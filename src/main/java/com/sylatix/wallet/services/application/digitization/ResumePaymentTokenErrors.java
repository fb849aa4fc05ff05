/*
 * Holds two static tables, filled once when the class loads, that map each server error code from
 * resuming a payment token to the code and message reported instead. Both keys keep their own code
 * and share one message.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class ResumePaymentTokenErrors {
    private static Map<String, String> codes;
    private static Map<String, String> messages;

    static {
        messages = new HashMap<String, String>();
        messages.put("INVALID_INPUT", "Resume Payment Token Failed");
        messages.put("PAYMENT_TOKEN_NOT_FOUND", "Resume Payment Token Failed");

        codes = new HashMap<String, String>();
        codes.put("INVALID_INPUT", "INVALID_INPUT");
        codes.put("PAYMENT_TOKEN_NOT_FOUND", "PAYMENT_TOKEN_NOT_FOUND");
    }

    /**
     * Returns the live map rather than a copy, so a caller's put or remove changes every later
     * lookup.
     */
    public static Map<String, String> getCodes() {
        return codes;
    }

    public static Map<String, String> getMessages() {
        return messages;
    }
}
