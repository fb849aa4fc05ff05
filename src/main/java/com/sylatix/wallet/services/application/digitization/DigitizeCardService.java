/*
 * Sends a card for digitization, turns the reply into a PaymentTokenInfo and records the new token
 * in the wallet. getRequestBody copies the eligibility receipt values and the card fields from
 * DigitizeCardData into a nested request, and getPath and getResponseType name the endpoint and
 * the reply class. buildResponse rejects a null or declined decision. It then calls
 * storeAndGetPaymentTokenInfo, which adds the token to the WalletManager2, before mapping the
 * reply, so the stored token's default flag can be copied into the result. Business errors from
 * the server go through handleBusinessError, which always ends in a CodedException.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.data.DigitizeCardData;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.List;

public class DigitizeCardService extends BaseApiService {
    private static final String SERVICE_NAME = "\u04c0";
    /**
     * Source of the request body and of the payment network type written on both the stored token
     * and the returned info.
     */
    private final DigitizeCardData cardData;
    /**
     * Read for the existing tokens and written with the new one; only storeAndGetPaymentTokenInfo
     * uses it.
     */
    private final WalletManager2 walletService;

    public DigitizeCardService(DigitizeCardData cardData, WalletManager2 walletService) {
        super(SERVICE_NAME);
        this.cardData = cardData;
        this.walletService = walletService;
    }

    /**
     * Casts the reply to DigitizeCardResponse, so getResponseType must keep naming that class. The
     * decision gate runs before anything is stored, so a declined token never reaches the wallet.
     * A failure while storing surfaces as a CodedException that carries the PaymentSdkException's
     * own code with a fixed message.
     */
    @Override
    protected PaymentTokenInfo protectPayload(Object responseObject) throws CodedException {
        Logger.info("DigitizeCardService", "buildResponse()", LogMessageState.STARTED);

        DigitizeCardResponse response = (DigitizeCardResponse) responseObject;
        PaymentTokenDetails paymentTokenDetails = response.getPaymentCardToken();

        // A null decision, or one equal to the string form of Decision.DECLINED, fails here with
        // DIGITIZE_PAYMENT_CARD_FAILED. Any other value passes, but it must still name a constant
        // of both PaymentTokenInfo.Decision and CorePaymentTokenInfo.Decision, because valueOf is
        // applied to it later and throws IllegalArgumentException for an unknown name.
        if (paymentTokenDetails.getDecision() == null || paymentTokenDetails.getDecision().equals(PaymentTokenInfo.Decision.DECLINED.toString())) {
            String errorMessage = "PaymentToken DECISION";

            Logger.error("DigitizeCardService", "buildResponse()", errorMessage, null);
            throw new CodedException("DIGITIZE_PAYMENT_CARD_FAILED", "Digitize payment card failed");
        }

        PaymentTokenInfo paymentTokenInfo = new PaymentTokenInfo();

        try {
            // Stores first so that the default flag, decided from the wallet's current contents,
            // is known. Only that flag is taken from the stored record; every other field is
            // mapped again from the reply below.
            CorePaymentTokenInfo corePaymentTokenInfo = storeAndGetPaymentTokenInfo(response);
            paymentTokenInfo.setDefault(corePaymentTokenInfo.isDefault());
        } catch (PaymentSdkException e) {
            Logger.error("DigitizeCardService", "buildResponse()", e.getMessage(), e);
            // e.getCode() passes the SDK's code on to the caller, while the message is always the
            // same fixed text.
            throw new CodedException(e.getCode(), "Digitize payment card failed");
        }

        paymentTokenInfo.setCardReferenceId(response.getCardReferenceId());
        // tokenStatus must be the exact name of a PaymentTokenInfo.TokenStatus constant; valueOf
        // throws IllegalArgumentException for any other string and NullPointerException for null.
        paymentTokenInfo.setTokenStatus(PaymentTokenInfo.TokenStatus.valueOf(paymentTokenDetails.getTokenStatus()));
        paymentTokenInfo.setTokenUniqueReference(paymentTokenDetails.getTokenUniqueReference());
        paymentTokenInfo.setDecision(PaymentTokenInfo.Decision.valueOf(paymentTokenDetails.getDecision()));
        paymentTokenInfo.setAccountPanSuffix(paymentTokenDetails.getAccountPanSuffix());
        paymentTokenInfo.setTokenPanSuffix(paymentTokenDetails.getTokenPanSuffix());
        // The authentication methods are derived by AuthenticationMethodMapper from the whole
        // token details rather than copied from getAuthenticationMethods().
        paymentTokenInfo.setAuthenticationMethods(AuthenticationMethodMapper.toAuthenticationMethods(paymentTokenDetails));
        // The network type comes from the caller's input, not from the reply.
        paymentTokenInfo.setPaymentNetworkType(cardData.getPaymentNetworkType());

        Logger.info("DigitizeCardService", "buildResponse()", LogMessageState.ENDED);
        return paymentTokenInfo;
    }

    /**
     * Builds the core token record from the reply, marks it default when the wallet holds no
     * tokens yet, and adds it through walletService.addToken. When the reply or its token is null,
     * nothing is stored and a blank CorePaymentTokenInfo is returned, whose isDefault is whatever
     * that class starts with.
     */
    private CorePaymentTokenInfo storeAndGetPaymentTokenInfo(DigitizeCardService.DigitizeCardResponse response) throws PaymentSdkException {
        Logger.info("DigitizeCardService", "storeAndGetPaymentTokenInfo()", LogMessageState.STARTED);

        CorePaymentTokenInfo paymentTokenInfo = new CorePaymentTokenInfo();

        if (response != null && response.getPaymentCardToken() != null) {
            PaymentTokenDetails paymentTokenDetails = response.getPaymentCardToken();
            paymentTokenInfo.setCardReferenceId(response.getCardReferenceId());
            paymentTokenInfo.setTokenUniqueReference(paymentTokenDetails.getTokenUniqueReference());
            paymentTokenInfo.setAccountPanSuffix(paymentTokenDetails.getAccountPanSuffix());
            paymentTokenInfo.setTokenPanSuffix(paymentTokenDetails.getTokenPanSuffix());
            // Status and decision are converted into the CorePaymentTokenInfo enums, which are
            // separate from those used in buildResponse, so the strings must match names in both
            // sets.
            paymentTokenInfo.setStatus(CorePaymentTokenInfo.TokenStatus.valueOf(paymentTokenDetails.getTokenStatus()));
            paymentTokenInfo.setDecision(CorePaymentTokenInfo.Decision.valueOf(paymentTokenDetails.getDecision()));
            // appInstanceId is kept only on the stored record; buildResponse never sets it on the
            // returned info.
            paymentTokenInfo.setPaymentAppInstanceId(paymentTokenDetails.getAppInstanceId());
            paymentTokenInfo.setPaymentNetworkType(cardData.getPaymentNetworkType());

            // The wallet is read before addToken. In the reverse order the list would already hold
            // the new token and the first card would never become default. With an empty or null
            // list the flag is set to true; with one existing token it is left untouched.
            List<CorePaymentTokenInfo> tokens = walletService.getAllTokens();
            if (tokens == null || tokens.isEmpty()) {
                Logger.debug("DigitizeCardService", "storeAndGetPaymentTokenInfo()", "Setting newly added card as default", LogMessageState.IN_PROGRESS);
                paymentTokenInfo.setDefault(true);
            }

            // Any PaymentSdkException raised while reading or adding tokens propagates to
            // buildResponse, which converts it.
            walletService.addToken(paymentTokenInfo);
        }

        Logger.info("DigitizeCardService", "storeAndGetPaymentTokenInfo()", LogMessageState.ENDED);
        return paymentTokenInfo;
    }

    /**
     * Rewrites the server's error detail with the DigitizeCardErrors code and message tables
     * through ErrorMessageMapper.maskErrorWithOverrides, then throws the result as a
     * CodedException; this method never returns normally.
     */
    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {
        ErrorResponse.ErrorDetail updatedErrorDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                DigitizeCardErrors.getCodes(),
                DigitizeCardErrors.getMessages());
        String errorCode = updatedErrorDetail.getResponseCode();
        String errorMessage = updatedErrorDetail.getResponseDescription();

        CodedException exception = new CodedException(errorCode, errorMessage);
        throw exception;
    }

    /**
     * Builds the two-part body from the eligibility receipt values and the raw card fields.
     * Nothing is checked here, so whatever DigitizeCardData holds goes into the body as is.
     */
    @Override
    protected Object getRequestBody() {
        DigitizeCardRequest request = new DigitizeCardRequest();
        CheckEligibilityDetails checkDigitizationEligibilityDetails = new CheckEligibilityDetails();
        checkDigitizationEligibilityDetails.setEligibilityReceiptValue(cardData.getEligibilityReceiptValue());
        checkDigitizationEligibilityDetails.setEligibilityReceiptValidForMinutes(cardData.getEligibilityReceiptValidForMinutes());
        checkDigitizationEligibilityDetails.setTermsAndConditionsAssetId(cardData.getTermsAndConditionsAssetId());
        checkDigitizationEligibilityDetails.setSecurityCodeApplicable(cardData.getIsSecurityCodeApplicable());

        CardDetails customAddPaymentCardRequest = new CardDetails();
        customAddPaymentCardRequest.setCardHolderName(cardData.getCardHolderName());
        customAddPaymentCardRequest.setCardNumber(cardData.getCardNumber());
        customAddPaymentCardRequest.setExpiryMonth(cardData.getExpiryMonth());
        customAddPaymentCardRequest.setExpiryYear(cardData.getExpiryYear());
        customAddPaymentCardRequest.setSecurityCode(cardData.getSecurityCode());

        request.setCheckDigitizationEligibilityDetails(checkDigitizationEligibilityDetails);
        request.setCustomAddPaymentCardRequest(customAddPaymentCardRequest);
        return request;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/paymentcard/digitization/digitize";
    }

    /**
     * Must stay in step with the cast in buildResponse.
     */
    @Override
    protected Class getResponseType() {
        return DigitizeCardResponse.class;
    }

    /**
     * Sent under checkDigitizationEligibilityDetails. The class only has setters, so the
     * SerializedName keys are its whole contract; the int and boolean fields go out as 0 and false
     * when never set.
     */
    public static class CheckEligibilityDetails {
        @SerializedName("eligibilityReceiptValue")
        private String eligibilityReceiptValue;
        @SerializedName("eligibilityReceiptValidForMinutes")
        private int eligibilityReceiptValidForMinutes;
        @SerializedName("termsAndConditionsAssetId")
        private String termsAndConditionsAssetId;
        @SerializedName("isSecurityCodeApplicable")
        private boolean isSecurityCodeApplicable;

        public void setEligibilityReceiptValue(final String eligibilityReceiptValue) {
            this.eligibilityReceiptValue = eligibilityReceiptValue;
        }

        public void setEligibilityReceiptValidForMinutes(final int eligibilityReceiptValidForMinutes) {
            this.eligibilityReceiptValidForMinutes = eligibilityReceiptValidForMinutes;
        }

        public void setTermsAndConditionsAssetId(final String termsAndConditionsAssetId) {
            this.termsAndConditionsAssetId = termsAndConditionsAssetId;
        }

        public void setSecurityCodeApplicable(boolean securityCodeApplicable) {
            isSecurityCodeApplicable = securityCodeApplicable;
        }
    }

    /**
     * Raw card data sent under customAddPaymentCardRequest; every field is a string, expiry month
     * and year included.
     */
    public static class CardDetails {
        @SerializedName("cardNumber")
        private String cardNumber;
        @SerializedName("expiryMonth")
        private String expiryMonth;
        @SerializedName("expiryYear")
        private String expiryYear;
        @SerializedName("cardHolderName")
        private String cardHolderName;
        @SerializedName("securityCode")
        private String securityCode;

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setExpiryMonth(String expMonth) {
            expiryMonth = expMonth;
        }

        public void setExpiryYear(String expYear) {
            expiryYear = expYear;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }
    }

    /**
     * Top-level body that holds the two parts under the keys shown.
     */
    public static class DigitizeCardRequest extends ApplicationMarker {
        @SerializedName("checkDigitizationEligibilityDetails")
        private CheckEligibilityDetails checkDigitizationEligibilityDetails;
        @SerializedName("customAddPaymentCardRequest")
        private CardDetails customAddPaymentCardRequest;

        public void setCheckDigitizationEligibilityDetails(final CheckEligibilityDetails checkDigitizationEligibilityDetails) {
            this.checkDigitizationEligibilityDetails = checkDigitizationEligibilityDetails;
        }

        public void setCustomAddPaymentCardRequest(final CardDetails customAddPaymentCardRequest) {
            this.customAddPaymentCardRequest = customAddPaymentCardRequest;
        }
    }

    /**
     * One authentication method from the reply; Gson fills it and it is read only through getters.
     */
    public static class AuthenticationMethod {
        @SerializedName("activationMethodId")
        private String activationMethodId;
        @SerializedName("type")
        private ActivationMethodType type;
        @SerializedName("value")
        private String value;

        public String getActivationMethodId() {
            return activationMethodId;
        }

        public ActivationMethodType getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        /**
         * Each constant is tied to its wire string through SerializedName, so renaming a constant
         * in Java does not change the value read from JSON.
         */
        public enum ActivationMethodType {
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
     * Token part of the reply. decision and tokenStatus stay strings and are turned into enums by
     * the service, so an unknown value fails there and not during parsing.
     */
    public static class PaymentTokenDetails {
        @SerializedName("decision")
        private String decision;
        @SerializedName("tokenStatus")
        private String tokenStatus;
        @SerializedName("tokenUniqueReference")
        private String tokenUniqueReference;
        @SerializedName("tokenPanSuffix")
        private String tokenPanSuffix;
        @SerializedName("accountPanSuffix")
        private String accountPanSuffix;
        @SerializedName("authenticationMethods")
        private AuthenticationMethod[] authenticationMethods;
        @SerializedName("appInstanceId")
        private String appInstanceId;

        public String getDecision() {
            return decision;
        }

        public String getTokenStatus() {
            return tokenStatus;
        }

        public String getTokenUniqueReference() {
            return tokenUniqueReference;
        }

        public String getTokenPanSuffix() {
            return tokenPanSuffix;
        }

        public String getAccountPanSuffix() {
            return accountPanSuffix;
        }

        public AuthenticationMethod[] getAuthenticationMethods() {
            return authenticationMethods;
        }

        public String getAppInstanceId() {
            return appInstanceId;
        }
    }

    /**
     * Reply body; buildResponse reads paymentCardToken without a null check, so it expects that
     * part to be present.
     */
    public static class DigitizeCardResponse extends ErrorResponse {
        @SerializedName("cardReferenceId")
        private String cardReferenceId;
        @SerializedName("paymentCardToken")
        private PaymentTokenDetails paymentCardToken;

        public String getCardReferenceId() {
            return cardReferenceId;
        }

        public PaymentTokenDetails getPaymentCardToken() {
            return paymentCardToken;
        }
    }
}
