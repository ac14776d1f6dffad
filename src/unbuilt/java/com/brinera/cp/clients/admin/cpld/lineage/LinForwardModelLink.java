/*
 * Presents a property holder as a model-kind lineage link whose direction is fixed as forward.
 * Besides the model name, it expands the "deployedCubes" array property into a list of
 * deployed-cube link objects. Each cube is built from its own holder wrapped around that element's
 * map.
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <code>LinForwardModelLink</code> ab-class extends LineageLink
 *
 */
public class LinForwardModelLink extends LineageLink { //NO_UCD
    private final static String MODELNAME_TAG = "modelName";
    private final static String DEPLOYEDCUBES_TAG = "deployedCubes";

    LinForwardModelLink(PropertiesHolder _holder) {
        super(_holder);
    }
    
    public boolean isForwardLink() { //NO_UCD
        return true;
    }
    
    public boolean isBackwardLink() { //NO_UCD
        return false;
    }
    
    public boolean isMainLink() { //NO_UCD
        return false;
    }
    
    public LineageTypes.LineageKind getLinkKind() { //NO_UCD
        return LineageTypes.LineageKind.MODEL;
    }
    
    public String getModelName() {//NO_UCD
        return (String)holder.getPropertyDisplayValue(MODELNAME_TAG);
    }
    
    /**
     * The unchecked cast of each element's value to a HashMap is why the warning is suppressed.
     */
    @SuppressWarnings({"unchecked"})
    public ArrayList<LinForwardDeployedCubeLink> getDeployedCubes() {//NO_UCD
        PropertyValue[] dc = (PropertyValue[]) holder.getPropertyValue(DEPLOYEDCUBES_TAG);
        // A missing cube array counts as zero cubes, so the caller gets an empty list rather than
        // null.
        int n = (dc == null) ? 0 : dc.length; 
        ArrayList<LinForwardDeployedCubeLink> deployedCubes = new ArrayList<LinForwardDeployedCubeLink>();
        for (int i=0; i<n; i++) {
            // Order is kept, so an array of two PropertyValue maps gives a two-element list in the
            // same order. An element whose value is not a HashMap throws ClassCastException.
            deployedCubes.add(new LinForwardDeployedCubeLink(new PropertiesHolder((HashMap<String,PropertyValue>)dc[i].getPropertyValue())));
        }
        return deployedCubes;
    }
}
