/*
 * Pairs constants PIN and RSK with fixed string codes returned by getAuthMode.
 */
package com.sylatix.wallet.components.crypto;

public enum AuthMode {

	PIN("1"),

	RSK("2");

	private String mAuthMode;


	AuthMode(String authMode){
		this.mAuthMode = authMode;
	}


	public String getAuthMode(){
		return mAuthMode;
	}

}
