/*
 * Implements RSA-OAEP key encryption for the CEK handler contract, on the sending side only.
 * encrypt checks the algorithm and the receiver's public key, then has the SPI encrypt the CEK's
 * raw bytes with RSA using OAEP padding with SHA-1 and MGF1. decrypt always throws, because the
 * class keeps no private key.
 */
package com.sylatix.jose.jwe.cek.impl;

import com.sylatix.jose.crypto.JavaCryptoSpi;
import com.sylatix.jose.crypto.jca.JCABasedAESHMAC;
import com.sylatix.jose.jwe.cek.CEKCryptoHandler;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.exception.CEKCryptoException;
import com.sylatix.jose.jwe.exception.KeyEncryptionAlgorithmNotSupportedException;
import com.sylatix.jose.jwe.exception.KeyNotFoundException;

import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 * RSA-OAEP: the CEK is encrypted with the receiver's RSA public key. It holds no private key, so
 * it only encrypts.
 */
public class JCABasedRSACEKCryptoHandler implements CEKCryptoHandler {

    /**
     * This is the JCA transformation for RSA with OAEP padding using SHA-1 and MGF1.
     */
    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    private final JavaCryptoSpi spi;
    private RSAPublicKey handshakePublicKey;

    public JCABasedRSACEKCryptoHandler() {
        this(new JCABasedAESHMAC());
    }

    public JCABasedRSACEKCryptoHandler(JavaCryptoSpi javaCryptoSpi) {
        if (javaCryptoSpi == null) {
            throw new CEKCryptoException("javaCryptoSpi is null.", new NullPointerException());
        }
        this.spi = javaCryptoSpi;
    }

    @Override
    public CEKData encrypt(Object cek, KeyEncryptionAlgorithm keyAlg) {
        // The algorithm is checked before the key, so a wrong algorithm is reported even when no
        // key is set.
        if (!KeyEncryptionAlgorithm.RSA_OAEP.equals(keyAlg)) {
            throw new KeyEncryptionAlgorithmNotSupportedException("This implementation only supports RSA-OAEP.",
                    new IllegalArgumentException());
        }
        if (handshakePublicKey == null) {
            throw new KeyNotFoundException("Handshake public key can not be null.", new NullPointerException());
        }
        // The header parameters are null, since RSA-OAEP adds nothing to the protected header.
        return new CEKData(cek, spi.encrypt(((SecretKey) cek).getEncoded(), handshakePublicKey, null, TRANSFORMATION), null);
    }

    @Override
    public Object decrypt(byte[] encryptedKey, Map<String, String> headers) {
        // This throws whatever the input is.
        throw new KeyNotFoundException("RSA private key is not available to this handler.", new UnsupportedOperationException());
    }

    public void setHandshakePublicKey(X509Certificate certificate) {
        // A certificate whose key is not an RSA key fails this cast with ClassCastException.
        this.handshakePublicKey = (RSAPublicKey) certificate.getPublicKey();
    }

    public void setHandshakePublicKey(RSAPublicKey handshakePublicKey) {
        this.handshakePublicKey = handshakePublicKey;
    }
}
