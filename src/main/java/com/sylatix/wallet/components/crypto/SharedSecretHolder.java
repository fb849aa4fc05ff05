/*
 * Returns a session-cached secret; on a miss it builds one from the RSK service response joined
 * with the stored device_fingerprint.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.misc.GetRskService;
import com.sylatix.wallet.services.error.CodedException;

class SharedSecretHolder {

    static byte[] getSharedSecret() throws CodedException {
        byte[] secret = (byte[])AppSessionStore.getInstance().getValue("shared_secret");
        if (secret == null)
            return deriveSharedSecret((byte[])ServiceEngine.getInstance().execute(new GetRskService()));
        return secret;
    }

    private static byte[] deriveSharedSecret(byte[] rsk) {
        // RSK bytes come first and the fingerprint second; the result is cached under
        // shared_secret so later calls skip the service.
        byte[] secret = CodecUtils.concat(rsk, (byte[]) AppSessionStore.getInstance().getValue("device_fingerprint"));
        AppSessionStore.getInstance().put("shared_secret", secret);
        return secret;
    }
}
