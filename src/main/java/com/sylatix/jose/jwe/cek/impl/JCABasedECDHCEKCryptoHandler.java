/*
 * Implements the ECDH-ES key agreement with AES key wrap for the CEK handler contract, on P-256
 * and through a JavaCryptoSpi. encrypt draws an ephemeral key pair, agrees Z with the handshake
 * public key, derives the KEK in deriveKek and wraps the CEK. decrypt rebuilds the sender's public
 * key from the "epk" header, agrees Z with the stored private key and unwraps. Both sides feed
 * keyBits and deriveKek the same "alg" and "apu" values, so the two KEKs match only when those
 * headers arrive unchanged. The privateKey field serves both directions: encrypt overwrites it
 * with the ephemeral key, and setPrivateKey overwrites it for receiving.
 */
package com.sylatix.jose.jwe.cek.impl;

import com.sylatix.jose.crypto.JavaCryptoSpi;
import com.sylatix.jose.crypto.jca.JCABasedECDHAESWrap;
import com.sylatix.jose.jwe.cek.CEKCryptoHandler;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.exception.CEKCryptoException;
import com.sylatix.jose.jwe.exception.KeyEncryptionAlgorithmNotSupportedException;
import com.sylatix.jose.jwe.exception.KeyNotFoundException;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;
import com.sylatix.jose.jwe.utils.CommonUtils;
import com.sylatix.jose.jwe.utils.JsonUtils;
import com.sylatix.jose.jwk.JWKECDHPublicKey;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 * ECDH-ES+A***KW on P-256. The sender makes an ephemeral key pair; Z is its ECDH secret with the
 * receiver's public key (the handshake key), the KEK is the Concat KDF (SHA-1) of Z over the
 * length-prefixed "alg" and PartyUInfo ("apu"), and the CEK is AES-wrapped under it. The
 * ephemeral private key stays, so a reply made for the "epk" sent can be decrypted; a receiver
 * sets its own private key instead.
 */
public class JCABasedECDHCEKCryptoHandler implements CEKCryptoHandler {

    private static final String CURVE = "secp256r1";
    private static final String KEY_WRAP = "AESWrap";

    /**
     * Does all the key generation, agreement, KDF and wrapping, and is never null once the
     * constructor returns.
     */
    private final JavaCryptoSpi spi;
    /**
     * Set only through the setHandshakePublicKey overloads; encrypt refuses to run while it is
     * null.
     */
    private ECPublicKey handshakePublicKey;
    /**
     * Written by encrypt and by setPrivateKey and read by decrypt, so decrypt uses whichever key
     * was written last.
     */
    private ECPrivateKey privateKey;

    public JCABasedECDHCEKCryptoHandler() {
        this(new JCABasedECDHAESWrap());
    }

    public JCABasedECDHCEKCryptoHandler(JavaCryptoSpi javaCryptoSpi) {
        // A null SPI is refused here, so no later call needs a null check on spi.
        if (javaCryptoSpi == null) {
            throw new CEKCryptoException("javaCryptoSpi is null.", new NullPointerException());
        }
        this.spi = javaCryptoSpi;
    }

    @Override
    public CEKData encrypt(Object cek, KeyEncryptionAlgorithm keyAlg) {
        // The algorithm is resolved before any key is generated, so an unsupported algorithm fails
        // without changing privateKey.
        int keyBits = keyBits(keyAlg);
        if (handshakePublicKey == null) {
            throw new KeyNotFoundException("Handshake public key can not be null.", new NullPointerException());
        }
        KeyPair ephemeral = spi.generateECKeyPair("EC", CURVE);
        // This replaces any private key set earlier, so a decrypt after this encrypt uses the
        // ephemeral key.
        privateKey = (ECPrivateKey) ephemeral.getPrivate();
        SecretKey z = (SecretKey) spi.generateECDHSharedSecretKey(handshakePublicKey, privateKey);
        // The 64 random PartyUInfo bytes go into the KDF and travel Base64URL-encoded as "apu", so
        // the receiver can derive the same KEK.
        byte[] apu = CommonUtils.generateSecureRandom(64);
        SecretKey kek = deriveKek(z, keyAlg, keyBits, apu);
        // The CEK must be a SecretKey, and its raw bytes are wrapped under the KEK with AES key
        // wrap.
        byte[] encryptedKey = spi.encrypt(((SecretKey) cek).getEncoded(), kek, null, KEY_WRAP);
        return new CEKData(cek, encryptedKey, new ECDHKEKDerivationParameters(
                createEpk((ECPublicKey) ephemeral.getPublic()), keyAlg, Base64EncodeDecoder.encodeBase64URLSafeString(apu)));
    }

