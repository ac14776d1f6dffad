/*
 * Calendars counted in quarters: a span of whole quarters (4 by default, so one year), a
 * one-quarter step and a phase in quarters.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Calendar;
import com.brinera.cp.primitives.Term;

public class QuarterCalendar extends Calendar {

    public QuarterCalendar(final int _phase) {
        this(_phase, 4);
    }
    
    public QuarterCalendar(final int _phase, final int _durationInQuarters) {
        super(TimeConstants.QUARTER_TERM.multiply(_durationInQuarters), TimeConstants.QUARTER_TERM, TimeConstants.QUARTER_TERM.multiply(_phase));
    }
    
    /**
     * Re-expresses another calendar in quarters through Term.convert, passing true for the
     * duration and false for the phase.
     */
    public QuarterCalendar(final Calendar inCal) {
        super(Term.convert(inCal.getDuration(), TimeTypes.TimeKind.QUARTER, true), TimeConstants.QUARTER_TERM, Term.convert(inCal.getPhase(), TimeTypes.TimeKind.QUARTER, false));
    }

    public int getPhaseInQuarters() {
        return this.getPhase().quarters;
    }

}
