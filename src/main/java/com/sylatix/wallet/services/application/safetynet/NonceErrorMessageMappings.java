/*
 * Override tables used by GenerateNonceAndServerTimestampService when the nonce endpoint returns
 * an error. They hold the same entries as NonceErrorMappings, so both nonce services report a
 * given server code the same way, e.g. SERVER_ERROR becomes TECHNICAL_ERROR with "Nonce generation
 * failed.".
 */
package com.sylatix.wallet.services.application.safetynet;

import java.util.HashMap;
import java.util.Map;

public class NonceErrorMessageMappings {

    private static Map<String, String> errorMessages = new HashMap<>();
    private static Map<String, String> errorCodes = new HashMap<>();

    static{
        errorMessages.put("NONCE_GENERATION_ERROR", "Nonce generation failed.");
        errorMessages.put("SAFETYNET_DISABLED", "SafetyNet is disabled.");
        errorMessages.put("NONCE_GENERATION_FAILED", "Nonce generation failed.");
        errorMessages.put("SERVER_ERROR", "Nonce generation failed.");

        errorCodes.put("NONCE_GENERATION_ERROR","NONCE_GENERATION_ERROR");
        errorCodes.put("SAFETYNET_DISABLED","SAFETYNET_DISABLED");
        errorCodes.put("NONCE_GENERATION_FAILED","TECHNICAL_ERROR");
        errorCodes.put("SERVER_ERROR","TECHNICAL_ERROR");
    }

    /**
     * Returns the live static map, not a copy, so callers must not modify it.
     */
    public static Map<String, String> getErrorCodeMap() {
        return errorCodes;
    }

    public static Map<String, String> getErrorMessageMap() {
        return errorMessages;
    }
}
