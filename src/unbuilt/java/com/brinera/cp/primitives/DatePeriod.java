/*
 * Represents a span as a start Date plus a Term duration, and recomputes the end with Date.addTerm
 * on every call. Every containment test here treats both bounds as inclusive, and the shifting
 * methods return new periods.
 */
package com.brinera.cp.primitives;

import java.io.Serializable;

public class DatePeriod implements Serializable {

	private static final long serialVersionUID = -7925566536840376151L;

	private Date phase;

	private Term duration;

	public DatePeriod(Term duration, Date phase) {
		this.phase = phase;
		this.duration = duration;
	}

	/**
	 * Leaves the start null, so methods that use the start need a period built with a phase.
	 */
	public DatePeriod(Term duration) {
		this(duration, null);
	}

	/**
	 * Stores the gap as a day count from termTo, so getEnd returns end's date at midnight.
	 */
	public DatePeriod(Date start, Date end) {
		this.phase = start;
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

	/**
	 * Halves the duration with Term.divide and adds the result to the start.
	 */
	public Date getMiddle() {
		Date middle = phase.addTerm(duration.divide(2));
		return middle;
	}

	public static boolean dateIn(Date date, DatePeriod period) {
		return period.getStart().compare(date) <= 0
				&& period.getEnd().compare(date) >= 0;
	}

	/**
	 * Strict: periods that share an endpoint are neither before nor after each other.
	 */
	public boolean isBefore(DatePeriod period) {
		return getEnd().compare(period.getStart()) < 0;
	}

	public boolean isAfter(DatePeriod period) {
		return (getStart()).compare(period.getEnd()) > 0;
	}

	public boolean startsBefore(DatePeriod period) {
		return (getStart()).compare(period.getStart()) < 0;
	}

	public boolean endsBefore(DatePeriod period) {
		return (getEnd()).compare(period.getEnd()) < 0;
	}

	public boolean startsAfter(DatePeriod period) {
		return (getStart()).compare(period.getStart()) > 0;
	}

	public boolean endsAfter(DatePeriod period) {
		return (getEnd()).compare(period.getEnd()) > 0;
	}

	public boolean startsAtOrBefore(DatePeriod period) {
		return (getStart()).compare(period.getStart()) <= 0;
	}

	public boolean endsAtOrBefore(DatePeriod period) {
		return (getEnd()).compare(period.getEnd()) <= 0;
	}

	public boolean startsAtOrAfter(DatePeriod period) {
		return (getStart()).compare(period.getStart()) >= 0;
	}

	public boolean endsAtOrAfter(DatePeriod period) {
		return (getEnd()).compare(period.getEnd()) >= 0;
	}

	public boolean isAdjacent(DatePeriod period) {
		return getEnd().compare(period.getStart()) == 0
				|| (getStart()).compare(period.getEnd()) == 0;
	}

	/**
	 * Checks each period's endpoints against the other, bounds included, which also catches one
	 * period lying wholly inside the other.
	 */
	public boolean overlaps(DatePeriod period) {
		return dateIn(getStart(), period) || dateIn(getEnd(), period)
		    || dateIn(period.getStart(), this) || dateIn(period.getEnd(), this);
	}

	public boolean includes(DatePeriod period) {
		return (getStart()).compare(period.getStart()) <= 0
				&& (getEnd()).compare(period.getEnd()) >= 0;
	}

	public DatePeriod shiftDatePeriod(Term term) {
		return new DatePeriod(duration, phase.addTerm(term));
	}

	/**
	 * Starts where this one ends, so the two periods are adjacent.
	 */
	public DatePeriod nextDatePeriod() {
		return new DatePeriod(duration, phase.addTerm(duration));
	}

	public String toString() {
		// dates are MM/dd/yyyy, written out as year, month, day
		String[] start = getStart().toString().split("/");
		// For a start of 07/17/2006 the split gives "07", "17", "2006", printed as 2006, 07, 17.
		String[] end = getEnd().toString().split("/");
		return "'setDatePeriod'(" + start[2] + ", " + start[0] + ", "
				+ start[1] + ", " + end[2] + ", " + end[0] + ", " + end[1]
				+ ")";
	}

}
