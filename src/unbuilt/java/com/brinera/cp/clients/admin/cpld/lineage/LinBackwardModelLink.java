/*
 * Presents a property holder as a model-kind lineage link whose direction is fixed as backward:
 * the three direction predicates return constants. The model name and the sync flag are read from
 * the holder under the keys "modelName" and "isInSync".
 */
package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.results.client.PropertiesHolder;

/**
 * <code>LinBackwardModelLink</code> class extends <code>LineageLink</code> ab-class
 *
 */
public class LinBackwardModelLink extends LineageLink { //NO_UCD
    private final static String MODELNAME_TAG = "modelName";
    private final static String ISINSYNC_TAG = "isInSync";

    LinBackwardModelLink(PropertiesHolder _holder) {
        super(_holder);
    }

    public boolean isForwardLink() { //NO_UCD
        return false;
    }
    
    public boolean isBackwardLink() {
        return true;
    }
    
    public boolean isMainLink() { //NO_UCD
        return false;
    }
    
    public LineageTypes.LineageKind getLinkKind() {
        return LineageTypes.LineageKind.MODEL;
    }
    
    
    public String getModelName() { //NO_UCD
        // Takes the display value, not the raw value, and casts it to String, so a non-String
        // display value throws ClassCastException.
        return (String)holder.getPropertyDisplayValue(MODELNAME_TAG);
    }
    
      

    
    public boolean isInSync() { //NO_UCD
        // Unboxing the stored Boolean throws NullPointerException if the holder returns null for
        // this key.
        Boolean  syncBool = (Boolean)holder.getPropertyValue(ISINSYNC_TAG);
        return syncBool.booleanValue();
    }

}
