/*
 * Implements AES-CBC content encryption with HMAC authentication for the three A***CBC-HS*** JWE
 * algorithms. Each public method first turns the algorithm into a JCABasedAESHMACAlgo that holds
 * key sizes and transformation names. It then splits the combined content key into a MAC half and
 * an encryption half through EncAndMacKeys. Encryption runs the cipher and then MACs the AAD, IV,
 * ciphertext and calculateAL value; decryption recomputes that MAC and decrypts only when it
 * matches. All key, cipher and MAC work is delegated to the JavaCryptoSpi.
 */
package com.sylatix.jose.jwe.content.impl;

import com.sylatix.jose.crypto.JavaCryptoSpi;
import com.sylatix.jose.crypto.jca.JCABasedAESHMAC;
import com.sylatix.jose.jwe.content.AADGenerator;
import com.sylatix.jose.jwe.content.ContentCryptoData;
import com.sylatix.jose.jwe.content.ContentCryptoHandler;
import com.sylatix.jose.jwe.content.ContentEncryptionAlgorithm;
import com.sylatix.jose.jwe.content.EncryptedData;
import com.sylatix.jose.jwe.exception.ContentCryptoException;
import com.sylatix.jose.jwe.exception.ContentEncryptionAlgorithmNotSupportedException;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * {@link ContentCryptoHandler} implementation.
 *
 * Supports A***CBC-HS*** algorithms.
 */
public class JCABasedAESHMacContentCryptoHandler extends BaseContentCryptoHandler implements ContentCryptoHandler {

    /**
     * 16 bytes, the AES block size, which CBC mode needs as its IV length for every key size
     * supported here.
     */
    private static final int IV_BYTE_LENGTH = 16;

    /**
     * Performs every key generation, cipher and MAC operation; set once in the constructor and
     * never null afterwards.
     */
    private JavaCryptoSpi cryptoSpi;

    /**
     * Creates {@link ContentCryptoHandler} implementation.
     */
    public JCABasedAESHMacContentCryptoHandler() {
        // Defaults to the JCA-based provider and the standard AAD generator.
        this(new JCABasedAESHMAC(), new AADGeneratorImpl());
    }

    /**
     * Creates {@link ContentCryptoHandler} implementation.
     *
     * @param javaCryptoSpi Implementation of {@link JavaCryptoSpi}
     */
    public JCABasedAESHMacContentCryptoHandler(JavaCryptoSpi javaCryptoSpi) {
        this(javaCryptoSpi, new AADGeneratorImpl());
    }

