/*
 * Maps integer codes to device kinds, and valueOf(int) turns a code back into a constant through a
 * lookup table that is built once when the enum loads.
 */
package com.sylatix.mtp.mobileclientutilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines a Device type forms a <code>DeviceType</code>.
 * <p/>
 */
public enum DeviceType {
    /**
     * Unknown device.
     */
    UNKNOWN(-1),
    /**
     * Mobile device.
     */
    MOBILE(1),
    /**
     * Tablet device.
     */
    TABLET(2);

    /**
     * Default device type.
     */
    public static final DeviceType DEFAULT_DEVICE_TYPE = UNKNOWN;

    private int value;

    /**
     * Filled by the static block below from values() and keyed by each constant's code; codes must
     * stay distinct, or a later constant would replace an earlier one in the map.
     */
    private static Map<Integer, DeviceType> deviceTypes = new HashMap<Integer, DeviceType>();

    static {
        final DeviceType[] allDeviceTypeValues = DeviceType.values();
        for (DeviceType deviceType : allDeviceTypeValues) {
            deviceTypes.put(deviceType.value, deviceType);
        }
    }

    /**
     * DeviceType constructor.
     *
     * @param value device type value
     */
    private DeviceType(int value) {
        this.value = value;
    }

    /**
     * Gets the device type represented by the specified value.
     *
     * @param value device value
     * @return DeviceType, default is UNKNOWN
     */
    static public DeviceType valueOf(int value) {
        // Unmapped codes fall back to UNKNOWN: valueOf(2) gives TABLET, valueOf(0) or valueOf(7)
        // give UNKNOWN, and valueOf(-1) also gives UNKNOWN, through the map itself.
        return deviceTypes.get(value) != null ? deviceTypes.get(value) : DEFAULT_DEVICE_TYPE;
    }

    /**
     * Gets the <code>DeviceType</code> value.
     *
     * @return the device type value
     */
    public int getValue() {
        return value;
    }
}
