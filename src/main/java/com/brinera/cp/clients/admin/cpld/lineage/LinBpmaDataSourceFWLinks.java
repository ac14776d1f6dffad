/*
 * Holds the outgoing lineage links of a BPMA data source and reports itself as a forward main link
 * of kind BPMA_DATASOURCE. Its holder carries a bpmaHierarchies array of PropertyValue entries.
 * getBpmaHierarchies turns each entry's map into its own PropertiesHolder and wraps it as a
 * LinForwardBpmaHierarchyLink.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Contains references to all outgoing links from a BPMA data source
 *
 */

public class LinBpmaDataSourceFWLinks extends LineageLink {

    /** XML tag to access the hierarchies */
    private static final String BPMA_HIERARCHIES_TAG = "bpmaHierarchies";
            
    LinBpmaDataSourceFWLinks(PropertiesHolder _holder) {
        super(_holder);
    }
    
    @Override
    public boolean isForwardLink() {
        return true;
    }

    @Override
    public boolean isBackwardLink() {
        return false;
    }

    @Override
    public boolean isMainLink() {
        return true;
    }
    
    @Override
    public LineageTypes.LineageKind getLinkKind() {
    	return LineageTypes.LineageKind.BPMA_DATASOURCE;
    }
    
    public ArrayList<LinForwardBpmaHierarchyLink> getBpmaHierarchies() {
        // The cast expects the property to be a PropertyValue array; a null value is treated as
        // having no hierarchies.
        PropertyValue []hiers =(PropertyValue[])holder.getPropertyValue(BPMA_HIERARCHIES_TAG);
        int n;
        if (hiers!=null)
            n=hiers.length;
        else
            n=0;
        // Builds a new list on each call, so an absent property gives an empty list, not null;
        // each entry's value must be a HashMap. For example, two entries give two links in array
        // order.
        ArrayList<LinForwardBpmaHierarchyLink> hierList = new ArrayList<LinForwardBpmaHierarchyLink>();
        for (int i=0;i<n;i++) 
            hierList.add(new LinForwardBpmaHierarchyLink(new PropertiesHolder((HashMap)hiers[i].getPropertyValue())));
        return hierList; 
    }
    

    
}
