/*
 * Extends Date so the held calendar carries a time of day; arithmetic and comparison then work on
 * full instants.
 */
package com.brinera.cp.primitives;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTime extends Date {

	/**
	 * Starts at midnight of date, then adds the Time's hour, minute, second and millisecond.
	 */
	public DateTime(Date date, Time time) {
		super(date.getYear(), date.getMonth(), date.getDay());
		this.date.add(Calendar.HOUR_OF_DAY, time.getHour());
		this.date.add(Calendar.MINUTE, time.getMinute());
		this.date.add(Calendar.SECOND, time.getSecond());
		this.date.add(Calendar.MILLISECOND, time.getMillisecond());
	}

	/**
	 * The implicit super() first sets the calendar to now, and setTime then replaces it.
	 */
	public DateTime(java.util.Date date) {
		this.date.setTime(date);
	}

	public DateTime(long dateValue) {
		super(dateValue);
	}

	private DateTime() {}

	/**
	 * Date.addTerm returns midnight of the shifted day, so the result's time of day comes only
	 * from term.milliseconds, which Time splits into units.
	 */
	public DateTime addTerm(Term term) {
		DateTime newDate = new DateTime();
		newDate.date = super.addTerm(term).date;
		Time time = new Time(term.milliseconds);
		newDate.date.add(Calendar.HOUR_OF_DAY, time.getHour());
		newDate.date.add(Calendar.MINUTE, time.getMinute());
		newDate.date.add(Calendar.SECOND, time.getSecond());
		newDate.date.add(Calendar.MILLISECOND, time.getMillisecond());
		return newDate;
	}

	public int compare(DateTime datetime) {
		return date.compareTo(datetime.date);
	}

	public int compare(Date date) {
		return this.date.compareTo(date.date);
	}

	public String toString() {
		return (new SimpleDateFormat("MM/dd/yyyy 'at' hh:mm:ss a z")).format(date.getTime());
	}

	public long getMilliseconds() {
		return date.getTimeInMillis();
	}

}
