/*
 * Wraps a java.util.Calendar (a GregorianCalendar) as a date with zero-based months. It gives
 * field access, Term arithmetic, Julian day conversion, and helpers that snap a date to the start
 * or end of its year, month or week. The year-month-day constructor, addTerm and the snapping
 * helpers build fresh calendars from year, month and day, so their results sit at local midnight.
 * shift and setDate replace the held calendar in place. DatePeriod, Calendar and DateTime build on
 * addTerm and compare.
 */
package com.brinera.cp.primitives;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class Date implements Comparable, Serializable {

	private static final long serialVersionUID = -6772059089861296705L;

	private static final int MONTH_IN_HALFYEAR = 6;

	private static final int MONTH_IN_TRIMESTER = 4;

	private static final int MONTH_IN_QUARTER = 3;

	private static final int LEAP_YEAR = 1992; // about any leap year (just to
												// make sure of a leap year)

	private static final int NON_LEAP_YEAR = 1991; // about any non leap year

	private static final int YEARS_IN_CENTURY = 100;

	private static final int YEARS_IN_MILLENNIUM = 1000;

	/**
	 * Shared with subclasses; DateTime keeps its time of day here too.
	 */
	protected Calendar date;

	/**
	 * month is zero-based as in java.util.Calendar, so 6 means July; the calendar is lenient, so
	 * out-of-range values roll over.
	 */
	public Date(int year, int month, int day) {
		this.date = new GregorianCalendar(year, month, day);
	}

	/**
	 * Milliseconds since the epoch; unlike the year-month-day form, this keeps the time of day.
	 */
	public Date(long dateValue) {
		this.date = new GregorianCalendar();
		this.date.setTime(new java.util.Date(dateValue));
	}

	public Date() {
		this.date = new GregorianCalendar();
	}
	
	public int getYear() {
		return date.get(Calendar.YEAR);
	}
	
	public void setDate(int year, int month, int day) {
		this.date = new GregorianCalendar(year, month, day);
	}

	/**
	 * Copies only year, month and day, so any time of day is dropped.
	 */
	public Date clone() {
		return new Date(getYear(), getMonth(), getDay());
	}

	/**
	 * Months 0..5 give 0 and months 6..11 give 1.
	 */
	public int getHalfYear() {
		return getMonth() / MONTH_IN_HALFYEAR;
	}

	/**
	 * Four-month blocks: August (7) gives 1 and December (11) gives 2.
	 */
	public int getTrimester() {
		return getMonth() / MONTH_IN_TRIMESTER;
	}

	public int getQuarter() {
		return getMonth() / MONTH_IN_QUARTER;
	}

	public int getMonth() {
		return date.get(Calendar.MONTH);
	}

	public int getDay() {
		return date.get(Calendar.DAY_OF_MONTH);
	}

	public int getYearDay() {
		return date.get(Calendar.DAY_OF_YEAR);
	}

	// getWeek() returns the week of the year
	public int getWeek() {
		return date.get(Calendar.WEEK_OF_YEAR);
	}

	// returns the year length
	public static int getYearLength(int _year) {
		// Starts from today so that only the year changes; getActualMaximum then yields 365 or
		// 366.
		Calendar tmp = new GregorianCalendar();
		tmp.set(Calendar.YEAR, _year);
		return tmp.getActualMaximum(Calendar.DAY_OF_YEAR);
	}

	// returns current month length
	public int getMonthLength() {
		return date.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// returns month length
	// month is [0..11]
	public static int getMonthLength(int month, boolean isLeap) {
		Calendar tmp = new GregorianCalendar();
		// Setting day 1 first stops a current day such as the 31st from rolling the chosen month
		// into the next one when fields are resolved.
		tmp.set(Calendar.DAY_OF_MONTH, 1);
		tmp.set(Calendar.YEAR, isLeap ? LEAP_YEAR : NON_LEAP_YEAR);
		tmp.set(Calendar.MONTH, month);
		return tmp.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	// getWeekday() returns the number of this date in the week
	// 1 is Sunday
	public int getWeekday() {
		return date.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Integer division plus one: 2006 gives 21, and 2000 also gives 21.
	 */
	public int getCentury() {
		return getYear() / YEARS_IN_CENTURY + 1;
	}

	public int getMillenium() {
		return getYear() / YEARS_IN_MILLENNIUM;
	}

	/**
	 * Adds millenniums, centuries and years as years and quarters as three months each. These go,
	 * with days, into one lenient GregorianCalendar constructor, so overflow rolls over: January 1
	 * plus -1 days gives day 0, which becomes December 31 of the year before. Weeks are added
	 * afterwards and milliseconds are ignored.
	 */
	public Date addTerm(Term term) {
		int years = term.millenniums * YEARS_IN_MILLENNIUM
				+ term.centuries * YEARS_IN_CENTURY + term.years;
		int months = term.quarters * MONTH_IN_QUARTER + term.months;
		int days = term.days;
		Calendar newDate = new GregorianCalendar(date.get(Calendar.YEAR)
				+ years, date.get(Calendar.MONTH) + months, date
				.get(Calendar.DAY_OF_MONTH)
				+ days);
		newDate.add(Calendar.WEEK_OF_YEAR, term.weeks);
		return new Date(newDate.get(Calendar.YEAR), newDate
				.get(Calendar.MONTH), newDate.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Unlike addTerm, this applies each unit with Calendar.add in the order years, months, weeks,
	 * days, which clamps the day when the month is shorter. January 31 plus one month becomes the
	 * last day of February here, while addTerm rolls the same input into March. This changes the
	 * Date in place.
	 */
	public void shift(Term term) {
		Calendar newDate = new GregorianCalendar(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));

		newDate.add(Calendar.YEAR, term.millenniums * YEARS_IN_MILLENNIUM
				+ term.centuries * YEARS_IN_CENTURY + term.years);

		newDate.add(Calendar.MONTH, term.quarters * MONTH_IN_QUARTER
				+ term.months);

		newDate.add(Calendar.WEEK_OF_YEAR, term.weeks);
		newDate.add(Calendar.DAY_OF_MONTH, term.days);

		date = newDate;
	}

	protected long toJulianDay() {
		return toJulian(date);
	}

	/**
	 * Whole-day difference taken from Julian day numbers and stored in the days slot; it is
	 * negative when other is earlier.
	 */
	public Term termTo(Date other) {
		int days = (int) (other.toJulianDay() - toJulianDay());
		return new Term(0, 0, 0, 0, 0, 0, days, 0);
	}

	/**
	 * Compares full instants, so the time of day counts.
	 */
	public int compare(com.brinera.cp.primitives.Date date) {
		return this.date.compareTo(date.date);
	}

	/**
	 * DatePeriod.toString splits this on "/" and depends on this field order.
	 */
	public String toString() {
		return (new SimpleDateFormat("MM/dd/yyyy")).format(date.getTime());
	}

	public java.util.Date getDate() {
		return date.getTime();
	}

	public Date currentYearEnd() {
		return yearEnd(this);
	}

	public Date currentYearStart() {
		return yearStart(this);
	}

	public Date currentMonthEnd() {
		return monthEnd(this);
	}

	public Date currentMonthStart() {
		return monthStart(this);
	}

	public Date currentWeekEnd() {
		return weekEnd(this);
	}

	public Date currentWeekStart() {
		return weekStart(this);
	}

	public Date currentWeekEndWithinMonth() {
		return weekEndWithinMonth(this);
	}

	public Date currentWeekStartWithinMonth() {
		return weekStartWithinMonth(this);
	}

	public static Date today() {
		return new Date();
	}

	public static Date yearEnd(com.brinera.cp.primitives.Date date) {
		return new Date(date.getYear(), Calendar.DECEMBER, 31);
	}

	public static Date yearStart(com.brinera.cp.primitives.Date date) {
		return new Date(date.getYear(), Calendar.JANUARY, 1);
	}

	/**
	 * Takes the month length from the source date's own calendar, for example 31 for July.
	 */
	public static Date monthEnd(com.brinera.cp.primitives.Date date) {
		return new Date(date.getYear(), date.getMonth(), date.date
				.getActualMaximum(Calendar.DATE));
	}

	public static Date monthStart(com.brinera.cp.primitives.Date date) {
		return new Date(date.getYear(), date.getMonth(), 1);
	}

	/**
	 * term is how many days the date lies after the locale's first weekday. With Sunday first (1)
	 * and a Wednesday (4) it is 3; with Monday first (2) and a Sunday (1) it is -1, which wraps to
	 * 6.
	 */
	public static Date weekStart(com.brinera.cp.primitives.Date date) {
		int term = date.getWeekday() - date.date.getFirstDayOfWeek();
		if (term < 0) {
			term += 7;
		}
		// Works on a midnight copy so the caller's date does not move.
		date = new Date(date.getYear(), date.getMonth(), date.getDay());
		date.date.add(Calendar.DATE, -term);
		return date;
	}

	/**
	 * term counts the days to the week's last day: with Sunday first and a Wednesday, 6+1-4 = 3
	 * reaches Saturday. With Monday first and a Sunday, 7 wraps to 0, because that Sunday already
	 * ends the week.
	 */
	public static Date weekEnd(com.brinera.cp.primitives.Date date) {
		int term = 6 + date.date.getFirstDayOfWeek()
				- date.getWeekday();
		if (term > 6) {
			term -= 7;
		}
		date = new Date(date.getYear(), date.getMonth(), date.getDay());
		date.date.add(Calendar.DATE, term);
		return date;
	}

	public static Date weekStartWithinMonth(
			com.brinera.cp.primitives.Date date) {
		int term = date.getWeekday() - date.date.getFirstDayOfWeek();
		if (term < 0) {
			term += 7;
		}
		// Clamped at the 1st instead of crossing into the previous month: a Tuesday the 2nd with
		// Sunday first gives day 0, so the 1st.
		int day = date.getDay() - term;
		if (day < 1) {
			day = 1;
		}
		return new Date(date.getYear(), date.getMonth(), day);
	}

	public static Date weekEndWithinMonth(
			com.brinera.cp.primitives.Date date) {
		int term = 6 + date.date.getFirstDayOfWeek()
				- date.getWeekday();
		if (term > 6) {
			term -= 7;
		}
		int day = date.getDay() + term;
		// Clamped at the month's last day instead of crossing into the next month.
		int last = date.date.getActualMaximum(Calendar.DATE);
		if (day > last) {
			day = last;
		}
		return new Date(date.getYear(), date.getMonth(), day);
	}

	/**
	 * Computes the week start clamped to the month. If that day lies outside the period but date
	 * lies inside, it returns the period start; it returns null when date is outside the period.
	 */
	public static Date weekStartWithinPeriod(
			com.brinera.cp.primitives.Date date, DatePeriod period) {
		int term = date.getWeekday() - date.date.getFirstDayOfWeek();
		if (term < 0) {
			term += 7;
		}
		int day = date.getDay() - term;
		if (day < 1) {
			day = 1;
		}
		Date newDate = new Date(date.getYear(), date.getMonth(), day);
		if (DatePeriod.dateIn(newDate, period)) {
			return newDate;
		} else if (DatePeriod.dateIn(date, period)) {
			return period.getStart();
		} else {
			return null;
		}
	}

	/**
	 * Mirrors weekStartWithinPeriod: the week end clamped to the month, else the period end when
	 * date is inside, else null.
	 */
	public static Date weekEndWithinPeriod(
			com.brinera.cp.primitives.Date date, DatePeriod period) {
		int term = 6 + date.date.getFirstDayOfWeek()
				- date.getWeekday();
		if (term > 6) {
			term -= 7;
		}
		int day = date.getDay() + term;
		int last = date.date.getActualMaximum(Calendar.DATE);
		if (day > last) {
			day = last;
		}
		Date newDate = new Date(date.getYear(), date.getMonth(), day);
		if (DatePeriod.dateIn(newDate, period)) {
			return newDate;
		} else if (DatePeriod.dateIn(date, period)) {
			return period.getEnd();
		} else {
			return null;
		}
	}

	public int compareTo(Object obj) {
		return this.date.compareTo(((com.brinera.cp.primitives.Date) obj).date);
	}

	protected static long GREGORIAN_CALENDAR_START = 588829;

	protected static double AVG_DAYS_IN_MONTH = 30.6001;

	protected static double AVG_DAYS_IN_YEAR = 365.25;

	protected static double AVG_DAYS_IN_CENTURY = 36524.25;

	/**
	 * Turns the month into 1..12, then counts January and February as months 14 and 15 of the
	 * previous year. Negative years are moved up by one, and year zero is rejected.
	 */
	public static long toJulian(Calendar date) {
		int year = date.get(Calendar.YEAR);
		int month = date.get(Calendar.MONTH) + 1;
		int day = date.get(Calendar.DAY_OF_MONTH);
		// calculates astronomical Julian Date
		if (year == 0)
			throw new IllegalArgumentException("No such year");
		int julianYear = year;
		if (year < 0) {
			++julianYear;
		}
		int julianMonth = month;
		if (month > 2) {
			++julianMonth;
		} else {
			--julianYear;
			julianMonth += 13;
		}

		long julian = (long) (Math.floor(AVG_DAYS_IN_YEAR * julianYear)
				+ Math.floor(AVG_DAYS_IN_MONTH * julianMonth) + day + 1720995);

		// The Gregorian correction is added only when the packed key day + 31*(month + 12*year)
		// reaches GREGORIAN_CALENDAR_START.
		if (day + 31L * (month + 12L * year) >= GREGORIAN_CALENDAR_START) {
			// dates in this region are in GrCal
			int ja = (int) (0.01 * julianYear);
			julian += 2 - ja + ja / 4;
		}

		return julian;
	}

	protected static double HALFSECOND = 5.787037037037037e-06;

	/**
	 * Reverses toJulian: applies the Gregorian correction, recovers the year from the average year
	 * length, then the day within that counting year, then the month from the average month
	 * length.
	 */
	public static Date fromJulian(long julian) {
		double dJulian = julian - 1867216.0 + HALFSECOND - 0.25;
		if (julian >= GREGORIAN_CALENDAR_START) {
			long ja = (long) (dJulian / AVG_DAYS_IN_CENTURY);
			julian += 1 + ja - ja / 4;
		}
		julian += 1524;

		// calculate year
		dJulian = julian - 2439870 - 122.1;
		int julianYear = (int) (6680.0 + dJulian / AVG_DAYS_IN_YEAR);
		long jd = (long) (AVG_DAYS_IN_YEAR * julianYear);
		// calculate day of year
		int julianDay = (int) (julian - jd);
		// calculate month
		int julianMonth = (int) (julianDay / AVG_DAYS_IN_MONTH);
		int day = julianDay - (int) (AVG_DAYS_IN_MONTH * julianMonth);

		int month = julianMonth - 1;
		if (month > 12) {
			month -= 12;
		}
		// Months past February take one year off, matching toJulian's move of January and February
		// into the previous counting year.
		int year = julianYear - 4715;
		if (month > 2) {
			--year;
		}
		// There is no year zero, so results at or below zero move down one, mirroring toJulian's
		// increment for negative years.
		if (year <= 0) {
			--year;
		}

		return new Date(year, month - 1, day);
	}

	/**
	 * Returns the held Calendar itself, so changes made through it alter this Date.
	 */
	public Calendar getCalendarDate() {
		return date;
	}

	/**
	 * Uses Calendar.equals, which compares the calendars' parameters as well as their instants.
	 */
	public boolean equals(Date value) {
		return date.equals(value.getCalendarDate());
	}

	/**
	 * Prints sample results; month 6 is July, and the last case shows January 1 minus one day
	 * rolling back to December 31.
	 */
	public static void main(String[] args) {
		Date date = new Date(2006, 6, 18);
		System.out.println("date: " + date.toString());
		Date other = monthEnd(date);
		System.out.println("month end: " + other.toString());
		other = monthStart(date);
		System.out.println("month start: " + other.toString());
		other = yearStart(date);
		System.out.println("year start: " + other.toString());
		other = yearEnd(date);
		System.out.println("year end: " + other.toString());
		other = weekEnd(date);
		System.out.println("week end: " + other.toString());
		other = weekStart(date);
		System.out.println("week start: " + other.toString());
		other = weekEndWithinMonth(date);
		System.out.println("week end within month: " + other.toString());
		other = weekStartWithinMonth(date);
		System.out.println("week start within month: " + other.toString());
		Date start = new Date(2006, 6, 17);
		System.out.println("=============================================");
		System.out.println("period start: " + start.toString());
		DatePeriod fiscalYear = new DatePeriod(new Term(0, 0, 1, 0, 0, 0, 0, 0),
				start);
		other = weekEndWithinPeriod(date, fiscalYear);
		System.out.println("week end within period: " + other.toString());
		other = weekStartWithinPeriod(date, fiscalYear);
		System.out.println("week start within period: " + other.toString());
		
		System.out.println("=============================================");
		date = new Date(2006, 0, 1);
		Term term = new Term(0, 0, 0, 0, 0, 0, -1, 0);
		System.out.println("date: " + date.toString());
		start = date.addTerm(term);
		System.out.println("date - 1: " + start.toString());
		
	}

}
