package com.sylatix.mtp.mobileclientutilities.emulator;

import android.os.Build;

/**
 * This {@link EmulatorDetectionStrategy} checks the build fingerprint: emulator images are generic
 * builds.
 */
public class BuildFingerprintBasedEmulatorDetectionStrategy implements EmulatorDetectionStrategy {

	@Override
	public boolean checkEmulator() {
		String fingerprint = Build.FINGERPRINT;
		return fingerprint != null && (fingerprint.startsWith("generic") || fingerprint.contains("/sdk_gphone"));
	}
}
