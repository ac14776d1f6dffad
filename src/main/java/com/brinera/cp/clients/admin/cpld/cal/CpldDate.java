package com.brinera.cp.clients.admin.cpld.cal;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A calendar day, split into year, month and day of month as the CPL 'setDate' and
 * 'setDatePeriod' calls take them. The month is 1-based (January is 1).
 */
public class CpldDate {
	int year;
	int month;
	int dayOfMonth;

	/**
	 * Read in the default time zone; the time of day is dropped.
	 */
	public CpldDate(Date date) {
		Calendar cal = new GregorianCalendar();
		// A null date throws NullPointerException here.
		cal.setTime(date);
		year = cal.get(Calendar.YEAR);
		// Calendar months run from 0, so March comes back as 2 and is stored as 3.
		month = cal.get(Calendar.MONTH) + 1;
		dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void print() {
		System.out.println("\t\t\tCpldDate->" + getYear() + "-" + getMonth() + "-" + getDayOfMonth());
	}
}
