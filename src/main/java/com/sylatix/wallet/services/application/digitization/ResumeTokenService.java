/*
 * Resumes (unsuspends) one stored payment token on the wallet server. prepare must succeed first,
 * as it rejects a token that PaymentTokenValidator does not find. The request always names the
 * cardholder as the cause, with fixed reason values. validateTokenStatus then inspects the
 * returned status and converts suspension by issuer or by app provider into distinct
 * CodedException codes. Server error bodies are remapped through ResumePaymentTokenErrors and
 * rethrown.
 */
package com.sylatix.wallet.services.application.digitization;

import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.validation2.ValidationException;
import com.sylatix.wallet.services.validation.PaymentTokenValidator;

import java.util.Arrays;
import java.util.List;

public class ResumeTokenService extends BaseApiService {

    private static final String SERVICE_NAME = "\u0285";
    /**
     * Supplies the token unique reference for the request body and is checked in prepare.
     */
    private CorePaymentTokenInfo paymentTokenInfo;


    public ResumeTokenService(CorePaymentTokenInfo paymentTokenInfo) {
        super(SERVICE_NAME);
        this.paymentTokenInfo = paymentTokenInfo;
    }

    @Override
    public void prepare(ServiceContext context) throws CodedException {
        super.prepare(context);

        try {
            PaymentTokenValidator.validateFound(paymentTokenInfo);
        } catch (ValidationException e) {
            throw new CodedException(e.getErrorCode(), "Resume Payment Token Failed");
        }
    }

    /**
     * Throws TECHNICAL_ERROR on a null response. A token still SUSPENDED with ISSUER listed fails
     * with TOKEN_SUSPENDED_BY_ISSUER, checked before PAYMENT_APP_PROVIDER, so a list holding both
     * reports the issuer. Suspension by CARDHOLDER alone, or any other status, is returned as is
     * without an error.
     */
    protected PaymentTokenInfo.TokenStatus validateTokenStatus(Object response) throws CodedException {
        UnsuspendTokenResponse paymentTokensResponse = (UnsuspendTokenResponse) response;

        if (paymentTokensResponse == null) {
            throw new CodedException("TECHNICAL_ERROR", "Resume Payment Token Failed");
        }

        if ((paymentTokensResponse.getStatus() == PaymentTokenInfo.TokenStatus.SUSPENDED) &&
                (paymentTokensResponse.getSuspenders() != null) && (
                paymentTokensResponse.getSuspenders().length > 0)) {

            List<SuspenderType> suspenders = Arrays.asList(paymentTokensResponse.getSuspenders());

            if (suspenders.contains(SuspenderType.ISSUER)) {
                throw new CodedException("TOKEN_SUSPENDED_BY_ISSUER", "Resume Payment Token Failed");
            }
            if (suspenders.contains(SuspenderType.PAYMENT_APP_PROVIDER)) {
                throw new CodedException("TOKEN_SUSPENDED_BY_APP_PROVIDER", "Resume Payment Token Failed");
            }
        }

        return paymentTokensResponse.getStatus();
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {
        ErrorResponse.ErrorDetail processedDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                ResumePaymentTokenErrors.getCodes(), ResumePaymentTokenErrors.getMessages());

        throw new CodedException(processedDetail.getResponseCode(), processedDetail.getResponseDescription());
    }

    @Override
    protected Object protectPayload(Object response) throws CodedException {
        return validateTokenStatus(response);
    }

    @Override
    protected Object getRequestBody() {
        // Every field except the token reference is a fixed value, so each resume request gives
        // the same reason and cause.
        UnsuspendTokenRequest body = new UnsuspendTokenRequest();
        body.setTokenUniqueReference(paymentTokenInfo.getTokenUniqueReference());
        body.setReasonCode("OTHER");
        body.setReason("LOST_STOLEN_DEVICE_FOUND");
        body.setCausedBy("CARDHOLDER");
        return body;
    }

    @Override
    protected Class getResponseType() {
        return UnsuspendTokenResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/token/unsuspend";
    }

    static class UnsuspendTokenResponse extends PaymentTokenStatusResponse {
    }

    static class UnsuspendTokenRequest extends DigitizationError {
    }
}
