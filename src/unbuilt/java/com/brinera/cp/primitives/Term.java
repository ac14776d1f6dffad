package com.brinera.cp.primitives;

import com.brinera.cp.primitives.time.TimeTypes;

import java.io.Serializable;

/**
 * This class represents a term, an amount of time counted in millenniums,
 * centuries, years, quarters, months, weeks, days and milliseconds.
 */
public class Term implements Serializable {

	/**
	 * Fixed serialization id; keep it unchanged so that previously serialized terms can still be
	 * read after the fields change.
	 */
	private static final long serialVersionUID = -6970844768632989877L;

	/**
	 * Integer count of millenniums
	 */
	public int millenniums;

	/**
	 * Integer count of centuries
	 */
	public int centuries;

	/**
	 * Integer count of years
	 */
	public int years;

	/**
	 * Integer count of quarters
	 */
	public int quarters;

	/**
	 * Integer count of months
	 */
	public int months;

	/**
	 * Integer count of weeks
	 */
	public int weeks;

	/**
	 * Integer count of days
	 */
	public int days;

	/**
	 * long count of milliseconds
	 */
	public long milliseconds;

	/** The number of centuries in a millenium */
	private static final long CENTURIES_IN_MILLENIUM = 10;

	/** The number of years in a century */
	private static final long YEARS_IN_CENTURY = 100L;

	/** The number of quarters in a year */
	private static final long QUARTERS_IN_YEAR = 4;

	/** The number of months in a quarter */
	private static final long MONTHS_IN_QUARTER = 3;

	/** The number of weeks in a month */
	private static final long WEEKS_IN_MONTH = 4;

	/** The number of days in a week */
	private static final long DAYS_IN_WEEK = 7;

	/** The number of milliseconds in a day */
	private static final long MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Creates a term from the count of each unit.
	 * 
	 * @param _millenniums
	 *            Integer count of Millenniums in a given term
	 * @param _centuries
	 *            Integer count of Centuries in a given term
	 * @param _years
	 *            Integer count of Years in a given term
	 * @param _quarters
	 *            Integer count of Quarters in a given term
	 * @param _months
	 *            Integer count of Months in a given term
	 * @param _weeks
	 *            Integer count of weeks in a given term
	 * @param _days
	 *            Integer count of days in a given term
	 * @param _milliseconds
	 *            Long count of milliseconds in a given term
	 */
	public Term(int _millenniums, int _centuries, int _years, int _quarters,
			int _months, int _weeks, int _days, long _milliseconds) {
		// Each unit is stored as given, without normalizing. A term of 14 months stays 14 months
		// rather than becoming 1 year and 2 months, so two terms of equal length can differ field
		// by field.
		this.millenniums = _millenniums;
		this.centuries = _centuries;
		this.years = _years;
		this.quarters = _quarters;
		this.months = _months;
		this.weeks = _weeks;
		this.days = _days;
		this.milliseconds = _milliseconds;
	}

	/**
	 * This method determines if a given term is represented in terms of years
	 * or months. NOTE: A given term cannot be represented in both, only one.
	 * 
	 * @return True if and only if there are only Millenniums, Centuries,
	 *         Quarters, Years or Months. False otherwise.
	 */
	public boolean isYearsOrMonths() {

		// An all-zero term is neither years-or-months nor milliseconds, because each test needs at
		// least one non-zero unit in its own group.
		return (this.days == 0 && this.milliseconds == 0 && this.weeks == 0 && (this.months != 0
				|| this.quarters != 0 || this.years != 0 || this.centuries != 0 || this.millenniums != 0));
	}

	/**
	 * This method determines if a given term is represented in terms of
	 * milliseconds, days or weeks. NOTE: A given term cannot be represented in
	 * both, only one.
	 * 
	 * @return True if and only if there are only milliseconds, days or weeks.
	 *         False otherwise.
	 */
	public boolean isMilliseconds() {
		// Weeks and days count as millisecond units here, because a week and a day have a fixed
		// length in milliseconds. Months and larger units do not.
		return ((this.milliseconds != 0 || this.days != 0 || this.weeks != 0)
				&& this.months == 0 && this.quarters == 0 && this.years == 0
				&& this.centuries == 0 && this.millenniums == 0);
	}

	/**
	 * Add the terms into a new Term.
	 * 
	 * @param term
	 *            Term to be added.
	 * @return A Term object result of this + term.
	 */
	public Term add(Term term) {
		return new Term(this.millenniums + term.millenniums, this.centuries
				+ term.centuries, this.years + term.years, this.quarters
				+ term.quarters, this.months + term.months, this.weeks
				+ term.weeks, this.days + term.days, this.milliseconds
				+ term.milliseconds);
	}

	/**
	 * Subtract the terms into a new Term.
	 * 
	 * @param term
	 *            Term to be subtracted.
	 * @return A Term object result of this - term.
	 */
	public Term subtract(Term term) {
		return new Term(this.millenniums - term.millenniums, this.centuries
				- term.centuries, this.years - term.years, this.quarters
				- term.quarters, this.months - term.months, this.weeks
				- term.weeks, this.days - term.days, this.milliseconds
				- term.milliseconds);
	}

