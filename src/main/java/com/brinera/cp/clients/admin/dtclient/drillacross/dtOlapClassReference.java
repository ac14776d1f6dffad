/*
 * Wraps a class id that names an OLAP class. A reference can be created from a GUI model object's
 * catalog backing class id or from a property map. It can then be resolved back to a GUI object in
 * a model, or written as a CPL unit record holding a single classId entry.
 */
package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.results.client.PropertiesHolder;

public class dtOlapClassReference
{
	protected static final String CLASSID_TAG = "classId";
	protected static final String APCLASSEXPRCOMP_UNIT = "\\\'system'\\'ess'\\'apClassExprComp'";

	String classId;
	public dtOlapClassReference(String _inId)
	{
		classId = _inId;
	}
	public String getId()
	{
		return classId;
	}
	
	public static dtOlapClassReference convertFromModelGUIObject(CpldEssModelGUIBase friendlyObj)
	{
		String newClassId = friendlyObj.fetchCatalogBackingClassID();
		
		dtOlapClassReference newRef = new dtOlapClassReference(newClassId);
		
		return newRef;
	}
	
	
	/**
	 * Returns null when no class id is set; otherwise it delegates the lookup to
	 * CpldEssModelGUIHierTop.findModelGUIObject.
	 */
	public CpldEssModelGUIBase findModelGUIObject(CpldEssbaseModel theModel)
	{
		if (classId != null)
		{
			return CpldEssModelGUIHierTop.findModelGUIObject(theModel, null, classId);
		}
		return null;
	}
	

	public String convertToCPL()
	{
		String output = new String("");
		
		output += APCLASSEXPRCOMP_UNIT;
		output += ": << ";
		// The id is inserted as-is, with no quoting added here.
		output += "'"+CLASSID_TAG+"'" + " = " + classId;
		output += " >>";
		
		return output;
	}

	 static public dtOlapClassReference createFromPropertyValue(PropertiesHolder holder) throws CPException
	 {
		String classId = (String)holder.getPropertyValue(CLASSID_TAG);
		dtOlapClassReference newRef = new dtOlapClassReference(classId);
		return newRef;
	}
	
}
