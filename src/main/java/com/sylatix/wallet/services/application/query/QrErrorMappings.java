/*
 * Holds the code and message tables that GetQrProfileService hands to ErrorMessageMapper. Each
 * listed code is paired with itself, so only the message differs from what the server sent.
 */
package com.sylatix.wallet.services.application.query;

import java.util.HashMap;
import java.util.Map;

final class QrErrorMappings {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();

    static {
        errorCodes.put("INVALID_INPUT", "INVALID_INPUT");
        errorCodes.put("USER_WALLET_NOT_FOUND", "USER_WALLET_NOT_FOUND");
        errorCodes.put("USER_PROFILE_NOT_FOUND", "USER_PROFILE_NOT_FOUND");

        // All three codes share "Generate QR failed.", so the caller sees the same text for each
        // of them.
        errorMessages.put("INVALID_INPUT", "Generate QR failed.");
        errorMessages.put("USER_WALLET_NOT_FOUND", "Generate QR failed.");
        errorMessages.put("USER_PROFILE_NOT_FOUND", "Generate QR failed.");
    }

    public static Map<String, String> getErrorCodes() {
        return errorCodes;
    }

    public static Map<String, String> getErrorMessages() {
        return errorMessages;
    }
}
