package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.TimePeriod;

/**
 * Represents an extent of time of specified duration in minutes, with start or end (depending on implementation choice) aligned a specified number
 * of milliseconds on from the corresponding quantum of time. Implemented as a term with calendar: the duration is the term portion, and the
 * phase is the calendar portion.
 * 
 */
public class MinutePeriod extends TimePeriod {

    /**
     * Defaults to a one-minute period.
     */
    public MinutePeriod(final int _phase) {
        this(_phase, 1);
    }
    
    /**
     * Duration counts minutes but phase counts milliseconds; phase 30000 with duration 5 gives a
     * five-minute period offset by thirty seconds.
     */
    public MinutePeriod(final int _phase, final int _durationInMinutes) {
        super(TimeConstants.MINUTE_TERM.multiply(_durationInMinutes), TimeConstants.MILLISECOND_TERM, TimeConstants.MILLISECOND_TERM.multiply(_phase));
    }

    /**
     * The cast to int truncates a phase held as a wider value.
     */
    public int getPhaseInMs() {
        return (int) this.getPhase().milliseconds;
    }

}
