package com.sylatix.jose.jwk;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's JWK as the server hands it out; only its certificate chain is read.
 */
public class JWKServerPublicKey {

    /**
     * Base64 DER certificates, the server's own first.
     */
    @SerializedName("x5c")
    private List<String> x509CertificateChain;

    public List<String> getX509CertificateChain() {
        return x509CertificateChain;
    }
}
