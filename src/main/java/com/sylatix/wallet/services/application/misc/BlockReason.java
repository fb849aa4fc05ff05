/*
 * Lists the reasons a card can be blocked, each paired with a fixed two-digit string code that
 * getValue returns unchanged.
 */
package com.sylatix.wallet.services.application.misc;

public enum BlockReason {

	/**
	 * Lost card
	 */
	LOST("05"),

	/**
	 * Stolen card
	 */
	STOLEN("06"),

	/**
	 * Counterfeit card
	 */
	COUNTERFEIT("07"),

	/**
	 * Card returned
	 */
	RETURNED("08"),

	/**
	 * Blocked
	 */
	BLOCKED("14");

	private String mValue;

	private BlockReason(String msValue) {
		mValue = msValue;
	}

	public String getValue() {
		return mValue;
	}

}
