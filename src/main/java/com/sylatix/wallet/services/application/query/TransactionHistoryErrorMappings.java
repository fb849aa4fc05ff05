/*
 * Code and message tables used by GetTransactionHistoryService.handleBusinessError. Most server
 * codes collapse into TECHNICAL_ERROR, while TRANSACTION_HISTORY_CANNOT_BE_RETRIEVED and
 * SOURCE_WALLET_NOT_FOUND keep their own code. Every listed code gets the same message.
 */
package com.sylatix.wallet.services.application.query;

import java.util.HashMap;
import java.util.Map;

public class TransactionHistoryErrorMappings {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();

    static {
        // SYSTEM_NOT_AVAILABLE and BUSINESS_ERROR, for example, both become TECHNICAL_ERROR, so
        // callers cannot tell them apart by code.
        errorCodes.put("INVALID_DATA", "TECHNICAL_ERROR");
        errorCodes.put("SYSTEM_NOT_AVAILABLE", "TECHNICAL_ERROR");
        errorCodes.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION", "TECHNICAL_ERROR");
        errorCodes.put("WALLET_INFO_VALIDATION", "TECHNICAL_ERROR");
        errorCodes.put("TRANSACTION_HISTORY_CANNOT_BE_RETRIEVED", "TRANSACTION_HISTORY_CANNOT_BE_RETRIEVED");
        errorCodes.put("SOURCE_WALLET_NOT_FOUND", "SOURCE_WALLET_NOT_FOUND");
        errorCodes.put("BUSINESS_ERROR", "TECHNICAL_ERROR");
        errorCodes.put("TECHNICAL_ERROR", "TECHNICAL_ERROR");

        // Every key here matches a key in errorCodes; keep the two maps in step when adding a
        // code.
        errorMessages.put("INVALID_DATA", "Get transaction history failed");
        errorMessages.put("SYSTEM_NOT_AVAILABLE", "Get transaction history failed");
        errorMessages.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION", "Get transaction history failed");
        errorMessages.put("WALLET_INFO_VALIDATION", "Get transaction history failed");
        errorMessages.put("TRANSACTION_HISTORY_CANNOT_BE_RETRIEVED", "Get transaction history failed");
        errorMessages.put("SOURCE_WALLET_NOT_FOUND", "Get transaction history failed");
        errorMessages.put("BUSINESS_ERROR", "Get transaction history failed");
        errorMessages.put("TECHNICAL_ERROR", "Get transaction history failed");
    }

    public static Map<String, String> getErrorCodes() {
        return errorCodes;
    }

    public static Map<String, String> getErrorMessages() {
        return errorMessages;
    }

}
