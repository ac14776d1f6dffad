/*
 * Abstract base for hierarchy-top instances, which come in two kinds, normal and dummy, as named
 * by olapHierTopType. Two static factories choose the concrete class: one from a model GUI object,
 * the other from a property map whose type tag names the variant and whose matching sub-map holds
 * its fields. Each subclass implements CPL output, the backing id and view construction, and every
 * one of them reports the HIERTOP instance type through getType.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public abstract class dtOlapHierTopInstance extends dtOlapInstance {

	// CPL tags
	protected static final String TYPE_TAG = "type";
	protected static final String NORMAL_TAG = "normal";
	protected static final String DUMMY_TAG = "dummy";
	
	protected static final String HIERTOPEXPRCOMP_UNIT = "\\'system'\\'ess'\\'hierTopExprComp'";
	
	// centralizes the two subclasses
	public abstract String convertToCPL();
	
	/**
	 * Tells the two concrete subclasses apart: normal ones carry a hierarchy id, dummy ones a
	 * dummy name.
	 */
	public enum olapHierTopType {NORMAL, DUMMY};
	
	public abstract olapHierTopType getHierTopType();
	
	public static dtOlapHierTopInstance convertFromModelGUIObject(CpldEssModelGUIBase friendlyObj) {
		
		// The dummy variant is chosen only for a CpldEssModelGUIHierTop that reports isDummyHier;
		// any other GUI object goes to the normal variant.
		boolean doDummy = false;
		if (friendlyObj instanceof CpldEssModelGUIHierTop) {
			CpldEssModelGUIHierTop currTop = (CpldEssModelGUIHierTop) friendlyObj;
			if (currTop.isDummyHier()) {
				doDummy = true;
			}
		}
		
		if (doDummy) {
			return (dtOlapHierTopDummyInstance.convertFromModelGUIObject(friendlyObj));
		} else {
			return (dtOlapHierTopNormalInstance.convertFromFriendlyObject(friendlyObj));
		}
	}
		
	// Utility routines, extensions of base
	
	public olapInstanceType getType() {
		return (olapInstanceType.HIERTOP);
	}
	 
	public static dtOlapInstance createHierTopInstanceFromPropertyValue(PropertiesHolder  holder) throws CPException {
	    	
	    	dtOlapInstance retVal = null;
			
	    	// The type tag is required, because calling equals on a missing value throws
	    	// NullPointerException.
	    	String _type = (String) holder.getPropertyValue(TYPE_TAG);
	    	
	    	// The type value also names the key of the sub-map. For example, type "dummy" reads
	    	// the map stored under "dummy" and passes it to the dummy factory. An unknown type or
	    	// a missing sub-map returns null.
	    	if (_type.equals(NORMAL_TAG)) { // normal
	    		HashMap<String,PropertyValue> normalValues = (HashMap<String,PropertyValue>) holder.getPropertyValue(NORMAL_TAG);
	    		if (normalValues != null) {
	    			PropertiesHolder normalHolder = new PropertiesHolder(normalValues);
	    			retVal = dtOlapHierTopNormalInstance.createHierTopNormalInstanceFromPropertyValue(normalHolder);
	    		}
	    	} else if (_type.equals(DUMMY_TAG)) { // dummy
	    		HashMap<String,PropertyValue> dummyValues = (HashMap<String,PropertyValue>) holder.getPropertyValue(DUMMY_TAG);
	    		if (dummyValues != null) {
	    			PropertiesHolder dummyHolder = new PropertiesHolder(dummyValues);
	    			retVal = dtOlapHierTopDummyInstance.createHierTopDummyInstanceFromPropertyValue(dummyHolder);
	    		}    		
	    	}
	    	return(retVal);
	}
	
	public abstract String extractBackingId();
	
	// Constructing the view tree
	
	public abstract dtOlapViewBase createView(CpldEssbaseModel theModel);
	
	public abstract dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel);
	
	public abstract dtOlapViewBase createView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc);
	
	public abstract dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc);

}
