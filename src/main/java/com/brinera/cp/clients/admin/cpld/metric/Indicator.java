/*
 * Holds a metric indicator, a status text and status id plus a list of IndicatorBin ranges, and
 * turns it into a PropertyValue shaped by MetricDefs.INDICATOR_DNA, nesting each bin's own
 * property value under the bins key.
 */
package com.brinera.cp.clients.admin.cpld.metric;

import com.brinera.cp.cplutil.client.CplUtil;
import com.brinera.cp.results.PropertyValue;

import java.util.ArrayList;

public class Indicator {

    String status;
    String statusid;
    ArrayList<IndicatorBin> binlist;
    
    public Indicator() {
    }

    public void setStatusId(String _v) {
        statusid = _v;
    }
    public String getStatusId() {
        return statusid;
    }

    public void setStatus(String _v) {
        status = _v;
    }
    public String getStatus() {
        return status;
    }

    public void addIndicatorBin(IndicatorBin _o) {
        getIndicatorBins().add(_o);
    }
    /**
     * The list is created on first use, so addIndicatorBin never meets a null list, and after
     * setIndicatorBins(null) the next call starts a fresh empty one.
     */
    public ArrayList<IndicatorBin> getIndicatorBins() {
    	if (binlist == null) {
    		binlist = new ArrayList<IndicatorBin>();
    	}
        return binlist;
    }
    public void setIndicatorBins(ArrayList<IndicatorBin> pList) {
        binlist = pList;
    }

    public void print() {
        System.out.println("Indicator->\tStatus:"+getStatus()+"\tStatusId:"+getStatusId());
        for (int ii = 0; ii < getIndicatorBins().size(); ii++) {
            getIndicatorBins().get(ii).print();
        }
    }

    public PropertyValue toPropertyValue() {
        PropertyValue properties = CplUtil.createPropertyValue(MetricDefs.INDICATOR_DNA);
        properties.setPropertyValue(MetricDefs.STATUS, status);
        properties.setPropertyValue(MetricDefs.STATUSID, statusid);
        // binlist is read directly rather than through the getter, so an indicator with no bins
        // adds no bin items and creates no list as a side effect.
        if (binlist != null) {
            for (IndicatorBin bin : binlist) {
                PropertyValue binValue = bin.toPropertyValue();
                properties.addItemToProperty(MetricDefs.BINS, binValue, false);
            }
        }
        return properties;
    }
    
}
