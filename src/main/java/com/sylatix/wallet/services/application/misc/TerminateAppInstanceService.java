/*
 * Asks the server to terminate this app instance and wipes the local wallet and session when that
 * succeeds or when the server says the instance is already terminated. The call uses PRIVATE
 * protection and an empty request body. buildResponse turns a SUCCESS status into true, any other
 * status into false, and a missing status into a CodedException. handleBusinessError masks codes
 * through TerminateAppInstanceErrors and always throws.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ProtectionMode;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.AppSessionStore;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class TerminateAppInstanceService extends BaseApiService {

    public TerminateAppInstanceService() {

        super("TerminateAppInstanceService");
    }

    @Override
    public ProtectionMode getSecurityLevel() {

        return ProtectionMode.PRIVATE;
    }

    @Override
    protected Class getResponseType() {

        return TerminateAppInstanceResponse.class;
    }

    @Override
    protected Object protectPayload(Object response) throws CodedException {

        Logger.info("TerminateAppInstanceService", "buildResponse()", LogMessageState.STARTED);
        TerminateAppInstanceResponse serviceResponse = (TerminateAppInstanceResponse) response;

        if (serviceResponse != null && serviceResponse.getStatus() != null) {
            // Any status other than SUCCESS returns false without clearing local data and without
            // throwing.
            boolean result = serviceResponse.getStatus().equals("SUCCESS");
            if (result) {
                result = clearData();
            }
            Logger.info("TerminateAppInstanceService", "buildResponse()", LogMessageState.ENDED);
            return result;
        } else {
            // A null reply or a null status is treated as a failed termination rather than as a
            // false result.
            CodedException exception = new CodedException("TERMINATE_APP_INSTANCE_FAILED", "App instance termination is failed.");
            Logger.error("TerminateAppInstanceService", "buildResponse()", exception.getCode(), exception);

            throw exception;
        }
    }

    @Override
    protected void decodeResponseBody(ErrorDetail error) throws CodedException {

        Logger.info("TerminateAppInstanceService", "handleBusinessError()", LogMessageState.STARTED);
        // APP_INSTANCE_TERMINATED means the server already counts the instance as gone, so local
        // data is cleared before the error is still thrown. A null response code throws
        // NullPointerException here.
        if (error.getResponseCode().equals("APP_INSTANCE_TERMINATED")) {
            clearData();
        }

        ErrorDetail errorDetail = ErrorMessageMapper.maskErrorWithOverrides(error, TerminateAppInstanceErrors.getErrorCodes(), TerminateAppInstanceErrors.getErrorMessages());
        Logger.info("TerminateAppInstanceService", "handleBusinessError()", LogMessageState.ENDED);
        throw new CodedException(errorDetail.getResponseCode(), errorDetail.getResponseDescription());
    }

    @Override
    protected Object getRequestBody() {

        return new TerminateAppInstanceRequest();
    }

    @Override
    protected String getPath() {

        return "/1/0/wallet/appinstance/terminate";
    }

    /**
     * Resets the wallet before clearing the session and returns true. If resetWallet throws
     * WalletException, the error is logged, the session is still cleared and false is returned.
     */
    private boolean clearData() {
        try {
            WalletManager2.getInstance().resetWallet();
            return true;
        } catch (WalletException e) {
            Logger.error("TerminateAppInstanceService", "clearData()", e.getErrorCode(), e);
            return false;
        } finally {
            AppSessionStore.getInstance().clear();
        }
    }

    /**
     * Adds no fields; the body is whatever ApplicationMarker serializes to.
     */
    private static class TerminateAppInstanceRequest extends ApplicationMarker {  }

    public static class TerminateAppInstanceResponse extends ErrorResponse {

        @SerializedName("status")
        private String status;


        /**
         * Get Status
         */
        public String getStatus() {

            return status;
        }

        @Override
        public String toString() {

            return "TerminateAppInstanceResponse{" +
                    "mStatus='" + status + '\'' +
                    '}';
        }
    }
}
