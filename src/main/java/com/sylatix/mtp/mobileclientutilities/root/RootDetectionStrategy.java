package com.sylatix.mtp.mobileclientutilities.root;

/**
 * All root detection strategies implement this interface.
 */
public interface RootDetectionStrategy {

	/**
	 * Checks root existence in the device. Meant for implementers.
	 *
	 * @return {@code true} if root available, otherwise {@code false}.
	 */
	boolean checkRoot();
}
