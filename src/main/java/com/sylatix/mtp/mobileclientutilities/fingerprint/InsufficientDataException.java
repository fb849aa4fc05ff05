package com.sylatix.mtp.mobileclientutilities.fingerprint;

/**
 * Thrown when the device gives too little data to compute its fingerprint.
 */
public class InsufficientDataException extends Exception {

	public InsufficientDataException(String message) {
		super(message);
	}
}
