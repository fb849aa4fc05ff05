/*
 * Reads a DeviceIdentity, which may fail with DeviceException, and takes one in through
 * setDeviceInfo.
 */
package com.sylatix.wallet.core.domain.device;

import com.sylatix.wallet.services.device.DeviceIdentity;

public interface DeviceInfoSource {

    DeviceIdentity getDeviceInfo() throws DeviceException;

    void setDeviceInfo(DeviceIdentity deviceIdentity);
}
