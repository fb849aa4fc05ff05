/*
 * Holds override tables for three set-default-wallet failure codes, for use with
 * ErrorMessageMapper. Each code maps to itself, and all three share one generic failure message.
 * Both maps are built once in the static initializer. They are returned as the same mutable
 * instances, so a change made by one caller is seen by every later caller.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class SetDefaultWalletErrors {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();


    static {

        // Error codes
        errorCodes.put("WALLET_NOT_FOUND", "WALLET_NOT_FOUND");
        errorCodes.put("WALLET_ALREADY_DEFAULT", "WALLET_ALREADY_DEFAULT");
        errorCodes.put("SET_DEFAULT_WALLET_FAILED", "SET_DEFAULT_WALLET_FAILED");

        // Error messages
        errorMessages.put("WALLET_NOT_FOUND", "Set Default Wallet Failed.");
        errorMessages.put("WALLET_ALREADY_DEFAULT", "Set Default Wallet Failed.");
        errorMessages.put("SET_DEFAULT_WALLET_FAILED", "Set Default Wallet Failed.");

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
