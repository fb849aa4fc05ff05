/*
 * Holds the override tables that GenerateNonceService passes to ErrorMessageMapper when the nonce
 * endpoint replies with an error. Both maps are keyed by the server response code. errorCodes
 * gives the code to report, so NONCE_GENERATION_FAILED and SERVER_ERROR both become
 * TECHNICAL_ERROR, and errorMessages gives the matching text.
 */
package com.sylatix.wallet.services.application.safetynet;

import java.util.HashMap;
import java.util.Map;

public class NonceErrorMappings {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();

    static {
        errorCodes.put("NONCE_GENERATION_ERROR","NONCE_GENERATION_ERROR");
        errorCodes.put("SAFETYNET_DISABLED","SAFETYNET_DISABLED");
        errorCodes.put("NONCE_GENERATION_FAILED","TECHNICAL_ERROR");
        errorCodes.put("SERVER_ERROR","TECHNICAL_ERROR");

        errorMessages.put("NONCE_GENERATION_ERROR", "Nonce generation failed.");
        errorMessages.put("SAFETYNET_DISABLED", "SafetyNet is disabled.");
        errorMessages.put("NONCE_GENERATION_FAILED", "Nonce generation failed.");
        errorMessages.put("SERVER_ERROR", "Nonce generation failed.");

    }

    /**
     * Returns the shared static map itself, so a caller that modifies it changes the mapping for
     * every later lookup.
     */
    public static Map<String, String> getErrorCodeMap() {
        return errorCodes;
    }

    public static Map<String, String> getErrorMessageMap() {
        return errorMessages;
    }
}
