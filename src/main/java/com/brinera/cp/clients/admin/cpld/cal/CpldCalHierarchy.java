/*
 * Builds a calendar hierarchy from a name, ordered level definitions, an optional calendar spec
 * and attribute dimension definitions. extractHierarchy walks a nested property map and hands each
 * child map to CpldCalLevel.extractLevel, CpldCalendar.extractCalendar or
 * CpldCalAttrDim.extractAttrDim. getCplStatement joins the children's own CPL records into one
 * 'Hier Defn' record, and print recurses in the same order: levels, calendar, attribute
 * dimensions.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;

public class CpldCalHierarchy {
	String hierarchyName; // "Hier Name"-String
	ArrayList<CpldCalLevel> levelSpecs; // "Level Specs"-Level[]
	CpldCalendar calendarSpec; // "Calendar Spec"-Calendar
	ArrayList<CpldCalAttrDim> attrDimSpecs; // "Attr Dim Specs"-Attr Dim ("Attr Dim Defn")

	public ArrayList<CpldCalAttrDim> getAttrDimSpecs() {
		return attrDimSpecs;
	}

	public void setAttrDimSpecs(ArrayList<CpldCalAttrDim> attrDimSpecs) {
		this.attrDimSpecs = attrDimSpecs;
	}

	public String getHierarchyName() {
		return hierarchyName;
	}

	public void setHierarchyName(String hierarchyName) {
		this.hierarchyName = hierarchyName;
	}

	public ArrayList<CpldCalLevel> getLevelSpecs() {
		return levelSpecs;
	}

	public void setLevelSpecs(ArrayList<CpldCalLevel> levelSpecs) {
		this.levelSpecs = levelSpecs;
	}

	public CpldCalendar getCalendarSpec() {
		return calendarSpec;
	}

	public void setCalendarSpec(CpldCalendar calendarSpec) {
		this.calendarSpec = calendarSpec;
	}

	String getCplStatement() {
		StringBuffer cpl = new StringBuffer("\\'system'\\'cal'\\'Hier Defn':<<");
		cpl.append("'Hier Name' = " + CpldUtil.STR(getHierarchyName()) + ",");

		/* Level Specs */
		cpl.append("'Level Specs' = \\'system'\\'cal'\\'Level Defn[]': {");
		for (int i = 0; getLevelSpecs() != null && i < getLevelSpecs().size(); i++) {
			if (i > 0) cpl.append(", ");
			cpl.append(((CpldCalLevel) getLevelSpecs().get(i)).getCplStatement());
		}
		cpl.append("} ");

		/* Calendar Specs */
		if (getCalendarSpec() != null) cpl.append("," + getCalendarSpec().getCplStatement());

		/* Attr Dim Specs */
		cpl.append(", 'Attr Dim Specs' = \\'system'\\'cal'\\'Attr Dim Defn[]': {");
		for (int i = 0; getAttrDimSpecs() != null && i < getAttrDimSpecs().size(); i++) {
			if (i > 0) cpl.append(", ");
			cpl.append(((CpldCalAttrDim) getAttrDimSpecs().get(i)).getCplStatement());
		}
		cpl.append("} ");
		cpl.append(">> ");
		return cpl.toString();
	}

	void extractHierarchy(HashMap<String, PropertyValue> props) {
		PropertyValue p = props.get("Hier Name");
		setHierarchyName((String) p.getPropertyValueString());
		p = props.get("Level Specs");
		// Each element holds a map of one level's properties and becomes a CpldCalLevel in array
		// order; a null array gives an empty list.
		PropertyValue[] ol = (PropertyValue[]) p.getPropertyValue();
		ArrayList<CpldCalLevel> ll = new ArrayList<CpldCalLevel>();
		for (int i = 0; ol != null && ol.length > i; i++) {
			PropertyValue o = ol[i];
			HashMap<String, PropertyValue> plist = (HashMap<String, PropertyValue>) o.getPropertyValue();
			CpldCalLevel l = new CpldCalLevel();
			l.extractLevel(plist);
			ll.add(l);
		} // for
		setLevelSpecs(ll);
		/* Calendar Spec */
		p = props.get("Calendar Spec");
		// A null map leaves calendarSpec as it was, which is null for a newly built object, so
		// getCplStatement and print skip it.
		@SuppressWarnings("unchecked")
		HashMap<String, PropertyValue> plist = (HashMap<String, PropertyValue>) p.getPropertyValue();
		if (plist != null) {
			CpldCalendar cal = new CpldCalendar();
			cal.extractCalendar(plist);
			setCalendarSpec(cal);
		}

		/* Attr Dim Specs */
		p = props.get("Attr Dim Specs");
		ol = (PropertyValue[]) p.getPropertyValue();
		ArrayList<CpldCalAttrDim> al = new ArrayList<CpldCalAttrDim>();
		for (int i = 0; ol != null && ol.length > i; i++) {
			PropertyValue o = ol[i];
			// Uses the same pattern as the levels: each element's map becomes one CpldCalAttrDim.
			HashMap<String, PropertyValue> pplist = (HashMap<String, PropertyValue>) o.getPropertyValue();
			CpldCalAttrDim a = new CpldCalAttrDim();
			a.extractAttrDim(pplist);
			al.add(a);
		} // for
		setAttrDimSpecs(al);
	}

	void print() {
		// Children print after the hierarchy name with deeper indentation.
		System.out.println("\t\tCpldCalHierarchy->\n\t\t\tHier Name:" + getHierarchyName());
		for (int i = 0; getLevelSpecs() != null && i < getLevelSpecs().size(); i++) {
			((CpldCalLevel) getLevelSpecs().get(i)).print();
		}
		if (getCalendarSpec() != null) getCalendarSpec().print();

		for (int i = 0; getAttrDimSpecs() != null && i < getAttrDimSpecs().size(); i++) {
			((CpldCalAttrDim) getAttrDimSpecs().get(i)).print();
		}
	}
}
