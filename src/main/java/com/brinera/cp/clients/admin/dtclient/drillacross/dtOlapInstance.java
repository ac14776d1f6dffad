package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.essmodel.CpldEssbaseModel;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

/**
 * A single instance in an OLAP model: an actual member (INSTANCE), the top of a hierarchy
 * (HIERTOP) or the instance of the current context intersection (ICCI). Each writes itself as an
 * instanceSingleExprComp whose 'type' names the nested map that holds it.
 */
public abstract class dtOlapInstance
{
	// CPL tags
	protected static final String TYPE_TAG = "type";
	protected static final String INSTANCE_TAG = "instance";
	protected static final String HIERTOP_TAG = "hiertop";
	protected static final String ICCI_TAG = "icci";
	
	/**
	 * The values match the type tags "instance", "hiertop" and "icci" written into the CPL and
	 * read back by createFromPropertyValue.
	 */
	public enum olapInstanceType {INSTANCE, HIERTOP, ICCI};
	
	public abstract String convertToCPL();
	
	public abstract olapInstanceType getType();
	
	public abstract String extractBackingId();
	
	// Constructing the view tree
	
	public abstract dtOlapViewBase createView(CpldEssbaseModel theModel);
	
	/**
	 * theFunc may be null. The ICCI subclass's single-argument overload passes null here.
	 */
	public abstract dtOlapViewBase createView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc);
	
	public abstract dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel);
	
	public abstract dtOlapInstanceView createInstanceView(CpldEssbaseModel theModel, dtOlapFunctionView theFunc);
	
	/**
	 * Dispatches on the type tag ("instance", "hiertop" or "icci") to the subclass that reads the
	 * nested map of the same name. An unknown type, or a missing nested map, returns null.
	 */
	public static dtOlapInstance createFromPropertyValue(PropertiesHolder holder) throws CPException
	{
		dtOlapInstance retVal = null;
		
		// A missing type gives null, which matches no branch, so the result is null.
		String _type = (String) holder.getPropertyValue(TYPE_TAG);
		
		// Calling equals on the constant first keeps a null type from throwing.
		if (INSTANCE_TAG.equals(_type))
		{
			HashMap<String, PropertyValue> instValues = (HashMap<String, PropertyValue>) holder.getPropertyValue(INSTANCE_TAG);
			if (instValues != null)
			{
				retVal = dtOlapActualInstance.createActualInstanceFromPropertyValue(new PropertiesHolder(instValues));
			}
		}
		else if (HIERTOP_TAG.equals(_type))
		{
			HashMap<String, PropertyValue> htValues = (HashMap<String, PropertyValue>) holder.getPropertyValue(HIERTOP_TAG);
			if (htValues != null)
			{
				retVal = dtOlapHierTopInstance.createHierTopInstanceFromPropertyValue(new PropertiesHolder(htValues));
			}
		}
		else if (ICCI_TAG.equals(_type))
		{
			HashMap<String, PropertyValue> icciValues = (HashMap<String, PropertyValue>) holder.getPropertyValue(ICCI_TAG);
			if (icciValues != null)
			{
				retVal = dtOlapICCIInstance.createICCIInstanceFromPropertyValue(new PropertiesHolder(icciValues));
			}
		}
		
		return retVal;
	}
}
