/*
 * Extends the ECDH key-derivation header parameters with an iv entry, so the AES-CBC IV from
 * EcdhCekCryptoHandler reaches the protected header map.
 */
package com.sylatix.wallet.components.crypto;

import com.google.gson.Gson;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.ECDHKEKDerivationParameters;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.Map;

public class ProtectedHeaderParameters extends ECDHKEKDerivationParameters {

	private static final String LOG_TAG = "\u01c3";

	private String iv;

	public ProtectedHeaderParameters(String epk, KeyEncryptionAlgorithm keyWrapAlg,
			String epu, String iv) {
		super(epk, keyWrapAlg, epu);
		this.iv = iv;
	}

	@Override
	public Map<String, String> getMap() {
		Map<String, String> headers = super.getMap();
		// Added after the parent fills the map, so it replaces any iv entry already there; the
		// full map is then logged as JSON.
		headers.put("iv", iv);

		Logger.info(LOG_TAG, "getMap()", "PROTECTED HEADERS" + new Gson().toJson(headers), LogMessageState.STARTED);
		return headers;
	}
}
