/*
 * Hierarchy-top instance for an ordinary hierarchy, identified by a hierarchy id held in a
 * dtOlapHierReference. It writes that reference inside three nested CPL units, reads it back from
 * the hier map, and finds the GUI object by id to build a hierarchy-top view. Both
 * createInstanceView overloads return null, so only plain views come from this class. Apart from
 * using the id in place of a dummy name, it mirrors dtOlapHierTopDummyInstance.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class dtOlapHierTopNormalInstance extends dtOlapHierTopInstance {

	// CPL tags
	protected static final String HIER_TAG = "hier";
	
	protected static final String HIERTOPNORMALEXPRCOMP_UNIT = "\\'system'\\'ess'\\'hierTopNormalExprComp'";
	
	
	// CPL generation
	
	dtOlapHierReference theHier;
	
	public dtOlapHierTopNormalInstance(dtOlapHierReference _theHier) {
		theHier = _theHier;
	}
	
	public dtOlapHierReference getHierReference() {
		return (theHier);
	}
	
	public static dtOlapHierTopNormalInstance convertFromFriendlyObject(CpldEssModelGUIBase friendlyObj) {
		dtOlapHierReference newHierRef = dtOlapHierReference.convertFromModelGUIObject(friendlyObj);
		dtOlapHierTopNormalInstance newHT = new dtOlapHierTopNormalInstance(newHierRef);
		return(newHT);		
	}
	
	public CpldEssModelGUIBase findFriendlyObject(CpldEssbaseModel theModel) {
		// A missing reference or a null id returns null without querying the model; the lookup
		// passes null as its third argument, as dtOlapHierReference does.
		if (theHier != null) {
			String hierId = theHier.getId();
			if (hierId != null) {
				return(CpldEssModelGUIHierTop.findModelGUIObject(theModel,hierId, null));
			}
		}
		return(null);
	}
	
	public String convertToCPL() {
				
		String output = "";
		
		// The nesting is instanceSingleExprComp with type "hiertop", then hierTopExprComp with
		// type "normal", then hierTopNormalExprComp holding the hier reference's own
		// apHierExprComp unit. The three closing ">>" end these levels from the inside out.
		output += "\\'system'\\'ess'\\'instanceSingleExprComp'" + " : << ";
		
		output += "'" + TYPE_TAG + "' = \"hiertop\", ";
		
		output += "'" + "hiertop" + "' = " + HIERTOPEXPRCOMP_UNIT + " : << ";
		
		output += "'" + TYPE_TAG + "' = \"normal\", ";

		output += "'" + NORMAL_TAG + "' = " + HIERTOPNORMALEXPRCOMP_UNIT + " : << ";
		
		// The hierarchy reference must be set here, because its CPL is embedded in this unit.
		output += "'" + HIER_TAG + "' = " + theHier.convertToCPL();
		
		output += " >>";

		output += " >>";

		output += " >>";

		return (output);
	}

	 public static dtOlapHierTopNormalInstance createHierTopNormalInstanceFromPropertyValue(PropertiesHolder  holder) throws CPException {
	    	
			dtOlapHierReference _hierRef = null;

	    	// The holder passed in is the "normal" sub-map chosen by the parent factory; the
	    	// reference's fields sit in a further map under "hier".
	    	HashMap<String,PropertyValue> hierValues = (HashMap<String,PropertyValue>) holder.getPropertyValue(HIER_TAG);
	    	if (hierValues != null) {
	    		_hierRef = dtOlapHierReference.createFromPropertyValue(new PropertiesHolder(hierValues));
	    	}
	    	
	    	dtOlapHierTopNormalInstance newHT = new dtOlapHierTopNormalInstance(_hierRef);

	    	return(newHT);
	 }
	
	 public olapHierTopType getHierTopType() {
			return(olapHierTopType.NORMAL);
	 }
	 
	 public String extractBackingId() {
			// The backing id is the hierarchy id, which is null if the reference was read without
			// one.
			return(theHier.getId());
	 }

	 public dtOlapViewBase createView(CpldEssbaseModel theModel) {
		 // Passing no function produces a bare hierarchy-top view.
		 return(createView(theModel,null));
	 }

	 public dtOlapViewBase createView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc) {
			CpldEssModelGUIBase fBase = findFriendlyObject(theModel);
			dtOlapHierTopView newHTView = new dtOlapHierTopView(fBase);
			if (theFunc != null) {
				newHTView.addFunction(theFunc);
			}
			return (newHTView);
	}
	
	 public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel) {
		 return(null);
	 }
	 
	 public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc) {
		 return(null);
	 }
}
