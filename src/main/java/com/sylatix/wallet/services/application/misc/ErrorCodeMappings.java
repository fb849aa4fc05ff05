/*
 * Holds static maps that translate WALLET_NOT_FOUND into the code TECHNICAL_ERROR and into a fixed
 * message. The getters return the same shared HashMap instances, not copies.
 */
package com.sylatix.wallet.services.application.misc;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMappings {

	private static Map<String, String> codeMap = new HashMap<>();
	private static Map<String, String> messageMap = new HashMap<>();

	static {
		codeMap.put("WALLET_NOT_FOUND", "TECHNICAL_ERROR");

		messageMap.put("WALLET_NOT_FOUND", "Get wallet profile failed");

	}

	public static Map<String, String> getCodeMap() {
		return codeMap;
	}

	public static Map<String, String> getMessageMap() {
		return messageMap;
	}


}
