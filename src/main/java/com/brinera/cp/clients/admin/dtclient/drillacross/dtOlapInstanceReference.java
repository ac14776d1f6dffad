package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.client.PropertiesHolder;

/**
 * Reference to one instance (member) of a class in an OLAP model, held as a typed value.
 */
public class dtOlapInstanceReference
{
	// CPL tags
	protected static final String TYPE_TAG = "type";
	protected static final String VALUE_TAG = "value";
	protected static final String STRING_TYPE = "string";
	
	protected static final String APINSTANCEEXPRCOMP_UNIT = "\\'system'\\'ess'\\'apInstanceExprComp'";
	
	/**
	 * STRING is the only type. convertToCPL writes "string" whatever refType holds.
	 */
	public enum olapInstanceReferenceType {STRING};
	
	olapInstanceReferenceType refType;
	Object refValue;
	
	public dtOlapInstanceReference(olapInstanceReferenceType _refType, Object _refValue)
	{
		refType = _refType;
		refValue = _refValue;
	}
	
	public olapInstanceReferenceType getType()
	{
		return refType;
	}
	
	public Object getValue()
	{
		return refValue;
	}
	
	/**
	 * Writes the type as its tag and a string value between double quotes, as it stands.
	 */
	public String convertToCPL()
	{
		String output = "";
		
		output += APINSTANCEEXPRCOMP_UNIT + " : << ";
		
		output += "'" + TYPE_TAG + "' = \"" + STRING_TYPE + "\", ";
		
		// String concatenation writes a null refValue as the text null between quotes.
		output += "'" + VALUE_TAG + "' = \"" + refValue + "\"";
		
		output += " >>";
		
		return output;
	}
	
	/**
	 * Reads back what convertToCPL writes; an unknown type gives null.
	 */
	public static dtOlapInstanceReference createFromPropertyValue(PropertiesHolder holder) throws CPException
	{
		dtOlapInstanceReference newRef = null;
		
		String _type = (String) holder.getPropertyValue(TYPE_TAG);
		
		if (STRING_TYPE.equals(_type))
		{
			// A missing value still gives a STRING reference, with a null value.
			String _value = (String) holder.getPropertyValue(VALUE_TAG);
			newRef = new dtOlapInstanceReference(olapInstanceReferenceType.STRING, _value);
		}
		
		return newRef;
	}
}
