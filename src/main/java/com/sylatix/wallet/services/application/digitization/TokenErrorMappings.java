/*
 * Holds the code and message override tables used when remapping token-removal errors, filled once
 * when the class loads.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class TokenErrorMappings {
    private static Map<String, String> errorCodeMap = new HashMap<String, String>();
    private static Map<String, String> errorMessageMap = new HashMap<String, String>();

    static {
        errorCodeMap.put("INVALID_INPUT", "INVALID_PAYMENT_TOKEN");
        errorCodeMap.put("PAYMENT_TOKEN_NOT_FOUND", "PAYMENT_TOKEN_NOT_FOUND");

        errorMessageMap.put("INVALID_INPUT", "Remove Payment Token Failed");
        errorMessageMap.put("PAYMENT_TOKEN_NOT_FOUND", "Remove Payment Token Failed");
    }

    /**
     * Returns the shared mutable map itself, so any change a caller makes affects every later
     * lookup.
     */
    public static Map<String, String> getErrorMessageMap() {
        return errorMessageMap;
    }

    public static Map<String, String> getErrorCodeMap() {
        return errorCodeMap;
    }
}
