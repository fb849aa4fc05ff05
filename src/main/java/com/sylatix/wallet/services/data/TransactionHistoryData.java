/*
 * Groups the parameters for reading transaction history: a fetch mode, a start and end date, a
 * page window, a terminal id, a list of transaction types and a single transaction id. The
 * constructor presets fetch mode BASE_FILTER, page number 1 and page size 100. Everything else
 * stays null until it is set. Setters store values unchecked, so a page size of 0 or a negative
 * page number is kept as is.
 */
package com.sylatix.wallet.services.data;

import java.util.List;

public class TransactionHistoryData {

    private TransactionHistoryFetchMode mTransactionHistoryFetchMode;
    private String mStartDate;
    private String mEndDate;
    private int mPageNumber;
    private int mPageSize;
    private String mTerminalId;
    /**
     * The list passed to setTransactionTypes is kept by reference, not copied. Later changes the
     * caller makes to it show through getTransactionTypes and toString.
     */
    private List<TransactionType> mTransactionTypes;
    private String mTransactionId;

    public TransactionHistoryData() {
        mTransactionHistoryFetchMode = TransactionHistoryFetchMode.BASE_FILTER;
        mPageNumber = 1;
        mPageSize = 100;
    }

    public TransactionHistoryFetchMode getFetchMode() {
        return mTransactionHistoryFetchMode;
    }

    public void setFetchMode(TransactionHistoryFetchMode fetchMode) {
        this.mTransactionHistoryFetchMode = fetchMode;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        this.mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        this.mEndDate = endDate;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.mPageNumber = pageNumber;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    public String getTerminalId() {
        return mTerminalId;
    }

    public void setTerminalId(String terminalId) {
        this.mTerminalId = terminalId;
    }

    public List<TransactionType> getTransactionTypes() {
        return mTransactionTypes;
    }

    public void setTransactionTypes(List<TransactionType> transactionTypes) {
        this.mTransactionTypes = transactionTypes;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not. A null field prints
        // as null, and the type list prints through List.toString, for example [PAID, RECEIVED].
        final StringBuilder sb = new StringBuilder("TransactionHistoryData{");
        sb.append("mTransactionHistoryFetchMode=").append(mTransactionHistoryFetchMode);
        sb.append(", mStartDate='").append(mStartDate).append('\'');
        sb.append(", mEndDate='").append(mEndDate).append('\'');
        sb.append(", mPageNumber=").append(mPageNumber);
        sb.append(", mPageSize=").append(mPageSize);
        sb.append(", mTerminalId='").append(mTerminalId).append('\'');
        sb.append(", mTransactionTypes=").append(mTransactionTypes);
        sb.append(", mTransactionId='").append(mTransactionId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
