/*
 * Judges device risk by running two pluggable strategy lists, one of root indicators
 * (RootDetectionStrategy.checkRoot) and one of emulator indicators
 * (EmulatorDetectionStrategy.checkEmulator). The constructor fills both lists with default
 * strategies. Callers can extend either list, or replace the root list outright, before asking for
 * a yes/no answer or a score. A yes/no answer stops at the first positive strategy; a score runs
 * every strategy and counts the positives. The class also reads a device type from an integer
 * resource, reports telephony support, and hands fingerprint generation to an
 * IDeviceFingerprintGenerator that is created lazily with a default.
 */
package com.sylatix.mtp.mobileclientutilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sylatix.mtp.mobileclientutilities.emulator.BuildFingerprintBasedEmulatorDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.emulator.EmulatorDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.emulator.HardwareNameBasedEmulatorDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.emulator.ModelNameBasedEmulatorDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.emulator.NetworkOperatorBasedEmulatorDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.emulator.SytemPropertyBasedEmulatorDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.fingerprint.DefaultDeviceFingerprintGenerator;
import com.sylatix.mtp.mobileclientutilities.fingerprint.IDeviceFingerprintGenerator;
import com.sylatix.mtp.mobileclientutilities.fingerprint.InsufficientDataException;
import com.sylatix.mtp.mobileclientutilities.root.ApplicationExistenceBasedRootDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.root.BinFileExistenceBasedRootDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.root.BuildTagsBasedRootDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.root.RootDetectionStrategy;
import com.sylatix.mtp.mobileclientutilities.root.SUCommandBasedRootDetectionStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * <code>DeviceUtility</code> provides common utility methods for component/mobile app implementation. <br/>
 * Utility methods related to device are brought under this class.
 * 
 *
 */
public class DeviceUtility {
    /**
     * Application context, shared by the default strategies that take one and by the resource and
     * package lookups.
     */
    private final Context context;


    /**
     * Stays null until a generator is set or generateDeviceFingerprint first runs.
     */
    private IDeviceFingerprintGenerator mDeviceFingerprintGenerator;



    // A list of possible Root detection strategies to plug in and use.
    private List<RootDetectionStrategy> rootDetectionStrategies = new ArrayList<RootDetectionStrategy>();

    // A list of possible Emulator detection strategies to plug in and use.
    private final List<EmulatorDetectionStrategy> emulatorDetectionStrategies =
        new ArrayList<EmulatorDetectionStrategy>();

    /**
     * DeviceUtility must be instantiated with a valid <code>Context</code> to use device's system services.
     *
     * @param context used to query system services
     */
    public DeviceUtility(final Context context) {
        // The context is assigned before the strategy lists are filled, because the context-taking
        // default strategies receive this field.
        this.context = context.getApplicationContext();

        // Each list keeps insertion order, and that order is the order in which the checks later
        // run.
        prepareRootDetectionStrategies();
        prepareEmulatorDetectionStrategies();
    }

    /**
     * Prepares and set-ups the Emulator detection strategies. Users can plugin new Emulator detection strategies to
     * enhance the detection.
     */
    private void prepareEmulatorDetectionStrategies() {
        // isPossiblyEmulator tries strategies in this order, so a positive network operator check
        // settles the answer without running the other four.
        emulatorDetectionStrategies.add(new NetworkOperatorBasedEmulatorDetectionStrategy(context));
        emulatorDetectionStrategies.add(new ModelNameBasedEmulatorDetectionStrategy());
        emulatorDetectionStrategies.add(new HardwareNameBasedEmulatorDetectionStrategy());
        emulatorDetectionStrategies.add(new SytemPropertyBasedEmulatorDetectionStrategy());
        emulatorDetectionStrategies.add(new BuildFingerprintBasedEmulatorDetectionStrategy());
    }

    /**
     * Prepares the default Root detection strategies. Users can plugin new Root detection strategies or replace default
     * ones to enhance the detection.
     */
    private void prepareRootDetectionStrategies() {
        // With these four defaults the root score ranges from 0 to 4; the file-existence check
        // runs first, so it alone can settle isOSPossiblyCompromised.
        rootDetectionStrategies.add(new BinFileExistenceBasedRootDetectionStrategy(context));
        rootDetectionStrategies.add(new BuildTagsBasedRootDetectionStrategy());
        rootDetectionStrategies.add(new SUCommandBasedRootDetectionStrategy());
        rootDetectionStrategies.add(new ApplicationExistenceBasedRootDetectionStrategy(context));
    }

    /**
     * <p>
     * Adds a <code>{@link RootDetectionStrategy}</code> to the current device utility.
     * <p>
     * Root detection strategy is a strategy in identifying the existence of 'Rooted' binaries or SU programs in the
     * device which could be the signs of a rooted device.
     * <p>
     * Queued strategies will be used when invoking {@link #isOSPossiblyRooted()} and
     * {@link #getCompromisedOSPossibilityScore()}.
     * <p>
     * Added strategies are appended to the default Root detection strategies unless these were
     * replaced using {@link #setRootDetectionStrategies(List)}. <br/>
     *
     * @param strategy A <code>{@link RootDetectionStrategy}</code> to check against the presence of a rooted OS.
     */
    public void addRootDetectionStrategy(RootDetectionStrategy strategy) {
        // Appends to whichever list is current, so after setRootDetectionStrategies the strategy
        // goes into the caller's own list; an unmodifiable list there makes this throw
        // UnsupportedOperationException.
        rootDetectionStrategies.add(strategy);
    }

