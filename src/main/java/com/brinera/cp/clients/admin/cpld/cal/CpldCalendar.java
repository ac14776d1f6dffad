/*
 * Holds one calendar definition: a type string plus up to four optional sub-specs for year, month,
 * period and week. extractCalendar builds each sub-spec from its nested property map and stores it
 * only when that map is present. getCplStatement and print then skip any sub-spec that is null and
 * hand the rest to the sub-spec's own method, always in the order year, month, period, week.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldCalendar {
	String calendarType;
	CpldYear yearSpec;
	CpldWeek weekSpec;
	CpldMonth monthSpec;
	CpldPeriod periodSpec;
	
	public String getCalendarType() {
		return calendarType;
	}
	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}
	public CpldMonth getMonthSpec() {
		return monthSpec;
	}
	public void setMonthSpec(CpldMonth monthSpec) {
		this.monthSpec = monthSpec;
	}
	public CpldPeriod getPeriodSpec() {
		return periodSpec;
	}
	public void setPeriodSpec(CpldPeriod periodSpec) {
		this.periodSpec = periodSpec;
	}
	public CpldWeek getWeekSpec() {
		return weekSpec;
	}
	public void setWeekSpec(CpldWeek weekSpec) {
		this.weekSpec = weekSpec;
	}
	public CpldYear getYearSpec() {
		return yearSpec;
	}
	public void setYearSpec(CpldYear yearSpec) {
		this.yearSpec = yearSpec;
	}

	/**
	 * Each present sub-spec is appended after ", ", and the text always ends in ">> " with a
	 * trailing space. With only a year spec the result reads 'Calendar Spec' =
	 * \'system'\'cal'\'Calendar Defn': <<'Calendar Type' = <STR of type>, 'Year Spec' = ...>> .
	 */
	String getCplStatement(){
		String cpl = "'Calendar Spec' = \\'system'\\'cal'\\'Calendar Defn': <<";
		cpl = cpl + "'Calendar Type' = " + CpldUtil.STR(getCalendarType());
		
		if(getYearSpec() != null)
			cpl = cpl + ", " + getYearSpec().getCplStatement();

		if(getMonthSpec() != null)
			cpl = cpl + ", " + getMonthSpec().getCplStatement();

		if(getPeriodSpec() != null)
			cpl = cpl + ", " + getPeriodSpec().getCplStatement();

		if(getWeekSpec() != null)
			cpl = cpl + ", " + getWeekSpec().getCplStatement();
		
		cpl = cpl + ">> ";
		
		return cpl;
	}
	
	/**
	 * "Calendar Type" and all four sub-spec keys must be present in props, because each lookup is
	 * dereferenced at once. A sub-spec stays unset only when its entry holds a null value, and in
	 * that case a spec set earlier is kept.
	 */
	void extractCalendar(HashMap<String, PropertyValue> props) {
		PropertyValue p = (PropertyValue)props.get("Calendar Type");
		setCalendarType(p.getPropertyValueString());

		p = (PropertyValue)props.get("Year Spec");
		HashMap<String, PropertyValue> plist = (HashMap<String, PropertyValue>)p.getPropertyValue();
		if(plist != null){
			CpldYear o = new CpldYear();
			o.extractYear(plist);
			setYearSpec(o);
		}
		
		p = (PropertyValue)props.get("Month Spec");
		plist = (HashMap<String, PropertyValue>)p.getPropertyValue();
		if(plist != null){
			CpldMonth o = new CpldMonth();
			o.extractMonth(plist);
			setMonthSpec(o);
		}

		p = (PropertyValue)props.get("Period Spec");
		plist = (HashMap<String, PropertyValue>)p.getPropertyValue();
		if(plist != null){ 
			CpldPeriod o = new CpldPeriod();
			o.extractPeriod(plist);
			setPeriodSpec(o);
		}

		p = (PropertyValue)props.get("Week Spec");
		plist = (HashMap<String, PropertyValue>)p.getPropertyValue();
		if(plist != null){
			CpldWeek o = new CpldWeek();
			o.extractWeek(plist);
			setWeekSpec(o);
		}
	}

	/**
	 * The heading is indented three tabs and the sub-spec print methods use four, so their output
	 * nests under it.
	 */
	void print(){
		System.out.println("			CpldCalendar->"
			+ "\n				Calendar Type:" + getCalendarType());

		if(getYearSpec() != null)
			getYearSpec().print();
		
		if(getMonthSpec() != null)
			getMonthSpec().print();
		
		if(getPeriodSpec() != null)
			getPeriodSpec().print();
		
		if(getWeekSpec() != null)
			getWeekSpec().print();
	}
}
