package com.sylatix.mtp.mobileclientutilities.emulator;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * This {@link EmulatorDetectionStrategy} checks the hardware name against the virtual boards of
 * the emulators.
 */
public class HardwareNameBasedEmulatorDetectionStrategy implements EmulatorDetectionStrategy {

	private static final List<String> EMULATOR_HARDWARE = Arrays.asList("goldfish", "ranchu", "vbox86");

	@Override
	public boolean checkEmulator() {
		return EMULATOR_HARDWARE.contains(Build.HARDWARE);
	}
}