    /**
     * Creates {@link ContentCryptoHandler} implementation.
     *
     * @param javaCryptoSpi Implementation of {@link JavaCryptoSpi}
     * @param aadGenerator  Implementation of {@link AADGenerator}
     */
    public JCABasedAESHMacContentCryptoHandler(JavaCryptoSpi javaCryptoSpi, AADGenerator aadGenerator) {
        // Both collaborators are checked here so later calls can use them without null checks; a
        // null is reported as a ContentCryptoException wrapping a NullPointerException.
        if (null == javaCryptoSpi) {
            throw new ContentCryptoException("JavaCryptoSpi is null.", new NullPointerException());
        }
        if (null == aadGenerator) {
            throw new ContentCryptoException("AADGenerator is null.", new NullPointerException());
        }
        this.cryptoSpi = javaCryptoSpi;
        this.aadGenerator = aadGenerator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object generateCEK(ContentEncryptionAlgorithm jweContentAlgorithm) throws ContentCryptoException {
        JCABasedAESHMACAlgo algo = parseContentEncAlgo(jweContentAlgorithm);
        SecretKey authKey = (SecretKey) this.cryptoSpi.generateKey(algo.getAuthKeyAlgo(), algo.getAuthKeySize());
        SecretKey encKey = (SecretKey) this.cryptoSpi.generateKey(algo.getKeyAlgo(), algo.getKeySize());
        byte[] authKeyBytes = authKey.getEncoded();
        byte[] encKeyBytes = encKey.getEncoded();
        // The MAC key goes first and the encryption key second, and EncAndMacKeys relies on
        // exactly this order when splitting. For A128CBC-HS256 both sizes are 128 bits, so the
        // result is 16 + 16 = 32 bytes: bytes 0–15 for HMAC and bytes 16–31 for AES.
        byte[] cekBytes = new byte[authKeyBytes.length + encKeyBytes.length];
        System.arraycopy(authKeyBytes, 0, cekBytes, 0, authKeyBytes.length);
        System.arraycopy(encKeyBytes, 0, cekBytes, authKeyBytes.length, encKeyBytes.length);

        return new SecretKeySpec(cekBytes, "AES");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EncryptedData encrypt(byte[] rawData, ContentCryptoData contentCryptoData, ContentEncryptionAlgorithm jweContentAlgorithm) throws
            ContentCryptoException {
        JCABasedAESHMACAlgo algo = parseContentEncAlgo(jweContentAlgorithm);

        // Generate IV
        byte[] iv = this.generateInitializationVector(IV_BYTE_LENGTH);

        // Generate CipherText
        SecretKey cek = (SecretKey) contentCryptoData.getCekData().getCek();
        // The CEK must hold at least authKeySize/8 + keySize/8 bytes, as generateCEK produces, or
        // the split fails.
        EncAndMacKeys keys = new EncAndMacKeys(cek, algo);
        byte[] cipherText = this.cryptoSpi.encrypt(rawData, keys.encKey, iv, algo.getEncAlgo());

        // Generate Tag
        byte[] aad = this.aadGenerator.generateAAD(contentCryptoData);
        // The MAC covers the IV and ciphertext as well as the AAD, so altering any of them changes
        // the tag.
        byte[] rawInput = generateRawAuthTag(aad, iv, cipherText);
        byte[] tag = this.cryptoSpi.generateMac(rawInput, keys.macKey, algo.getAuthAlgo());

        return new EncryptedData(cipherText, tag, iv);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] decrypt(EncryptedData encData, ContentCryptoData contentCryptoData, ContentEncryptionAlgorithm jweContentAlgorithm) throws
            ContentCryptoException {
        JCABasedAESHMACAlgo algo = parseContentEncAlgo(jweContentAlgorithm);
        SecretKey cek = (SecretKey) contentCryptoData.getCekData().getCek();
        EncAndMacKeys keys = new EncAndMacKeys(cek, algo);
        byte[] iv = encData.getIv();
        byte[] cipherText = encData.getCipherText();
        byte[] tag = encData.getTag();

        // Ensuring Integrity.
        byte[] aad = this.aadGenerator.generateAAD(contentCryptoData);
        // Rebuilt in the same layout as in encrypt, so the recomputed tag equals the sender's when
        // nothing was altered.
        byte[] input = generateRawAuthTag(aad, iv, encData.getCipherText());
        byte[] generatedTag = this.cryptoSpi.generateMac(input, keys.macKey, algo.getAuthAlgo());
        // Any difference, including a tag of another length, rejects the data before decryption is
        // attempted, so no plaintext is returned for input that fails the check.
        if (!MessageDigest.isEqual(generatedTag, tag)) {
            throw new ContentCryptoException("Integrity check failed on received data.", null);
        }

        // Performing Decryption.
        return this.cryptoSpi.decrypt(cipherText, keys.encKey, iv, algo.getEncAlgo());
    }

    /**
     * Concatenates the AAD, the IV, the ciphertext and then the calculateAL value; encrypt and
     * decrypt both depend on this order. With a 10-byte AAD and a 16-byte IV, the ciphertext
     * starts at offset 26 and the AL value follows at 26 plus the ciphertext length.
     */
    private byte[] generateRawAuthTag(byte[] input, byte[] iv, byte[] cipherText) {
        byte[] al = calculateAL(input);
        byte[] rawInput = new byte[input.length + iv.length + cipherText.length + al.length];
        System.arraycopy(input, 0, rawInput, 0, input.length);
        System.arraycopy(iv, 0, rawInput, input.length, iv.length);
        System.arraycopy(cipherText, 0, rawInput, (input.length + iv.length), cipherText.length);
        System.arraycopy(al, 0, rawInput, (input.length + iv.length + cipherText.length), al.length);
        return rawInput;
    }

    /**
     * Splits a combined CEK into its MAC key and its encryption key. The sizes come from the algo
     * in bits and are divided by 8 to give byte counts.
     */
    private class EncAndMacKeys {

        private SecretKey encKey;
        private SecretKey macKey;

        private EncAndMacKeys(SecretKey cek, JCABasedAESHMACAlgo algo) {
            // For A256CBC-HS512, 256/8 = 32 and 256/8 = 32, so bytes 0–31 become the HMAC-SHA512
            // key and bytes 32–63 the AES key.
            int authKeySize = algo.getAuthKeySize() / 8;
            int keySize = algo.getKeySize() / 8;
            byte[] macAKeyInBytes = new byte[authKeySize];
            System.arraycopy(cek.getEncoded(), 0, macAKeyInBytes, 0, authKeySize);
            byte[] encKeyInBytes = new byte[keySize];
            System.arraycopy(cek.getEncoded(), authKeySize, encKeyInBytes, 0, keySize);
            this.encKey = new SecretKeySpec(encKeyInBytes, algo.getKeyAlgo());
            this.macKey = new SecretKeySpec(macAKeyInBytes, algo.getAuthKeyAlgo());
        }
    }

    /**
     * Only the three listed algorithms pass; anything else, including null, throws
     * ContentEncryptionAlgorithmNotSupportedException.
     */
    private JCABasedAESHMACAlgo parseContentEncAlgo(ContentEncryptionAlgorithm jweContentAlgorithm) {
        JCABasedAESHMACAlgo algo = new JCABasedAESHMACAlgo();

        if (!ContentEncryptionAlgorithm.A128CBC_HS256.equals(jweContentAlgorithm)
                && !ContentEncryptionAlgorithm.A192CBC_HS384.equals(jweContentAlgorithm)
                && !ContentEncryptionAlgorithm.A256CBC_HS512.equals(jweContentAlgorithm)) {
            throw new ContentEncryptionAlgorithmNotSupportedException("This implemetation only supports A***CBC-HS*** algorithms.",
                    new IllegalArgumentException());
        }

        // A name such as "A128CBC-HS256" splits into "A128CBC", which sets the AES key size and
        // cipher, and "HS256", which sets the HMAC algorithm and its key size.
        String[] jweAlgoVals = jweContentAlgorithm.getAlgorithm().split("-");
        setEncryptionAlgorithm(algo, jweAlgoVals[0]);
        if (jweAlgoVals.length > 1) {
            setAuthenticationAlgorithm(algo, jweAlgoVals[1]);
        }
        return algo;
    }

    /**
     * Matching ignores case, and an unrecognised part leaves the algo fields unset; key sizes are
     * in bits.
     */
    private void setEncryptionAlgorithm(JCABasedAESHMACAlgo algo, String enc) {
        if ("A128CBC".equalsIgnoreCase(enc)) {
            algo.setKeyAlgo("AES");
            algo.setKeySize(128);
            algo.setEncAlgo("AES/CBC/PKCS7Padding");
        } else if ("A256CBC".equalsIgnoreCase(enc)) {
            algo.setKeyAlgo("AES");
            algo.setKeySize(256);
            algo.setEncAlgo("AES/CBC/PKCS7Padding");
        } else if ("A192CBC".equalsIgnoreCase(enc)) {
            algo.setKeyAlgo("AES");
            algo.setKeySize(192);
            algo.setEncAlgo("AES/CBC/PKCS7Padding");
        }
    }

    /**
     * Each MAC key size is half the hash output: HS256 uses 128 bits, HS384 192 and HS512 256.
     * This matches the AES key size of the paired encryption part.
     */
    private void setAuthenticationAlgorithm(JCABasedAESHMACAlgo algo, String auth) {
        if ("HS256".equalsIgnoreCase(auth)) {
            algo.setAuthKeyAlgo("HMacSHA256");
            algo.setAuthKeySize(128);
            algo.setAuthAlgo("HMacSHA256");
        } else if ("HS512".equalsIgnoreCase(auth)) {
            algo.setAuthKeyAlgo("HMacSHA512");
            algo.setAuthKeySize(256);
            algo.setAuthAlgo("HMacSHA512");
        } else if ("HS384".equalsIgnoreCase(auth)) {
            algo.setAuthKeyAlgo("HMacSHA384");
            algo.setAuthKeySize(192);
            algo.setAuthAlgo("HMacSHA384");
        }
    }
}
