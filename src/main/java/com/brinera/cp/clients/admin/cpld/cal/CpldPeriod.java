/*
 * Carries the period part of a calendar spec as one string and one int, read from a property map
 * and rendered as a 'Period Spec' block.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.HashMap;

public class CpldPeriod {
	String extraPeriodQuarter;
	int extraWeekPeriod;
	
	public String getExtraPeriodQuarter() {
		return extraPeriodQuarter;
	}
	public void setExtraPeriodQuarter(String extraPeriodQuarter) {
		this.extraPeriodQuarter = extraPeriodQuarter;
	}
	public int getExtraWeekPeriod() {
		return extraWeekPeriod;
	}
	public void setExtraWeekPeriod(int extraWeekPeriod) {
		this.extraWeekPeriod = extraWeekPeriod;
	}
	String getCplStatement(){
		String cpl = "'Period Spec' = \\'system'\\'cal'\\'Period Defn': <<";
		cpl = cpl + "'Extra Period Quarter' = " + CpldUtil.STR(getExtraPeriodQuarter()) + ",";
		// The int goes in as plain digits rather than through CpldUtil.STR, so a value of 3 yields
		// 'Extra Week Period' = 3.
		cpl = cpl + "'Extra Week Period' = " + getExtraWeekPeriod();
		
		cpl = cpl + ">> ";
		
		return cpl;
	}
	
	void extractPeriod(HashMap<String, PropertyValue> props) {
		PropertyValue p = (PropertyValue)props.get("Extra Period Quarter");
		setExtraPeriodQuarter(p.getPropertyValueString());

		p = (PropertyValue)props.get("Extra Week Period");
		// A null string leaves extraWeekPeriod unchanged, which is 0 on a new object. Text that is
		// not a decimal integer throws NumberFormatException.
		if(p.getPropertyValueString() != null)
			setExtraWeekPeriod(new Integer(p.getPropertyValueString()));
	}

	void print(){
		System.out.println("				Period->"
			+ "\n					Extra Period Quarter:" + getExtraPeriodQuarter()
			+ "\n					Extra Week Period:" + getExtraWeekPeriod());
	}
}
