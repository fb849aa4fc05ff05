package com.sylatix.jose.crypto.jca;

import com.sylatix.jose.jwe.exception.CryptoException;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link com.sylatix.jose.crypto.JavaCryptoSpi} on the JCA for PBES2 with AES key wrap: PBKDF2
 * over the raw bytes of a key (a PIN block is not text, so the JCA's char-based PBKDF2 does not
 * fit), besides the AES operations.
 */
public class JCABasedPBES2AESWrap extends JCABasedAESHMAC {

    @Override
    public Object deriveKeyUsingPBKDF2(String macAlgorithm, int keyLength, SecretKey password, byte[] salt, int count) {
        try {
            Mac prf = Mac.getInstance(macAlgorithm);
            prf.init(password);
            int blockLength = prf.getMacLength();
            byte[] derived = new byte[keyLength];
            for (int block = 1, offset = 0; offset < keyLength; block++, offset += blockLength) {
                prf.update(salt);
                byte[] u = prf.doFinal(ByteBuffer.allocate(4).putInt(block).array());
                byte[] t = u.clone();
                for (int i = 1; i < count; i++) {
                    u = prf.doFinal(u);
                    for (int j = 0; j < t.length; j++) {
                        t[j] ^= u[j];
                    }
                }
                System.arraycopy(t, 0, derived, offset, Math.min(blockLength, keyLength - offset));
            }
            return new SecretKeySpec(derived, "AES");
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
