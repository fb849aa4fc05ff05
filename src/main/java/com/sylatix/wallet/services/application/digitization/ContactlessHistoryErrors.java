/*
 * Static tables, filled when the class loads, that turn server error codes from the contactless
 * history call into the code and message the app reports. All four keys share the same message
 * text, so only the code tells the cases apart.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class ContactlessHistoryErrors {
    private static Map<String, String> messages;
    private static Map<String, String> codes;

    static {
        messages = new HashMap<>();
        messages.put("INVALID_INPUT", "Get contactless transaction history failed");
        messages.put("TECHNICAL_ERROR", "Get contactless transaction history failed");
        messages.put("BUSINESS_ERROR", "Get contactless transaction history failed");
        messages.put("INVALID_HEADER", "Get contactless transaction history failed");

        codes = new HashMap<>();
        // Renamed on the way out: the server's INVALID_INPUT is reported as INVALID_PAYMENT_TOKEN.
        codes.put("INVALID_INPUT", "INVALID_PAYMENT_TOKEN");
        codes.put("TECHNICAL_ERROR", "TECHNICAL_ERROR");
        codes.put("BUSINESS_ERROR", "BUSINESS_ERROR");
        // INVALID_HEADER is folded into TECHNICAL_ERROR, so callers can't tell it apart from a
        // real technical error.
        codes.put("INVALID_HEADER", "TECHNICAL_ERROR");
    }

    public static Map<String, String> getCodes() {
        return codes;
    }

    public static Map<String, String> getMessages() {
        return messages;
    }
}
