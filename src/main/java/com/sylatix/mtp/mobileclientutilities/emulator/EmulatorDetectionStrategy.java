package com.sylatix.mtp.mobileclientutilities.emulator;

/**
 * All emulator detection strategies implement this interface.
 */
public interface EmulatorDetectionStrategy {

	/**
	 * Checks for signs of an emulator.
	 *
	 * @return {@code true} if the device looks like an emulator, otherwise {@code false}.
	 */
	boolean checkEmulator();
}
