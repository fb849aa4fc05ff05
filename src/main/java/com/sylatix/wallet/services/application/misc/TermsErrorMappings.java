/*
 * Holds a single static override that sends the server code
 * TERMS_AND_CONDITION_REACCEPTANCE_REQUIRED to RSK_NOT_AVAILABLE. getCodes returns the shared map
 * itself, so a put by any caller changes it for every later lookup.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class TermsErrorMappings {

    private static Map<String, String> codes = new HashMap<>();
    private static Map<String, String> messages = new HashMap<>();

    static {
        codes.put("TERMS_AND_CONDITION_REACCEPTANCE_REQUIRED", "RSK_NOT_AVAILABLE");
        messages.put("TERMS_AND_CONDITION_REACCEPTANCE_REQUIRED", "Accept terms & conditions before proceeding");
    }

    public static Map<String, String> getCodes() {
        return codes;
    }
}
