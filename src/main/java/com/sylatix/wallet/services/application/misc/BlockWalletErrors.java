/*
 * Override tables for wallet blocking. Data, validation, block and availability failures all
 * become TECHNICAL_ERROR, while USER_AUTH_REQUIRED keeps its own code, and all five share one
 * message. BlockWalletService passes both maps to ErrorMessageMapper.maskErrorWithOverrides. They
 * are filled once in the static initializer and returned as the same shared mutable maps.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class BlockWalletErrors {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();


    static {

        // Error codes
        errorCodes.put("INVALID_DATA", "TECHNICAL_ERROR");
        errorCodes.put("WALLET_INFO_VALIDATION", "TECHNICAL_ERROR");
        errorCodes.put("BLOCK_FAILED", "TECHNICAL_ERROR");
        errorCodes.put("SYSTEM_NOT_AVAILABLE", "TECHNICAL_ERROR");
        errorCodes.put("USER_AUTH_REQUIRED", "USER_AUTH_REQUIRED");

        // Error messages
        errorMessages.put("INVALID_DATA", "Wallet Block Failed.");
        errorMessages.put("WALLET_INFO_VALIDATION", "Wallet Block Failed.");
        errorMessages.put("BLOCK_FAILED", "Wallet Block Failed.");
        errorMessages.put("SYSTEM_NOT_AVAILABLE", "Wallet Block Failed.");
        errorMessages.put("USER_AUTH_REQUIRED", "Wallet Block Failed.");

    }


    /**
     * Get Error Code Mapping.
     */
    public static Map<String, String> getErrorCodes() {

        return errorCodes;
    }


    /**
     * Get Error Messages Mapping.
     */
    public static Map<String, String> getErrorMessages() {

        return errorMessages;
    }
}
