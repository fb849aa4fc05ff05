/*
 * The SDK's version number and the date its trial licence expires.
 */
package com.fenvabex.mfl.face;

import java.util.Date;

/**
 * Kept as the Date object passed in; getExpiryDate hands back that same object.
 */
public class Version {
    private final int major;
    private final int minor;
    private final int patch;
    private final Date expiryDate;

    /**
     * Nothing is checked here, so negative parts and a null date are stored exactly as given.
     */
    public Version(int major, int minor, int patch, Date expiryDate) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.expiryDate = expiryDate;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getPatch() {
        return patch;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }
}
