/*
 * Holds the outgoing lineage links of a BPMA hierarchy and reports itself as a forward main link
 * of kind BPMA_HIERARCHY. getDataSets reads the dataSets array and wraps each entry's property
 * map, in a new PropertiesHolder, as a LinForwardDataSetLink.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Contains references to all outgoing links from a BPMA hierarchy
 *
 */

public class LinBpmaHierarchyFWLinks extends LineageLink {

    /** XML tag to access the datasets  */
    private static final String DATASETS_TAG = "dataSets";
    
    LinBpmaHierarchyFWLinks(PropertiesHolder _holder) {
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
		return LineageTypes.LineageKind.BPMA_HIERARCHY;
	}
    
    public ArrayList<LinForwardDataSetLink> getDataSets() {
        PropertyValue []ds =(PropertyValue[])holder.getPropertyValue(DATASETS_TAG);
        // An absent dataSets property yields zero entries and an empty, freshly built list; three
        // entries yield three links in array order.
        int n = (ds!=null?ds.length:0);
        ArrayList<LinForwardDataSetLink> dataSets = new ArrayList<LinForwardDataSetLink>();
        for (int i=0;i<n;i++)
            dataSets.add(new LinForwardDataSetLink(new PropertiesHolder((HashMap)ds[i].getPropertyValue())));
        return dataSets;
    }
    
}
