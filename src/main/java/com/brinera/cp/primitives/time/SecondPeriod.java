/*
 * Periods of whole seconds (one by default) with a millisecond step and phase; for example,
 * SecondPeriod(500, 2) has a 2000 ms duration and a 500 ms phase.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.TimePeriod;

public class SecondPeriod extends TimePeriod {

    public SecondPeriod(final int _phase) {
        this(_phase, 1);
    }
    
    public SecondPeriod(final int _phase, final int _durationInSeconds) {
        super(TimeConstants.SECOND_TERM.multiply(_durationInSeconds), TimeConstants.MILLISECOND_TERM, TimeConstants.MILLISECOND_TERM.multiply(_phase));
    }

    public int getPhaseInMs() {
        return (int) this.getPhase().milliseconds;
    }

}
