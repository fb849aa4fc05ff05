package com.sylatix.mtp.mobileclientutilities.fingerprint;

/**
 * Computes a fingerprint that identifies the device. {@link com.sylatix.mtp.mobileclientutilities.DeviceUtility}
 * uses {@link DefaultDeviceFingerprintGenerator} unless another one is set.
 */
public interface IDeviceFingerprintGenerator {

	/**
	 * @return the device fingerprint, the same on each call on the same device
	 * @throws InsufficientDataException if the device gives too little data to identify it
	 */
	byte[] generateDeviceFingerprint() throws InsufficientDataException;
}
