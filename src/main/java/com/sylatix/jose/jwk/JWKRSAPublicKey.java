package com.sylatix.jose.jwk;

/**
 * An RSA public key given by its modulus and public exponent, as decimal strings.
 */
public class JWKRSAPublicKey {

    private String n;
    private String e;

    public String getN() {
        return n;
    }

    public String getE() {
        return e;
    }
}
