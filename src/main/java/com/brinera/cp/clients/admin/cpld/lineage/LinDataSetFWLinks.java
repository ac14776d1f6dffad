/*
 * Holds the outgoing lineage links of a data set and reports itself as a forward main link of kind
 * DATASET. getModels reads the models array and wraps each entry's property map, in a new
 * PropertiesHolder, as a LinForwardModelLink, keeping array order.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Contains references to all outgoing  links from a data set
 *
 */
public class LinDataSetFWLinks  extends LineageLink {
    
    /** XML tag to read the models */
    private static final String MODELS_TAG ="models";
    
    LinDataSetFWLinks(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.DATASET;
    }
    
    /** Returns the list of forward references for dataSet */
    public ArrayList<LinForwardModelLink> getModels() {
        PropertyValue []models =(PropertyValue[])holder.getPropertyValue(MODELS_TAG);
        // A null models property counts as zero entries, so callers get an empty list instead of
        // null; each entry's value must be a HashMap for the cast to succeed.
        int n = (models!=null?models.length:0);
        ArrayList<LinForwardModelLink> modelList = new ArrayList<LinForwardModelLink>();
        for (int i=0;i<n;i++)
            modelList.add(new LinForwardModelLink(new PropertiesHolder((HashMap)models[i].getPropertyValue())));
        return modelList;
    }
    
}
