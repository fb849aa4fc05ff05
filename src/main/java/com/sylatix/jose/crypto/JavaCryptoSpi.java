package com.sylatix.jose.crypto;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import javax.crypto.SecretKey;

/**
 * The cryptographic operations the JWE handlers need, by algorithm name. Failures are reported as
 * the unchecked {@link com.sylatix.jose.jwe.exception.CryptoException}.
 */
public interface JavaCryptoSpi {

    /**
     * A new secret key of the given algorithm and size in bits.
     */
    Object generateKey(String algorithm, int keySize);

    /**
     * Encrypts with the given transformation; the IV is used when not null.
     */
    byte[] encrypt(byte[] data, Key key, byte[] iv, String algorithm);

    byte[] decrypt(byte[] data, Key key, byte[] iv, String algorithm);

    byte[] generateMac(byte[] data, Key key, String algorithm);

    KeyPair generateECKeyPair(String algorithm, String curveName);

    /**
     * The ECDH shared secret Z of the two keys, as an AES key.
     */
    Object generateECDHSharedSecretKey(ECPublicKey publicKey, ECPrivateKey privateKey);

    /**
     * The Concat KDF (NIST SP 800-56A): the digest of counter, Z and the other info, repeated
     * until there are keyBitSize bits; the result is an AES key.
     */
    Object deriveKeyUsingKDF(String digestAlgorithm, int keyBitSize, SecretKey z, byte[] otherInfo);

    /**
     * Unwraps a secret key with the given key wrap transformation.
     */
    Object unwrap(byte[] wrappedKey, Key kek, String algorithm);

    ECPublicKey deriveECPublicKey(BigInteger x, BigInteger y, String curveName);

    /**
     * PBKDF2 (RFC 8018) with the given HMAC over the raw bytes of the password key; keyLength is
     * in bytes and the result is an AES key.
     */
    Object deriveKeyUsingPBKDF2(String macAlgorithm, int keyLength, SecretKey password, byte[] salt, int count);
}
