/*
 * Chooses the protocol list for each new SSL socket and returns a DelegateSSLSocket that wraps it
 * with that list enabled. The standard flag comes first and gives one TLS version by API level.
 * Next comes the caller's non-empty preferred list, and last the socket's own supported list
 * without SSLv3. The factory builds one instance and calls getWrapperSocket for every SSL socket
 * it produces.
 */
package com.sylatix.mtp.communication.core.ssl;

import android.annotation.SuppressLint;
import android.os.Build;

import com.sylatix.mtp.communication.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Helper class for SSLSocketFactory which will force to throw out SSLv3 for security reasons.
 *
 */
class SSLSocketWithPOODLEFix {
    /**
     * When true, this overrides any preferred list given alongside it.
     */
    private boolean isStandardProtocolEnabled;
    /**
     * May be null or empty, and then the protocols are derived from each socket.
     */
    private String[] supportedProtocols;


	protected SSLSocketWithPOODLEFix(boolean isStandardProtocolEnabled, String[] supportedProtocols) {
		this.isStandardProtocolEnabled = isStandardProtocolEnabled;
		this.supportedProtocols = supportedProtocols;
	}

    @SuppressLint("InlinedApi")
    protected SSLSocket getWrapperSocket(final SSLSocket sslSocket) {
        String[] preferredSSLProtocols;
        if(isStandardProtocolEnabled) {
			preferredSSLProtocols = getStandardProtocols();
        } else {
            // A non-empty preferred array is used exactly as given, with no SSLv3 filtering.
            if(supportedProtocols != null && supportedProtocols.length > 0) {
				preferredSSLProtocols = supportedProtocols;
            } else {
                // no preferred protocols given: use the socket's supported ones without SSLv3
                preferredSSLProtocols = removeSSLv3FromProtocolsList(sslSocket);
            }
        }
        // The same chosen list is given to the wrapper's constructor and then enabled on the
        // wrapper.
        DelegateSSLSocket resultSSLSocket = new DelegateSSLSocket(sslSocket, preferredSSLProtocols);
        resultSSLSocket.setEnabledProtocols(preferredSSLProtocols);
        return resultSSLSocket;
    }

    private String[] removeSSLv3FromProtocolsList(final SSLSocket sslSocket) {
        // The copy is needed because the fixed-size list from Arrays.asList would reject remove.
        // For example, SSLv3, TLSv1, TLSv1.2 leaves TLSv1, TLSv1.2.
        List<String> supportedProtocols = new ArrayList<String>(Arrays.asList(sslSocket.getSupportedProtocols()));
        if (supportedProtocols.remove("SSLv3")) {
            Logger logger = Logger.getInstance();
            if (logger != null) {
                logger.d("removed SSLv3 protocol from the enabled protocol set: " + supportedProtocols);
            }
        }
        return supportedProtocols.toArray(new String[supportedProtocols.size()]);
    }

	private String[] getStandardProtocols() {
		// Same rule as StandardSSLSocket: API level 16 and above gets TLSv1.2, and older levels
		// get TLSv1.
		return Build.VERSION.SDK_INT >= 16 ? new String[]{"TLSv1.2" } : new String[]{"TLSv1" };
	}
}
