/*
 * An SSLSocketFactory that passes every socket creation and cipher-suite query to a wrapped
 * factory and then adjusts the socket it returns. An SSL socket is replaced by a wrapper from
 * SSLSocketWithPOODLEFix with the chosen protocols enabled. Below API level 23, SNI and session
 * tickets are also switched on by reflection, using the requested host name. A socket that is not
 * an SSLSocket is returned untouched.
 */
package com.sylatix.mtp.communication.core.ssl;

import android.annotation.SuppressLint;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wrapper class for SSLSocketFactory which will force Server Name Indication
 * (SNI) for handling multiple hostnames.
 * This class also will make sure SSLv3 is not able to be used for any communications
 *
 */
public class TLSOnlySSLSocketFactory extends SSLSocketFactory {

	/**
	 * Does all of the real socket creation; this class only adjusts the sockets it returns.
	 */
	private final SSLSocketFactory delegate;
	/**
	 * Built once in the constructor from the standard flag and the preferred list, then shared by
	 * every createSocket call.
	 */
	private SSLSocketWithPOODLEFix sslSocketWithPOODLEFix = null;

	public TLSOnlySSLSocketFactory(SSLSocketFactory delegate, boolean isStandardProtocolEnabled, String[]
			preferredSSLProtocols) {
		this.delegate = delegate;
		sslSocketWithPOODLEFix = new SSLSocketWithPOODLEFix(isStandardProtocolEnabled, preferredSSLProtocols);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return this.delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return this.delegate.getSupportedCipherSuites();
	}

	@SuppressLint("InlinedApi")
	private Socket makeTLSOnlySSLSocket(Socket socket, String hostName) {
		if(socket instanceof SSLSocket) {
			final SSLSocket sslSocket = ((SSLSocket) socket);
			SSLSocket resultSSLSocket = sslSocketWithPOODLEFix.getWrapperSocket(sslSocket);
			// SNI is set on the original socket rather than on the wrapper, using the host name
			// the caller passed. At API level 23 and above this step is skipped.
			if (Build.VERSION.SDK_INT < 23) {
				SSLSocketWithSNIFix sniHelper = new SSLSocketWithSNIFix();
				sniHelper.turnOnSNI(sslSocket, hostName);
			}
			return resultSSLSocket;
		} else {
			return socket;
		}
	}

	@Override
	public Socket createSocket(final Socket pS, final String pHost, final int pPort,
							   final boolean pAutoClose) throws IOException {
		return makeTLSOnlySSLSocket(this.delegate.createSocket(pS, pHost, pPort, pAutoClose), pHost);
	}

	@Override
	public Socket createSocket(final String pHost, final int pPort)
			throws IOException {
		return makeTLSOnlySSLSocket(this.delegate.createSocket(pHost, pPort), pHost);
	}

	@Override
	public Socket createSocket(final String pHost, final int pPort,
							   final InetAddress pLocalHost, final int pLocalPort) throws IOException {
		return
				makeTLSOnlySSLSocket(this.delegate.createSocket(pHost, pPort, pLocalHost, pLocalPort), pHost);
	}

	@Override
	public Socket createSocket(final InetAddress pHost, final int pPort)
			throws IOException {
		// For the address-based overloads the host name comes from InetAddress.getHostName, which
		// may perform a reverse lookup when no name is known.
		return makeTLSOnlySSLSocket(this.delegate.createSocket(pHost, pPort), pHost.getHostName());
	}

	@Override
	public Socket createSocket(final InetAddress pAddress, final int pPort,
							   final InetAddress pLocalAddress, final int pLocalPort)
			throws IOException {
		return makeTLSOnlySSLSocket(this.delegate.createSocket(pAddress, pPort,
				pLocalAddress, pLocalPort), pAddress.getHostName());
	}
}
