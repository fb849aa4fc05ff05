/*
 * Bundles the tenant id, mock-response flag, server host settings and MdesConfiguration into one
 * object that exposes only getters. The constructor is private, so instances come only from
 * Builder.build, which copies the builder's fields at that moment.
 */
package com.sylatix.wallet.sdk.configuration;

public final class WalletConfiguration {

    private String mTenantId;
    private boolean mIsMockResponseRequested;

    private ServerHostConfiguration mHostConfiguration;
    private MdesConfiguration mMdesConfiguration;

    private WalletConfiguration(final Builder builder) {
        mTenantId = builder.mTenantId;
        mIsMockResponseRequested = builder.mIsMockResponseRequired;
        mHostConfiguration = builder.mServerHostConfiguration;
        mMdesConfiguration = builder.mMdesConfiguration;
    }

    public String getTenantId() {
        return mTenantId;
    }

    public boolean isMockResponseRequested() {
        return mIsMockResponseRequested;
    }

    public MdesConfiguration getMdesConfiguration() {
        return mMdesConfiguration;
    }

    public ServerHostConfiguration getHostConfiguration() {
        return mHostConfiguration;
    }

    @Override
    public String toString() {
        return "WalletConfiguration{"
                + "mTenantId='" + mTenantId + '\''
                + ", mIsMockResponseRequested=" + mIsMockResponseRequested
                + ", mHostConfiguration=" + mHostConfiguration
                + ", mMdesConfiguration=" + mMdesConfiguration
                + '}';
    }

    /**
     * Tenant id and host configuration are taken in the constructor. MdesConfiguration stays null
     * unless mdesConfiguration is called, and the mock flag defaults to false. Each build returns
     * a new WalletConfiguration, and later builder calls leave an already built one unchanged,
     * though the nested configuration objects are shared rather than copied.
     */
    public static class Builder {
        private String mTenantId;

        private boolean mIsMockResponseRequired;

        private ServerHostConfiguration mServerHostConfiguration;
        private MdesConfiguration mMdesConfiguration;

        public Builder(final String tenantId, final ServerHostConfiguration serverHostConfiguration) {
            mTenantId = tenantId;
            mServerHostConfiguration = serverHostConfiguration;
        }

        public Builder mdesConfiguration(final MdesConfiguration mdesConfiguration) {
            mMdesConfiguration = mdesConfiguration;
            return this;
        }

        public Builder mockResponseRequired(final boolean responseRequired) {
            mIsMockResponseRequired = responseRequired;
            return this;
        }

        public WalletConfiguration build() {
            return new WalletConfiguration(this);
        }
    }
}
