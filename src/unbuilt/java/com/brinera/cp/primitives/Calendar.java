/*
 * Models a repeating calendar as Term offsets: a phase, a total duration, and a resolution that
 * splits it into periods, with internalPhase picking the current period. Period bounds are Terms
 * with no fixed origin. They become Dates only when an anchor Date is passed in and Date.addTerm
 * applies the offset. The fields are never reassigned after construction; next() returns a copy
 * advanced by one period, and the comparison methods compare the current-period Terms of two
 * calendars.
 */
package com.brinera.cp.primitives;

public class Calendar  { 

	private Term duration;
	private Term resolution;
	private Term phase;
	/**
	 * Zero-based index of the current period; period n runs from phase + resolution*n to phase +
	 * resolution*(n+1).
	 */
	private int internalPhase;

	public Calendar(Term duration, Term resolution, Term phase) {
		this.duration = duration;
		this.resolution = resolution;
		this.phase = phase;
		this.internalPhase = 0;
	}

	/**
	 * Package-private so that next() can carry the period index forward.
	 */
	Calendar(Term duration, Term resolution, Term phase, int internalPhase) {
		this.duration = duration;
		this.resolution = resolution;
		this.phase = phase;
		this.internalPhase = internalPhase;
	}

	/**
	 * Defaults the phase to a Term built from eight zeros.
	 */
	public Calendar(Term duration, Term resolution) {
		this(duration, resolution, new Term(0, 0, 0, 0, 0, 0, 0, 0));
	}

	/**
	 * For internalPhase 2 this is phase + resolution*3, the same expression that
	 * next().getCurrentPeriodStart() evaluates.
	 */
	public Term getCurrentPeriodEnd() {
		Term end = phase.add(resolution.multiply(internalPhase + 1));
		return end;
	}

	/**
	 * When not aligned, phase is left out and periods are counted from absolutePhase itself;
	 * aligned delegates to the one-argument form, which adds phase first.
	 */
	public Date getCurrentPeriodEnd(Date absolutePhase, boolean isAligned) {
		if (isAligned) {
			return getCurrentPeriodEnd(absolutePhase);
		} else {
			Term end = resolution.multiply(internalPhase + 1);
			return absolutePhase.addTerm(end);
		}
	}

	public Date getCurrentPeriodEnd(Date absolutePhase) {
		Term end = phase.add(resolution.multiply(internalPhase + 1));
		return absolutePhase.addTerm(end);
	}

	public Term getCurrentPeriodStart() {
		Term start = phase.add(resolution.multiply(internalPhase));
		return start;
	}

	public Date getCurrentPeriodStart(Date absolutePhase, boolean isAligned) {
		if (isAligned) {
			return getCurrentPeriodStart(absolutePhase);
		} else {
			Term start = resolution.multiply(internalPhase);
			return absolutePhase.addTerm(start);
		}
	}

	public Date getCurrentPeriodStart(Date absolutePhase) {
		Term start = phase.add(resolution.multiply(internalPhase));
		return absolutePhase.addTerm(start);
	}
	
	/**
	 * Builds a DatePeriod one resolution long, starting at the aligned current-period start.
	 */
	public DatePeriod getCurrentPeriod(Date absolutePhase) {
		return new DatePeriod(resolution, absolutePhase.addTerm(getCurrentPeriodStart()));
	}

	/**
	 * The whole calendar ends duration after the phase-shifted start, whatever internalPhase is.
	 */
	public Date getCurrentCalendarEnd(Date absolutePhase) {
		Term end = phase.add(duration);
		return absolutePhase.addTerm(end);
	}

	public Date getCurrentCalendarStart(Date absolutePhase) {
		return absolutePhase.addTerm(phase);
	}

	public Term getDuration() {
		return duration;
	}
  
	public Term getResolution() {
		return resolution;
	}
  
	public Term getPhase() {
		return phase;
	}
  
	/**
	 * Both bounds are inclusive, so the start and end dates themselves count as inside.
	 */
	public static boolean dateIn (Date date, Calendar calendar, Date absolutePhase) {
		return calendar.getCurrentCalendarStart(absolutePhase).compare(date) <= 0 && calendar.getCurrentCalendarEnd(absolutePhase).compare(date) >= 0;
	}
	
	/**
	 * Compares Term offsets only, with no anchor Date; strict, so a period ending exactly where
	 * the other starts is not before it.
	 */
	public boolean isBefore (Calendar calendar) {
		return getCurrentPeriodEnd().compare(calendar.getCurrentPeriodStart()) < 0;
	}
  
	public boolean isAfter (Calendar calendar) {
		return getCurrentPeriodStart().compare(calendar.getCurrentPeriodEnd()) > 0;
	}
  
	public boolean startsBefore (Calendar calendar) {
		return getCurrentPeriodStart().compare(calendar.getCurrentPeriodStart()) < 0;
	}

	public boolean endsBefore (Calendar calendar) {
		return getCurrentPeriodEnd().compare(calendar.getCurrentPeriodEnd()) < 0;
	}

	public boolean startsAfter (Calendar calendar) {
		return getCurrentPeriodStart().compare(calendar.getCurrentPeriodStart()) > 0;
	}
	
	public boolean endsAfter (Calendar calendar) {
		return getCurrentPeriodEnd().compare(calendar.getCurrentPeriodEnd()) > 0;
	}
  
	public boolean startsAtOrBefore (Calendar calendar) {
		return getCurrentPeriodStart().compare(calendar.getCurrentPeriodStart()) <= 0;
	}

	public boolean endsAtOrBefore (Calendar calendar) {
		return getCurrentPeriodEnd().compare(calendar.getCurrentPeriodEnd()) <= 0;
	}

	public boolean startsAtOrAfter (Calendar calendar) {
		return getCurrentPeriodStart().compare(calendar.getCurrentPeriodStart()) >= 0;
	}
	
	public boolean endsAtOrAfter (Calendar calendar) {
		return getCurrentPeriodEnd().compare(calendar.getCurrentPeriodEnd()) >= 0;
	}

	/**
	 * True when one current period ends exactly where the other begins, in either order.
	 */
	public boolean isAdjacent (Calendar calendar) {
		return getCurrentPeriodEnd().compare(calendar.getCurrentPeriodStart()) == 0 ||
		getCurrentPeriodStart().compare(calendar.getCurrentPeriodEnd()) == 0;
	}

	/**
	 * Because isBefore and isAfter are strict, periods that share an endpoint count as
	 * overlapping.
	 */
	public boolean overlaps (Calendar calendar) {
		return !isBefore(calendar) && !isAfter(calendar);
	}
  
	/**
	 * Returns a new calendar one period further on and leaves this one unchanged.
	 */
	public Calendar next() {
		return new Calendar(duration, resolution, phase, internalPhase + 1);
	}
  
	public String toString() {
		return "( phase = " + getPhase().toString() + ", duration = "
			+ getDuration().toString() + ", resolution = "
			+ getResolution().toString() + " )";
	}
  
}
