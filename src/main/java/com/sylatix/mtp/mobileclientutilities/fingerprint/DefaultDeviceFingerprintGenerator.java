/*
 * The default device fingerprint: the SHA-256 digest of the device's identifiers (its phone device
 * id where READ_PHONE_STATE allows it, and its Android id) and of its build's maker, model, board
 * and hardware names. Without either identifier the device cannot be told apart from another of
 * the same model, so no fingerprint is made.
 */
package com.sylatix.mtp.mobileclientutilities.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sylatix.mtp.mobileclientutilities.util.Constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Generates the device fingerprint from the device identifiers and build names.
 */
public class DefaultDeviceFingerprintGenerator implements IDeviceFingerprintGenerator {

	private final Context context;

	public DefaultDeviceFingerprintGenerator(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public byte[] generateDeviceFingerprint() throws InsufficientDataException {
		String deviceId = getPhoneDeviceId();
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(androidId)) {
			throw new InsufficientDataException("Neither a device id nor an Android id is available");
		}
		String data = deviceId + '|' + androidId + '|' + Build.MANUFACTURER + '|' + Build.MODEL + '|'
				+ Build.BOARD + '|' + Build.HARDWARE;
		try {
			return MessageDigest.getInstance(Constants.SHA_256).digest(data.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new InsufficientDataException(e.getMessage());
		}
	}

	/**
	 * The phone's device id, or null where there is no telephony or the platform withholds it
	 * (Android 10 and later give it to privileged apps only).
	 */
	@SuppressWarnings("deprecation")
	private String getPhoneDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return telephonyManager == null ? null : telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
