/*
 * Wraps a millisecond count and reads it as an elapsed clock. Hours are a running total, while
 * minutes, seconds and milliseconds wrap within their larger unit, so 90061001 ms reads as 25 h 1
 * min 1 s 1 ms. Comparison, equality and hashing all use that single count, and addTerm offsets
 * it.
 */
package com.brinera.cp.primitives;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class Time implements Serializable
{
	private static final long serialVersionUID   = -8303560657353892233L;
	
	private static final long MILLISECONDS_IN_HOUR   = 3600000,
                              MILLISECONDS_IN_MINUTE = 60000,
                              MINUTES_IN_HOUR        = 60,
                              MILLISECONDS_IN_SECOND = 1000,
                              SECONDS_IN_MINUTE      = 60;
	
	private long milliseconds;
	
	public Time(long _milliseconds)
	{
		milliseconds = _milliseconds;
	}

	public int getHour()
	{
		// This is not reduced modulo 24, so values past a day keep counting up.
		return (int)(milliseconds / MILLISECONDS_IN_HOUR);
	}

	public int getMinute()
	{
		return (int)((milliseconds / MILLISECONDS_IN_MINUTE) % MINUTES_IN_HOUR);
	}

	public int getSecond()
	{
		return (int)((milliseconds / MILLISECONDS_IN_SECOND) % SECONDS_IN_MINUTE);
	}
	
	public int getMillisecond()
	{
		return (int)(milliseconds % MILLISECONDS_IN_SECOND);
	}
	
	public long getMilliseconds()
	{
		return milliseconds;
	}

	public long getMinute(String granulatiry) throws Exception
	{
		// "hour" gives minutes within the hour and "none" gives total minutes. Any other string
		// throws a bare Exception, and a null string throws NullPointerException.
		if (granulatiry.equals("hour"))
			return (milliseconds / MILLISECONDS_IN_MINUTE) % MINUTES_IN_HOUR;
		else if (granulatiry.equals("none")) 
			return (milliseconds / MILLISECONDS_IN_MINUTE);
		else
			throw new Exception();
	}

	public long getSecond(String granulatiry) throws Exception
	{
		// "hour" gives seconds within the hour, modulo 60 * 60 = 3600; "minute" gives seconds
		// within the minute; "none" gives total seconds.
		if (granulatiry.equals("hour"))
			return ((milliseconds / MILLISECONDS_IN_SECOND) % (SECONDS_IN_MINUTE * SECONDS_IN_MINUTE));
		else if (granulatiry.equals("minute"))
			return ((milliseconds / MILLISECONDS_IN_SECOND) % SECONDS_IN_MINUTE);
		else if (granulatiry.equals("none")) 
			return (milliseconds / MILLISECONDS_IN_SECOND);
		else
			throw new Exception();
	}
	
	public int compare(Time time)
	{
		// Returns 1 when this time is later than the argument and -1 when it is earlier;
		// TimePeriod's relation tests depend on this sign.
		return (time.getMilliseconds() == milliseconds ? 0 : (time.getMilliseconds() < milliseconds ? 1 : -1));
	}

	public Time addTerm(Term term)
	{
		// Only term.milliseconds is read, so a term given in days or larger units should first
		// pass through Term.convert to MILLISECOND.
		return new Time(term.milliseconds + milliseconds);
	}
	
	public String toString()
	{
		// This formats the value as an epoch instant in UTC, so the clock time shown matches the
		// elapsed-time getters whatever the JVM's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat ("hh:mm:ss a z");
		sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return sdf.format(new java.util.Date(this.milliseconds));
	}
	
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj instanceof Time) {
			Time other = (Time)obj;
			return this.milliseconds == other.milliseconds;
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
		// This matches equals, which also uses only the millisecond count.
		return Long.valueOf(milliseconds).hashCode();
	}
}
