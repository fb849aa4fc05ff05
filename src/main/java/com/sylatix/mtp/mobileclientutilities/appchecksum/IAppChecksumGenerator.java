package com.sylatix.mtp.mobileclientutilities.appchecksum;

/**
 * Computes a checksum of the application package, for the application integrity check.
 * {@link com.sylatix.mtp.mobileclientutilities.AppUtility} uses {@link DefaultAppChecksumGenerator}
 * unless another one is set.
 */
public interface IAppChecksumGenerator {

	/**
	 * @return the checksum of the application package
	 * @throws ChecksumGenerationFailedException if the package could not be read or hashed
	 */
	byte[] generateAppChecksum() throws ChecksumGenerationFailedException;
}
