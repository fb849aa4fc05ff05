/*
 * Holds two lookup tables for wallet-ID payment errors, filled once in the static block when the
 * class is first used. One maps server error codes to the codes shown to the client, and the other
 * maps the same server codes to the client message. Both tables have the same 21 keys, and every
 * message is "Pay by wallet ID failed". PayByWalletIdService hands both tables to
 * ErrorMessageMapper.maskErrorWithOverrides when a business error comes back.
 */
package com.sylatix.wallet.services.application.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * Final and used only through static members; nothing here needs an instance.
 */
public final class PaymentErrorMappings {

    // 
    //  Fields
    // 

    private static Map<String, String> errorCodeMap;
    /**
     * Keyed by exactly the same server codes as errorCodeMap, so a code found in one table is
     * found in the other.
     */
    private static Map<String, String> errorMessageMap;

    // 
    //  Properties
    // 

    public static Map<String, String> getErrorCodeMap() {
        // Returns the live HashMap, not a copy. A caller that changes it changes the table for
        // every later lookup.
        return errorCodeMap;
    }

    public static Map<String, String> getErrorMessageMap() {
        return errorMessageMap;
    }

    // 
    //  Static constructor
    // 

    static {
        // Class initialization completes this whole block before either getter can return. So
        // callers never see a half-filled table.
        PaymentErrorMappings.errorCodeMap = new HashMap<String, String>();
        PaymentErrorMappings.errorMessageMap = new HashMap<String, String>();

        // The server errors which needs to be mapped to the client errors.

        PaymentErrorMappings.errorCodeMap.put("INVALID_DATA", "INVALID_INPUT");
        // Four server codes are renamed. INVALID_DATA and
        // WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION become INVALID_INPUT, SYSTEM_NOT_AVAILABLE
        // becomes PAYMENT_PROCESSING_SYSTEM_ERROR, and WALLET_INFO_VALIDATION becomes
        // PAYMENT_TRANSFER_CANNOT_BE_COMPLETED. Every other code maps to itself.
        PaymentErrorMappings.errorCodeMap.put("SYSTEM_NOT_AVAILABLE",
                "PAYMENT_PROCESSING_SYSTEM_ERROR");
        PaymentErrorMappings.errorCodeMap.put("PAYMENT_TRANSFER_CANNOT_BE_COMPLETED",
                "PAYMENT_TRANSFER_CANNOT_BE_COMPLETED");
        PaymentErrorMappings.errorCodeMap.put("WALLET_INFO_VALIDATION",
                "PAYMENT_TRANSFER_CANNOT_BE_COMPLETED");
        PaymentErrorMappings.errorCodeMap.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION",
                "INVALID_INPUT");
        // An identity entry like this keeps the code unchanged but still gives it a row in both
        // tables.
        PaymentErrorMappings.errorCodeMap.put("FEE_CALCULATION", "FEE_CALCULATION");
        PaymentErrorMappings.errorCodeMap.put("TRANSACTION_LIMIT_BENEFICIARY",
                "TRANSACTION_LIMIT_BENEFICIARY");
        PaymentErrorMappings.errorCodeMap.put("TRANSACTION_LIMIT_SENDER",
                "TRANSACTION_LIMIT_SENDER");
        PaymentErrorMappings.errorCodeMap.put("PAYMENT_PROCESSING_SYSTEM_ERROR",
                "PAYMENT_PROCESSING_SYSTEM_ERROR");
        PaymentErrorMappings.errorCodeMap.put("INSUFFICIENT_BALANCE", "INSUFFICIENT_BALANCE");
        PaymentErrorMappings.errorCodeMap.put("TRANSACTION_LIMIT", "TRANSACTION_LIMIT");
        PaymentErrorMappings.errorCodeMap.put("DESTINATION_WALLET_NOT_FOUND",
                "DESTINATION_WALLET_NOT_FOUND");
        PaymentErrorMappings.errorCodeMap.put("MCC_VALIDATION", "MCC_VALIDATION");
        PaymentErrorMappings.errorCodeMap.put("LOWER_TRANSACTION_LIMIT_WALLET",
                "LOWER_TRANSACTION_LIMIT_WALLET");
        PaymentErrorMappings.errorCodeMap.put("HIGHER_TRANSACTION_LIMIT_WALLET",
                "HIGHER_TRANSACTION_LIMIT_WALLET");
        PaymentErrorMappings.errorCodeMap.put("TRANSACTION_NOT_ALLOWED", "TRANSACTION_NOT_ALLOWED");
        PaymentErrorMappings.errorCodeMap.put("MERCHANT_SVA_CANCELED_EXPIRED",
                "MERCHANT_SVA_CANCELED_EXPIRED");
        PaymentErrorMappings.errorCodeMap.put("TRANSACTION_FAILED", "TRANSACTION_FAILED");
        PaymentErrorMappings.errorCodeMap.put("BENIFICIARY_BIN_STOPLISTED",
                "BENIFICIARY_BIN_STOPLISTED");
        PaymentErrorMappings.errorCodeMap.put("BENIFICIARY_DEVICERANGE_STOPLISTED",
                "BENIFICIARY_DEVICERANGE_STOPLISTED");
        // Because INVALID_INPUT maps to itself, looking up INVALID_DATA once or twice gives
        // INVALID_INPUT both times. The same holds for the other renamed targets.
        PaymentErrorMappings.errorCodeMap.put("INVALID_INPUT", "INVALID_INPUT");

        // Every entry carries the same text, so errors can only be told apart by the mapped code.
        PaymentErrorMappings.errorMessageMap.put("INVALID_DATA", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("SYSTEM_NOT_AVAILABLE", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("PAYMENT_TRANSFER_CANNOT_BE_COMPLETED",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("WALLET_INFO_VALIDATION", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("WALLET_INFO_VALIDATION_INVALID_IDENTIFICATION",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("FEE_CALCULATION", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("TRANSACTION_LIMIT_BENEFICIARY",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("TRANSACTION_LIMIT_SENDER",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("PAYMENT_PROCESSING_SYSTEM_ERROR",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("INSUFFICIENT_BALANCE", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("TRANSACTION_LIMIT", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("DESTINATION_WALLET_NOT_FOUND",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("MCC_VALIDATION", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("LOWER_TRANSACTION_LIMIT_WALLET",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("HIGHER_TRANSACTION_LIMIT_WALLET",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("TRANSACTION_NOT_ALLOWED",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("TRANSACTION_FAILED", "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("BENIFICIARY_BIN_STOPLISTED",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("BENIFICIARY_DEVICERANGE_STOPLISTED",
                "Pay by wallet ID failed");
        PaymentErrorMappings.errorMessageMap.put("INVALID_INPUT", "Pay by wallet ID failed");
        // Put last here, but a HashMap keeps no insertion order, so it behaves like any other
        // entry.
        PaymentErrorMappings.errorMessageMap.put("MERCHANT_SVA_CANCELED_EXPIRED",
                "Pay by wallet ID failed");
    }
}
