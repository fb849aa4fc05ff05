/*
 * Carries the identifying details of a device (name, IMEI and serial number) as a Gson-mapped
 * object whose JSON keys come from the SerializedName annotations, not from the field names.
 * DeviceMapper fills it from a DeviceInfo, and the IMEI comes from that object's unique
 * identifier. Setters return this so values can be chained, and any field left unset stays null.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * The DeviceInstanceData class represents the details of the registered
 * wallet device 
 */
public class DeviceInstanceData {

    /**
     * The device name of the user-facing device name associated with the device
     */
    @SerializedName("deviceName")
    private String deviceName;

    /**
     * The IMEI of the device.
     */
    @SerializedName("imei")
    private String imei;

    /**
     * Device's serial number.
     */
    @SerializedName("serialNumber")
    private String serialNumber;

    /**
     *
     * Default constructor
     */
    public DeviceInstanceData() {
    }

    /**
     * Gets the value of the imei property.
     *
     * @return String containing the IMEI of the device.
     */
    public String getImei() {
        return imei;
    }

    /**
     * Sets the value of the imei property.
     *
     * @param value String containing the IMEI of the device.
     * @return The updated DeviceInstanceData object.
     */
    public DeviceInstanceData setImei(String value) {
        this.imei = value;
        // Returning this lets a caller write new DeviceInstanceData().setImei(a).setDeviceName(b)
        // in one expression. DeviceMapper ignores the returned value and calls each setter as a
        // separate statement.
        return this;
    }

    /**
     * Gets the value of the serialNumber property.
     *
     * @return String containing the serial number of the device.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Sets the value of the serialNumber property.
     *
     * @param value String containing the serial number of the device.
     * @return The updated DeviceInstanceData object.
     */
    public DeviceInstanceData setSerialNumber(String value) {
        this.serialNumber = value;
        return this;
    }

    /**
     * Gets the value of the deviceName property.
     *
     * @return String containing the name that is associated with the device.
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Sets the device name property.
     *
     * @param value String containing the name that is associated with the device.
     * @return The updated DeviceInstanceData object.
     */
    public DeviceInstanceData setDeviceName(String value) {
        this.deviceName = value;
        return this;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so an unset field prints as imei='null' and can
        // be told apart from an empty value, which prints as imei=''. The printed order differs
        // from the order of the field declarations.
        return "DeviceInstanceData{" +
                "imei='" + imei + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }
}
