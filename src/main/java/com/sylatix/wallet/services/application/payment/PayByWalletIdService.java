/*
 * Sends a transfer to another wallet by its ID through the BaseApiService hooks. prepare validates
 * the WalletPaymentData, and getRequestBody copies amount, currency, beneficiary wallet ID and
 * remarks into a PayByWalletIdRequest. protectPayload converts the PayByWalletIdResponse into a
 * PaymentInfo. A server business error is rewritten with the PaymentErrorMappings tables in
 * decodeResponseBody and thrown as a CodedException. The literal "PayByWalletIdService" is both
 * the service name passed to the base class and the log tag.
 */
package com.sylatix.wallet.services.application.payment;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.components.service.ServiceContext;
import com.sylatix.wallet.core.common.util.CodecUtils;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.application.ErrorResponse.ErrorDetail;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.validation2.ValidationException;
import com.sylatix.wallet.services.validation2.WalletPaymentValidator;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.WalletPaymentData;
import com.sylatix.wallet.services.info.PaymentInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class PayByWalletIdService extends BaseApiService {

    // 
    //  Fields
    // 

    private WalletPaymentData walletPaymentData;

    // 
    //  Methods
    // 

    @Override
    protected Object protectPayload(Object payload) throws CodedException {
        // Returns the PaymentInfo that buildResponse builds from the server payload.
        return buildResponse(payload);
    }

    // 
    //  Constructors
    // 

    public PayByWalletIdService(WalletPaymentData param) {
        super("PayByWalletIdService");
        // getRequestBody dereferences this object directly, so a null here fails there with
        // NullPointerException.
        this.walletPaymentData = param;
    }

    @Override
    protected void decodeResponseBody(ErrorDetail error) throws CodedException {
        final String methodName = "handleBusinessError()";

        Logger.info("PayByWalletIdService", methodName, LogMessageState.STARTED);

        // Passes the PaymentErrorMappings tables. Their entries pair a server code such as
        // SYSTEM_NOT_AVAILABLE with the client code PAYMENT_PROCESSING_SYSTEM_ERROR and the
        // message "Pay by wallet ID failed".
        error = ErrorMessageMapper.maskErrorWithOverrides(error,
                PaymentErrorMappings.getErrorCodeMap(), PaymentErrorMappings.getErrorMessageMap());

        final CodedException exception = new CodedException(error.getResponseCode(),
                error.getResponseDescription());

        Logger.error("PayByWalletIdService", methodName, exception.getMessage(), exception);
        Logger.info("PayByWalletIdService", methodName, LogMessageState.ENDED);

        // Every path ends in this throw, so the method never returns normally.
        throw exception;
    }

    @Override
    public void prepare(ServiceContext context) throws CodedException {
        super.prepare(context);

        // Logs the incoming payment data at debug level before any check, so a rejected request
        // can still be seen in debug output.
        Logger.debug("PayByWalletIdService", "preExecute()", this.walletPaymentData,
                LogMessageState.ENDED);

        final WalletPaymentValidator validator = new WalletPaymentValidator(this.walletPaymentData);
        try {
            // The general validatePaymentData check runs before the field checks. The first check
            // that throws ends the run, so only one error code is reported.
            validator.validatePaymentData(new StringPair("INVALID_INPUT", "Pay by wallet ID failed"));
            validator.validateAmount(new StringPair("INVALID_AMOUNT", "Pay by wallet ID failed"));
            validator.validateCurrency(new StringPair("INVALID_CURRENCY", "Pay by wallet ID failed"));
            validator.validateBeneficiaryWalletId(new StringPair("INVALID_BENEFICIARY_WALLET_ID",
                    "Pay by wallet ID failed"));
        } catch (ValidationException e) {
            Logger.error("PayByWalletIdService", "preExecute()", e.getMessage(), e);
            // The end of preExecute() is logged on this failure path as well as after success
            // below.
            Logger.info("PayByWalletIdService", "preExecute()", LogMessageState.ENDED);
            throw new CodedException(e.getErrorCode(), e.getMessage());
        }

        Logger.info("PayByWalletIdService", "preExecute()", LogMessageState.ENDED);
    }

    /**
     * Same conversion as the mobile service, without the status check. Balance is parsed only when
     * non-null, so "0.00" becomes 0.0 and a missing balance stays unset. A non-numeric string
     * makes Double.valueOf throw NumberFormatException.
     */
    protected PaymentInfo buildResponse(final Object responsePayload) throws CodedException {
        final String methodName = "buildResponse()";
        Logger.info("PayByWalletIdService", methodName, LogMessageState.STARTED);
        // The cast matches getResponseType; any other payload type fails with ClassCastException.
        final PayByWalletIdResponse response = (PayByWalletIdResponse)responsePayload;
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setDescription(response.getDescription());
        paymentInfo.setTransactionId(response.getTransactionId());
        paymentInfo.setTransactionTimeStamp(response.getTransactionTimeStamp());

        if (response.getBalance() != null) {
            paymentInfo.setBalance(Double.valueOf(response.getBalance()));
        }

        Logger.info("PayByWalletIdService", methodName, LogMessageState.ENDED);
        return paymentInfo;
    }

    @Override
    protected Object getRequestBody() {
        final String methodName = "getRequestBody()";
        Logger.info("PayByWalletIdService", methodName, LogMessageState.STARTED);
        final PayByWalletIdRequest request = new PayByWalletIdRequest();
        // The amount is the only field transformed, via CodecUtils.formatAmount. The wallet ID and
        // remarks are passed on untouched.
        request.setTransactionAmount(CodecUtils.formatAmount(this.walletPaymentData.getAmount()));
        request.setCurrencyCode(this.walletPaymentData.getCurrency());
        request.setBeneficiaryWalletId(this.walletPaymentData.getBeneficiaryWalletId());
        request.setRemarks(this.walletPaymentData.getRemarks());
        Logger.info("PayByWalletIdService", methodName, LogMessageState.ENDED);
        return request;
    }

    @Override
    protected Class getResponseType() {
        // Class the response body is read into; buildResponse casts the payload to it.
        return PayByWalletIdResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/fund/transfer/walletId";
    }

    /**
     * Utility class to represent payment information of a transaction
     */
    public static class PayByWalletIdResponse extends ErrorResponse {

        /**
         * Server description, copied straight into PaymentInfo.
         */
        @SerializedName("description")
        private String description;

        /**
         * The transaction id
         */
        @SerializedName("transactionId")
        private String transactionId;

        /**
         * The time of the transaction
         */
        @SerializedName("transactionTimeStamp")
        private String transactionTimeStamp;

        /**
         * The remaining balance in the wallet
         */
        @SerializedName("balance")
        private String balance;

        /**
         * @return The description
         */
        public String getDescription() {
            return this.description;
        }

        /**
         * @return the transactionId
         */
        public String getTransactionId() {
            return this.transactionId;
        }

        /**
         * @return the transaction time stamp
         */
        public String getTransactionTimeStamp() {
            return this.transactionTimeStamp;
        }

        /**
         * @return the balance remaining in the wallet after successful payment
         */
        public String getBalance() {
            // Raw string that may be null; buildResponse checks it before parsing.
            return this.balance;
        }

    }

    /**
     * Utility class which holds the common values in require request to pay by wallet ID
     */
    public static class PayByWalletIdRequest extends ApplicationMarker {

        /**
         * The transaction amount
         */
        @SerializedName("transactionAmount")
        private String transactionAmount;

        /**
         * The currency code
         */
        @SerializedName("currencyCode")
        private String currencyCode;

        /**
         * The beneficiary's wallet id
         */
        @SerializedName("beneficiaryWalletId")
        private String beneficiaryWalletId;

        /**
         * the payment remarks
         */
        @SerializedName("remarks")
        private String remarks;

        /**
         * @param transactionAmount the transaction amount to set
         */
        public void setTransactionAmount(final String transactionAmount) {
            this.transactionAmount = transactionAmount;
        }

        /**
         * @param currencyCode the currency code
         */
        public void setCurrencyCode(final String currencyCode) {
            this.currencyCode = currencyCode;
        }

        /**
         * @param beneficiaryWalletId the Beneficiary Wallet Id
         */
        public void setBeneficiaryWalletId(final String beneficiaryWalletId) {
            this.beneficiaryWalletId = beneficiaryWalletId;
        }

        /**
         * @param remarks the remarks
         */
        public void setRemarks(final String remarks) {
            this.remarks = remarks;
        }

    }

}
