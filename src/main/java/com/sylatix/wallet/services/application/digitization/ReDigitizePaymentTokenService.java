/*
 * Makes one re-digitize call for a payment token by overriding the hooks that BaseApiService
 * defines. getRequestBody builds the body from the token's unique reference. getResponseType
 * names ReDigitizeResponse as the class to parse into. protectPayload only logs the parsed fields
 * and passes the payload through unchanged. Error details arrive in decodeResponseBody, and
 * HttpErrorRetryPolicy is supplied as the retry rule.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.RetryPolicy;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.HttpErrorRetryPolicy;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class ReDigitizePaymentTokenService extends BaseApiService {

    /**
     * Captured at construction and read only when the request body is built, where just its unique
     * reference is used.
     */
    private CorePaymentTokenInfo tokenInfo;

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/paymentcard/digitization/redigitize";
    }

    public ReDigitizePaymentTokenService(CorePaymentTokenInfo tokenInfo) {
        super("ReDigitizePaymentTokenService");
        this.tokenInfo = tokenInfo;
    }

    @Override
    protected Object protectPayload(Object responsePayload) throws CodedException {
        Logger.info("ReDigitizePaymentTokenService", "buildResponse()", LogMessageState.STARTED);
        // The cast relies on the payload being the ReDigitizeResponse that getResponseType names;
        // a null payload passes the cast and simply skips the debug line.
        ReDigitizeResponse response = (ReDigitizeResponse) responsePayload;

        if (response != null) {
            Logger.debug("ReDigitizePaymentTokenService", "buildResponse()", "ReDigitization successfully done for " + response.getTokenReferenceId() + " with re-digitization status as " + response.isReDigitizationRequired() + " and new card expiry as " + response.getTokenExpiry(), LogMessageState.IN_PROGRESS);
        }
        Logger.info("ReDigitizePaymentTokenService", "buildResponse()", LogMessageState.ENDED);
        // Returns the payload exactly as received, so logging is this hook's only effect.
        return responsePayload;
    }

    @Override
    protected Object getRequestBody() {
        ReDigitizeRequest request = new ReDigitizeRequest();
        // tokenInfo must be non-null by the time the body is built, because the constructor stores
        // it without checking.
        request.setTokenUniqueReference(tokenInfo.getTokenUniqueReference());
        return request;
    }

    @Override
    protected Class getResponseType() {
        return ReDigitizeResponse.class;
    }

    // Business errors are only logged here, not rethrown.
    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail detail) {
        Logger.info("ReDigitizePaymentTokenService", "handleBusinessError()", LogMessageState.STARTED);
        // The exception is created only so that its message and stack trace reach the error log;
        // it is never thrown.
        CodedException exception = new CodedException(detail.getResponseCode(), detail.getResponseDescription());
        Logger.error("ReDigitizePaymentTokenService", "handleBusinessError()", exception.getMessage(), exception);
        Logger.info("ReDigitizePaymentTokenService", "handleBusinessError()", LogMessageState.ENDED);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Each call returns a new policy instance, so no retry state is shared between calls.
        return new HttpErrorRetryPolicy();
    }

    public static class ReDigitizeResponse extends ErrorResponse {

        /**
         * Gson fills these fields by reflection from the JSON keys named in the annotations, which
         * is why they have getters but no setters.
         */
        @SerializedName("tokenReferenceId")
        private String tokenReferenceId;

        @SerializedName("tokenExpiry")
        private String tokenExpiry;

        /**
         * A primitive, so when the key is absent from the reply it stays false instead of null.
         */
        @SerializedName("reDigitizationRequired")
        private boolean reDigitizationRequired;

        public String getTokenReferenceId() {
            return tokenReferenceId;
        }

        public String getTokenExpiry() {
            return tokenExpiry;
        }

        public boolean isReDigitizationRequired() {
            return reDigitizationRequired;
        }

    }

    public static class ReDigitizeRequest extends ApplicationMarker {

        /**
         * This is the only field sent, and it goes out under the key tokenUniqueReference.
         */
        @SerializedName("tokenUniqueReference")
        private String tokenUniqueReference;

        public void setTokenUniqueReference(String tokenUniqueReference) {
            this.tokenUniqueReference = tokenUniqueReference;
        }

    }

}
