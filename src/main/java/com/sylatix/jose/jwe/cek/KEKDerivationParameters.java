package com.sylatix.jose.jwe.cek;

import java.util.Map;

/**
 * Protected header parameters with which the receiver derives the key encryption key.
 */
public interface KEKDerivationParameters {

    /**
     * The parameters as header names and values, in a new map the caller may change.
     */
    Map<String, String> getMap();
}
