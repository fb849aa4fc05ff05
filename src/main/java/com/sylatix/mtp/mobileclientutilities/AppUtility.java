/*
 * Answers integrity questions about the running app, or another installed package, by querying the
 * PackageManager through the application context kept at construction. It can report which
 * installer placed a package, whether it is debuggable, a hash of its first signing certificate,
 * and whether the app runs on the primary user profile. The no-argument methods call their
 * package-name variants with the current package name and turn lookup failures into fixed results.
 * A static helper sets FLAG_SECURE on an activity window. Checksum generation goes to a pluggable
 * IAppChecksumGenerator, and a default one is created on first use if none was set.
 */
package com.sylatix.mtp.mobileclientutilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Base64;
import android.view.WindowManager;

import com.sylatix.mtp.mobileclientutilities.appchecksum.ChecksumGenerationFailedException;
import com.sylatix.mtp.mobileclientutilities.appchecksum.DefaultAppChecksumGenerator;
import com.sylatix.mtp.mobileclientutilities.appchecksum.IAppChecksumGenerator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * <code>AppUtility</code> provides common utility methods for component/mobile app implementation. <br/>
 * Utility methods related to application are brought under this class.
 * 
 *
 */
public class AppUtility {

	/**
	 * Compared against getInstallerPackageName, which gives null for a package with no recorded
	 * installer, so such a package never matches.
	 */
	public static final String APP_PACKAGE_NAME_GOOGLE_PLAY = "com.android.vending";
	/**
	 * A user whose serial number equals this value counts as the primary profile in
	 * isAppRunningOnPrimaryProfile.
	 */
	private static final long PRIMARY_USER_SERIAL_NO = 0L;
	
	private final Context context;

	private IAppChecksumGenerator mAppChecksumGenerator;
	

