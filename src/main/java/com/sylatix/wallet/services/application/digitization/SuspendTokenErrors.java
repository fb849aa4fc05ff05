/*
 * Static code and message tables for the suspend call, filled when the class loads.
 * SuspendPaymentTokenService passes them to ErrorMapper.maskErrorWithOverrides. Both keys keep
 * their own code and share one message.
 */
package com.sylatix.wallet.services.application.digitization;

import java.util.HashMap;
import java.util.Map;

public class SuspendTokenErrors {

    private static Map<String, String> messages;
    private static Map<String, String> codes;

    static {
        messages = new HashMap<String, String>();
        messages.put("INVALID_INPUT", "Suspend Payment Token Failed");
        messages.put("PAYMENT_TOKEN_NOT_FOUND", "Suspend Payment Token Failed");

        codes = new HashMap<String, String>();
        codes.put("INVALID_INPUT", "INVALID_INPUT");
        codes.put("PAYMENT_TOKEN_NOT_FOUND", "PAYMENT_TOKEN_NOT_FOUND");
    }

    /**
     * Returns the live map rather than a copy, so any change made by a caller affects every later
     * lookup.
     */
    public static Map<String, String> getMessages() {
        return messages;
    }

    public static Map<String, String> getCodes() {
        return codes;
    }
}
