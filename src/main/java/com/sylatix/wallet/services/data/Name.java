/*
 * Holds a person's name parts, mapped by Gson through SerializedName between the JSON keys
 * firstName and lastName and the m-prefixed fields. Setters accept null, and toString then prints
 * the text null for that part.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * A person's first and last name, written by Gson under firstName and lastName.
 */
public class Name {

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        this.mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        this.mLastName = lastName;
    }

    @Override
    public String toString() {
        return "Name{firstName='" + mFirstName + "', lastName='" + mLastName + "'}";
    }
}
