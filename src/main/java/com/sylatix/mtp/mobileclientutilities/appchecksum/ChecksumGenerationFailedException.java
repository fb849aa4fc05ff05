package com.sylatix.mtp.mobileclientutilities.appchecksum;

/**
 * Thrown when the application package checksum could not be generated.
 */
public class ChecksumGenerationFailedException extends Exception {

	public ChecksumGenerationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
