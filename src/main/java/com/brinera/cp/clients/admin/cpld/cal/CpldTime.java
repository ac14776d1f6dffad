/*
 * Models a time dimension: its name, calendar type, date-enabled flag, week start day, a modeling
 * date range, and two lists of nested hierarchy and day-attribute-dimension specs. extractTime
 * fills the fields from tagged property values and builds one nested object per element of each
 * array property. getCplStatement writes everything back as one 'Time Defn' block by delegating to
 * each nested object, and print dumps the same data to standard output. Both of these read the
 * modeling dates without a null check, so a 'Modeling Period' tag or the date setters must come
 * first.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.util.date.Period;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CpldTime {
	
	String dimensionName;
	String calendarType;
	boolean dateEnabled;
	CpldDate modelingFromDate;
	CpldDate modelingTillDate;
	String weekStartDay;
	ArrayList<CpldCalHierarchy> hierarchySpecs;
	ArrayList<CpldCalDayAttrDim> dayAttrDimSpecs;
	
	public boolean isDateEnabled() {
		return dateEnabled;
	}

	public void setDateEnabled(boolean dateEnabled) {
		this.dateEnabled = dateEnabled;
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}
	
	public ArrayList<CpldCalHierarchy> getHierarchySpecs() {
		return hierarchySpecs;
	}

	public void setHierarchySpecs(ArrayList<CpldCalHierarchy> hierarchySpecs) {
		this.hierarchySpecs = hierarchySpecs;
	}

	public String getWeekStartDay() {
		return weekStartDay;
	}

	public void setWeekStartDay(String weekStartDay) {
		this.weekStartDay = weekStartDay;
	}

	public CpldDate getModelingFromDate() {
		return modelingFromDate;
	}

	public void setModelingFromDate(CpldDate modelingFromDate) {
		this.modelingFromDate = modelingFromDate;
	}

	public CpldDate getModelingTillDate() {
		return modelingTillDate;
	}

	public void setModelingTillDate(CpldDate modelingTillDate) {
		this.modelingTillDate = modelingTillDate;
	}
	
	/**
	 * The six numbers in 'setDatePeriod'(...) are the start year, month and day followed by the
	 * end year, month and day, taken from the CpldDate getters as they stand. Each list is written
	 * in braces with ", " between entries, and a null or empty list gives "{} ", so both list
	 * headers always appear.
	 */
	public String getCplStatement(){
		StringBuffer cpl = new StringBuffer("\\'system'\\'cal'\\'Time Defn':<<");
		cpl.append("'Dim Name' = " + CpldUtil.STR(getDimensionName()) + ",");
		cpl.append("'Cal Type' = " + CpldUtil.STR(getCalendarType()) + ",");
		cpl.append("'Is DateEnabled' = " + isDateEnabled() + ",");
		cpl.append("'Week Start Day' = " + CpldUtil.STR(getWeekStartDay()) + ",");
		
		CpldDate fd = getModelingFromDate();
		CpldDate td = getModelingTillDate();
		cpl.append("'Modeling Period' = 'setDatePeriod'(" + fd.getYear() + ", " + fd.getMonth() + ", " + fd.getDayOfMonth() + ", " + td.getYear() + ", " + td.getMonth() + ", " + td.getDayOfMonth() + "),");
		
		cpl.append("'Hierarchy Specs' = \\'system'\\'cal'\\'Hier Defn[]': {");
		for(int i = 0; getHierarchySpecs() != null && i < getHierarchySpecs().size(); i++){
			if(i > 0)
				cpl.append(", ");
			cpl.append(((CpldCalHierarchy)getHierarchySpecs().get(i)).getCplStatement());
		}
		cpl.append("} ");
		
		// The leading comma separates this list from the previous closing brace, giving text such
		// as "{h1, h2} , 'Day Attr Dim Specs' = ...".
		cpl.append(", 'Day Attr Dim Specs' = \\'system'\\'cal'\\'Day Attr Dim Defn[]': {");
		for(int i = 0; getDayAttrDimSpecs() != null && i < getDayAttrDimSpecs().size(); i++){
			if(i > 0)
				cpl.append(", ");
			cpl.append(((CpldCalDayAttrDim)getDayAttrDimSpecs().get(i)).getCplStatement());
		}
		cpl.append("} ");
		
		cpl.append(">> ");
		
		return cpl.toString();
	}
	/**
	 * Tags must match exactly, and a repeated tag overwrites what the earlier one set. Only 'Cal
	 * Type' tolerates a null value; the other scalar tags call toString on it. 'Is DateEnabled'
	 * becomes true only for the text "true" in any letter case, so "yes" or "1" give false. An
	 * unknown tag is printed and otherwise ignored.
	 */
	@SuppressWarnings("unchecked")
	public void extractTime(Iterator<PropertyValue> iter) {
		while(iter.hasNext()){
			PropertyValue pvv = (PropertyValue) iter.next();
			PropertyDescriptor dd = pvv.getDescriptor();

			if(dd.getTag().compareTo("Dim Name") == 0)
				setDimensionName(pvv.getPropertyValue().toString());
			else if(dd.getTag().compareTo("Cal Type") == 0){
				if(pvv.getPropertyValue() != null)
					setCalendarType(pvv.getPropertyValue().toString());
			}
			else if(dd.getTag().compareTo("Is DateEnabled") == 0)
				setDateEnabled((new Boolean(pvv.getPropertyValue().toString())).booleanValue());
			else if(dd.getTag().compareTo("Week Start Day") == 0)
				setWeekStartDay(pvv.getPropertyValue().toString());
			else if(dd.getTag().compareTo("Modeling Period") == 0){
				// The value must be a Period. Its start and end dates become the from and till
				// CpldDate objects.
				Period prd = (Period)pvv.getPropertyValue();
				Date f = prd.getStartDate();
				Date t = prd.getEndDate();
				CpldDate fr = new CpldDate(f);
				CpldDate tl = new CpldDate(t);
				setModelingFromDate(fr);
				setModelingTillDate(tl);
			}
			else if(dd.getTag().compareTo("Hierarchy Specs") == 0){
				// A null array still stores a new empty list, so this tag always replaces the old
				// list. Each element must wrap a HashMap of the nested spec's properties.
				PropertyValue[] ol = (PropertyValue[])pvv.getPropertyValue();
				ArrayList<CpldCalHierarchy> hl = new ArrayList<CpldCalHierarchy>();
				for(int i = 0; ol != null && ol.length > i; i++){
					PropertyValue o = (PropertyValue)ol[i];
					HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>)o.getPropertyValue();
					CpldCalHierarchy h = new CpldCalHierarchy();
					h.extractHierarchy(props);
					
					hl.add(h);
				}
				setHierarchySpecs(hl);
			}
			else if(dd.getTag().compareTo("Day Attr Dim Specs") == 0){
				// Follows the hierarchy branch above but builds CpldCalDayAttrDim objects.
				PropertyValue[] ol = (PropertyValue[])pvv.getPropertyValue();
				ArrayList<CpldCalDayAttrDim> hl = new ArrayList<CpldCalDayAttrDim>();
				for(int i = 0; ol != null && ol.length > i; i++){
					PropertyValue o = (PropertyValue)ol[i];
					HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>)o.getPropertyValue();
					CpldCalDayAttrDim h = new CpldCalDayAttrDim();
					h.extractDayAttrDim(props);
					
					hl.add(h);
				}
				setDayAttrDimSpecs(hl);
			}
			else 
				System.out.println(dd.getTag());
		}
	}
	
	public void print(){
		System.out.println("	CpldTime->"
			+ "\n		Dim Name:" + getDimensionName()
			+ "		Cal Type:" + getCalendarType()
			+ "		DateEnabled:" + isDateEnabled()
			+ "		Week Start Day:" + getWeekStartDay()
		);
		System.out.println("		Modeling Period:");
		getModelingFromDate().print();
		getModelingTillDate().print();
		for(int i = 0; getHierarchySpecs() != null && i < getHierarchySpecs().size(); i++){
			((CpldCalHierarchy)getHierarchySpecs().get(i)).print();
		}
		for(int i = 0; getDayAttrDimSpecs() != null && i < getDayAttrDimSpecs().size(); i++){
			((CpldCalDayAttrDim)getDayAttrDimSpecs().get(i)).print();
		}
	}

	public ArrayList<CpldCalDayAttrDim> getDayAttrDimSpecs() {
		return dayAttrDimSpecs;
	}

	public void setDayAttrDimSpecs(ArrayList<CpldCalDayAttrDim> dayAttrDimSpecs) {
		this.dayAttrDimSpecs = dayAttrDimSpecs;
	}

	public String getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}
}
