/*
 * The contract behind DeviceSecurityFacade: boolean integrity checks, plus device details and a
 * certificate, both of which may fail with DeviceException.
 */
package com.sylatix.wallet.core.domain.device;

public interface DeviceSecurity {

    boolean isRooted();
    boolean isDefaultPaymentService(Class cls);
    boolean isScreenOn();
    DeviceInfo getDeviceInfo() throws DeviceException;

    boolean isNfcEnabled();
    boolean isInstalledFromGooglePlay();
    boolean hasNfc();

    byte[] getCertificate()throws DeviceException;
    boolean allowsForegroundPreference();

}