	/**
	 *  AppUtility must be instantiated with a valid <code>Context</code>.
	 * 
	 * @param context
	 */
	public AppUtility(Context context) {
		// Keeping the application context rather than the one passed in stops this object from
		// holding an Activity alive.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * Protects the application UI screen from taking screenshot by enabling
	 * the FLAG_SECURE flag on the activity's window.
	 * 
	 * @param activity
	 * 
	 */

	public static void disableActivityScreenShot(Activity activity) {
		// The flag applies to this one window only, so each activity to be protected needs its own
		// call.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}
	
	/**
	 * Checks whether or not the application was installed from Google Play or not.
	 *
	 * @param applicationPackageName the application package name to check its installation status.
	 * @return <code>true</code> if the application installed from Google Play, and <code>false</code>
	 * otherwise.
	 */
	public boolean isApplicationInstalledFromGooglePlay(String applicationPackageName) {
		// The constant is the receiver of equals, so a null installer name gives false rather than
		// an exception.
		return APP_PACKAGE_NAME_GOOGLE_PLAY.equals(context.getPackageManager()
				.getInstallerPackageName(applicationPackageName));
	}

	/**
	 * Checks whether or not the current application was installed from Google Play or not.
	 *
	 * @return <code>true</code> if the application installed from Google Play, and <code>false</code>
	 * otherwise.
	 */
	public boolean isApplicationInstalledFromGooglePlay() {
		return isApplicationInstalledFromGooglePlay(context.getPackageName());
	}
	/**
	 * Checks whether or not the current application installed from the specified list
	 * of source packages.
	 *
	 * @param applicationPackageName            The application package name to check its installation source.
	 * @param allowedApplicationSourcePackageNames A <code>List</code> of package names of the allowed application
	 *                                          installation source tp check against.
	 * @return <code>true</code> if the application installed from one of the specified Application sources,
	 * and <code>false</code> otherwise.
	 */
	public boolean isApplicationInstalledFromSpecifiedSource(String applicationPackageName,
															 List<String> allowedApplicationSourcePackageNames) {
		// An empty allowed list always gives false; the installer name may be null, so it matches
		// only a list that contains null.
		return allowedApplicationSourcePackageNames.contains(context.getPackageManager()
				.getInstallerPackageName(applicationPackageName));
	}

	/**
	 * Checks whether or not the application is debuggable
	 *
	 * @param applicationPackageName An application package name to check its debbugable status
	 * @return <code>true</code> if the application is debuggable and <code>false</code> otherwise.
	 * @throws NameNotFoundException If the application package name was not found.
	 */
	public boolean isApplicationDebuggable(String applicationPackageName)
			throws NameNotFoundException {
		PackageManager manager = context.getPackageManager();
		ApplicationInfo applicationInfo = manager.getApplicationInfo(applicationPackageName,
				PackageManager.GET_META_DATA);
		// Masking the flags isolates the single debuggable bit. The result equals FLAG_DEBUGGABLE
		// only when that bit is set; any other flags mask to 0 and give false.
		return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;

	}

	/**
	 * Checks whether or not the current application installed from specified
	 * source packages.
	 * 
	 * @param allowedApplicationSourcePackageNames A <code>List</code> of package names of the
	 *                                             allowed application installation sources
	 *                                             to check against.
	 *                                             
	 * @return <code>true</code> if the application installed from one of the specified Application sources,
	 * and <code>false</code> otherwise.                                            
	 */
	public boolean isApplicationInstalledFromSpecifiedSource(
			List<String> allowedApplicationSourcePackageNames) {
		return isApplicationInstalledFromSpecifiedSource(context.getPackageName(),
				allowedApplicationSourcePackageNames);
	}


	/**
	 * Gets the signature hash of the signing certificate used to
	 * sign the specified Android app package.
	 *
	 * @param packageName name of the package of interest
	 *
	 * @return signature hash of the signing certificate of the specified package,
	 *         or <code>null</code> if no signing certificate signature hash of
	 *         the package is found.
	 * @throws NameNotFoundException If the application package name was not found.
	 */
	public String getSigningCertificateSignatureHash(
			String packageName) throws NameNotFoundException {

		// An unknown package throws NameNotFoundException straight to the caller; only a failed
		// digest lookup is caught below.
		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
				PackageManager.GET_SIGNATURES);
		try {
			Signature[] signatureArray = packageInfo.signatures;
			// Only the first certificate is hashed, and an empty array falls through to the null
			// result.
			if (signatureArray.length > 0) {
				Signature signature = signatureArray[0];

				// "SHA" names SHA-1 in the standard Java security providers, so the digest is 20
				// bytes.
				final MessageDigest sha = MessageDigest.getInstance("SHA");
				sha.update(signature.toByteArray());
				// Base64.DEFAULT wraps lines and ends with a newline, so the 20-byte digest
				// becomes 28 characters plus a trailing newline, which callers comparing strings
				// must allow for.
				final String base64EncodedSignatureHash = Base64.encodeToString(sha.digest(),
						Base64.DEFAULT);

				return base64EncodedSignatureHash;
			}
		} catch (NoSuchAlgorithmException ignored) {
		}
		// Reached when the package has no signatures or the digest algorithm is unavailable.
		return null;
	}

	/**
	 * Gets the SHA hash of the signing certificate used to sign the current application.
	 *
	 * @return SHA hash of the signing certificate of the current application, or null if
	 *         it could not be determined.
	 */
	public String getSigningSignCertificateSignatureHash() {
		try {
			return getSigningCertificateSignatureHash(context.getPackageName());
		} catch (NameNotFoundException ignored) {
		}
		// Also returned when the current package cannot be found, so null covers both a missing
		// package and a missing hash.
		return null;
	}

	/**
	 * Checks whether or not the current application is debuggable.
	 *
	 * @return <code>true</code> if the application is debuggable and <code>false</code> otherwise.
	 */
	public boolean isApplicationDebuggable() {
		try {
			return isApplicationDebuggable(context.getPackageName());
		} catch (NameNotFoundException e) {
			// A failed lookup is reported as debuggable rather than as not debuggable.
			return true;
		}
	}

    /**
     * Determines if the app is running on the primary profile (user) in a multi-user environment.
     *
     * @return <code>true</code> if the app is running on the primary profile (user) of the device
     *         and <code>false</code> otherwise.
     */
	public boolean isAppRunningOnPrimaryProfile() {
		boolean retVal = false;

		if (Build.VERSION.SDK_INT < 17) {
			//multi-user variable is not required below jellybean mr-1 (no multi-user previously)
			retVal = true;
		} else {
			final UserHandle loginUserHandle = android.os.Process.myUserHandle();

			final UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
			// If either the user service or the handle is unavailable, retVal stays false and the
			// app is reported as not on the primary profile.
			if (um != null && loginUserHandle != null) {
				final long userSerialNum = um.getSerialNumberForUser(loginUserHandle);
				// For example, serial 0 gives true, while a secondary user or profile with serial
				// 10 gives false.
				retVal = (userSerialNum == PRIMARY_USER_SERIAL_NO);
			}
		}
		return retVal;
	}


	/**
	 * This method sets a custom check sum generator as a setter injection.
     * One may generate checksums for custom built applications or using a 3rd party app integrity verification solutions.
	 *
	 * @param checkSumGenerator set custom check sum generator to be used for application integrity check sum computation
     *
	 */
    public void setApplicationChecksumGenerator(IAppChecksumGenerator checkSumGenerator) {
        // Replaces any generator already in use, including a default created earlier; passing null
        // makes the next checksum call create a default again.
        mAppChecksumGenerator = checkSumGenerator;
    }

	/**
	 * This method generates a check-sum of the application package.
     * {@link ChecksumGenerationFailedException} will be thrown if generation of the checksum failed.
	 *
	 * @return Application package check-sum
     *
	 */
    public byte[] generateApplicationChecksum() throws ChecksumGenerationFailedException {
        // The default generator is built only when none is set, then kept and reused by later
        // calls.
        if (mAppChecksumGenerator == null) {
            mAppChecksumGenerator = new DefaultAppChecksumGenerator(context);
        }
        return mAppChecksumGenerator.generateAppChecksum();
    }
}