    /**
     * Adds an <code>{@link EmulatorDetectionStrategy}</code> to the current device utility.
     * <p>
     * Queued strategies will be used when invoking {@link #isPossiblyEmulator()} and
     * {@link #getEmulatorPossibilityScore()}
     * <p>
     *
     * @param strategy Emulator detection strategies to use to check the presence of an emulator.
     * @see EmulatorDetectionStrategy
     */
    public void addEmulatorDetectionStrategy(final EmulatorDetectionStrategy strategy) {
        // Duplicates are not filtered, so adding the same strategy twice makes it count twice in
        // getEmulatorPossibilityScore.
        emulatorDetectionStrategies.add(strategy);
    }

    /**
     * Gets current root detection strategies.
     *
     * @return A list of root detection strategies which will be used when checking the root status of the OS.
     */
    public List<RootDetectionStrategy> getRootDetectionStrategies() {
        // Returns a copy, so editing the returned list leaves this utility's list unchanged,
        // though the strategy objects in it are the same ones.
        return new ArrayList<RootDetectionStrategy>(rootDetectionStrategies);
    }

    /**
     * Set a list of root detection strategies to use when checking the root status of the OS.
     *
     * @param rootDetectionStrategies A list of custom root detection strategies to use.
     */
    public void setRootDetectionStrategies(
        final List<RootDetectionStrategy> rootDetectionStrategies) {
        // Stores the caller's list itself, not a copy, and drops the defaults unless that list
        // includes them. Later changes the caller makes to the list change which strategies run,
        // and a null list makes the later checks throw NullPointerException.
        this.rootDetectionStrategies = rootDetectionStrategies;
    }

    /**
     * Disables the busybox binary presence check if the user decides to do so.
     * <p/>
     * By default the Root detection utility check for the presence of busybox and super user
     * binaries within the OS that could signs of an OS that are possibly rooted.
     * <p/>
     * However, if the user needs to disable the existence of busybox check, they can do this by calling this method
     * with <code>true</code> parameter passed. It's not recommended to do this, but if there were any false
     * detection outcomes, this could be helpful. <br/>
     *
     * @param isDisabled Disables the busybox binary presence check if set to <code>true</code> and vice versa.
     */
    public void disableBusyBoxBinaryPresenceCheck(boolean isDisabled) {
        // Loops over a copy but configures the same strategy objects, so every
        // BinFileExistenceBasedRootDetectionStrategy in the current list is affected; strategies
        // added afterwards keep their own setting.
        for (RootDetectionStrategy rootDetectionStrategy : getRootDetectionStrategies()) {
            if (rootDetectionStrategy instanceof BinFileExistenceBasedRootDetectionStrategy) {
                ((BinFileExistenceBasedRootDetectionStrategy) rootDetectionStrategy)
                    .disableBusyBoxBinaryPresenceCheck(isDisabled);
            }
        }
    }



    /**
     * This method sets custom a custom device fingerprint generator as a setter injection.
     * One may customize device fingerprint generation using custom or 3rd party solutions.
     *
     * @param fingerprintGenerator set custom device fingerprint generator to be used for device fingerprint generation
     *
     */
    public void setDeviceFingerprintGenerator(IDeviceFingerprintGenerator fingerprintGenerator) {
        this.mDeviceFingerprintGenerator = fingerprintGenerator;
    }

    /**
     * This method generates a device fingerprint used to identify the device.
     * <b>Note</b>: By default the device fingerprint is generated by {@link DefaultDeviceFingerprintGenerator}.
     * If {@link #setDeviceFingerprintGenerator(IDeviceFingerprintGenerator) } is called then
     * generated fingerprint is made based on generator provided.
     * {@link InsufficientDataException} will be thrown if generation of the fingerprint failed.
     *
     * @return Device fingerprint
     *
     */
    public byte[] generateDeviceFingerprint() throws InsufficientDataException {
        // A default generator is built only when none was set, and it is kept for later calls.
        if (mDeviceFingerprintGenerator == null) {
            mDeviceFingerprintGenerator = new DefaultDeviceFingerprintGenerator(context);
        }
        // An InsufficientDataException from the generator passes straight to the caller.
        return mDeviceFingerprintGenerator.generateDeviceFingerprint();
    }


