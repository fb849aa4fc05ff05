package com.sylatix.jose.jwe.content.impl;

import com.sylatix.jose.jwe.content.AADGenerator;
import com.sylatix.jose.jwe.content.ContentCryptoData;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;

import java.nio.charset.StandardCharsets;

/**
 * The JWE AAD: the ASCII of the encoded protected header, followed by "." and the Base64URL of
 * the envelope's AAD when it has one.
 */
public class AADGeneratorImpl implements AADGenerator {

    @Override
    public byte[] generateAAD(ContentCryptoData contentCryptoData) {
        String aad = contentCryptoData.getEncodedProtectedHeader();
        if (contentCryptoData.getAad() != null) {
            aad = aad + "." + Base64EncodeDecoder.encodeBase64URLSafeString(contentCryptoData.getAad());
        }
        return aad.getBytes(StandardCharsets.US_ASCII);
    }
}
