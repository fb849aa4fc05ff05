/*
 * Mutable holder for registration results: a MobileKeys set, its keyset id, a remote management
 * URL and the responding host.
 */
package com.sylatix.wallet.services.info;

public class MdesRegistrationInfo {
    private MobileKeys mMobileKeys;
    private String mMobileKeysetId;
    private String mRemoteManagementUrl;
    private String mResponseHost;

    public String getResponseHost() {
        return this.mResponseHost;
    }

    public void setResponseHost(String responseHost) {
        this.mResponseHost = responseHost;
    }

    public String getMobileKeysetId() {
        return this.mMobileKeysetId;
    }

    public void setMobileKeysetId(String mobileKeysetId) {
        this.mMobileKeysetId = mobileKeysetId;
    }

    public MobileKeys getMobileKeys() {
        return this.mMobileKeys;
    }

    /**
     * Stores the reference it is given, so later setter calls on that MobileKeys object show
     * through getMobileKeys.
     */
    public void setMobileKeys(MobileKeys mobileKeys) {
        this.mMobileKeys = mobileKeys;
    }

    public String getRemoteManagementUrl() {
        return this.mRemoteManagementUrl;
    }

    public void setRemoteManagementUrl(String remoteManagementUrl) {
        this.mRemoteManagementUrl = remoteManagementUrl;
    }
}
