package com.brinera.cp.primitives;

/**
 * Date class based on Gregorian calendar.
 * 
 * @see DatePeriod, DateTime
 */

public class Date implements Comparable<Object>, java.io.Serializable,
        Cloneable {
    private static final long serialVersionUID = -6772059089861296705L;

    /**
     * Months are 0-based, so getHalfYear returns 0 for January to June and 1 for July to December.
     */
    private static final int MONTH_IN_HALFYEAR = 6;

    /**
     * A trimester here spans four months, so getTrimester returns 0, 1 or 2; for example September
     * (8) gives 2.
     */
    private static final int MONTH_IN_TRIMESTER = 4;

    /**
     * Gives 0-based quarters: months 0-2 are quarter 0 and months 9-11 are quarter 3.
     */
    private static final int MONTH_IN_QUARTER = 3;

    /**
     * Any year with a 366-day calendar could stand here; only the February length it produces
     * matters to getMonthLength.
     */
    private static final int LEAP_YEAR = 1992;

    private static final int NON_LEAP_YEAR = 1991;

    private static final int YEARS_IN_CENTURY = 100;

    private static final int YEARS_IN_MILLENNIUM = 1000;

    protected java.util.Calendar date;

    /**
     * Compared against day + 31 * (month + 12 * year) in toJulian, and against the Julian day
     * number itself in fromJulian.
     */
    protected final static long GREGORIAN_CALENDAR_START = 588829L;

    protected final static double AVG_DAYS_IN_MONTH = 30.6001;

    protected final static double AVG_DAYS_IN_YEAR = 365.25;

    protected final static double AVG_DAYS_IN_CENTURY = 36524.25;

    /**
     * Half a second expressed as a fraction of a day, added to absorb floating-point truncation
     * error.
     */
    protected final static double HALFSECOND = (1.0 / (2 * 24 * 60 * 60));

    /**
     * Constructs a date from a Gregorian calendar.
     * 
     * @param year
     *            year
     * @param month
     *            0-based month
     * @param day
     *            day of month
     */
    public Date(int year, int month, int day) {
        // GregorianCalendar is lenient, so out-of-range month or day values roll over; for example
        // month 12 becomes January of the next year.
        date = new java.util.GregorianCalendar(year, month, day);
    }

    public Date(long dateValue) {
        date = new java.util.GregorianCalendar();
        // Uses the default time zone, so the year, month and day read back depend on where the
        // code runs.
        date.setTime(new java.util.Date(dateValue));
    }

    public Date() {
        // Holds the current instant including the time of day, unlike the year/month/day
        // constructor, which starts at midnight.
        date = new java.util.GregorianCalendar();
    }

    public int getYear() {
        return date.get(java.util.Calendar.YEAR);
    }

    public void setDate(int year, int month, int day) {
        date = new java.util.GregorianCalendar(year, month, day);
    }

    public Date clone() {
        // Only year, month and day are kept; any time of day held by date is dropped.
        return new Date(getYear(), getMonth(), getDay());
    }

    public int getHalfYear() {
        return getMonth() / MONTH_IN_HALFYEAR;
    }

    public int getTrimester() {
        return getMonth() / MONTH_IN_TRIMESTER;
    }

    public int getQuarter() {
        return getMonth() / MONTH_IN_QUARTER;
    }

    /**
     * Returns 0-based month value
     * 
     * @return Month value. Month numerator start with 0 as in Java.util.Calendar
     *         i.e. for February returned value is 1.
     */
    public int getMonth() {
        return date.get(java.util.Calendar.MONTH);
    }

    public int getDay() {
        return date.get(java.util.Calendar.DATE);
    }

    public int getYearDay() {
        return date.get(java.util.Calendar.DAY_OF_YEAR);
    }

    public int getWeek() {
        return date.get(java.util.Calendar.WEEK_OF_YEAR);
    }

    public static int getYearLength(int _year) {
        // The calendar starts at the current date and only the year is replaced; getActualMaximum
        // then gives 365 or 366.
        java.util.Calendar tmp = new java.util.GregorianCalendar();
        tmp.set(java.util.Calendar.YEAR, _year);
        return tmp.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns length of a current month.
     * 
     * @return month length.
     */
    public int getMonthLength() {
        return date.getActualMaximum(java.util.Calendar.DATE);
    }

    /**
     * Returns length of a month
     * 
     * @param month
     *            0-based month
     * 
     * @return month length.
     */
    public static int getMonthLength(int month, boolean isLeap) {
        java.util.Calendar tmp = new java.util.GregorianCalendar();
        tmp.set(isLeap ? LEAP_YEAR : NON_LEAP_YEAR, month, 1);
        return tmp.getActualMaximum(java.util.Calendar.DATE);
    }

    public int getWeekday() {
        return date.get(java.util.Calendar.DAY_OF_WEEK);
    }

    public int getCentury() {
        // Years ending in 00 count as the first year of the next century here; for example 2000 /
        // 100 + 1 gives 21.
        return getYear() / YEARS_IN_CENTURY + 1;
    }

    public int getMillenium() {
        return getYear() / YEARS_IN_MILLENNIUM;
    }

    /**
     * Add year, month, day to a date and return new date value.
     * 
     * @param term
     *            add this to current date.
     * @return new date with a under the term distance
     */
    public Date addTerm(Term term) {
        // Larger units are folded into plain years and months before the calendar is built.
        int years = term.millenniums * YEARS_IN_MILLENNIUM + term.centuries
                * YEARS_IN_CENTURY + term.years;
        int months = term.quarters * MONTH_IN_QUARTER + term.months;
        int days = term.days;
        // All parts are summed into one lenient constructor call, which normalises them together;
        // this can land on a different day than adding each unit in turn, as shift does.
        java.util.Calendar newDate = new java.util.GregorianCalendar(date
                .get(java.util.Calendar.YEAR)
                + years, date.get(java.util.Calendar.MONTH) + months, date
                .get(java.util.Calendar.DATE)
                + days);
        // Weeks are applied after the year, month and day normalisation.
        newDate.add(java.util.Calendar.WEEK_OF_YEAR, term.weeks);
        return new Date(newDate.get(java.util.Calendar.YEAR), newDate
                .get(java.util.Calendar.MONTH), newDate
                .get(java.util.Calendar.DATE));
    }

    /**
     * Shift date under the term distance.
     * 
     * @param term
     *            add this to current date.
     */
    public void shift(Term term) {
        // Units are added largest first, so each add clamps the day of month before the next
        // smaller unit is applied.
        java.util.Calendar newDate = new java.util.GregorianCalendar(date
                .get(java.util.Calendar.YEAR), date
                .get(java.util.Calendar.MONTH), date
                .get(java.util.Calendar.DATE));
        newDate.add(java.util.Calendar.YEAR, term.millenniums
                * YEARS_IN_MILLENNIUM + term.centuries * YEARS_IN_CENTURY
                + term.years);
        newDate.add(java.util.Calendar.MONTH, term.quarters * MONTH_IN_QUARTER
                + term.months);
        newDate.add(java.util.Calendar.WEEK_OF_YEAR, term.weeks);
        newDate.add(java.util.Calendar.DATE, term.days);
        // Replaces the calendar with a fresh instance, which drops any time of day held before.
        date = newDate;
    }

    protected long toJulianDay() {
        return toJulian(date);
    }

    public Term termTo(Date other) {
        // Gives whole days only; for example, from Jan 1 to Mar 1 2006 is 59 days, expressed as a
        // days-only Term.
        int days = (int) (other.toJulianDay() - toJulianDay());
        return new Term(0, 0, 0, 0, 0, 0, days, 0L);
    }

    public int compare(Date date) {
        return this.date.compareTo(date.date);
    }

    public String toString() {
        return (new java.text.SimpleDateFormat("MM/dd/yyyy")).format(date
                .getTime());
    }

    public java.util.Date getDate() {
        return date.getTime();
    }

    /**
     * Return end of a year for the date
     * 
     * @return date to be end of the year
     */
    public Date currentYearEnd() {
        return yearEnd(this);
    }

    /**
     * Return start of a year for the date
     * 
     * @return date to be start of the year
     */
    public Date currentYearStart() {
        return yearStart(this);
    }

    /**
     * Return end of a month for the date
     * 
     * @return date to be end of the month
     */
    public Date currentMonthEnd() {
        return monthEnd(this);
    }

    /**
     * Return start of a month for the date
     * 
     * @return date to be start of the month
     */
    public Date currentMonthStart() {
        return monthStart(this);
    }

    /**
     * Return end of a week for the date
     * 
     * @return date to be end of the week
     */
    public Date currentWeekEnd() {
        return weekEnd(this);
    }

    /**
     * Return start of a week for the date
     * 
     * @return date to be start of the week
     */
    public Date currentWeekStart() {
        return weekStart(this);
    }

    /**
     * Return end of a week for the date, within its month
     * 
     * @return date to be end of the week
     */
    public Date currentWeekEndWithinMonth() {
        return weekEndWithinMonth(this);
    }

    /**
     * Return start of a week for the date, within its month
     * 
     * @return date to be start of the week
     */
    public Date currentWeekStartWithinMonth() {
        return weekStartWithinMonth(this);
    }

    public static Date today() {
        return new Date();
    }

    /**
     * Return end of a year for date value
     * 
     * @return date to be end of the year
     */
    public static Date yearEnd(Date date) {
        // Month 11 is December, since months are 0-based.
        return new Date(date.getYear(), 11, 31);
    }

    /**
     * Return start of a year for date value
     * 
     * @return date to be start of the year
     */
    public static Date yearStart(Date date) {
        return new Date(date.getYear(), 0, 1);
    }

    /**
     * Return end of a month for date value
     * 
     * @return date to be end of the month
     */
    public static Date monthEnd(Date date) {
        return new Date(date.getYear(), date.getMonth(), date.date
                .getActualMaximum(java.util.Calendar.DATE));
    }

    /**
     * Return start of a month for date value
     * 
     * @return date to be start of the month
     */
    public static Date monthStart(Date date) {
        return new Date(date.getYear(), date.getMonth(), 1);
    }

    /**
     * Return start of a week for date value
     * 
     * @return date to be start of the week
     */
    public static Date weekStart(Date date) {
        // Number of days back to the locale's first day of the week; for example, Wednesday (4)
        // with Sunday (1) as the first day gives 3.
        int term = date.getWeekday() - date.date.getFirstDayOfWeek();
        if (term < 0)
            term += 7;
        // Copies the date so that the caller's instance is not moved.
        date = new Date(date.getYear(), date.getMonth(), date.getDay());
        date.date.add(java.util.Calendar.DATE, -term);
        return date;
    }

    /**
     * Return end of a week for date value
     * 
     * @return date to be end of the week
     */
    public static Date weekEnd(Date date) {
        // Days forward to the last day of the week; for example, Wednesday (4) with Sunday (1) as
        // the first day gives 6 + 1 - 4 = 3.
        int term = 6 + date.date.getFirstDayOfWeek() - date.getWeekday();
        if (term > 6)
            term -= 7;
        date = new Date(date.getYear(), date.getMonth(), date.getDay());
        date.date.add(java.util.Calendar.DATE, term);
        return date;
    }

    /**
     * Return start of a week for date value, not earlier than the first day
     * of its month
     * 
     * @return date to be start of the week
     */
    public static Date weekStartWithinMonth(Date date) {
        int term = date.getWeekday() - date.date.getFirstDayOfWeek();
        if (term < 0)
            term += 7;
        // Clamped to the 1st when the week start falls in the previous month.
        int day = date.getDay() - term;
        if (day < 1) {
            day = 1;
        }
        return new Date(date.getYear(), date.getMonth(), day);
    }

    /**
     * Return end of a week for date value, not later than the last day of
     * its month
     * 
     * @return date to be end of the week
     */
    public static Date weekEndWithinMonth(Date date) {
        int term = 6 + date.date.getFirstDayOfWeek() - date.getWeekday();
        if (term > 6)
            term -= 7;
        int day = date.getDay() + term;
        int last = date.date.getActualMaximum(java.util.Calendar.DATE);
        if (day > last) {
            day = last;
        }
        return new Date(date.getYear(), date.getMonth(), day);
    }

    /**
     * Return start of a week for some date existing in period. This is necessary
     * because week can start before month of the corresponding date value.
     * 
     * @param date
     *            date value to be contained in a period, e.g. purchase date.
     * @param period
     *            period to contain a week, e.g. period for a month of travel
     *            expense purchases.
     * @return date to be start of the week, within passed period , null if no
     *         such date
     */
    public static Date weekStartWithinPeriod(Date date, DatePeriod period) {
        int term = date.getWeekday() - date.date.getFirstDayOfWeek();
        if (term < 0)
            term += 7;
        int day = date.getDay() - term;
        if (day < 1) {
            day = 1;
        }
        Date newDate = new Date(date.getYear(), date.getMonth(), day);
        // Falls back to the period start when the date lies in the period but the week start does
        // not, and returns null when the date is outside the period.
        if (DatePeriod.dateIn(newDate, period)) {
            return newDate;
        } else if (DatePeriod.dateIn(date, period)) {
            return period.getStart();
        } else {
            return null;
        }
    }

    /**
     * Return end of a week for date value
     * 
     * @param date
     *            date value to be contained in a period, e.g. purchase date.
     * @param period
     *            period to contain a week, e.g. period for a month of travel
     *            expense purchases.
     * @return date to be end of the week, within passed period , null if no such
     *         date
     */
    public static Date weekEndWithinPeriod(Date date, DatePeriod period) {
        int term = 6 + date.date.getFirstDayOfWeek() - date.getWeekday();
        if (term > 6)
            term -= 7;
        int day = date.getDay() + term;
        int last = date.date.getActualMaximum(java.util.Calendar.DATE);
        if (day > last) {
            day = last;
        }
        Date newDate = new Date(date.getYear(), date.getMonth(), day);
        // Falls back to the period end when the date lies in the period but the week end does not,
        // and returns null when the date is outside the period.
        if (DatePeriod.dateIn(newDate, period)) {
            return newDate;
        } else if (DatePeriod.dateIn(date, period)) {
            return period.getEnd();
        } else {
            return null;
        }
    }

    public int compareTo(java.lang.Object obj) {
        // Throws ClassCastException if obj is not a Date.
        return date.compareTo(((Date) obj).date);
    }

    /**
     * Convert date to its number on the Julian Day Scale.
     * 
     * @param date
     *            date in Gregorian calendar
     * @return Julian day number
     */
    public static long toJulian(java.util.Calendar date) {
        int year = date.get(java.util.Calendar.YEAR);
        int month = date.get(java.util.Calendar.MONTH) + 1;
        int day = date.get(java.util.Calendar.DATE);
        // Year zero does not exist on this scale; negative years are shifted up by one, because 1
        // BC is year 0 in the astronomical count.
        if (year == 0)
            throw new IllegalArgumentException("No such year");
        int julianYear;
        if (year < 0)
            julianYear = year + 1;
        else
            julianYear = year;
        int julianMonth;
        // January and February are counted as months 13 and 14 of the previous year, so that the
        // leap day falls at the end of the year.
        if (month > 2)
            julianMonth = month + 1;
        else {
            julianYear--;
            julianMonth = month + 12 + 1;
        }
        long julian = (long) (Math.floor(AVG_DAYS_IN_YEAR * julianYear)
                + Math.floor(AVG_DAYS_IN_MONTH * julianMonth) + day + 1720995L);
        // Dates at or after the cutoff get the Gregorian correction, which adds 2 - ja + ja / 4
        // for the century leap-year rule.
        if (day + 31L * (month + 12L * year) >= GREGORIAN_CALENDAR_START) {
            int ja = (int) (0.01 * julianYear);
            julian += 2 - ja + ja / 4;
        }
        return julian;
    }

    /**
     * Convert Julian day to a Gregorian calendar date
     * 
     * @param julian
     *            number from a Julian scale.
     * @return date.
     */
    public static Date fromJulian(long julian) {
        // Undoes the Gregorian century correction before the year and month are recovered.
        double dJulian = (double) julian - 1867216L + HALFSECOND - 0.25;
        if (julian >= GREGORIAN_CALENDAR_START) {
            long ja = (long) (dJulian / AVG_DAYS_IN_CENTURY);
            julian = julian + 1 + ja - ja / 4;
        }
        julian = julian + 1524;
        dJulian = julian - 2439870.0 - 122.1;
        int year = (int) (6680 + dJulian / AVG_DAYS_IN_YEAR);
        long jd = (long) (365.25 * year);
        int month = (int) (julian - jd);
        int monthDay = (int) (month / 30.6001);
        int day = month - (int) (30.6001 * monthDay);
        month = monthDay - 1;
        // Month counting from March carries 13 and 14 back to January and February.
        if (month > 12)
            month = month - 12;
        year = year - 4715;
        if (month > 2)
            year--;
        // There is no year 0, so non-positive years are shifted down to the BC numbering.
        if (year <= 0)
            year--;
        // Converts the 1-based month back to the 0-based value the constructor expects.
        return new Date(year, month - 1, day);
    }

    /**
     * 
     * @return Calendar Date.
     */
    public java.util.Calendar getCalendarDate() {
        return date;
    }

    public boolean equals(Date value) {
        // Calendar.equals also compares the time and the calendar settings, not only the day.
        return date.equals(value.getCalendarDate());
    }

    public boolean equals(Object obj) {
        if (date == null)
            return false;
        if (obj == this) {
            return true;
        } else if (obj instanceof Date) {
            return equals((Date) obj);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return date.hashCode();
    }

    /**
     * Tests.
     * 
     * @param args
     *            none.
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
        DatePeriod fiscalYear = new DatePeriod(new Term(0, 0, 1, 0, 0, 0, 0, 0L),
                start);
        other = weekEndWithinPeriod(date, fiscalYear);
        System.out.println("week end within period: " + other.toString());
        other = weekStartWithinPeriod(date, fiscalYear);
        System.out.println("week start within period: " + other.toString());
        System.out.println("=============================================");
        date = new Date(2006, 0, 1);
        Term term = new Term(0, 0, 0, 0, 0, 0, -1, 0L);
        System.out.println("date: " + date.toString());
        start = date.addTerm(term);
        System.out.println("date - 1: " + start.toString());
    }
}
