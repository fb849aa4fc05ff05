/*
 * Override tables for wallet balance errors, keyed by server code and filled once when the class
 * loads. Every listed code except MAX_USER_REGISTRATION_LIMIT_REACHED becomes TECHNICAL_ERROR, and
 * every listed code gets the text Get wallet balance failed. The getters hand out the shared
 * mutable maps, so changes made through them are seen by all later lookups.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class BalanceErrorMappings {

    private static Map<String, String> codes = new HashMap<>();
    private static Map<String, String> messages = new HashMap<>();

    static {
        codes.put("BUSINESS_ERROR", "TECHNICAL_ERROR");
        codes.put("INVALID_DATA", "TECHNICAL_ERROR");
        codes.put("SYSTEM_NOT_AVAILABLE", "TECHNICAL_ERROR");
        codes.put("SVA_STATUS_CANNOT_BE_RETRIEVED", "TECHNICAL_ERROR");
        codes.put("SOURCE_WALLET_NOT_FOUND", "TECHNICAL_ERROR");
        codes.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION", "TECHNICAL_ERROR");
        codes.put("WALLET_INFO_VALIDATION", "TECHNICAL_ERROR");
        codes.put("INSUFFICIENT_BALANCE", "TECHNICAL_ERROR");
        // This is the only code passed through unchanged, so callers can still tell it apart from
        // the generic failures.
        codes.put("MAX_USER_REGISTRATION_LIMIT_REACHED", "MAX_USER_REGISTRATION_LIMIT_REACHED");

        messages.put("BUSINESS_ERROR", "Get wallet balance failed");
        messages.put("INVALID_DATA", "Get wallet balance failed");
        messages.put("SYSTEM_NOT_AVAILABLE", "Get wallet balance failed");
        messages.put("SVA_STATUS_CANNOT_BE_RETRIEVED", "Get wallet balance failed");
        messages.put("SOURCE_WALLET_NOT_FOUND", "Get wallet balance failed");
        messages.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION", "Get wallet balance failed");
        messages.put("WALLET_INFO_VALIDATION", "Get wallet balance failed");
        messages.put("INSUFFICIENT_BALANCE", "Get wallet balance failed");
        // Even the code that is kept gets the generic balance text, so the reported message does
        // not mention the limit.
        messages.put("MAX_USER_REGISTRATION_LIMIT_REACHED", "Get wallet balance failed");
    }

    public static Map<String, String> getCodes() {
        return codes;
    }

    public static Map<String, String> getMessages() {
        return messages;
    }
}
