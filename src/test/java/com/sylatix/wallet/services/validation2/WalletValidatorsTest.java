/*
 * Checks the field rules for registration data, payment data and transaction history queries
 * against values on and just past their limits. Every validator method takes a StringPair error
 * and throws ValidationException. The passes and refused helpers run one check each. For a
 * refusal, refused also confirms that the thrown code is the one carried by ERROR, so a rejection
 * must come from the rule under test. Each check builds a fresh validator over a data object that
 * the test changes between checks.
 */
package com.sylatix.wallet.services.validation2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sylatix.wallet.services.StringPair;
import com.sylatix.wallet.services.data.DateOfBirth;
import com.sylatix.wallet.services.data.LegalExpirationDate;
import com.sylatix.wallet.services.data.Name;
import com.sylatix.wallet.services.data.PaymentData;
import com.sylatix.wallet.services.data.TransactionHistoryData;
import com.sylatix.wallet.services.data.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The validators' rules as the registration, payment and history services run them.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletValidatorsTest {
    /**
     * refused expects the code INVALID from this pair; a rule that throws a code of its own fails
     * refused, which is why the national id case checks its second code by hand.
     */
    private static final StringPair ERROR = new StringPair("INVALID", "Invalid value");

    /**
     * A custom interface is needed because Runnable cannot throw the checked ValidationException.
     */
    private interface Check {
        void run() throws ValidationException;
    }

    /**
     * Any ValidationException propagates out of the test method and fails it.
     */
    private static void passes(Check check) throws ValidationException {
        check.run();
    }

    private static void refused(Check check) {
        try {
            check.run();
            // fail throws an AssertionError, which the catch below does not take, so a check that
            // accepts its input fails the test.
            fail("expected a ValidationException");
        } catch (ValidationException e) {
            assertEquals("INVALID", e.getErrorCode());
        }
    }

    /**
     * The first name holds an apostrophe and a hyphen, so the baseline proves that punctuation is
     * accepted.
     */
    private static UserData user() {
        Name name = new Name();
        name.setFirstName("O'Neil-Smith");
        name.setLastName("Doe");
        return new UserData().setUserName(name);
    }

    @Test
    public void namesTakeLettersAndPunctuationUpToSixtyCharacters() throws ValidationException {
        UserData user = user();
        passes(() -> new UserDataValidator(user).validateFirstName(ERROR));
        passes(() -> new UserDataValidator(user).validateLastName(ERROR));

        // A name with an accented letter is refused, so the accepted letters are narrower than all
        // Unicode letters.
        user.getUserName().setFirstName("Jos\u00e9");
        refused(() -> new UserDataValidator(user).validateFirstName(ERROR));
        // Builds 61 copies of a, one past the sixty-character limit in the test's name.
        user.getUserName().setLastName(new String(new char[61]).replace('\0', 'a'));
        refused(() -> new UserDataValidator(user).validateLastName(ERROR));
        // A UserData with no name at all raises a ValidationException rather than any other
        // exception.
        refused(() -> new UserDataValidator(new UserData()).validateFirstName(ERROR));
    }

    @Test
    public void mobileNumberHasNineDigitsAndCountryCodeUpToThree() throws ValidationException {
        PaymentData payment = new PaymentData();
        // Nine digits and a three-digit code are the accepted shape.
        payment.setBeneficiaryMobileNumber("501234567");
        payment.setBeneficiaryCountryCode("971");
        passes(() -> new PaymentValidator(payment).validateBeneficiaryMobileNumber(ERROR));
        passes(() -> new PaymentValidator(payment).validateBeneficiaryCountryCode(ERROR));

        payment.setBeneficiaryMobileNumber("50123456");
        refused(() -> new PaymentValidator(payment).validateBeneficiaryMobileNumber(ERROR));
        // Nine characters with a letter are refused, so length alone does not make a number valid.
        payment.setBeneficiaryMobileNumber("50123456x");
        refused(() -> new PaymentValidator(payment).validateBeneficiaryMobileNumber(ERROR));
        payment.setBeneficiaryCountryCode("9715");
        refused(() -> new PaymentValidator(payment).validateBeneficiaryCountryCode(ERROR));
    }

    @Test
    public void datesOfBirthAreRealAndPastAndLegalIdsNotExpired() throws ValidationException {
        UserData user = user();
        // The 29th of February passes in 2000, a leap year, and is refused in 2001, which is not,
        // so the date is checked for being real.
        user.setDateOfBirth(new DateOfBirth().setDay("29").setMonth("2").setYear("2000"));
        passes(() -> new UserDataValidator(user).validateDateOfBirth(ERROR));
        user.setDateOfBirth(new DateOfBirth().setDay("29").setMonth("2").setYear("2001"));
        refused(() -> new UserDataValidator(user).validateDateOfBirth(ERROR));
        // Taken from the current clock so that the date stays in the future whenever the test
        // runs.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        user.setDateOfBirth(new DateOfBirth().setDay("1").setMonth("1").setYear(String.valueOf(nextYear)));
        refused(() -> new UserDataValidator(user).validateDateOfBirth(ERROR));

        LegalExpirationDate expiry = new LegalExpirationDate();
        expiry.setDay("5");
        expiry.setMonth("3");
        expiry.setYear(String.valueOf(nextYear));
        user.setLegalExpirationDate(expiry);
        // The getter renders the parts as day, abbreviated month and year: day 5 becomes 05 and
        // month 3 becomes Mar.
        assertEquals("05-Mar-" + nextYear, user.getLegalExpirationDate());
        passes(() -> new UserDataValidator(user).validateLegalExpirationDate(ERROR));

        expiry.setYear("2001");
        // The setter is called again after each change so that the user holds the new values,
        // whichever way it stores them.
        user.setLegalExpirationDate(expiry);
        refused(() -> new UserDataValidator(user).validateLegalExpirationDate(ERROR));
        // Month 13 does not exist and is refused, as well as being in a past year.
        expiry.setMonth("13");
        user.setLegalExpirationDate(expiry);
        refused(() -> new UserDataValidator(user).validateLegalExpirationDate(ERROR));
    }

    @Test
    public void amountsHaveTwoDecimalsAtMostAndAreAtLeastOne() throws ValidationException {
        PaymentData payment = new PaymentData();
        payment.setAmount(12.5);
        passes(() -> new PaymentValidator(payment).validateAmount(ERROR));
        // 1.005 has three decimals. 0.99 is under one. 1e12 shows that an upper bound exists. A
        // null amount is refused, not dereferenced.
        payment.setAmount(1.005);
        refused(() -> new PaymentValidator(payment).validateAmount(ERROR));
        payment.setAmount(0.99);
        refused(() -> new PaymentValidator(payment).validateAmount(ERROR));
        payment.setAmount(1e12);
        refused(() -> new PaymentValidator(payment).validateAmount(ERROR));
        payment.setAmount(null);
        refused(() -> new PaymentValidator(payment).validateAmount(ERROR));
    }

    @Test
    public void nationalIdHasItsLengthAndFormat() throws ValidationException {
        // The accepted form is groups of 3, 4, 7 and 1 digits joined by hyphens, 18 characters in
        // all.
        UserData user = user().setNationalId("784-1990-1234567-1");
        passes(() -> new UserDataValidator(user).validateNationalId(ERROR));

        // 19 characters fails on length and carries the caller's code INVALID.
        user.setNationalId("784-1990-1234567-12");
        refused(() -> new UserDataValidator(user).validateNationalId(ERROR));
        // The right length without the last hyphen fails on format instead, and that rule throws
        // its own code VALIDATION_ERROR rather than the caller's.
        user.setNationalId("784-1990-123456712");
        try {
            new UserDataValidator(user).validateNationalId(ERROR);
            fail("expected a ValidationException");
        } catch (ValidationException e) {
            assertEquals("VALIDATION_ERROR", e.getErrorCode());
        }
    }

    @Test
    public void remarksAreOptionalLettersDigitsAndSpaces() throws ValidationException {
        PaymentData payment = new PaymentData();
        // No remarks at all pass, so the field is optional.
        passes(() -> new PaymentValidator(payment).validateRemarks(ERROR));
        payment.setRemarks("Rent for May 2024");
        passes(() -> new PaymentValidator(payment).validateRemarks(ERROR));
        // A semicolon is outside letters, digits and spaces.
        payment.setRemarks("Rent; May");
        refused(() -> new PaymentValidator(payment).validateRemarks(ERROR));
        // 86 characters is over the remarks limit.
        payment.setRemarks(new String(new char[86]).replace('\0', 'a'));
        refused(() -> new PaymentValidator(payment).validateRemarks(ERROR));
    }

    @Test
    public void transactionHistoryPagesAndDatesStayInRange() throws ValidationException {
        TransactionHistoryData data = new TransactionHistoryData();
        // Each field is set at an accepted value: first page, size 100, dates as day, month name,
        // year and time, and a 12-digit transaction id.
        data.setPageNumber(1);
        data.setPageSize(100);
        data.setStartDate("01-Jan-2024 00:00:00");
        data.setEndDate("31-Dec-2024 23:59:59");
        data.setTransactionId("123456789012");
        TransactionHistoryValidator validator = new TransactionHistoryValidator(data, false);
        passes(() -> validator.validatePageNumber(ERROR));
        passes(() -> validator.validatePageSize(ERROR));
        passes(() -> validator.validateDates(ERROR));
        passes(() -> validator.validateTransactionId(ERROR));

        // Each field is moved just past its limit: page 0, size 101, a numeric month and an
        // 11-digit id. A new validator is built over the changed data.
        data.setPageNumber(0);
        data.setPageSize(101);
        data.setEndDate("31-12-2024 23:59:59");
        data.setTransactionId("12345678901");
        TransactionHistoryValidator outOfRange = new TransactionHistoryValidator(data, false);
        refused(() -> outOfRange.validatePageNumber(ERROR));
        refused(() -> outOfRange.validatePageSize(ERROR));
        refused(() -> outOfRange.validateDates(ERROR));
        refused(() -> outOfRange.validateTransactionId(ERROR));
    }
}
