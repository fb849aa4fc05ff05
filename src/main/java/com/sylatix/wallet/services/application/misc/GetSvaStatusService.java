/*
 * Fetches the SVA status and turns the first listed balance into a BalanceInfo. The request body
 * is an empty ApplicationMarker. buildResponse expects a non-empty svaList and parses the balance
 * string as a double. Business errors are masked with BalanceErrorMappings and always rethrown as
 * CodedException.
 */
package com.sylatix.wallet.services.application.misc;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.BalanceInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

import java.util.List;

public class GetSvaStatusService extends BaseApiService {

    /**
     * Tag used by every log call in this class.
     */
    private static final String logTag = "\u0268";

    public GetSvaStatusService() {
        super("GetSvaStatusService");
    }

    @Override
    protected Class getResponseType() {
        return SvaStatusResponse.class;
    }

    @Override
    protected Object getRequestBody() {

        return new ApplicationMarker();
    }

    @Override
    protected BalanceInfo protectPayload(Object responseBody) throws CodedException {

        Logger.info(logTag, "buildResponse()", LogMessageState.STARTED);

        SvaStatusResponse response = (SvaStatusResponse) responseBody;
        // An empty list becomes a TECHNICAL_ERROR. A null list, as when svaList is absent from the
        // reply, throws NullPointerException here instead.
        if (response.getSvaList().isEmpty()) {
            CodedException exception = new CodedException("TECHNICAL_ERROR", "TECHNICAL_ERROR");
            Logger.error(logTag, "buildResponse()", exception.getMessage(), exception);
            throw exception;
        }
        // Only index 0 is used; any further entries are ignored.
        SvaBalance lastBalance = response.getSvaList().get(0);

        Logger.info(logTag, "buildResponse()", LogMessageState.ENDED);

        // The balance text must parse as a double, so "12.50" gives 12.5. A null or non-numeric
        // balance throws from Double.parseDouble rather than as a CodedException. The currency
        // string is passed through unchanged.
        return new BalanceInfo(Double.parseDouble(lastBalance.getBalance()), lastBalance.getCurrency());
    }

    @Override
    protected void decodeResponseBody(
            ErrorResponse.ErrorDetail errorDetail) throws CodedException {

        Logger.info(logTag, "handleBusinessError()", LogMessageState.STARTED);

        // Overrides come from BalanceErrorMappings rather than from a table specific to this
        // service.
        ErrorResponse.ErrorDetail masked = ErrorMessageMapper.maskErrorWithOverrides(errorDetail, BalanceErrorMappings.getCodes(), BalanceErrorMappings.getMessages());
        CodedException exception = new CodedException(masked.getResponseCode(), masked.getResponseDescription());

        Logger.error(logTag, "handleBusinessError()", exception.getMessage(), exception);

        Logger.info(logTag, "handleBusinessError()", LogMessageState.ENDED);

        throw exception;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/sva/status";
    }


    static class SvaStatusResponse extends ErrorResponse {

        @SerializedName("svaList")
        private List<SvaBalance> svaList = null;


        public List<SvaBalance> getSvaList() {

            return svaList;
        }
    }

    static class SvaBalance {

        @SerializedName("currency")
        private String currency;
        @SerializedName("balance")
        private String balance;


        /**
         * Get balance
         */
        public String getBalance() {

            return balance;
        }


        /**
         * Get currency
         */
        public String getCurrency() {

            return currency;
        }
    }
}
