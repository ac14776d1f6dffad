package com.brinera.cp.datasources.export.essbase.timedim;

import com.brinera.cp.cplutil.scripts.cal.Cal;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.UnitSignature;
import com.brinera.cp.objects.UnitSignatureComponent;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.PrimitiveType;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.DatePeriodValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.primitives.DatePeriod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Makes the members of a calendar hierarchy from its "Time Spec", the
 * 'Time Defn' tuple that the admin client's cal classes (CpldTime and the
 * classes it holds) write:
 * <pre>
 * 'Dim Name', 'Cal Type', 'Is DateEnabled', 'Week Start Day', 'Modeling Period',
 * 'Hierarchy Specs' = {'Hier Defn': 'Hier Name', 'Level Specs' = {'Level Defn':
 *     'Level Name', 'Is DoubleDigitFormat', 'Member Name Rule', 'Member Alias Rule'},
 *     'Calendar Spec' = 'Calendar Defn': 'Calendar Type', 'Year Spec' = 'Year Defn':
 *     'Start Day', 'Start Month', ...}, 'Day Attr Dim Specs'
 * </pre>
 * The records are made for the first hierarchy spec, one record for each leaf
 * member, in time order, over the modeling period (its end day included).
 * A record has a string component for each level, tagged with the level
 * name, in the order of the levels, holding that level's member name.
 * <p>
 * A level's kind is read from its name: it names a half year (or semester),
 * trimester, quarter, month, week, day (or date) or year. The member name
 * comes from the level's rule:
 * <ul>
 * <li>a day level takes one of the date formats of the 'cal' procedure
 * 'MakeDate' ("yyyy-mm-dd", "mon dd yyyy", ...), which makes the name; a
 * month level takes "short" or "long", as the 'cal' procedure 'CldrMonth',
 * for the month's name;</li>
 * <li>any other rule is a prefix put before the member's number: the year, or
 * the half year, trimester, quarter, month or week within the year (from 1).
 * With 'Is DoubleDigitFormat' the number has two digits: "Q01", "FY08".</li>
 * </ul>
 * An empty rule gives the year number, "H", "T", "Q" or "W" and the number,
 * the long month name, or the date as "yyyy-mm-dd".
 * <p>
 * Years are calendar years, or with the calendar type "Fiscal" years that
 * start on the 'Start Month' and 'Start Day' of the calendar's year spec; a
 * fiscal year is named after the calendar year it starts in, and its
 * periods are counted from its start. Weeks start on the 'Week Start Day' of
 * the spec (Sunday if none); the first week of a year is the one holding the
 * year's first day.
 */
public class TimeDimUtil {
	private enum LevelKind {
		YEAR(""), HALF_YEAR("H"), TRIMESTER("T"), QUARTER("Q"), MONTH("long"), WEEK("W"), DAY("yyyy-mm-dd");

		private final String defaultRule;

		private LevelKind(String defaultRule) {
			this.defaultRule = defaultRule;
		}

		/**
		 * Half year is looked for before year, and so on, since "Half Year"
		 * also names a year.
		 */
		static LevelKind fromLevelName(String levelName) {
			String name = levelName.toLowerCase();
			// A name such as "Weekday" holds both "week" and "day" and is read as a week.
			if (name.contains("half") || name.contains("semester")) return HALF_YEAR;
			if (name.contains("trimester")) return TRIMESTER;
			if (name.contains("quarter") || name.contains("qtr")) return QUARTER;
			if (name.contains("month")) return MONTH;
			if (name.contains("week")) return WEEK;
			if (name.contains("day") || name.contains("date")) return DAY;
			if (name.contains("year")) return YEAR;
			return null;
		}
	}

	private static class Level {
		String name;
		LevelKind kind;
		boolean doubleDigit;
		String nameRule;
	}

	/** Where a day stands in its (fiscal) year. */
	private static class DayPosition {
		Calendar day;
		int year;
		int monthInYear; // 0-based, counted from the start of the year
		int calendarMonth; // 0-based calendar month in which that month starts
		int week; // 1-based
	}

