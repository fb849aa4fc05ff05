package com.sylatix.mtp.mobileclientutilities.emulator;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * This {@link EmulatorDetectionStrategy} checks the network operator name: the emulator's simulated
 * network is named "Android".
 */
public class NetworkOperatorBasedEmulatorDetectionStrategy implements EmulatorDetectionStrategy {

	private final Context context;

	public NetworkOperatorBasedEmulatorDetectionStrategy(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public boolean checkEmulator() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && "Android".equalsIgnoreCase(telephonyManager.getNetworkOperatorName());
	}
}
