/*
 * Represents a "get siblings" function applied to one instance, and moves it between three forms:
 * a nested CPL expression, a property map, and nodes of the view tree. The identity flag selects
 * the function type, GETISIBLINGS or GETSIBLINGS, and is also written into the CPL. Filters held
 * by the instance-set base are appended to the CPL by commonFilterHandling and copied onto the
 * member view. createGetSiblingsFromPropertyValue reads the same instance and identity tags that
 * convertToCPL writes.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

// Function: creates a set of members which are siblings (same parent and ancestors) as a specified member which can have filters operating on it.

public class dtOlapGetSiblings extends dtOlapInstanceSet implements dtOlapFunction {

	// CPL tags
	protected static final String INSTANCE_TAG = "instance";
	protected static final String IDENTITY_TAG = "identity";
	
	protected static final String GETSIBLINGSEXPRCOMP_UNIT  = "\\'system'\\'ess'\\'getSiblingsExprComp'";
	
	dtOlapInstance theInst;
	/**
	 * When true, getFunctionType reports GETISIBLINGS; the value is also printed literally, as
	 * true or false, into the CPL.
	 */
	boolean isIdentity;
	
	/**
	 * The single-argument form leaves identity false, the same default the property-map factory
	 * uses.
	 */
	public dtOlapGetSiblings(dtOlapInstance _theInst) {
		theInst = _theInst;
		isIdentity = false;
	}

	public dtOlapGetSiblings(dtOlapInstance _theInst, boolean _isIdentity) {
		theInst = _theInst;
		isIdentity = _isIdentity;
	}

	public dtOlapInstance getInstance() {
		return (theInst);
	}
	
	public boolean getIsIdentity() {
		return (isIdentity);
	}
	
	// CPL generation
	public String convertToCPL() {
				
		// The output has two nested units: an outer instanceSetExprComp whose type is
		// "getsiblings", and an inner getSiblingsExprComp that holds the instance and the identity
		// flag.
		String output = "";
		
		output += "\\'system'\\'ess'\\'instanceSetExprComp'" + " : << ";
		
		output += "'" + "type" + "' = \"getsiblings\", ";
		
		output += "'" + "getSiblingsExprComp" + "' = " + GETSIBLINGSEXPRCOMP_UNIT + " : << ";
		
		// The instance must be set here, because its own CPL is embedded in this unit.
		output += "'" + INSTANCE_TAG + "' = "+ theInst.convertToCPL() + ", ";
		
		output += "'" + IDENTITY_TAG + "' = " + isIdentity;
		
		// The inner unit is closed before the filters are added, so the filter text falls inside
		// the outer instance-set unit, which the final ">>" closes. For identity true, the output
		// ends with "'identity' = true >>", then the filter text, then " >>".
		output += " >>";
		
		output += commonFilterHandling(); // virtual in base, includes some code in base.
		
		output += " >>";
		
		return (output);
	}
		 
	 public static dtOlapGetSiblings createGetSiblingsFromPropertyValue(PropertiesHolder  holder) throws CPException {
	    	
	    	dtOlapInstance _inst = null;

	    	// The nested instance arrives as its own map and is wrapped in a fresh holder; if the
	    	// tag is absent the instance stays null.
	    	HashMap<String,PropertyValue> instValues = (HashMap<String,PropertyValue>) holder.getPropertyValue(INSTANCE_TAG);
	    	if (instValues != null) {
	    		_inst = dtOlapInstance.createFromPropertyValue(new PropertiesHolder(instValues));
	    	}
	    	
	    	Boolean isIdentity = (Boolean) holder.getPropertyValue(IDENTITY_TAG);
	    	
	    	// A missing identity tag falls back to false, matching the single-argument
	    	// constructor.
	    	if (isIdentity == null) {
	    		isIdentity = false;
	    	}
	    	
	    	dtOlapGetSiblings newGS = new dtOlapGetSiblings(_inst,isIdentity);

	    	return(newGS);
	 }
		
	 // Utility stuff 

	 public olapInstanceSetType getType() {
		 return(olapInstanceSetType.GETSIBLINGS);
	 }
	 
	 public olapFunctionType getFunctionType() {
		 if (isIdentity)
			 return (olapFunctionType.GETISIBLINGS);
		 else
			 return (olapFunctionType.GETSIBLINGS);
	 }
	 
	 public dtOlapFunctionView getFunctionView() {
		return(new dtOlapFunctionView(getFunctionType()));
	 }

	 public String extractBackingId() {
		return(theInst.extractBackingId());
	 }

	 // Constructing the view tree
	 
	 public dtOlapViewBase createView(CpldEssbaseModel theModel) {
		 // The instance builds the view with this function attached, and the result is cast to a
		 // member view. The filters are set afterwards, so they travel with the returned node.
		 dtOlapMemberView newBase = (dtOlapMemberView) theInst.createView(theModel,this.getFunctionView());
		 newBase.setBoolFilt(boolFilter);
		 newBase.setTbFilt(topBottomFilter);
		 return (newBase);
	 }

	 public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel) {
		 // Instance views are also built by the wrapped instance, with the same function view
		 // passed along.
		 return(theInst.createInstanceView(theModel, getFunctionView()));
	 }	 

}
