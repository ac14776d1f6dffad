package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.TimePeriod;

/**
 * Represents an extent of time of specified duration, with start or end (depending on implementation choice) aligned a specified number
 * of milliseconds on from the corresponding quantum of time. Implemented as a term with calendar: the duration is the term portion, and the
 * phase is the calendar portion.
 * 
 */
public class MillisecondPeriod extends TimePeriod {

    /**
     * Both duration and phase are in milliseconds, so phase 250 with duration 1000 gives a
     * one-second period offset by a quarter second.
     */
    public MillisecondPeriod(int _phase, int _durationInMilliseconds) {
        super(TimeConstants.MILLISECOND_TERM.multiply(_durationInMilliseconds), TimeConstants.MILLISECOND_TERM, TimeConstants.MILLISECOND_TERM.multiply(_phase));
        // Runs only with assertions enabled, and only after the superclass is built.
        assert _durationInMilliseconds > 1;
    }

    public int getPhaseInMs() {
        return (int)this.getPhase().milliseconds;
    }

}
