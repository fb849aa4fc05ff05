/*
 * Reports root when a known super user APK file is present in one of several app directories, or
 * when one of a list of known super user package names is installed. The three lists have defaults
 * and can be replaced through setters. Getters return copies, so editing a returned list changes
 * nothing until it is passed back to a setter. The constructor records the native library
 * directory for FileUtility, which must be known before FileUtility's first file check loads the
 * native code.
 */
package com.sylatix.mtp.mobileclientutilities.root;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This {@link RootDetectionStrategy} checks super user application existence in {@link #applicationPaths} and names
 * in {@link #applicationNames}, and also checks super user application package name existence in installed
 * application list by {@link #applicationPackageNames}.
 *
 */
public class ApplicationExistenceBasedRootDetectionStrategy implements RootDetectionStrategy {

	/**
	 * Application paths to find super user application.
	 */
	private String[] applicationPaths = new String[] {
														"/system/app/",
														"/system/sd/app/",
														"/data/app/"
													};
	/**
	 * Super user application names to check against above application paths.
	 */
	private String[] applicationNames = new String[] {
														"Superuser.apk",
														"com.noshufou.android.su-1.apk",
														"eu.chainfire.supersu-1.apk",
														"com.koushikdutta.superuser-1.apk"
													};
	/**
	 * Super user application package names to check against installed application list.
	 */
	private String[] applicationPackageNames = new String[] {
																"com.noshufou.android.su",
																"eu.chainfire.supersu",
																"com.koushikdutta.superuser",
																"com.noshufou.android.su.fixer",
																"com.amphoras.hidemyroot",
																"com.edit.superhack",
																"com.noshufou.android.su.elite",
																"com.edit.superhack.liu",
																"com.noshufou.android.su.elite",
																"eu.chainfire.supersu.pro",
																"com.thirdparty.superuser"
															};

	/**
	 * Application context, used only to query the PackageManager in checkRoot.
	 */
	private final Context context;

	public ApplicationExistenceBasedRootDetectionStrategy(Context context) {
		this.context = context.getApplicationContext();
		// Set before any FileUtility check runs, because FileUtility reads this directory only
		// once, when its class first initialises, to load its native library.
		FileUtility.NativeLibrary.setDirPath(context.getApplicationInfo().nativeLibraryDir);
	}

	/**
	 * Gets super user application package names to check against installed application list.
	 *
	 * @return List of application package names
	 */
	public List<String> getApplicationPackageNames() {
		return new ArrayList<>(Arrays.asList(this.applicationPackageNames));
	}

	/**
	 * Sets super user application package names to check against installed application list.
	 * Note : Set the values if necessary, otherwise default values are taken automatically.
	 *
	 * @param applicationPackageNames Application package names
	 */
	public void setApplicationPackageNames(List<String> applicationPackageNames) {
		// The list is copied into a new array, so later changes to the caller's list do not affect
		// checks; a null list throws NullPointerException.
		this.applicationPackageNames = applicationPackageNames.toArray(new String[applicationPackageNames.size()]);
	}

	/**
	 * Gets super user application names used to check application file names against the application paths.
	 *
	 * @return List of application names
	 */
	public List<String> getApplicationNames() {
		return new ArrayList<>(Arrays.asList(this.applicationNames));
	}

	/**
	 * Sets super user application names used to check application file names against the application paths.
	 * Note : Set the values if necessary, otherwise default values are taken automatically.
	 *
	 * @param applicationNames Application file names
	 */
	public void setApplicationNames(List<String> applicationNames) {
		this.applicationNames = applicationNames.toArray(new String[applicationNames.size()]);
	}

	/**
	 * Gets application paths to find super user application.
	 *
	 * @return List of application paths
	 */
	public List<String> getApplicationPaths() {
		return new ArrayList<>(Arrays.asList(this.applicationPaths));
	}

	/**
	 * Sets application paths to find super user application.
	 * Note : Set the values if necessary, otherwise default values are taken automatically.
	 *
	 * @param applicationPaths Super user application paths
	 */
	public void setApplicationPaths(List<String> applicationPaths) {
		this.applicationPaths = applicationPaths.toArray(new String[applicationPaths.size()]);
	}

	/**
	 * Verifies super user application existence in {@link #applicationPaths} with names of {@link #applicationNames}.
	 * If super user application file not found in {@link #applicationPaths}, then checks its package name existence in
	 * installed application list with {@link #applicationPackageNames}.
	 *
	 * @return {@code true} if super user application found, otherwise {@code false}.
	 */
	@Override
	public boolean checkRoot() {

		// File check first: every path is combined with every name, so 3 paths and 4 names give 12
		// candidate files.
		if (FileUtility.doesFilesExistInPaths(this.applicationPaths, this.applicationNames)) {
			return true;
		}

		// Flag 0 asks for basic PackageInfo only; just packageName is compared.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		// Wrapped as a fixed-size list view so contains can be used; a match on any installed
		// package ends the scan with true.
		List<String> superUserPackageList = Arrays.asList(this.applicationPackageNames);
		String packageName;

		for (PackageInfo packageInfo : packageInfos) {
			packageName = packageInfo.packageName;
			if (superUserPackageList.contains(packageName)) {
				return true;
			}
		}

		// Reached only when neither a listed file nor a listed package was found.
		return false;
	}
}
