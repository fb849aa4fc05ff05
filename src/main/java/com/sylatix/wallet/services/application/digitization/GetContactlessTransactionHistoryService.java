/*
 * Fetches the contactless transaction history of one token and converts each server record into
 * the app's ContactlessTransactionInfo. The request carries only the token's unique reference.
 * protectPayload hands the parsed TransactionHistoryResponse to convertTransactions, which copies
 * fields one by one and maps the card-side transaction type and authorization status onto the
 * app's own enums. Server error details are masked through ContactlessHistoryErrors and rethrown
 * as CodedException.
 */
package com.sylatix.wallet.services.application.digitization;

import com.google.gson.annotations.SerializedName;
import com.sylatix.wallet.payment.models.CorePaymentTokenInfo;
import com.sylatix.wallet.services.application.ApplicationMarker;
import com.sylatix.wallet.services.application.BaseApiService;
import com.sylatix.wallet.services.application.ErrorMessageMapper;
import com.sylatix.wallet.services.application.ErrorResponse;
import com.sylatix.wallet.services.error.CodedException;
import com.sylatix.wallet.services.info.AuthorizationStatus;
import com.sylatix.wallet.services.info.ContactlessCardAuthorizationStatus;
import com.sylatix.wallet.services.info.ContactlessCardTransactionInfo;
import com.sylatix.wallet.services.info.ContactlessCardTransactionType;
import com.sylatix.wallet.services.info.ContactlessTransactionInfo;
import com.sylatix.wallet.services.info.TransactionType;

import java.util.ArrayList;
import java.util.List;

public class GetContactlessTransactionHistoryService extends BaseApiService {

    /**
     * Tag passed to the base class.
     */
    private static final String logTag = "com.sylatix.wallet.services.application.c.\u027e";

    private final CorePaymentTokenInfo tokenInfo;

    @Override
    protected String getPath() {
        return "/1/0/wallet/account/paymentcard/digitization/getTransactionHistory";
    }

    public GetContactlessTransactionHistoryService(CorePaymentTokenInfo tokenInfo) {
        super(logTag);
        this.tokenInfo = tokenInfo;
    }

    @Override
    protected Object protectPayload(Object responsePayload) throws CodedException {
        return convertTransactions(responsePayload);
    }

    protected List<ContactlessTransactionInfo> convertTransactions(Object result) throws CodedException {
        // The list starts empty, so a reply with a null or empty transactions list yields an empty
        // list, never null.
        List<ContactlessTransactionInfo> txs = new ArrayList<ContactlessTransactionInfo>();
        TransactionHistoryResponse response = (TransactionHistoryResponse) result;
        List<ContactlessCardTransactionInfo> cards = response.getTransactions();
        if (cards != null && !cards.isEmpty()) {
            for (int i = 0; i < cards.size(); i++) {
                ContactlessCardTransactionInfo tx = cards.get(i);
                // Null entries are skipped and the rest keep their order; for example [a, null, b]
                // gives two items, converted from a and b.
                if (tx != null) {
                    txs.add(convertTransaction(tx));
                }
            }
        }
        return txs;
    }

    private ContactlessTransactionInfo convertTransaction(ContactlessCardTransactionInfo cardTx) {
        ContactlessTransactionInfo tx = new ContactlessTransactionInfo();
        tx.setTokenUniqueReference(cardTx.getTokenUniqueReference());
        tx.setTransactionIdentifier(cardTx.getTransactionIdentifier());
        tx.setAmount(cardTx.getAmount());
        tx.setCurrencyCode(cardTx.getCurrencyCode());
        // The timestamp is stored as decimal text, so 1500000000000 becomes "1500000000000".
        tx.setTransactionTimestamp(Long.toString(cardTx.getTransactionTimestamp()));
        // These three calls flatten the nested merchant info into separate fields on the result.
        tx.setMerchantName(cardTx.getMerchantInfo().getName());
        tx.setMerchantType(cardTx.getMerchantInfo().getType());
        tx.setMerchantPostalCode(cardTx.getMerchantInfo().getPostalCode());
        tx.setTransactionType(convertTransactionType(cardTx.getTransactionType()));
        tx.setAuthorizationStatus(convertAuthorizationStatus(cardTx.getAuthorizationStatus()));
        return tx;
    }

    private AuthorizationStatus convertAuthorizationStatus(ContactlessCardAuthorizationStatus cardStatus) {
        AuthorizationStatus status = null;
        if (cardStatus == null) {
            return status;
        }
        // Each card-side status maps to the app constant with the same name; any constant not
        // listed here leaves the result null.
        switch (cardStatus) {
            case CLEARED:
                status = AuthorizationStatus.CLEARED;
                break;
            case AUTHORIZED:
                status = AuthorizationStatus.AUTHORIZED;
                break;
            case DECLINED:
                status = AuthorizationStatus.DECLINED;
                break;
            case REVERSED:
                status = AuthorizationStatus.REVERSED;
                break;
        }
        return status;
    }

    private TransactionType convertTransactionType(ContactlessCardTransactionType cardType) {
        TransactionType type = null;
        if (cardType == null) {
            return type;
        }
        // Only PURCHASE and REFUND are mapped, so any other card-side type yields null.
        switch (cardType) {
            case PURCHASE:
                type = TransactionType.PURCHASE;
                break;
            case REFUND:
                type = TransactionType.REFUND;
                break;
        }
        return type;
    }

    @Override
    protected void decodeResponseBody(ErrorResponse.ErrorDetail error) throws CodedException {
        // Uses the ContactlessHistoryErrors tables, which rename INVALID_INPUT to
        // INVALID_PAYMENT_TOKEN and fold INVALID_HEADER into TECHNICAL_ERROR.
        ErrorResponse.ErrorDetail detail = ErrorMessageMapper.maskErrorWithOverrides(error,
                ContactlessHistoryErrors.getCodes(), ContactlessHistoryErrors.getMessages());
        // Always throws, so this hook never returns normally.
        throw new CodedException(detail.getResponseCode(), detail.getResponseDescription());
    }

    @Override
    protected Object getRequestBody() {
        TransactionHistoryRequest request = new TransactionHistoryRequest();
        request.setTokenUniqueReference(tokenInfo.getTokenUniqueReference());
        return request;
    }

    @Override
    protected Class getResponseType() {
        return TransactionHistoryResponse.class;
    }

    /**
     * Package-private request body, with its single field written under the key
     * tokenUniqueReference.
     */
    static class TransactionHistoryRequest extends ApplicationMarker {

        @SerializedName("tokenUniqueReference")
        private String tokenUniqueReference;

        public void setTokenUniqueReference(String tokenUniqueReference) {
            this.tokenUniqueReference = tokenUniqueReference;
        }
    }

    static class TransactionHistoryResponse extends ErrorResponse {

        /**
         * Gson fills this from the transactions key; if the key is absent it stays null, which
         * convertTransactions treats as no history.
         */
        @SerializedName("transactions")
        private List<ContactlessCardTransactionInfo> transactions;

        public List<ContactlessCardTransactionInfo> getTransactions() {
            return transactions;
        }
    }
}
