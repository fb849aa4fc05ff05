package com.sylatix.jose.jwe.cek.impl;

import com.sylatix.jose.jwe.cek.KEKDerivationParameters;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ECDH-ES header parameters: the sender's ephemeral public key as a JWK ("epk") and the
 * PartyUInfo ("apu", Base64URL, left out when null).
 */
public class ECDHKEKDerivationParameters implements KEKDerivationParameters {

    private final String epk;
    private final KeyEncryptionAlgorithm keyWrapAlg;
    private final String apu;

    public ECDHKEKDerivationParameters(String epk, KeyEncryptionAlgorithm keyWrapAlg, String apu) {
        this.epk = epk;
        this.keyWrapAlg = keyWrapAlg;
        this.apu = apu;
    }

    @Override
    public Map<String, String> getMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("alg", keyWrapAlg.getAlgorithm());
        map.put("epk", epk);
        if (apu != null) {
            map.put("apu", apu);
        }
        return map;
    }
}
