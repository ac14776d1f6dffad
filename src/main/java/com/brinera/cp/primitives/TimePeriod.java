/*
 * Describes an interval whose start is the phase term's millisecond count and whose end is that
 * plus the duration's, with a resolution that must divide the duration evenly. Every relation test
 * reduces to Time.compare on these endpoints, where a positive result means the receiver is later.
 * Only the millisecond fields of the three terms feed the endpoints and the alignment check. Their
 * other fields matter only for equality and hashing.
 */
package com.brinera.cp.primitives;

import java.io.Serializable;

public class TimePeriod implements Serializable
{
	private static final long serialVersionUID = -4450394486673834975L;
	
	/**
	 * Phase is the start offset, duration is the length, and resolution is the step the length
	 * must be a whole multiple of.
	 */
	private Term phase, duration, resolution;
	
	public TimePeriod(Term _duration, Term _resolution, Term _phase) throws UnalignedPeriodException
	{
		// With duration 3600000 ms, a resolution of 900000 ms passes this check and 1000000 ms
		// throws; a zero-millisecond resolution makes the modulo throw ArithmeticException.
		if ((_duration.milliseconds % _resolution.milliseconds) != 0)
			throw new UnalignedPeriodException();
		
		phase  	   = _phase;    
		duration   = _duration; 
		resolution = _resolution;
	}
	
	public TimePeriod(Term _duration, Term _resolution)
	{
		// The alignment check still runs, through the three-argument constructor.
		this(_duration, _resolution, null);
	}

	public Time getEnd()
	{	
		return new Time(phase.milliseconds + duration.milliseconds);
	}
	
	public Time getStart()
	{
		return new Time(phase.milliseconds);
	}

	public Term getDuration()
	{
		return duration;
	}
	
	public Term getResolution()
	{
		return resolution;
	}

	public Term getPhase()
	{
		return phase;
	}

	public Time getMiddle()
	{
		// Integer division of the duration rounds the midpoint down for odd durations.
		return  new Time(phase.milliseconds + duration.milliseconds / 2);
	}
	
	public static boolean timeIn(Time _time, TimePeriod _period)
	{
		// Both endpoints are inclusive: the time must be no earlier than the start and no later
		// than the end.
		return _period.getStart().compare(_time) <= 0 && _period.getEnd().compare(_time) >= 0;
	}
	
	public boolean isBefore(TimePeriod period)
	{
		// This is strict, so a period ending exactly where the other starts counts as adjacent,
		// not before.
		return this.getEnd().compare(period.getStart()) < 0;
	}
	
	public boolean isAfter(TimePeriod period)
	{
		return this.getStart().compare(period.getEnd()) > 0;
	}
	
	public boolean startsBefore(TimePeriod period)
	{
		return this.getStart().compare(period.getStart()) < 0;
	}
	
	public boolean endsBefore(TimePeriod period)
	{
		return this.getEnd().compare(period.getEnd()) < 0;
	}
	
	public boolean startsAfter(TimePeriod period)
	{
		return this.getStart().compare(period.getStart()) > 0;
	}
	
	public boolean endsAfter(TimePeriod period)
	{
		return this.getEnd().compare(period.getEnd()) > 0;
	}
	
	public boolean startsAtOrBefore(TimePeriod period)
	{
		return this.getStart().compare(period.getStart()) <= 0;
	}
	
	public boolean endsAtOrBefore(TimePeriod period)
	{
		return this.getEnd().compare(period.getEnd()) <= 0;
	}
	
	public boolean startsAtOrAfter(TimePeriod period)
	{
		return this.getStart().compare(period.getStart()) >= 0;
	}
	
	public boolean endsAtOrAfter(TimePeriod period)
	{
		return this.getEnd().compare(period.getEnd()) >= 0;
	}
		
	public boolean isAdjacent(TimePeriod period)
	{
		return this.getEnd().compare(period.getStart()) == 0 || this.getStart().compare(period.getEnd()) == 0;
	}
		
	// This will return true for adjacent as well as overlapping timePeriods.
	public boolean overlaps(TimePeriod period)
	{
		// Testing all four endpoints also catches containment, where one period lies wholly inside
		// the other.
		return timeIn(this.getStart(), period) || timeIn(this.getEnd(), period) || timeIn(period.getStart(), this) || timeIn(period.getEnd(), this);
	}
	
	public TimePeriod shiftTimePeriod(Term term)
	{
		// A new period is built and checked for alignment again, so this one stays unchanged.
		// Every field of the term is added to phase, but only its milliseconds move the start.
		return new TimePeriod(duration, resolution, phase.add(term));
	}
	
	public String toString()
	{
		return "(from " + getStart().toString() + " to " + getEnd().toString() + ")";
	}
	
	public boolean equals(Object object) {
		// A period with any null term never compares equal.
		if (phase == null || duration == null || resolution == null) return false;
		if (object == this) return true;
		if (object instanceof TimePeriod) {
			TimePeriod other = (TimePeriod)object;
			return duration.equals(other.duration) && phase.equals(other.phase) && resolution.equals(other.resolution);
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
		// This is consistent with equals, which compares the same three terms.
		return duration.hashCode() ^ phase.hashCode() ^ resolution.hashCode();
	}
}
