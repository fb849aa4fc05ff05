/*
 * Write-only bean serialized by Gson: callers fill the four string fields through setters, and the
 * SerializedName annotations fix the JSON keys, so renaming a field leaves the output unchanged.
 * Fields that are never set stay null.
 */
package com.sylatix.wallet.services.application;

import com.google.gson.annotations.SerializedName;

public class ApplicationInfo {

    @SerializedName("name")
    private String name;

    @SerializedName("version")
    private String version;

    @SerializedName("checksum")
    private String checksum;

    @SerializedName("applicationType")
    private String applicationType;

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }
}
