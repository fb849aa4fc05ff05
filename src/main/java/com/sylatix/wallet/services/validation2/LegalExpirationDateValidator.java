/*
 * Checks one legal id expiry string: it parses the text with a strict, English-locale
 * day-month-year pattern and throws a ValidationException carrying the caller's error code when
 * the text is empty, cannot be parsed, or names a day earlier than the current local day.
 */
package com.sylatix.wallet.services.validation2;

import static com.sylatix.wallet.services.validation2.ValidationUtils.checkNotEmpty;

import com.sylatix.wallet.services.StringPair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Validation class for the legal id expiration date, given as UserData formats it
 * ("dd-MMM-yyyy"): it must be present and not expired (today still passes).
 */
public class LegalExpirationDateValidator {

    private static final String EXPIRY_DATE_FORMAT = "dd-MMM-yyyy";

    private final String legalExpirationDate;

    public LegalExpirationDateValidator(String legalExpirationDate) {
        this.legalExpirationDate = legalExpirationDate;
    }

    public void validate(StringPair errorCode) throws ValidationException {
        checkNotEmpty(legalExpirationDate, errorCode);

        SimpleDateFormat format = new SimpleDateFormat(EXPIRY_DATE_FORMAT, Locale.ENGLISH);
        // Strict parsing rejects out-of-range fields, such as day 32, instead of rolling them into
        // the next month.
        format.setLenient(false);
        Date expiry;
        try {
            expiry = format.parse(legalExpirationDate);
        } catch (ParseException e) {
            throw new ValidationException(errorCode);
        }
        // Midnight today is compared with the parsed expiry, which is itself midnight of its day,
        // so only whole days count.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (expiry.before(today.getTime())) {
            throw new ValidationException(errorCode);
        }
    }
}
