/*
 * Uses reflection to switch on session tickets and set the SNI host name on an SSLSocket of the
 * platform OpenSSL socket class. The implementation class is looked up first under the Conscrypt
 * name and then under the older Harmony name. Each setter is then found by name. A setter that is
 * not found is skipped rather than treated as an error.
 */
package com.sylatix.mtp.communication.core.ssl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.net.ssl.SSLSocket;

/**
 * Helper class for SSLSocketFactory which will force Server Name Indication
 * (SNI) for handling multiple hostnames.
 */
class SSLSocketWithSNIFix {

    protected void turnOnSNI(final SSLSocket sslSocket, final String hostName) {
        final Class<?> openSSLSocketImplClass = getOpenSSLSocketImplClass();

        final Method setUseSessionTicketsMethod = getSetUseSessionTicketsMethod(openSSLSocketImplClass);
        final Method setHostnameMethod = getSetHostnameMethod(openSSLSocketImplClass);

        try {
            if (setUseSessionTicketsMethod != null) {
                // Each setter runs only if it was found, so a platform that lacks one still gets
                // the other.
                setUseSessionTicketsMethod.invoke(sslSocket, true);
            }
            if (setHostnameMethod != null) {
                setHostnameMethod.invoke(sslSocket, hostName);
            }
        } catch (InvocationTargetException ex) {
            // Invocation failures are rethrown unchecked and are not caught by the factory, so the
            // createSocket call fails instead of returning a socket without SNI.
            throw new RuntimeException(ex);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    private static Method getSetHostnameMethod(
            final Class<?> openSSLSocketImplClass) {

        Method result = null;
        try {
            // Returns null when the class has no public setHostname(String).
            result = openSSLSocketImplClass.getMethod("setHostname", String.class);
        } catch (NoSuchMethodException ignored) {
        }
        return result;
    }

    private static Method getSetUseSessionTicketsMethod(
            final Class<?> openSSLSocketImplClass) {

        Method result = null;
        try {
            result = openSSLSocketImplClass.getMethod("setUseSessionTickets",
                    boolean.class);
        } catch (NoSuchMethodException ignored) {
        }

        return result;

    }

    private static Class<?> getOpenSSLSocketImplClass() {
        Class<?> result = null;
        try {
            // Tried first. On ClassNotFoundException the Harmony package name is tried, and if
            // both fail the result stays null.
            result = Class.forName("com.android.org.conscrypt.OpenSSLSocketImpl");
        } catch (ClassNotFoundException e1) {
            try {
                result = Class.forName("org.apache.harmony.xnet.provider.jsse.OpenSSLSocketImpl");
            } catch (ClassNotFoundException e2) {
            }
        }
        return result;
    }
}
