/*
 * Sends a pay-by-QR transfer. The constructor keeps the QrPaymentData. prepare checks every field
 * of it. getRequestBody copies the same data into a QrPaymentRequest for the path from getPath,
 * and protectPayload turns the QrPaymentResponse into a PaymentInfo. A business error goes through
 * decodeResponseBody, which rewrites it with the QR error tables and throws it as a
 * CodedException. The hooks override BaseApiService, the only state they share is paymentData, and
 * the two nested classes are the Gson shapes of the request and response bodies.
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
import com.sylatix.wallet.services.validation2.QrPaymentValidator;
import com.sylatix.wallet.services.validation2.ValidationException;
import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.QrPaymentData;
import com.sylatix.wallet.services.info.PaymentInfo;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

public class PayByQrService extends BaseApiService {

    // 
    //  Fields
    // 

    private QrPaymentData paymentData;

    /**
     * Tag passed first to every Logger call here. It is assigned in the static block at the end of
     * the class.
     */
    private static final String LOG_TAG;
    /**
     * Handed to the BaseApiService constructor. It is assigned in the same static block as
     * LOG_TAG, with the same string.
     */
    private static final String SERVICE_NAME;

    // 
    //  Methods
    // 

    @Override
    protected Object protectPayload(Object payload) throws CodedException {
        // Delegates to buildResponse, so this hook returns a PaymentInfo. The payload must be a
        // QrPaymentResponse or the cast there throws ClassCastException.
        return buildResponse(payload);
    }

    // 
    //  Constructors
    // 

    public PayByQrService(QrPaymentData param) {
        super(SERVICE_NAME);
        // Stored without copying. The validator in prepare and getRequestBody both read this same
        // object, so later changes to it show up in both.
        this.paymentData = param;
    }

    /**
     * Never returns normally: every path ends in the throw, so the caller only ever sees the
     * mapped CodedException.
     */
    @Override
    protected void decodeResponseBody(ErrorDetail error) throws CodedException {
        final String methodName = "handleBusinessError()";

        Logger.info(LOG_TAG, methodName, LogMessageState.STARTED);

        // Applies the QrPaymentErrors code and message tables. The parameter is reassigned to the
        // returned detail, so the exception below is built from the mapped values, not the ones
        // the server sent.
        error = ErrorMessageMapper.maskErrorWithOverrides(error,
                QrPaymentErrors.getErrorCodes(), QrPaymentErrors.getErrorMessages());

        final CodedException exception = new CodedException(error.getResponseCode(),
                error.getResponseDescription());

        Logger.error(LOG_TAG, methodName, exception.getMessage(), exception);
        Logger.info(LOG_TAG, methodName, LogMessageState.ENDED);

        throw exception;
    }

    /**
     * Copies description, transaction id and time stamp as strings, and parses balance with
     * Double.valueOf. For example "250.75" becomes 250.75, and a balance that is not a decimal
     * number throws NumberFormatException rather than a CodedException.
     */
    protected PaymentInfo buildResponse(final Object responsePayload) throws CodedException {
        final String methodName = "buildResponse()";
        Logger.info(LOG_TAG, methodName, LogMessageState.STARTED);
        final QrPaymentResponse response = (QrPaymentResponse)responsePayload;
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setDescription(response.getDescription());
        paymentInfo.setTransactionId(response.getTransactionId());
        paymentInfo.setTransactionTimeStamp(response.getTransactionTimeStamp());
        paymentInfo.setBalance(Double.valueOf(response.getBalance()));
        Logger.info(LOG_TAG, methodName, LogMessageState.ENDED);
        return paymentInfo;
    }

    @Override
    public void prepare(ServiceContext context) throws CodedException {
        // The base preparation runs first, so it has already happened even when the checks below
        // then throw.
        super.prepare(context);

        // A failed check leaves prepare by throwing a CodedException, so the ENDED log below is
        // only written when every check passes.
        validateQrPaymentData();

        Logger.info(LOG_TAG, "preExecute()", LogMessageState.ENDED);
    }

    /**
     * Runs the QrPaymentValidator checks over paymentData in a fixed order. A ValidationException
     * is turned into a CodedException carrying the same error code and message.
     */
    private void validateQrPaymentData() throws CodedException {
        final String methodName = "validateQrPaymentData()";

        Logger.info(LOG_TAG, methodName, LogMessageState.STARTED);
        Logger.debug(LOG_TAG, methodName, this.paymentData, LogMessageState.STARTED);

        final QrPaymentValidator validator = new QrPaymentValidator(this.paymentData);

        try {
            // The checks run top to bottom and the first one that throws skips the rest. So data
            // with both a bad amount and a bad currency is reported for the amount only. Every
            // pair carries the same message and differs only in its code.
            validator.validateAmount(new StringPair("INVALID_AMOUNT", "Pay by QR failed"));
            validator.validateRemarks(new StringPair("INVALID_REMARKS", "Pay by QR failed"));
            validator.validateCurrency(new StringPair("INVALID_CURRENCY", "Pay by QR failed"));
            validator.validateMerchantId(new StringPair("INVALID_MERCHANT_IDENTIFIER",
                    "Pay by QR failed"));
            validator.validateMerchantCategoryCode(new StringPair("INVALID_MERCHANT_CATEGORY_CODE",
                    "Pay by QR failed"));
            validator.validateCountryCode(new StringPair("INVALID_COUNTRY_CODE",
                    "Pay by QR failed"));
            validator.validateName(new StringPair("INVALID_MERCHANT_NAME", "Pay by QR failed"));
            validator.validateCity(new StringPair("INVALID_MERCHANT_CITY", "Pay by QR failed"));
            validator.validateTerminalId(new StringPair("INVALID_TERMINAL_ID", "Pay by QR failed"));
            validator.validateTransactionId(new StringPair("INVALID_TRANSACTION_ID",
                    "Pay by QR failed"));
            validator.validateQrCodeString(new StringPair("INVALID_QR_CODE_STRING",
                    "Pay by QR failed"));
        } catch (ValidationException ex) {
            Logger.error(LOG_TAG, methodName, ex.getMessage(), ex);
            // Rethrown as CodedException, so callers of prepare handle one exception type. The
            // code comes from ex.getErrorCode() and is not chosen here.
            throw new CodedException(ex.getErrorCode(), ex.getMessage());
        }

        Logger.info(LOG_TAG, methodName, LogMessageState.ENDED);
    }

    /**
     * Builds the request body field by field from paymentData. The JSON names differ from the data
     * names: the merchant name goes out as userName, the city as userCity, the merchant id as
     * pseudoPan and the transaction id as transactionReferenceId.
     */
    @Override
    protected Object getRequestBody() {
        final String methodName = "getRequestBody()";
        Logger.info(LOG_TAG, methodName, LogMessageState.STARTED);
        final QrPaymentRequest request = new QrPaymentRequest();
        request.setUserName(this.paymentData.getName());
        request.setUserCity(this.paymentData.getCity());
        request.setCountryCode(this.paymentData.getCountryCode());
        request.setCurrencyCode(this.paymentData.getCurrency());
        request.setMcc(this.paymentData.getMerchantCategoryCode());
        request.setPseudoPan(this.paymentData.getMerchantId());
        request.setRemarks(this.paymentData.getRemarks());
        request.setTerminalId(paymentData.getTerminalId());
        request.setTransactionReferenceId(this.paymentData.getTransactionId());
        // The amount is the only value converted, through CodecUtils.formatAmount. Every other
        // field is passed on as it is.
        request.setTransactionAmount(CodecUtils.formatAmount(this.paymentData.getAmount()));
        request.setQrString(this.paymentData.getQrCodeString());
        Logger.info(LOG_TAG, methodName, LogMessageState.ENDED);
        return request;
    }

    @Override
    protected Class getResponseType() {
        // Names the class the response body is read into. The cast in buildResponse depends on
        // this matching.
        return QrPaymentResponse.class;
    }

    @Override
    protected String getPath() {
        // Endpoint for the QR transfer. The mobile and wallet-ID services use sibling paths under
        // the same transfer prefix.
        return "/1/0/wallet/fund/transfer/qr";
    }

    /**
     * Utility class which holds the common values in require request to pay by QR code
     */
    public static class QrPaymentRequest extends ApplicationMarker {

        /**
         * The global unique pseudo Pan obtained from the QR code
         */
        @SerializedName("pseudoPan")
        private String pseudoPan;
        /**
         * The country code obtained from the QR code
         */
        @SerializedName("countryCode")
        private String countryCode;
        /**
         * The Merchant category code obtained from the QR code
         */
        @SerializedName("mcc")
        private String mcc;
        /**
         * The name of the merchant obtained from QR code
         */
        @SerializedName("userName")
        private String userName;
        /**
         * The city obtained from the QR code
         */
        @SerializedName("userCity")
        private String userCity;
        /**
         * The Currency code obtained from the QR code
         */
        @SerializedName("currencyCode")
        private String currencyCode;
        /**
         * The remarks obtained form the QR code
         */
        @SerializedName("remarks")
        private String remarks;
        /**
         * The transaction amount obtained from the QR code
         */
        @SerializedName("transactionAmount")
        private String transactionAmount;
        /**
         * The terminal id obtained from the QR code
         */
        @SerializedName("terminalId")
        private String terminalId;
        /**
         * The unique transaction reference
         */
        @SerializedName("transactionReferenceId")
        private String transactionReferenceId;

        /**
         * Carries the QR string from paymentData.getQrCodeString() unchanged, alongside the fields
         * taken from it.
         */
        @SerializedName("qrString")
        private String qrString;

        /**
         * @param globalPseudoPan The global unique pseudo Pan to set
         */
        public void setPseudoPan(final String globalPseudoPan) {
            this.pseudoPan = globalPseudoPan;
        }

        /**
         * @param merchantCategoryCode The Merchant category code code to set
         */
        public void setMcc(final String merchantCategoryCode) {
            this.mcc = merchantCategoryCode;
        }

        /**
         * @param currencyCode The currency code to set
         */
        public void setCurrencyCode(final String currencyCode) {
            this.currencyCode = currencyCode;
        }

        /**
         * @param countryCode The country code to set
         */
        public void setCountryCode(final String countryCode) {
            this.countryCode = countryCode;
        }

        /**
         * @param userName the user name to set
         */
        public void setUserName(final String userName) {
            this.userName = userName;
        }

        /**
         * @param userCity the city name to set
         */
        public void setUserCity(final String userCity) {
            this.userCity = userCity;
        }

        /**
         * @param transactionAmount the transaction amount to set
         */
        public void setTransactionAmount(final String transactionAmount) {
            this.transactionAmount = transactionAmount;
        }

        /**
         * @param terminalId the terminal id to set
         */
        public void setTerminalId(final String terminalId) {
            this.terminalId = terminalId;
        }

        /**
         * @param transactionReferenceId Transaction reference id to set
         */
        public void setTransactionReferenceId(final String transactionReferenceId) {
            this.transactionReferenceId = transactionReferenceId;
        }

        /**
         * @param remarks the remarks
         */
        public void setRemarks(final String remarks) {
            this.remarks = remarks;
        }

        /**
         * @param qrString the QR code String
         */
        public void setQrString(final String qrString) {
            this.qrString = qrString;
        }

    }

    /**
     * Gson shape of the QR transfer response. It extends ErrorResponse and adds only the four
     * success fields that buildResponse copies into PaymentInfo.
     */
    public static class QrPaymentResponse extends ErrorResponse {

        /**
         * The transaction id
         */
        @SerializedName("transactionId")
        private String transactionId;
        /**
         * The time at which the transaction occured
         */
        @SerializedName("transactionTimeStamp")
        private String transactionTimeStamp;
        /**
         * The balance in the wallet after successful payment
         */
        @SerializedName("balance")
        private String balance;

        @SerializedName("description")
        private String description;

        /**
         * @return the description
         */
        public String getDescription() {
            return this.description;
        }

        /**
         * @return the transaction id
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
         * @return the current wallet balance
         */
        public String getBalance() {
            // Returned as the raw string; buildResponse is where it becomes a Double.
            return this.balance;
        }

    }

    static {
        // Runs once when the class is initialized, before any constructor. So SERVICE_NAME is
        // already set when super(SERVICE_NAME) runs.
        LOG_TAG = "\u01c3";
        SERVICE_NAME = "\u01c3";
    }
}
