package com.sylatix.wallet.services.appinfo;

/**
 * Useful class to store basic sdk information.
 */
public class SdkInfo {

	/**
	 * This method returns SDK name
	 *
	 */
	public static String getSdkName() {
		return "cb_sdk_android";
	}

}
