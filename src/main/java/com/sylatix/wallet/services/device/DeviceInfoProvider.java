/*
 * Gathers facts about the running device for the DeviceSecurity interface. It builds a DeviceInfo
 * record from Build values, display size and locale, and adds checks for NFC, payment defaults,
 * screen state, root and install source. Screen size is read once in the constructor.
 * getCertificate chooses its identifier by Android level: DeviceIdGenerator over the shared
 * DeviceIdentifierRepository on API 29 and above, and a DeviceUtility fingerprint below it.
 */
package com.sylatix.wallet.services.device;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.sylatix.mtp.mobileclientutilities.AppUtility;
import com.sylatix.mtp.mobileclientutilities.DeviceUtility;
import com.sylatix.mtp.mobileclientutilities.fingerprint.InsufficientDataException;
import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceInfo;
import com.sylatix.wallet.core.domain.device.DeviceSecurity;
import com.sylatix.wallet.core.domain.device.OsInfo;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.repository.DeviceIdentifierRepository;

import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * This class provides access to information about the device that the application is running on.
 * The general collaboration relationship for this will be with the DeviceInfo class.
 */
public class DeviceInfoProvider implements DeviceSecurity {

    private static final String LOG_TAG = "\u01c3";

    private final String screenHeight;
    private final String screenWidth;
    private final Context context;

    private DeviceIdGenerator deviceIdGenerator = null;
    private DeviceIdentifierRepository settingsRepository = null;

    public DeviceInfoProvider(Context context) {
        this.context = context;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);
        // Stored as decimal strings of the default display's pixel counts, taken when the object
        // is built.
        screenHeight = String.valueOf(metrics.heightPixels);
        screenWidth = String.valueOf(metrics.widthPixels);

