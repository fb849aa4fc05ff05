package com.sylatix.jose.jwe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Headers that pass between the caller and the producer, per thread: the custom headers set for
 * the next envelope this thread creates (taken by it), and the protected header of the last
 * envelope this thread opened.
 */
public final class JWEContext {

    private static final ThreadLocal<Map<String, String>> CUSTOM_PROTECTED = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, String>> CUSTOM_UNPROTECTED = new ThreadLocal<>();
    private static final ThreadLocal<Map<String, String>> RECEIVED_PROTECTED = new ThreadLocal<>();

    private JWEContext() {
    }

    public static void setCustomProtectedHeader(Map<String, String> headers) {
        CUSTOM_PROTECTED.set(headers);
    }

    public static void setCustomUnprotectedHeader(Map<String, String> headers) {
        CUSTOM_UNPROTECTED.set(headers);
    }

    /**
     * A header of the protected header last received on this thread, or null.
     */
    public static String getReceivedProtectedHeader(String name) {
        Map<String, String> headers = RECEIVED_PROTECTED.get();
        return headers == null ? null : headers.get(name);
    }

    static Map<String, String> takeCustomProtectedHeader() {
        return take(CUSTOM_PROTECTED);
    }

    static Map<String, String> takeCustomUnprotectedHeader() {
        return take(CUSTOM_UNPROTECTED);
    }

    static void setReceivedProtectedHeader(Map<String, String> headers) {
        RECEIVED_PROTECTED.set(headers);
    }

    private static Map<String, String> take(ThreadLocal<Map<String, String>> holder) {
        Map<String, String> headers = holder.get();
        holder.remove();
        return headers == null ? Collections.<String, String>emptyMap() : new HashMap<>(headers);
    }
}
