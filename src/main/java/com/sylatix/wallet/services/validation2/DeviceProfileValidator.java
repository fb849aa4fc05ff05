/*
 * Checks the device profile held by the validator: it must exist, and the manufacturer name,
 * device locale and model number must be present, with manufacturer and model between 2 and 50
 * characters. The checks run in a fixed order and stop at the first failure. Every failure throws
 * a ValidationException built from the one error pair the caller passes, so the caller cannot tell
 * which field failed.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkLengthRange;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.DeviceProfileData;

/**
 * Validation class for the Device Profile data members.
 */
public class DeviceProfileValidator {

    /*--------------------------------------------------------------------------------------------------------------
    Member fields and constructors
    --------------------------------------------------------------------------------------------------------------*/

    private final DeviceProfileData deviceProfile;

    /**
     * The profile may be null here; that is only caught when validate runs.
     */
    public DeviceProfileValidator(DeviceProfileData deviceProfileData) {
        this.deviceProfile = deviceProfileData;
    }

    /*--------------------------------------------------------------------------------------------------------------
    Public methods
    --------------------------------------------------------------------------------------------------------------*/

    public void validate(StringPair errorCode) throws ValidationException {
        // This must come first, because every later line calls a getter on the profile.
        checkNotNull(deviceProfile, errorCode);
        checkNotEmpty(deviceProfile.getManufacturerName(), errorCode);
        // This runs after the empty check because checkLengthRange reads the string's length, so
        // the string must not be null. For example, "X" (1 char) fails and "Pixel" (5) passes.
        checkLengthRange(deviceProfile.getManufacturerName(), 2, 50, errorCode);
        // The locale is only required to be non-empty; its length and format are not checked.
        checkNotEmpty(deviceProfile.getDeviceLocale(), errorCode);
        checkNotEmpty(deviceProfile.getModelNumber(), errorCode);
        checkLengthRange(deviceProfile.getModelNumber(), 2, 50, errorCode);
    }
}
