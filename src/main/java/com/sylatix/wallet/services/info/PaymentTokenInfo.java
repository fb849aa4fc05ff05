/*
 * Describes one payment token as Gson reads it from JSON, with each field bound to the key in its
 * SerializedName annotation. Nested types give the fields their shapes: AuthenticationMethod
 * entries list ways to verify the cardholder, Decision and TokenStatus hold the enum values, and
 * SuspendedBy entries name who suspended the token. Gson maps enum fields from JSON strings by
 * constant name. A key that is absent leaves its field null, or false for the primitive default
 * flag. The getters return the stored lists themselves, not copies.
 */
package com.sylatix.wallet.services.info;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.data.PaymentNetworkType;

import java.util.ArrayList;
import java.util.List;

/**
 * This model class holds the information about payment token
 */

public class PaymentTokenInfo {
    /**
     * Reference id of card
     */
    @SerializedName("cardReferenceId")
    private String mCardReferenceId;

    /**
     * Reference id to uniquely identify token
     */
    @SerializedName("tokenUniqueReference")
    private String mTokenUniqueReference;

    /**
     * Token suffix
     */
    @SerializedName("tokenPanSuffix")
    private String mTokenPanSuffix;

    /**
     * Account suffix
     */
    @SerializedName("accountPanSuffix")
    private String mAccountPanSuffix;

    /**
     * List of authentication methods
     */
    @SerializedName("authenticationMethods")
    private List<AuthenticationMethod> mAuthenticationMethods;

    /**
     * Decision on the token
     */
    @SerializedName("decision")
    private Decision mDecision;

    /**
     * Is card the default card
     */
    @SerializedName("isDefault")
    private boolean mIsDefault;

    /**
     * PaymentNetworkType comes from the data package and is filled from the paymentNetworkType
     * key. It is null when that key is absent.
     */
    @SerializedName("paymentNetworkType")
    private PaymentNetworkType mPaymentNetworkType;

    /**
     * Status of token
     */
    @SerializedName("tokenStatus")
    private TokenStatus mTokenStatus;

    /**
     * Declared as ArrayList rather than List, unlike the authentication methods, so setSuspendedBy
     * only accepts an ArrayList. Each entry names one party recorded against the token.
     */
    @SerializedName("suspendedBy")
    private ArrayList<SuspendedBy> mSuspendedBy;


    public String getCardReferenceId() {
        return mCardReferenceId;
    }

    public void setCardReferenceId(String cardReferenceId) {
        this.mCardReferenceId = cardReferenceId;
    }

    public Decision getDecision() {
        return mDecision;
    }

    public void setDecision(Decision decision) {
        this.mDecision = decision;
    }

    public TokenStatus getTokenStatus() {
        return mTokenStatus;
    }

    public void setTokenStatus(TokenStatus tokenStatus) {
        this.mTokenStatus = tokenStatus;
    }

    /**
     * Returns the stored list itself, so a caller that edits it also changes this object. The
     * result is null when the key was absent.
     */
    public ArrayList<SuspendedBy> getSuspendedBy() {
        return mSuspendedBy;
    }

    public void setSuspendedBy(ArrayList<SuspendedBy> suspendedBy) {
        this.mSuspendedBy = suspendedBy;
    }

    public String getTokenUniqueReference() {
        return mTokenUniqueReference;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        this.mTokenUniqueReference = tokenUniqueReference;
    }

    public String getTokenPanSuffix() {
        return mTokenPanSuffix;
    }

    public void setTokenPanSuffix(String tokenPanSuffix) {
        this.mTokenPanSuffix = tokenPanSuffix;
    }

    public String getAccountPanSuffix() {
        return mAccountPanSuffix;
    }

    public void setAccountPanSuffix(String accountPanSuffix) {
        this.mAccountPanSuffix = accountPanSuffix;
    }

    public List<AuthenticationMethod> getAuthenticationMethods() {
        return mAuthenticationMethods;
    }

