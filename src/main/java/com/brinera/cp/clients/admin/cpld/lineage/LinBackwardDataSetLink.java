/*
 * Wraps the property set of a backward lineage link to a data set; it reports itself as backward
 * and not main with kind DATASET, and exposes the data set id read from the dataSet property.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/** Represents a backward link to a data set
 *
 */
public class LinBackwardDataSetLink extends LineageLink {
    
    /** XML tag to retrieve the data set id */
    private static final String DATASET_TAG = "dataSet";
    
    LinBackwardDataSetLink(PropertiesHolder _holder) {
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
        return false;
    }

    @Override
    public LineageTypes.LineageKind getLinkKind() {
        return LineageTypes.LineageKind.DATASET;
    }
    
    
    /**
     * Reads the dataSet tag, whereas LinBackwardLooseMeasuresLink reads dataSetId for its data set
     * id.
     */
    public String getDataSetId() {
        return holder.getPropertyDisplayValue(DATASET_TAG);
    }

}
