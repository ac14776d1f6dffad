package com.brinera.cp.primitives;

import java.io.Serializable;

/**
 *  Represents a calendar as specification of an infinite set of fixed-duration 
 *  time periods.
 */
public class Calendar implements Serializable
{
    private static final long serialVersionUID = 6995927891191911206L;
        
    /**
     * phase, duration and resolution are Terms. The calendar's offsets are sums of these, plus
     * internalPhase multiples of resolution.
     */
    private Term phase;
    private Term duration;
    private Term resolution;
    /**
     * Index of the current period. Public constructors start it at 0 and next() moves it up by
     * one.
     */
    private int internalPhase;

    /**
     * Creates a calendar from its defining terms
     * @param duration : Term
     * @param resolution : Term
     * @param phase : Term
     */
    public Calendar( Term duration, Term resolution, Term phase )
    {
        this.duration = duration;
        this.resolution = resolution;
        this.phase = phase;
        this.internalPhase = 0; 
    }
    
    /**
     * Creates a calendar from its defining terms 
     * and the internal phase within that calendar
     * @param duration : Term
     * @param resolution : Term
     * @param phase : Term
     * @param internalPhase : integer
     */
    Calendar( Term duration, Term resolution, Term phase, int internalPhase )
    {
        this.duration = duration;
        this.resolution = resolution;
        this.phase = phase;
        this.internalPhase = internalPhase; 
    }
    
    /**
     * Creates a calendar with a zero phase
     * @param duration : Term
     * @param resolution : Term
     */
    public Calendar( Term duration, Term resolution )
    {
        /* This means the phase offsets the calendar by 0 */
        this( duration, resolution, new Term(0,0,0,0,0,0,0,0L) );
    }

    /**
     * Returns the end of the current period of the calendar
     * @return Term
     */
    public Term getCurrentPeriodEnd()
    {
        // End = phase + resolution * (internalPhase + 1). With internalPhase 2 and a one-day
        // resolution, the end is phase + 3 days.
        Term period_1st = resolution.multiply( internalPhase + 1 );
        Term period_end = phase.add( period_1st );
        return period_end;
    }

    /**
     * Returns the end of the calendar's current period.
     * If the calendar is aligned, the given absolute phase will be added to the
     * current phase within the calendar. 
     * If the calendar is unaligned, the calendar's phase will be ignored,
     * and this function will return a date offset from the given absolute phase
     * by the specified amount within the calendar.
     * @param absolutePhase : Date
     * @param isAligned : boolean
     * @return Date
     */
    public Date getCurrentPeriodEnd( Date absolutePhase, boolean isAligned )
    {
    	if ( isAligned )
        {
    		return getCurrentPeriodEnd( absolutePhase );
        }
        // An unaligned calendar ignores phase and offsets only from absolutePhase.
        Term period_1st = resolution.multiply( internalPhase + 1 );
        return absolutePhase.addTerm( period_1st );
    }
    
    /**
     * Returns the end of the calendar's current period, offset by the
     * calendar's phase and the given absolute phase.
     * @param absolutePhase : Date
     * @return Date
     */
    public Date getCurrentPeriodEnd( Date absolutePhase )
    {
        Term period_1st = resolution.multiply( internalPhase + 1 );
        Term period_end = phase.add( period_1st );
        return absolutePhase.addTerm( period_end );
    }
    
    /**
     * Returns the start of the current period of the calendar
     * @return Term
     */
    public Term getCurrentPeriodStart()
    {
    	// Start = phase + resolution * internalPhase. With internalPhase 2 and a one-day
    	// resolution, the start is phase + 2 days, one resolution before the end.
    	Term period_1st = resolution.multiply( internalPhase );
        Term period_end = phase.add( period_1st );
        
        return period_end;
    }

    /**
     * Returns the start of the calendar's current period.
     * If the calendar is aligned, the given absolute phase will be added to the current phase within the calendar. If the calendar is unaligned, the calendar's phase will be ignored, and this function will return a date offset from the given absolute phase by the specified amount within the calendar.
     * @param absolutePhase
     * @param isAligned
     * @return
     */
    public Date getCurrentPeriodStart( Date absolutePhase, boolean isAligned )
    {
        if (isAligned)
        {
            return getCurrentPeriodStart( absolutePhase );
        }
        
        Term period_1st = resolution.multiply( internalPhase );
        
        return absolutePhase.addTerm( period_1st );
    }
        
