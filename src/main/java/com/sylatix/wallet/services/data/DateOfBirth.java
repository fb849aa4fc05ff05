/*
 * Holds a date of birth as three separate strings that Gson writes under day, month and year. Each
 * setter returns the same object so calls can be chained. No value is checked as a real calendar
 * date.
 */
package com.sylatix.wallet.services.data;

import com.google.gson.annotations.SerializedName;

public class DateOfBirth {
	
	@SerializedName("day")
	private String mDay;

	@SerializedName("month")
	private String mMonth;

	@SerializedName("year")
	private String mYear;

	public String getMonth() {
		return mMonth;
	}

	public DateOfBirth setMonth(String month) {
		this.mMonth = month;
		return this;
	}
	
	public String getYear() {
		return mYear;
	}

	public DateOfBirth setYear(String year) {
		this.mYear = year;
		return this;
	}

	public String getDay() {
		return mDay;
	}

	public DateOfBirth setDay(String day) {
		this.mDay = day;
		return this;
	}

}
