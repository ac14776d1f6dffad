package com.brinera.cp.primitives;

import java.text.SimpleDateFormat;

/**
 * An instance of this class represents a time. This is <i>not</i> an extension
 * of a <i>Java.Util.Date</i> class, but instead stores information internally
 * about the time milliseconds on a 24-hour clock. This class is intended for
 * the use of being in instances of a TimePeriod class, it is not intended to be
 * used to be verified as a hard date and time. If there is a need for checking
 * dates/times for correctness, another instance, a class that extends Date
 * should be used. These objects are similar to the Term class except implying
 * motion to an actual date when added to a calendar anchor.
 */
public class Time {

	/** The number of milliseconds in an hour */
	private static final long MILLISECONDS_IN_HOUR = 60 * 60 * 1000;

	/** The number of milliseconds in a minute */
	private static final long MILLISECONDS_IN_MINUTE = 60 * 1000;

	/** The number of minutes in an hour */
	private static final long MINUTES_IN_HOUR = 60;

	/** The number of milliseconds in a second */
	private static final long MILLISECONDS_IN_SECOND = 1000;

	/** The number of seconds in a minute */
	private static final long SECONDS_IN_MINUTE = 60;

	/**
	 * This is stored internally as milliseconds, stored as total value, not
	 * broken into appropriate units.
	 */
	private long milliseconds;

	/**
	 * The constructor for the Time class.
	 * 
	 * @param _milliseconds
	 *            A long integer of the initial milliseconds of the milliseconds
	 *            in military time. (Hours in 24 hour harmonic.)
	 */
	public Time(long _milliseconds) {
		this.milliseconds = _milliseconds;
	}

	/** Return the hour component of the daily time. */
	public int getHour() {

		// No modulo is taken, so the hour is not bounded to 0–23. A value of 25 hours returns 25.
		return (int) (this.milliseconds / MILLISECONDS_IN_HOUR);
	}

	/** Return the minutes component of the daily time. */
	public int getMinute() {
		// Minutes within the hour. For example, 3,723,000 ms is 62 minutes, which gives 2.
		return (int) (this.milliseconds / MILLISECONDS_IN_MINUTE % MINUTES_IN_HOUR);
	}

	/** Return the seconds component of the daily time. */
	public int getSecond() {
		return (int) (this.milliseconds / MILLISECONDS_IN_SECOND % SECONDS_IN_MINUTE);
	}

	/** Return the milliseconds component of the time. */
	public int getMillisecond() {

		return (int) (this.milliseconds % MILLISECONDS_IN_SECOND);
	}

	/** Return total milliseconds of time. */
	public long getMilliseconds() {
		return this.milliseconds;
	}

	/**
	 * returns total minutes for given granularity of time (e.g. if hours =
	 * 00:02:00, if days = 00:00:02:00) NOTE: Must be compared against the same
	 * granularity of time, otherwise comparison does not hold
	 * 
	 * @param granulatiry
	 *            String indicating the granulatiry of time to return, can be
	 *            "hour" or "none"
	 * @exception Exception
	 *                If the given string is not a valid granuality.
	 */
	public long getMinute(String granulatiry) throws Exception {
		// The string must match exactly and is case-sensitive. Any other value, including
		// "minute", throws. A null argument throws NullPointerException.
		if (granulatiry.equals("hour"))
			return this.milliseconds / MILLISECONDS_IN_MINUTE % MINUTES_IN_HOUR;
		else if (granulatiry.equals("none"))
			return this.milliseconds / MILLISECONDS_IN_MINUTE;
		else
			throw new Exception();
	}

	/**
	 * returns total seconds for given granularity of time (e.g. if hours =
	 * 00:00:02, if days = 00:02:00:00) NOTE: Must be compared against the same
	 * granularity of time, otherwise comparison does not hold
	 * 
	 * @param granulatiry
	 *            String indicating the granulatiry of time to return, can be
	 *            "hour", "minute" or "none"
	 * @exception Exception
	 *                If the given string is not a valid granuality.
	 */
	public long getSecond(String granulatiry) throws Exception {
		if (granulatiry.equals("hour"))
			return this.milliseconds / MILLISECONDS_IN_SECOND % (SECONDS_IN_MINUTE * MINUTES_IN_HOUR);
		else if (granulatiry.equals("minute"))
			return this.milliseconds / MILLISECONDS_IN_SECOND % SECONDS_IN_MINUTE;
		else if (granulatiry.equals("none"))
			return this.milliseconds / MILLISECONDS_IN_SECOND;
		else
			throw new Exception();
	}

	/**
	 * Compares two Time objects and returns (1, 0, -1) for (this is greater
	 * than, this is equal to, this is less than) respectively
	 * 
	 * @param time
	 *            The time to compare for equality.
	 * @return int indicating if this is equal to, less than or greater than the
	 *         argument.
	 */
	public int compare(Time time) {
		// The argument is on the left, so the result is 1 when this time is later.
		return (time.getMilliseconds() == this.milliseconds) ? 0
				: ((time.getMilliseconds() < this.milliseconds) ? 1 : -1);
	}

	/**
	 * shifts the time and returns a new time
	 * 
	 * @param term
	 *            The term to add.
	 * @return A Time object that is a new time a Term later.
	 */
	public Time addTerm(Term term) {
		// Only the milliseconds field of the term is used. Days, weeks, months and all larger
		// units are ignored.
		return new Time(term.milliseconds + this.milliseconds);
	}

	/**
	 * Returns a string representation of the Time.
	 * 
	 * @return A string representation of the time in human readable form.
	 */
	public String toString() {
		// The value is formatted as an instant since the epoch in UTC, so the text shown depends
		// only on the stored offset and not on the JVM's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("hh:mm:ss a z");
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return format.format(new java.util.Date(milliseconds));		
	}
}
