/*
 * Sends an unblock request with a reason code and a free-text description, and reactivates the
 * local wallet when the server reports SUCCESS. Both values are fixed at construction and read by
 * createRequestBody when the body is needed. buildResponse returns true only if the status is
 * SUCCESS and local activation did not fail. Business errors are masked with no overrides and
 * rethrown.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.data.UnblockReasonCode;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.HashMap;

public class UnblockWalletService extends BaseApiService {

    /**
     * Tag used in every log call of this class, in place of the class name.
     */
    private static final String logTag = "\u0254";

    private WalletManager2 walletRepository;
    /**
     * Its value becomes unblockingReasonId; it must be non-null when the body is built.
     */
    private UnblockReasonCode unblockReasonCode;
    /**
     * Sent unchanged as unblockingReasonDesc.
     */
    private String reasonDescription;

    public UnblockWalletService(WalletManager2 walletRepository, UnblockReasonCode unblockReasonCode, String reasonDescription) {

        super("UnblockWalletService");

        this.walletRepository = walletRepository;
        this.unblockReasonCode = unblockReasonCode;
        this.reasonDescription = reasonDescription;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class getResponseType() {

        return UnblockWalletResponse.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean protectPayload(Object response) {

        Logger.info(logTag, "buildResponse()", LogMessageState.STARTED);

        UnblockWalletResponse specificResponse = (UnblockWalletResponse) response;

        // Activation runs only after the server confirms; any other status returns false without
        // touching the local wallet.
        if ("SUCCESS".equals(specificResponse.getStatus())) {
            try {
                this.walletRepository.activateWallet();
            } catch (WalletException e) {
                Logger.error(logTag, "buildResponse()", e.getMessage(), e);
                // Server success combined with a local activation failure is reported as false, so
                // the caller sees the unblock as not done.
                return false;
            }
        }

        Logger.info(logTag, "buildResponse()", LogMessageState.ENDED);

        // Repeats the status comparison with the constant first, so a null status gives false.
        return("SUCCESS".equals(specificResponse.getStatus()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {

        Logger.info(logTag, "handleBusinessError()", LogMessageState.STARTED);

        // An empty override map is passed, so the outcome is whatever ErrorMessageMapper.maskError
        // does with no overrides.
        ErrorResponse.ErrorDetail masked = ErrorMessageMapper.maskError(error, new HashMap<String, String>());
        CodedException exception = new CodedException(masked.getResponseCode(), masked.getResponseDescription());

        Logger.error(logTag, "handleBusinessError()", masked.getResponseCode(), exception);

        Logger.info(logTag, "handleBusinessError()", LogMessageState.ENDED);

        // A new exception with the same code and description is thrown; the one built above is
        // used only for logging.
        throw new CodedException(masked.getResponseCode(), masked.getResponseDescription());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPath() {

        return "/1/0/wallet/sva/unblock";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getRequestBody() {

        return createRequestBody();
    }

    protected UnblockWalletRequest createRequestBody() {

        Logger.info(logTag, "getRequestBody()", LogMessageState.STARTED);

        UnblockWalletRequest request = new UnblockWalletRequest();
        request.setUnblockingReasonId(this.unblockReasonCode.getValue());
        request.setUnblockingReasonDesc(this.reasonDescription);

        Logger.info(logTag, "getRequestBody()", LogMessageState.ENDED);

        return request;
    }

    /**
     * Request body
     */
    public static class UnblockWalletRequest extends ApplicationMarker {

        @SerializedName("unblockingReasonId")
        private String unblockingReasonId;
        @SerializedName("unblockingReasonDesc")
        private String unblockingReasonDesc;

        public void setUnblockingReasonId(String unblockingReasonId) {

            this.unblockingReasonId = unblockingReasonId;
        }


        public void setUnblockingReasonDesc(String unblockingReasonDesc) {

            this.unblockingReasonDesc = unblockingReasonDesc;
        }

    }

    /**
     * Response body
     */
    public static class UnblockWalletResponse extends ErrorResponse {

        @SerializedName("status")
        private String status;


        public String getStatus() {
            return status;
        }
    }
}
