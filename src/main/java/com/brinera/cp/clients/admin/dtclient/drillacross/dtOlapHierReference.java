/*
 * Holds one hierarchy id and converts it to and from a model GUI object, a CPL unit and a property
 * map. convertToCPL and createFromPropertyValue both use the hierId tag, so a written unit reads
 * back to the same id.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.results.client.PropertiesHolder;

public class dtOlapHierReference {

	// CPL tags
	protected static final String HIERID_TAG = "hierId";
	
	protected static final String APHIEREXPRCOMP_UNIT = "\\'system'\\'ess'\\'apHierExprComp'";
	
	
	// CPL generation
	
	String hierId;
	
	public dtOlapHierReference(String _inId) {
		hierId = _inId;
	}
	
	public String getId() {
		return (hierId);
	}
	
	public static dtOlapHierReference convertFromModelGUIObject(CpldEssModelGUIBase friendlyObj) {
		String newHierId = friendlyObj.fetchCatalogBackingHierarchyID();
		dtOlapHierReference newRef = new dtOlapHierReference(newHierId);
		return(newRef);
	}
	
	public CpldEssModelGUIBase findModelGUIObject(CpldEssbaseModel theModel) {
		// A null id returns null instead of searching the model; the lookup passes null as its
		// third argument.
		if (hierId != null) {
			return(CpldEssModelGUIHierTop.findModelGUIObject(theModel,hierId, null));
		} else {
			return(null);
		}
	}
	
	public String convertToCPL() {
				
		String output = "";
		
		output += APHIEREXPRCOMP_UNIT + " : << ";
		
		// The id is concatenated without quotes. For id H1 the result is the apHierExprComp unit,
		// then " : << 'hierId' = H1 >>"; a null id prints as null.
		output += "'" + HIERID_TAG + "' = " + hierId;
		
		output += " >>";
		
		return (output);
	}

    public static dtOlapHierReference createFromPropertyValue(PropertiesHolder  holder) throws CPException {

    	// If the tag is missing, the reference is built with a null id.
    	String hierId = (String) holder.getPropertyValue(HIERID_TAG);
    	
    	dtOlapHierReference newRef = new dtOlapHierReference(hierId);

    	return(newRef);
 }

}
