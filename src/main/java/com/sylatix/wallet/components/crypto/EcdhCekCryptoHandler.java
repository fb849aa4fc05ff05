/*
 * Wraps a content key with elliptic-curve Diffie-Hellman on secp256r1 and unwraps a received one.
 * encrypt creates a fresh key pair and agrees a secret Z with the handshake public key. It
 * encrypts the key bytes under Z with AES-CBC and a random IV, then returns them with the new
 * public key as epk JSON, 64 random bytes and the IV. decrypt reads alg and epk, agrees Z with the
 * stored private key, derives a key-encryption key from Z, alg and apu, and unwraps with AESWrap.
 * Both paths share and overwrite the two key fields.
 */
package com.sylatix.wallet.components.crypto;

import com.sylatix.jose.crypto.JavaCryptoSpi;
import com.sylatix.jose.jwe.cek.CEKData;
import com.sylatix.jose.jwe.cek.KeyEncryptionAlgorithm;
import com.sylatix.jose.jwe.cek.impl.JCABasedECDHCEKCryptoHandler;
import com.sylatix.jose.jwe.exception.CEKCryptoException;
import com.sylatix.jose.jwe.exception.CryptoException;
import com.sylatix.jose.jwe.exception.KeyEncryptionAlgorithmNotSupportedException;
import com.sylatix.jose.jwe.exception.KeyNotFoundException;
import com.sylatix.jose.jwe.utils.Base64EncodeDecoder;
import com.sylatix.jose.jwe.utils.CommonUtils;
import com.sylatix.jose.jwe.utils.JsonUtils;
import com.sylatix.jose.jwk.JWKECDHPublicKey;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.util.Map;

import javax.crypto.SecretKey;

public class EcdhCekCryptoHandler extends JCABasedECDHCEKCryptoHandler {

	/**
	 * Peer public key used by encrypt; it is set through either setter and overwritten by decrypt
	 * with the key parsed from epk.
	 */
	private ECPublicKey handshakePublicKey;

	/**
	 * Private key of the key pair generated on encryption, or the one set for decryption
	 */
	private ECPrivateKey dynamicPrivateKey;

	/**
	 * Curve used for EC key pair generation
	 */
	private final String curveName = "secp256r1";

	/**
	 * SPI plug to execute normalized Java Crypto requests
	 */
	private JavaCryptoSpi spi;

	public EcdhCekCryptoHandler(JavaCryptoSpi javaCryptoSpi) {
		if (javaCryptoSpi == null) {
			throw new CEKCryptoException("javaCryptoSpi is null.",
					new NullPointerException());
		}
		this.spi = javaCryptoSpi;
	}

	public EcdhCekCryptoHandler() {
		// Defaults to EcdhAesWrap, so spi.encrypt in encrypt runs that class's override.
		this(new EcdhAesWrap());
	}

	@Override
	public CEKData encrypt(Object cek, KeyEncryptionAlgorithm keyAlg)
			throws CEKCryptoException, CryptoException {

		// Only the three ECDH-ES key-wrap variants pass; anything else, null included, throws
		// before any key work.
		checkAlgorithm(keyAlg);

		if (handshakePublicKey == null) {
			throw new KeyNotFoundException("HandshakePublic key can not be null.",
					new NullPointerException());
		}

		KeyPair dynamicKeyPair = spi.generateECKeyPair("EC", curveName);

		ECPublicKey dynamicPublicKey = (ECPublicKey) dynamicKeyPair
				.getPublic();
		// Storing the new private key replaces any key set with setPrivateKey, so a later decrypt
		// on this instance uses this one.
		this.dynamicPrivateKey =  (ECPrivateKey) dynamicKeyPair.getPrivate();

		/**
		 * Generate Z
		 */

		SecretKey Z = (SecretKey) spi.generateECDHSharedSecretKey(
				handshakePublicKey, dynamicPrivateKey);

		getKeyBits(keyAlg);
		keyAlg.getAlgorithm();
		byte[] epu = CommonUtils.generateSecureRandom(64);

		/**
		 * Encrypt CEK with the shared secret
		 */
		byte[] header = CommonUtils.generateSecureRandom(16);
		// The 16 random bytes in header serve as the CBC IV and are sent as the iv header
		// parameter, because decrypting CBC needs the same IV.
		byte[] encryptedCEK = spi.encrypt(((SecretKey) cek).getEncoded(),
				Z, header, "AES/CBC/PKCS7Padding");

		/**
		 * Generate data for protected header
		 */
		String epk = createEpk(dynamicPublicKey);

		ProtectedHeaderParameters headerParam = new ProtectedHeaderParameters(
				epk, keyAlg,
				Base64EncodeDecoder.encodeBase64URLSafeString(epu),
				Base64EncodeDecoder.encodeBase64URLSafeString(header));

		return new CEKData(cek, encryptedCEK, headerParam);
	}

