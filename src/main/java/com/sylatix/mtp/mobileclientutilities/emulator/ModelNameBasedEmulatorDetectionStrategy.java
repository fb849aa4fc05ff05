package com.sylatix.mtp.mobileclientutilities.emulator;

import android.os.Build;

/**
 * This {@link EmulatorDetectionStrategy} checks the model name for the names that emulator images
 * give.
 */
public class ModelNameBasedEmulatorDetectionStrategy implements EmulatorDetectionStrategy {

	private static final String[] EMULATOR_MODELS = new String[] { "google_sdk", "Emulator", "Android SDK built for" };

	@Override
	public boolean checkEmulator() {
		String model = Build.MODEL;
		if (model != null) {
			for (String emulatorModel : EMULATOR_MODELS) {
				if (model.contains(emulatorModel)) {
					return true;
				}
			}
		}
		return false;
	}
}
