/*
 * Groups three endpoint configurations (primary, secondary and liveness) with an app bundle id,
 * assembled through a nested builder. edit returns a fresh, empty builder that is not seeded from
 * this instance, and build creates a new APISettings. The instance that edit was called on is
 * therefore never changed.
 */
package com.fenvabex.mfl.face.model;

public class APISettings {

    private APIConfig primaryConfig;
    private APIConfig secondaryConfig;
    private APIConfig livenessConfig;
    private String appBundleId;

    /**
     * The public constructor leaves every field null; values can only be set through a builder.
     */
    public APISettings() {
    }

    public String getAppBundleId() {
        return appBundleId;
    }

    public APIConfig getLivenessConfig() {
        return livenessConfig;
    }

    public APIConfig getPrimaryConfig() {
        return primaryConfig;
    }

    public APIConfig getSecondaryConfig() {
        return secondaryConfig;
    }

    public APISettingsBuilder edit() {
        return new APISettingsBuilder();
    }

    /**
     * Each setter returns this builder for chaining, and any field left unset stays null in the
     * built object.
     */
    public static class APISettingsBuilder {
        private APIConfig primaryConfig;
        private APIConfig secondaryConfig;
        private APIConfig livenessConfig;
        private String appBundleId;

        private APISettingsBuilder() {
        }

        public APISettings build() {
            // Fields are copied at build time, so setters called after build do not affect
            // settings already built.
            APISettings apiSettings = new APISettings();
            apiSettings.primaryConfig = this.primaryConfig;
            apiSettings.secondaryConfig = this.secondaryConfig;
            apiSettings.livenessConfig = this.livenessConfig;
            apiSettings.appBundleId = this.appBundleId;
            return apiSettings;
        }

        public APISettingsBuilder setBundleId(String bundleId) {
            this.appBundleId = bundleId;
            return APISettingsBuilder.this;
        }

        public APISettingsBuilder setLivenessConfig(APIConfig livenessConfig) {
            this.livenessConfig = livenessConfig;
            return APISettingsBuilder.this;
        }

        public APISettingsBuilder setPrimaryConfig(APIConfig primaryConfig) {
            this.primaryConfig = primaryConfig;
            return APISettingsBuilder.this;
        }

        public APISettingsBuilder setSecondaryConfig(APIConfig secondaryConfig) {
            this.secondaryConfig = secondaryConfig;
            return APISettingsBuilder.this;
        }
    }
}
