/*
 * Holds a span of time as eight independent signed counts, from millenniums down to milliseconds,
 * and never normalises one unit into another. Arithmetic works field by field. divide(Term) and
 * convert fold units together using fixed nominal ratios: 10 centuries, 100 years, 4 quarters, 3
 * months, 4 weeks, 7 days and 86,400,000 ms per day. Those ratios bridge months and days only in
 * convert and hashCode, while divide(Term) refuses to mix the month-based and day-based groups.
 * Equality and hashing compare the raw fields, so 1 week and 7 days are unequal.
 */
package com.brinera.cp.primitives;

import com.brinera.cp.primitives.time.TimeTypes;

import java.io.Serializable;

public class Term implements Serializable
{
	private static final long serialVersionUID = -6970844768632989877L;

	/**
	 * These fields are public and mutable, but every operation returns a new Term and leaves them
	 * untouched.
	 */
	public int millenniums, centuries, years, quarters, months, weeks, days;
	public long milliseconds;

	/**
	 * These are the nominal ratios used by convert and hashCode; a month counts as exactly 4
	 * weeks, so it equals 28 days here.
	 */
	private static final long CENTURIES_IN_MILLENIUM = 10,
	YEARS_IN_CENTURY         = 100,
	QUARTERS_IN_YEAR         = 4,
	MONTHS_IN_QUARTER        = 3,
	WEEKS_IN_MONTH 		     = 4,
	DAYS_IN_WEEK		     = 7,
	MILLISECONDS_IN_DAY		 = 24*3600000;

	public Term(int _millenniums, int _centuries, int _years, int _quarters, int _months, int _weeks, int _days, long _milliseconds)
	{
		millenniums  = _millenniums;
		centuries    = _centuries;
		years        = _years;
		quarters     = _quarters;
		months       = _months;
		weeks 	     = _weeks;
		days		 = _days;
		milliseconds = _milliseconds;
	}
	
	public boolean isYearsOrMonths() // whether we contain any months, quarters, years, centuries, or millenniums, and no weeks, days or milliseconds.
	{
		// An all-zero term passes neither this test nor isMilliseconds, because each test needs at
		// least one nonzero field in its own group.
		return (days == 0) && (milliseconds == 0) && (weeks == 0) && (months != 0 || quarters != 0 || years != 0 || centuries != 0 || millenniums != 0);
	}

	public boolean isMilliseconds() // whether we contain any weeks, days or milliseconds, and NO others.
	{
		return ((milliseconds != 0) || (days != 0) || (weeks != 0)) && (months == 0) && (quarters == 0) && (years == 0) && (centuries == 0) && (millenniums == 0);
	}

	public Term add(Term term)
	{
		return new Term(millenniums  + term.millenniums,
				        centuries    + term.centuries,
				        years        + term.years,
				        quarters     + term.quarters,
				        months       + term.months,
				        weeks        + term.weeks,
				        days         + term.days,
				        milliseconds + term.milliseconds);
	}

	// Subtraction may result in negative fields
	public Term subtract(Term term)
	{
		return new Term(millenniums  - term.millenniums,
				        centuries	 - term.centuries,
				        years		 - term.years,
				        quarters	 - term.quarters,
				        months		 - term.months,
				        weeks		 - term.weeks,
				        days		 - term.days,
				        milliseconds - term.milliseconds);
	}

	public Term multiply(int constant)
	{
		// Each int field is multiplied as an int and milliseconds as a long; a negative constant
		// flips every sign.
		return new Term(millenniums * constant, centuries * constant, years * constant, quarters * constant, months * constant, weeks * constant, days * constant, milliseconds * constant);
	}

	public Term multiply(long constant)
	{
		// Only a term whose sole nonzero field is milliseconds is scaled. Any other term,
		// including an all-zero one or one with days or weeks, yields null rather than a Term.
		if (milliseconds != 0 && !(days != 0 || weeks != 0 || months != 0 || quarters != 0 || years != 0 || centuries != 0 || millenniums != 0)) {
			return new Term(0, 0, 0, 0, 0, 0, 0, milliseconds*constant);
		}
		else return null;
	}

	public Term divide(int constant)
	{
		// Each field is divided separately with truncation toward zero, so 1 year / 2 gives 0
		// years rather than 6 months; a zero constant throws ArithmeticException.
		return new Term(millenniums / constant, centuries / constant, years / constant, quarters / constant, months / constant, weeks / constant, days / constant, milliseconds / constant);
	}

