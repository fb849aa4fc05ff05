/*
 * Sends a block request carrying a chosen BlockReason and marks the local wallet blocked. The
 * reason is stored at construction and read only when createRequestBody builds the body, so it
 * must be non-null by then. buildResponse blocks the local wallet first and then reports whether
 * the server status was SUCCESS. Business errors are masked with BlockWalletErrors and rethrown.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.wallet.WalletException;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class BlockWalletService extends BaseApiService {

    /**
     * Passed to the base class as the service name; the log calls below use the literal class name
     * instead.
     */
    private static final String serviceName = "BlockWalletService";

    private final WalletManager2 walletRepository;
    /**
     * Blocking reason whose value becomes blockingReasonId in the request body.
     */
    private BlockReason request;

    public BlockWalletService(WalletManager2 walletRepository, BlockReason request) {

        super(serviceName);
        this.walletRepository = walletRepository;
        this.request = request;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Class getResponseType() {

        return BlockWalletResponse.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean protectPayload(Object response) {

        Logger.info("BlockWalletService", "buildResponse()", LogMessageState.STARTED);

        BlockWalletResponse specificResponse = (BlockWalletResponse) response;

        try {
            // The local block runs before the status is read, whatever that status turns out to
            // be. A failure here is only logged, so the result still follows the server status
            // alone.
            this.walletRepository.blockWallet();
        } catch (WalletException e) {
            Logger.error("BlockWalletService", "buildResponse()", e.getMessage(), e);
        }

        Logger.info("BlockWalletService", "buildResponse()", LogMessageState.ENDED);

        // The constant comes first in the comparison, so a null status gives false instead of an
        // exception; a null reply object would still fail at getStatus.
        return("SUCCESS".equals(specificResponse.getStatus()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {

        Logger.info("BlockWalletService", "handleBusinessError()", LogMessageState.STARTED);

        // Most server codes collapse to TECHNICAL_ERROR with one message, while USER_AUTH_REQUIRED
        // keeps its own code and so stays distinguishable from the rest.
        ErrorResponse.ErrorDetail masked = ErrorMessageMapper.maskErrorWithOverrides(error, BlockWalletErrors.getErrorCodes(), BlockWalletErrors.getErrorMessages());
        CodedException exception = new CodedException(masked.getResponseCode(), masked.getResponseDescription());

        Logger.error("BlockWalletService", "handleBusinessError()", exception.getMessage(), exception);

        Logger.info("BlockWalletService", "handleBusinessError()", LogMessageState.ENDED);

        throw exception;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getPath() {

        return "/1/0/wallet/sva/block";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getRequestBody() {

        return createRequestBody();
    }

    /**
     * Builds the body that getRequestBody returns; its log entries name getRequestBody, not this
     * method.
     */
    protected BlockWalletRequest createRequestBody() {

        Logger.info("BlockWalletService", "getRequestBody()", LogMessageState.STARTED);

        BlockWalletRequest request = new BlockWalletRequest();
        request.setBlockingReasonId(this.request.getValue());

        Logger.info("BlockWalletService", "getRequestBody()", LogMessageState.ENDED);

        return request;
    }

    /**
     * Request body
     */
    public static class BlockWalletRequest extends ApplicationMarker {

        @SerializedName("blockingReasonId")
        private String blockingReasonId;
        /**
         * Never set in this class, so it is sent as false unless a caller uses setAuthRequired.
         */
        @SerializedName("isAuthRequired")
        private boolean authRequired;


        public void setBlockingReasonId(String blockingReasonId) {

            this.blockingReasonId = blockingReasonId;
        }


        public void setAuthRequired(boolean authRequired) {

            this.authRequired = authRequired;
        }

    }

    /**
     * Response body
     */
    public static class BlockWalletResponse extends ErrorResponse {

        @SerializedName("status")
        private String status;


        public String getStatus() {
            return status;
        }
    }
}
