/*
 * Static tables for the card digitize call, filled when the class loads. Each of the nine known
 * server codes keeps its own code but gets one shared message, so callers can branch on the code
 * while showing the same text. Keep the keys of the two maps in step, because every code listed in
 * one map also appears in the other.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class DigitizeCardErrors {

    private static Map<String, String> messages;
    private static Map<String, String> codes;

    static {
        messages = new HashMap<String, String>();
        messages.put("DIGITIZE_PAYMENT_CARD_FAILED", "Digitize payment card failed");
        messages.put("INVALID_INPUT", "Digitize payment card failed");
        messages.put("CONFIGURATION_ERROR", "Digitize payment card failed");

        // Codes for rejected card details: expiry date, security code and card number.
        messages.put("INVALID_EXPIRY_DATE", "Digitize payment card failed");
        messages.put("INVALID_SECURITY_CODE", "Digitize payment card failed");
        messages.put("INVALID_PAYMENT_CARD_NUMBER", "Digitize payment card failed");

        // Codes for rejections about the card itself or the card limit.
        messages.put("CARD_ALREADY_DIGITIZED", "Digitize payment card failed");
        messages.put("PAYMENT_CARD_BRAND_NOT_FOUND", "Digitize payment card failed");
        messages.put("REACHED_MAXIMUM_CARD_LIMIT", "Digitize payment card failed");

        codes = new HashMap<String, String>();
        // Each code maps to itself, so these entries pass the server's code through unchanged.
        codes.put("DIGITIZE_PAYMENT_CARD_FAILED", "DIGITIZE_PAYMENT_CARD_FAILED");
        codes.put("INVALID_INPUT", "INVALID_INPUT");
        codes.put("CONFIGURATION_ERROR", "CONFIGURATION_ERROR");

        codes.put("INVALID_EXPIRY_DATE", "INVALID_EXPIRY_DATE");
        codes.put("INVALID_SECURITY_CODE", "INVALID_SECURITY_CODE");
        codes.put("INVALID_PAYMENT_CARD_NUMBER", "INVALID_PAYMENT_CARD_NUMBER");

        codes.put("CARD_ALREADY_DIGITIZED", "CARD_ALREADY_DIGITIZED");
        codes.put("PAYMENT_CARD_BRAND_NOT_FOUND", "PAYMENT_CARD_BRAND_NOT_FOUND");
        codes.put("REACHED_MAXIMUM_CARD_LIMIT", "REACHED_MAXIMUM_CARD_LIMIT");
    }

    public static Map<String, String> getMessages() {
        return messages;
    }

    public static Map<String, String> getCodes() {
        return codes;
    }

}
