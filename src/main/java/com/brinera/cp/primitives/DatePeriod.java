/*
 * Models a span of dates as a start date plus a Term length; the end is never stored but
 * recomputed on each call by adding the length to the start through Date.addTerm. Every test
 * compares ends through Date.compare and treats both ends as inside the period. Shifting and
 * stepping return new periods with the same length.
 */
package com.brinera.cp.primitives;

/**
 * @see Date
 */
public class DatePeriod implements java.io.Serializable {
    private static final long serialVersionUID = -7925566536840376151L;

    /**
     * Start date; stays null after the length-only constructor, so getEnd and every comparison
     * then throw NullPointerException.
     */
    private Date phase;

    private Term duration;

    /**
     * 
     * @param duration
     *            length of the period.
     * @param phase
     *            start date of the period.
     */
    public DatePeriod(Term duration, Date phase) {
        this.phase = phase;
        this.duration = duration;
    }

    public DatePeriod(Term duration) {
        this(duration, null);
    }

    public DatePeriod(Date start, Date end) {
        this.phase = start;
        // The length becomes a days-only Term from the Julian day difference, e.g. Jan 1 to Jan 31
        // gives 30 days, so getEnd yields the given end again.
        this.duration = start.termTo(end);
    }

    public Date getEnd() {
        Date end = phase.addTerm(duration);
        return end;
    }

    public Date getStart() {
        return phase;
    }

    public Term getDuration() {
        return duration;
    }

    public Date getMiddle() {
        Date middle = phase.addTerm(duration.divide(2)); // middle of duration
        // from phase
        return middle;
    }

    // Date as a point of time

    public static boolean dateIn(Date date, DatePeriod period) {
        // Inclusive on both sides: a date equal to the start or to the computed end counts as
        // inside.
        return period.getStart().compare(date) <= 0
                && period.getEnd().compare(date) >= 0;
    }

    public boolean isBefore(DatePeriod period) {
        return getEnd().compare(period.getStart()) < 0;
    }

    public boolean isAfter(DatePeriod period) {
        return getStart().compare(period.getEnd()) > 0;
    }

    // Date period to inclusion of other date period

    public boolean startsBefore(DatePeriod period) {
        return getStart().compare(period.getStart()) < 0;
    }

    public boolean endsBefore(DatePeriod period) {
        return getEnd().compare(period.getEnd()) < 0;
    }

    public boolean startsAfter(DatePeriod period) {
        return getStart().compare(period.getStart()) > 0;
    }

    public boolean endsAfter(DatePeriod period) {
        return getEnd().compare(period.getEnd()) > 0;
    }

    public boolean startsAtOrBefore(DatePeriod period) {
        return getStart().compare(period.getStart()) <= 0;
    }

    public boolean endsAtOrBefore(DatePeriod period) {
        return getEnd().compare(period.getEnd()) <= 0;
    }

    public boolean startsAtOrAfter(DatePeriod period) {
        return getStart().compare(period.getStart()) >= 0;
    }

    public boolean endsAtOrAfter(DatePeriod period) {
        return getEnd().compare(period.getEnd()) >= 0;
    }

    public boolean isAdjacent(DatePeriod period) {
        return getEnd().compare(period.getStart()) == 0
                || getStart().compare(period.getEnd()) == 0;
    }
    
    public boolean overlaps(DatePeriod period) {
        // Testing each end of both periods catches partial overlap and containment either way;
        // since dateIn is inclusive, Jan 1–Jan 10 and Jan 10–Jan 20 count as overlapping.
        return dateIn(getStart(), period) || dateIn(getEnd(), period)
                || dateIn(period.getStart(), this) || dateIn(period.getEnd(), this);
    }

    /**
     * Returns whether the given period is included in this period.
     */
    public boolean includes(DatePeriod period) {
        return getStart().compare(period.getStart()) <= 0
                && getEnd().compare(period.getEnd()) >= 0;
    }

    public DatePeriod shiftDatePeriod(Term amount) {
        return new DatePeriod(duration, phase.addTerm(amount));
    }

    public DatePeriod nextDatePeriod() {
        // The next period starts on this period's end date, so the two share that day and
        // isAdjacent reports true for them.
        return new DatePeriod(duration, phase.addTerm(duration));
    }

    public String toString() {
        String[] start = getStart().toString().split("/");
        String[] end = getEnd().toString().split("/");
        // Date.toString gives MM/dd/yyyy, so the parts are month, day, year and are reordered;
        // 07/18/2006 becomes 2006, 07, 18, with a 1-based month.
        return "'setDatePeriod'(" + start[2] + ", " + start[0] + ", "
                + start[1] + ", " + end[2] + ", " + end[0] + ", " + end[1]
                + ")";
    }

    public boolean equals(Object obj) {
        // This check runs before the identity test, so a period lacking a start or length is
        // unequal even to itself.
        if (phase == null || duration == null)
            return false;
        if (obj == this) {
            return true;
        } else if (obj instanceof DatePeriod) {
            DatePeriod other = (DatePeriod) obj;
            return phase.equals(other.phase) && duration.equals(other.duration);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return phase.hashCode() ^ duration.hashCode();
    }
}
