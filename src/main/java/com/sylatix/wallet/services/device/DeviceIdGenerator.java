/*
 * Derives a device ID from two random identifiers kept in a DeviceInfoSource. They are created and
 * saved on first use. Each is then hashed with SHA-256, and the two hashes are joined and hashed
 * again.
 */
package com.sylatix.wallet.services.device;

import com.sylatix.wallet.core.domain.device.DeviceException;
import com.sylatix.wallet.core.domain.device.DeviceInfoSource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceIdGenerator {
    private DeviceInfoSource store = null;

    public DeviceIdGenerator(DeviceInfoSource store) {
        this.store = store;
    }

    /**
     * Returns null when the identity is missing or either ID is null or empty. Otherwise, two
     * 36-character UUID strings give two 32-byte hashes, which are joined into 64 bytes and hashed
     * to a 32-byte result.
     */
    public byte[] computeDeviceId() throws NoSuchAlgorithmException, DeviceException {
        DeviceIdentity identity = getOrCreateIdentity();
        if (null != identity) {
            byte[] primaryHash = null;

            if (identity.getPrimaryId() != null && !identity.getPrimaryId().isEmpty()) {
                primaryHash = sha256(identity.getPrimaryId().getBytes());
            }

            byte[] secondaryHash = null;

            if (identity.getSecondaryId() != null && !identity.getSecondaryId().isEmpty()) {
                secondaryHash = sha256(identity.getSecondaryId().getBytes());
            }

            if (primaryHash != null && secondaryHash != null && primaryHash.length > 0 && secondaryHash.length > 0) {
                return sha256(concatenate(primaryHash, secondaryHash));
            }
        }

        return null;
    }

    public DeviceIdentity getOrCreateIdentity() throws DeviceException {
        DeviceIdentity identity = store.getDeviceInfo();
        // The new pair is saved, so later calls read it back and give the same device ID while the
        // store keeps it.
        if (identity == null) {
            identity = new DeviceIdentity(UUID.randomUUID().toString(), UUID.randomUUID().toString());
            store.setDeviceInfo(identity);
        }
        return identity;
    }

    private byte[] sha256(byte[] input) throws NoSuchAlgorithmException {
        if (input != null) {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(input);
            return messageDigest.digest();
        }
        // Null input comes back as null.
        return input;
    }


    /**
     * Both arrays must be non-null; arr1 comes first in the result.
     */
    private byte[] concatenate(byte[] arr1, byte[] arr2) {
        byte[] concatByte = new byte[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, concatByte, 0, arr1.length);
        System.arraycopy(arr2, 0, concatByte, arr1.length, arr2.length);
        return concatByte;
    }
}
