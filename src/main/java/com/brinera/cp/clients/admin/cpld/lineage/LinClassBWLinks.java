package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Contains references to all incoming links of a class
 *
 */
public class LinClassBWLinks  extends LineageLink {
    
    /** XML tag to retrieve the super class */
    private static final String SUPERCLASSES_TAG = "superClasses";
    
    /** XML tag to retrieve the data sources */
    private static final String DATASOURCES_TAG = "dataSources"; 
    
    /**
     * Main backward link of a class, covering super classes and data sources.
     */
    LinClassBWLinks(PropertiesHolder _holder) {
        super(_holder);
    }
    
    @Override
    public boolean isForwardLink() {
        return false;
    }

    @Override
    public boolean isBackwardLink() {
        return true;
    }

    @Override
    public boolean isMainLink() {
        return true;
    }
    
    @Override
    public LineageTypes.LineageKind getLinkKind() {
        return LineageTypes.LineageKind.CLASS;
    }
    
    
    /** Returns a list of the  parent classes */
    public ArrayList<LinBackwardClassLink> getSuperClasses() {
        // Absent tag means no super classes; each element must hold a HashMap or the cast throws.
        PropertyValue []supers =(PropertyValue[])holder.getPropertyValue(SUPERCLASSES_TAG);
        int n = supers!=null? supers.length:0;
        ArrayList<LinBackwardClassLink> superClasses = new ArrayList<LinBackwardClassLink>();
        for (int i = 0; i < n; i++) {
            superClasses.add(new LinBackwardClassLink(new PropertiesHolder((HashMap) supers[i].getPropertyValue())));
        }
        // Always a new, possibly empty list, never null.
        return superClasses;
    }
    
    
    /** Returns a list of data source dependencies for the current class */
    public ArrayList<LinBackwardDataSourceLink> getDataSources() {
        // Entries are wrapped as plain data source links, not BPMA ones, though the tag name
        // matches the BPMA hierarchy's.
        PropertyValue []ds =(PropertyValue[])holder.getPropertyValue(DATASOURCES_TAG);
        int n = (ds!=null?ds.length:0);
        ArrayList<LinBackwardDataSourceLink> dataSources = new ArrayList<LinBackwardDataSourceLink>();
        for (int i=0;i<n;i++)
            dataSources.add(new LinBackwardDataSourceLink(new PropertiesHolder((HashMap)ds[i].getPropertyValue())));
        // Never null; rebuilt on each call.
        return dataSources;
    }
}
