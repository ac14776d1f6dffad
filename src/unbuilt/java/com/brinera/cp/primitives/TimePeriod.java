package com.brinera.cp.primitives;

/**
 * This class represents a standard time period; but with additional features.
 */
public class TimePeriod {

	/**
	 * The phase of the time period, or what it would be in a phase
	 * independent of anchor; can be null
	 */
	private Term phase;

	/**
	 * This is the total time of the time period, up until the point of the
	 * time-stamp of the next measurement.
	 */
	private Term duration;

	/** This term is also the resolution of the data */
	private Term resolution;

	/**
	 * Constructor for the TimePeriod class. Will always assume resolution is
	 * not phased(i.e. will not be moved when an anchor is given).
	 * NOTE: Duration must also be an alignable time type but
	 * can be anything (e.g. term must be years and/or months, duration can be
	 * years, months, weeks, and days, but not hours or minutes)
	 * 
	 * @param _duration
	 *            The duration of the TimePeriod in a Term object. This *must* be
	 *            an evenly divisible multiple of the resolution. That is, there
	 *            should be no remainer of duration / resolution.
	 * @param _resolution
	 *            A Term object that defines the resolution of the TimePeriod.
	 * @param _phase
	 *            A Term object that indicates the phase of the TimePeriod. This
	 *            is amount of time difference between the FiRST HOUR class and
	 *            beginning of TimePeriod.
	 * @throws UnalignedPeriodException
	 *             If the duration is not a multiple of the resolution.
	 */
	public TimePeriod(Term _duration, Term _resolution, Term _phase)
			throws UnalignedPeriodException {
		
		// Only the milliseconds fields are checked for alignment, so terms held in days or months
		// pass unchecked. A resolution with 0 milliseconds makes the modulo throw
		// ArithmeticException.
		if (_duration.milliseconds % _resolution.milliseconds != 0) 
			throw new UnalignedPeriodException();
		
		this.phase = _phase;
		this.duration = _duration;
		this.resolution = _resolution;
	}

	/**
	 * Constructor: This will return a new TimePeriod with a null phase
	 * and no anchor information.
	 * 
	 * @param _duration
	 *            The duration of the TimePeriod in a Term object. This *must* be
	 *            an evenly divisible multiple of the resolution. That is, there
	 *            should be no remainer of duration / resolution.
	 * @param _resolution
	 *            A Term object that defines the resolution of the TimePeriod.
	 * @throws UnalignedPeriodException
	 *             If the duration is not a multiple of the resolution.
	 */
	public TimePeriod(Term _duration, Term _resolution) {
		// The phase is null here, so getStart, getEnd, getMiddle, timeIn, shiftTimePeriod and
		// toString all throw NullPointerException on a period built this way.
		this(_duration, _resolution, null);
	}

	/**
	 * Get end of time period
	 * 
	 * For this case, the time computed is the first time, atomically, that is
	 * not contained in the time period.
	 * 
	 * @return Time object for the end of the time period.
	 */
	public Time getEnd() {
		// Only the milliseconds fields of phase and duration are used. A duration held in days or
		// months adds nothing to the end time.
		return new Time(this.phase.milliseconds + this.duration.milliseconds);
	}

	/**
	 * Get start of time period
	 * 
	 * @return A Time object that is the Time that the period begins.
	 */
	public Time getStart() {
		return new Time(this.phase.milliseconds);
	}

	/** Returns the duration of the TimePeriod as a Term object. */
	public Term getDuration() {
		return this.duration;
	}

	/** Returns the resolution of the TimePeriod as a Term object. */
	public Term getResolution() {
		return this.resolution;
	}

	/** Returns the phase of the TimePeriod as a Term object. */
	public Term getPhase() {
		return this.phase;
	}

	/** Returns the middle of the time period as a Time object. */
	public Time getMiddle() {
		// Integer halving truncates. For example, a duration of 5 ms gives a middle 2 ms after the
		// start.
		return new Time(this.phase.milliseconds + this.duration.milliseconds
				/ 2);
	}

	/**
	 * Returns true if the given time exists within a given period of time;
	 * inclusive.
	 * 
	 * @param _time
	 *            A Time object that can either contained within a given
	 *            TimePeriod.
	 * @param _period
	 *            A TimePeriod object that may or may not contain the given
	 *            Time.
	 * @return A boolean that indicates if the given Time is contained within
	 *         the given TimePeriod.
	 */
	public static boolean timeIn(Time _time, TimePeriod _period) {
		// Both ends are inclusive. The end is the first instant outside the period, yet it still
		// counts as inside here.
		return (_period.getStart().compare(_time) <= 0 && _period.getEnd()
				.compare(_time) >= 0);
	}

	/**
	 * Returns true if this Time Period occurs before the given
	 * Time Period
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod occur before the given, false otherwise.
	 */
	public boolean isBefore(TimePeriod period) {
		// This is strict, so a period whose end equals the other's start is adjacent, not before.
		return this.getEnd().compare(period.getStart()) < 0;
	}

