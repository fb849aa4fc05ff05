/*
 * Wraps a DeviceSecurity and hands each call to it, so callers use one object to get device
 * details, the certificate and the device integrity checks.
 */
package com.sylatix.wallet.core.domain.device;

public class DeviceSecurityFacade {
    /**
     * Set only by the constructor; if the argument is null, every later call throws
     * NullPointerException.
     */
    private DeviceSecurity security;

    public DeviceSecurityFacade(DeviceSecurity security) {
        this.security = security;
    }

    public OsInfo getOsInfo() throws DeviceException {
        // Goes through getDeviceInfo, so the OS details come from that same lookup and any
        // DeviceException it throws.
        return getDeviceInfo().getOsInfo();
    }

    public DeviceInfo getDeviceInfo() throws DeviceException {
        return security.getDeviceInfo();
    }

    public byte[] getCertificate() throws DeviceException {
        return security.getCertificate();
    }

    public boolean isRooted() {
        return security.isRooted();
    }

    public boolean isInstalledFromGooglePlay() {
        return security.isInstalledFromGooglePlay();
    }

    public boolean isNfcEnabled() {
        return security.isNfcEnabled();
    }

    public boolean hasNfc() {
        return security.hasNfc();
    }

    public boolean isScreenOn() {
        return security.isScreenOn();
    }

    public boolean allowsForegroundPreference() {
        return security.allowsForegroundPreference();
    }

    public boolean isDefaultPaymentService(Class<?> cls){
        return security.isDefaultPaymentService(cls);
    }
}
