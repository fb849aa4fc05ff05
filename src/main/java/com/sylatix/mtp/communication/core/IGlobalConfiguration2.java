package com.sylatix.mtp.communication.core;

/**
 * IGlobalConfiguration2 extends IGlobalConfiguration with
 * methods which are specific to SSL protocol versions in the context of POODLE fix
 */
public interface IGlobalConfiguration2 extends IGlobalConfiguration {

	/**
	 * Method returns preferred SSL protocol versions to use.
	 *
	 * @return preferred SSL protocol versions to use.
     */
	String[] getSupportedProtocols();

	/**
	 * Method returns a boolean flag indicating whether the client must be forced to use a standard SSL/TLS protocol version or not.
	 *
	 * @return a boolean flag indicating whether the client must be forced to use a standard SSL/TLS protocol version or not.
     */
	boolean isStandardProtocolEnabled();
}
