/*
 * Holds the incoming lineage links of a BPMA hierarchy and reports itself as a backward main link
 * of kind BPMA_HIERARCHY. getDataSources reads the dataSources array of PropertyValue entries and
 * wraps each entry's property map, in a new PropertiesHolder, as a LinBackwardBpmaDataSourceLink,
 * keeping array order.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Contains references to all incoming links of a BPMA hierarchy
 *
 */

public class LinBpmaHierarchyBWLinks extends LineageLink {

    /** XML tag to access the data sources  */
    private static final String DATASOURCES_TAG = "dataSources";
    
    LinBpmaHierarchyBWLinks(PropertiesHolder _holder) {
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
		return LineageTypes.LineageKind.BPMA_HIERARCHY;
	}
    
    public ArrayList<LinBackwardBpmaDataSourceLink> getDataSources() {
        PropertyValue []ds =(PropertyValue[])holder.getPropertyValue(DATASOURCES_TAG);
        // A missing dataSources property gives a count of zero, so the method returns an empty
        // list rather than null; each entry's value is cast to HashMap.
        int n = (ds!=null?ds.length:0);
        ArrayList<LinBackwardBpmaDataSourceLink> dataSources = new ArrayList<LinBackwardBpmaDataSourceLink>();
        for (int i=0;i<n;i++)
        	dataSources.add(new LinBackwardBpmaDataSourceLink(new PropertiesHolder((HashMap)ds[i].getPropertyValue())));
        return dataSources;
    }
    
}
