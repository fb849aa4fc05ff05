/*
 * Supplies the PBES2 header entries that let the receiver repeat the KEK derivation, in the order
 * "alg", "p2c", "p2s".
 */
package com.sylatix.jose.jwe.cek.impl;

import com.sylatix.jose.jwe.cek.KEKDerivationParameters;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PBES2 header parameters: the iteration count ("p2c") and the salt ("p2s", Base64URL).
 */
public class PBES2KEKDerivationParameters implements KEKDerivationParameters {

    private final KeyEncryptionAlgorithm keyEncryptionAlgorithm;
    private final int count;
    private final byte[] salt;

    public PBES2KEKDerivationParameters(KeyEncryptionAlgorithm keyEncryptionAlgorithm, int count, byte[] salt) {
        this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
        this.count = count;
        // The salt is copied so that later changes to the caller's array cannot alter the header.
        // A null salt throws NullPointerException here.
        this.salt = salt.clone();
    }

    @Override
    public Map<String, String> getMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("alg", keyEncryptionAlgorithm.getAlgorithm());
        // The count goes out as decimal text, which the receiver parses back with
        // Integer.parseInt.
        map.put("p2c", String.valueOf(count));
        map.put("p2s", Base64EncodeDecoder.encodeBase64URLSafeString(salt));
        return map;
    }
}
