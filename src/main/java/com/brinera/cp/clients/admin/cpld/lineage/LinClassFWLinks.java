package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/** Contains references to all outgoing   links from a class
 *
 */
public class LinClassFWLinks  extends LineageLink {
    
    
    /** XML tag to retrieve the sub classes */
    private static final String SUBCLASSES_TAG = "subClasses";

    /** XML tag to retrieve the hierarchies */
    private static final String HIERARCHIES_TAG = "hierarchies";
    
    /** XML tag to retrieve the data sets */
    private static final String DATASETS_TAG = "dataSets";
    
    /** XML tag to retrieve the loose measures */
    private static final String LOOSEMEASURES_TAG = "looseMeasures";
    
    /**
     * Main forward link of a class, with four independent outgoing lists each read from its own
     * tag.
     */
    LinClassFWLinks(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.CLASS;
    }
    
    
    /** Returns a list of the sub classes */
    public ArrayList<LinForwardClassLink> getSubClasses() {
        // Absent tag means no sub classes; each element's value must be a HashMap.
        PropertyValue []subs =(PropertyValue[])holder.getPropertyValue(SUBCLASSES_TAG);
        int n = subs!=null? subs.length:0;
        ArrayList<LinForwardClassLink> subClasses = new ArrayList<LinForwardClassLink>();
        for (int i = 0; i < n; i++) {
            subClasses.add(new LinForwardClassLink(new PropertiesHolder((HashMap) subs[i].getPropertyValue())));
        }
        // Never null, and a fresh list each call.
        return subClasses;
    }
    
    
    /** Returns a list of hierarchies for current class */
    public ArrayList<LinForwardHierarchyLink> getHierarchies() {
        // Entries use the plain hierarchy link, which reads the "hierarchy" tag inside each map.
        PropertyValue []hi =(PropertyValue[])holder.getPropertyValue(HIERARCHIES_TAG);
        int n = hi!=null? hi.length:0;
        ArrayList<LinForwardHierarchyLink> hierarchies = new ArrayList<LinForwardHierarchyLink>();
        for (int i = 0; i < n; i++) {
            hierarchies.add(new LinForwardHierarchyLink(new PropertiesHolder((HashMap) hi[i].getPropertyValue())));
        }
        // Empty, never null, when the class has no hierarchies.
        return hierarchies;
    }
    
    /** Returns a list of data sets for current class */
    public ArrayList<LinForwardDataSetLink> getDataSets() {
        // Each element becomes a forward data set link; a missing tag gives an empty result.
        PropertyValue []ds =(PropertyValue[])holder.getPropertyValue(DATASETS_TAG);
        int n = ds!=null? ds.length:0;
        ArrayList<LinForwardDataSetLink> dataSets = new ArrayList<LinForwardDataSetLink>();
        for (int i = 0; i < n; i++) {
            dataSets.add(new LinForwardDataSetLink(new PropertiesHolder((HashMap) ds[i].getPropertyValue())));
        }
        // A new list per call, so repeated calls rebuild every wrapper.
        return dataSets;
    }
    
    /** Returns a list of loose measures for current class */
    public ArrayList<LinForwardLooseMeasuresLink> getLooseMeasures() {
        // Absent tag counts as zero loose measures; elements must wrap HashMaps.
        PropertyValue []lm =(PropertyValue[])holder.getPropertyValue(LOOSEMEASURES_TAG);
        int n = lm!=null? lm.length:0;
        ArrayList<LinForwardLooseMeasuresLink> looseMeasures = new ArrayList<LinForwardLooseMeasuresLink>();
        for (int i = 0; i < n; i++) {
            looseMeasures.add(new LinForwardLooseMeasuresLink(new PropertiesHolder((HashMap) lm[i].getPropertyValue())));
        }
        // Never null.
        return looseMeasures;
    }
    
}
