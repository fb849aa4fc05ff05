/*
 * Supplies GetWalletsService with its override tables: the single server code WALLET_NOT_FOUND is
 * reported as TECHNICAL_ERROR with a get-wallets failure message. The maps are filled once at
 * class load and shared by every caller.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class GetWalletsErrors {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();


    static {

        // Error codes
        errorCodes.put("WALLET_NOT_FOUND", "TECHNICAL_ERROR");

        // Error messages
        errorMessages.put("WALLET_NOT_FOUND", "Get wallets instances failed");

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
