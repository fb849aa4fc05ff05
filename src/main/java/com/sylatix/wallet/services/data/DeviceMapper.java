/*
 * Converts a core DeviceInfo into the two device objects used here: one with identifiers, and one
 * with locale, maker, model and screen size. Both static builders return null for null input and
 * otherwise copy field by field. The private constructor stops the class from being instantiated.
 */
package com.sylatix.wallet.services.data;

import com.sylatix.wallet.core.domain.device.DeviceInfo;

/**
 * Mapper class used to translate Device domain model classes into their corresponding SDK model classes
 *
 */
public class DeviceMapper {

    private DeviceMapper() {}

    /**
     * Builder method to build device instance data object from device information.
     *
     * @param deviceInfo The device information model class.
     * @return DeviceInstanceData object or null if input is null.
     */
    public static DeviceInstanceData buildDeviceInstanceData (DeviceInfo deviceInfo){
    	// Starts as null, so a null DeviceInfo skips the block and null is returned instead of an
    	// empty object.
    	DeviceInstanceData deviceInstanceData = null;
    	if(deviceInfo != null){
    		deviceInstanceData = new DeviceInstanceData();
    		deviceInstanceData.setImei(deviceInfo.getUniqueIdentifier());
    		deviceInstanceData.setDeviceName(deviceInfo.getDeviceName());
    		deviceInstanceData.setSerialNumber(deviceInfo.getSerialNumber());
        }
        return deviceInstanceData;
    }

    /**
     * Builder method to build device profile data object from device information.
     *
     * @param deviceInfo The device information model class.
     * @return DeviceProfileData object or null if input is null.
     */
    public static DeviceProfileData buildDeviceProfileData(DeviceInfo deviceInfo){
    	DeviceProfileData deviceProfileData = null;
    	 if(deviceInfo != null){
    		 deviceProfileData = new DeviceProfileData();
    		 // getLocale() must not return null here, because toString is called on it directly.
    		 // The locale's toString form is what gets stored.
    		 deviceProfileData.setDeviceLocale(deviceInfo.getLocale().toString());
    		 deviceProfileData.setManufacturerName(deviceInfo.getManufacturer());
    		 deviceProfileData.setModelNumber(deviceInfo.getModelNumber());
    		 // Screen sizes arrive as strings and are parsed here. Text that is not a plain
    		 // decimal integer, for example "1080px" or null, makes Integer.parseInt throw
    		 // NumberFormatException, and no object is returned. "1920" becomes 1920.
    		 deviceProfileData.setScreenHeight(Integer.parseInt(deviceInfo.getScreenHeight()));
    		 deviceProfileData.setScreenWidth(Integer.parseInt(deviceInfo.getScreenWidth()));
         }
        return deviceProfileData;
    }
}