    /**
     * Returns the start of the calendar's current period.
     * Note then when the calendar is aligned this will give the same result 
     * as all the other methods with this name at the calendar level.
     * When the calendar is unaligned,  if the absolute phase is set to the 
     * earliest possible start time no dates will be before the returned date. 
     * In other words this method represents an absolute lower bound on the set of 
     * all start dates of entries against this calendar.  
     * @param absolutePhase : Date
     * @return Date
     */
    public Date getCurrentPeriodStart( Date absolutePhase )
    {
        Term period_1st = resolution.multiply( internalPhase );
        Term period_end = phase.add( period_1st );
        
        return absolutePhase.addTerm( period_end );        
    }
    
    /**
     * Returns the calendar's current period, starting at the current period
     * start offset by the given absolute phase and lasting one resolution.
     * @param absolutePhase : Date
     * @return DatePeriod
     */
    public DatePeriod getCurrentPeriod( Date absolutePhase )
    {        
        // Uses the start with phase included, so this matches the aligned start and always lasts
        // one resolution.
        return new DatePeriod( resolution, absolutePhase.addTerm( getCurrentPeriodStart() ) );
    }
    
    /**
     * Returns the end of the calendar: the phase plus the duration, offset by 
     * the given absolute phase. It is not affected by the internal phase.
     * @param absolutePhase : Date
     * @return Date
     */
    public Date getCurrentCalendarEnd( Date absolutePhase )
    {
        // Depends only on phase and duration, so next() does not move this end.
        Term calendar_end = phase.add( duration );
        
        return absolutePhase.addTerm( calendar_end );        
    }
    
    /**
     * Returns the start of the calendar: the phase, offset by the given 
     * absolute phase. It is not affected by the internal phase.
     * @param absolutePhase
     * @return
     */
    public Date getCurrentCalendarStart( Date absolutePhase )
    {  
        return absolutePhase.addTerm( phase );        
    }
    
    /**
     * Returns the duration of the calendar.
     * @return Term
     */
    public Term getDuration() { return duration; }

    /**
     * Returns the time resolution of the calendar. It is also the time to move to the next period of the calendar.
     * @return Term
     */
    public Term getResolution() { return resolution; }

    /**
     * Returns the phase of this calendar. All dates in the calendar are
     * relative to the phase, depending on whether the calendar is 
     * aligned or unaligned. 
     * @return Term
     */
    public Term getPhase() { return phase; }

    /**
     * Checks if the given date can exist in the given calendar.
     * @param date : Date
     * @param calendar : Calendar
     * @param absolutePhase : Date
     * @return boolean
     */
    public static boolean dateIn( Date date, Calendar calendar, Date absolutePhase )
    {
        // Both bounds are inclusive: a date equal to the calendar start or end counts as inside.
        return calendar.getCurrentCalendarStart( absolutePhase ).compare( date ) <= 0
            && calendar.getCurrentCalendarEnd( absolutePhase ).compare( date ) >= 0;
    }
    
    /**
     * Checks if this calendar's current period ends before the given calendar's current period starts.
     * @param calendar
     * @return
     */
    public boolean isBefore( Calendar calendar )
    {
        // Strict comparison, so periods that only touch at one instant are not "before".
        // overlaps() therefore treats touching periods as overlapping.
        return this.getCurrentPeriodEnd()
            .compare( calendar.getCurrentPeriodStart() ) < 0;
    }
    
    /**
     * Checks if this calendar's current period starts after the given calendar's current period ends.
     * @param calendar
     * @return
     */
    public boolean isAfter( Calendar calendar )
    {
        return this.getCurrentPeriodStart()
            .compare( calendar.getCurrentPeriodEnd() ) > 0;
    }
        
    /**
     * Checks if this calendar's current period starts before the given calendar's current period starts.
     * @param calendar
     * @return
     */
    public boolean startsBefore( Calendar calendar )
    {
        return this.getCurrentPeriodStart()
            .compare( calendar.getCurrentPeriodStart() ) < 0;
    }
    
    /**
     * Checks if this calendar's current period ends before the given calendar's current period ends.
     * @param calendar
     * @return
     */
    public boolean endsBefore( Calendar calendar )
    {
        return this.getCurrentPeriodEnd()
            .compare( calendar.getCurrentPeriodEnd() ) < 0;
    }
    
