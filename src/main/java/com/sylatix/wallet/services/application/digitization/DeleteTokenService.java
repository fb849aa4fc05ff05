/*
 * Deletes one stored payment token on the wallet server. prepare must pass first, rejecting a
 * token the validator does not find. The request sends fixed cardholder reasons.
 * validateDeactivated accepts the call only when the server reports the token as DEACTIVATED.
 * Server error bodies go through TokenErrorMappings so that known server codes become app codes
 * before being rethrown.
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

public class DeleteTokenService extends BaseApiService {

    private static final String SERVICE_NAME = "\u03b9";
    private CorePaymentTokenInfo paymentTokenInfo;


    public DeleteTokenService(CorePaymentTokenInfo paymentTokenInfo) {
        super(SERVICE_NAME);
        this.paymentTokenInfo = paymentTokenInfo;
    }

    @Override
    public void prepare(ServiceContext context) throws CodedException {
        super.prepare(context);

        try {
            PaymentTokenValidator.validateFound(paymentTokenInfo);
        } catch (ValidationException e) {
            throw new CodedException(e.getErrorCode(), "Remove Payment Token Failed");
        }
    }

    /**
     * Any outcome other than a DEACTIVATED status, including a null response or a null status,
     * throws TECHNICAL_ERROR. Example: a reply of SUSPENDED counts as a failed removal even though
     * the call itself succeeded.
     */
    protected PaymentTokenInfo.TokenStatus validateDeactivated(Object response) throws CodedException {
        DeleteTokenResponse deleteTokenResponse = (DeleteTokenResponse) response;

        if (deleteTokenResponse == null) {
            throw new CodedException("TECHNICAL_ERROR", "Remove Payment Token Failed");
        }
        if (deleteTokenResponse.getStatus() == null || (deleteTokenResponse.getStatus() != PaymentTokenInfo.TokenStatus.DEACTIVATED)) {
            throw new CodedException("TECHNICAL_ERROR", "Remove Payment Token Failed");
        }

        return deleteTokenResponse.getStatus();
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {
        // Example: a server INVALID_INPUT is rethrown as INVALID_PAYMENT_TOKEN with the message
        // "Remove Payment Token Failed"; PAYMENT_TOKEN_NOT_FOUND keeps its code.
        ErrorResponse.ErrorDetail processedDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                TokenErrorMappings.getErrorCodeMap(), TokenErrorMappings.getErrorMessageMap());

        throw new CodedException(processedDetail.getResponseCode(), processedDetail.getResponseDescription());
    }

    @Override
    protected Object protectPayload(Object response) throws CodedException {
        return validateDeactivated(response);
    }

    @Override
    protected Object getRequestBody() {
        // Only the token reference varies; the reason code, reason and cause are constants.
        DeleteTokenRequest body = new DeleteTokenRequest();
        body.setTokenUniqueReference(paymentTokenInfo.getTokenUniqueReference());
        body.setReasonCode("OTHER");
        body.setReason("Deleted by cardholder");
        body.setCausedBy("CARDHOLDER");
        return body;
    }

    @Override
    protected Class getResponseType() {
        return DeleteTokenResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/token/delete";
    }

    public static class DeleteTokenResponse extends PaymentTokenStatusResponse {
    }

    public static class DeleteTokenRequest extends DigitizationError {
    }
}