	/**
	 * Returns true if this Time Period occurs after the given
	 * Time Period
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod occur after the given, false otherwise.
	 */
	public boolean isAfter(TimePeriod period) {
		return this.getStart().compare(period.getEnd()) > 0;
	}

	/**
	 * Returns true if this Time Period start time occurs before
	 * the given Time Period start time
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod start time occur before the given start
	 *         time, false otherwise.
	 */
	public boolean startsBefore(TimePeriod period) {
		return this.getStart().compare(period.getStart()) < 0;
	}

	/**
	 * Returns true if this Time Period end time occurs before
	 * the given Time Period eand time
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod end time occur before the end of the
	 *         given TimePeriod, false otherwise.
	 */
	public boolean endsBefore(TimePeriod period) {
		return this.getEnd().compare(period.getEnd()) < 0;
	}

	/**
	 * Returns true if this Time Period start time occurs after
	 * the given Time Period start time
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod start time occur after the given start
	 *         time, false otherwise.
	 */
	public boolean startsAfter(TimePeriod period) {
		return this.getStart().compare(period.getStart()) > 0;
	}

	/**
	 * Returns true if this Time Period end time occurs after
	 * the given Time Period end time
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod end time occur after the end of the given
	 *         TimePeriod, false otherwise.
	 */
	public boolean endsAfter(TimePeriod period) {
		return this.getEnd().compare(period.getEnd()) > 0;
	}

	/**
	 * Returns true if this Time Period start time occurs before
	 * the given Time Period start time or at the same time
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod start time occur before the given start
	 *         time, or at same time; false otherwise.
	 */
	public boolean startsAtOrBefore(TimePeriod period) {
		return this.getStart().compare(period.getStart()) <= 0;
	}

	/**
	 * Returns true if this Time Period end time occurs before the
	 * given Time Period end time or on same time
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod end time occur before the end of the given
	 *         TimePeriod, or at same time; false otherwise.
	 */
	public boolean endsAtOrBefore(TimePeriod period) {
		return this.getEnd().compare(period.getEnd()) <= 0;
	}

	/**
	 * Returns true if this Time Period start time occurs after the
	 * given Time Period start time or on the same time.
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod start time occur after the given start
	 *         time, or at the same time; false otherwise.
	 */
	public boolean startsAtOrAfter(TimePeriod period) {
		return this.getStart().compare(period.getStart()) >= 0;
	}

	/**
	 * Returns true if this Time Period end time occurs after the
	 * given Time Period end time, or on the same time
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod end time occur after the end oh the given
	 *         TimePeriod, or at the same time; False otherwise.
	 */
	public boolean endsAtOrAfter(TimePeriod period) {
		return this.getEnd().compare(period.getEnd()) >= 0;
	}

	/**
	 * Returns true if this Time Period is adjacent to the given
	 * time period
	 * 
	 * Two time intervals are adjacent, only if the one occurs immediately
	 * before the other with no unfilled time interval in between possible.
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod occurs immediately next to the other.
	 */
	public boolean isAdjacent(TimePeriod period) {
		// This is true when the end of either period equals the start of the other. Because timeIn
		// includes the end instant, adjacent periods also report true from overlaps.
		return ((this.getEnd().compare(period.getStart()) == 0) || (this
				.getStart().compare(period.getEnd()) == 0));
	}

	/**
	 * Returns true if this TimePeriod overlaps the given time
	 * period
	 * 
	 * @param period
	 *            TimePeriod object to compare this Timepeiod to.
	 * @return True if this TimePeriod overlaps the end or start of the given
	 *         period.
	 */
	public boolean overlaps(TimePeriod period) {
		// All four endpoint tests are needed so that containment in either direction counts. For
		// example, a short period lying wholly inside a longer one is caught only by the last two
		// tests.
		return (timeIn(this.getStart(), period) || timeIn(this.getEnd(), period)
				|| timeIn(period.getStart(), this) || timeIn(period.getEnd(),
				this));
	}

	/**
	 * Shifts the TimePeriod by a given Term and returns a new
	 * TimePeriod
	 * 
	 * @param term
	 *            Term object to add to shift the TimePeriod.
	 * @return A new TimePeriod that is translated by the given term.
	 */
	public TimePeriod shiftTimePeriod(Term term) {
		// The new period is built through the checking constructor, so alignment is validated
		// again. Duration and resolution are shared with the new period, not copied.
		return new TimePeriod(this.duration, this.resolution, this.phase
				.add(term));
	}

	/**
	 * Returns a string reperesntation of the TimePeriod.
	 * 
	 * @return A String object that describes this TimePeriod in human-readable
	 *         form.
	 */
	public String toString() {
		// Both endpoints are formatted with Time.toString, so the text depends on the default time
		// zone.
		return "(from " + this.getStart().toString() + " to "
				+ this.getEnd().toString() + ")";
	}
}
