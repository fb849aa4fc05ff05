/*
 * Hashes a byte array with a named algorithm from the Java security providers and returns the raw
 * digest bytes. The public method screens out null input, and the private one looks up the
 * algorithm and hashes, turning a missing algorithm into the wallet's own checked exception.
 */
package com.sylatix.wallet.services.digest;

import com.sylatix.wallet.core.util.crypto.CryptoException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper class to build a message digest
 *
 */
public class MessageDigestHelper {
	
	/**
     * Builds a byte array containing the digest of the provided data bytes for the specified algorithm
     * @param dataToDigest The input data
     * @param algorithm The name of the message digest algorithm to use
     * @return The digest byte array or an empty byte array if dataToDigest is null
     * @throws CryptoException if the algorithm is not available
     */
	public byte[] digest(byte[] dataToDigest, String algorithm) throws CryptoException{
		// Only null takes the empty-array path. An empty but non-null array is still hashed and
		// yields a full-length digest.
		if (dataToDigest != null)  
			return computeDigest(dataToDigest, algorithm); 
		else
			return new byte[0];			
	}
	
	/**
	 * Computes the digest
	 * @param dataToDigest The input data
     * @param algorithm The name of the message digest algorithm to use
	 * @return The digest byte array
	 * @throws CryptoException if the algorithm is not available
	 */
   private byte[] computeDigest(byte[] dataToDigest, String algorithm) throws CryptoException {
    	try {
    		// A new instance is made on every call, so the helper keeps no state between calls.
    		MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
    		messageDigest.update(dataToDigest);
    		return messageDigest.digest();   		
    	} catch (NoSuchAlgorithmException e) {  		
    		// Only the message of the original exception is kept; it is not attached as the cause.
    		throw new CryptoException("WALLET_CRYPTO_SERVICE_ERROR", e.getMessage());
    	}    	
    }
}
