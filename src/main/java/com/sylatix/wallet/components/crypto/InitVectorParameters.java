/*
 * Extends the PBES2 key-derivation parameters so the header map they produce also carries an "iv"
 * entry holding the string given at construction. getMap takes the superclass map, adds that entry
 * to it in place, writes the whole map to the log as JSON and returns it.
 */
package com.sylatix.wallet.components.crypto;

import com.google.gson.Gson;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.PBES2KEKDerivationParameters;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.Map;

public class InitVectorParameters extends PBES2KEKDerivationParameters {

    private static final String TAG = "\u0399";
    /**
     * Stored exactly as given; no length or format check is made.
     */
    private String iv;

    public InitVectorParameters(KeyEncryptionAlgorithm keyEncryptionAlgorithm, int iterationCount, byte[] salt, String iv) {
        super(keyEncryptionAlgorithm, iterationCount, salt);
        this.iv = iv;
    }

    @Override
    public Map<String, String> getMap() {
        Map<String, String> headersMap = super.getMap();
        headersMap.put("iv", this.iv);
        Logger.info(TAG, "getMap()",
                "PROTECTED HEADERS" + new Gson().toJson(headersMap),
                LogMessageState.STARTED);
        return headersMap;
    }
}
