/*
 * Provides virtual-machine procedures that turn calendar values into text and build sample
 * time-hierarchy records. CldrMonth maps a month number to a short or long English name. MakeDate
 * formats a date with one of a fixed set of pattern strings through its static format method.
 * SampleHierarchy turns a hierarchy's "Time Spec" property into a set of records. The month-name
 * and weekday tables are zero-based and are shared by CldrMonth and format.
 */
package com.brinera.cp.cplutil.scripts.cal;

import com.brinera.cp.catalog.WriteAccessor;
import com.brinera.cp.datasources.export.essbase.timedim.TimeDimUtil;
import com.brinera.cp.datasources.export.essbase.timedim.TimeDimensionException;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Hierarchy;
import com.brinera.cp.objects.SetList;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.values.DateValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.Date;
import com.brinera.cp.vm.VmSystemProcedure;
import com.brinera.cp.vm.VmTask;
import com.brinera.cp.vm.VmTaskEnvironment;

import java.util.ArrayList;

public class Cal {
	/**
	 * WEEKDAYS starts with Sunday at index 0, and the month tables start with January at index 0.
	 */
	static public final String[] WEEKDAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	static public final String[] shortMonths = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	static public final String[] longMonths = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
	
	static public class CldrMonth implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			StringValue monthValue = (StringValue) env.getVariableValue("month");
			if (monthValue == null) {
				throw new TimeDimensionException("incorrect argument 'month' in the procedure 'CldrMonth'");
			}
			StringValue typeValue = (StringValue) env.getVariableValue("type");
			if (typeValue == null) {
				throw new TimeDimensionException("incorrect argument 'type' in the procedure 'Date'");
			}
			int month;
			try {
				// The month arrives as a string and is converted to an integer. A conversion
				// failure and a value outside 1 to 12 raise the same message. For example, "3"
				// with type "short" gives "Mar".
				month = monthValue.toIntegerValue().getValue();
			} catch (Exception e) {
				throw new TimeDimensionException("incorrect argument 'month' in the procedure 'CldrMonth'");
			}
			if (month < 1 || month > 12) {
				throw new TimeDimensionException("incorrect argument 'month' in the procedure 'CldrMonth'");
			}
			String result;
			String type = typeValue.getValue();
			// The type must be exactly "short" or "long", compared case-sensitively.
			if (type.equals("short")) {
				result = shortMonths[month - 1];
			} else if (type.equals("long")) {
				result = longMonths[month - 1];
			} else {
				throw new TimeDimensionException("incorrect argument 'type' in the procedure 'Date'");
			}
			return new StringValue(result);
		}
	}
	
	static public class MakeDate implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			DateValue dateValue = (DateValue) env.getVariableValue("date");
			if (dateValue == null) {
				throw new TimeDimensionException("incorrect argument 'date' in the procedure 'Date'");
			}
			StringValue typeValue = (StringValue) env.getVariableValue("type");
			if (typeValue == null) {
				throw new TimeDimensionException("incorrect argument 'type' in the procedure 'Date'");
			}
			return new StringValue(format(dateValue.getValue(), typeValue.getValue()));
		}

		/** The date in a format that MakeDate takes as its type. */
		public static String format(Date date, String type) {
			// The year is reduced modulo 100 and padded to two digits, so 2007 gives "07".
			String yy = "" + date.getYear() % 100;
			if (yy.length() == 1) yy = "0" + yy;
			String yyyy = "" + date.getYear();
			// getMonth is treated as zero-based: it is incremented for display and used directly
			// as a table index. Month index 2 with day 5 in 2007 gives "03/05/07" for "mm/dd/yy".
			String m = "" + (date.getMonth() + 1);
			String mm = (m.length() == 1) ? ("0" + m) : m;
			String d = "" + date.getDay();
			String dd = (d.length() == 1) ? ("0" + d) : d;
			String mon = shortMonths[date.getMonth()];
			String month = longMonths[date.getMonth()];
			String result;
			if (type.equals("mon dd yyyy")) {
				result = mon + " " + dd + " " + yyyy;
			} else if (type.equals("month dd yyyy")) {
				result = month + " " + dd + " " + yyyy;
			} else if (type.equals("mm/dd/yy")) {
				result = mm + "/" + dd + "/" + yy;
			} else if (type.equals("yy.mm.dd")) {
				result = yy + "." + mm + "." + dd;
			} else if (type.equals("dd/mm/yy")) {
				result = dd + "/" + mm + "/" + yy;
			} else if (type.equals("dd.mm.yy")) {
				result = dd + "." + mm + "." + yy;
			} else if (type.equals("dd-mm-yy")) {
				result = dd + "-" + mm + "-" + yy;
			} else if (type.equals("dd mon yy")) {
				result = dd + " " + mon + " " + yy;
			} else if (type.equals("dd month yy")) {
				result = dd + " " + month + " " + yy;
			} else if (type.equals("mon dd yy")) {
				// Unlike "mon dd yyyy", the two-digit-year month-first patterns put a comma after
				// the day, for example "Mar 05, 07".
				result = mon + " " + dd + ", " + yy;
			} else if (type.equals("month dd yy")) {
				result = month + " " + dd + ", " + yy;
			} else if (type.equals("mm-dd-yy")) {
				result = mm + "-" + dd + "-" + yy;
			} else if (type.equals("yy/mm/dd")) {
				result = yy + "/" + mm + "/" + dd;
			} else if (type.equals("yymmdd")) {
				result = yy + mm + dd;
			} else if (type.equals("dd mon yyyy")) {
				result = dd + " " + mon + " " + yyyy;
			} else if (type.equals("dd month yyyy")) {
				result = dd + " " + month + " " + yyyy;
			} else if (type.equals("yyyy-mm-dd")) {
				result = yyyy + "-" + mm + "-" + dd;
			} else if (type.equals("yyyy/mm/dd")) {
				result = yyyy + "/" + mm + "/" + dd;
			} else if (type.equals("Long Date Formatting")) {
				// getWeekday is shifted down by one, so a value of 1 selects Sunday.
				result = WEEKDAYS[date.getWeekday() - 1] + ", " + month + " " + dd + ", " + yyyy;
			} else if (type.equals("Short Date Formatting")) {
				// This pattern leaves the month and day unpadded, so the example date gives
				// "3/5/07".
				result = m + "/" + d + "/" + yy;
			} else {
				// Type strings are matched exactly, and any string not listed raises an exception
				// instead of falling back to a default pattern.
				throw new TimeDimensionException("incorrect argument 'type' in the procedure 'Date'");
			}
			return result;
		}
	}
	
	static public class SampleHierarchy implements VmSystemProcedure {
		public Object invoke(VmTask task) {
			VmTaskEnvironment env = task.getTaskEnvironment();
			Hierarchy hierarchy = (Hierarchy) env.getVariableValue("hierarchy");
			if (hierarchy == null) {
				return null;
			}
			// Without a hierarchy or a "Time Spec" property, the procedure returns null instead of
			// an empty set.
			Value timeSpec = hierarchy.getProperty("Time Spec");
			if (timeSpec == null) {
				return null;
			}
			int limit = ((IntegerValue) env.getVariableValue("limit")).getValue();
			// The limit is passed unchanged to the generator, which builds the records from the
			// time spec cast to a tuple.
			ArrayList<TupleValue> records = TimeDimUtil.generateTimeHierarchyRecordSet((TupleValue)timeSpec, limit);
			if ((records != null) && (records.size() != 0)) {
				// The set comes from the current task's factory. The writer is closed in the
				// finally block even if an append throws.
				SetList set = VmTask.current().getFactory().createSetList();
				WriteAccessor<Datum> writer = set.write_accessor();
				try {
					  for (TupleValue record : records) {
						  writer.append(record);
					  }
				  } finally {
					  writer.close();
				  }
				return set;
			}
			// Null is also returned when the generator produces no records or returns null.
			return null;
		}
	}
}