	public long divide(Term term)
	{
		long over, under;
		// When both operands lie wholly in the day-based group, they are flattened to
		// milliseconds, e.g. 3 days / 12 hours gives 259200000 / 43200000 = 6.
		if (isMilliseconds() && term.isMilliseconds()) {
			over = milliseconds + (days + weeks * 7) * MILLISECONDS_IN_DAY;
			under = term.milliseconds + (term.days + term.weeks * 7) * MILLISECONDS_IN_DAY;
			return over / under; 
		}
		else if (isYearsOrMonths() && term.isYearsOrMonths()) {
			// everything expressed in months
			over = months + quarters * 3 + (years + centuries * 100 + millenniums * 1000) * (QUARTERS_IN_YEAR * MONTHS_IN_QUARTER); 
			// The month-based group is flattened to months instead: 2 years over 1 quarter gives
			// 24 / 3 = 8, and the quotient truncates.
			under = term.months + term.quarters * 3 + (term.years + term.centuries * 100 + term.millenniums * 1000) * (QUARTERS_IN_YEAR * MONTHS_IN_QUARTER);
			return over / under;
		} 
		else {
			// Mixed groups, or an all-zero operand on either side, land here.
			throw new InvalidTermScopeException("invalid");
		}
	}

	public int compare(Term term)
	{
		// Returns 1 for identical fields and 0 otherwise, not an ordering; equals relies on this
		// 1/0 result.
		return (term.centuries == centuries) && (term.millenniums == millenniums) && (term.years == years) && (term.quarters == quarters) && (term.months == months) && (term.weeks == weeks) && (term.days == days) && (term.milliseconds == milliseconds) ? 1 : 0;
	}

	public String toString()
	{
		return "( milleniums = " + millenniums + ", centuries = " + centuries + ", years = " + years + ", quarters = " + quarters + ", months = " + months + ", weeks = " + weeks + ", days = " + days + ", milliseconds = " + milliseconds + " )";	
	}

	/**
	 * For a nonnegative over, rounding up adds under - 1 before dividing, e.g. 10 days over 7
	 * gives 16 / 7 = 2, while rounding down gives 1.
	 */
	private static int divRound(long over,long under,boolean roundUp)
	{
		if (roundUp) {
			return (int)((over + under - 1) / under);
		}
		else {
			return (int)(over / under);
		}
	}

