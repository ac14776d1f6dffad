package com.brinera.cp.clients.admin.dtclient.drillacross;

import com.brinera.cp.api.CPException;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.HashMap;

/**
 * Describes a numeric filter on a measure: either a comparison operator applied to one value, or a
 * range given by two values. The operator is stored as an enum and converted to and from its text
 * form, such as "==" or "range". createFromPropertyValue parses a property map, and convertToCPL
 * writes the same tags back out, emitting arg2 only for a range.
 */
public class dtOlapBooleanFilter
{
	static protected final String TYPE_TAG = "type";
	static protected final String MEASURE_TAG = "measure";
	static protected final String ARG1_TAG = "arg1";
	static protected final String ARG2_TAG = "arg2";
	static protected final String BOOLEANFILTEREXPRCOMP_UNIT = "\\\'system'\\'ess'\\'booleanFilterExprComp'";

	
	public enum olapBooleanFilterType
	{
		EQUALS,
		NOT_EQUALS,
		LESS_THAN,
		LESS_THAN_OR_EQUALS,
		GREATER_THAN,
		GREATER_THAN_OR_EQUALS,
		RANGE
	}
	
	/**
	 * Matching ignores case, so "RANGE" and "range" both give RANGE, and the input must be
	 * non-null because toLowerCase is called on it. Any other text trips the assertion; with
	 * assertions disabled the method yields null.
	 */
	public static olapBooleanFilterType getBooleanFilterTypeFromString(String string)
	{
		String checkString = string.toLowerCase();
		if (checkString.equals("=="))
			return olapBooleanFilterType.EQUALS;
		if (checkString.equals("!="))
			return olapBooleanFilterType.NOT_EQUALS;
		if (checkString.equals("<"))
			return olapBooleanFilterType.LESS_THAN;
		if (checkString.equals("<="))
			return olapBooleanFilterType.LESS_THAN_OR_EQUALS;
		if (checkString.equals(">"))
			return olapBooleanFilterType.GREATER_THAN;
		if (checkString.equals(">="))
			return olapBooleanFilterType.GREATER_THAN_OR_EQUALS;
		if (checkString.equals("range"))
			return olapBooleanFilterType.RANGE;
		
		assert(false);
		
		return null;
	}
	
	/**
	 * Inverse of getBooleanFilterTypeFromString. Every enum value has a case, so the final return
	 * is reached only if none of them matched.
	 */
	public static String getStringFromType(olapBooleanFilterType inType)
	{
		switch (inType)
		{
		case EQUALS:
			return "==";
		case NOT_EQUALS:
			return "!=";
		case GREATER_THAN:
			return ">";
		case LESS_THAN:
			return "<";
		case GREATER_THAN_OR_EQUALS:
			return ">=";
		case LESS_THAN_OR_EQUALS:
			return "<=";
		case RANGE:
			return "range";
		}
		return "null";
	}
	
	dtOlapClassReference classRef;
	/**
	 * Set only by the range constructor; it stays at 0.0 for every other type.
	 */
	double arg1;
	double arg2;
	olapBooleanFilterType type;

	public dtOlapClassReference getClassReference()
	{
		return classRef;
	}
	public Double getArg1()
	{
		return Double.valueOf(arg1);
	}
	/**
	 * Returns null for every non-range type, since arg2 carries no value there.
	 */
	public Double getArg2()
	{
		if (type == olapBooleanFilterType.RANGE)
			return Double.valueOf(arg2);
		return null;
	}
	
	public olapBooleanFilterType getType()
	{
		return type;
	}

	/**
	 * Constructor for single-value comparisons; passing RANGE trips the assertion.
	 */
	public dtOlapBooleanFilter(dtOlapClassReference _inClass, olapBooleanFilterType _inType, double _arg1)
	{
		switch (_inType)
		{
		case EQUALS:
		case NOT_EQUALS:
		case GREATER_THAN:
		case LESS_THAN:
		case GREATER_THAN_OR_EQUALS:
		case LESS_THAN_OR_EQUALS:
			break;
		case RANGE:
			assert(false);
			break;
		}

		classRef = _inClass;
		type = _inType;
		arg1 = _arg1;
	}
	/**
	 * Constructor for ranges only; passing any comparison type trips the assertion.
	 */
	public dtOlapBooleanFilter(dtOlapClassReference _inClass, olapBooleanFilterType _inType, double _arg1, double _arg2)
	{
		switch (_inType)
		{
		case EQUALS:
		case NOT_EQUALS:
		case GREATER_THAN:
		case LESS_THAN:
		case GREATER_THAN_OR_EQUALS:
		case LESS_THAN_OR_EQUALS:
			assert(false);
			break;
		case RANGE:
			break;
		}

		classRef = _inClass;
		type = _inType;
		arg1 = _arg1;
		arg2 = _arg2;
	}
	
	/**
	 * Example: GREATER_THAN with arg1 5 yields 'type' = ">", then the measure's class CPL, then
	 * 'arg1' = 5.0, because String.valueOf prints a double with a decimal part.
	 */
	public String convertToCPL()
	{
		String output = new String("");
		
		output += BOOLEANFILTEREXPRCOMP_UNIT;
		output += ": << ";
		output += "'"+TYPE_TAG+"'" + " = " + "\"" + getStringFromType(type) + "\", ";
		output += "'"+MEASURE_TAG+"'" + " = " + classRef.convertToCPL() + ", ";
		output += "'"+ARG1_TAG+"'" + " = " + String.valueOf(arg1);
		if (type == olapBooleanFilterType.RANGE)
		{
			output += ", ";
			output += "'"+ARG2_TAG+"'" + " = " + String.valueOf(arg2);
		}
		output += " >>";
		
		return output;
	}

	 static public dtOlapBooleanFilter createFromPropertyValue(PropertiesHolder holder) throws CPException
	 {
		// The type is read first because it decides whether arg2 is read and which constructor is
		// called.
		String _type = (String)holder.getPropertyValue(TYPE_TAG);
		olapBooleanFilterType _filterType = getBooleanFilterTypeFromString(_type);

		dtOlapClassReference _classRef = null;
		HashMap<String, PropertyValue> measureValues = (HashMap<String, PropertyValue>)holder.getPropertyValue(MEASURE_TAG);
		if (measureValues != null)
		{
			_classRef = dtOlapClassReference.createFromPropertyValue(new PropertiesHolder(measureValues));
		}
		

		// arg1 must be present for every type because it is unboxed below, and arg2 must likewise
		// be present when the type is range.
		Double _arg1 = (Double)holder.getPropertyValue(ARG1_TAG);

		
		if (_filterType == olapBooleanFilterType.RANGE)
		{
			Double _arg2 = (Double)holder.getPropertyValue(ARG2_TAG);
			dtOlapBooleanFilter newFlt = new dtOlapBooleanFilter(_classRef, _filterType, _arg1.doubleValue(), _arg2.doubleValue());
			return newFlt;
		}
		
		dtOlapBooleanFilter newFlt = new dtOlapBooleanFilter(_classRef, _filterType, _arg1.doubleValue());
		return newFlt;
	 }
}
