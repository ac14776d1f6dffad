/*
 * Represents one concrete OLAP member as a triple of hierarchy, class and instance references.
 * createActualInstanceFromPropertyValue builds it from a parsed property map, and convertToCPL
 * writes it back as CPL text using the same hier, class and instance tags. createView turns it
 * into GUI views against an Essbase model by wrapping the result of createInstanceView inside a
 * class view for the referenced class.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

public class dtOlapActualInstance extends dtOlapInstance
{
	/**
	 * These key names are shared by the convertToCPL output and the
	 * createActualInstanceFromPropertyValue input, so both directions depend on the same spelling.
	 */
	protected static final String HIER_TAG = "hier";
	protected static final String CLASS_TAG = "class";
	protected static final String INSTANCE_TAG = "instance";
	protected static final String INSTANCEEXPRCOMP_UNIT = "\\\'system'\\'ess'\\'instanceExprComp'";

	dtOlapHierReference theHier;
	dtOlapClassReference theClass;
	dtOlapInstanceReference theInstance;
	
	public dtOlapActualInstance(	dtOlapHierReference _theHier,
									dtOlapClassReference _theClass,
									dtOlapInstanceReference _theInstance)
	{
		theHier = _theHier;
		theClass = _theClass;
		theInstance = _theInstance;
	}
	
	public dtOlapHierReference getHierReference()
	{
		return theHier;
	}
	public dtOlapClassReference getClassReference()
	{
		return theClass;
	}
	public dtOlapInstanceReference getInstanceReference()
	{
		return theInstance;
	}

	/**
	 * Builds a nested record: the outer unit carries type "instance" and an instance entry whose
	 * value is a second unit holding the three references. The first closing ">>" ends the inner
	 * unit and the second ends the outer one.
	 */
	public String convertToCPL()
	{
		String output = new String("");
		
		output += "\\\'system'\\'ess'\\'instanceSingleExprComp'";
		output += ": << ";
		output += "'"+"type"+"'" + " = " + "\"instance\", ";
		output += "'"+INSTANCE_TAG+"'" + " = " + INSTANCEEXPRCOMP_UNIT + " : << ";

		output += "'"+HIER_TAG+"'" + " = " + theHier.convertToCPL() + ", ";
		output += "'"+CLASS_TAG+"'" + " = " + theClass.convertToCPL() + ", ";
		output += "'"+INSTANCE_TAG+"'" + " = " + theInstance.convertToCPL();
		
		output += " >>";
		
		output += " >>";
		
		return output;
	}

	/**
	 * Each part is optional: a key absent from the holder leaves that reference null in the new
	 * object. Each sub-map that is present is wrapped in its own PropertiesHolder and parsed by
	 * the matching reference class.
	 */
	static public dtOlapActualInstance createActualInstanceFromPropertyValue(PropertiesHolder holder) throws CPException
	{
		dtOlapHierReference _hierRef = null;
		dtOlapClassReference _classRef = null;
		dtOlapInstanceReference _instRef = null;
		HashMap<String, PropertyValue> hierValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(HIER_TAG);
		if (hierValues != null)
		{
			_hierRef = dtOlapHierReference.createFromPropertyValue(new PropertiesHolder(hierValues));
		}

		HashMap<String, PropertyValue> classValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(CLASS_TAG);
		if (classValues != null)
		{
			_classRef = dtOlapClassReference.createFromPropertyValue(new PropertiesHolder(classValues));
		}

		HashMap<String, PropertyValue> instValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(INSTANCE_TAG);
		if (instValues != null)
		{
			_instRef = dtOlapInstanceReference.createFromPropertyValue(new PropertiesHolder(instValues));
		}

		dtOlapActualInstance newInst = new dtOlapActualInstance(_hierRef, _classRef, _instRef);
		
		return newInst;
	}

	public olapInstanceType getType()
	{
		return olapInstanceType.INSTANCE;
	}

	/**
	 * The backing id comes from the class reference, not from the instance reference.
	 */
	public String extractBackingId()
	{
		return theClass.getId();
	}

	public dtOlapViewBase createView(CpldEssbaseModel theModel)
	{
		return createView(theModel, null);
	}
	/**
	 * Looks up the GUI object for the class id in the model, then adds a single instance view to a
	 * fresh class view. A null theFunc adds no function to that instance view.
	 */
	public dtOlapViewBase createView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc)
	{
		CpldEssModelGUIBase fBase = theClass.findModelGUIObject(theModel);
		dtOlapClassView newClassView = new dtOlapClassView(fBase);
		dtOlapInstanceView newIV = createInstanceView(theModel, theFunc);
		newClassView.addInstance(newIV);
		
		return newClassView;
	}
	public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel)
	{
		return createInstanceView(theModel, null);
	}
	public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc)
	{
		// Only string-valued instance references are handled here; the value is cast to String
		// below to become the instance view's label.
		dtOlapInstanceReference.olapInstanceReferenceType refType = theInstance.getType();
		//assert that reference type is string.  
		assert(refType == dtOlapInstanceReference.olapInstanceReferenceType.STRING);
		
		String instVal = (String)theInstance.getValue();
		dtOlapInstanceView newIV = new dtOlapInstanceView(instVal);
		if (theFunc != null)
		{
			newIV.addFunction(theFunc);
		}
		return newIV;
	}
}
