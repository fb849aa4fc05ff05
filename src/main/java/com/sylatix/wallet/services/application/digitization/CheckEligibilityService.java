/*
 * Asks the server whether a payment card is eligible for digitization, after first validating the
 * card data locally. prepare copies the CheckEligibilityData into a PaymentCardData, runs
 * CardDataValidator over it, and turns any ValidationException into a CodedException.
 * getRequestBody sends only the number, holder name and expiry. toEligibilityInfo turns a
 * successful CheckEligibilityResponse into a CheckEligibilityInfo unless the server listed
 * device-not-eligible reasons. Error replies are remapped through the DigitizeErrors tables and
 * thrown.
 */
package com.sylatix.wallet.services.application.digitization;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.data.CheckEligibilityData;
import com.sylatix.wallet.services.data.PaymentCardData;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.CheckEligibilityInfo;
import com.sylatix.wallet.services.validation.CardDataValidator;
import com.sylatix.wallet.services.validation2.ValidationException;

public class CheckEligibilityService extends BaseApiService {

	/**
	 * Values the server may list in deviceNotEligibleReasons; toEligibilityInfo fails on any
	 * non-empty list, whichever of these values appear.
	 */
	public enum DeviceNotEligibleReason {
		@SerializedName("OS_NOT_SUPPORTED")
		OS_NOT_SUPPORTED,

		@SerializedName("OS_VERSION_NOT_SUPPORTED")
		OS_VERSION_NOT_SUPPORTED,

		@SerializedName("DEVICE_TYPE_NOT_SUPPORTED")
		DEVICE_TYPE_NOT_SUPPORTED
	}

	/**
	 * Caller-supplied card data, read both by prepare for validation and by getRequestBody for
	 * the request, so the values checked are the values sent.
	 */
	private final CheckEligibilityData eligibilityData;

    @Override
    protected Object protectPayload(Object unprotectedPayload) throws CodedException {
        // toEligibilityInfo is protected, so a subclass can change the conversion without
        // overriding this method.
        return toEligibilityInfo(unprotectedPayload);
    }

	public CheckEligibilityService(CheckEligibilityData eligibilityData)
	{
		super("CheckEligibilityService");
		this.eligibilityData = eligibilityData;
	}

	@Override
	public void prepare(ServiceContext urlParams) throws CodedException {

        // The base preparation runs before any card check, so it has already completed when a
        // validation failure is thrown.
        super.prepare(urlParams);

        // This PaymentCardData exists only to feed CardDataValidator. The security code and
        // network type copied into it are validated but never sent.
        PaymentCardData paymentCardData = new PaymentCardData();
        paymentCardData.setAccountNumber(eligibilityData.getCardNumber());
        paymentCardData.setCardHolderName(eligibilityData.getCardHolderName());
        paymentCardData.setExpiryMonth(eligibilityData.getExpiryMonth());
        paymentCardData.setExpiryYear(eligibilityData.getExpiryYear());
        paymentCardData.setSecurityCode(eligibilityData.getSecurityCode());
        paymentCardData.setPaymentNetworkType(eligibilityData.getPaymentNetworkType());

        CardDataValidator cardDataValidator = new CardDataValidator(paymentCardData);

        // The checks run in a fixed order and the first ValidationException stops the rest, so a
        // card with both a bad number and a bad expiry reports INVALID_CARD_NUMBER.
        try {
            cardDataValidator.validateAccountNumber(new StringPair("INVALID_CARD_NUMBER", "Digitize payment card failed"));

            cardDataValidator.validateCardHolderName(new StringPair("INVALID_CARD_HOLDER_NAME", "Digitize payment card failed"));

            cardDataValidator.validateCardHolderNameLength(new StringPair("INVALID_CARD_HOLDER_NAME_RANGE", "Digitize payment card failed"));

            cardDataValidator.validateExpiry(new StringPair("INVALID_EXPIRY_DATE", "Digitize payment card failed"));

            cardDataValidator.validatePaymentNetworkType(new StringPair("INVALID_PAYMENT_NETWORK_TYPE", "Digitize payment card failed"));

            // The security code is only validated for numbers outside the 51-55 prefix range
            if (!paymentCardData.getAccountNumber().matches("^5[1-5][0-9]{14}$")) {

                // Reached only for numbers that are not 16 digits starting 51 to 55. For example,
                // 4111111111111111 gets here, but 5412345678901234 skips the block. A null or
                // empty security code is allowed and is not validated.
                if (!TextUtils.isEmpty(paymentCardData.getSecurityCode())) {
                    cardDataValidator.validateSecurityCode(new StringPair("INVALID_SECURITY_CODE", "Digitize payment card failed"));
                }
            }
        }
        catch(ValidationException e) {
            // Keeps the validator's own code and message, e.g. INVALID_EXPIRY_DATE with "Digitize
            // payment card failed", so local failures have the same shape as remapped server
            // errors.
            throw new CodedException(e.getErrorCode(), e.getMessage());
        }

    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {
        // Always throws; server codes are first remapped through the DigitizeErrors code and
        // message tables.
        errorDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                DigitizeErrors.getCodes(), DigitizeErrors.getMessages());

        throw new CodedException(errorDetail.getResponseCode(), errorDetail.getResponseDescription());
    }

