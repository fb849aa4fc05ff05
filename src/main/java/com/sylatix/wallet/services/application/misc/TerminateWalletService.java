/*
 * Terminates the user's wallet on the server and, once the reply status is SUCCESS, resets the
 * local wallet and clears the app session. The reason passed to the constructor is length-checked
 * in prepare and copied into the request in getRequestBody, and buildResponse acts on the reply
 * status. Business errors from the server go to handleBusinessError, which rewrites them with
 * WalletTerminationErrorMappings and throws. The WalletManager is used only on a SUCCESS reply, so
 * a failed call or any other status leaves local state as it was.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.validation2.ValidationException;
import com.sylatix.wallet.services.validation2.ValidationUtils;

public class TerminateWalletService extends BaseApiService {

    private static final String TAG = "TerminateWalletService";

    private WalletManager2 wallet;
    /**
     * This is optional. Null or empty skips validation in prepare and is sent unchanged in the
     * request body.
     */
    private String terminationReason;


    public TerminateWalletService(WalletManager2 wallet, String terminationReason) {
        super("TerminateWalletService");
        this.wallet = wallet;
        this.terminationReason = terminationReason;
    }

    @Override
    public void prepare(ServiceContext ctx) throws CodedException {
        // Base preparation runs before the reason check, so its failures are raised first.
        super.prepare(ctx);
        Logger.debug(TAG, "preExecute()", terminationReason, LogMessageState.IN_PROGRESS);

        try {
            // Only a non-empty reason is validated; a null or empty reason goes straight through.
            if (terminationReason != null && terminationReason.length() > 0) {
                // The length is checked against the range 1 to 50, and the StringPair supplies the
                // code and text used when the check fails. For example, a 60-character reason is
                // rejected here before any request is built.
                ValidationUtils.checkLengthRange(this.terminationReason, 1, 50,
                        new StringPair("INVALID_TERMINATION_REASON", "Wallet Termination Failed"));
                Logger.info(TAG, "preExecute()", LogMessageState.ENDED);
            }

        } catch (ValidationException e) {
            Logger.error(TAG, "preExecute()", e.getMessage(), e);
            // The validation failure is rethrown as a CodedException carrying the same code and
            // message, so callers handle it like the other failures of this service.
            throw new CodedException(e.getErrorCode(), e.getMessage());
        }
    }
   
    @Override
    protected TerminateWalletRequest getRequestBody() {
        Logger.info(TAG, "getRequestBody()", LogMessageState.STARTED);
        TerminateWalletRequest request = new TerminateWalletRequest();
        // Only the reason is set, so isAuthRequired is serialized with the boolean default false.
        request.setTerminationReason(this.terminationReason);
        Logger.info(TAG, "getRequestBody()", LogMessageState.ENDED);
        return request;
    }

    @Override
    protected Class getResponseType() {
        return TerminateWalletResponse.class;
    }

    @Override
    protected Boolean protectPayload(Object response) throws CodedException {
        TerminateWalletResponse data = (TerminateWalletResponse) response;
        Logger.info(TAG, "buildResponse()", LogMessageState.STARTED);
        boolean status = false;
        // Only an exact, case-sensitive SUCCESS starts the local cleanup. Any other status returns
        // false and leaves the wallet and session untouched.
        if (data != null && "SUCCESS".equals(data.getStatus())) {
            try {
                // The wallet is reset before the session store is cleared. If resetWallet throws,
                // the session is not cleared, and the caller gets TECHNICAL_ERROR instead of true
                // even though the server side succeeded.
                wallet.resetWallet();
                AppSessionStore.getInstance().clear();
            } catch (WalletException walletErr) {
                Logger.error(TAG, "buildResponse()", walletErr.getMessage(), walletErr);
                throw new CodedException("TECHNICAL_ERROR", "Server Technical Error");
            }

            status = true;
        }
        Logger.info(TAG, "buildResponse()", LogMessageState.ENDED);

        return status;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        Logger.info(TAG, "handleBusinessError()", LogMessageState.STARTED);
        // The error is masked with the termination tables. For example, TERMINATION_FAILED is
        // listed there with TECHNICAL_ERROR and the text Wallet Termination Failed.
        ErrorResponse.ErrorDetail mappedError = ErrorMessageMapper.maskErrorWithOverrides(error, WalletTerminationErrorMappings.getCodes(), WalletTerminationErrorMappings.getMessages());

        CodedException ex = new CodedException(mappedError.getResponseCode(), mappedError.getResponseDescription());
        Logger.error(TAG, "handleBusinessError()", ex.getMessage(), ex);
        Logger.info(TAG, "handleBusinessError()", LogMessageState.ENDED);
        // This method always throws and never returns normally.
        throw ex;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/sva/terminate";
    }


    /**
     * The JSON names come from the SerializedName annotations, so the Java field authRequired goes
     * out as isAuthRequired.
     */
    public static class TerminateWalletRequest extends ApplicationMarker {
        @SerializedName("terminationReason")
        private String terminationReason;
        @SerializedName("isAuthRequired")
        private boolean authRequired;

        public void setTerminationReason(String terminationReason) {
            this.terminationReason = terminationReason;
        }

        public void setAuthRequired(boolean authRequired) {
            this.authRequired = authRequired;
        }
    }

    public static class TerminateWalletResponse extends ErrorResponse {
        @SerializedName("status")
        private String status;

        public String getStatus() {
            return this.status;
        }
    }
}
