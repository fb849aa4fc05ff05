/*
 * Wraps an SSLSocket so that the protocol list given at construction replaces whatever list
 * callers later pass to setEnabledProtocols.
 */
package com.sylatix.mtp.communication.core;

import com.sylatix.mtp.communication.core.ssl.DelegateSSLSocket;

import javax.net.ssl.SSLSocket;

/**
 * SupportedSSLSocket helps in enabling only the preferred SSL/TLS protocols
 */
public class SupportedSSLSocket extends DelegateSSLSocket {

	private String[] supportedProtocols;

	SupportedSSLSocket(SSLSocket delegateSSLSocket, String[] supportedProtocols) {
		super(delegateSSLSocket);
		this.supportedProtocols = supportedProtocols;
	}

	@Override
	public void setEnabledProtocols(final String[] protocols) {
		// The argument is never read, and the stored list is passed on as it is, even when it is
		// null or empty.
		super.setEnabledProtocols(supportedProtocols);
	}
}
