/*
 * Checks a device instance: it must exist, and its IMEI, serial number and device name must each
 * be non-empty and within a length range. The checks stop at the first failure and all report the
 * one error pair passed in, so the caller sees the same code whichever field failed.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.DeviceInstanceData;

/**
 * Validation class for the Device Instance data members.
 */
public class DeviceInstanceValidator {

    /*--------------------------------------------------------------------------------------------------------------
    Member fields and constructors
    --------------------------------------------------------------------------------------------------------------*/

    private final DeviceInstanceData deviceInstance;

    /**
     * The data may be null; validate rejects that case first.
     */
    public DeviceInstanceValidator(DeviceInstanceData deviceInstanceData) {
        this.deviceInstance = deviceInstanceData;
    }

    /*--------------------------------------------------------------------------------------------------------------
    Public methods
    --------------------------------------------------------------------------------------------------------------*/

    public void validate(StringPair errorCode) throws ValidationException {
        checkNotNull(deviceInstance, errorCode);

        checkNotEmpty(deviceInstance.getImei(), errorCode);
        // The IMEI must have 14 to 50 characters inclusive, so a 13-character value fails.
        checkLengthRange(deviceInstance.getImei(), 14, 50, errorCode);

        checkNotEmpty(deviceInstance.getSerialNumber(), errorCode);
        // The minimum of 1 is already guaranteed by the empty check above; the effective rule is a
        // maximum of 100 characters.
        checkLengthRange(deviceInstance.getSerialNumber(), 1, 100, errorCode);

        checkNotEmpty(deviceInstance.getDeviceName(), errorCode);
        // The device name must have 2 to 50 characters.
        checkLengthRange(deviceInstance.getDeviceName(), 2, 50, errorCode);
    }
}