	/**
	 * The leaf records of the first hierarchy of a Time Spec.
	 * 
	 * @param timeSpec the 'Time Defn' tuple
	 * @param limit the most records made
	 * @return the records; empty when the spec has no hierarchy or levels
	 */
	public static ArrayList<TupleValue> generateTimeHierarchyRecordSet(TupleValue timeSpec, int limit) {
		ArrayList<TupleValue> records = new ArrayList<TupleValue>();
		// A missing 'Hierarchy Specs' component gives null, and so an empty result, rather than an
		// exception.
		SetValue hierarchySpecs = (SetValue) timeSpec.getComponent("Hierarchy Specs");
		if (hierarchySpecs == null || hierarchySpecs.size() == 0) {
			return records;
		}
		TupleValue hierarchySpec = (TupleValue) hierarchySpecs.getItem(0);
		String hierarchyName = getString(hierarchySpec, "Hier Name");
		ArrayList<Level> levels = readLevels(hierarchySpec, hierarchyName);
		if (levels.isEmpty()) {
			return records;
		}

		DatePeriodValue periodValue = (DatePeriodValue) timeSpec.getComponent("Modeling Period");
		if (periodValue == null || periodValue.getValue() == null) {
			throw new TimeDimensionException("the time hierarchy '" + hierarchyName + "' has no modeling period");
		}
		DatePeriod period = periodValue.getValue();
		Calendar day = toCalendar(period.getStart());
		Calendar end = toCalendar(period.getEnd());

		int weekStartDay = getWeekStartDay(getString(timeSpec, "Week Start Day"));
		int[] yearStart = getYearStart(timeSpec, hierarchySpec);

		CompositeUnit recordUnit = createRecordUnit(hierarchyName, levels);
		String[] previous = null;
		// The end day is included, since after is false when the two days are equal. limit counts
		// records, not days, so a limit of 0 gives no records.
		while (!day.after(end) && records.size() < limit) {
			DayPosition position = locate(day, yearStart[0], yearStart[1], weekStartDay);
			String[] names = new String[levels.size()];
			for (int i = 0; i < names.length; i++) {
				Level level = levels.get(i);
				// An empty or missing rule falls back to the kind's default, for example "Q" for a
				// quarter.
				names[i] = makeName(level.kind, nonEmpty(level.nameRule, level.kind.defaultRule), level.doubleDigit, position);
			}
			// The days of one leaf member give the same names: the member's record is made once.
			if (previous == null || !Arrays.equals(previous, names)) {
				TupleValue record = new TupleValue(recordUnit);
				for (int i = 0; i < names.length; i++) {
					record.setComponent(levels.get(i).name, new StringValue(names[i]));
				}
				records.add(record);
				previous = names;
			}
			// position.day is this same Calendar object, so all names for the day must be made
			// before it moves on.
			day.add(Calendar.DATE, 1);
		}
		return records;
	}

	private static ArrayList<Level> readLevels(TupleValue hierarchySpec, String hierarchyName) {
		ArrayList<Level> levels = new ArrayList<Level>();
		SetValue levelSpecs = (SetValue) hierarchySpec.getComponent("Level Specs");
		for (int i = 0; levelSpecs != null && i < levelSpecs.size(); i++) {
			TupleValue levelSpec = (TupleValue) levelSpecs.getItem(i);
			Level level = new Level();
			level.name = getString(levelSpec, "Level Name");
			if (isEmpty(level.name)) {
				throw new TimeDimensionException("a level of the time hierarchy '" + hierarchyName + "' has no name");
			}
			level.kind = LevelKind.fromLevelName(level.name);
			if (level.kind == null) {
				throw new TimeDimensionException("the level '" + level.name + "' of the time hierarchy '" + hierarchyName
						+ "' is not a year, half year, trimester, quarter, month, week or day");
			}
			BooleanValue doubleDigit = (BooleanValue) levelSpec.getComponent("Is DoubleDigitFormat");
			// A missing flag means no padding.
			level.doubleDigit = doubleDigit != null && doubleDigit.getValue();
			level.nameRule = getString(levelSpec, "Member Name Rule");
			levels.add(level);
		}
		return levels;
	}