    public void setAuthenticationMethods(List<AuthenticationMethod> authenticationMethods) {
        this.mAuthenticationMethods = authenticationMethods;
    }

    /**
     * The field is a primitive boolean, so this returns false when the isDefault key was missing
     * from the JSON.
     */
    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean isDefault) {
        this.mIsDefault = isDefault;
    }

    public PaymentNetworkType getPaymentNetworkType() {
        return mPaymentNetworkType;
    }

    public void setPaymentNetworkType(PaymentNetworkType paymentNetworkType) {
        this.mPaymentNetworkType = paymentNetworkType;
    }

    @Override
    public String toString() {
        return "PaymentTokenInfo{" +
                "cardReferenceId='" + mCardReferenceId + '\'' +
                ", tokenUniqueReference='" + mTokenUniqueReference + '\'' +
                ", tokenPanSuffix='" + mTokenPanSuffix + '\'' +
                ", accountPanSuffix='" + mAccountPanSuffix + '\'' +
                ", authenticationMethods=" + mAuthenticationMethods +
                ", decision=" + mDecision +
                ", isDefault=" + mIsDefault +
                ", tokenStatus=" + mTokenStatus +
                ", suspendedBy=" + mSuspendedBy +
                '}';
    }


    /**
     * One way the cardholder can be authenticated for this token. methodType chooses a constant
     * from Type, and methodId and methodValue are kept as plain strings exactly as they arrive.
     */
    public static class AuthenticationMethod {

        /**
         * Gson matches the methodType string against these constant names exactly. A string that
         * matches none leaves mMethodType null, so callers switching on it must handle null.
         */
        public enum Type {
            TEXT_TO_CARDHOLDER_NUMBER,
            EMAIL_TO_CARDHOLDER_ADDRESS,
            CARDHOLDER_TO_CALL_AUTOMATED_NUMBER,
            CARDHOLDER_TO_CALL_MANNED_NUMBER,
            CARDHOLDER_TO_VISIT_WEBSITE,
            CARDHOLDER_TO_USE_MOBILE_APP,
            ISSUER_TO_CALL_CARDHOLDER_NUMBER
        };

        /**
         * Method Id
         */
        @SerializedName("methodId")
        private String mMethodId;

        /**
         * Method type
         */
        @SerializedName("methodType")
        private Type mMethodType;

        /**
         * Method value
         */
        @SerializedName("methodValue")
        private String mMethodValue;


        public String getMethodId() {
            return mMethodId;
        }

        public void setMethodId(String methodId) {
            this.mMethodId = methodId;
        }

        public Type getMethodType() {
            return mMethodType;
        }

        public void setMethodType(Type methodType) {
            this.mMethodType = methodType;
        }

        public String getMethodValue() {
            return mMethodValue;
        }

        public void setMethodValue(String methodValue) {
            this.mMethodValue = methodValue;
        }

    }

    /**
     * Enum to hold the different types of decision
     */
    public enum Decision {
        /**
         * Each constant stores a string equal to its own name, so getValue and name() give the
         * same text. For example, REQUIRE_ADDITIONAL_AUTHENTICATION.getValue() returns
         * "REQUIRE_ADDITIONAL_AUTHENTICATION". Renaming a constant without its string would make
         * the two differ.
         */
        APPROVED("APPROVED"),
        REQUIRE_ADDITIONAL_AUTHENTICATION("REQUIRE_ADDITIONAL_AUTHENTICATION"),
        DECLINED("DECLINED");

        private String mDecision;

        Decision(String decision) {
            mDecision = decision;
        }

        public String getValue() {
            return mDecision;
        }
    }

    /**
     * Filled from the tokenStatus key by exact constant name. An absent or unmatched value leaves
     * getTokenStatus returning null.
     */
    public enum TokenStatus {
        INACTIVE,
        ACTIVE,
        SUSPENDED,
        DEACTIVATED
    }
}
