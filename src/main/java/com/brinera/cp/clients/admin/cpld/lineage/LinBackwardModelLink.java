package com.brinera.cp.clients.admin.cpld.lineage;

import com.brinera.cp.clients.admin.cpld.essmodel.CpldModelLocation;
import com.brinera.cp.results.client.PropertiesHolder;

/** represents a backward  link in a model.
 *  
 * 
 */
public class LinBackwardModelLink extends LineageLink {

    /** XML tag to retrieve the model name and model id. */
    private static final String MODELNAME_TAG = "modelName";
    
    /** XML tag to retrieve the boolean isInSync */
    private static final String ISINSYNC_TAG = "isInSync";
    
    LinBackwardModelLink(PropertiesHolder _holder) {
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
        return LineageTypes.LineageKind.MODEL;
    }
    
    /** Returns the model id and model name of the model. */
    public CpldModelLocation getModelLocation() {
        // The field holds the id and name joined by the first underscore, e.g. "42_Sales_Q1" gives
        // id "42" and name "Sales_Q1".
        String modelNameField = holder.getPropertyDisplayValue(MODELNAME_TAG);
        if (modelNameField == null)
        	return null;
        // Limit 2 keeps any further underscores inside the name; a value with no underscore yields
        // one element and the next index read throws.
        String[] splitArr = modelNameField.split("_",2);
        String modelId = splitArr[0];
        String modelName = splitArr[1];
        return new CpldModelLocation(modelName, modelId);
    }
    
    public boolean isInSync() {
    	// Unboxing throws a NullPointerException if the tag is absent, so the holder must always
    	// carry this flag.
    	Boolean syncBool = (Boolean) holder.getPropertyValue(ISINSYNC_TAG);
    	return syncBool;
    }    
}
