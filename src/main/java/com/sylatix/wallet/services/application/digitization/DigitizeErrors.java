/*
 * Static tables for the digitize call that hold a single entry, filled when the class loads:
 * INVALID_INPUT keeps its own code and gets a generic failure message.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class DigitizeErrors {

    private static Map<String, String> messages;
    private static Map<String, String> codes;

    static {
        messages = new HashMap<String, String>();
        messages.put("INVALID_INPUT", "Digitize payment card failed");

        codes = new HashMap<String, String>();
        codes.put("INVALID_INPUT", "INVALID_INPUT");
    }

    public static Map<String, String> getMessages() {
        return messages;
    }

    public static Map<String, String> getCodes() {
        return codes;
    }

}
