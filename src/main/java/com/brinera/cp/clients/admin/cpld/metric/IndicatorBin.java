/*
 * Describes one indicator bin, an integer from/to range with an icon name and file name, and
 * converts it to a PropertyValue following MetricDefs.BIN_DNA for use inside
 * Indicator.toPropertyValue.
 */
package com.brinera.cp.clients.admin.cpld.metric;

import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

public class IndicatorBin {
    
    /**
     * Bounds that are never set stay at the int default 0 and are written as 0.
     */
    int from;
    int to;
    String name;
    String filename;

    public IndicatorBin() {
    }

    public void setName(String _v) {
        name = _v;
    }
    public String getName() {
        return name;
    }
    public void setFilename(String _v) {
        filename = _v;
    }
    public String getFilename() {
        return filename;
    }
    public void setFrom(int _v) {
        from = _v;
    }
    public int getFrom() {
        return from;
    }
    public void setTo(int _v) {
        to = _v;
    }
    public int getTo() {
        return to;
    }

    public void print() {
        System.out.println("\tBin->\tFrom:"+getFrom()+"\tTo:"+getTo()+"\tName:"+getName()+"\tFilename:"
                +getFilename());
    }

    public PropertyValue toPropertyValue() {
        PropertyValue properties = CplUtil.createPropertyValue(MetricDefs.BIN_DNA);
        properties.setPropertyValue(MetricDefs.FROM, from);
        properties.setPropertyValue(MetricDefs.TO, to);
        // The icon is built as its own PropertyValue under ICON_DNA and stored as the bin's icon
        // property, matching the nesting of ICON_DNA inside BIN_DNA; only its name and filename
        // fields are set here.
        PropertyValue iconProperties = CplUtil.createPropertyValue(MetricDefs.ICON_DNA);
        iconProperties.setPropertyValue(MetricDefs.NAME, name);
        iconProperties.setPropertyValue(MetricDefs.FILENAME, filename);
        properties.setPropertyValue(MetricDefs.ICON, iconProperties);
        return properties;
    }
    
}