	/**
	 * Multiply the term by some constant.
	 * 
	 * @param constant
	 *            An integer that should multiply the term.
	 * @return A Term object that contains the product of this * constant.
	 */
	public Term multiply(int constant) {
		// Every field is multiplied in int arithmetic except milliseconds, so large constants wrap
		// silently in the int fields.
		return new Term(this.millenniums * constant,
				this.centuries * constant, this.years * constant,
				this.quarters * constant, this.months * constant, this.weeks
						* constant, this.days * constant, this.milliseconds
						* constant);
	}

	/**
	 * Multiply the term by some constant.
	 * 
	 * @param constant
	 *            A long integer that should multiply the term.
	 * @return A Term object that contains the product of this * constant, or
	 *         null if the term holds anything but milliseconds.
	 */
	public Term multiply(long constant) {
		// Only a term holding nothing but milliseconds is scaled. A term in any other unit, or the
		// all-zero term, yields null, so callers must check for null.
		if (this.milliseconds != 0 && this.days == 0 && this.weeks == 0
				&& this.months == 0 && this.quarters == 0 && this.years == 0
				&& this.centuries == 0 && this.millenniums == 0)
			return new Term(0, 0, 0, 0, 0, 0, 0, this.milliseconds * constant);
		else
			return null;
	}

	/**
	 * Divide the term by a constant.
	 * 
	 * @param constant
	 *            An integer that should divide the term.
	 * @return A Term object that contains this / constant.
	 */
	public Term divide(int constant) {
		// Integer division truncates toward zero in each field on its own. For example, 3 months
		// divided by 2 gives 1 month, not 1 month and 2 weeks. A constant of 0 throws
		// ArithmeticException.
		return new Term(this.millenniums / constant,
				this.centuries / constant, this.years / constant,
				this.quarters / constant, this.months / constant, this.weeks
						/ constant, this.days / constant, this.milliseconds
						/ constant);
	}

	/**
	 * Divide the term by another term. Throws InvalidTermScopeException if
	 * terms for divisor and divisee must be both milliseconds, days, weeks, or
	 * both years, and/or months otherwise they cannot be compared. If both
	 * months in either case they must be converted to base units before
	 * comparison.
	 * 
	 * @param term
	 *            The Term that is the divisor.
	 * @return A long integer representing this / term.
	 * @exception InvalidTermScopeException
	 *                Indicates that the terms do not use the same granularity.
	 */
	public long divide(Term term) {
		if (this.isMilliseconds() && term.isMilliseconds()) {
			// Weeks and days are folded into milliseconds first; 1 week is 7 * 86,400,000 =
			// 604,800,000 ms.
			long milliseconds1 = this.milliseconds + (this.days + this.weeks
					* DAYS_IN_WEEK)
					* MILLISECONDS_IN_DAY;
			long milliseconds2 = term.milliseconds
					+ (term.days + term.weeks * DAYS_IN_WEEK)
					* MILLISECONDS_IN_DAY;
			return milliseconds1 / milliseconds2;
		}

		else if (this.isYearsOrMonths() && term.isYearsOrMonths()) {
			// Everything is reduced to months, with a year fixed at 12 months. For example, 2
			// years divided by 1 quarter is 24 / 3 = 8. The quotient is truncated.
			long months1 = this.months + this.quarters * MONTHS_IN_QUARTER
					+ (this.years + this.centuries * YEARS_IN_CENTURY
					+ this.millenniums * YEARS_IN_CENTURY
					* CENTURIES_IN_MILLENIUM) * QUARTERS_IN_YEAR
					* MONTHS_IN_QUARTER;
			long months2 = term.months + term.quarters * MONTHS_IN_QUARTER
					+ (term.years + term.centuries * YEARS_IN_CENTURY
					+ term.millenniums * YEARS_IN_CENTURY
					* CENTURIES_IN_MILLENIUM) * QUARTERS_IN_YEAR
					* MONTHS_IN_QUARTER;
			return months1 / months2;
		} else
			throw new InvalidTermScopeException("invalid");
	}

	/**
	 * Compare two terms and return 1 if all their components (milleniums,
	 * centuries, etc) are equal (not reference).
	 * 
	 * @param term
	 *            Term to compare for equality.
	 * @return 1 if terms are equal, 0 otherwise.
	 */
	public int compare(Term term) {
		// This is field-by-field equality, so 12 months and 1 year compare as unequal (0).
		return ((term.centuries == this.centuries
				&& term.millenniums == this.millenniums
				&& term.years == this.years
				&& term.quarters == this.quarters
				&& term.months == this.months && term.weeks == this.weeks
				&& term.days == this.days && term.milliseconds == this.milliseconds) ? 1
				: 0);
		
	}

	public String toString() {
		return "( milleniums = " + this.millenniums + ", centuries = "
				+ this.centuries + ", years = " + this.years + ", quarters = "
				+ this.quarters + ", months = " + this.months + ", weeks = "
				+ this.weeks + ", days = " + this.days + ", milliseconds = "
				+ this.milliseconds + " )";
	}

