/*
 * Converts between query results and CPL text. result2Value walks a TableResult iterator eagerly
 * into a tree of PropertyValue objects: plain scalars, HashMaps of tagged components for tuples,
 * and PropertyValue arrays of row tuples. value2cpl and holder2cpl walk such a tree back out
 * through object2cpl. object2cpl writes quoted tags, unit prefixes from formUnitString, tuple
 * markers and array braces into a StringBuffer, and toCplString formats each scalar.
 * createPropertyValue builds empty value skeletons from a CplDNA type description.
 */
package com.brinera.cp.cplutil.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.results.ArrayPropertyDescriptor;
import com.brinera.cp.results.ArrayValueResult;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes.ContentType;
import com.brinera.cp.results.ResultTypes.ObjectType;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.ValueResult;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class CplUtil {

	/**
	 * Suffix appended to long literals, so "42" in unit long becomes 42L.
	 */
	private static final char LONG_CHAR = 'L';

	private static final String STRING = "string";

	private static final String INTEGER = "integer";

	private static final String LONG = "long";

	private static final String BOOLEAN = "boolean";

	private static final String ID = "id";

	private static final String NUMBER = "number";
	
	private static final String ARRAY = "[]";
	
	/**
	 * Built-in scalar unit names; formUnitString writes no unit prefix for these.
	 */
	static final String ELEMENTARY[] =
		new String[]{STRING, BOOLEAN, INTEGER, LONG, NUMBER, ID};
	
	/**
	 * Array forms of the built-in units, e.g. "integer[]", which are written quoted and followed
	 * by the type colon.
	 */
	static final String ARRAYS[] =
		new String[]{STRING + ARRAY, BOOLEAN + ARRAY, INTEGER + ARRAY, LONG + ARRAY, NUMBER + ARRAY, ID + ARRAY};

	static final String AS = " as ";

	static final String EQUALS = "=";

	static final String TYPE = ":";

	static final String PATH = "::";
	
	static final String SEMICOLON = ";";

	static final String TUPLE_OPEN = "<<";

	static final String TUPLE_CLOSE = ">>";
	
	static final String COMMA = ", ";

	static final String ARRAY_OPEN = "{";

	static final String ARRAY_CLOSE = "}";

	static final String QUOTE = "'";

	static final String DOUBLE_QUOTE = "\"";
	
	/**
	 * A unit that starts with a backslash is treated as an absolute path and written unquoted.
	 */
	static final String ROOT = "\\";
	
	protected static String formUnitString(String unit, String unitFolder) {
		// Builds the unit prefix placed before a value. Built-in units yield nothing and array
		// built-ins become 'integer[]':. A unit beginning with a backslash only gets the colon, so
		// \a\b becomes \a\b:. Any other unit is quoted and prefixed with unitFolder, so point in
		// folder \geo\ gives \geo\'point':.
		if (Util.stringTableIndex(ELEMENTARY, unit) >= 0)
			unit = "";
		else if (Util.stringTableIndex(ARRAYS, unit) >= 0)
			unit = QUOTE + unit + QUOTE +TYPE;
		else if (unit.startsWith(ROOT))
			unit += TYPE;
		else
			unit = unitFolder + QUOTE + unit + QUOTE + TYPE;
		return unit;
	}
	/*
	 * Create a cpl formatted string from a value given as String.
	 * 
	 * The "string" unit takes the input value string as is. "Normalizes" any
	 * instances of a double quote character within the string to double
	 * double quote characters and embeds the string in a pair of quotes.
	 * 
	 * For any other unit an empty value yields NULL.
	 * 
	 * Unit "boolean" is "normalized" to lower case "true" or "false"; any
	 * string other than "true" (in any case) gives "false".
	 * 
	 * Unit "integer" is taken as is if the string is a valid integer. Unit
	 * "long" takes any string that is a valid long. It is sufixed by the
	 * uppercase character 'L'. If the string is not a valid integer or long
	 * the method returns NULL.
	 * 
	 * Any other unit, e.g. "number" and "id", takes the value as is.
	 * 
	 * FIXME This method currently has no direct handling of locale language
	 * rules, for example what is the decimal separator. This may cause
	 * unexpected results for number strings.
	 */
	public static String toCplString(String value, String unit) {
		// Strings are handled before the empty check, so an empty value still yields a pair of
		// double quotes. Inner quotes are doubled, e.g. say "hi" becomes "say ""hi""".
		if (unit.equals(STRING)) {
			// NOTE this means we don't support NULL
			return DOUBLE_QUOTE + cplInstrument(value) + DOUBLE_QUOTE;
		}
		// Every unit other than string maps an empty value to null, which object2cpl treats as a
		// value to leave out.
		if (value.length() == 0) {
			return null;
		}
		if (unit.equals(BOOLEAN)) {
			try {
				// parseBoolean returns true only for "true" in any case, so "yes" gives "false".
				return "" + Boolean.parseBoolean(value);
			} catch (Exception e) {
				return null;
			}
		} else if (unit.equals(INTEGER)) {
			try {
				// Reparsing normalises the text, e.g. "+7" yields "7", while "4.2" fails to parse
				// and yields null.
				return "" + Integer.parseInt(value);
			} catch (Exception e) {
				return null;
			}
		} else if (unit.equals(LONG)) {
			try {
				// "42" becomes 42L; text outside the long range fails to parse and yields null.
				return "" + Long.parseLong(value) + LONG_CHAR;
			} catch (Exception e) {
				return null;
			}
		}
		// number, id and any other unit pass through unchanged.
		return value;
	}
	
	public static String cplInstrument(String input) {
		if (input == null) {
			return null;
		}
		// replaceAll takes a regex, but a double quote has no special meaning there, so each quote
		// is simply doubled.
		String ret = input.replaceAll("\"","\"\"");
		return ret;
	}
	
	public static PropertyValue createPropertyValue(CplDNA cplDNA) {
		String unit = cplDNA.getUnit();
		String tag = cplDNA.getTag();
		PropertyDescriptor pd = new PropertyDescriptor(tag, unit);
		CplDNA[] items = cplDNA.getChildren();
		// Scalars get a null value. Arrays get an empty PropertyValue array and an
		// ArrayPropertyDescriptor whose item unit comes from the single child. Composites get a
		// map filled by recursing into each child and keyed by the child's tag, so a duplicate tag
		// keeps the last child. Any other construct gives null.
		switch (cplDNA.getConstruct()) {
			case SCALAR:
				return new PropertyValue(pd, null);
			case ARRAY:
			{
				assert items != null && items.length == 1;
				CplDNA item = items[0];
				final PropertyValue[] values = new PropertyValue[0];
				pd = new ArrayPropertyDescriptor(tag, unit, item.getUnit());
				return new PropertyValue(pd, values);
			}
			case COMPOSITE:
			{
				assert items != null && items.length != 0;
				int childCount = items.length;
				final HashMap<String, PropertyValue> values = new HashMap<String, PropertyValue>(childCount);
				for (int i = 0; i < childCount; i++) {
					// Reuses the parameter variable for the current child; the parent's tag and
					// unit were already captured in pd.
					cplDNA = items[i];
					PropertyValue value = createPropertyValue(cplDNA);
					values.put(cplDNA.getTag(), value);
				}
				return new PropertyValue(pd, values);
			}
			default:
				return null;
		}
	}

	/**
	 * Like the ARRAY case above, but wraps caller-supplied elements; the DNA must be an array with
	 * exactly one child describing the items.
	 */
	public static PropertyValue createPropertyValue(CplDNA cplDNA, PropertyValue[] values) {
		String unit = cplDNA.getUnit();
		String tag = cplDNA.getTag();
		CplDNA[] items = cplDNA.getChildren();

		assert cplDNA.getConstruct().equals(CplDNA.CplConstruct.ARRAY);
		assert items != null && items.length == 1;
		CplDNA item = items[0];
		PropertyDescriptor pd = new ArrayPropertyDescriptor(tag, unit, item.getUnit());
		return new PropertyValue(pd, values);
	}

	public static String value2cpl(PropertyValue pv) {
		if (pv == null) {
			// A missing value is written as the literal null.
			return "null";
		}
		// An empty path means non-built-in units are written quoted with no folder prefix.
		String path = "";
		String cpl = null;
		String unit = pv.getDescriptor().getUnit();
		if (pv.isScalar()) {
			cpl = toCplString(pv.getPropertyValueString(), unit);
		} else if (pv.isTuple()) {
			// A tuple's value is expected to be the tag-to-value map built by createCompositeValue
			// or createPropertyValue.
			PropertiesHolder holder = new PropertiesHolder((HashMap<String, PropertyValue>) pv.getPropertyValue());
			cpl = holder2cpl(holder,unit,path);
		} else if (pv.isSet()) {
			StringBuffer buffer = new StringBuffer();
			// The set's unit is written raw here rather than through formUnitString, followed by
			// the type colon and an opening brace.
			buffer.append(unit);
			buffer.append(TYPE);
			buffer.append(ARRAY_OPEN);
			PropertyValue ares[] = (PropertyValue[]) pv.getPropertyValue();
			int count = ares.length;
			for (int i = 0; i < count; i++ ) {
				PropertyValue v = ares[i];
				if (v == null) {
					buffer.append("null");
				} else {
					Object value = v.getPropertyValue();
					if (value == null) {
						buffer.append("null");
					} else {
						PropertyDescriptor sep = v.getDescriptor();
						int before = buffer.length();
						// Elements are written without a tag because isArray is true. The literal
						// null is added only when object2cpl reports nothing usable and left the
						// buffer untouched, so a partly written tuple stays as written.
						if (!object2cpl(value, sep, buffer, EQUALS, true, path) && buffer.length() == before) {
							buffer.append("null");
						}
					}
				}
				// Separators go only between elements, each followed by a line break.
				if (i != count - 1) {
					buffer.append(COMMA);
					buffer.append("\n");
				}
			}
			buffer.append(ARRAY_CLOSE);
			cpl = buffer.toString();
		}
		else {
			assert false;	// Unallowed
		}
		return cpl;
	}

	public static String holder2cpl(PropertiesHolder ph, String unit,String path) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(formUnitString(unit, path));
		buffer.append(TUPLE_OPEN);
		// Components use the given separator between tag and value, and the whole body is wrapped
		// as unit<<...>>.
		holder2cpl(ph, buffer, EQUALS, path);
		buffer.append(TUPLE_CLOSE);
		return buffer.toString();
	}

	public static void holder2cpl(PropertiesHolder ph, StringBuffer buffer, String sep, String path) {
		// A missing holder or map writes nothing, which leaves the caller with an empty tuple
		// body.
		if (ph == null || ph.getProperties() == null)
			return; // TODO not good enough
		HashMap<String, PropertyValue> values = ph.getProperties();
		// Component order follows HashMap iteration, which is unspecified.
		Iterator<Entry<String, PropertyValue>> iterator = values.entrySet().iterator();
		boolean found = false;
		while (iterator.hasNext()) {
			Entry<String, PropertyValue> entry = iterator.next();
			PropertyValue pv = entry.getValue();
			if (pv == null)
				continue;
			PropertyDescriptor d = pv.getDescriptor();
			Object value = pv.getPropertyValue();
			if (value == null)
				continue;
			// Each component renders into its own buffer, so one rejected by object2cpl leaves no
			// partial text and commas appear only between accepted components.
			StringBuffer childBuffer = new StringBuffer();
			if (object2cpl(value, d, childBuffer, sep, false, path)) {
				if (found)
					buffer.append(COMMA);
				buffer.append(childBuffer);
				found = true;
			}
		}
	}

	/**
	 * Renders one value into buffer and returns whether it produced something worth keeping.
	 * Unless isArray is set, each branch first writes the quoted tag and cplSep, e.g. 'x'=.
	 * Dispatch is on the runtime type: a map is a tuple, a PropertyValue array is an array, a
	 * nested PropertyValue goes back through value2cpl, and anything else non-null is a scalar.
	 */
	private static boolean object2cpl(Object value, PropertyDescriptor sep, StringBuffer buffer, String cplSep, boolean isArray, String path) {
		if (value instanceof HashMap<?, ?>) {
			String unit = sep.getUnit();
			if (!isArray) {
				buffer.append(QUOTE + sep.getTag() + QUOTE);
				buffer.append(cplSep);
			}
			buffer.append(formUnitString(unit, path));
			buffer.append(TUPLE_OPEN);
			buffer.append("\n");
			HashMap<String, PropertyValue> values = (HashMap<String, PropertyValue>) value;
			Iterator<Entry<String, PropertyValue>> iterator = values.entrySet().iterator();
			boolean found = false;
			while (iterator.hasNext()) {
				java.util.Map.Entry<String, PropertyValue> entry = iterator
						.next();
				PropertyValue pv = entry.getValue();
				if (pv == null)
					continue;
				
				StringBuffer childBuffer = new StringBuffer();
				boolean childValid = object2cpl(pv.getPropertyValue(), pv.getDescriptor(), childBuffer, EQUALS, false, path);
				if  (childValid) {
					if (found) {
						buffer.append(COMMA);
						buffer.append("\n");
					}
					buffer.append(childBuffer);
					found = true;
				}
			}
			buffer.append(TUPLE_CLOSE);
			buffer.append("\n");
			// A tuple counts as written only if at least one component was, even though its
			// markers were already appended.
			return found;
		} else if (value instanceof PropertyValue[]) {
			if (!isArray) {
				buffer.append(QUOTE + sep.getTag() + QUOTE);
				buffer.append(cplSep);
			}
			String unit = sep.getUnit();
			buffer.append(formUnitString(unit, path));
			buffer.append(ARRAY_OPEN);
			buffer.append("\n");
			PropertyValue[] ares = (PropertyValue[]) value;
			int count = ares.length;
			boolean found = false;
			for (int i = 0; i < count; i++) {
				PropertyValue v = ares[i];
				StringBuffer childBuffer = new StringBuffer();
				// A null element is kept as the literal null, while an element that object2cpl
				// rejects is skipped entirely.
				if (v == null) {
					childBuffer.append("null");
				} else if (!object2cpl(v.getPropertyValue(), v.getDescriptor(),
						childBuffer, EQUALS, true, path)) {
					continue;
				}
				if (found) {
					buffer.append(COMMA);
					buffer.append("\n");
				}
				buffer.append(childBuffer);
				found = true;
			}
			buffer.append(ARRAY_CLOSE);
			buffer.append("\n");
			// Arrays always count as written, even when every element was skipped.
			return true;
		} else if (value instanceof PropertyValue) {
			if (!isArray) {
				buffer.append(QUOTE + sep.getTag() + QUOTE);
				buffer.append(cplSep);
			}
			PropertyValue v = (PropertyValue)value;
			buffer.append(value2cpl(v));
			return true;
		} else if (value != null) {// scalar
			String v = value.toString();
			String unit = sep.getUnit();
			// Formatting is tried before any text is written, so a value that toCplString rejects,
			// e.g. "abc" in unit integer, leaves the buffer untouched and returns false.
			String testV = toCplString(v,unit);
			if (testV == null) {
				return false;
			}
			if (!isArray) {
				buffer.append(QUOTE + sep.getTag() + QUOTE);
				buffer.append(cplSep);
			}
			buffer.append(formUnitString(unit, path));
			buffer.append(testV);
			return true;
		} else {
			return false;
		}
	}

	public static PropertyValue result2Value(TableResult result) {
		// A null reference and the NULL_RESULT sentinel both map to null. Only the VALUE object
		// type is accepted; any other type throws.
		if (result == null || result == TableResult.NULL_RESULT)
			return null;
		if (!result.getObjectType().equals(ObjectType.VALUE)) {
			throw new IllegalArgumentException();
		}
		TableResultIterator iterator =	result.getIterator();
		Header header = iterator.getColumnHeader();
		assert (!header.getType().equals(ContentType.NESTED) && !header.getType().equals(ContentType.EXPRESSION));
		// Array results are tested before plain value results; a result that is neither is read as
		// one scalar from the current column.
		if (result instanceof ArrayValueResult) {
			ArrayValueResult ar = (ArrayValueResult) result;
			return result2ArrayValue(iterator, ar.getUnit(), ar.getItemUnit());
		} else if (result instanceof ValueResult) {
			ValueResult vr = (ValueResult) result;
			return result2CompositeValue(iterator, vr.getUnit());
		} else {
			return result2ScalarValue(iterator);
		}
	}

	//
	// Eager creation of the whole PropertyValue structure
	//
	
	protected static PropertyValue result2CompositeValue(TableResultIterator iterator, String unit) {
		Header header = iterator.getColumnHeader();
		assert (!header.getType().equals(ContentType.NESTED) && !header.getType().equals(ContentType.EXPRESSION));
		Object value = createCompositeValue(iterator);
		// The fixed tag tuple labels the root; components keep their own column tags.
		PropertyDescriptor d = new PropertyDescriptor("tuple", unit);
		return new PropertyValue(d, value);
	}
	
	protected static PropertyValue result2ArrayValue(TableResultIterator iterator, String unit, String itemUnit) {
		Header header = iterator.getColumnHeader();
		assert (!header.getType().equals(ContentType.NESTED) && !header.getType().equals(ContentType.EXPRESSION));
		Object value = createArrayValue(iterator, itemUnit);
		PropertyDescriptor d = new PropertyDescriptor("array", unit);
		return new PropertyValue(d, value);
	}
	
	protected static PropertyValue result2ScalarValue(TableResultIterator iterator) {
		Header header = iterator.getColumnHeader();
		String unit = header.getUnit();
		Object value = getValue(iterator);
		// A scalar root has an empty tag and takes its unit from the column header.
		PropertyDescriptor d = new PropertyDescriptor("", unit);
		return new PropertyValue(d, value);
	}
	
	private static HashMap<String, PropertyValue> createCompositeValue(TableResultIterator iterator) {
		HashMap<String, PropertyValue> properties =	new HashMap<String, PropertyValue>();
		Header header = iterator.getColumnHeader();
		assert (!header.getType().equals(ContentType.NESTED) && !header.getType().equals(ContentType.EXPRESSION));
		// Reads the current column, then advances, so the iterator must start at the first column
		// and ends past the last one. A repeated column tag overwrites the earlier entry.
		while (iterator.hasMoreColumns()) {
			header = iterator.getColumnHeader();
			Object component = getValue(iterator);
			PropertyDescriptor d = new PropertyDescriptor(header.getTag(), header.getUnit());
			PropertyValue v = new PropertyValue(d, component);
			properties.put(d.getTag(), v);
			iterator.nextColumn();
		}
		return properties;
	}

	private static PropertyValue[] createArrayValue(TableResultIterator iterator, String itemUnit) {
		ArrayList<PropertyValue> list = new ArrayList<PropertyValue>();
		int count = iterator.getColumnCount();
		// Column descriptors are built once from the headers and shared by every row.
		PropertyDescriptor dd[] = new PropertyDescriptor[count];
		PropertyDescriptor arr = new PropertyDescriptor("item", itemUnit);
		for (int i = 0; i < count; i++) {
			Header header = iterator.getColumnHeader(i);
			assert (!header.getType().equals(ContentType.NESTED) && !header.getType().equals(ContentType.EXPRESSION));
			dd[i] = new PropertyDescriptor(header.getTag(), header.getUnit());
		}
		// Each row becomes one tuple element tagged item, with one component per column read in
		// order through nextColumn. For example, two rows of columns x and y give two elements,
		// each keyed by x and y.
		while (iterator.hasMoreRows()) {
			HashMap<String, PropertyValue> properties =	new HashMap<String, PropertyValue>(count);
			for (int i = 0; i < count; i++) {
				Object component = getValue(iterator);
				PropertyValue v = new PropertyValue(dd[i], component);
				properties.put(dd[i].getTag(), v);
				iterator.nextColumn();
			}
			list.add(new PropertyValue(arr, properties));
			iterator.nextRow();
		}
		PropertyValue[] ret = new PropertyValue[list.size()];
		return list.toArray(ret);
	}

	private static Object getValue(TableResultIterator iterator) {
		Header header = iterator.getColumnHeader();
		// A null cell is checked before the type switch, so no typed getter is called on it.
		if (iterator.isAtNull()) {
			return null;
		}
		// TODO add support for nested objects
		switch (header.getType()) {
		case INTEGER:
			return Integer.valueOf(iterator.getInteger());
		case LONG:
			return Long.valueOf(iterator.getLong());
		case NUMBER:
			return Double.valueOf(iterator.getNumber());
		case BOOLEAN:
			return Boolean.valueOf(iterator.getBoolean());
		case BINARY:
			return iterator.getBinary();
		case DATE:
			return iterator.getDate();
		case PERIOD:
			return iterator.getPeriod();
// TODO How to handle ARRAY of ARRAY, Add some tests to Daytona
		case ARRAY:
			return iterator.getArray();
		case COMPOSITE:
			return iterator.getComposite();
		default:
			// Types without their own case, such as strings, are read as text.
			return iterator.getString();
		}
	}
	
}
