/*
 * Turns the wallet server's token list into PaymentTokenInfo results, keeping only tokens that
 * also exist in local storage. protectPayload hands the parsed GetPaymentTokensResponse to
 * buildResponse, which merges server fields (reference, token PAN suffix, status, decision,
 * suspenders) with local fields (card reference, account PAN suffix, default flag, network type).
 * When the server's re-digitization flag differs from the stored one, the stored token is updated
 * as a side effect of building the response. The walletManager field is the only state shared
 * across calls, and it serves both lookups and writes. Server error bodies are remapped through
 * GetPaymentTokensErrors and always rethrown as CodedException.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.core.domain.wallet.WalletManager2;
import com.sylatix.wallet.core.exception.PaymentSdkException;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.GetPaymentTokensServiceInfo;
import com.sylatix.wallet.services.info.PaymentTokenInfo;
import com.sylatix.wallet.services.info.SuspendedBy;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.ENDED;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.IN_PROGRESS;
import static com.sylatix.wallet.services.infrastructure.logging.LogMessageState.STARTED;

public class GetPaymentTokensService extends BaseApiService {

    /**
     * Serves both the per-token lookup by token unique reference and the write-back of a changed
     * re-digitization flag.
     */
    private final WalletManager2 walletManager;

    public GetPaymentTokensService(WalletManager2 walletManager) {
        super("GetPaymentTokensService");
        this.walletManager = walletManager;
    }

    /**
     * Expects the object produced for getResponseType, so the cast fails on any other type. The
     * result holds at most one entry per server token, in server order. Example: if the server
     * lists three tokens and only two are stored locally, two entries are returned.
     */
    protected List<PaymentTokenInfo> buildResponse(Object response) throws CodedException {
        Logger.info("GetPaymentTokensService", "buildResponse()", STARTED);
        List<GetPaymentTokensServiceInfo> tokensList = (((GetPaymentTokensResponse) response).getPaymentCardTokens());

        // A missing or empty server list gives a new empty list rather than null, so callers can
        // iterate without a null check.
        if (tokensList == null || tokensList.isEmpty()) {
            Logger.debug("GetPaymentTokensService", "buildResponse()", "Tokens list is empty", IN_PROGRESS);
            return new ArrayList<>();
        }

        List<PaymentTokenInfo> paymentTokensList = new ArrayList<>();

        for (GetPaymentTokensServiceInfo token : tokensList) {
            PaymentTokenInfo paymentTokenInfo = new PaymentTokenInfo();
            paymentTokenInfo.setTokenUniqueReference(token.getTokenUniqueReference());
            paymentTokenInfo.setTokenPanSuffix(token.getTokenPanSuffix());

            // Enum valueOf needs an exact constant name: a null status throws NullPointerException
            // and an unknown name throws IllegalArgumentException, which aborts the whole list,
            // not just this token.
            PaymentTokenInfo.TokenStatus status = PaymentTokenInfo.TokenStatus.valueOf(token.getTokenStatus());
            paymentTokenInfo.setTokenStatus(status);

            PaymentTokenInfo.Decision decision = PaymentTokenInfo.Decision.valueOf(token.getDecision());
            paymentTokenInfo.setDecision(decision);

            // Stays null when the lookup throws, so a storage error is treated the same as a token
            // missing locally: it is logged and the token is skipped.
            CorePaymentTokenInfo paymentTokenEntity = null;

            try {
                paymentTokenEntity = walletManager.getTokenByTur(token.getTokenUniqueReference());
            } catch (PaymentSdkException e) {
                Logger.error("GetPaymentTokensService", "buildResponse()", e.getMessage(), e);
            }

            // Only tokens found locally are enriched and added; the rest are dropped silently.
            if (paymentTokenEntity != null) {
                // Writes to storage only when the two flags differ, so an unchanged flag costs no
                // update.
                if (paymentTokenEntity.reDigitizationRequired() != token.reDigitizationRequired()) {
                    saveReDigitizationStatus(paymentTokenEntity, token.reDigitizationRequired());
                }

                paymentTokenInfo.setCardReferenceId(paymentTokenEntity.getCardReferenceId());
                paymentTokenInfo.setAccountPanSuffix(paymentTokenEntity.getAccountPanSuffix());
                paymentTokenInfo.setDefault(paymentTokenEntity.isDefault());
                paymentTokenInfo.setPaymentNetworkType(paymentTokenEntity.getPaymentNetworkType());

                applySuspendedBy(paymentTokenInfo, token);
                paymentTokensList.add(paymentTokenInfo);
            }
        }

        Logger.info("GetPaymentTokensService", "buildResponse()", ENDED);
        return paymentTokensList;
    }

    /**
     * Changes the in-memory entity before the write, so the returned card data reflects the new
     * flag even if updateToken throws. That failure is only logged.
     */
    private void saveReDigitizationStatus(CorePaymentTokenInfo paymentTokenEntity, boolean reDigitizationRequired) {
        Logger.info("GetPaymentTokensService", "saveTokenReDigitizationStatus()", STARTED);
        paymentTokenEntity.setReDigitizationRequired(reDigitizationRequired);

        try {
            Logger.debug("GetPaymentTokensService", "saveTokenReDigitizationStatus()",
                    "Saving the reDigitization status in database as " + reDigitizationRequired, IN_PROGRESS);
            walletManager.updateToken(paymentTokenEntity);
        } catch (PaymentSdkException e) {
            Logger.error("GetPaymentTokensService", "saveTokenReDigitizationStatus()", e.getMessage(), e);
        }

        Logger.info("GetPaymentTokensService", "saveTokenReDigitizationStatus()", ENDED);
    }

    /**
     * Leaves suspendedBy unset when the server sends a null or empty suspender array, so callers
     * see the PaymentTokenInfo default in that case.
     */
    private void applySuspendedBy(PaymentTokenInfo paymentTokenInfo, GetPaymentTokensServiceInfo paymentTokenInfoServiceInfo) {
        if ((paymentTokenInfoServiceInfo.getSuspendedBy() != null) && (paymentTokenInfoServiceInfo.getSuspendedBy().length > 0)) {
            List<SuspenderType> suspenders = Arrays.asList(paymentTokenInfoServiceInfo.getSuspendedBy());

            if (!suspenders.isEmpty()) {
                paymentTokenInfo.setSuspendedBy(toSuspendedByList(suspenders));
            }
        }
    }

    /**
     * Keeps server order and duplicates, skips null entries, and maps only the three listed
     * suspender types; any other constant falls to the default branch and is dropped. Example:
     * [CARDHOLDER, null, ISSUER] gives [CARDHOLDER, ISSUER].
     */
    private ArrayList<SuspendedBy> toSuspendedByList(List<SuspenderType> suspenders) {
        ArrayList<SuspendedBy> suspended = new ArrayList<>();
        for (int i = 0; i < suspenders.size(); i++) {
            if ((suspenders.get(i)) != null) {
                switch (suspenders.get(i)) {
                    case ISSUER:
                        suspended.add(SuspendedBy.ISSUER);
                        break;
                    case PAYMENT_APP_PROVIDER:
                        suspended.add(SuspendedBy.PAYMENT_APP_PROVIDER);
                        break;
                    case CARDHOLDER:
                        suspended.add(SuspendedBy.CARDHOLDER);
                        break;
                    default:
                        break;
                }
            }
        }
        return suspended;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {
        // Replaces the server code and description using the GetPaymentTokensErrors tables before
        // throwing, so callers see codes from this service's own mapping.
        ErrorResponse.ErrorDetail processedDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                GetPaymentTokensErrors.getCodes(), GetPaymentTokensErrors.getMessages());

        throw new CodedException(processedDetail.getResponseCode(), processedDetail.getResponseDescription());
    }

    @Override
    protected Object protectPayload(Object response) throws CodedException {
        return buildResponse(response);
    }

    @Override
    protected Object getRequestBody() {
        return new GetPaymentTokensRequestBody();
    }

    @Override
    protected Class getResponseType() {
        return GetPaymentTokensResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/appInstance/digitization/tokens/retrieve";
    }

    /**
     * Carries no fields of its own; only what ApplicationMarker supplies is sent.
     */
    private static class GetPaymentTokensRequestBody extends ApplicationMarker {
    }

    static class GetPaymentTokensResponse extends ErrorResponse {
        /**
         * Maps the JSON key paymentCardTokenList. The initial empty list is what remains if the
         * key is absent, but an explicit JSON null can still leave it null, which buildResponse
         * also handles.
         */
        @SerializedName("paymentCardTokenList")
        private List<GetPaymentTokensServiceInfo> paymentCardTokens = new ArrayList<>();

        List<GetPaymentTokensServiceInfo> getPaymentCardTokens() {
            return paymentCardTokens;
        }
    }
}
