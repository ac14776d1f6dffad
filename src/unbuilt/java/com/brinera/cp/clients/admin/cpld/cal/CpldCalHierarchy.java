/*
 * Models one calendar hierarchy: a name, an ordered list of level definitions, an optional
 * calendar spec and a list of attribute dimension definitions. extractHierarchy receives one
 * hierarchy's property map and hands each nested map to a new CpldCalLevel, CpldCalendar or
 * CpldCalAttrDim, whose own extract methods fill them. getCplStatement walks the same children in
 * the same order and concatenates their statements. CpldTime creates one instance per entry in its
 * Hierarchy Specs list.
 */
package com.brinera.cp.clients.admin.cpld.cal;

import com.brinera.cp.clients.admin.helper.CpldUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;
import java.util.HashMap;

public class CpldCalHierarchy {

    String hierarchyName;
    ArrayList<CpldCalLevel> levelSpecs;
    /**
     * Null unless the source map held a non-null Calendar Spec value; both getCplStatement and
     * print skip it when it is null.
     */
    CpldCalendar calendarSpec;
    ArrayList<CpldCalAttrDim> attrDimSpecs;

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

    /**
     * Emits Hier Name, then the Level Specs array, then the calendar spec only when it is set,
     * then the Attr Dim Specs array. Both arrays are always written, as an empty {} when the list
     * is null or empty.
     */
    String getCplStatement() {
        String cpl = "\\'system'\\'cal'\\'Hier Defn':<<";
        cpl += "'Hier Name' = " + CpldUtil.STR(this.getHierarchyName()) + ",";
        cpl += "'Level Specs' = \\'system'\\'cal'\\'Level Defn[]': {";
        for (int i = 0; this.getLevelSpecs() != null && i < this.getLevelSpecs().size(); i++) {
            if (i > 0) {
                cpl += ", ";
            }
            cpl += this.getLevelSpecs().get(i).getCplStatement();
        }
        cpl += "} ";
        if (getCalendarSpec() != null) {
            // The leading comma separates the calendar statement from the closing brace of Level
            // Specs. The Attr Dim Specs line below supplies its own leading comma, so the
            // separators line up whether or not a calendar is present.
            cpl += "," + this.getCalendarSpec().getCplStatement();
        }
        cpl += ", 'Attr Dim Specs' = \\'system'\\'cal'\\'Attr Dim Defn[]': {";
        for (int i = 0; this.getAttrDimSpecs() != null && i < this.getAttrDimSpecs().size(); i++) {
            if (i > 0) {
                cpl += ", ";
            }
            CpldCalAttrDim attrDim = this.getAttrDimSpecs().get(i);
            cpl += attrDim.getCplStatement();
        }
        cpl += "} ";
        cpl += ">> ";
        return cpl;
    }

    /**
     * Expects the keys Hier Name, Level Specs, Calendar Spec and Attr Dim Specs all to be present.
     * A missing key leaves p null, and the next call throws NullPointerException.
     */
    void extractHierarchy(HashMap<String, PropertyValue> props) {
        PropertyValue p = props.get("Hier Name");
        setHierarchyName(p.getPropertyValueString());

        p = props.get("Level Specs");
        PropertyValue[] ol = (PropertyValue[]) p.getPropertyValue();
        ArrayList<CpldCalLevel> ll = new ArrayList<CpldCalLevel>();
        for (int i = 0; ol != null && ol.length > i; i++) {
            PropertyValue o = ol[i];
            // The element value is cast unchecked to the nested property map of one level, which
            // CpldCalLevel.extractLevel reads by its own labels.
            HashMap<String, PropertyValue> plist = (HashMap<String, PropertyValue>) o.getPropertyValue();
            CpldCalLevel l = new CpldCalLevel();
            l.extractLevel(plist);
            ll.add(l);
        }
        this.setLevelSpecs(ll);

        p = props.get("Calendar Spec");
        HashMap<String, PropertyValue> plist = (HashMap<String, PropertyValue>) p.getPropertyValue();
        // A null map leaves calendarSpec unchanged (null on a fresh object) instead of creating an
        // empty calendar.
        if (plist != null) {
            CpldCalendar cal = new CpldCalendar();
            cal.extractCalendar(plist);
            this.setCalendarSpec(cal);
        }

        p = props.get("Attr Dim Specs");
        ol = (PropertyValue[]) p.getPropertyValue();
        ArrayList<CpldCalAttrDim> al = new ArrayList<CpldCalAttrDim>();
        for (int i = 0; ol != null && ol.length > i; i++) {
            PropertyValue o = ol[i];
            // As with levels, each element must carry one attribute dimension's own property map,
            // or the cast throws ClassCastException.
            HashMap<String, PropertyValue> pplist = (HashMap<String, PropertyValue>) o.getPropertyValue();
            CpldCalAttrDim a = new CpldCalAttrDim();
            a.extractAttrDim(pplist);
            al.add(a);
        }
        this.setAttrDimSpecs(al);

    }

    /**
     * DEBUG
     */
    void print() {
        System.out.println("\t\tCpldCalHierarchy->\n"
                + "\t\t\tHier Name:" + this.getHierarchyName());
        for (int i = 0; this.getLevelSpecs() != null && i < this.getLevelSpecs().size(); i++) {
            this.getLevelSpecs().get(i).print();
        }
        if (this.getCalendarSpec() != null) {
            this.getCalendarSpec().print();
        }
        for (int i = 0; this.getAttrDimSpecs() != null && i < this.getAttrDimSpecs().size(); i++) {
            this.getAttrDimSpecs().get(i).print();
        }
    }
}
