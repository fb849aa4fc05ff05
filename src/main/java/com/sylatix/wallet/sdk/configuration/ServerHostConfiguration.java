/*
 * Describes one server endpoint: its URL, pinning certificate file name, public key and two
 * timeouts. They are set either all at once through the full constructor or one by one through
 * setters on an empty instance.
 */
package com.sylatix.wallet.sdk.configuration;

import android.text.TextUtils;

public class ServerHostConfiguration {

    private String mHostUrl;
    private String mCertificateFileName;
    private String mServerPublicKey;
    private int mConnectionTimeout;
    private int mReadTimeout;

    /**
     * Leaves every string null and both timeouts 0 until the setters run.
     */
    public ServerHostConfiguration() {
    }

    public ServerHostConfiguration(final String hostUrl, final String certificateFileName, final String serverPublicKey,
                                   final int connectionTimeout, final int readTimeout) {
        mHostUrl = hostUrl;
        mCertificateFileName = certificateFileName;
        mServerPublicKey = serverPublicKey;
        mConnectionTimeout = connectionTimeout;
        mReadTimeout = readTimeout;
    }

    public String getHostUrl() {
        return mHostUrl;
    }

    public void setHostUrl(final String hostUrl) {
        mHostUrl = hostUrl;
    }

    public String getCertificateFileName() {
        return mCertificateFileName;
    }

    public void setCertificateFileName(final String certificateFileName) {
        mCertificateFileName = certificateFileName;
    }

    public boolean certificatePinningEnabled() {
        return !TextUtils.isEmpty(mCertificateFileName) && mHostUrl.startsWith("https");
    }

    public String getServerPublicKey() {
        return mServerPublicKey;
    }

    public void setServerPublicKey(final String serverPublicKey) {
        mServerPublicKey = serverPublicKey;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(final int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public void setReadTimeout(final int readTimeout) {
        mReadTimeout = readTimeout;
    }
}
