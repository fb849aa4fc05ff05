/*
 * Pair of identifier strings, set only in the constructor, that DeviceIdGenerator saves in its
 * store and hashes into a device ID.
 */
package com.sylatix.wallet.services.device;

public class DeviceIdentity {

    private String primaryId;
    private String secondaryId;


    public DeviceIdentity(String primaryId, String secondaryId) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }
}
