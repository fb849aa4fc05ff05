/*
 * Keeps two static tables keyed by server error code, filled once when the class loads: one gives
 * the code to report instead and the other the text to report. Both getters return the same
 * mutable HashMap instances, so entries a caller adds remain for every later lookup.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class WalletTerminationErrorMappings {

    private static Map<String, String> codes = new HashMap<>();
    private static Map<String, String> messages = new HashMap<>();

    static {
        codes.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION", "TECHNICAL_ERROR");
        // INVALID_INPUT is renamed to INVALID_TERMINATION_REASON, which is also the code
        // TerminateWalletService.prepare uses for a bad reason length. USER_AUTH_REQUIRED keeps
        // its own code, and the other listed codes become TECHNICAL_ERROR.
        codes.put("INVALID_INPUT", "INVALID_TERMINATION_REASON");
        codes.put("SYSTEM_NOT_AVAILABLE", "TECHNICAL_ERROR");
        codes.put("TERMINATION_FAILED", "TECHNICAL_ERROR");
        codes.put("USER_AUTH_REQUIRED", "USER_AUTH_REQUIRED");

        messages.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION", "Wallet Termination Failed");
        messages.put("INVALID_INPUT", "Wallet Termination Failed");
        messages.put("SYSTEM_NOT_AVAILABLE", "Wallet Termination Failed");
        messages.put("TERMINATION_FAILED", "Wallet Termination Failed");
        messages.put("USER_AUTH_REQUIRED", "Wallet Termination Failed");
    }

    public static Map<String, String> getCodes() {
        return codes;
    }

    public static Map<String, String> getMessages() {
        return messages;
    }
}