    @Override
    public Object decrypt(byte[] encryptedKey, Map<String, String> headers) {
        // An absent or unknown "alg" gives null here, and keyBits then refuses it.
        KeyEncryptionAlgorithm keyAlg = KeyEncryptionAlgorithm.getKeyEncryptionAlgorithmFor(headers.get("alg"));
        int keyBits = keyBits(keyAlg);
        if (privateKey == null) {
            throw new KeyNotFoundException("private key can not be null.", new NullPointerException());
        }
        String epk = headers.get("epk");
        if (epk == null) {
            throw new CEKCryptoException("Missing epk in protected header", new NullPointerException());
        }
        JWKECDHPublicKey jwk = (JWKECDHPublicKey) JsonUtils.fromJson(epk, JWKECDHPublicKey.class);
        // x and y are read as unsigned big-endian integers (signum 1), so a leading byte of 0x80
        // or more is not taken as a sign.
        ECPublicKey senderKey = spi.deriveECPublicKey(new BigInteger(1, Base64EncodeDecoder.decodeBase64(jwk.getX())),
                new BigInteger(1, Base64EncodeDecoder.decodeBase64(jwk.getY())), CURVE);
        SecretKey z = (SecretKey) spi.generateECDHSharedSecretKey(senderKey, privateKey);
        // The decoded "apu" is passed in so that otherInfo matches the one the sender built.
        SecretKey kek = deriveKek(z, keyAlg, keyBits, Base64EncodeDecoder.decodeBase64(headers.get("apu")));
        return spi.unwrap(encryptedKey, kek, KEY_WRAP);
    }

    private SecretKey deriveKek(SecretKey z, KeyEncryptionAlgorithm keyAlg, int keyBits, byte[] apu) {
        // otherInfo starts with the length-prefixed ASCII of "alg", for example the 14 bytes of
        // "ECDH-ES+A128KW". A null apu leaves out the PartyUInfo part, so both sides must agree on
        // whether one is present.
        byte[] otherInfo = CommonUtils.concatDataWithLength(keyAlg.getAlgorithm().getBytes(StandardCharsets.US_ASCII));
        if (apu != null) {
            otherInfo = CommonUtils.concat(otherInfo, CommonUtils.concatDataWithLength(apu));
        }
        // keyBits sets the KEK size, for example 128 bits for ECDH-ES+A128KW.
        return (SecretKey) spi.deriveKeyUsingKDF("SHA-1", keyBits, z, otherInfo);
    }

    private int keyBits(KeyEncryptionAlgorithm keyAlg) {
        // Only the three ECDH-ES variants map to a size, and any other value, null included,
        // reaches the throw below. For example, ECDH_ES_A192KW gives 192.
        if (KeyEncryptionAlgorithm.ECDH_ES_A128KW.equals(keyAlg)) {
            return 128;
        } else if (KeyEncryptionAlgorithm.ECDH_ES_A192KW.equals(keyAlg)) {
            return 192;
        } else if (KeyEncryptionAlgorithm.ECDH_ES_A256KW.equals(keyAlg)) {
            return 256;
        }
        throw new KeyEncryptionAlgorithmNotSupportedException("This implementation only supports ECDH-ES+A***KW algorithms.",
                new IllegalArgumentException());
    }

    /**
     * The receiver's public key.
     */
    public void setHandshakePublicKey(ECPublicKey handshakePublicKey) {
        this.handshakePublicKey = handshakePublicKey;
    }

    /**
     * The receiver's public key, from its certificate.
     */
    public void setHandshakePublicKey(X509Certificate certificate) {
        // A certificate whose key is not an EC key fails this cast with ClassCastException.
        this.handshakePublicKey = (ECPublicKey) certificate.getPublicKey();
    }

    /**
     * The receiver's own private key, for decryption.
     */
    public void setPrivateKey(PrivateKey privateKey) {
        // A key that is not an EC private key fails this cast with ClassCastException.
        this.privateKey = (ECPrivateKey) privateKey;
    }

    /**
     * The public key as the JWK of the "epk" header.
     */
    public String createEpk(ECPublicKey publicKey) {
        ECPoint point = publicKey.getW();
        JWKECDHPublicKey jwk = new JWKECDHPublicKey();
        // The affine coordinates are written from BigInteger.toByteArray, and decrypt reads them
        // back with signum 1.
        jwk.setX(Base64EncodeDecoder.encodeBase64URLSafeString(point.getAffineX().toByteArray()));
        jwk.setY(Base64EncodeDecoder.encodeBase64URLSafeString(point.getAffineY().toByteArray()));
        // The curve name is fixed to match CURVE, which is the only curve this handler generates
        // keys on.
        jwk.setCrv("P-256");
        jwk.setUse("enc");
        return JsonUtils.toJson(jwk);
    }
}
