/*
 * The kind of national identity document. Gson reads and writes each constant under its own name.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

/**
 * The NationalIdType class represents the type of National ID
 */
public enum NationalIdType {
        @SerializedName("PASSPORT")
        PASSPORT,
        @SerializedName("NATIONALID")
        NATIONALID
    }
