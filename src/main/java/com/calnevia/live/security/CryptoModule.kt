/*
 * Holds key material loaded from a native library and uses it for AES-CBC encryption and
 * decryption and for checking license signatures. init must run first, because it loads the
 * library and fills two encoded strings. Each public call XORs those strings into a Base64 blob
 * that supplies the AES key and IV. isLicenseValid decrypts the license's public key with that AES
 * key and checks the payload's SHA512withRSA signature against it.
 */
package com.calnevia.live.security

import android.util.Base64
import com.calnevia.live.security.model.License
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object CryptoModule {
    // xor keys
    private external fun getXored(packageName: String): String
    private external fun getXorKey(packageName: String): String
    /**
     * Both stay unset until init runs, so an earlier call to encrypt, decrypt or isLicenseValid
     * throws UninitializedPropertyAccessException, which isLicenseValid turns into false.
     */
    private lateinit var xorKey : String
    private lateinit var xored : String

    // functions
    private fun decryptWithAES(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

        cipher.init(
            Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)
        )

        return cipher.doFinal(data)
    }

    private fun encryptWithAES(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

        cipher.init(
            Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv)
        )

        return cipher.doFinal(data)
    }

    /**
     * Decodes both Base64 strings, XORs each data byte with the key byte at index i modulo the key
     * length, and re-encodes the result; with a 4-byte key, data byte 5 uses key byte 1.
     */
    private fun dexor(data: String, key: String): String {
        val decoded_data = Base64.decode(data, Base64.NO_WRAP)
        val decoded_key = Base64.decode(key, Base64.NO_WRAP)
        val result = ByteArray(decoded_data.size)
        for (i in decoded_data.indices) {
            result[i] = (decoded_data[i].toInt() xor decoded_key[i % decoded_key.size].toInt()).toByte()
        }
        return Base64.encodeToString(result, Base64.NO_WRAP)
    }

    /**
     * For a 48-byte blob, bytes 0 to 31 become the key and bytes 32 to 47 the IV; a shorter blob
     * makes the two share bytes.
     */
    private fun getKeyAndIV(base64: String): Pair<ByteArray, ByteArray> {
        val decoded = Base64.decode(base64, Base64.DEFAULT)
        val key = decoded.take(32).toByteArray()
        val iv = decoded.takeLast(16).toByteArray()
        return Pair(key, iv)
    }

    private fun derToPublicRSAKey(der: ByteArray): PublicKey {
        val keyFactory = KeyFactory.getInstance("RSA")
        val keySpec = X509EncodedKeySpec(der)
        val publicKey = keyFactory.generatePublic(keySpec)

        return publicKey
    }

    private fun verifySignature(data: ByteArray, signature: ByteArray, key: ByteArray): Boolean {
        val publicKey = derToPublicRSAKey(key)
        val sig = Signature.getInstance("SHA512withRSA")
        sig.initVerify(publicKey)
        sig.update(data)

        return sig.verify(signature)
    }

    // public functions
    internal fun init() {
        System.loadLibrary("sdk_secrets")
        // Both native calls receive this object's package name.
        xored = getXored(this.javaClass.`package`!!.name)
        xorKey = getXorKey(this.javaClass.`package`!!.name)
    }

    internal fun encrypt(data: ByteArray): ByteArray {
        val (key, iv) = getKeyAndIV(dexor(xored, xorKey))

        return encryptWithAES(data, key, iv)
    }

    internal fun decrypt(data: ByteArray): ByteArray {
        val (key, iv) = getKeyAndIV(dexor(xored, xorKey))

        return decryptWithAES(data, key, iv)
    }

    internal fun isLicenseValid(license: License): Boolean {
        try {
            val (key, iv) = getKeyAndIV(dexor(xored, xorKey))
            // A null encodedPublicKey throws here and is caught, as is any later decode,
            // decryption or key-parse failure, so the method returns false.
            val publicKeyEnc = Base64.decode(license.encodedPublicKey!!.toByteArray(), Base64.NO_WRAP)
            val publicKey = decryptWithAES(publicKeyEnc, key, iv)
            val rawData = Base64.decode(license.payloadB64, Base64.NO_WRAP)
            val signature = Base64.decode(license.signature, Base64.NO_WRAP)

            // A failed check is thrown into the same catch, so it also yields false.
            if(!verifySignature(rawData, signature, publicKey)) {
                throw Exception()
            }

            return true;
        }
        catch (e: Exception) {
            return false
        }
    }
}
