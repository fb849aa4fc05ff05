/*
 * Sends a pay-by-mobile-number transfer through the same BaseApiService hooks as the QR service.
 * prepare validates the PaymentData. getRequestBody builds a PayByMobileRequest, nesting the
 * beneficiary number in a MobileNumberData, and protectPayload converts the PayByMobileResponse
 * into a PaymentInfo. A successful response can still fail here: a status of HOLD is turned into
 * an INVALID_BENEFICIARY error and thrown through decodeResponseBody. That method maps every
 * business error with the PaymentErrors tables.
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
import com.sylatix.wallet.services.validation2.PaymentValidator;
import com.sylatix.wallet.services.validation2.ValidationException;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.MobileNumberData;
import com.sylatix.wallet.services.data.PaymentData;
import com.sylatix.wallet.services.info.PaymentInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class PayByMobileService extends BaseApiService {

    // 
    //  Fields
    // 

    private PaymentData paymentData;

    /**
     * Log tag for this service. It is assigned with SERVICE_NAME in the static block at the end,
     * so both hold the same string.
     */
    private static final String TAG;
    private static final String SERVICE_NAME;

    // 
    //  Methods
    // 

    @Override
    protected Object protectPayload(Object payload) throws CodedException {
        // Returns the PaymentInfo from buildResponse, which throws instead when the transfer is
        // on hold.
        return buildResponse(payload);
    }

    // 
    //  Constructors
    // 

    public PayByMobileService(PaymentData param) {
        super(SERVICE_NAME);
        this.paymentData = param;
    }

    @Override
    protected void decodeResponseBody(ErrorDetail error) throws CodedException {
        final String methodName = "handleBusinessError()";

        Logger.info(TAG, methodName, LogMessageState.STARTED);

        // Uses the PaymentErrors tables. These are kept apart from the QrPaymentErrors and
        // PaymentErrorMappings tables that the other transfer services use.
        error = ErrorMessageMapper.maskErrorWithOverrides(error,
                PaymentErrorMessages.getErrorCodes(), PaymentErrorMessages.getErrorMessages());

        final CodedException exception = new CodedException(error.getResponseCode(),
                error.getResponseDescription());

        Logger.error(TAG, methodName, exception.getMessage(), exception);
        Logger.info(TAG, methodName, LogMessageState.ENDED);

        // Every path ends here. buildResponse relies on that to stop a held payment.
        throw exception;
    }

    /**
     * Checks the status first, then copies description, id and time stamp. Balance is parsed only
     * when present: "99.5" becomes 99.5, while a missing balance leaves PaymentInfo's balance
     * unset instead of failing.
     */
    protected PaymentInfo buildResponse(final Object responsePayload) throws CodedException {

        final String methodName = "buildResponse()";
        Logger.info(TAG, methodName, LogMessageState.STARTED);

        final PayByMobileResponse response = (PayByMobileResponse)responsePayload;

        // A payment on hold is reported as a business error.
        if (response.getStatus().equals("HOLD")) {
            // The code is fixed to INVALID_BENEFICIARY but the server's description is kept. The
            // PaymentErrors mapping in decodeResponseBody may then replace either one.
            ErrorDetail error = new ErrorDetail();
            error.setResponseCode("INVALID_BENEFICIARY");
            error.setResponseDescription(response.getDescription());

            // This call always throws. A held payment never reaches the PaymentInfo below, and the
            // caller gets a CodedException instead.
            decodeResponseBody(error);
        }

        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setDescription(response.getDescription());
        paymentInfo.setTransactionId(response.getTransactionId());
        paymentInfo.setTransactionTimeStamp(response.getTransactionTimeStamp());

        if (response.getBalance() != null) {
            paymentInfo.setBalance(Double.valueOf(response.getBalance()));
        }

        Logger.info(TAG, methodName, LogMessageState.ENDED);
        return paymentInfo;
    }

    @Override
    public void prepare(ServiceContext context) throws CodedException {
        super.prepare(context);

        // The checks stop at the first one that throws, so only one error is reported. For
        // example, a bad amount together with bad remarks yields the amount error.
        final PaymentValidator validator = new PaymentValidator(paymentData);
        try {
            validator.validateAmount(new StringPair("INVALID_AMOUNT", "Pay by mobile failed"));
            validator
                    .validateCurrency(new StringPair("INVALID_CURRENCY", "Pay by mobile failed"));
            validator.validateBeneficiaryCountryCode(new StringPair("INVALID_COUNTRY_CODE",
                    "Pay by mobile failed"));
            validator.validateBeneficiaryMobileNumber(new StringPair(
                    "INVALID_MOBILE_NUMBER", "Pay by mobile failed"));
            validator.validateRemarks(new StringPair("INVALID_REMARKS", "Pay by mobile failed"));
            validator.validatePayeeUserType(new StringPair("INVALID_PAYEE_USER_TYPE",
                    "Pay by mobile failed"));
        } catch (ValidationException e) {
            Logger.error(TAG, "preExecute()", e.getErrorCode(), e);
            // Rethrown as CodedException, so a validation failure reaches the caller as the same
            // exception type as a server business error.
            throw new CodedException(e.getErrorCode(), e.getMessage());
        }

        Logger.info(TAG, "preExecute()", LogMessageState.ENDED);
    }

    /**
     * Formats the amount with CodecUtils.formatAmount. The beneficiary's number and country code
     * go into a new MobileNumberData, so they are serialized as one nested beneficiaryNumber
     * object.
     */
    @Override
    protected Object getRequestBody() {
        final String methodName = "getRequestBody()";
        Logger.info(TAG, methodName, LogMessageState.STARTED);
        final PayByMobileRequest request = new PayByMobileRequest();
        request.setTransactionAmount(CodecUtils.formatAmount(this.paymentData.getAmount()));
        request.setCurrencyCode(this.paymentData.getCurrency());
        request.setRemarks(this.paymentData.getRemarks());
        final MobileNumberData beneficiaryNumber = new MobileNumberData();
        beneficiaryNumber.setNumber(this.paymentData.getBeneficiaryMobileNumber());
        beneficiaryNumber.setCountryCode(this.paymentData.getBeneficiaryCountryCode());
        request.setBeneficiaryNumber(beneficiaryNumber);
        // PayeeUserType.valueOf looks up the stored string by name, so it must match one of that
        // type's names exactly.
        request.setPayeeUserType(PayeeUserType.valueOf(this.paymentData.getPayeeUserType()));
        Logger.info(TAG, methodName, LogMessageState.ENDED);
        return request;
    }

    @Override
    protected Class getResponseType() {
        // Class the response body is read into; buildResponse casts the payload to it.
        return PayByMobileResponse.class;
    }

    @Override
    protected String getPath() {
        return "/1/0/wallet/fund/transfer/mobile";
    }

    /**
     * Utility class to represent payment information of a transaction
     */
    public static class PayByMobileResponse extends ErrorResponse {
        /**
         * On HOLD this text becomes the description of the INVALID_BENEFICIARY error; otherwise it
         * goes into PaymentInfo.
         */
        @SerializedName("description")
        private String description;

        /**
         * The transaction id
         */
        @SerializedName("transactionId")
        private String transactionId;

        /**
         * The balance in the wallet after successful payment
         */
        @SerializedName("balance")
        private String balance;

        /**
         * Specifies the transaction status
         */
        @SerializedName("status")
        private String status;

        /**
         * Specifies the time stamp of the transaction
         */
        @SerializedName("transactionTimeStamp")
        private String transactionTimeStamp;

        /**
         * @return the status
         */
        public String getStatus() {
            // Compared with "HOLD" in buildResponse. Any other value is treated as a completed
            // payment.
            return this.status;
        }

        /**
         * @return the description
         */
        public String getDescription() {
            return this.description;
        }

        /**
         * @return the balance
         */
        public String getBalance() {
            // Raw string that may be absent; buildResponse skips the parse when it is null.
            return this.balance;
        }

        /**
         * @return the transaction id
         */
        public String getTransactionId() {
            return this.transactionId;
        }

        /**
         * @return the time stamp
         */
        public String getTransactionTimeStamp() {
            return this.transactionTimeStamp;
        }

    }

    /**
     * Class which holds the common values in require request to pay by mobile number
     */
    public static class PayByMobileRequest extends ApplicationMarker {

        /**
         * Already formatted by CodecUtils.formatAmount when getRequestBody sets it.
         */
        @SerializedName("transactionAmount")
        private String transactionAmount;

        /**
         * The currency code
         */
        @SerializedName("currencyCode")
        private String currencyCode;

        /**
         * The beneficiary's mobile number
         */
        @SerializedName("beneficiaryNumber")
        private MobileNumberData beneficiaryNumber;

        /**
         * The remarks
         */
        @SerializedName("remarks")
        private String remarks;

        /**
         * Serialized from the PayeeUserType value, not from the raw string held in PaymentData.
         */
        @SerializedName("payeeUserType")
        private PayeeUserType payeeUserType;

        /**
         * @param transactionAmount the transaction amount to set
         */
        public void setTransactionAmount(final String transactionAmount) {
            this.transactionAmount = transactionAmount;
        }

        /**
         * @param currencyCode The currency code
         */
        public void setCurrencyCode(final String currencyCode) {
            this.currencyCode = currencyCode;
        }

        /**
         * @param beneficiaryNumber beneficiary Number
         */
        public void setBeneficiaryNumber(final MobileNumberData beneficiaryNumber) {
            this.beneficiaryNumber = beneficiaryNumber;
        }

        /**
         * @param remarks the Remarks
         */
        public void setRemarks(final String remarks) {
            this.remarks = remarks;
        }

        /**
         * @param tPayeeUserType the payee user's type
         */
        public void setPayeeUserType(final PayeeUserType tPayeeUserType) {
            this.payeeUserType = tPayeeUserType;
        }

    }

    static {
        // Runs once at class initialization, before any constructor, so super(SERVICE_NAME) never
        // sees it unset.
        TAG = "\u0269";
        SERVICE_NAME = "\u0269";
    }
}
