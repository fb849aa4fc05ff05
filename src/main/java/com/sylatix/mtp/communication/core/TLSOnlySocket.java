/*
 * Wraps an SSLSocket so that, when a caller enables a non-empty protocol list, every protocol the
 * wrapped socket supports is enabled except SSLv3, with a debug log when a logger exists.
 */
package com.sylatix.mtp.communication.core;

import com.sylatix.mtp.communication.core.ssl.DelegateSSLSocket;
import com.sylatix.mtp.communication.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * To remove SSLv3 as an enabled protocol. Restrict the protocols to just TLS.
 *
 */
public class TLSOnlySocket extends DelegateSSLSocket {
    public TLSOnlySocket(SSLSocket delegateSSLSocket) {
        super(delegateSSLSocket);
    }

    @Override
    public void setEnabledProtocols(final String[] protocols) {
        // only set the enabled protocols when explicitly specified
        String[] supportedProtocols = protocols;
        // A null or empty array skips the filtering and is passed on unchanged.
        if (protocols != null && protocols.length > 0) {
            // The caller's names are dropped, and the list starts from the wrapped socket's
            // supported protocols. The copy into an ArrayList is needed because the fixed-size
            // list from Arrays.asList would reject remove.
            List<String> supportedProtocolsList = new ArrayList<String>(Arrays.asList(delegate.getSupportedProtocols()));
            if (supportedProtocolsList.remove("SSLv3")) {
                Logger logger = Logger.getInstance();
                if (logger != null) {
                        logger.d("removed ssl protocol from the enabled protocol set " + supportedProtocolsList);}
            }
            // For example, SSLv3, TLSv1, TLSv1.2 becomes TLSv1, TLSv1.2.
            supportedProtocols = supportedProtocolsList.toArray(new String[supportedProtocolsList.size()]);
        }
        super.setEnabledProtocols(supportedProtocols);
    }
}
