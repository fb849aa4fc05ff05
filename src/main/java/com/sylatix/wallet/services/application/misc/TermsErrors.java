/*
 * Override tables for terms-and-conditions failures. Four document and locale codes all become
 * TNC_NOT_AVAILABLE, while INVALID_WALLET_ID becomes WALLET_NOT_FOUND, and every code shares the
 * same message. Callers can therefore tell only whether the document or the wallet was the
 * problem, not which document lookup failed. The maps are filled once at class load and handed out
 * as shared mutable instances.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class TermsErrors {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();

    static {

        // Error codes
        errorCodes.put("INVALID_LOCALE", "TNC_NOT_AVAILABLE");
        errorCodes.put("LEGAL_DOC_NOT_FOUND", "TNC_NOT_AVAILABLE");
        errorCodes.put("LEGAL_DOC_NOT_FOUND_FOR_DOCUMENT_NAME", "TNC_NOT_AVAILABLE");
        errorCodes.put("INVALID_USER_TYPE", "TNC_NOT_AVAILABLE");
        errorCodes.put("INVALID_WALLET_ID", "WALLET_NOT_FOUND");

        // Error messages
        errorMessages.put("INVALID_LOCALE", "Terms and conditions failed");
        errorMessages.put("LEGAL_DOC_NOT_FOUND", "Terms and conditions failed");
        errorMessages.put("LEGAL_DOC_NOT_FOUND_FOR_DOCUMENT_NAME", "Terms and conditions failed");
        errorMessages.put("INVALID_USER_TYPE", "Terms and conditions failed");
        errorMessages.put("INVALID_WALLET_ID", "Terms and conditions failed");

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
