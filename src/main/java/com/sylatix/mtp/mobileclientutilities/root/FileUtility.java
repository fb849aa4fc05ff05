/*
 * Checks whether any of a set of candidate files exists, combining each directory with each file
 * name. On first use of the class, a static initialiser tries to load a native library from the
 * directory stored in NativeLibrary. If that works, the native isFileExists does the check;
 * otherwise java.io.File is used.
 */
package com.sylatix.mtp.mobileclientutilities.root;

import java.io.File;

/**
 * This utility class is used to external file existence checks. Native layer will be given preference for checking file
 * existence. Native layer checks based on availability of 'libmobileclientutilities.so' library.
 * If not available, uses Java's File class reference to check file existence.
 *
 */
class FileUtility {
	private static final String FORWARD_SLASH = "/";
	public static final String LIBMOBILECLIENT_UTIL_SO = "/libmobileclientutilities.so";
	private static boolean isLibraryLoaded;

	/**
	 * This holds library to check whether root or not.
	 */
	static {
		try {

			// Runs once, when the class is first used, so NativeLibrary.setDirPath must already
			// have been called; a later change of directory is never picked up.
			System.load(NativeLibrary.getDirPath() + LIBMOBILECLIENT_UTIL_SO);
			isLibraryLoaded = true;

		} catch (UnsatisfiedLinkError ule) {
			// Library not available, file checks fall back to Java.
			isLibraryLoaded = false;
		}
	}

	private FileUtility() {
	}

	/**
	 * Checks file existence for given file names in given file paths. This API
	 * uses native API if {@link #isLibraryLoaded} true, otherwise uses Java
	 * API.
	 *
	 * @param appPaths
	 *            application paths used to find the applications
	 * @param appFiles
	 *            application file names used checked against application paths
	 * @return true if file exists, otherwise false
	 */
	public static boolean doesFilesExistInPaths(String[] appPaths, String[] appFiles) {

		int index = 0;
		String filePath;
		// One slot per path-name pair; an empty path or name array gives an empty array, which the
		// Java check answers with false.
		String[] appFilePaths = new String[appPaths.length * appFiles.length];

		// Preparing file paths with file paths and their names.
		for (String path : appPaths) {
			for (String file : appFiles) {
				// The slash is added to the loop's copy of path once and then reused for the
				// remaining names, e.g. "/sbin" with su and sudo gives "/sbin/su" and
				// "/sbin/sudo".
				if (!path.endsWith(FORWARD_SLASH)) {
					path += FORWARD_SLASH;
				}
				filePath = path + file;
				appFilePaths[index++] = filePath;
			}
		}

		return (isLibraryLoaded) ? isFileExists(appFilePaths) : checkFileExistsUsingJava(appFilePaths);
	}

	/**
	 * Checks file existence for given file paths.
	 *
	 * @param appFilePaths
	 *            application file paths
	 * @return true if file exists, otherwise false
	 */
	private static boolean checkFileExistsUsingJava(String[] appFilePaths) {

		File file;

		for (String path : appFilePaths) {

			file = new File(path);

			if (file.exists() && file.canRead()) {
				return true;
			} else if (!file.getPath().equals(path)) { // File altered the given path
				return true;
			}
		}

		return false;
	}

	/**
	 * Native API to check the existence of files listed in given file paths of
	 * {@code appFilePaths}.
	 *
	 * @param appFilePaths
	 *            application file paths
	 * @return true if file exists, otherwise false
	 */
	private static native boolean isFileExists(Object[] appFilePaths);

	/**
	 * Holds the directory passed in by the strategy constructors; as a nested class it can be set
	 * without initialising FileUtility itself.
	 */
	static class NativeLibrary {

        private static String dirPath;

        private NativeLibrary() {
        }

        static String getDirPath() {
            return dirPath;
        }

        static synchronized void setDirPath(String dirPath) {
            NativeLibrary.dirPath = dirPath;
        }

    }
}
