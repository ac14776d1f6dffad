/*
 * Calendars spanning exactly one week, with a one-day step and a phase in days; getWeekday turns
 * that phase into a Weekday.
 */
package com.brinera.cp.primitives.time;

import com.brinera.cp.primitives.Calendar;
import com.brinera.cp.primitives.Term;

public class WeekdayCalendar extends Calendar {

    public WeekdayCalendar(final int _phase) {
        super(TimeConstants.WEEK_TERM, TimeConstants.DAY_TERM, TimeConstants.DAY_TERM.multiply(_phase));
    }
    
    /**
     * Converts the source calendar's duration to weeks but its phase to days, so the phase matches
     * the one-day step.
     */
    public WeekdayCalendar(final Calendar inCal) {
        super(Term.convert(inCal.getDuration(), TimeTypes.TimeKind.WEEK, true), TimeConstants.DAY_TERM, Term.convert(inCal.getPhase(), TimeTypes.TimeKind.DAY, false));
    }

    public int getPhaseInDays() {
        return this.getPhase().days;
    }

    public Weekday getWeekday() {
        return new Weekday(this.getPhase().days);
    }

}
