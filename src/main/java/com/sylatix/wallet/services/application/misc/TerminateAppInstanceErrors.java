/*
 * Override tables for app-instance termination, whose three known codes map to themselves.
 * TERMINATE_APP_INSTANCE_FAILED and INVALID_HEADER share one failure message, while
 * APP_INSTANCE_TERMINATED gets its own. TerminateAppInstanceService applies them after it has
 * already cleared local data for APP_INSTANCE_TERMINATED. The maps are built once at class load.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class TerminateAppInstanceErrors {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();

    static {

        // Error codes
        errorCodes.put("TERMINATE_APP_INSTANCE_FAILED", "TERMINATE_APP_INSTANCE_FAILED");
        errorCodes.put("INVALID_HEADER", "INVALID_HEADER");
        errorCodes.put("APP_INSTANCE_TERMINATED", "APP_INSTANCE_TERMINATED");

        // Error messages
        errorMessages.put("TERMINATE_APP_INSTANCE_FAILED", "App instance termination is failed.");
        errorMessages.put("INVALID_HEADER", "App instance termination is failed.");
        errorMessages.put("APP_INSTANCE_TERMINATED", "The application instance is terminated.");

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
