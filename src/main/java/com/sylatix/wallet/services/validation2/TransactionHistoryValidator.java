/*
 * Validates paging, date-range and transaction-id inputs for a transaction history request. The
 * constructor copies the values it needs from the request data, and each method then checks one of
 * those copies, so later changes to the data object are not seen. The exception is fetch mode,
 * which is read from the data object passed to that method. Every method logs its start and end,
 * and some also log the failure before throwing the caller's error pair. The boolean constructor
 * argument decides whether the transaction id is copied at all.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkExactLength;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotNull;
import static com.sylatix.wallet.services.validation2.ValidationUtils.checkPattern;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.infrastructure.logging.LogMessageState;
import com.sylatix.wallet.services.infrastructure.logging.Logger;

/**
 * Validation class for the Transaction History members.
 */
public class TransactionHistoryValidator {

    /*--------------------------------------------------------------------------------------------------------------
        Member fields and constructors
        --------------------------------------------------------------------------------------------------------------*/

    private static final String TAG;
    /**
     * Text passed as the message in the error logs written just before an exception is thrown.
     */
    private String validationErrorPrefix = "Validation Exception: ";
    private int pageNumber;
    private int pageSize;
    private String startDate;
    private String endDate;
    /**
     * This stays null unless the constructor is given false, in which case it is copied from the
     * data.
     */
    private String transactionId;
    private String dateFormat;
    /**
     * The pattern used for both the start and end dates. It is set in the constructor and never
     * changed.
     */
    private String dateRegex;

    static {
        TAG = "\u027f";
    }

    /**
     * The data must not be null, because its getters are called right away. Page number, page size
     * and both dates are copied even when they are unset.
     */
    public TransactionHistoryValidator(TransactionHistoryData data, boolean stringNull) {

        Logger.info(TAG, "TransactionHistoryInputDataValidator()", LogMessageState.STARTED);
        this.pageNumber = data.getPageNumber();
        this.pageSize = data.getPageSize();
        this.startDate = data.getStartDate();
        this.endDate = data.getEndDate();
        this.dateFormat = "dd-MMM-yyyy HH:mm:ss";
        Logger.info(TAG, "TransactionHistoryInputDataValidator()", "Input Date format : "+dateFormat, LogMessageState.IN_PROGRESS);
        // The date pattern expects a day of up to two digits (at most 31), a hyphen, a
        // three-letter English month abbreviation, a hyphen, a four-digit year, a space, and an
        // hour from 0 to 23. Minutes and seconds are optional. Months must be written as in "Jan",
        // so "JAN" fails.
        this.dateRegex = "^(([0-9])|([0-2][0-9])|([3][0-1]))\\-(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\\-\\d{4} ([0-1]?\\d|2[0-3])(?::([0-5]?\\d))?(?::([0-5]?\\d))?$";
        Logger.info(TAG, "TransactionHistoryInputDataValidator()", "DATE_REG_EX_TRANSACTION_LIST : "+dateRegex, LogMessageState.IN_PROGRESS);
        // When stringNull is true, the transaction id is left null, so a later call to
        // validateTransactionId fails at its empty check.
        if(!stringNull) {
            Logger.info(TAG, "TransactionHistoryInputDataValidator()", "Initialized for Completed Transactions", LogMessageState.IN_PROGRESS);
            this.transactionId = data.getTransactionId();
        }
        Logger.info(TAG, "TransactionHistoryInputDataValidator()", LogMessageState.ENDED);
    }

    public void validateFetchMode(StringPair errorCode, TransactionHistoryData transactionHistoryInputValidation) throws ValidationException {
        Logger.info(TAG, "validateFetchMode()", LogMessageState.STARTED);
        // This reads fetch mode from the object passed in, not from a copy taken in the
        // constructor, so that argument must not be null.
        checkNotNull(transactionHistoryInputValidation.getFetchMode(), errorCode);
        Logger.info(TAG, "validateFetchMode()", LogMessageState.ENDED);
    }

