/*
 * Represents the OLAP part of a drill report: an ordered list of components plus an optional
 * connection id and an optional row limit. createFromPropertyValue first builds the components
 * from olapComponents. If olapOrdering is present, it gives each component its order and sorts the
 * list by dtOlapComponent.axisOrder(). Otherwise the components keep their input order. It then
 * reads the connection id and the row limit.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class dtReportOlap 
{
    protected static final String OLAPCOMPONENTS_TAG = "olapComponents";
    protected static final String OLAPORDERING_TAG = "olapOrdering";
    protected static final String CONNECTIONID_TAG = "connectionId";
    protected static final String OLAPMAXROWS_TAG = "olapMaxRows";
    /**
     * List order is the report's component order; setOlapComponentArray stores the given list
     * itself, not a copy.
     */
    ArrayList<dtOlapComponent> componentArray;
    String connId;
    /**
     * Held as Integer so that null can mean no limit was read or set.
     */
    Integer maxRows;
    
    public dtReportOlap()
    {
        componentArray = new ArrayList<dtOlapComponent>();
        connId = null;
        maxRows = null;
    }
    public void setOlapComponentArray(ArrayList<dtOlapComponent> compArray)
    {
        componentArray = compArray;
    }
    public ArrayList<dtOlapComponent> getOlapComponentArray()
    {
        return componentArray;
    }
    public dtOlapComponent getOlapComponentByTag(String tag)
    {
        // Linear search that returns the first component with an equal tag, or null if none
        // matches; the argument must not be null because equals is called on it.
        Iterator<dtOlapComponent> compIter = componentArray.iterator();
        while(compIter.hasNext())
        {
            dtOlapComponent currComp = compIter.next();
            if(tag.equals(currComp.getTag()))
                return currComp;
        }
        return null;
    }
    public void addComponent(dtOlapComponent component)
    {
        componentArray.add(component);
    }
    public void setMaxRows(int newMaxRows)
    {
        maxRows = newMaxRows;
    }
    public Integer getMaxRows()
    {
        return maxRows;
    }
    public void setConnectionId(String newId)
    {
        connId = newId;
    }
    public String getConnectionId()
    {
        return connId;
    }
    public static dtReportOlap createFromPropertyValue(PropertiesHolder holder) throws CPException
    {
        dtReportOlap newOlap = new dtReportOlap();
        // First grab all of the olap components
        PropertyValue[] compProps = (PropertyValue[])holder.getPropertyValue(OLAPCOMPONENTS_TAG);
        if(compProps != null)
        {
            int n = compProps.length;
            for(int i = 0; i < n; i++)
            {
                HashMap<String,PropertyValue> compValues = (HashMap<String,PropertyValue>)compProps[i].getPropertyValue();
                if(compValues != null)
                {
                    dtOlapComponent currComp = dtOlapComponent.createFromPropertyValue(new PropertiesHolder(compValues));
                    newOlap.addComponent(currComp);
                }
            }
        }
        // Now determine their ordering
        HashMap<String,PropertyValue> orderValues = (HashMap<String,PropertyValue>)holder.getPropertyValue(OLAPORDERING_TAG);
        if(orderValues != null)
        {
            PropertiesHolder orderHolder = new PropertiesHolder(orderValues);
            // Go through the components and see if there is any ordering set for them
            ArrayList<dtOlapComponent> compArray = new ArrayList<dtOlapComponent>(newOlap.getOlapComponentArray());
            // Each component picks its own order from the shared ordering holder before any
            // sorting is done.
            Iterator<dtOlapComponent> compIter = compArray.iterator();
            while(compIter.hasNext())
            {
                dtOlapComponent currComp = compIter.next();
                currComp.setOrderFromPropertyValue(orderHolder);
            }
            // Generate the sorted array and set-up newOlap with it
            ArrayList<dtOlapComponent> sortArray = new ArrayList<dtOlapComponent>(newOlap.getOlapComponentArray());
            // Sorts a copy and then installs it. Collections.sort is stable, so components with
            // equal order keep their input order.
            Collections.sort(sortArray, dtOlapComponent.axisOrder());
            newOlap.setOlapComponentArray(sortArray);
        }
        // Missing connection id or row limit entries leave the null defaults set by the
        // constructor.
        String _connId = (String)holder.getPropertyValue(CONNECTIONID_TAG);
        if(_connId != null)
            newOlap.setConnectionId(_connId);
        Integer _maxRows = (Integer)holder.getPropertyValue(OLAPMAXROWS_TAG);
        if(_maxRows != null)
            newOlap.setMaxRows(_maxRows);
        return newOlap;
    }       
}