	// Time conversion is complicated.  No conversions between granularities are supported except by statically defined calendrical conventions.
	// isRoundUp should be set true when the nominal calendrical result should be "rounded up" in the conversion.  Otherwise isRoundUp = false means "rounding down".
	public static Term convert(Term inTerm, TimeTypes.TimeKind toTime, boolean isRoundUp)
	{
		// The method works on local copies, so inTerm itself is not modified.
		int newMilleniums = inTerm.millenniums;
		int newCenturies  = inTerm.centuries;
		int newYears      = inTerm.years;
		int newQuarters   = inTerm.quarters;
		int newMonths     = inTerm.months;
		int newWeeks      = inTerm.weeks;
		int newDays       = inTerm.days;
		long newMilliseconds = inTerm.milliseconds;
		
		switch (toTime) {
		case MILLENIUM:
		case CENTURY:
		case YEAR:
		case QUARTER:
		case MONTH:
		case WEEK:
		case DAY:
		case MILLISECOND:
			// carry the larger units down to the target unit
			if (toTime != TimeTypes.TimeKind.MILLENIUM) {
				newCenturies += (long)newMilleniums * CENTURIES_IN_MILLENIUM;
				newMilleniums = 0;
				if (toTime != TimeTypes.TimeKind.CENTURY) {
					newYears += (long)newCenturies * YEARS_IN_CENTURY;
					newCenturies = 0;
					if (toTime != TimeTypes.TimeKind.YEAR) {
						newQuarters += (long)newYears * QUARTERS_IN_YEAR;
						newYears = 0;
						if (toTime != TimeTypes.TimeKind.QUARTER) {
							newMonths += (long)newQuarters * MONTHS_IN_QUARTER;
							newQuarters = 0;
							if (toTime != TimeTypes.TimeKind.MONTH) {
								newWeeks += (long)newMonths * WEEKS_IN_MONTH;
								newMonths = 0;
								if (toTime != TimeTypes.TimeKind.WEEK) {
									newDays += (long)newWeeks * DAYS_IN_WEEK;
									newWeeks = 0;
									if (toTime != TimeTypes.TimeKind.DAY) {
										newMilliseconds += (long)newDays * MILLISECONDS_IN_DAY;
										newDays = 0;
										if (toTime != TimeTypes.TimeKind.MILLISECOND) {
											break;
										}
									}
								}
							}
						}
					}
				}
			}
			// carry the smaller units up to the target unit
			switch (toTime) {
			case MILLENIUM:
			case CENTURY:
			case YEAR:
			case QUARTER:
			case MONTH:
			case WEEK:
			case DAY:
			case MILLISECOND:
				// This second pass folds every unit below the target upward and rounds at each
				// step as isRoundUp says. Because rounding repeats per step, 1 ms converted to
				// MONTH with rounding up becomes 1 day, then 1 week, then 1 month, while rounding
				// down gives 0.
				if (toTime != TimeTypes.TimeKind.MILLISECOND) {
					newDays += divRound(newMilliseconds, MILLISECONDS_IN_DAY, isRoundUp);
					newMilliseconds = 0;
					if (toTime != TimeTypes.TimeKind.DAY) {
						newWeeks += divRound(newDays, DAYS_IN_WEEK, isRoundUp);
						newDays = 0;
						if (toTime != TimeTypes.TimeKind.WEEK) {
							newMonths += divRound(newWeeks, WEEKS_IN_MONTH, isRoundUp);
							newWeeks = 0;
							if (toTime != TimeTypes.TimeKind.MONTH) {
								newQuarters += divRound(newMonths, MONTHS_IN_QUARTER, isRoundUp);
								newMonths = 0;
								if (toTime != TimeTypes.TimeKind.QUARTER) {
									newYears += divRound(newQuarters, QUARTERS_IN_YEAR, isRoundUp);
									newQuarters = 0;
									if (toTime != TimeTypes.TimeKind.YEAR) {
										newCenturies += divRound(newYears, YEARS_IN_CENTURY, isRoundUp);
										newYears = 0;
										if (toTime != TimeTypes.TimeKind.CENTURY) {
											newMilleniums += divRound(newCenturies, CENTURIES_IN_MILLENIUM, isRoundUp);
											newCenturies = 0;
											if (toTime != TimeTypes.TimeKind.MILLENIUM) {
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				// After both passes every unit but the target is zero; e.g. 1 year and 10 days
				// converted to WEEK rounding down gives 48 + 1 = 49 weeks.
				Term outTerm = new Term(newMilleniums, newCenturies, newYears, newQuarters, newMonths, newWeeks, newDays, newMilliseconds);
				return outTerm;
			default:
				break;
			}
			return null;
		// A TimeKind not listed above falls through to a null result.
		default:
			break;
		}

		return null;
	}
	
	public boolean equals(Object object) {
		if (object == this) return true;
		// Anything that is not a Term, including null, is unequal because instanceof is false for
		// null.
		if (object instanceof Term) {
			Term other = (Term)object;
			return this.compare(other) == 1;
		}
		else return false;
	}

	public int hashCode() {
		// Note that conversion is nominal, not calendrical.  This hashCode might not work out well :-)
		long hash = milliseconds, rank = 1;
		// The rank grows from ms per day by factors of 7, 4, 3, 4, 100 and 10, folding the term
		// into one nominal millisecond count. Equal terms share every field and so get the same
		// hash, while terms of equal nominal length spelled differently collide.
		hash += (rank *= MILLISECONDS_IN_DAY) * days;
		hash += (rank *= DAYS_IN_WEEK) * weeks;
		hash += (rank *= WEEKS_IN_MONTH) * months;
		hash += (rank *= MONTHS_IN_QUARTER) * quarters;
		hash += (rank *= QUARTERS_IN_YEAR) * years;
		hash += (rank *= YEARS_IN_CENTURY) * centuries;
		hash += (rank *= CENTURIES_IN_MILLENIUM) * millenniums;
		// Long.hashCode XORs the high and low halves of the folded sum.
		return Long.valueOf(hash).hashCode();	
	}
}