    /**
     * Identifies if the Operating System is at least risky as indicated by the presence of any sort of rooted bits
     * (SuperUser application or busybox)  <b>Note:</b> Some of these indicators are not sort of compromised OS
     * indicators/measures but can increase the device security risk
     *
     * This method will iterate over all available {@link RootDetectionStrategy} objects and report as soon as
     * it hits one that detects compromised/rooted OS.
     *
     *
     * @return <code>true</code> if the OS is compromised and <code>false</code> otherwise.
     */
    private boolean isOSPossiblyRooted() {
        // Returns on the first positive, so later strategies do not run; for example, if the
        // default file check reports root, the other three defaults are skipped.
        for (RootDetectionStrategy rootDetectionStrategy : rootDetectionStrategies) {
            if (rootDetectionStrategy.checkRoot()) {
                return true;
            }
        }
        // Also the result for an empty strategy list.
        return false;
    }


    /**
     * <p>
     * Tests whether or not there are any indicators in the device's file system indicating that the OS or
     * current OS loaded on the device is at least risky in terms of security.
     *
     * <p><b>Note</b>: This method also check application existence and could produce false positives in some cases
     * such as if your application depends on existence of some apps which could signs of the presence of a
     * compromised OS.
     * <p><b>Note</b>: Some of these indicators are not sort of compromised OS indicators/measures.
     *
     * @return <code>true</code> if the OS is compromised and <code>false</code> otherwise.
     * @see #getCompromisedOSPossibilityScore()
     */
    public boolean isOSPossiblyCompromised() {
        // Uses the first-positive loop, so unlike getCompromisedOSPossibilityScore it may return
        // before every strategy has run.
        return isOSPossiblyRooted();
    }


    /**
     * <p>
     * Gets the possibility score for detecting a risky OS (known as a 'rooted' os).
     * <p>This value is the number of available {@link RootDetectionStrategy} objects that report
     * a positive detection of compromised OS indicators.
     * <p> With the default strategies the score will be at maximum 4, using these strategies:
     * <ul>
     * <li>{@link BinFileExistenceBasedRootDetectionStrategy}</li>
     * <li>{@link BuildTagsBasedRootDetectionStrategy}</li>
     * <li>{@link SUCommandBasedRootDetectionStrategy}</li>
     * <li>{@link ApplicationExistenceBasedRootDetectionStrategy}</li>
     * </ul>
     *
     * @return A number starting from 0 which represents the number of possible indicators for the presence
     *         of compromised OS on the device.
     */
    public int getCompromisedOSPossibilityScore() {
        // Every strategy runs whatever the earlier results. For example, if the build-tags and
        // su-command strategies report positive and the other two defaults do not, the score is 2.
        int score = 0;
        for (RootDetectionStrategy rootDetectionStrategy : rootDetectionStrategies) {
            if (rootDetectionStrategy.checkRoot()) {
                score++;
            }
        }
        return score;
    }

    /**
     * Identifies if the device is possibly an emulator as indicated by multiple sorts of indicators (based on available
     * {@link EmulatorDetectionStrategy} objects)
     * <p>
     * This method will iterate over all available {@link EmulatorDetectionStrategy} objects and
     * report as soon as it hits one that detects emulator.
     * <p>
     *
     * @return <code>true</code> if the device is an emulator and <code>false</code> otherwise.
     */
    public boolean isPossiblyEmulator() {
        // Stops at the first positive, so a strategy placed late in the list runs only when every
        // earlier one is negative.
        for (EmulatorDetectionStrategy emulatorDetectionStrategy : emulatorDetectionStrategies) {
            if (emulatorDetectionStrategy.checkEmulator()) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Gets the possibility score for detecting an emulator, which is at maximum 5 with the default
     * {@link EmulatorDetectionStrategy} objects.
     * <p>This value is the number of available {@link EmulatorDetectionStrategy} objects that report
     * a positive detection of an emulator.
     *
     * @return A number starting from 0 which represents the number of possible indicators for the presence
     *         of an emulator.
     */
    public int getEmulatorPossibilityScore() {
        // Counts positives across all strategies: with the five defaults, three positives give 3,
        // and an empty list gives 0.
        int score = 0;
        for (EmulatorDetectionStrategy emulatorDetectionStrategy : emulatorDetectionStrategies) {
            if (emulatorDetectionStrategy.checkEmulator()) {
                score++;
            }
        }
        return score;
    }

    /**
     * Gets the type of the device as configured by the <code>device_type</code> integer resource.
     *
     * @return A hint to the device type UNKNOWN as -1, MOBILE as 1 and TABLET as 2; UNKNOWN if the
     *         resource value is not recognized.
     */
    public DeviceType getDeviceType() {
        // The resource value goes through DeviceType.valueOf, so 1 gives MOBILE, 2 gives TABLET,
        // and an unrecognised value such as 0 gives UNKNOWN.
        return DeviceType.valueOf(context.getResources()
                .getInteger(R.integer.device_type));
    }

    /**
     * Identifies if the device is a phone which can make calls with a telephony radio (LTE or lower).
     *
     * @return <code>true</code> if the device has telephony radio system features, <code>false</code> otherwise.
     */
    public boolean isTelephonyDevice() {
        PackageManager pm = context.getPackageManager();

        // All the supported call capable devices has this feature.
        if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            // The feature flag reports that the device declares a telephony radio, not that a SIM
            // or network is present.
            return true;
        }
        return false;
    }
}
