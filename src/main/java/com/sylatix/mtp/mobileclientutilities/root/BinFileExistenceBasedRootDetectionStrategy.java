/*
 * Reports root when a su, sudo or busybox binary is found, first in a fixed list of system
 * directories and then in each directory of the PATH environment variable, both through
 * FileUtility. The name list can be replaced, or rebuilt without busybox through
 * disableBusyBoxBinaryPresenceCheck.
 */
package com.sylatix.mtp.mobileclientutilities.root;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This {@link RootDetectionStrategy} checks super user binary files defined in {@link #binFilesPaths} and file names
 * in {@link #binFiles}.
 *
 */
public class BinFileExistenceBasedRootDetectionStrategy implements RootDetectionStrategy {

	/**
	 * Super user binary file names.
	 */
	public static final String SU_BINARY_FILE = "su";
	public static final String SUDO_BINARY_FILE = "sudo";
	public static final String BUSYBOX_BINARY_FILE = "busybox";

	/**
	 * Paths to find super user binary files.
	 */
	private String[] binFilesPaths = new String[] {
													"/sbin/",
													"/system/bin/",
													"/system/xbin/",
													"/data/local/xbin/",
													"/data/local/bin/",
													"/system/sd/xbin/",
													"/system/bin/failsafe/",
													"/data/local/",
													"/system/",
													"/system/xbin/mu/"
												};
	/**
	 * Super user binary file names to check against above binary file paths.
	 */
	private String[] binFiles = new String[] { SU_BINARY_FILE, SUDO_BINARY_FILE, BUSYBOX_BINARY_FILE };
	/**
	 * When true, initBinFiles leaves busybox out of the name list.
	 */
	private boolean mIsBusyBoxBinaryPresenceDisabled;

	public BinFileExistenceBasedRootDetectionStrategy() {
		// With the flag still false this builds the same three names as the field initialiser.
		initBinFiles();
	}

	public BinFileExistenceBasedRootDetectionStrategy(Context context) {
		// Only records the native library directory for FileUtility; binFiles keeps its field
		// default.
		FileUtility.NativeLibrary.setDirPath(context.getApplicationInfo().nativeLibraryDir);
	}

	/**
	 * Gets super user binary file names to check against super user binary file paths.
	 *
	 * @return  List of super user binary file names
	 */
	public List<String> getBinFiles() {
		return new ArrayList<>(Arrays.asList(this.binFiles));
	}

	/**
	 * Sets super user binary file names to check against super user binary file paths.
	 *
	 * @param binFiles  Super user binary file names.
	 */
	public void setBinFiles(List<String> binFiles) {
		this.binFiles = binFiles.toArray(new String[binFiles.size()]);
	}

	/**
	 * Gets super user binary paths to find super user binary files.
	 *
	 * @return List of super user binary paths
	 */
	public List<String> getBinFilesPaths() {
		return new ArrayList<>(Arrays.asList(this.binFilesPaths));
	}

	/**
	 * Sets super user binary paths to find super user binary files.
	 * Note : Set the values if necessary, otherwise default values are taken automatically.
	 *
	 * @param binFilesPaths Super user binary paths
	 */
	public void setBinFilesPaths(List<String> binFilesPaths) {
		this.binFilesPaths = binFilesPaths.toArray(new String[binFilesPaths.size()]);
	}

	/**
	 * Verifies super user binary existence in {@link #binFilesPaths} with names of {@link #binFiles}.
	 * If super user binary file not found in {@link #binFilesPaths}, then checks super user binary in
	 * environment path.
	 *
	 * @return {@code true} if super user binary file found, otherwise {@code false}.
	 */
	@Override
	public boolean checkRoot() {

        boolean rootAvailable;
        // Fixed directories come first; PATH is consulted only when none of them holds a listed
        // binary.
        rootAvailable = FileUtility.doesFilesExistInPaths(this.binFilesPaths, this.binFiles);

        if (!rootAvailable) {
            rootAvailable = FileUtility.doesFilesExistInPaths(getEnvPathList(), this.binFiles);
        }

        return rootAvailable;
    }

	/**
	 * Disables checking busybox binary presence while detecting root. By default the check is enabled.
	 * @param b  {@code true} to disable check, {@code false} to enable
	 */
	public void disableBusyBoxBinaryPresenceCheck(boolean b) {
		this.mIsBusyBoxBinaryPresenceDisabled = b;
		// Rebuilds the name list from the defaults, so any list given to setBinFiles is replaced;
		// call this before setBinFiles to keep custom names.
		initBinFiles();
	}

	private void initBinFiles() {
		if (mIsBusyBoxBinaryPresenceDisabled) {
			this.binFiles = new String[] { SU_BINARY_FILE, SUDO_BINARY_FILE };
        } else {
            this.binFiles = new String[] { SU_BINARY_FILE, SUDO_BINARY_FILE, BUSYBOX_BINARY_FILE };
        }
    }

	/**
	 * Gets environment path list.
	 *
	 * @return  Environment path list
	 */
	private String[] getEnvPathList() {
		String envPath = System.getenv("PATH");
		// Splits on runs of colons, so "/sbin::/system/bin" gives "/sbin" and "/system/bin" with
		// no empty entry between them.
		return envPath.split("[:]+");
	}
}