	@Override
	public Object decrypt(byte[] encryptedKey, Map<String, String> headers)
			throws CEKCryptoException, CryptoException {

		KeyEncryptionAlgorithm keyAlg = KeyEncryptionAlgorithm
				.getKeyEncryptionAlgorithmFor(headers.get("alg"));
		checkAlgorithm(keyAlg);

		// decrypt needs setPrivateKey, or an earlier encrypt on this instance, to have supplied
		// the private key.
		if (this.dynamicPrivateKey == null) {
			throw new KeyNotFoundException("private key can not be null.",
					new NullPointerException());
		}

		// Overwrites the handshake key, so a later encrypt on this instance targets the parsed epk
		// key unless setHandshakePublicKey runs again.
		this.handshakePublicKey = parsePublicKey(headers.get("epk"));

		/**
		 * Generate Z
		 */
		SecretKey Z = (SecretKey) spi.generateECDHSharedSecretKey(
				this.handshakePublicKey, this.dynamicPrivateKey);

		/**
		 * Generate KEK
		 */

		int keyBitSize = getKeyBits(keyAlg);
		// keyBitSize is 128, 192 or 256 by algorithm; the digest is SHA-1 for all three.
		String digestAlgorithm = getDigestAlgorithm(keyAlg);

		byte[] otherInfo = null;

		// otherInfo starts with the alg name's ASCII bytes passed through concatDataWithLength.
		byte[] algId = CommonUtils.concatDataWithLength(keyAlg
				.getAlgorithm().getBytes(Charset.forName("ASCII")));
		String epu = headers.get("apu");
		byte[] epuBytes = null;
		// When the apu header is present, its decoded bytes are appended the same way; without it,
		// otherInfo is the alg part alone.
		if (epu != null) {
			byte[] epuTmp = Base64EncodeDecoder.decodeBase64(epu);
			epuBytes = CommonUtils.concatDataWithLength(epuTmp);
			otherInfo = CommonUtils.concat(algId, epuBytes);
		} else {
			otherInfo = algId;
		}

		SecretKey KEK = (SecretKey) spi.deriveKeyUsingKDF(digestAlgorithm,
				keyBitSize, Z, otherInfo);

		/**
		 * Decrypt CEK
		 */
		return (SecretKey) spi.unwrap(encryptedKey, KEK, "AESWrap");
	}

	/**
	 * Maps the algorithm to its wrap-key size in bits; anything else gives 0, but both callers run
	 * checkAlgorithm first.
	 */
	private int getKeyBits(KeyEncryptionAlgorithm keyAlg) {

		if (KeyEncryptionAlgorithm.ECDH_ES_A128KW.equals(keyAlg))
			return 128;

		if (KeyEncryptionAlgorithm.ECDH_ES_A192KW.equals(keyAlg))
			return 192;

		if (KeyEncryptionAlgorithm.ECDH_ES_A256KW.equals(keyAlg))
			return 256;

		return 0;
	}

	private void checkAlgorithm(KeyEncryptionAlgorithm keyAlg) {
		if (!KeyEncryptionAlgorithm.ECDH_ES_A128KW.equals(keyAlg)
				&& !KeyEncryptionAlgorithm.ECDH_ES_A192KW.equals(keyAlg)
				&& !KeyEncryptionAlgorithm.ECDH_ES_A256KW.equals(keyAlg)) {

			throw new KeyEncryptionAlgorithmNotSupportedException(
					"This implemetation only supports ECDH-ES-A***KW algorithms.",
					new IllegalArgumentException());
		}
	}

	private ECPublicKey parsePublicKey(String epk) {

		/**
		 * Parse epk
		 */
		if (epk == null) {
			throw new CEKCryptoException(
					"Missing epk in protected header",
					new NullPointerException());
		}
		JWKECDHPublicKey epkObj = (JWKECDHPublicKey) JsonUtils.fromJson(epk,
				JWKECDHPublicKey.class);
		// Signum 1 reads the bytes as a positive magnitude, so a leading zero byte from
		// createEpk's toByteArray leaves the value unchanged.
		BigInteger x = new BigInteger(1,
				Base64EncodeDecoder.decodeBase64(epkObj.getX()));
		BigInteger y = new BigInteger(1,
				Base64EncodeDecoder.decodeBase64(epkObj.getY()));

		return spi.deriveECPublicKey(x, y, curveName);
	}

	@Override
	public void setHandshakePublicKey(ECPublicKey handshakePublic) {
		this.handshakePublicKey = handshakePublic;
	}

	@Override
	public void setHandshakePublicKey(X509Certificate certificate) {
		// The certificate's key is cast, so a certificate holding a non-EC key throws
		// ClassCastException.
		this.handshakePublicKey = (ECPublicKey) certificate.getPublicKey();
	}

	@Override
	public void setPrivateKey(PrivateKey privateKey) {
		this.dynamicPrivateKey = (ECPrivateKey) privateKey;
	}


	@Override
	public String createEpk(ECPublicKey publicKey) {
		ECPoint ecPoint = publicKey.getW();
		JWKECDHPublicKey epkObj = new JWKECDHPublicKey();
		// toByteArray is two's complement, so a coordinate with its top bit set gains a leading
		// zero byte, e.g. 33 bytes for a 256-bit value.
		String x = Base64EncodeDecoder.encodeBase64URLSafeString(ecPoint
				.getAffineX().toByteArray());
		String y = Base64EncodeDecoder.encodeBase64URLSafeString(ecPoint
				.getAffineY().toByteArray());
		epkObj.setX(x);
		epkObj.setY(y);
		epkObj.setCrv(curveName);
		epkObj.setUse("enc");
		return JsonUtils.toJson(epkObj);
	}

	private String getDigestAlgorithm(KeyEncryptionAlgorithm keyAlg) {
		return "SHA-1";
	}

}
