/*
 * Calendars counted in years: a span of whole years (one by default), a one-year step and a phase
 * in years.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Calendar;
import com.brinera.cp.primitives.Term;

public class YearCalendar extends Calendar {

    public YearCalendar(final int _phase) {
        this(_phase, 1);
    }
    
    public YearCalendar(final int _phase, final int _durationInYears) {
        super(TimeConstants.YEAR_TERM.multiply(_durationInYears), TimeConstants.YEAR_TERM, TimeConstants.YEAR_TERM.multiply(_phase));
    }
    
    /**
     * Re-expresses another calendar in years through Term.convert, passing true for the duration
     * and false for the phase.
     */
    public YearCalendar(final Calendar inCal) {
        super(Term.convert(inCal.getDuration(), TimeTypes.TimeKind.YEAR, true), TimeConstants.YEAR_TERM, Term.convert(inCal.getPhase(), TimeTypes.TimeKind.YEAR, false));
    }

    public int getPhaseInYears() {
        return this.getPhase().years;
    }

}
