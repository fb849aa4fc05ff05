/*
 * Implements the AES and HMAC half of the crypto SPI directly on the JCA. Each call looks up its
 * engine by the transformation or algorithm name the caller gives. Nothing is kept between calls,
 * so one instance serves any number of keys. Every checked JCA failure is rethrown as
 * CryptoException with the provider's message. The EC and key derivation methods all throw through
 * notSupported, so an ECDH-ES or PBES2 handler needs one of the subclasses that override them.
 */
package com.sylatix.jose.crypto.jca;

import com.sylatix.jose.crypto.JavaCryptoSpi;
import com.sylatix.jose.jwe.exception.CryptoException;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * {@link JavaCryptoSpi} on the JCA for AES and HMAC: key generation, ciphers, MACs and key
 * unwrapping. The EC and key derivation operations belong to the subclasses; here they throw
 * {@link CryptoException}.
 */
public class JCABasedAESHMAC implements JavaCryptoSpi {

    @Override
    public Object generateKey(String algorithm, int keySize) {
        // InvalidParameterException, which init throws for a size the algorithm rejects, is an
        // IllegalArgumentException, hence the second catch; generateKey("AES", 100) ends as
        // CryptoException.
        try {
            KeyGenerator generator = KeyGenerator.getInstance(algorithm);
            generator.init(keySize);
            return generator.generateKey();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] encrypt(byte[] data, Key key, byte[] iv, String algorithm) {
        return runCipher(Cipher.ENCRYPT_MODE, data, key, iv, algorithm);
    }

    @Override
    public byte[] decrypt(byte[] data, Key key, byte[] iv, String algorithm) {
        return runCipher(Cipher.DECRYPT_MODE, data, key, iv, algorithm);
    }

    private byte[] runCipher(int mode, byte[] data, Key key, byte[] iv, String algorithm) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            // Without an IV the cipher is initialised from the key alone, which suits
            // transformations such as ECB that take no IV.
            if (iv == null) {
                cipher.init(mode, key);
            } else {
                cipher.init(mode, key, new IvParameterSpec(iv));
            }
            // doFinal returns the whole output at once; with padding it grows, e.g. 20 bytes under
            // AES/CBC/PKCS5Padding encrypt to 32.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public byte[] generateMac(byte[] data, Key key, String algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public Object unwrap(byte[] wrappedKey, Key kek, String algorithm) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.UNWRAP_MODE, kek);
            // The unwrapped key is always typed as an AES secret key, whatever algorithm the
            // wrapped key was meant for.
            return cipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public KeyPair generateECKeyPair(String algorithm, String curveName) {
        throw notSupported();
    }

    @Override
    public Object generateECDHSharedSecretKey(ECPublicKey publicKey, ECPrivateKey privateKey) {
        throw notSupported();
    }

    @Override
    public Object deriveKeyUsingKDF(String digestAlgorithm, int keyBitSize, SecretKey z, byte[] otherInfo) {
        throw notSupported();
    }

    @Override
    public ECPublicKey deriveECPublicKey(BigInteger x, BigInteger y, String curveName) {
        throw notSupported();
    }

    @Override
    public Object deriveKeyUsingPBKDF2(String macAlgorithm, int keyLength, SecretKey password, byte[] salt, int count) {
        throw notSupported();
    }

    private CryptoException notSupported() {
        // getClass names the runtime class, so a subclass that does not override a method reports
        // its own name, e.g. JCABasedPBES2AESWrap.
        return new CryptoException(getClass().getSimpleName() + " does not support this operation.",
                new UnsupportedOperationException());
    }
}
