/*
 * Provides the static checks that every validator in the package is built from: presence, null,
 * length range, exact length, full-string pattern match, and card-style expiry. Each check either
 * returns or throws a ValidationException. Most take a StringPair whose key becomes the error code
 * and whose value becomes the message. The "WithMessage" variants use a fixed code
 * ("WRONG_LENGTH_ERROR" or "VALIDATION_ERROR") and take only the message.
 */
package com.sylatix.wallet.services.validation2;

import android.text.TextUtils;

import com.sylatix.wallet.services.StringPair;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {


    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this check also rejects null. The
     * return value carries no meaning, because failure is reported only by throwing.
     */
    public static boolean checkNotEmpty(String strToValid, StringPair errorCode) throws ValidationException {
        if (TextUtils.isEmpty(strToValid))
            throw new ValidationException(errorCode);

        return false;
    }

    /**
     * Builds the exception from key and value, the same as the StringPair constructor.
     */
    public static boolean checkNotNull(Object objToValidate, StringPair errorCode) throws ValidationException {
        if (null == objToValidate)
            throw new ValidationException(errorCode.key, errorCode.value);

        return false;
    }

    /**
     * Reports a failure under the fixed code "WRONG_LENGTH_ERROR" with the caller's message. Both
     * bounds are inclusive, so with min 2 and max 5 the string "ab" passes and "abcdef" fails.
     */
    public static boolean checkLengthWithMessage(String strToValid, int minLen, int maxLen, String errorMsg) throws ValidationException {
        int stringLen = strToValid.length();
        String errorCode = "WRONG_LENGTH_ERROR";
        if (stringLen < minLen || stringLen > maxLen) {
            throw new ValidationException(errorCode, errorMsg);
        }
        return true;
    }

    /**
     * Both bounds are inclusive, and equal bounds mean an exact length. The string must not be
     * null, which is why callers run checkNotNull or checkNotEmpty first.
     */
    public static boolean checkLengthRange(String strToValid, int minLen, int maxLen, StringPair errorCode) throws ValidationException {
        int stringLen = strToValid.length();
        if (stringLen < minLen || stringLen > maxLen) {
            throw new ValidationException(errorCode);
        }
        return true;
    }

    /**
     * Passes only when the length equals exactLen, so "12345678" against 8 passes and "1234567"
     * fails.
     */
    public static boolean checkExactLength(String strToValid, int exactLen, StringPair errorCode) throws ValidationException {
        int stringLen = strToValid.length();
        if (stringLen != exactLen) {
            throw new ValidationException(errorCode.key, errorCode.value);
        }
        return true;
    }

    /**
     * Same matching as checkPattern, but a failure throws the fixed code "VALIDATION_ERROR" with
     * the given message.
     */
    public static boolean checkPatternWithMessage(String strToValid, String pattern, String errorMsg) throws ValidationException {
        String errorCode = "VALIDATION_ERROR";

        boolean isValid = false;
        Pattern p = null;
        Matcher m = null;
        // An empty or null input, or an empty pattern, skips matching and leaves isValid false, so
        // the method throws.
        if (!TextUtils.isEmpty(strToValid) && !TextUtils.isEmpty(pattern)) {
            p = Pattern.compile(pattern);
            m = p.matcher(strToValid);
            // The first match found must cover the whole input. With the unanchored pattern
            // "[0-9]+", the input "12ab" finds "12", which is not equal to the input, so the check
            // fails.
            if (m.find()) {
                if (strToValid.equals(m.group(0))) {
                    isValid = true;
                }
            }
        }
        if (!isValid)
            throw new ValidationException(errorCode, errorMsg);

        return isValid;
    }

    /**
     * Uses the same whole-string rule as checkPatternWithMessage, but throws with the caller's
     * error pair.
     */
    public static boolean checkPattern(String strToValid, String pattern, StringPair errorCode) throws ValidationException {
        boolean isValid = false;
        Pattern p = null;
        Matcher m = null;
        if (!TextUtils.isEmpty(strToValid) && !TextUtils.isEmpty(pattern)) {
            p = Pattern.compile(pattern);
            m = p.matcher(strToValid);
            if (m.find()) {
                if (strToValid.equals(m.group(0))) {
                    isValid = true;
                }
            }
        }
        if (!isValid)
            throw new ValidationException(errorCode);

        return isValid;
    }

    public static void checkExpiryDate(StringPair errorCode, String expirationMonth, String expirationYear) throws ValidationException {
        int month;
        int year;
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
            // The catch turns all of these into the caller's ValidationException.
            month = Integer.parseInt(expirationMonth);
            year = Integer.parseInt(expirationYear);
        } catch (NumberFormatException nfe) {
            throw new ValidationException(errorCode);
        }
        // The year is a two-digit value from 0 to 99, and the month runs from 1 to 12. "13" for
        // the month or "100" for the year is rejected before any date comparison.
        if (year < 0 || year > 99 || month < 1 || month > 12)
            throw new ValidationException(errorCode);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // A two-digit year is mapped into the range 2000–2099. A card expiring in the current
        // month of the current year still passes; an earlier month of this year, or any earlier
        // year, fails.
        year += 2000;
        // Calendar.MONTH is zero-based, the expiry month is 1-12
        if (year < now.get(Calendar.YEAR) ||
                (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)) {
            throw new ValidationException(errorCode);
        }
    }

}
