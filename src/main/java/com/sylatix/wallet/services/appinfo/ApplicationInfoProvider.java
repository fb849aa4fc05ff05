/*
 * Supplies details about the host app: the SDK name from SdkInfo, a version string, and a Base64
 * checksum made by AppUtility. It also identifies itself through Identifiable. The package version
 * is read once, when the object is built.
 */
package com.sylatix.wallet.services.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.sylatix.mtp.mobileclientutilities.AppUtility;
import com.sylatix.mtp.mobileclientutilities.appchecksum.ChecksumGenerationFailedException;
import com.sylatix.wallet.core.domain.identity.Identifiable;
import com.sylatix.wallet.core.domain.identity.IdentityException;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

/**
 * This class provides access to information about the application that is using the SDK.
 */
public class ApplicationInfoProvider implements Identifiable {

    private final AppUtility appUtility;
    private String versionName;
    private Integer versionCode;

    public ApplicationInfoProvider(Context context) {
        appUtility = new AppUtility(context);
        try {
            // Looks up this app's own package with no extra flags. If the lookup fails, the error
            // is logged and versionName and versionCode stay null.
            PackageInfo manager = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = manager.versionName;
            versionCode = manager.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("MobileApplicationInfoProvider", "MobileApplicationInfoProvider()", e.toString(), e);
        }
    }

    /**
     * Get the sdk name
     *
     */
    public String getSdkName() {
        return SdkInfo.getSdkName();
    }

    public String getAppVersion() {
        // getIdentifier always returns "BANK", so this yields "2.3.0". versionName is returned
        // only when the identifier is "WLA".
        return getIdentifier().equals("WLA") ? versionName : "2.3.0";
    }

    /**
     * Get the application sandbox checksum
     *
     */
    public String getApplicationChecksum() throws IdentityException {
        String applicationChecksum;
        try {
            // NO_WRAP keeps the Base64 text on one line. A checksum failure becomes an
            // IdentityException with its own error code.
            applicationChecksum = Base64.encodeToString(appUtility.generateApplicationChecksum(), Base64.NO_WRAP);
        } catch (ChecksumGenerationFailedException e) {
            throw new IdentityException("ERROR_CODE_CHECKSUM_GENERATION_FAILED", "Application checksum generation failed");

        }
        return applicationChecksum;
    }

    @Override
    public String getIdentifier() {
        return "BANK";
    }
}
