package com.sylatix.jose.jwe.content;

/**
 * Makes the additional authenticated data that the content's tag covers.
 */
public interface AADGenerator {

    byte[] generateAAD(ContentCryptoData contentCryptoData);
}
