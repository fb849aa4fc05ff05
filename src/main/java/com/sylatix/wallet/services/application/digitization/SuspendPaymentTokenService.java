/*
 * Suspends one payment token. prepare first checks locally that the token is active and fails
 * early if it isn't. getRequestBody sends the token's reference with fixed cardholder reason
 * fields. protectPayload accepts the reply only if it reports SUSPENDED. Server error details are
 * mapped through SuspendTokenErrors and always rethrown, so every failure reaches the caller as a
 * CodedException.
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

public class SuspendPaymentTokenService extends BaseApiService {

    private static final String logTag = "\u027a";

    private final CorePaymentTokenInfo tokenInfo;

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/token/suspend";
    }

    public SuspendPaymentTokenService(CorePaymentTokenInfo tokenInfo) {
        super(logTag);
        this.tokenInfo = tokenInfo;
    }

    @Override
    public void prepare(ServiceContext context) throws CodedException {
        // Base preparation runs first, so the token check is reached only when that step succeeds.
        super.prepare(context);
        try {
            PaymentTokenValidator.validateActive(tokenInfo);
        } catch (ValidationException e) {
            // Keeps the validator's error code but replaces its message with a fixed one.
            throw new CodedException(e.getErrorCode(), "Suspend Payment Token Failed");
        }
    }

    @Override
    protected Object protectPayload(Object responsePayload) throws CodedException {
        return verifySuspendedStatus(responsePayload);
    }

    protected PaymentTokenInfo.TokenStatus verifySuspendedStatus(Object result) throws CodedException {
        SuspendPaymentTokenResponse response = (SuspendPaymentTokenResponse) result;
        // A null reply, a null status or any status other than SUSPENDED is treated as failure.
        // For example, a reply that still shows the token's earlier status throws TECHNICAL_ERROR.
        if (response == null || response.getStatus() != PaymentTokenInfo.TokenStatus.SUSPENDED) {
            throw new CodedException("TECHNICAL_ERROR", "Suspend Payment Token Failed");
        }
        // Only reached after the check above, so this always returns SUSPENDED and never the
        // response object.
        return response.getStatus();
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        // The server's detail is run through the suspend tables, and the masked result is always
        // thrown, so this hook never returns normally.
        ErrorResponse.ErrorDetail detail = ErrorMessageMapper.maskErrorWithOverrides(error, SuspendTokenErrors.getCodes(), SuspendTokenErrors.getMessages());
        throw new CodedException(detail.getResponseCode(), detail.getResponseDescription());
    }

    @Override
    protected Object getRequestBody() {
        SuspendPaymentTokenRequest request = new SuspendPaymentTokenRequest();
        request.setTokenUniqueReference(tokenInfo.getTokenUniqueReference());
        // The reason fields are constants, so every suspend sent from here is recorded as caused
        // by the cardholder with reason code OTHER.
        request.setReasonCode("OTHER");
        request.setReason("Suspended by cardholder");
        request.setCausedBy("CARDHOLDER");
        return request;
    }

    @Override
    protected Class getResponseType() {
        return SuspendPaymentTokenResponse.class;
    }

    /**
     * Adds nothing of its own; the setters used in getRequestBody are inherited from
     * DigitizationError.
     */
    public static class SuspendPaymentTokenRequest extends DigitizationError {
    }

    public static class SuspendPaymentTokenResponse extends PaymentTokenStatusResponse {
    }
}
