/*
 * Holds a snapshot of a device's identity, screen, OS and capability details, built through the
 * nested DeviceInfoBuilder. Callers chain the builder's setters, each of which returns the
 * builder, then call build, which copies every builder field into a new DeviceInfo through the
 * private constructor. Later changes to the builder do not reach instances already built, and one
 * builder can build several. The instance offers getters and a toJson that writes only the
 * manufacturer and the model number.
 */
package com.sylatix.wallet.core.domain.device;

import java.util.Locale;

public class DeviceInfo {

    private final String manufacturer; // OEM
    private final String modelNumber; // Device Model Number
    private final String modelName; // Device Model Name
    private final String deviceName; // Device Name
    private final String serialNumber;
    private final String uniqueIdentifier;
    /**
     * Screen dimensions are kept as strings, exactly as the builder received them; no numeric
     * check is made.
     */
    private final String screenHeight;
    private final String screenWidth;
    private final boolean nfcCapable;
    private final String preferredLanguage;
    private final OsInfo osInfo;
    private final String androidId;
    private Locale locale;
    private final DeviceType deviceType;

    /**
     * Private, so in the code shown instances come only from DeviceInfoBuilder.build; builder
     * fields that were never set arrive as null, or as false for nfcCapable.
     */
    private DeviceInfo(DeviceInfoBuilder builder){
        this.manufacturer = builder.manufacturer;
        this.modelNumber = builder.modelNumber;
        this.modelName = builder.modelName;
        this.deviceName = builder.deviceName;
        this.serialNumber = builder.serialNumber;
        this.uniqueIdentifier = builder.uniqueIdentifier;
        this.screenHeight = builder.screenHeight;
        this.screenWidth = builder.screenWidth;
        this.nfcCapable = builder.nfcCapable;
        this.preferredLanguage = builder.preferredLanguage;
        this.osInfo = builder.osInfo;
        this.androidId = builder.androidId;
        this.locale = builder.locale;
        this.deviceType = builder.deviceType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public OsInfo getOsInfo() {
        return osInfo;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Builds a two-key JSON object by string concatenation, with the values inserted as they are:
     * for manufacturer X and model Y the result is {"manufacturerName":"X","modelNumber":"Y"}.
     */
    public String toJson(){
        String json = "{"+
                "\"manufacturerName\":\"" + manufacturer + "\"," +
                "\"modelNumber\":\"" + modelNumber + "\""+
                "}";
        return json;
    }

    /**
     * A mutable, chainable collector of DeviceInfo fields; any setter may be skipped or called
     * again, and the last call wins.
     */
    public static class DeviceInfoBuilder {
        private String manufacturer; // OEM
        private String modelNumber; // Device Model Number
        private String modelName; // Device Model Name
        private String deviceName; // Device Name
        private String serialNumber;
        private String uniqueIdentifier;
        private String screenHeight;
        private String screenWidth;
        /**
         * Stays false when setNfcCapable is never called.
         */
        private boolean nfcCapable;
        private String preferredLanguage;
        private DeviceType deviceType;
        private OsInfo osInfo;
        private String androidId;
        private Locale locale;

        public DeviceInfoBuilder() {
        }

        public DeviceInfoBuilder setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public DeviceInfoBuilder setModelNumber(String modelNumber) {
            this.modelNumber = modelNumber;
            return this;
        }

        public DeviceInfoBuilder setModelName(String modelName) {
            this.modelName = modelName;
            return this;
        }

        public DeviceInfoBuilder setDeviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public DeviceInfoBuilder setSerialNumber(String serialNumber) {
            // Keeps at most the first 15 characters: a 20-character serial such as
            // ABCDEFGHIJKLMNOPQRST is stored as ABCDEFGHIJKLMNO, while null or a value of 15
            // characters or fewer is stored unchanged.
            if(serialNumber!=null && serialNumber.length()>15)
                this.serialNumber = serialNumber.substring(0,15);
            else
                this.serialNumber = serialNumber;
            return this;
        }

        public DeviceInfoBuilder setUniqueIdentifier(String uniqueIdentifier) {
            this.uniqueIdentifier = uniqueIdentifier;
            return this;
        }

        public DeviceInfoBuilder setScreenHeight(String screenHeight) {
            this.screenHeight = screenHeight;
            return this;
        }

        public DeviceInfoBuilder setScreenWidth(String screenWidth) {
            this.screenWidth = screenWidth;
            return this;
        }

        public DeviceInfoBuilder setNfcCapable(boolean nfcCapable) {
            this.nfcCapable = nfcCapable;
            return this;
        }

        public DeviceInfoBuilder setPreferredLanguage(String preferredLanguage) {
            this.preferredLanguage = preferredLanguage;
            return this;
        }

        public DeviceInfoBuilder setDeviceType(DeviceType deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public DeviceInfoBuilder setOsInfo(OsInfo osInfo){
            this.osInfo = osInfo;
            return this;
        }

        public DeviceInfoBuilder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public DeviceInfoBuilder setLocale(Locale locale) {
            this.locale = locale;
            return this;
        }

        /**
         * Each call makes a new DeviceInfo from the current field values, so repeated calls give
         * separate instances.
         */
        public DeviceInfo build() {
            return new DeviceInfo(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mAndroidId='" + androidId + '\'' +
                    ", mLocale=" + locale +
                    ", mOem='" + manufacturer + '\'' +
                    ", mDeviceModelNumber='" + modelNumber + '\'' +
                    ", mDeviceModelName='" + modelName + '\'' +
                    ", mDeviceName='" + deviceName + '\'' +
                    ", mSerialNumber='" + serialNumber + '\'' +
                    ", mDeviceUniqueIdentifier='" + uniqueIdentifier + '\'' +
                    ", mScreenHeight='" + screenHeight + '\'' +
                    ", mScreenWidth='" + screenWidth + '\'' +
                    ", mNfcCapable=" + nfcCapable +
                    ", mPreferredLanguage='" + preferredLanguage + '\'' +
                    ", mDeviceType=" + deviceType +
                    ", mOsInfo=" + osInfo +
                    '}';
        }
    }

    /**
     * The builder leaves this null unless setDeviceType is called.
     */
    public enum DeviceType {
        PHONE, TABLET, WEARABLE
    }

}
