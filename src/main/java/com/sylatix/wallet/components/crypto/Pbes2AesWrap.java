/*
 * Performs one JCA Cipher operation on key bytes under a key-encryption key, with the
 * transformation and optional IV chosen by the caller. As the default SPI of
 * Pbes2CekCryptoHandler, it serves that class's AES/CBC/PKCS7Padding encrypt and decrypt calls. No
 * state is kept, because every call creates its own Cipher. Checked JCA exceptions become
 * CryptoException, which must be unchecked because the overriding signatures have no throws
 * clause.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.jose.crypto.jca.JCABasedPBES2AESWrap;
import com.sylatix.jose.jwe.exception.CryptoException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class Pbes2AesWrap extends JCABasedPBES2AESWrap {

	/**
	 * supports CBC mode
	 */
	@Override
	public byte[] encrypt(byte[] clearKey, Key kek, byte[] initVector,
			String algorithm) {
		try {

			/**
			 * Prepare cipher
			 */
			Cipher cipher = Cipher.getInstance(algorithm);
			// Without an IV, init gets no parameters; an encrypting provider then picks any IV the
			// mode needs itself, and the caller receives only the ciphertext.
			if (initVector == null) {
				cipher.init(Cipher.ENCRYPT_MODE, kek);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, kek, new IvParameterSpec(
						initVector));
			}
			return cipher.doFinal(clearKey);

		} catch (NoSuchAlgorithmException e) {
			// Each catch keeps the JCA exception as the cause and reuses its message, so callers
			// handle one exception type.
			throw new CryptoException(e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e.getMessage(), e);
		}
	}

	/**
	 * supports CBC mode
	 */
	@Override
	public byte[] decrypt(byte[] relatedCipherKey, Key kek, byte[] initVector,
			String algorithm) {
		try {
			/**
			 * Prepare cipher
			 */
			Cipher cipher = Cipher.getInstance(algorithm);
			// Decrypting CBC needs the IV used at encryption; a null IV makes init fail, and that
			// failure is rethrown as CryptoException.
			if (initVector == null) {
				cipher.init(Cipher.DECRYPT_MODE, kek);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, kek, new IvParameterSpec(
						initVector));
			}

			return cipher.doFinal(relatedCipherKey);

		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e.getMessage(), e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e.getMessage(), e);
		}
	}
}
