/*
 * Asks the server to make the current wallet the default one and reports whether the reply status
 * was SUCCESS. The request body is a bare ApplicationMarker with no fields of its own. Business
 * errors are masked with the SetDefaultWalletErrors tables and always rethrown as a
 * CodedException.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class SetDefaultWalletService extends BaseApiService {

    private static final String TAG = "SetDefaultWalletService";

    public SetDefaultWalletService() {
        super(TAG);
    }

    @Override
    protected Boolean protectPayload(Object response) throws CodedException {
        SetDefaultWalletService.SetDefaultWalletResponse data = (SetDefaultWalletService.SetDefaultWalletResponse) response;
        Logger.info(TAG, "buildResponse()", LogMessageState.STARTED);
        Boolean isSuccess = false;
        // A null reply gives false instead of an exception. The comparison ignores case: "success"
        // gives true, while "FAILED" or a null status gives false, because equalsIgnoreCase(null)
        // is false.
        if ( data != null) {
            isSuccess =  "SUCCESS".equalsIgnoreCase(data.getStatus());
        }

        Logger.info(TAG, "buildResponse()", LogMessageState.ENDED);
        return isSuccess;
    }

    @Override
    protected ApplicationMarker getRequestBody() {
        // A new empty marker is built for each request. This call sends no parameters.
        return new ApplicationMarker();
    }

    @Override
    protected Class getResponseType() {
        return SetDefaultWalletService.SetDefaultWalletResponse.class;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        Logger.info(TAG, "handleBusinessError()", LogMessageState.STARTED);
        // This method always throws, using the masked code and description.
        ErrorResponse.ErrorDetail mappedError = ErrorMessageMapper.maskErrorWithOverrides(error, SetDefaultWalletErrors.getErrorCodes(), SetDefaultWalletErrors.getErrorMessages());

        CodedException ex = new CodedException(mappedError.getResponseCode(), mappedError.getResponseDescription());
        Logger.error(TAG, "handleBusinessError()", ex.getMessage(), ex);
        Logger.info(TAG, "handleBusinessError()", LogMessageState.ENDED);
        throw ex;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/set/default";
    }

    public static class SetDefaultWalletResponse extends ErrorResponse {
        @SerializedName("status")
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