    /*--------------------------------------------------------------------------------------------------------------
    Method to validate Page Number
    -------------------------------------------------------------------------------------------------------------*/
    public void validatePageNumber(StringPair errorCode) throws ValidationException {
        Logger.info(TAG, "validatePageNumber()", LogMessageState.STARTED);
        // Page number 1 to 10000 inclusive, so 0 and 10001 fail.
        if(pageNumber < 1 || pageNumber > 10000) {
            // The failure is logged with its own exception instance before a second, equal one is
            // thrown.
            Logger.error(TAG, "validatePageNumber()", validationErrorPrefix ,new ValidationException(errorCode.key, errorCode.value));
            throw new ValidationException(errorCode.key, errorCode.value);
        }
        else
            Logger.info(TAG, "validatePageNumber()", LogMessageState.ENDED);
    }

    /*--------------------------------------------------------------------------------------------------------------
    Method to validate Page Size
    -------------------------------------------------------------------------------------------------------------*/
    public void validatePageSize(StringPair errorCode) throws ValidationException {
        Logger.info(TAG, "validatePageSize()", LogMessageState.STARTED);
        // Page size must be 1 to 100 inclusive, so a page of 101 fails.
        if(pageSize < 1 || pageSize > 100) {
            Logger.error(TAG, "validatePageSize()", validationErrorPrefix, new ValidationException(errorCode.key, errorCode.value));
            throw new ValidationException(errorCode.key, errorCode.value);
        }
        else
            Logger.info(TAG, "validatePageSize()", LogMessageState.ENDED);
    }

    /*--------------------------------------------------------------------------------------------------------------
    Method to validate Transaction Id
    -------------------------------------------------------------------------------------------------------------*/
    public void validateTransactionId(StringPair errorCode) throws ValidationException {
        Logger.info(TAG, "validateTransactionId()", LogMessageState.STARTED);
        // The empty check also covers null, so the null check on the next line is reached only
        // with a non-empty value.
        checkNotEmpty(transactionId, errorCode);
        checkNotNull(transactionId, errorCode);
        // A wrong length is logged and then thrown as a new exception with the same error pair.
        // The caller sees the same code either way.
        try {
            Logger.info(TAG, "validateTransactionId()", "Transaction Id Validation: ", LogMessageState.IN_PROGRESS);
            // The transaction id must be exactly 12 characters.
            checkExactLength(transactionId, 12, errorCode);
        } catch (ValidationException v) {
            Logger.error(TAG, "validateTransactionId()", validationErrorPrefix, new ValidationException(errorCode));
            throw new ValidationException(errorCode);
        }
        // Digits only, so together with the length check the id is exactly 12 digits.
        checkPattern(transactionId, "^[0-9]+$", errorCode);
        Logger.info(TAG, "validateTransactionId()", LogMessageState.ENDED);
    }

    /*--------------------------------------------------------------------------------------------------------------
    Method to validate Start and End Dates of Transaction List
    -------------------------------------------------------------------------------------------------------------*/
    public void validateDates(StringPair errorCode) throws ValidationException {
        Logger.info(TAG, "validateDates()", LogMessageState.STARTED);
        // The start date is checked first, so if both dates are bad the error comes from the start
        // date. The order of the two dates is not compared.
        validateDate(startDate, errorCode);
        validateDate(endDate, errorCode);
        Logger.info(TAG, "validateDate()".equals("") ? "" : TAG, "validateDates()", LogMessageState.ENDED);
    }

    /**
     * Checks that a date is not empty, not null and matches the transaction list date pattern.
     */
    private void validateDate(String strDate, StringPair errorCode) throws ValidationException {
        Logger.info(TAG, "validateDate()", LogMessageState.STARTED);
        // The empty check also covers null; an empty or missing date fails here before the pattern
        // is tried.
        ValidationUtils.checkNotEmpty(strDate, errorCode);
        ValidationUtils.checkNotNull(strDate, errorCode);
        // The whole date string must match dateRegex, using the whole-string rule of checkPattern.
        ValidationUtils.checkPattern(strDate, dateRegex, errorCode);
        Logger.info(TAG, "validateDate()", LogMessageState.ENDED);
    }
}
