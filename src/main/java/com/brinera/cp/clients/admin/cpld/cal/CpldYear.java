/*
 * Carries the year part of a calendar spec as two strings and two ints. extractYear reads them
 * from a property map, and getCplStatement renders them as a 'Year Spec' block in the order type,
 * start day, start week, start month.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldYear {
	String yearType;
	int startDay;
	int startWeek;
	String startMonth;

	public int getStartDay() {
		return startDay;
	}

	public void setStartDay(int startDay) {
		this.startDay = startDay;
	}

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public int getStartWeek() {
		return startWeek;
	}

	public void setStartWeek(int startWeek) {
		this.startWeek = startWeek;
	}

	public String getYearType() {
		return yearType;
	}

	public void setYearType(String yearType) {
		this.yearType = yearType;
	}
	
	public String getCplStatement(){
		String cpl = "'Year Spec' = \\'system'\\'cal'\\'Year Defn': <<";
		cpl = cpl + "'Year Type' = " + CpldUtil.STR(getYearType()) + ",";
		// The ints are appended as plain digits while the strings go through CpldUtil.STR. On a
		// new object where no numbers were read, this gives 'Start Day' = 0,'Start Week' = 0,.
		cpl = cpl + "'Start Day' = " + getStartDay() + ",";
		cpl = cpl + "'Start Week' = " + getStartWeek() + ",";
		cpl = cpl + "'Start Month' = " + CpldUtil.STR(getStartMonth());
		cpl = cpl + ">> ";
		return cpl;
	}

	void extractYear(HashMap<String, PropertyValue> props) {
		PropertyValue p = (PropertyValue)props.get("Year Type");
		setYearType(p.getPropertyValueString());
		
		p = (PropertyValue)props.get("Start Day");
		// A null string keeps the int unchanged, which is 0 on a new object, and text that is not
		// a decimal integer throws NumberFormatException. All four keys must exist in props, since
		// every lookup is dereferenced.
		if(p.getPropertyValueString() != null)
			setStartDay(new Integer(p.getPropertyValueString()));
		
		p = (PropertyValue)props.get("Start Week");
		if(p.getPropertyValueString() != null)
			setStartWeek(new Integer(p.getPropertyValueString()));
		
		p = (PropertyValue)props.get("Start Month");
		setStartMonth(p.getPropertyValueString());
	}

	void print(){
		System.out.println("				Year->"
			+ "\n					Year Type:" + getYearType()
			+ "\n					Start Day:" + getStartDay()
			+ "\n					Start Week:" + getStartWeek()
			+ "\n					Start Month:" + getStartMonth());
	}
}
