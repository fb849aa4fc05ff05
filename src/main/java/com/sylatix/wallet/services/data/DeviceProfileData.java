/*
 * Describes a device's locale, manufacturer, model and integer screen height and width for Gson
 * serialization. DeviceMapper builds it from DeviceInfo and parses the screen sizes from strings.
 * The manufacturer and model setters return this for chaining, but the screen and locale setters
 * return void, so a chain must end before those calls. Unset strings stay null and unset sizes
 * stay 0.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * The DeviceProfileData class represents the details of the profile of Android device registered for wallet
 */
public class DeviceProfileData {

    /**
     * The device language.
     */
    @SerializedName("deviceLocale")
    private String deviceLocale;

    /**
     * The device manufacturer.
     */
    @SerializedName("manufacturerName")
    private String manufacturerName;

    /**
     * The device model.
     */
    @SerializedName("modelNumber")
    private String modelNumber;

    /**
     * The device screen height.
     */
    @SerializedName("screenHeight")
    private int screenHeight;

    /**
     * The device screen width.
     */
    @SerializedName("screenWidth")
    private int screenWidth;

    /**
     * Get the device manufacturer.
     * @return  String containing the device manufacturer.
     */
    public String getManufacturerName() {
        return manufacturerName;
    }

    /**
     * Sets the device manufacturer
     * @param manufacturerName String containing the manufacturer of the device to be set.
     * @return  The updated DeviceProfileData object
     */
    public DeviceProfileData setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
        // Returning this lets setModelNumber follow in the same expression.
        return this;
    }

    /**
     * Get the device  model name.
     * @return  String containing the device  model.
     */
    public String getModelNumber() {
        return modelNumber;
    }

    /**
     * Sets the device model
     * @param modelNumber String containing the  model name of the device to be set.
     * @return  The updated DeviceProfileData object
     */
    public DeviceProfileData setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
        return this;
    }

    /**
     * Get the device screen width.
     * @return  int containing  the device screen width
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Set the device screen width
     * @param screenWidth int value for screen width to be set.
     */
    public void setScreenWidth(int screenWidth) {
        // There is no range check: zero or negative widths are stored as given. Because 0 is also
        // the value before any set, a stored zero cannot be told apart from a width that was never
        // set. The same holds for the height.
        this.screenWidth = screenWidth;
    }

    /**
     * Get the device screen height.
     * @return  int containing  the device screen height
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Set the device screen height
     * @param screenHeight int value for screen height to be set.
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Get the device locale.
     * @return  String containing the device locale
     */
    public String getDeviceLocale() {
        return deviceLocale;
    }

    /**
     * Set the device locale
     * @param deviceLocale String value for device locale to be set.
     */
    public void setDeviceLocale(String deviceLocale) {
        // Stores whatever string the caller passes. DeviceMapper passes the toString form of the
        // DeviceInfo locale.
        this.deviceLocale = deviceLocale;
    }

    @Override
    public String toString() {
        // Strings appear in single quotes and integers without them, so an unset profile prints
        // manufacturerName='null' next to screenWidth=0. The locale is printed last even though it
        // is declared first.
        return "DeviceProfileData{" +
                "manufacturerName='" + manufacturerName + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", deviceLocale='" + deviceLocale + '\'' +
                '}';
    }
}
