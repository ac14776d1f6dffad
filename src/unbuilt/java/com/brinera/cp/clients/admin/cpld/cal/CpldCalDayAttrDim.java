/*
 * Holds one day attribute dimension definition of a calendar: a name, a boolean-type flag, a list
 * of weekday names and a list of specific dates. extractDayAttrDim fills the fields from a
 * property map, and getCplStatement writes them back out under the same labels, so the two methods
 * round-trip the same four entries. print dumps the fields to standard output. CpldTime creates
 * and serializes a list of these inside its own statement.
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
    /**
     * dates and weekdays stay null until they are set or extracted, and every reader in this class
     * null-checks them first.
     */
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

    /**
     * Appends in a fixed order: the name, the boolean flag, then the Weekdays array and the Dates
     * array. Each array is written only when its list is non-null and non-empty. With weekdays [a,
     * b] and no dates, the result ends with {STR(a), STR(b)} followed by a space and >> .
     */
    String getCplStatement() {
        String cpl = "\\'system'\\'cal'\\'Day Attr Dim Defn':<<";
        cpl += "\'Attr Dim Name\' = "+CpldUtil.STR(this.getAttributeDimensionName())+",";
        cpl += "\'Is Boolean Type\' = "+this.isBooleanType() + ",";
        if (getWeekdays() != null && getWeekdays().size() > 0) {
            cpl += "\'Weekdays\' = \\'string[]\': {";
            for (int i = 0; getWeekdays() != null && i < getWeekdays().size(); i++) {
                if (i > 0) {
                    cpl += ", ";
                }
                cpl += CpldUtil.STR(getWeekdays().get(i));
            }
            // A comma follows the Weekdays array only when Dates are written after it; otherwise
            // a trailing space is all that follows.
            cpl += (getDates() != null && getDates().size() > 0) ? "}, " : "} ";
        }
        if (getDates() != null && getDates().size() > 0) {
            cpl += "\'Dates\' = \\'date[]\': {";
            for (int i = 0; getDates() != null && i < getDates().size(); i++) {
                if (i > 0) {
                    cpl += ", ";
                }
                CpldDate d = getDates().get(i);
                // Each date becomes a 'setDate'(year,month,day) call with no spaces between the
                // numbers, taken directly from the CpldDate getters.
                cpl += "\'setDate\'(";
                cpl += d.getYear() + "," + d.getMonth() + "," + d.getDayOfMonth();
                cpl += ")";
            }
            cpl += "} ";
        }
        cpl += ">> ";
        return cpl;
    }

    /**
     * Reads four keys, and each must be present in the map: a missing key makes props.get return
     * null, and the call that follows throws NullPointerException.
     */
    void extractDayAttrDim(HashMap<String, PropertyValue> props) {
        PropertyValue p = props.get("Attr Dim Name");
        setAttributeDimensionName(p.getPropertyValueString());
        p = props.get("Is Boolean Type");
        // new Boolean(String) yields true only for "true" in any letter case; "yes", "1" or a null
        // string all give false.
        setBooleanType(new Boolean(p.getPropertyValueString()));
        p = props.get("Weekdays");
        // The Weekdays value must be a PropertyValue array. A null array yields an empty list
        // rather than a null field, and each element contributes its string form.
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
            // Each Dates element must hold a java.util.Date, which is wrapped in a new CpldDate;
            // any other type throws ClassCastException.
            Date d = (Date) o.getPropertyValue();
            CpldDate cd = new CpldDate(d);
            dl.add(cd);
        }
        setDates(dl);
    }

    void print() {
        System.out.println("\t\tCpldCalDayAttrDim->\n"
                + "\t\t\tAttr Dim Name:" + this.getAttributeDimensionName()+"\n"
                + "\t\t\tIs Boolean Type:" + this.isBooleanType());
        System.out.println("\t\t\tWeekdays[]:");
        for (int i = 0; getWeekdays() != null && i < getWeekdays().size(); i++) {
            System.out.println("\t\t\t\t" + getWeekdays().get(i));
        }
        System.out.println("\t\t\tDates[]:");
        for (int i = 0; getDates() != null && i < getDates().size(); i++) {
            getDates().get(i).print();
        }
    }
}
