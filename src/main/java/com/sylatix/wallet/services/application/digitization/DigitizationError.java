/*
 * Gson model for a digitization error report holding a reason code, reason text, causedBy value
 * and token unique reference. It has only setters and no getters, so its values leave this class
 * only through serialization under the JSON keys shown.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.application.ApplicationMarker;

class DigitizationError extends ApplicationMarker {

    @SerializedName("reasonCode")
    private String reasonCode;
    @SerializedName("reason")
    private String reason;
    @SerializedName("causedBy")
    private String causedBy;
    @SerializedName("tokenUniqueReference")
    private String tokenUniqueReference;

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.tokenUniqueReference = tokenUniqueReference;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCausedBy(String causedBy) {
        this.causedBy = causedBy;
    }
}
