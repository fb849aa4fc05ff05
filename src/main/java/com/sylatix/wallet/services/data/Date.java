package com.sylatix.wallet.services.data;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A calendar date held as day, month (1-12) and year strings, as the caller enters them.
 */
public class Date {

    private String mDay;
    private String mMonth;
    private String mYear;

    public String getDay() {
        return mDay;
    }

    public void setDay(String day) {
        this.mDay = day;
    }

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        this.mMonth = month;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        this.mYear = year;
    }

    /**
     * The date in the given SimpleDateFormat pattern (English month names), e.g. day "5", month
     * "3", year "2030" with "dd-MMM-yyyy" gives "05-Mar-2030"; null when the three parts are not
     * a real date.
     */
    public String getFormattedDate(String pattern) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setLenient(false);
            calendar.set(Integer.parseInt(mYear), Integer.parseInt(mMonth) - 1, Integer.parseInt(mDay));
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
        } catch (IllegalArgumentException e) {
            // NumberFormatException for missing or non-numeric parts, IllegalArgumentException from
            // the strict calendar for a day or month out of range.
            return null;
        }
    }
}
