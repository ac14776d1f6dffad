/*
 * Calendars counted in weeks: a span of whole weeks (52 by default), a one-week step and a phase
 * in weeks.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Calendar;
import com.brinera.cp.primitives.Term;

public class WeekCalendar extends Calendar {

    public WeekCalendar(final int _phase) {
        this(_phase, 52);
    }
    
    public WeekCalendar(final int _phase, final int _durationInWeeks) {
        super(TimeConstants.WEEK_TERM.multiply(_durationInWeeks), TimeConstants.WEEK_TERM, TimeConstants.WEEK_TERM.multiply(_phase));
    }
    
    /**
     * Re-expresses another calendar in weeks through Term.convert, passing true for the duration
     * and false for the phase.
     */
    public WeekCalendar(final Calendar inCal) {
        super(Term.convert(inCal.getDuration(), TimeTypes.TimeKind.WEEK, true), TimeConstants.WEEK_TERM, Term.convert(inCal.getPhase(), TimeTypes.TimeKind.WEEK, false));
    }

    public int getPhaseInWeeks() {
        return this.getPhase().weeks;
    }

}
