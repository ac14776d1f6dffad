package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Contains references to all incoming links of a data set
 *
 */
public class LinDataSetBWLinks  extends LineageLink {
    
    /** XML tag to retrieve the  hierarchies */
    private static final String HIERARCHIES_TAG ="hierarchies";

    /** XML tag to retrieve the  BPMA hierarchies */
    private static final String BPMA_HIERARCHIES_TAG ="bpmaHierarchies";    
    
    /** XML tag to extract the data sources */
    private static final String DATASOURCES_TAG ="dataSources";
    
    /** XML tag to extract the loose measures */
    private static final String LOOSEMEASURES_TAG ="looseMeasures";
    
    /**
     * Main backward link of a data set, with four parent lists read from separate tags.
     */
    LinDataSetBWLinks(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.DATASET;
    }
    
    /** Returns the list of parent hierarchies */
    public ArrayList<LinBackwardHierarchyLink> getHierarchies() {
        // Plain hierarchies only; BPMA hierarchies come from their own tag below.
        PropertyValue []hiers =(PropertyValue[])holder.getPropertyValue(HIERARCHIES_TAG);
        ArrayList<LinBackwardHierarchyLink> hierList= new ArrayList<LinBackwardHierarchyLink>();
        // A missing tag yields zero entries, so the list stays empty rather than null.
        int n=hiers!=null?hiers.length:0;
        for (int i=0;i<n;i++)
            hierList.add(new LinBackwardHierarchyLink(new PropertiesHolder((HashMap)hiers[i].getPropertyValue())));
        // A fresh list on each call.
        return hierList; 
    }

    /** Returns the list of parent BPMA hierarchies */
    public ArrayList<LinBackwardBpmaHierarchyLink> getBpmaHierarchies() {
        // Entries wrap as BPMA hierarchy links, which read the "bpmaHierarchy" tag in each map.
        PropertyValue []hiers =(PropertyValue[])holder.getPropertyValue(BPMA_HIERARCHIES_TAG);
        ArrayList<LinBackwardBpmaHierarchyLink> hierList = new ArrayList<LinBackwardBpmaHierarchyLink>();
        int n=hiers!=null? hiers.length:0;
        for (int i=0; i < n; i++)
            hierList.add(new LinBackwardBpmaHierarchyLink(new PropertiesHolder((HashMap)hiers[i].getPropertyValue())));
        // Empty, never null, when the tag is absent.
        return hierList;
    }
    
    /** Returns the list of parent dataSources */
    public ArrayList<LinBackwardDataSourceLink> getDataSources() {
        // Wrapped as plain data source links; each element's value must be a HashMap.
        PropertyValue []ds =(PropertyValue[])holder.getPropertyValue(DATASOURCES_TAG);
        ArrayList<LinBackwardDataSourceLink> dataSources = new ArrayList<LinBackwardDataSourceLink>();
        int n = (ds!=null?ds.length:0);
        for (int i=0;i<n;i++)
            dataSources.add(new LinBackwardDataSourceLink(new PropertiesHolder((HashMap)ds[i].getPropertyValue())));
        // Never null, rebuilt on each call.
        return dataSources;
    }
    
    /** Returns the list of parent loose measures */
    public ArrayList<LinBackwardLooseMeasuresLink> getLooseMeasures() {
        // Each entry becomes a backward loose measures link, read by its "dataSetId" tag.
        PropertyValue []lm =(PropertyValue[])holder.getPropertyValue(LOOSEMEASURES_TAG);
        ArrayList<LinBackwardLooseMeasuresLink> looseMeasures = new ArrayList<LinBackwardLooseMeasuresLink>();
        int n = (lm!=null?lm.length:0);
        for (int i=0;i<n;i++)
            looseMeasures.add(new LinBackwardLooseMeasuresLink(new PropertiesHolder((HashMap)lm[i].getPropertyValue())));
        // Empty, never null, when the tag is absent.
        return looseMeasures;
    }    
    
}
