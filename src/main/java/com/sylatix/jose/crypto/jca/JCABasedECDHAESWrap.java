/*
 * Adds the EC half of ECDH-ES to the AES and HMAC operations it inherits, all on the JCA and with
 * no state between calls. The methods chain: deriveECPublicKey turns received coordinates into a
 * key the agreement accepts, generateECDHSharedSecretKey returns Z as a SecretKey, and
 * deriveKeyUsingKDF stretches that Z into an AES key for the inherited wrap operations. Every
 * GeneralSecurityException from any step becomes CryptoException.
 */
package com.sylatix.jose.crypto.jca;

import com.sylatix.jose.jwe.exception.CryptoException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link com.sylatix.jose.crypto.JavaCryptoSpi} on the JCA for ECDH-ES with AES key wrap: EC key
 * pairs and public keys of a named curve, the ECDH shared secret and the Concat KDF, besides the
 * AES operations.
 */
public class JCABasedECDHAESWrap extends JCABasedAESHMAC {

    @Override
    public KeyPair generateECKeyPair(String algorithm, String curveName) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
            // The curve is chosen by its JCA standard name, such as secp256r1; an unknown name
            // fails in initialize.
            generator.initialize(new ECGenParameterSpec(curveName));
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public Object generateECDHSharedSecretKey(ECPublicKey publicKey, ECPrivateKey privateKey) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey);
            agreement.doPhase(publicKey, true);
            // Z is the raw shared secret, 32 bytes on secp256r1, typed as AES so it fits the
            // SecretKey parameter of deriveKeyUsingKDF.
            return new SecretKeySpec(agreement.generateSecret(), "AES");
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public Object deriveKeyUsingKDF(String digestAlgorithm, int keyBitSize, SecretKey z, byte[] otherInfo) {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // Bits below a whole byte are dropped: 130 bits give 16 bytes.
            int keyLength = keyBitSize / 8;
            ByteArrayOutputStream derived = new ByteArrayOutputStream();
            // Each round hashes the 4-byte big-endian counter, Z and otherInfo; with SHA-256 and
            // 384 bits, rounds 1 and 2 give 64 bytes, cut to 48 below.
            for (int counter = 1; derived.size() < keyLength; counter++) {
                digest.update(ByteBuffer.allocate(4).putInt(counter).array());
                digest.update(z.getEncoded());
                if (otherInfo != null) {
                    digest.update(otherInfo);
                }
                // digest() also resets the digest, so every round starts from an empty state.
                byte[] round = digest.digest();
                derived.write(round, 0, round.length);
            }
            return new SecretKeySpec(Arrays.copyOf(derived.toByteArray(), keyLength), "AES");
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }

    @Override
    public ECPublicKey deriveECPublicKey(BigInteger x, BigInteger y, String curveName) {
        try {
            AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
            parameters.init(new ECGenParameterSpec(curveName));
            // The curve's domain parameters come from its name, so x, y and the name alone
            // describe the peer's key.
            ECParameterSpec curve = parameters.getParameterSpec(ECParameterSpec.class);
            return (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), curve));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage(), e);
        }
    }
}
