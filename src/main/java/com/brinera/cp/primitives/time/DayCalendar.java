/*
 * Calendars counted in days: a span of whole days (365 by default), a one-day step and a phase in
 * days.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Calendar;
import com.brinera.cp.primitives.Term;

public class DayCalendar extends Calendar {

    public DayCalendar(final int _phase) {
        this(_phase, 365);
    }
    
    public DayCalendar(final int _phase, final int _durationInDays) {
        super(TimeConstants.DAY_TERM.multiply(_durationInDays), TimeConstants.DAY_TERM, TimeConstants.DAY_TERM.multiply(_phase));
    }
    
    /**
     * Re-expresses another calendar's duration and phase in days through Term.convert, passing
     * true for the duration and false for the phase.
     */
    public DayCalendar(final Calendar inCal) {
        super(Term.convert(inCal.getDuration(), TimeTypes.TimeKind.DAY, true), TimeConstants.DAY_TERM, Term.convert(inCal.getPhase(), TimeTypes.TimeKind.DAY, false));
    }

    public int getPhaseInDays() {
        return this.getPhase().days;
    }

}
