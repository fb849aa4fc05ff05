package com.sylatix.jose.jwe.content;

import com.sylatix.jose.jwe.cek.CEKData;

/**
 * What content encryption needs besides the data: the CEK, the envelope's encoded protected
 * header and its additional authenticated data (null when there is none).
 */
public class ContentCryptoData {

    private final CEKData cekData;
    private final String encodedProtectedHeader;
    private final byte[] aad;

    public ContentCryptoData(CEKData cekData, String encodedProtectedHeader, byte[] aad) {
        this.cekData = cekData;
        this.encodedProtectedHeader = encodedProtectedHeader;
        this.aad = aad;
    }

    public CEKData getCekData() {
        return cekData;
    }

    public String getEncodedProtectedHeader() {
        return encodedProtectedHeader;
    }

    public byte[] getAad() {
        return aad;
    }
}
