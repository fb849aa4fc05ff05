package com.sylatix.jose.jwe.cek;

/**
 * Key encryption algorithms ("alg" header).
 */
public enum KeyEncryptionAlgorithm {

    ECDH_ES_A128KW("ECDH-ES+A128KW"),
    ECDH_ES_A192KW("ECDH-ES+A192KW"),
    ECDH_ES_A256KW("ECDH-ES+A256KW"),
    PBES2_HS256_A128KW("PBES2-HS256+A128KW"),
    PBES2_HS384_A192KW("PBES2-HS384+A192KW"),
    PBES2_HS512_A256KW("PBES2-HS512+A256KW"),
    RSA_OAEP("RSA-OAEP");

    private final String algorithm;

    KeyEncryptionAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * The algorithm of the given header value, or null when it names none of these.
     */
    public static KeyEncryptionAlgorithm getKeyEncryptionAlgorithmFor(String algorithm) {
        for (KeyEncryptionAlgorithm value : values()) {
            if (value.algorithm.equals(algorithm)) {
                return value;
            }
        }
        return null;
    }
}
