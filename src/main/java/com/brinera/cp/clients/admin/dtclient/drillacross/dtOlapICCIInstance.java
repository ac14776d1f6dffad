package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIBase;
import com.brinera.cp.clients.admin.cpld.essmodel.gui.CpldEssModelGUIHierTop;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

/**
 * The instance of the current context intersection on a hierarchy: the member that the report
 * runs from, known only at run time. It is backed by the hierarchy, and a member set that holds it
 * alone may go on the slicer.
 */
public class dtOlapICCIInstance extends dtOlapInstance
{
	// CPL tags
	protected static final String HIER_TAG = "hier";
	
	protected static final String ICCIEXPRCOMP_UNIT = "\\'system'\\'ess'\\'icciExprComp'";
	
	/**
	 * Null when the property map had no hier entry. extractBackingId and convertToCPL need it
	 * non-null.
	 */
	dtOlapHierReference theHier;
	
	public dtOlapICCIInstance(dtOlapHierReference _theHier)
	{
		theHier = _theHier;
	}
	
	public dtOlapHierReference getHierReference()
	{
		return theHier;
	}
	
	public static dtOlapICCIInstance convertFromModelGUIObject(CpldEssModelGUIBase friendlyObj)
	{
		dtOlapHierReference newHierRef = dtOlapHierReference.convertFromModelGUIObject(friendlyObj);
		dtOlapICCIInstance newICCI = new dtOlapICCIInstance(newHierRef);
		return newICCI;
	}
	
	/**
	 * Null when there is no hierarchy reference or it has no id. createView still builds a view
	 * with that null base.
	 */
	public CpldEssModelGUIBase findFriendlyObject(CpldEssbaseModel theModel)
	{
		if (theHier != null)
		{
			String hierId = theHier.getId();
			if (hierId != null)
			{
				return CpldEssModelGUIHierTop.findModelGUIObject(theModel, hierId, null);
			}
		}
		return null;
	}
	
	/**
	 * Two nested blocks, instanceSingleExprComp tagged "icci" and icciExprComp holding the
	 * hierarchy reference; theHier must be non-null.
	 */
	public String convertToCPL()
	{
		String output = "";
		
		// The outer block's 'type' is "icci", which dtOlapInstance.createFromPropertyValue uses to
		// pick the nested 'icci' map.
		output += "\\'system'\\'ess'\\'instanceSingleExprComp'" + " : << ";
		
		output += "'" + TYPE_TAG + "' = \"icci\", ";
		
		output += "'" + ICCI_TAG + "' = " + ICCIEXPRCOMP_UNIT + " : << ";
		
		// The key matches HIER_TAG, which createICCIInstanceFromPropertyValue reads back.
		output += "'" + HIER_TAG + "' = " + theHier.convertToCPL();
		
		// The first '>>' closes icciExprComp and the second closes instanceSingleExprComp, so the
		// two blocks must stay balanced.
		output += " >>";
		
		output += " >>";
		
		return output;
	}
	
	/**
	 * A missing hier entry leaves the reference null.
	 */
	public static dtOlapICCIInstance createICCIInstanceFromPropertyValue(PropertiesHolder holder) throws CPException
	{
		dtOlapHierReference _hierRef = null;
		
		HashMap<String, PropertyValue> hierValues = (HashMap<String, PropertyValue>) holder.getPropertyValue(HIER_TAG);
		if (hierValues != null)
		{
			_hierRef = dtOlapHierReference.createFromPropertyValue(new PropertiesHolder(hierValues));
		}
		
		dtOlapICCIInstance newICCI = new dtOlapICCIInstance(_hierRef);
		
		return newICCI;
	}
	
	public olapInstanceType getType()
	{
		return olapInstanceType.ICCI;
	}
	
	/**
	 * The backing id is the hierarchy id, as for a hierarchy top.
	 */
	public String extractBackingId()
	{
		// Throws NullPointerException when theHier is null.
		return theHier.getId();
	}
	
	public dtOlapViewBase createView(CpldEssbaseModel theModel)
	{
		return createView(theModel, null);
	}
	
	/**
	 * fBase is null when the hierarchy is not found in the model. The view is created anyway, with
	 * theFunc added when given.
	 */
	public dtOlapViewBase createView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc)
	{
		CpldEssModelGUIBase fBase = findFriendlyObject(theModel);
		dtOlapICCIView newICCIView = new dtOlapICCIView(fBase);
		if (theFunc != null)
		{
			newICCIView.addFunction(theFunc);
		}
		return newICCIView;
	}
	
	/**
	 * The member is not known before run time, so there is no instance view.
	 */
	public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel)
	{
		return null;
	}
	
	/**
	 * Given a function as well, there is still no instance view to carry it.
	 */
	public dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc)
	{
		return null;
	}
}
