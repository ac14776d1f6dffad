/*
 * Calendars counted in months: a span of whole months (12 by default), a one-month step and a
 * phase in months, which getPhaseInMonths reads back.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Calendar;
import com.brinera.cp.primitives.Term;

public class MonthCalendar extends Calendar {

    public MonthCalendar(final int _phase) {
        this(_phase, 12);
    }
    
    public MonthCalendar(final int _phase, final int _durationInMonths) {
        super(TimeConstants.MONTH_TERM.multiply(_durationInMonths), TimeConstants.MONTH_TERM, TimeConstants.MONTH_TERM.multiply(_phase));
    }
    
    /**
     * Re-expresses another calendar in months through Term.convert, passing true for the duration
     * and false for the phase.
     */
    public MonthCalendar(final Calendar inCal) {
        super(Term.convert(inCal.getDuration(), TimeTypes.TimeKind.MONTH, true), TimeConstants.MONTH_TERM, Term.convert(inCal.getPhase(), TimeTypes.TimeKind.MONTH, false));
    }

    public int getPhaseInMonths() {
        return this.getPhase().months;
    }

}