	/**
	 * The first day of a year: {0-based month, day of month}. The calendar
	 * type comes from the hierarchy's calendar spec, else from the time spec.
	 */
	private static int[] getYearStart(TupleValue timeSpec, TupleValue hierarchySpec) {
		TupleValue calendarSpec = (TupleValue) hierarchySpec.getComponent("Calendar Spec");
		String calendarType = calendarSpec != null ? getString(calendarSpec, "Calendar Type") : null;
		if (isEmpty(calendarType)) {
			calendarType = getString(timeSpec, "Cal Type");
		}
		// With no calendar type at all, years start on 1 January.
		if (isEmpty(calendarType) || calendarType.equalsIgnoreCase("Gregorian")) {
			return new int[] {Calendar.JANUARY, 1};
		}
		if (!calendarType.equalsIgnoreCase("Fiscal")) {
			throw new TimeDimensionException("the calendar type '" + calendarType + "' is not supported");
		}
		TupleValue yearSpec = calendarSpec == null ? null : (TupleValue) calendarSpec.getComponent("Year Spec");
		String startMonth = yearSpec == null ? null : getString(yearSpec, "Start Month");
		int month = -1;
		// "3", "Mar" and "March" all give month 2. The loop runs through all twelve months and
		// keeps the last match.
		for (int i = 0; startMonth != null && i < 12; i++) {
			if (startMonth.trim().equalsIgnoreCase(Cal.longMonths[i]) || startMonth.trim().equalsIgnoreCase(Cal.shortMonths[i])
					|| startMonth.trim().equals(String.valueOf(i + 1))) {
				month = i;
			}
		}
		if (month == -1) {
			throw new TimeDimensionException("incorrect 'Start Month' '" + startMonth + "' of a fiscal calendar");
		}
		// yearSpec is non-null here, because a month was only found when startMonth, and so
		// yearSpec, was present.
		IntegerValue startDay = (IntegerValue) yearSpec.getComponent("Start Day");
		// 0 is what the client writes when no start day is given.
		int dayOfMonth = (startDay == null || startDay.getValue() == 0) ? 1 : startDay.getValue();
		// Later days do not exist in every month, so they could not start every month of the year.
		if (dayOfMonth < 1 || dayOfMonth > 28) {
			throw new TimeDimensionException("incorrect 'Start Day' " + dayOfMonth + " of a fiscal calendar");
		}
		return new int[] {month, dayOfMonth};
	}

	private static int getWeekStartDay(String weekStartDay) {
		if (isEmpty(weekStartDay)) {
			return Calendar.SUNDAY;
		}
		for (int i = 0; i < Cal.WEEKDAYS.length; i++) {
			// Index i maps to Calendar.SUNDAY + i, so the order of Cal.WEEKDAYS fixes the weekday
			// numbers.
			if (Cal.WEEKDAYS[i].equalsIgnoreCase(weekStartDay.trim()) || Cal.WEEKDAYS[i].substring(0, 3).equalsIgnoreCase(weekStartDay.trim())) {
				return Calendar.SUNDAY + i;
			}
		}
		throw new TimeDimensionException("incorrect 'Week Start Day' '" + weekStartDay + "'");
	}

