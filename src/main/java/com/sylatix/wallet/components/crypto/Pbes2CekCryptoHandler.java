/*
 * Wraps a content key under a key derived by PBKDF2 from the key given to setPinBlock, and unwraps
 * it again. encrypt draws a random 8-byte salt and derives the key-encryption key with the HMAC
 * and length that Pbes2Params picks for the algorithm. It encrypts the key bytes with AES-CBC
 * under a random 16-byte IV and returns salt, count and IV as header parameters. decrypt rebuilds
 * the same key from the p2s, p2c, iv and alg headers. setPinBlock must run before either call.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.jose.crypto.JavaCryptoSpi;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.JCABasedPBES2CEKCryptoHandler;
import com.sylatix.jose.jwe.exception.CEKCryptoException;
import com.sylatix.jose.jwe.exception.CryptoException;
import com.sylatix.jose.jwe.exception.KeyEncryptionAlgorithmNotSupportedException;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;
import com.sylatix.jose.jwe.utils.CommonUtils;

import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Pbes2CekCryptoHandler extends JCABasedPBES2CEKCryptoHandler {

	/**
	 * SPI plug to execute normalized Java Crypto requests
	 */
	private JavaCryptoSpi spi;

	private SecretKey pinKey;

	/**
	 * used by PBES
	 */
	private int count = 10000;

	/**
	 * used by PBES
	 */
	private byte[] salt;

	/**
	 * Rebuilt on every encrypt and decrypt from that call's algorithm.
	 */
	private Pbes2Params pbesParams;

	public Pbes2CekCryptoHandler(JavaCryptoSpi javaCryptoSpi) {
		if (javaCryptoSpi == null) {
			throw new CEKCryptoException("javaCryptoSpi is null.", new NullPointerException());
		}
		this.spi = javaCryptoSpi;
	}

	public Pbes2CekCryptoHandler() {
		// Defaults to Pbes2AesWrap, so spi.encrypt and spi.decrypt with AES/CBC/PKCS7Padding reach
		// its overrides.
		this(new Pbes2AesWrap());
	}

	@Override
	public CEKData encrypt(Object cek, KeyEncryptionAlgorithm keyAlg) throws CEKCryptoException, CryptoException {

		checkAlgorithm(keyAlg);

		// p2s travels in the header so that decrypt can derive the same key again.
		byte[] p2s = CommonUtils.generateSecureRandom(8);
		int p2c = this.count;
		if (p2c < 1000) {
			throw new IllegalArgumentException("iteration count must be greate than or equals 1000");
		}

		this.pbesParams = Pbes2Params.forAlgorithm(keyAlg);

		// The PBKDF2 salt is the MAC name, a zero byte, then p2s, as built by buildSaltInput.
		byte[] saltInput = buildSaltInput(p2s, this.pbesParams.macAlgorithm);

		SecretKey kek = (SecretKey) spi.deriveKeyUsingPBKDF2(this.pbesParams.macAlgorithm, this.pbesParams.keyLength, this.pinKey, saltInput,
				p2c);
		byte[] header = CommonUtils.generateSecureRandom(16);
		// The same 16 random bytes serve as the CBC IV and go into the header base64url-encoded,
		// because decrypt reads them back from iv.
		byte[] encryptedCEK = this.spi.encrypt(((SecretKey) cek).getEncoded(), kek, header, "AES/CBC/PKCS7Padding");

		/**
		 * Generate data for protected header
		 */

		InitVectorParameters headerParam = new InitVectorParameters(keyAlg, p2c, p2s,
				Base64EncodeDecoder.encodeBase64URLSafeString(header));

		return new CEKData(cek, encryptedCEK, headerParam);
	}

	@Override
	public Object decrypt(byte[] encryptedKey, Map<String, String> headers) throws CEKCryptoException, CryptoException {
		byte[] p2s = Base64EncodeDecoder.decodeBase64(headers.get("p2s"));
		String p2c = headers.get("p2c");
		String iv = headers.get("iv");
		if ((p2c == null) || (p2c.isEmpty()) || (p2s == null)) {
			throw new CryptoException("p2c/p2s is not provided in protected header map for PBES implementaion", new NullPointerException());
		}
		// A non-numeric p2c throws NumberFormatException; an over-large count is refused before
		// the costly derivation.
		int iterations = Integer.parseInt(p2c);
		if (iterations > MAX_COUNT) {
			throw new CryptoException("p2c exceeds " + MAX_COUNT, new IllegalArgumentException());
		}

		KeyEncryptionAlgorithm keyAlg = KeyEncryptionAlgorithm.getKeyEncryptionAlgorithmFor(headers.get("alg"));
		checkAlgorithm(keyAlg);

		this.pbesParams = Pbes2Params.forAlgorithm(keyAlg);

		byte[] saltInput = buildSaltInput(p2s, this.pbesParams.macAlgorithm);

		SecretKey kek = (SecretKey) this.spi.deriveKeyUsingPBKDF2(this.pbesParams.macAlgorithm, this.pbesParams.keyLength, this.pinKey, saltInput,
				iterations);

		byte[] cek = this.spi.decrypt(encryptedKey, kek, Base64EncodeDecoder.decodeBase64(iv), "AES/CBC/PKCS7Padding");

		// The decrypted bytes are returned as an AES key, whatever their length.
		return new SecretKeySpec(cek, "AES");
	}

	private void checkAlgorithm(KeyEncryptionAlgorithm keyAlg) {
		// A null algorithm fails every equals test and is rejected too.
		if ((!KeyEncryptionAlgorithm.PBES2_HS256_A128KW.equals(keyAlg))
				&& (!KeyEncryptionAlgorithm.PBES2_HS384_A192KW.equals(keyAlg))
				&& (!KeyEncryptionAlgorithm.PBES2_HS512_A256KW.equals(keyAlg))) {

			throw new KeyEncryptionAlgorithmNotSupportedException(
					"This implemetation only supports PBES-HS***-A***KW algorithms.", new IllegalArgumentException());
		}
	}

	/**
	 * Example: for HMacSHA256 (10 ASCII bytes) and an 8-byte salt, the result is 19 bytes, with
	 * the zero separator at index 10.
	 */
	private byte[] buildSaltInput(byte[] salt, String macAlgorithm) {
		byte[] seperator = { 0 };
		byte[] alg = macAlgorithm.getBytes();
		byte[] saltWithSeperator = new byte[alg.length + seperator.length + salt.length];
		System.arraycopy(alg, 0, saltWithSeperator, 0, alg.length);
		System.arraycopy(seperator, 0, saltWithSeperator, alg.length, seperator.length);

		System.arraycopy(salt, 0, saltWithSeperator, alg.length + seperator.length, salt.length);
		return saltWithSeperator;
	}

	@Override
	public void setPinBlock(SecretKey pinKey) {
		this.pinKey = pinKey;
	}

	@Override
	public void setSalt(byte[] salt) {
		if (salt != null) {
			// Cloning keeps later changes to the caller's array from reaching this field.
			this.salt = salt.clone();
		} else {
			this.salt = null;
		}
	}

	@Override
	public void setCount(int count) {
		// No check here; encrypt enforces the minimum of 1000 when it runs.
		this.count = count;
	}

	static class Pbes2Params {
		public String macAlgorithm;

		public int keyLength;

		public Pbes2Params(String macAlgorithm, int keyLength) {
			this.macAlgorithm = macAlgorithm;
			this.keyLength = keyLength;
		}

		/**
		 * Key length is in bytes: 16, 24 or 32 for the 128-, 192- and 256-bit wrap variants.
		 */
		public static Pbes2Params forAlgorithm(KeyEncryptionAlgorithm keyAlg) {
			String macAlgorithm = null;
			int keyLength = 0;

			if (KeyEncryptionAlgorithm.PBES2_HS256_A128KW.equals(keyAlg)) {
				keyLength = 16;
				macAlgorithm = "HMacSHA256";
			} else if (KeyEncryptionAlgorithm.PBES2_HS384_A192KW.equals(keyAlg)) {
				keyLength = 24;
				macAlgorithm = "HMacSHA384";
			} else if (KeyEncryptionAlgorithm.PBES2_HS512_A256KW.equals(keyAlg)) {
				keyLength = 32;
				macAlgorithm = "HMacSHA512";
			} else {
				throw new CEKCryptoException("Not supported PBES algorithm.", new IllegalArgumentException());
			}
			return new Pbes2Params(macAlgorithm, keyLength);
		}
	}
}
