/*
 * Periods whose duration is whole days (one by default), while the step and phase are in
 * milliseconds; for example, DayPeriod(3600000) has a phase of 3600000 ms, which is one hour.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.TimePeriod;

public class DayPeriod extends TimePeriod {

    public DayPeriod(final int _phase) {
        this(_phase, 1);
    }
    
    public DayPeriod(final int _phase, final int _durationInDays) {
        super(TimeConstants.DAY_TERM.multiply(_durationInDays), TimeConstants.MILLISECOND_TERM, TimeConstants.MILLISECOND_TERM.multiply(_phase));
    }

    public int getPhaseInMs() {
        return (int) this.getPhase().milliseconds;
    }

}
