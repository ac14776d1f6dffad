/*
 * Describes a calendar day attribute dimension: a name, a boolean-type flag, weekday strings and
 * CpldDate dates. extractDayAttrDim reads it from a property map whose list entries are
 * PropertyValue arrays. getCplStatement writes a CPL 'Day Attr Dim Defn' record and leaves out
 * each list that is null or empty. print dumps it indented.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CpldCalDayAttrDim {
	String attributeDimensionName;
	boolean booleanType;
	ArrayList<CpldDate> dates;
	ArrayList<String> weekdays;

	public String getAttributeDimensionName() {
		return attributeDimensionName;
	}

	public void setAttributeDimensionName(String attributeDimensionName) {
		this.attributeDimensionName = attributeDimensionName;
	}

	public boolean isBooleanType() {
		return booleanType;
	}

	public void setBooleanType(boolean booleanType) {
		this.booleanType = booleanType;
	}

	public ArrayList<CpldDate> getDates() {
		return dates;
	}

	public void setDates(ArrayList<CpldDate> dates) {
		this.dates = dates;
	}

	public ArrayList<String> getWeekdays() {
		return weekdays;
	}

	public void setWeekdays(ArrayList<String> weekdays) {
		this.weekdays = weekdays;
	}

	String getCplStatement() {
		StringBuffer cpl = new StringBuffer("\\'system'\\'cal'\\'Day Attr Dim Defn':<<");
		cpl.append("'Attr Dim Name' = " + CpldUtil.STR(getAttributeDimensionName()) + ",");
		// The flag is written as an unquoted true or false.
		cpl.append("'Is Boolean Type' = " + isBooleanType() + ",");

		/* weekdays */
		if (getWeekdays() != null && getWeekdays().size() > 0) {
			cpl.append("'Weekdays' = \\'string[]': {");
			for (int i = 0; getWeekdays() != null && i < getWeekdays().size(); i++) {
				if (i > 0) cpl.append(", ");
				cpl.append(CpldUtil.STR((String) getWeekdays().get(i)));
			}
			cpl.append("} ");
		}
		/* dates */
		if (getDates() != null && getDates().size() > 0) {
			// A comma is needed between the two lists only when the weekday section was written
			// before the dates.
			if (getWeekdays() != null && getWeekdays().size() > 0) cpl.append(", ");
			cpl.append("'Dates' = \\'date[]': {");
			for (int i = 0; getDates() != null && i < getDates().size(); i++) {
				if (i > 0) cpl.append(", ");
				CpldDate d = (CpldDate) getDates().get(i);
				/* date */
				cpl.append("'setDate'(");
				// Each date becomes 'setDate'(year,month,day) from the CpldDate getters.
				cpl.append(d.getYear() + "," + d.getMonth() + "," + d.getDayOfMonth());
				cpl.append(")");
			}
			cpl.append("} ");
		}
		cpl.append(">> ");
		return cpl.toString();
	}

	void extractDayAttrDim(HashMap<String, PropertyValue> props) {
		PropertyValue p = props.get("Attr Dim Name");
		setAttributeDimensionName((String) p.getPropertyValueString());
		p = props.get("Is Boolean Type");
		// Boolean.valueOf gives true only for "true" in any case; any other string, or null, gives
		// false.
		setBooleanType((Boolean) Boolean.valueOf(p.getPropertyValueString()));
		p = props.get("Weekdays");
		// The "Weekdays" and "Dates" keys must be present, but a null array yields an empty list,
		// which getCplStatement then omits.
		PropertyValue[] ol = (PropertyValue[]) p.getPropertyValue();
		ArrayList<String> sl = new ArrayList<String>();
		for (int i = 0; ol != null && ol.length > i; i++) {
			PropertyValue o = ol[i];
			String s = o.getPropertyValueString();
			sl.add(s);
		}
		setWeekdays(sl);

		p = props.get("Dates");
		ol = (PropertyValue[]) p.getPropertyValue();
		ArrayList<CpldDate> dl = new ArrayList<CpldDate>();
		for (int i = 0; ol != null && ol.length > i; i++) {
			PropertyValue o = ol[i];
			// Each element's value must be a java.util.Date; CpldDate wraps it.
			Date d = (Date) o.getPropertyValue();
			CpldDate cd = new CpldDate(d);
			dl.add(cd);
		}
		setDates(dl);
	}

	void print() {
		System.out.println("\t\tCpldCalDayAttrDim->" + "\n\t\t\tAttr Dim Name:" + getAttributeDimensionName()
				+ "\n\t\t\tIs Boolean Type:" + isBooleanType());
		System.out.println("\t\t\tWeekdays[]:");
		for (int i = 0; getWeekdays() != null && i < getWeekdays().size(); i++) {
			System.out.println("\t\t\t\t" + (String) getWeekdays().get(i));
		}
		System.out.println("\t\t\tDates[]:");
		// Each date prints itself through CpldDate.print.
		for (int i = 0; getDates() != null && i < getDates().size(); i++) {
			((CpldDate) getDates().get(i)).print();
		}
	}
}
