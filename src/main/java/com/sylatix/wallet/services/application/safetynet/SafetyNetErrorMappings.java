/*
 * Override tables that VerifyJwsPayloadService hands to ErrorMessageMapper when the payload
 * verification endpoint returns an error. Seven codes, such as INVALID_SAFETYNET_JWS and
 * INVALID_CTS_PROFILE, keep their own code. SAFETYNET_SERVER_ERROR, SERVER_ERROR and
 * VERIFY_JWSPAYLOAD_FAILED collapse into TECHNICAL_ERROR. Every message except the
 * SAFETYNET_DISABLED one is the same generic verification-failed text, so callers can tell the
 * cases apart only by code.
 */
package com.sylatix.wallet.services.application.safetynet;

import java.util.HashMap;
import java.util.Map;

public class SafetyNetErrorMappings {

    private static Map<String, String> errorCodes = new HashMap<>();
    private static Map<String, String> errorMessages = new HashMap<>();

    static {
        errorCodes.put("INVALID_SAFETYNET_JWS","INVALID_SAFETYNET_JWS");
        errorCodes.put("INVALID_SAFETYNET_NONCE","INVALID_SAFETYNET_NONCE");
        errorCodes.put("SAFETYNET_DISABLED","SAFETYNET_DISABLED");
        errorCodes.put("INVALID_SAFETYNET_PAYLOAD","INVALID_SAFETYNET_PAYLOAD");
        errorCodes.put("INVALID_CTS_PROFILE","INVALID_CTS_PROFILE");
        errorCodes.put("INVALID_BASIC_INTEGRITY","INVALID_BASIC_INTEGRITY");
        errorCodes.put("INVALID_INPUT","INVALID_INPUT");
        errorCodes.put("SAFETYNET_SERVER_ERROR","TECHNICAL_ERROR");
        errorCodes.put("SERVER_ERROR","TECHNICAL_ERROR");
        // VERIFY_JWSPAYLOAD_FAILED is also the code VerifyJwsPayloadService.protectPayload throws
        // locally when a reply has no status.
        errorCodes.put("VERIFY_JWSPAYLOAD_FAILED","TECHNICAL_ERROR");


        errorMessages.put("INVALID_SAFETYNET_JWS", "SafetyNet JWS payload verification failed.");
        errorMessages.put("INVALID_SAFETYNET_NONCE", "SafetyNet JWS payload verification failed.");
        errorMessages.put("SAFETYNET_DISABLED", "SafetyNet is disabled.");
        errorMessages.put("INVALID_SAFETYNET_PAYLOAD", "SafetyNet JWS payload verification failed.");
        errorMessages.put("INVALID_CTS_PROFILE", "SafetyNet JWS payload verification failed.");
        errorMessages.put("INVALID_BASIC_INTEGRITY", "SafetyNet JWS payload verification failed.");
        errorMessages.put("INVALID_INPUT","SafetyNet JWS payload verification failed.");
        errorMessages.put("SAFETYNET_SERVER_ERROR","SafetyNet JWS payload verification failed.");
        errorMessages.put("SERVER_ERROR", "SafetyNet JWS payload verification failed.");
        errorMessages.put("VERIFY_JWSPAYLOAD_FAILED","SafetyNet JWS payload verification failed.");

    }

    /**
     * Returns the shared static map itself; any change a caller makes affects every later lookup.
     */
    public static Map<String, String> getErrorCodes() {
        return errorCodes;
    }

    public static Map<String, String> getErrorMessages() {
        return errorMessages;
    }
}
