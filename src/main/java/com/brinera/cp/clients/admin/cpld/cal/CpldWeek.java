/*
 * Carries the week part of a calendar spec as two strings. extractWeek fills them from a property
 * map, and getCplStatement renders them as a 'Week Spec' block.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldWeek {
	String weekMergeType;
	String enforce52WeekType;
	public String getEnforce52WeekType() {
		return enforce52WeekType;
	}
	public void setEnforce52WeekType(String enforce52WeekType) {
		this.enforce52WeekType = enforce52WeekType;
	}
	public String getWeekMergeType() {
		return weekMergeType;
	}
	public void setWeekMergeType(String weekMergeType) {
		this.weekMergeType = weekMergeType;
	}
	
	/**
	 * enforce52WeekType is written under the tag '52-week Enforcement Type', the same key
	 * extractWeek reads, so the output can be read back the same way. The two fields are separated
	 * by a bare comma and the block ends in ">> ".
	 */
	public String getCplStatement(){
		String cpl = "'Week Spec' = \\'system'\\'cal'\\'Week Defn': <<";
		cpl = cpl + "'Week Merge Type' = " + CpldUtil.STR(getWeekMergeType()) + ",";
		cpl = cpl + "'52-week Enforcement Type' = " + CpldUtil.STR(getEnforce52WeekType());
		cpl = cpl + ">> ";
		return cpl;
	}

	/**
	 * Both keys must be present in props, since each lookup is dereferenced at once. A null value
	 * string is stored as null.
	 */
	void extractWeek(HashMap<String, PropertyValue> props) {
		PropertyValue p = (PropertyValue)props.get("Week Merge Type");
		setWeekMergeType(p.getPropertyValueString());

		p = (PropertyValue)props.get("52-week Enforcement Type");
		setEnforce52WeekType(p.getPropertyValueString());
	}

	void print(){
		System.out.println("				Week->"
			+ "\n					Week Merge Type:" + getWeekMergeType()
			+ "\n					52-week Enforcement Type:" + getEnforce52WeekType());
	}
}
