/*
 * Hierarchy-top instance for a dummy hierarchy, which is identified by a dummy name rather than a
 * hierarchy id. It wraps a dtOlapDummyHierReference, writes it inside three nested CPL units,
 * reads it back from the dummyHier map, and finds its GUI object by dummy name to build a
 * hierarchy-top view. Both createInstanceView overloads return null, so this kind of instance only
 * ever yields a plain view.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class dtOlapHierTopDummyInstance extends dtOlapHierTopInstance {

	// CPL tags
	protected static final String DUMMYHIER_TAG = "dummyHier";
	
	protected static final String HIERTOPDUMMYEXPRCOMP_UNIT = "\\'system'\\'ess'\\'hierTopDummyExprComp'";
	
	
	// CPL generation
	
	dtOlapDummyHierReference theDummy;
	
	public dtOlapHierTopDummyInstance(dtOlapDummyHierReference _theDummy) {
		theDummy = _theDummy;
	}
	
	public dtOlapDummyHierReference getDummyHierReference() {
		return (theDummy);
	}
	
	public olapHierTopType getHierTopType() {
		return (olapHierTopType.DUMMY);
	}
	
	public static dtOlapHierTopDummyInstance convertFromModelGUIObject(CpldEssModelGUIBase friendlyObj) {
		dtOlapDummyHierReference newDummyRef = dtOlapDummyHierReference.convertFromModelGUIObject(friendlyObj);
		dtOlapHierTopDummyInstance newHT = new dtOlapHierTopDummyInstance(newDummyRef);
		return(newHT);
	}
	
	public CpldEssModelGUIBase findFriendlyObject(CpldEssbaseModel theModel) {
		// A missing reference or a missing name gives a null GUI object, and createView still
		// wraps that null in a view.
		if (theDummy != null) {
			String dummyName = theDummy.getDummyName();
			if (dummyName != null) {
				return(CpldEssModelGUIHierTop.findModelGUIObjectFromDummyName(theModel, dummyName));
			}
		}
		return(null);
	}
	
	public String convertToCPL() {
				
		String output = "";
		
		// Three levels: instanceSingleExprComp with type "hiertop", hierTopExprComp with type
		// "dummy", and hierTopDummyExprComp holding dummyHier. Each of the three closing ">>" ends
		// one level. The inner type value is what the parent's property-map factory checks to
		// choose this class.
		output += "\\'system'\\'ess'\\'instanceSingleExprComp'" + " : << ";
		
		output += "'" + TYPE_TAG + "' = \"hiertop\", ";
		
		output += "'" + "hiertop" + "' = " + HIERTOPEXPRCOMP_UNIT + " : << ";
		
		output += "'" + TYPE_TAG + "' = \"dummy\", ";

		output += "'" + DUMMY_TAG + "' = " + HIERTOPDUMMYEXPRCOMP_UNIT + " : << ";
		
		// The dummy reference must be set here, because its own CPL is embedded in this unit.
		output += "'" + DUMMYHIER_TAG + "' = " + theDummy.convertToCPL();
		
		output += " >>";

		output += " >>";

		output += " >>";

		return (output);
	}

	 public static dtOlapHierTopDummyInstance createHierTopDummyInstanceFromPropertyValue(PropertiesHolder  holder) throws CPException {
	    	
	    	dtOlapDummyHierReference _dummyRef = null;

	    	// The holder passed in is already the inner map that the parent factory read under the
	    	// dummy tag; the dummy reference sits one level deeper again.
	    	HashMap<String,PropertyValue> dummyValues = (HashMap<String,PropertyValue>) holder.getPropertyValue(DUMMYHIER_TAG);
	    	if (dummyValues != null) {
	    		_dummyRef = dtOlapDummyHierReference.createFromPropertyValue(new PropertiesHolder(dummyValues));
	    	}
	    	
	    	dtOlapHierTopDummyInstance newHT = new dtOlapHierTopDummyInstance(_dummyRef);

	    	return(newHT);
	 }
	 
	 public String extractBackingId() {
			// The dummy name acts as the backing id, where the normal variant uses the hierarchy
			// id.
			return(theDummy.getDummyName());
	 }
	 
	 public dtOlapViewBase createView(CpldEssbaseModel theModel) {
		 // Passing no function produces a bare hierarchy-top view.
		 return(createView(theModel,null));
	 }

	 public dtOlapViewBase createView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc) {
			CpldEssModelGUIBase fBase = findFriendlyObject(theModel);
			dtOlapHierTopView newHTView = new dtOlapHierTopView(fBase);
			if (theFunc != null) {
				// At most one function is attached here; further ones can be added to the view
				// later.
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
