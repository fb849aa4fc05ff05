/*
 * Returns server certificate bytes cached in AppSessionStore under jwk_server_certificate. On a
 * miss it runs GetJwkCertificateService, decodes the base64 reply and stores it, so later calls
 * skip the service.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.wallet.components.service.ServiceEngine;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.misc.GetJwkCertificateService;
import com.sylatix.wallet.services.error.CodedException;

class JwkCertificateLoader {

    public static byte[] getJwkServerCertificate() throws CodedException {
        byte[] jwkServerCertificate = (byte[]) AppSessionStore.getInstance().getValue("jwk_server_certificate");
        if (jwkServerCertificate == null) {
            try {
                String jwkServerCertificateBase64 = (String) ServiceEngine
                        .getInstance()
                        .execute(new GetJwkCertificateService());

                jwkServerCertificate = CodecUtils.decodeBase64(jwkServerCertificateBase64);
                // Storing happens only after a successful decode, so a failed fetch leaves the
                // store empty and the next call tries again.
                AppSessionStore.getInstance().put("jwk_server_certificate", jwkServerCertificate);

            } catch (CodedException e) {
                // Communication and HTTP failures are rethrown as a new CodedException with the
                // same code and message; every other code is rethrown unchanged.
                if (e.getCode().equalsIgnoreCase("COMMUNICATION_SERVICE_ERROR") ||
                        e.getCode().equalsIgnoreCase("HTTP_ERROR")) {
                    throw new CodedException(e.getCode(), e.getMessage());
                } else {
                    throw e;
                }
            }
        }
        return jwkServerCertificate;
    }

}
