/*
 * Wraps the property set of a backward lineage link to loose measures, as
 * LinDataSetBWLinks.getLooseMeasures builds for each array entry; it reports itself as backward,
 * not main, with kind LOOSE_MEASURES.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/** Represents a backward link to loose measures
 *
 */
public class LinBackwardLooseMeasuresLink extends LineageLink {
    
    /** XML tag to retrieve dataset id. */
    private static final String DATASETID_TAG = "dataSetId";
    
    LinBackwardLooseMeasuresLink(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.LOOSE_MEASURES;
    }
    
    /**
     * Reads the dataSetId tag, unlike LinBackwardDataSetLink, which reads dataSet.
     */
    public String getDataSetId() {
    	return holder.getPropertyDisplayValue(DATASETID_TAG);
    }
    
}