    protected CheckEligibilityInfo toEligibilityInfo(Object unprotectedPayload) throws CodedException {
        CheckEligibilityResponse response = (CheckEligibilityResponse) unprotectedPayload;

        // A null or empty array means the device is eligible. Any entry, e.g.
        // [OS_VERSION_NOT_SUPPORTED], fails with the generic TECHNICAL_ERROR, and the specific
        // reason is not passed on.
        if (response.getDeviceNotEligibleReasons() != null && response.getDeviceNotEligibleReasons().length > 0) {

            throw new CodedException("TECHNICAL_ERROR",
                    "Digitize payment card failed");
        }
        // Fields are copied as received; an absent validity or flag in the JSON arrives as 0 or
        // false, the Gson defaults for primitives.
        CheckEligibilityInfo eligibilityInfo = new CheckEligibilityInfo();

        eligibilityInfo.setEligibilityReceiptValue(response.getEligibilityReceiptValue());
        eligibilityInfo.setEligibilityReceiptValidForMinutes(response.getEligibilityReceiptValidForMinutes());
        eligibilityInfo.setTermsAndConditionsAssetId(response.getTermsAndConditionsAssetId());
        eligibilityInfo.setIsSecurityCodeApplicable(response.isSecurityCodeApplicable());
        eligibilityInfo.setResponseHost(response.getResponseHost());

        return eligibilityInfo;
    }

    @Override
    protected Object getRequestBody()
    {
        // The security code and payment network type are checked in prepare but are not part of
        // this request.
        CheckEligibilityRequest request = new CheckEligibilityRequest();
        request.setCardHolderName(eligibilityData.getCardHolderName());
        request.setCardNumber(eligibilityData.getCardNumber());
        request.setExpiryMonth(eligibilityData.getExpiryMonth());
        request.setExpiryYear(eligibilityData.getExpiryYear());
        return request;
    }

    @Override
    protected Class getResponseType()
    {
        return CheckEligibilityResponse.class;
    }

	@Override
	protected String getPath()
	{
		return "/1/0/wallet/account/paymentcard/digitization/checkeligibility";
	}

    public static class CheckEligibilityResponse extends ErrorResponse {
        @SerializedName("eligibilityReceiptValue")
        private String eligibilityReceiptValue;

        @SerializedName("eligibilityReceiptValidForMinutes")
        private int eligibilityReceiptValidForMinutes;

        @SerializedName("termsAndConditionsAssetId")
        private String termsAndConditionsAssetId;

        @SerializedName("isSecurityCodeApplicable")
        private boolean securityCodeApplicable;

        @SerializedName("resposeHost")
        private String responseHost;

        @SerializedName("deviceNotEligibleReasons")
        private DeviceNotEligibleReason[] deviceNotEligibleReasons;

        public String getEligibilityReceiptValue() {
            return eligibilityReceiptValue;
        }

        public int getEligibilityReceiptValidForMinutes() {
            return eligibilityReceiptValidForMinutes;
        }

        public String getTermsAndConditionsAssetId() {
            return termsAndConditionsAssetId;
        }

        public boolean isSecurityCodeApplicable() {
            return securityCodeApplicable;
        }

        public String getResponseHost() {
            return responseHost;
        }

        public DeviceNotEligibleReason[] getDeviceNotEligibleReasons() {
            return deviceNotEligibleReasons;
        }
    }

    /**
     * Request body holding only the four card fields that are sent; the setters store values
     * unchecked and rely on prepare having validated them.
     */
    public static class CheckEligibilityRequest extends ApplicationMarker {

        @SerializedName("cardNumber")
        private String cardNumber;
        @SerializedName("cardHolderName")
        private String cardHolderName;
        @SerializedName("expiryMonth")
        private String expiryMonth;
        @SerializedName("expiryYear")
        private String expiryYear;

        public void setCardHolderName(String cardHolderName) {
            this.cardHolderName = cardHolderName;
        }

        public void setExpiryMonth(String expiryMonth) {
            this.expiryMonth = expiryMonth;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public void setExpiryYear(String expiryYear) {
            this.expiryYear = expiryYear;
        }
    }

}
