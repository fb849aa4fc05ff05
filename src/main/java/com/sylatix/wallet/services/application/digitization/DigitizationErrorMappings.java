/*
 * Override tables that MobileKeyRegistrationService passes to ErrorMessageMapper. Only
 * INVALID_INPUT is covered; it keeps its code and gets the text "Digitize payment card failed",
 * and every other server code has no override here.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class DigitizationErrorMappings {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();

    static{

        errorCodes.put("INVALID_INPUT","INVALID_INPUT");

        errorMessages.put("INVALID_INPUT", "Digitize payment card failed");


    }

    public static Map<String, String> getErrorMessages() {
        return errorMessages;
    }

    public static Map<String, String> getErrorCodes() {
        return errorCodes;
    }

}
