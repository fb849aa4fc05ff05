package com.sylatix.mtp.mobileclientutilities.emulator;

/**
 * This {@link EmulatorDetectionStrategy} checks the system property "ro.kernel.qemu", which is "1"
 * when the kernel runs under the QEMU emulator.
 */
public class SytemPropertyBasedEmulatorDetectionStrategy implements EmulatorDetectionStrategy {

	@Override
	public boolean checkEmulator() {
		try {
			// android.os.SystemProperties is not in the public SDK.
			Object value = Class.forName("android.os.SystemProperties")
					.getMethod("get", String.class).invoke(null, "ro.kernel.qemu");
			return "1".equals(value);
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}
}
