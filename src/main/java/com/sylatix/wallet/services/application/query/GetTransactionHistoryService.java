/*
 * Fetches transaction history in one of three modes, chosen by the fetch mode in
 * TransactionHistoryData. prepare validates the input for that mode before any request is built;
 * getRequestBody then fills only the fields that mode needs; buildResponse groups the returned
 * transactions by date and attaches the summary. Server business errors are rewritten through
 * TransactionHistoryErrorMappings and thrown. The same mode branches appear in validateInputData
 * and getRequestBody, so adding a mode means changing both.
 */
package com.sylatix.wallet.services.application.query;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.data.TransactionHistoryFetchMode;
import com.sylatix.wallet.services.data.TransactionType;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.TransactionHistoryInfo;
import com.sylatix.wallet.services.info.TransactionInfo;
import com.sylatix.wallet.services.info.TransactionsListInfo;
import com.sylatix.wallet.services.info.TransactionSummaryInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;
import com.sylatix.wallet.services.transactions.TransactionListGrouper;
import com.sylatix.wallet.services.validation2.TransactionHistoryValidator;
import com.sylatix.wallet.services.validation2.ValidationException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetTransactionHistoryService extends BaseApiService {

    /**
     * The caller's query; read by validation, request building and paging, and never changed here.
     */
    private TransactionHistoryData transactionHistoryData;

    public GetTransactionHistoryService(TransactionHistoryData data) {
        super(GetTransactionHistoryService.class.getSimpleName());
        transactionHistoryData = data;
    }

    /**
     * Starts from the base headers and replaces content-type with the versioned media type; this
     * relies on the base returning a map that accepts put.
     */
    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("content-type", "application/vnd.mastercard.edw.v3+json");
        return headers;
    }

    /**
     * fetchBy carries the mode's enum name, for example BASE_FILTER. A mode outside the three
     * branches sends only fetchBy.
     */
    @Override
    protected Object getRequestBody() {
        final String serviceName = GetTransactionHistoryService.class.getSimpleName();
        Logger.info(serviceName, "getRequestBody()", LogMessageState.STARTED);

        TransactionHistoryRequest request = new TransactionHistoryRequest();
        request.setFetchBy(transactionHistoryData.getFetchMode().name());

        // BASE_FILTER is the only mode that sends paging, transaction types and terminalId;
        // SUMMARY sends only the date range, and TRANSACTION_ID only the id.
        if (transactionHistoryData.getFetchMode() == TransactionHistoryFetchMode.BASE_FILTER) {
            addPaging(request, transactionHistoryData);
            addDates(request);
            addTransactionTypes(request);
            request.setTerminalId(transactionHistoryData.getTerminalId());
        } else if (transactionHistoryData.getFetchMode() == TransactionHistoryFetchMode.SUMMARY) {
            addDates(request);
        } else if (transactionHistoryData.getFetchMode() == TransactionHistoryFetchMode.TRANSACTION_ID) {
            request.setTransactionId(transactionHistoryData.getTransactionId());
        }

        Logger.info(serviceName, "getRequestBody()", LogMessageState.ENDED);
        return request;
    }

    private void addDates(TransactionHistoryRequest request) {
        request.setStartDate(transactionHistoryData.getStartDate());
        request.setEndDate(transactionHistoryData.getEndDate());
    }

    /**
     * Joins the enum names with commas and no spaces: types X and Y give "X,Y", and a single type
     * gives just its name. A null or empty list leaves the field unset.
     */
    private void addTransactionTypes(TransactionHistoryRequest request) {
        List<TransactionType> transactionTypes = transactionHistoryData.getTransactionTypes();
        if (transactionTypes != null && !transactionTypes.isEmpty()) {
            StringBuilder typeBuilder = new StringBuilder();
            for (int i = 0; i < transactionTypes.size(); i++) {
                typeBuilder.append(transactionTypes.get(i).name());
                // The comma follows every element except the last, so there is no trailing
                // separator.
                if (i < transactionTypes.size() - 1) {
                    typeBuilder.append(",");
                }
            }
            request.setTransactionTypes(typeBuilder.toString());
        }
    }

    @Override
    protected Class getResponseType() {
        return TransactionHistoryResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/transaction/history";
    }

    /**
     * Page number and size go to the server as decimal strings; a page number of 3 is sent as "3".
     */
    private void addPaging(TransactionHistoryRequest request, TransactionHistoryData fetchTransactionHistoryData) {
        request.setPageNumber(String.valueOf(fetchTransactionHistoryData.getPageNumber()));
        request.setPageSize(String.valueOf(fetchTransactionHistoryData.getPageSize()));
    }

    /**
     * Runs the base preparation first and then validates; a CodedException from validation stops
     * the call before any request is built.
     */
    @Override
    public void prepare(ServiceContext application) throws CodedException {
        super.prepare(application);
        validateInputData();
        Logger.info(GetTransactionHistoryService.class.getSimpleName(), "preExecute()", LogMessageState.ENDED);
    }

    /**
     * The raw list is replaced by the output of TransactionListGrouper.groupTransactionsByDate. The summary is
     * passed through unchanged and is null when the reply lacks it.
     */
    @Override
    protected TransactionHistoryInfo protectPayload(Object responseObject) throws CodedException {

        Logger.info(GetTransactionHistoryService.class.getSimpleName(), "buildResponse()", LogMessageState.STARTED);

        TransactionHistoryResponse response = (TransactionHistoryResponse) responseObject;
        TransactionHistoryInfo transactionHistoryInfo = new TransactionHistoryInfo();

        List<TransactionInfo> transactionInfoList = response.getTransactions();
        List<TransactionsListInfo> groupedTransactionList = new TransactionListGrouper().groupTransactionsByDate(transactionInfoList);

        transactionHistoryInfo.setTransactionList(groupedTransactionList);
        transactionHistoryInfo.setTransactionSummaryList(response.getTransactionSummary());

        Logger.info(GetTransactionHistoryService.class.getSimpleName(), "buildResponse()", LogMessageState.ENDED);
        return transactionHistoryInfo;
    }

    /**
     * Masks the server's error with the TransactionHistoryErrorMappings tables, logs the result
     * and always throws it. In those tables, for example, INVALID_DATA is listed against
     * TECHNICAL_ERROR with the message "Get transaction history failed".
     */
    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail errorDetail) throws CodedException {

        final String serviceName = GetTransactionHistoryService.class.getSimpleName();
        Logger.info(serviceName, "handleBusinessError()", LogMessageState.STARTED);
        ErrorResponse.ErrorDetail updatedErrorDetail = ErrorMessageMapper.maskErrorWithOverrides(errorDetail,
                TransactionHistoryErrorMappings.getErrorCodes(), TransactionHistoryErrorMappings.getErrorMessages());

        String errorCode = updatedErrorDetail.getResponseCode();
        String errorMessage = updatedErrorDetail.getResponseDescription();
        CodedException exception = new CodedException(errorCode, errorMessage);
        Logger.error(serviceName, "handleBusinessError()", exception.getMessage(), exception);
        Logger.info(serviceName, "handleBusinessError()", LogMessageState.ENDED);
        throw exception;
    }

    /**
     * The fetch mode is checked first, so the branches below only see a mode that passed
     * validateFetchMode. Each branch checks the fields that getRequestBody sends for the same
     * mode. A ValidationException becomes a CodedException that keeps its error code and message.
     */
    private void validateInputData() throws CodedException {
        Logger.info(GetTransactionHistoryService.class.getSimpleName(), "validateInputData()", LogMessageState.STARTED);
        Logger.debug(GetTransactionHistoryService.class.getSimpleName(), "validateInputData()", transactionHistoryData, LogMessageState.STARTED);

        TransactionHistoryValidator validator = new TransactionHistoryValidator(transactionHistoryData, false);

        try {
            validator.validateFetchMode(new StringPair("INVALID_FETCH_MODE", "Invalid fetch mode"), transactionHistoryData);
            if (transactionHistoryData.getFetchMode() == TransactionHistoryFetchMode.BASE_FILTER) {
                validator.validateDates(new StringPair("INVALID_DATE", "Invalid Start or End Date"));
                validatePagination(validator);
            } else if (transactionHistoryData.getFetchMode() == TransactionHistoryFetchMode.SUMMARY) {
                validator.validateDates(new StringPair("INVALID_DATE", "Invalid Start or End Date"));
            } else if (transactionHistoryData.getFetchMode() == TransactionHistoryFetchMode.TRANSACTION_ID) {
                validator.validateTransactionId(new StringPair("INVALID_TRANSACTION_ID", "Invalid Transaction Id"));
            }
        } catch (ValidationException e) {
            Logger.error(GetTransactionHistoryService.class.getSimpleName(), "validateInputData()", e.getMessage(), e);
            throw new CodedException(e.getErrorCode(), e.getMessage());
        }

        Logger.info(GetTransactionHistoryService.class.getSimpleName(), "validateInputData()", LogMessageState.ENDED);
    }

    /**
     * Checks page number before page size; each check reports its own code from the pair passed
     * in.
     */
    private void validatePagination(TransactionHistoryValidator validator) throws ValidationException {
        validator.validatePageNumber(new StringPair("INVALID_PAGE_NUMBER", "Invalid Page Number"));
        validator.validatePageSize(new StringPair("INVALID_PAGE_SIZE", "Invalid Page Size"));
    }

    /**
     * Always true; history requests are made as an authenticated call.
     */
    @Override
    public boolean requiresAuthToken() {
        return true;
    }

    /**
     * Request body. Every field is a string, paging included, and the fields a mode does not set
     * stay null.
     */
    static class TransactionHistoryRequest extends ApplicationMarker {
        @SerializedName("fetchBy")
        private String fetchBy;
        @SerializedName("pageNumber")
        private String pageNumber;
        @SerializedName("pageSize")
        private String pageSize;
        @SerializedName("startDate")
        private String startDate;
        @SerializedName("endDate")
        private String endDate;
        @SerializedName("terminalId")
        private String terminalId;
        @SerializedName("transactionTypes")
        private String transactionTypes;
        @SerializedName("transactionId")
        private String transactionId;

        public void setFetchBy(String fetchBy) {
            this.fetchBy = fetchBy;
        }

        public void setPageNumber(String pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setTerminalId(String terminalId) {
            this.terminalId = terminalId;
        }

        public void setTransactionTypes(String transactionTypes) {
            this.transactionTypes = transactionTypes;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }
    }

    /**
     * ownTransactionsList starts as an empty list, so a reply that omits the key gives
     * buildResponse an empty list instead of null.
     */
    static class TransactionHistoryResponse extends ErrorResponse {
        @SerializedName("ownTransactionsList")
        private List<TransactionInfo> ownTransactionsList = new ArrayList<>();
        @SerializedName("transactionSummary")
        private TransactionSummaryInfo transactionSummary;

        public List<TransactionInfo> getTransactions() {
            return ownTransactionsList;
        }

        public TransactionSummaryInfo getTransactionSummary() {
            return transactionSummary;
        }
    }

}
