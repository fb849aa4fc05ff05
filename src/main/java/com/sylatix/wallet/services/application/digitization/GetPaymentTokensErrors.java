/*
 * Static tables for the get payment tokens call, filled when the class loads; all three keys share
 * one message.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class GetPaymentTokensErrors {

    private static Map<String, String> codes;
    private static Map<String, String> messages;

    static {
        messages = new HashMap<String, String>();
        messages.put("INVALID_INPUT", "Get Payment Tokens Failed");
        messages.put("CONFIGURATION_ERROR", "Get Payment Tokens Failed");
        messages.put("BUSINESS_ERROR", "Get Payment Tokens Failed");

        codes = new HashMap<String, String>();
        // All three server codes collapse into TECHNICAL_ERROR, so callers can't tell bad input
        // from a configuration error or a business error.
        codes.put("INVALID_INPUT", "TECHNICAL_ERROR");
        codes.put("CONFIGURATION_ERROR", "TECHNICAL_ERROR");
        codes.put("BUSINESS_ERROR", "TECHNICAL_ERROR");
    }

    public static Map<String, String> getCodes() {
        return codes;
    }

    public static Map<String, String> getMessages() {
        return messages;
    }

}