    /**
     * Checks if this calendar's current period starts after the given calendar's current period starts.
     * @param calendar
     * @return
     */
    public boolean startsAfter( Calendar calendar )
    {
        return this.getCurrentPeriodStart()
            .compare( calendar.getCurrentPeriodStart() ) > 0;
    }
    
    /**
     * Checks if this calendar's current period ends after the given calendar's current period ends.
     * @param calendar
     * @return
     */
    public boolean endsAfter( Calendar calendar )
    {
        return this.getCurrentPeriodEnd()
            .compare( calendar.getCurrentPeriodEnd() ) > 0;
    }
    
    /**
     * Checks if this calendar's current period starts before or simultaneously with the given calendar's current period starts.
     * @param calendar
     * @return
     */
    public boolean startsAtOrBefore( Calendar calendar )
    {
        return this.getCurrentPeriodStart()
            .compare( calendar.getCurrentPeriodStart() ) <= 0;
    }
    
    /**
     * Checks if this calendar's current period ends before or simultaneously with the given calendar's current period ends.
     * @param calendar
     * @return
     */
    public boolean endsAtOrBefore( Calendar calendar )
    {
        return this.getCurrentPeriodEnd()
            .compare( calendar.getCurrentPeriodEnd() ) <= 0;
    }
    
    /**
     * Checks if this calendar's current period starts after or simultaneously with the given calendar's current period starts.
     * @param calendar
     * @return
     */
    public boolean startsAtOrAfter( Calendar calendar )
    {
        return this.getCurrentPeriodStart()
            .compare( calendar.getCurrentPeriodStart() ) >= 0;
    }
    
    /**
     * Checks if this calendar's current period ends after or simultaneously with the given calendar's current period ends.
     * @param calendar
     * @return
     */
    public boolean endsAtOrAfter( Calendar calendar )
    {
        return this.getCurrentPeriodEnd()
            .compare( calendar.getCurrentPeriodEnd() ) >= 0;
    }
    
    /**
     * Checks if this calendar's current period is adjacent to the given calendar's current period.
     * This can be before or after.
     * @param calendar
     * @return
     */
    public boolean isAdjacent( Calendar calendar )
    {
        // True when either period ends exactly where the other starts. This can also be true while
        // overlaps() is true, since the bounds touch.
        return this.getCurrentPeriodEnd()
                .compare( calendar.getCurrentPeriodStart() ) == 0
            || this.getCurrentPeriodStart()
                .compare( calendar.getCurrentPeriodEnd() ) == 0;
    }
    
    /**
     * Checks if this calendar's current period overlaps the given calendar's current period.
     * @param calendar
     * @return
     */
    public boolean overlaps( Calendar calendar )
    {
        // Bounds are inclusive; see isBefore and isAfter.
        return ! this.isBefore( calendar ) && ! this.isAfter( calendar );
    }
    
    /**
     * Returns a new calendar with the same parameters as this calendar, but with the internal phase moved on by one step.
     * @return
     */
    public Calendar next()
    {
        // Returns a new calendar instead of changing this one, and shares the same Term objects.
        return new Calendar( duration, resolution, phase, internalPhase + 1 );
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString()
    {
        return "( phase = " + this.getPhase().toString()
            + ", duration = " + this.getDuration().toString()
            + ", resolution = " + this.getResolution().toString()
            + " )";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals( Object object )
    {
        // A calendar with any null Term is unequal even to itself; this check runs before the
        // identity check.
        if ( phase == null || duration == null || resolution == null )
        {
            return false;
        }
            
        else if ( object == this )
        {
            return true;
        }
            
        else if ( object instanceof Calendar )
        {
            Calendar ps = (Calendar)object;
            return internalPhase == ps.internalPhase 
                && duration.equals( ps.duration )
                && phase.equals( ps.phase )
                && resolution.equals( ps.resolution );
        }
            
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
	public int hashCode()
    {
        // internalPhase is scaled by 1000 before the XOR, so consecutive periods do not just flip
        // low bits of the Term hashes.
        return duration.hashCode()
         ^ phase.hashCode()
            ^ resolution.hashCode()
         ^ (internalPhase * 1000);
    }

}
