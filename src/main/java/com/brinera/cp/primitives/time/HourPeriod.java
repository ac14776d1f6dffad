/*
 * Periods of whole hours (one by default) whose step and phase are in milliseconds; getPhaseInMs
 * reads the phase's millisecond count back, narrowed to int.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.TimePeriod;

public class HourPeriod extends TimePeriod {

    public HourPeriod(final int _phase) {
        this(_phase, 1);
    }
    
    public HourPeriod(final int _phase, final int _durationInHours) {
        super(TimeConstants.HOUR_TERM.multiply(_durationInHours), TimeConstants.MILLISECOND_TERM, TimeConstants.MILLISECOND_TERM.multiply(_phase));
    }

    public int getPhaseInMs() {
        return (int) this.getPhase().milliseconds;
    }

}
