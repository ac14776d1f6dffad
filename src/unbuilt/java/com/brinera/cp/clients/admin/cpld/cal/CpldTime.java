/*
 * Represents a whole time dimension definition and is the root of the calendar model: it owns the
 * list of CpldCalHierarchy objects and the list of CpldCalDayAttrDim objects. extractTime consumes
 * a stream of tagged property values, filling scalar fields directly and building each child list
 * by passing every nested property map to a new child's extract method. getCplStatement then
 * serializes the fields and asks each child for its own statement, producing one nested statement.
 * The modeling dates must be set before getCplStatement or print runs, since both read them
 * without a null check.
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
    /**
     * Null until the matching tag is extracted or a setter runs; the serialization and print loops
     * treat null as an empty list.
     */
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
     * Gets this object's contents serialized as a CPL statement.
     */
    public String getCplStatement() {
        // Scalar fields come first in a fixed order, each followed by a comma, then the modeling
        // period, then both child arrays, which are always written even when they are empty.
        String cpl = "\\'system'\\'cal'\\'Time Defn':<<";
        cpl += "\'Dim Name\' = " + CpldUtil.STR(this.getDimensionName())  + ",";
        cpl += "\'Cal Type\' = " + CpldUtil.STR(this.getCalendarType()) + ",";
        cpl += "\'Is DateEnabled\' = " + this.isDateEnabled()  + ",";
        cpl += "\'Week Start Day\' = " + CpldUtil.STR(this.getWeekStartDay())  + ",";
        CpldDate fd = this.getModelingFromDate();
        CpldDate td = this.getModelingTillDate();
        // The period is one setDatePeriod call with six numbers: start year, month and day, then
        // end year, month and day, in the form the CpldDate getters return them.
        cpl += "\'Modeling Period\' = 'setDatePeriod'(" + fd.getYear() + ", " + fd.getMonth() + ", "+ fd.getDayOfMonth()+ ", "+ td.getYear() + ", " + td.getMonth() + ", "+ td.getDayOfMonth()+ "),";
        cpl += "\'Hierarchy Specs\' = \\'system'\\'cal'\\'Hier Defn[]': {";
        for(int i=0; this.getHierarchySpecs() != null && i < this.getHierarchySpecs().size(); i++){
            if (i > 0) {
                cpl += ", ";
            }
            cpl += this.getHierarchySpecs().get(i).getCplStatement();
        }
        cpl += "} ";
        // The leading comma separates this array from the Hierarchy Specs array closed just above.
        cpl += ", 'Day Attr Dim Specs' = \\'system'\\'cal'\\'Day Attr Dim Defn[]': {";
        for (int i = 0; this.getDayAttrDimSpecs() != null && i < this.getDayAttrDimSpecs().size(); i++) {
            if (i > 0) {
                cpl += ", ";
            }
            CpldCalDayAttrDim attrDim = this.getDayAttrDimSpecs().get(i);
            cpl += attrDim.getCplStatement();
        }
        cpl += "} ";
        cpl += ">> ";
        return cpl;
    }

    /**
     * Handles values in whatever order the iterator yields them. Tags are matched exactly and
     * case-sensitively, a repeated tag overwrites the earlier result, and a field whose tag never
     * appears keeps its previous value.
     */
    public void extractTime(Iterator<PropertyValue> iter) {

        while(iter.hasNext()){
            PropertyValue pvv = (PropertyValue)iter.next();
            PropertyDescriptor dd = pvv.getDescriptor();
            if(dd.getTag().compareTo("Dim Name") == 0){
                this.setDimensionName(pvv.getPropertyValue().toString());
            }else if(dd.getTag().compareTo("Cal Type") == 0){
                // Cal Type is the only scalar guarded against a null value; for Dim Name, Is
                // DateEnabled and Week Start Day, a null value throws NullPointerException at
                // toString.
                if( pvv.getPropertyValue() != null){
                    this.setCalendarType(pvv.getPropertyValue().toString());
                }
            }else if(dd.getTag().compareTo("Is DateEnabled") == 0){
                // The value's text goes through new Boolean, so only "true" in any letter case
                // enables dates.
                this.setDateEnabled(new Boolean(pvv.getPropertyValue().toString()));
            }else if(dd.getTag().compareTo("Week Start Day") == 0){
                this.setWeekStartDay(pvv.getPropertyValue().toString());
            }else if(dd.getTag().compareTo("Modeling Period") == 0){
                // The value must be a Period; its start and end dates become separate CpldDate
                // objects for the from and till fields.
                Period prd = (Period)pvv.getPropertyValue();
                Date f = prd.getStartDate();
                Date t = prd.getEndDate();
                CpldDate fr = new CpldDate(f);
                CpldDate tl = new CpldDate(t);
                this.setModelingFromDate(fr);
                this.setModelingTillDate(tl);
            }else if(dd.getTag().compareTo("Hierarchy Specs") == 0){
                // A null array produces an empty list rather than null, so a present but empty tag
                // still replaces any earlier list.
                PropertyValue[] ol = (PropertyValue[])pvv.getPropertyValue();
                ArrayList<CpldCalHierarchy> hl = new ArrayList<CpldCalHierarchy>();
                for (int i = 0; ol != null && ol.length > i; i++) {
                    PropertyValue o = ol[i];
                    // Each element holds one hierarchy's own property map, which is handed whole
                    // to CpldCalHierarchy.extractHierarchy.
                    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) o.getPropertyValue();
                    CpldCalHierarchy h = new CpldCalHierarchy();
                    h.extractHierarchy(props);
                    hl.add(h);
                }
                this.setHierarchySpecs(hl);
            }else if(dd.getTag().compareTo("Day Attr Dim Specs") == 0){
                PropertyValue[] ol = (PropertyValue[]) pvv.getPropertyValue();
                ArrayList<CpldCalDayAttrDim> hl = new ArrayList<CpldCalDayAttrDim>();
                for (int i = 0; ol != null && ol.length > i; i++) {
                    PropertyValue o = ol[i];
                    HashMap<String, PropertyValue> props = (HashMap<String, PropertyValue>) o.getPropertyValue();
                    CpldCalDayAttrDim h = new CpldCalDayAttrDim();
                    h.extractDayAttrDim(props);
                    hl.add(h);
                }
                this.setDayAttrDimSpecs(hl);
            }else{
                // An unrecognized tag is not an error: the tag is printed to standard output and
                // processing continues with the next value.
                System.out.println(dd.getTag());
            }
        }
    }

    /**
     * DEBUG
     */
    public void print(){
        System.out.println("\tCpldTime->\n"
                +"\t\tDim Name:"+this.getDimensionName()
                +"\t\tCal Type:"+this.getCalendarType()
                +"\t\tDateEnabled:"+this.isDateEnabled()
                +"\t\tWeek Start Day:" + this.getWeekStartDay());
        System.out.println("\t\tModeling Period:");
        // Throws NullPointerException if Modeling Period was never extracted or set.
        this.getModelingFromDate().print();
        this.getModelingTillDate().print();

        for(int i=0; this.getHierarchySpecs() != null && i < this.getHierarchySpecs().size(); i++){
           this.getHierarchySpecs().get(i).print();
        }
        for (int i = 0; this.getDayAttrDimSpecs() != null && i < this.getDayAttrDimSpecs().size(); i++) {
            this.getDayAttrDimSpecs().get(i).print();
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