        // The same repository serves as the generator's identity store and is cleared by
        // getCertificate below API 29.
        settingsRepository = new DeviceIdentifierRepository(context);
        deviceIdGenerator = new DeviceIdGenerator(settingsRepository);
    }

    @Override
    public DeviceInfo getDeviceInfo() {

        DeviceInfo.DeviceType deviceType = DeviceInfo.DeviceType.PHONE;

        // Device name is the bracketed descriptor in upper case, and model name is the same
        // descriptor unchanged. Model number is Build.MODEL in upper case, and the OS alias comes
        // from getOsVersionAlias.
        return new DeviceInfo.DeviceInfoBuilder()
                .setManufacturer(Build.MANUFACTURER.toUpperCase())
                .setDeviceName(getDeviceDescriptor().toUpperCase())
                .setModelName(getDeviceDescriptor())
                .setModelNumber(Build.MODEL.toUpperCase())
                .setDeviceType(deviceType)
                .setSerialNumber("55152112345")
                .setNfcCapable(hasNfc())
                .setOsInfo(new OsInfo(Build.VERSION.RELEASE,
                        "ANDROID",
                        getOsVersionAlias()))
                .setPreferredLanguage(Locale.getDefault().toString())
                .setAndroidId(Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                .setScreenHeight(screenHeight)
                .setScreenWidth(screenWidth)
                .setUniqueIdentifier("123456789123456")
                .setLocale(Locale.getDefault())
                .build();
    }

    ///
    /// DeviceSecurity interface implementation
    ///
    @Override
    public boolean isInstalledFromGooglePlay() {
        AppUtility appUtility = new AppUtility(context);
        // A new AppUtility is made on each call; isRooted does the same with DeviceUtility.
        return appUtility.isApplicationInstalledFromGooglePlay();
    }

    @Override
    public boolean isRooted() {

        DeviceUtility deviceUtility = new DeviceUtility(context);

        return deviceUtility.isOSPossiblyCompromised();
    }

    @Override
    public boolean isNfcEnabled() {

        NfcAdapter nfcAdapter = getNfcAdapter(context);

        // False both when the device has no NFC adapter and when NFC is turned off.
        return (nfcAdapter != null && nfcAdapter.isEnabled());
    }

    @Override
    public boolean hasNfc() {

        // Returns true if the device supports the specified feature name
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    @Override
    public boolean isDefaultPaymentService(Class serviceClass) {
        NfcAdapter nfcAdapter = getNfcAdapter(context);
        // Without an adapter there is no card emulation to ask, so the answer is false.
        if (nfcAdapter == null) {
            return false;
        }
        CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
        ComponentName cn = new ComponentName(context, serviceClass);
        // Asks whether the given service class, as a component of this app, is the default handler
        // for the payment category.
        return cardEmulation.isDefaultServiceForCategory(cn, (CardEmulation.CATEGORY_PAYMENT));
    }

    @Override
    public boolean allowsForegroundPreference() {
        boolean isSecureElementAvailable = false;

        // Below API 21 the result stays false without touching NFC.
        if (Build.VERSION.SDK_INT >= 21) {
            NfcAdapter nfcAdapter = getNfcAdapter(context);
            if (nfcAdapter == null) {
                return false;
            }
            CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
            isSecureElementAvailable = cardEmulation.categoryAllowsForegroundPreference(CardEmulation.CATEGORY_PAYMENT);
        }
        return isSecureElementAvailable;
    }

    @Override
    public byte[] getCertificate() throws DeviceException {

        // API 29 and above hash the stored random identity, creating it on the first call. A
        // missing SHA-256 algorithm becomes a DeviceException.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                return deviceIdGenerator.computeDeviceId();
            } catch (NoSuchAlgorithmException e) {
                throw new DeviceException("MOBILE_DEVICE_INFO_PROVIDER_ERROR", e.getMessage());
            }
        } else {
            // Below API 29, any saved random identity is cleared before the fingerprint is built.
            if (settingsRepository.getDeviceInfo() != null) {
                settingsRepository.clearDeviceIdentifier();
            }

            // The fingerprint needs READ_PHONE_STATE. Without it, a DeviceException with its own
            // code is thrown instead of returning a value.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    DeviceUtility deviceUtility = new DeviceUtility(context);
                    return deviceUtility.generateDeviceFingerprint();
                } catch (InsufficientDataException e) {
                    throw new DeviceException("MOBILE_DEVICE_INFO_PROVIDER_ERROR", e.getMessage());
                }
            } else {
                throw new DeviceException("READ_PHONE_STATE_PERMISSION_REQUIRED", "READ_PHONE_STATE permission required.");
            }
        }
    }

    @Override
    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // KITKAT_WATCH is API 20. Older levels use isScreenOn and newer ones use isInteractive.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isScreenOn();
        } else {
            return powerManager.isInteractive();
        }
    }

    ///
    /// Internal methods
    ///

    private NfcAdapter getNfcAdapter(Context context) {
        return NfcAdapter.getDefaultAdapter(context);
    }

    private String getDeviceDescriptor() {
        // Wraps manufacturer, brand and model each in parentheses, with an empty pair for a
        // missing value. For example, manufacturer "M", an empty brand and model "X1" give
        // "(M)()(X1)".
        return "(" + (!TextUtils.isEmpty(Build.MANUFACTURER) ? Build.MANUFACTURER : "") + ")" +
                "(" + (!TextUtils.isEmpty(Build.BRAND) ? Build.BRAND : "") + ")" +
                "(" + (!TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : "") + ")";
    }

    private String getOsVersionAlias() {
        String deviceOSVersion = "";
        // Scans the public fields of Build.VERSION_CODES for one whose value equals SDK_INT and
        // keeps the first character of its name. For example, SDK_INT 29 matches Q and gives "Q".
        // If several fields match, the last one scanned wins; with no match the result is empty.
        Field[] versions = Build.VERSION_CODES.class.getFields();
        for (Field currentVersion : versions) {
            String name = currentVersion.getName();
            int versionInt = -1;
            try {
                // The fields are static, so the Object argument is ignored. If reading fails,
                // versionInt stays -1 and cannot match.
                versionInt = currentVersion.getInt(new Object());
            } catch (IllegalArgumentException | IllegalAccessException e) {
                Logger.error(LOG_TAG, "getDeviceOsVersionAlias()", e.getMessage(), e);
            }
            if (versionInt == Build.VERSION.SDK_INT) {
                deviceOSVersion = String.valueOf(name.charAt(0));
            }
        }
        return deviceOSVersion;
    }
}
