/*
 * Gson target for a push notification's JSON content; the dispatcher reads its tur value to fetch
 * that token's transaction history.
 */
package com.sylatix.wallet.notification;

import com.google.gson.annotations.SerializedName;

/**
 * Push notification content holding the token unique reference.
 * Response Example:
 * <code>
 * {
 * "tur": "TOKEN_UNIQUE_REFERENCE"
 * }
 * </code>
 *
 */
public class TokenUpdatePayload {

    @SerializedName("tur")
    private String tokenUniqueReference;

    public String getTokenUniqueReference() {
        return tokenUniqueReference;
    }

}
