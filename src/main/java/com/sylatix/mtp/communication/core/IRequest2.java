package com.sylatix.mtp.communication.core;

/**
 * IRequest2 extends IRequest with methods which are specific to SSL protocol versions in the context of POODLE fix.
 */
public interface IRequest2  extends IRequest {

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
