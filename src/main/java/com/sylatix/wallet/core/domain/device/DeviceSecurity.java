/*
 * The contract behind DeviceSecurityFacade: boolean integrity checks, plus device details and a
 * certificate, both of which may fail with DeviceException.
 */
package com.sylatix.wallet.core.domain.device;

public interface DeviceSecurity {

    boolean isRooted();
    boolean isClassPresent(Class cls);
    boolean isDebuggerAttached();
    DeviceInfo getDeviceInfo() throws DeviceException;

    boolean isEmulator();
    boolean isDeveloperMode();
    boolean isTampered();

    byte[] getCertificate()throws DeviceException;
    boolean isSecureHardware();

}