	private static DayPosition locate(Calendar day, int startMonth, int startDay, int weekStartDay) {
		DayPosition position = new DayPosition();
		position.day = day;
		// With a fiscal start of 1 April, the day 10 February 2024 falls before it. That day
		// therefore belongs to the year starting 1 April 2023.
		Calendar yearStart = new GregorianCalendar(day.get(Calendar.YEAR), startMonth, startDay);
		if (day.before(yearStart)) {
			yearStart = new GregorianCalendar(day.get(Calendar.YEAR) - 1, startMonth, startDay);
		}
		position.year = yearStart.get(Calendar.YEAR);
		// For that same day, months is (2024 - 2023) * 12 + 1 - 3 = 10, so calendarMonth is (3 +
		// 10) % 12 = 1 (February). With a start day of 15, the 10th comes before it, giving 9: the
		// fiscal month that starts on 15 January.
		int months = (day.get(Calendar.YEAR) - position.year) * 12 + day.get(Calendar.MONTH) - startMonth;
		if (day.get(Calendar.DATE) < startDay) {
			months--;
		}
		position.monthInYear = months;
		position.calendarMonth = (startMonth + months) % 12;
		// Rounding absorbs the hour gained or lost over a daylight-saving change, which would
		// otherwise make the division fall short of a whole day.
		long days = Math.round((day.getTimeInMillis() - yearStart.getTimeInMillis()) / 86400000.0);
		// Days of the first week that fall before the year's first day.
		int lead = (yearStart.get(Calendar.DAY_OF_WEEK) - weekStartDay + 7) % 7;
		position.week = (int) ((days + lead) / 7) + 1;
		return position;
	}

	private static String makeName(LevelKind kind, String rule, boolean doubleDigit, DayPosition position) {
		int number;
		switch (kind) {
		case YEAR:
			// With double digits, 2008 gives 8 and then "08", and 2000 gives "00".
			number = doubleDigit ? position.year % 100 : position.year;
			break;
		case HALF_YEAR:
			number = position.monthInYear / 6 + 1;
			break;
		case TRIMESTER:
			// Trimesters are four months long, so monthInYear 0 to 3 is trimester 1 and 8 to 11 is
			// trimester 3.
			number = position.monthInYear / 4 + 1;
			break;
		case QUARTER:
			number = position.monthInYear / 3 + 1;
			break;
		case MONTH:
			if (rule.equals("short")) {
				return Cal.shortMonths[position.calendarMonth];
			}
			if (rule.equals("long")) {
				return Cal.longMonths[position.calendarMonth];
			}
			// Rules other than "short" or "long" prefix the month's number within the year. For
			// example, rule "P" on a fiscal year starting in April gives "P1" for April.
			number = position.monthInYear + 1;
			break;
		case WEEK:
			number = position.week;
			break;
		default:
			return formatDate(position.day, rule);
		}
		return rule + twoDigits(number, doubleDigit);
	}

	/**
	 * A date in one of the formats of the 'cal' procedure 'MakeDate'.
	 */
	private static String formatDate(Calendar date, String format) {
		return Cal.MakeDate.format(new Date(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE)), format);
	}

	/**
	 * The record unit takes the hierarchy's name and one string component per level, in level
	 * order. The tags must match those set on each record.
	 */
	private static CompositeUnit createRecordUnit(String hierarchyName, ArrayList<Level> levels) {
		UnitSignature signature = new UnitSignature();
		for (Level level : levels) {
			signature.appendComponent(new UnitSignatureComponent(level.name, PrimitiveType.STRING.getUnit()));
		}
		return new CompositeUnit(hierarchyName, signature);
	}

	private static Calendar toCalendar(Date date) {
		return new GregorianCalendar(date.getYear(), date.getMonth(), date.getDay());
	}

	private static String getString(TupleValue tuple, String tag) {
		Value value = tuple.getComponent(tag);
		// A component that is not a string throws ClassCastException.
		return value == null ? null : ((StringValue) value).getValue();
	}

	private static String twoDigits(int number, boolean doubleDigit) {
		// Only numbers below 10 are padded: 7 gives "07", while 12 and 2008 are unchanged.
		return (doubleDigit && number < 10) ? "0" + number : "" + number;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String nonEmpty(String s, String otherwise) {
		return isEmpty(s) ? otherwise : s;
	}
}
