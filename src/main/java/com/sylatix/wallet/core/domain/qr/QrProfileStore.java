/*
 * Reads and writes the QrProfile; both operations can fail with DeviceException.
 */
package com.sylatix.wallet.core.domain.qr;

import com.sylatix.wallet.core.domain.device.DeviceException;

public interface QrProfileStore {
    QrProfile getQrProfile() throws DeviceException;
    void setQrProfile(QrProfile qrProfile) throws DeviceException;
}
