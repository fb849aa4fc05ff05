/*
 * One payment token as Gson reads it: its reference, status, decision, PAN suffix, app instance
 * id, a re-digitization flag, who suspended it, and the authentication methods offered for it. The
 * nested TokenAuthenticationMethods holds one method's id, type and value. Getters and setters
 * pass values straight through.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.application.digitization.DigitizeCardService;
import com.sylatix.wallet.services.application.digitization.SuspenderType;

public class GetPaymentTokensServiceInfo {
    @SerializedName("appInstanceId")
    private String mAppInstanceId;
    /**
     * Both arrays are stored and returned as given, not copied, so a caller that changes an
     * element changes this object. They are null until set.
     */
    @SerializedName("authenticationMethods")
    private TokenAuthenticationMethods[] mAuthenticationMethods;
    @SerializedName("decision")
    private String mDecision;
    /**
     * This is a primitive, so a missing key reads as false. Its getter is reDigitizationRequired
     * rather than a get or is name.
     */
    @SerializedName("reDigitizationRequired")
    private boolean mReDigitizationRequired;
    @SerializedName("tokenPanSuffix")
    private String mTokenPanSuffix;
    @SerializedName("tokenStatus")
    private String mTokenStatus;
    @SerializedName("tokenUniqueReference")
    private String mTokenUniqueReference;
    /**
     * The JSON key is "suspender", while the field and accessors say suspendedBy.
     */
    @SerializedName("suspender")
    private SuspenderType[] suspendedBy;

    /**
     * One authentication method, read from the JSON keys "activationMethodId", "type" and "value".
     * Its type maps to DigitizeCardService's ActivationMethodType, not to the Type enum nested
     * below.
     */
    public static class TokenAuthenticationMethods {
        @SerializedName("activationMethodId")
        private String methodId;
        /**
         * Gson leaves this null when the type string matches no ActivationMethodType constant.
         */
        @SerializedName("type")
        private DigitizeCardService.AuthenticationMethod.ActivationMethodType methodType;
        @SerializedName("value")
        private String mMethodValue;

        public String getMethodId() {
            return this.methodId;
        }

        public void setMethodId(String methodId) {
            this.methodId = methodId;
        }

        public DigitizeCardService.AuthenticationMethod.ActivationMethodType getMethodType() {
            return this.methodType;
        }

        public void setMethodType(DigitizeCardService.AuthenticationMethod.ActivationMethodType activationMethodType) {
            this.methodType = activationMethodType;
        }

        public String getMethodValue() {
            return this.mMethodValue;
        }

        public void setMethodValue(String methodValue) {
            this.mMethodValue = methodValue;
        }

        /**
         * Each constant names its JSON string explicitly, so renaming a constant in code does not
         * change the text it reads or writes.
         */
        public enum Type {
            @SerializedName("TEXT_TO_CARDHOLDER_NUMBER")
            TEXT_TO_CARDHOLDER_NUMBER,
            @SerializedName("EMAIL_TO_CARDHOLDER_ADDRESS")
            EMAIL_TO_CARDHOLDER_ADDRESS,
            @SerializedName("CARDHOLDER_TO_CALL_AUTOMATED_NUMBER")
            CARDHOLDER_TO_CALL_AUTOMATED_NUMBER,
            @SerializedName("CARDHOLDER_TO_CALL_MANNED_NUMBER")
            CARDHOLDER_TO_CALL_MANNED_NUMBER,
            @SerializedName("CARDHOLDER_TO_VISIT_WEBSITE")
            CARDHOLDER_TO_VISIT_WEBSITE,
            @SerializedName("CARDHOLDER_TO_USE_MOBILE_APP")
            CARDHOLDER_TO_USE_MOBILE_APP,
            @SerializedName("ISSUER_TO_CALL_CARDHOLDER_NUMBER")
            ISSUER_TO_CALL_CARDHOLDER_NUMBER
        }
    }

    /**
     * Decision and token status are plain strings, so any value received is kept without
     * validation.
     */
    public String getDecision() {
        return this.mDecision;
    }

    public void setDecision(String decision) {
        this.mDecision = decision;
    }

    public String getTokenStatus() {
        return this.mTokenStatus;
    }

    public void setTokenStatus(String tokenStatus) {
        this.mTokenStatus = tokenStatus;
    }

    public String getTokenUniqueReference() {
        return this.mTokenUniqueReference;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.mTokenUniqueReference = tokenUniqueReference;
    }

    public String getTokenPanSuffix() {
        return this.mTokenPanSuffix;
    }

    public void setTokenPanSuffix(String tokenPanSuffix) {
        this.mTokenPanSuffix = tokenPanSuffix;
    }

    public String getAppInstanceId() {
        return this.mAppInstanceId;
    }

    public void setAppInstanceId(String appInstanceId) {
        this.mAppInstanceId = appInstanceId;
    }

    public TokenAuthenticationMethods[] getAuthenticationMethods() {
        return this.mAuthenticationMethods;
    }

    public void setAuthenticationMethods(TokenAuthenticationMethods[] tokenAuthenticationMethodsArr) {
        this.mAuthenticationMethods = tokenAuthenticationMethodsArr;
    }

    public SuspenderType[] getSuspendedBy() {
        return this.suspendedBy;
    }

    public void setSuspendedBy(SuspenderType[] suspenderTypeArr) {
        this.suspendedBy = suspenderTypeArr;
    }

    public boolean reDigitizationRequired() {
        return this.mReDigitizationRequired;
    }

    public void setReDigitizationRequired(boolean reDigitizationRequired) {
        this.mReDigitizationRequired = reDigitizationRequired;
    }
}
