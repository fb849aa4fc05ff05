/*
 * Wraps an SSLSocket so that any call to set enabled protocols is replaced by one fixed TLS
 * version, chosen from the running Android API level.
 */
package com.sylatix.mtp.communication.core;

import android.os.Build;

import com.sylatix.mtp.communication.core.ssl.DelegateSSLSocket;

import javax.net.ssl.SSLSocket;

/**
 * To set the preferred TLS protocol for security context to TLSv1.2 on platforms
 * supporting it i.e. from SDK 16 onwards and for the older platforms use TLSv1
 *
 */
public class StandardSSLSocket extends DelegateSSLSocket {

    public StandardSSLSocket(SSLSocket delegateSSLSocket) {
        super(delegateSSLSocket);
    }

    @Override
    public void setEnabledProtocols(final String[] protocols) {
        // The caller's array is not used: API level 16 and above gets only TLSv1.2, and older
        // levels get only TLSv1.
        final String[] supportedProtocols = Build.VERSION.SDK_INT >= 16 ? new String[]{"TLSv1.2" } : new String[]{"TLSv1" };
        super.setEnabledProtocols(supportedProtocols);
    }
}
