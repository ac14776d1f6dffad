/*
 * Carries the month part of a calendar spec as three strings. extractMonth reads them from a
 * property map, and getCplStatement renders them as a 'Month Spec' block in the order type,
 * quarter pattern, extra week month, each passed through CpldUtil.STR.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldMonth {
	String monthType;
	String quarterPattern;
	String extraWeekMonth;
	public String getExtraWeekMonth() {
		return extraWeekMonth;
	}
	public void setExtraWeekMonth(String extraWeekMonth) {
		this.extraWeekMonth = extraWeekMonth;
	}
	public String getMonthType() {
		return monthType;
	}
	public void setMonthType(String monthType) {
		this.monthType = monthType;
	}
	public String getQuarterPattern() {
		return quarterPattern;
	}
	public void setQuarterPattern(String quarterPattern) {
		this.quarterPattern = quarterPattern;
	}
	
	/**
	 * Fields are joined by a comma with no space, and the block closes with ">> ". There is no
	 * leading separator, because CpldCalendar adds ", " before this text.
	 */
	String getCplStatement(){
		String cpl = "'Month Spec' = \\'system'\\'cal'\\'Month Defn': <<";
		cpl = cpl + "'Month Type' = " + CpldUtil.STR(getMonthType()) + ",";
		cpl = cpl + "'Quarter Pattern' = " + CpldUtil.STR(getQuarterPattern()) + ",";
		cpl = cpl + "'Extra Week Month' = " + CpldUtil.STR(getExtraWeekMonth());
		
		cpl = cpl + ">> ";
		
		return cpl;
	}

	/**
	 * All three keys must be present in props, since each lookup is dereferenced. A null value
	 * string is stored as null.
	 */
	void extractMonth(HashMap<String, PropertyValue> props) {
		PropertyValue p = (PropertyValue)props.get("Month Type");
		setMonthType(p.getPropertyValueString());

		p = (PropertyValue)props.get("Quarter Pattern");
		setQuarterPattern(p.getPropertyValueString());

		p = (PropertyValue)props.get("Extra Week Month");
		setExtraWeekMonth(p.getPropertyValueString());
	}
	
	void print(){
		System.out.println("				Month->"
			+ "\n					Month Type:" + getMonthType()
			+ "\n					Quarter Pattern:" + getQuarterPattern()
			+ "\n					Extra Week Month:" + getExtraWeekMonth());
	}
}
