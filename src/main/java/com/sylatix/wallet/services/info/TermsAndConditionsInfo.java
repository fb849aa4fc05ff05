/*
 * Holds terms-and-conditions content, its version string and a ContentType, each mapped by Gson
 * from the matching JSON key. Plain getters and setters expose the three fields.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;

public class TermsAndConditionsInfo {

    @SerializedName("content")
    private String mContent;

    @SerializedName("version")
    private String mVersion;

    /**
     * Gson fills this from the contentType key by constant name. An absent key leaves it null, and
     * switching on a null enum throws NullPointerException.
     */
    @SerializedName("contentType")
    private ContentType mContentType;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public void setContentType(ContentType contentType) {
        this.mContentType = contentType;
    }

    @Override
    public String toString() {
        // Prints the full content string, however long it is.
        return "TermsAndConditionsInfo{" +
                "content='" + mContent + '\'' +
                ", version='" + mVersion + '\'' +
                ", contentType=" + mContentType +
                '}';
    }
}