	/**
	 * Performs a rounded division.
	 * 
	 * @param over
	 *            A long that is the dividend.
	 * @param under
	 *            A long that is the divisor.
	 * @param roundUp
	 *            A boolean indicating if the fraction should be rounded up.
	 *            True indicates rounding up, false indicates rounding down.
	 * @return An integer that is the quotient of over / under.
	 */
	private static int divRound(long over, long under, boolean roundUp) {
		// Rounding up adds under - 1 before dividing, so for non-negative values any remainder
		// bumps the quotient. For example, over 10 and under 7 give 16 / 7 = 2 when rounding up,
		// and 1 when rounding down.
		if (roundUp)
			return (int) ((over + under - 1) / under);
		else
			return (int) (over / under);
	}

	/**
	 * Method to convert between two equivalent terms (i.e. between
	 * milleniums,centuries, etc). Note only converts to and from within scope
	 * 
	 * @param inTerm
	 *            Term To be converted.
	 * @param toTime
	 *            TimeKind indicating the units to convert to.
	 * @param isRoundUp
	 *            boolean indicating if the fraction should be rounded up or
	 *            discarded.
	 * @return A Term that is equivalent to inTerm, but represented in the
	 *         units of toTime.
	 */
	public static Term convert(Term inTerm, TimeTypes.TimeKind toTime,
			boolean isRoundUp) {
		// The copies let the input term stay unchanged while its units are moved into the target
		// unit.
		int newMilleniums = inTerm.millenniums;
		int newCenturies = inTerm.centuries;
		int newYears = inTerm.years;
		int newQuarters = inTerm.quarters;
		int newMonths = inTerm.months;
		int newWeeks = inTerm.weeks;
		int newDays = inTerm.days;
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
			// Push larger units down into the target unit
			if (toTime != TimeTypes.TimeKind.MILLENIUM) {
				newCenturies += newMilleniums * CENTURIES_IN_MILLENIUM;
				newMilleniums = 0;
				if (toTime != TimeTypes.TimeKind.CENTURY) {
					newYears += newCenturies * YEARS_IN_CENTURY;
					newCenturies = 0;
					if (toTime != TimeTypes.TimeKind.YEAR) {
						newQuarters += newYears * QUARTERS_IN_YEAR;
						newYears = 0;
						if (toTime != TimeTypes.TimeKind.QUARTER) {
							newMonths += newQuarters * MONTHS_IN_QUARTER;
							newQuarters = 0;
							if (toTime != TimeTypes.TimeKind.MONTH) {
								// A month is fixed at 4 weeks here. Converting months to days
								// therefore gives 28 days per month, and the conversion is not the
								// inverse of calendar arithmetic.
								newWeeks += newMonths * WEEKS_IN_MONTH;
								newMonths = 0;
								if (toTime != TimeTypes.TimeKind.WEEK) {
									newDays += newWeeks * DAYS_IN_WEEK;
									newWeeks = 0;
									if (toTime != TimeTypes.TimeKind.DAY) {
										newMilliseconds += newDays
												* MILLISECONDS_IN_DAY;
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
			// Pull smaller units up into the target unit
			if (toTime != TimeTypes.TimeKind.MILLISECOND) {
				// Rounding happens at every step upward, so with rounding up the error compounds.
				// For example, 5 weeks converted to MONTH with rounding up gives 2 months, and
				// with rounding down gives 1 month.
				newDays += divRound(newMilliseconds, MILLISECONDS_IN_DAY,
						isRoundUp);
				newMilliseconds = 0;
				if (toTime != TimeTypes.TimeKind.DAY) {
					newWeeks += divRound(newDays, DAYS_IN_WEEK, isRoundUp);
					newDays = 0;
					if (toTime != TimeTypes.TimeKind.WEEK) {
						newMonths += divRound(newWeeks, WEEKS_IN_MONTH,
								isRoundUp);
						newWeeks = 0;
						if (toTime != TimeTypes.TimeKind.MONTH) {
							newQuarters += divRound(newMonths,
									MONTHS_IN_QUARTER, isRoundUp);
							newMonths = 0;
							if (toTime != TimeTypes.TimeKind.QUARTER) {
								newYears += divRound(newQuarters,
										QUARTERS_IN_YEAR, isRoundUp);
								newQuarters = 0;
								if (toTime != TimeTypes.TimeKind.YEAR) {
									newCenturies += divRound(newYears,
											YEARS_IN_CENTURY, isRoundUp);
									newYears = 0;
									if (toTime != TimeTypes.TimeKind.CENTURY) {
										newMilleniums += divRound(newCenturies,
												CENTURIES_IN_MILLENIUM,
												isRoundUp);
										newCenturies = 0;
										if (toTime != TimeTypes.TimeKind.MILLENIUM)
											break;
									}
								}
							}
						}
					}
				}
			}

			Term outTerm = new Term(newMilleniums, newCenturies, newYears,
					newQuarters, newMonths, newWeeks, newDays, newMilliseconds);
			return outTerm;
		}
		return null;
	}
}
