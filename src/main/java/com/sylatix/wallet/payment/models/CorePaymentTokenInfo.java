/*
 * Holds the state of one payment token as a mutable bean: identifiers, status, PAN suffixes,
 * default flag, issuer decision, suspension sources, network type, offered authentication methods
 * and a re-digitization flag. Every field is written and read through plain setters and getters
 * with no validation or copying, so a list passed to a setter stays shared with the caller. Only
 * the nested AuthenticationMethod carries Gson field names; the outer fields have no serialization
 * annotations here.
 */
package com.sylatix.wallet.payment.models;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.data.PaymentNetworkType;
import com.sylatix.wallet.services.info.SuspendedBy;

import java.util.ArrayList;

public class CorePaymentTokenInfo {


    /* ---------- Nested types ---------- */

    public enum TokenStatus {
        INACTIVE,
        ACTIVE,
        SUSPENDED,
        DEACTIVATED
    }

    /**
     * Has getters but no setters or constructor, so its values arrive through reflection, as Gson
     * does using the SerializedName keys; an instance built with new keeps all three fields null.
     */
    public static class AuthenticationMethod {
        @SerializedName("methodId")
        private String mMethodId;

        /**
         * Gson matches the JSON string against the constant names of Type, since those constants
         * carry no SerializedName of their own.
         */
        @SerializedName("methodType")
        private Type mMethodType;

        @SerializedName("methodValue")
        private String mMethodValue;

        public String getMethodId() {
            return mMethodId;
        }

        public Type getMethodType() {
            return mMethodType;
        }

        public String getMethodValue() {
            return mMethodValue;
        }

        public enum Type {
            TEXT_TO_CARDHOLDER_NUMBER, EMAIL_TO_CARDHOLDER_ADDRESS, CARDHOLDER_TO_CALL_AUTOMATED_NUMBER,

            CARDHOLDER_TO_CALL_MANNED_NUMBER, CARDHOLDER_TO_VISIT_WEBSITE, CARDHOLDER_TO_USE_MOBILE_APP,

            ISSUER_TO_CALL_CARDHOLDER_NUMBER
        }


    }

    /**
     * Each constant carries a string identical to its own name, so APPROVED.getValue() returns
     * "APPROVED", the same text as name(); renaming a constant without its string would make the
     * two differ.
     */
    public enum Decision {
        APPROVED("APPROVED"),

        REQUIRE_ADDITIONAL_AUTHENTICATION("REQUIRE_ADDITIONAL_AUTHENTICATION"),

        DECLINED("DECLINED");


        /**
         * Set once by the constructor; it is not final, but nothing in the enum reassigns it.
         */
        private String mDecision;

        Decision(String name) {
            mDecision = name;
        }

        public String getValue() {
            return mDecision;
        }
    }

    private String mCardReferenceId;
    private String mTokenUniqueReference;
    /**
     * Read and written through getStatus and setStatus, which drop the Token prefix of the field
     * name.
     */
    private TokenStatus mTokenStatus;
    private String mTokenPanSuffix;
    private String mAccountPanSuffix;
    private boolean mIsDefault;
    private String mPaymentAppInstanceId;
    private Decision mDecision;
    /**
     * May list several suspension sources; it is null when never set, which callers must tell
     * apart from an empty list.
     */
    private ArrayList<SuspendedBy> mSuspendedBy;
    private PaymentNetworkType mPaymentNetworkType;
    private ArrayList<AuthenticationMethod> mAuthenticationMethods;
    /**
     * Exposed through reDigitizationRequired() rather than a get or is accessor, and defaults to
     * false until setReDigitizationRequired is called.
     */
    private boolean mReDigitizationRequired;

    /* ---------- Setters and Getters ---------- */

    public String getTokenUniqueReference() {
        return mTokenUniqueReference;
    }

    public void setTokenUniqueReference(String tokenUniqueReference) {
        mTokenUniqueReference = tokenUniqueReference;
    }

    public TokenStatus getStatus() {
        return mTokenStatus;
    }

    public void setStatus(TokenStatus tokenStatus) {
        mTokenStatus = tokenStatus;
    }

    public String getTokenPanSuffix() {
        return mTokenPanSuffix;
    }

    public void setTokenPanSuffix(String tokenPanSuffix) {
        mTokenPanSuffix = tokenPanSuffix;
    }

    public String getAccountPanSuffix() {
        return mAccountPanSuffix;
    }

    public void setAccountPanSuffix(String accountPanSuffix) {
        mAccountPanSuffix = accountPanSuffix;
    }

    public boolean isDefault() {
        return mIsDefault;
    }

    public void setDefault(boolean value) {
        mIsDefault = value;
    }

    public String getCardReferenceId() {
        return mCardReferenceId;
    }

    public void setCardReferenceId(String cardReferenceId) {
        mCardReferenceId = cardReferenceId;
    }

    public Decision getDecision() {
        return mDecision;
    }

    public void setDecision(Decision decision) {
        mDecision = decision;
    }

    public String getPaymentAppInstanceId() {
        return mPaymentAppInstanceId;
    }

    public void setPaymentAppInstanceId(String paymentAppInstanceId) {
        mPaymentAppInstanceId = paymentAppInstanceId;
    }

    public ArrayList<SuspendedBy> getSuspendedBy() {
        return mSuspendedBy;
    }

    public void setSuspendedBy(ArrayList<SuspendedBy> suspendedBy) {
        mSuspendedBy = suspendedBy;
    }

    public PaymentNetworkType getPaymentNetworkType() {
        return mPaymentNetworkType;
    }

    public void setPaymentNetworkType(PaymentNetworkType paymentNetworkType) {
        mPaymentNetworkType = paymentNetworkType;
    }

    public ArrayList<AuthenticationMethod> getAuthenticationMethods() {
        return mAuthenticationMethods;
    }

    public void setAuthenticationMethods(ArrayList<AuthenticationMethod> authenticationMethods) {
        mAuthenticationMethods = authenticationMethods;
    }

    @Override
    public String toString() {
        // Prints every field on one line; lists and enums print through their own toString, and
        // any unset reference field prints as null through string concatenation.
        return "CorePaymentTokenInfo{" + "CardReferenceId='" + mCardReferenceId + '\'' + ", TokenUniqueReference='" + mTokenUniqueReference + '\'' + ", TokenStatus=" + mTokenStatus + ", SuspendedBy=" + mSuspendedBy + ", TokenPanSuffix='" + mTokenPanSuffix + '\'' + ", AccountPanSuffix='" + mAccountPanSuffix + '\'' + ", IsDefault=" + mIsDefault + ", PaymentAppInstanceId='" + mPaymentAppInstanceId + '\'' + ", PaymentNetworkType=" + mPaymentNetworkType + ", Decision=" + mDecision + ", AuthenticationMethods=" + mAuthenticationMethods + ", reDigitizationRequired=" + mReDigitizationRequired + '}';
    }

    public boolean reDigitizationRequired() {
        return mReDigitizationRequired;
    }

    public void setReDigitizationRequired(boolean value) {
        mReDigitizationRequired = value;
    }

}
