package com.sylatix.jose.jwe.content;

/**
 * Content encryption algorithms ("enc" header).
 */
public enum ContentEncryptionAlgorithm {

    A128CBC_HS256("A128CBC-HS256"),
    A192CBC_HS384("A192CBC-HS384"),
    A256CBC_HS512("A256CBC-HS512");

    private final String algorithm;

    ContentEncryptionAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * The algorithm of the given header value, or null when it names none of these.
     */
    public static ContentEncryptionAlgorithm getContentEncryptionAlgorithmFor(String algorithm) {
        for (ContentEncryptionAlgorithm value : values()) {
            if (value.algorithm.equals(algorithm)) {
                return value;
            }
        }
        return null;
    }
}
