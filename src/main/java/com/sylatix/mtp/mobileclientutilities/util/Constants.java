/*
 * Holds shared string constants naming SHA digest algorithms; the private constructor keeps the
 * class from being instantiated.
 */
package com.sylatix.mtp.mobileclientutilities.util;

/**
 * this class is to define constants
 */
public final class Constants {
	// defining the constants of SHA algorithms
	public static final String SHA = "SHA";
	public static final String SHA_256 = "SHA-256";

	// private default constructor to avoid instantiation
	private Constants() {

	}
}
