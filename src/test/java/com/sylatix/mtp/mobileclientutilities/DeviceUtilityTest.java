/*
 * Checks that the device fingerprint on a Robolectric device follows ANDROID_ID: the same 32 bytes
 * for one identifier, different bytes for another, and an InsufficientDataException when there is
 * none.
 */
package com.sylatix.mtp.mobileclientutilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.provider.Settings;

import com.sylatix.mtp.mobileclientutilities.fingerprint.InsufficientDataException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fingerprintIsStableForADeviceAndDiffersBetweenDevices() throws Exception {
        // Robolectric's settings provider takes this write, so the utility reads it as the
        // device's ANDROID_ID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        byte[] fingerprint = new DeviceUtility(context).generateDeviceFingerprint();

        assertEquals(32, fingerprint.length);
        // A second instance gives the same bytes, so the value does not vary between instances.
        assertArrayEquals(fingerprint, new DeviceUtility(context).generateDeviceFingerprint());

        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "1c7f4e2a90b3d815");
        // Only the identifier changed, and the fingerprint changes with it.
        assertFalse(Arrays.equals(fingerprint, new DeviceUtility(context).generateDeviceFingerprint()));
    }

    @Test
    public void noFingerprintWithoutADeviceIdentifier() {
        // Writing null removes the identifier the fingerprint needs.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, null);

        assertThrows(InsufficientDataException.class, () -> new DeviceUtility(context).generateDeviceFingerprint());
    }
}
