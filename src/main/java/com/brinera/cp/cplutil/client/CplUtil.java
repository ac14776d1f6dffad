/*
 * Converts between three forms of structured values: XML elements, PropertyValue trees, and CPL
 * source text. The XML-to-CPL and XML/property paths are driven by XmlDNA descriptions, building
 * values from CplDNA follows CplDNA descriptions, and table results are read cell by cell through
 * a TableResultIterator. In the two text paths, each nested entry is first rendered into its own
 * StringBuffer and copied into its parent only when it reports success, so failed entries leave no
 * text or stray separators. formUnitString and toCplString are shared by every text path and
 * decide the unit prefix and literal form of each value. All methods are static and keep no state
 * between calls.
 */
package com.brinera.cp.cplutil.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.clients.util.xml.CPXmlException;
import com.brinera.cp.clients.util.xml.XmlSupport;
import com.brinera.cp.cplutil.CplDNA;
import com.brinera.cp.cplutil.XmlDNA;
import com.brinera.cp.results.ArrayPropertyDescriptor;
import com.brinera.cp.results.ArrayValueResult;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.PropertyDescriptor;
import com.brinera.cp.results.PropertyValue;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.ResultTypes.ContentType;
import com.brinera.cp.results.ResultTypes.ObjectType;
import com.brinera.cp.results.TableResult;
import com.brinera.cp.results.TableResultIterator;
import com.brinera.cp.results.ValueResult;
import com.brinera.cp.results.client.PropertiesHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CplUtil {
	// special characters
	private static final char DOUBLE_QUOTE_CHAR = '\"';

	private static final char PERCENT_CHAR = '%';

	private static final char LONG_CHAR = 'L';

	// elementary units
	private static final String STRING = "string";

	private static final String INTEGER = "integer";

	private static final String LONG = "long";

	private static final String BOOLEAN = "boolean";

	private static final String ID = "id";

	private static final String NUMBER = "number";

	private static final String DATE = "datetime";

	private static final String PERIOD = "dateperiod";

	private static final String ARRAY = "[]";

	// elementary and array units
	static final String[] ELEMENTARY = { STRING, BOOLEAN, INTEGER, LONG,
			NUMBER, ID };

	/**
	 * Array units are the elementary names with "[]" appended, for example "integer[]".
	 * formUnitString quotes these but gives them no folder. Units such as "datetime" and
	 * "dateperiod" are in neither list, so they get the folder prefix like any named type.
	 */
	static final String[] ARRAYS = { STRING + ARRAY, BOOLEAN + ARRAY,
			INTEGER + ARRAY, LONG + ARRAY, NUMBER + ARRAY, ID + ARRAY };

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
	 * A single backslash. A unit beginning with it is written as it stands, without a folder.
	 */
	static final String ROOT = "\\";

	/**
	 * Returns the prefix written before a value. It is empty for elementary units, "'integer[]':"
	 * for an array unit, "\x:" for a unit "\x", and otherwise the folder plus the quoted unit, so
	 * unit "tt" with folder \'ff'\ gives \'ff'\'tt':. The result is concatenated directly in front
	 * of the literal or "<<"/"{" opener.
	 */
	protected static String formUnitString(String unit, String unitFolder) {
		if (Util.stringTableIndex(ELEMENTARY, unit) >= 0) {
			return "";
		} else if (Util.stringTableIndex(ARRAYS, unit) >= 0) {
			return QUOTE + unit + QUOTE + TYPE;
		}
		if(unit.startsWith(ROOT)) {
			return unit + TYPE;
		} else {
			return unitFolder + QUOTE + unit + QUOTE + TYPE;
		}

	}

	/**
	 * For "string", every unit and every value yields a double-quoted literal, so "" becomes
	 * "\"\"". For other units a null return means the value is left out, and callers report
	 * failure and write nothing.
	 */
	public static String toCplString(String value, String unit) {
		if (unit.equals(STRING)) {
			return DOUBLE_QUOTE + cplInstrument(value) + DOUBLE_QUOTE;
		} else {
			// all other elementary units are handled without double-quotes
			if (value.length() == 0)
				return null;
			// Boolean.parseBoolean does not throw, so any text other than "true" in any letter
			// case becomes "false", for example "yes" gives "false".
			if (unit.equals(BOOLEAN)) {
				try {
					return "" + Boolean.parseBoolean(value);
				} catch (Exception e) {
					// do nothing
				}
				return null;
			}
			// Parsing normalises the number, so "007" becomes "7". Non-numeric or out-of-range
			// text such as "3000000000" returns null.
			if (unit.equals(INTEGER)) {
				try {
					return "" + Integer.parseInt(value);
				} catch (Exception e) {
					// do nothing
				}
				return null;
			}
			// The L suffix marks a long literal, so "5" becomes "5L".
			if (unit.equals(LONG)) {
				try {
					return "" + Long.parseLong(value) + LONG_CHAR;
				} catch (Exception e) {
					// do nothing
				}
				return null;
			}
			// Units such as id, number, datetime and user types are passed through verbatim, so
			// the caller must supply text that is already valid CPL.
			return value;
		}
	}

	/**
	 * Doubles each double quote for embedding in a CPL string literal, so say "hi" becomes say
	 * ""hi"". replaceAll treats the pattern as a regex, and a lone quote has no special meaning
	 * there.
	 */
	public static String cplInstrument(String string) {
		if (string == null)
			return null;
		String s = string.replaceAll(DOUBLE_QUOTE, DOUBLE_QUOTE + DOUBLE_QUOTE);
		return s;
	}

	/**
	 * Renders each top-level DNA entry against the document root and joins the entries with ", "
	 * and no newline. An entry whose element is absent, or whose recursive rendering reports
	 * false, contributes nothing.
	 */
	public static void element2cpl(Element root, XmlDNA[] dna, StringBuffer buffer, String separator, String unitFolder) {
		int n = dna.length;
		boolean found = false;
		Element newRoot;
		for (int i = 0; i < n; i++) {
			newRoot = root;
			// Attributes are read from the current element itself, so no child lookup is done. Any
			// other construct is skipped when XmlSupport.getElement finds no child with its tag.
			// The assignment inside the condition also sets newRoot to the child that is found.
			if ((dna[i].getConstruct() == XmlDNA.XmlConstruct.ATTRIBUTE)
					|| ((newRoot = XmlSupport.getElement(root, dna[i].getTag())) != null)) {
				// Each entry is rendered into its own buffer first, so that an entry yielding
				// nothing (for example an attribute whose value gave null) leaves no stray comma.
				StringBuffer entryBuffer = new StringBuffer();
				if (element2cpl(newRoot, dna[i], entryBuffer, separator, false, unitFolder)) {
					if (found) {
						buffer.append(COMMA);
					}
					buffer.append(entryBuffer);
					found = true;
				}
			}
		}
	}

	/**
	 * Writes one DNA node as CPL into the buffer and returns whether it produced any value.
	 * ELEMENT and ARRAY write their brackets even when they return false, so callers must render
	 * into a scratch buffer and discard it on false. Every caller shown does this.
	 */
	private static boolean element2cpl( Element root, XmlDNA dna,
			StringBuffer buffer, String separator, boolean isArray, String unitFolder) {
		String unit, text;
		switch (dna.getConstruct()) {
		case ELEMENT:
			unit = dna.getUnit();
			if (!isArray) {
				// Array items are positional, so when isArray is set the 'tag' and separator are
				// left out. Only the top level uses the caller's separator; nested entries always
				// use "=".
				buffer.append(QUOTE + dna.getTag() + QUOTE);
				buffer.append(separator);
			}
			buffer.append(formUnitString(unit, unitFolder));
			buffer.append(TUPLE_OPEN);
			buffer.append("\n");
			XmlDNA[] children = dna.getChildren();
			int n = children.length;
			StringBuffer childBuffer;
			boolean found = false, success;
			Element newRoot;
			// Children are visited in DNA order, so the CPL field order follows the DNA and not
			// the XML. Siblings are joined by ", " and a newline.
			for (int i = 0; i < n; i++) {
				newRoot = root;
				if ((children[i].getConstruct() == XmlDNA.XmlConstruct.ATTRIBUTE)
						|| ((newRoot = XmlSupport.getElement(root, children[i]
								.getTag())) != null)) {
					childBuffer = new StringBuffer();
					success = element2cpl( newRoot, children[i],
							childBuffer, EQUALS, false, unitFolder);
					if (success) {
						if (found) {
							buffer.append(COMMA);
							buffer.append("\n");
						}
						buffer.append(childBuffer);
						found = true;
					}
				}
			}
			buffer.append(TUPLE_CLOSE);
			buffer.append("\n");
			// A tuple with no rendered child returns false, so an empty '<<\n>>\n' is dropped by
			// the caller.
			return found;
		case ARRAY:
			if (!isArray) {
				buffer.append(QUOTE + dna.getTag() + QUOTE);
				buffer.append(separator);
			}
			unit = dna.getUnit();
			buffer.append(formUnitString(unit, unitFolder));
			buffer.append(ARRAY_OPEN);
			buffer.append("\n");
			// An array DNA describes its items through its first and only child.
			XmlDNA item = dna.getChildren()[0];
			// DOM getElementsByTagName matches every descendant in document order, not only direct
			// children, so same-named elements nested deeper are also collected as items.
			NodeList items = root.getElementsByTagName(item.getTag());
			n = items.getLength();
			found = false;
			Element subElement;
			for (int i = 0; i < n; i++) {
				subElement = (Element) items.item(i);
				// Each item is rendered into its own buffer first, so a comma is written only
				// between items that produced a value, and failed items leave nothing behind.
				childBuffer = new StringBuffer();
				success = element2cpl( subElement, item,
						childBuffer, EQUALS, true, unitFolder);
				if (success) {
					if (found) {
						buffer.append(COMMA);
						buffer.append("\n");
					}
					buffer.append(childBuffer);
					found = true;
				}
			}
			// The array reports true when at least one item produced a value.
			buffer.append(ARRAY_CLOSE);
			buffer.append("\n");
			return found;
		case TEXT:
			text = XmlSupport.getElementText(root);
			unit = dna.getUnit();
			// A missing text gives false. Text that toCplString rejects, such as "abc" for an
			// integer, also gives false, and in that case nothing is appended.
			if (text != null) {
				String stringValue = toCplString(text, unit);
				if (stringValue == null)
					return false;
				if (!isArray) {
					buffer.append(QUOTE + dna.getTag() + QUOTE);
					buffer.append(separator);
				}
				buffer.append(formUnitString(unit, unitFolder));
				buffer.append(stringValue);
				return true;
			}
			return false;

		case ATTRIBUTE:
			// DOM getAttribute returns an empty string, not null, for an absent attribute.
			// toCplString then returns null for non-string units, so the entry is skipped, while a
			// string unit renders it as "".
			String value = root.getAttribute(dna.getTag());
			unit = dna.getUnit();
			if (value != null) {
				String stringValue = toCplString(value, unit);
				if (stringValue == null)
					return false;
				if (!isArray) {
					buffer.append(QUOTE + dna.getTag() + QUOTE);
					buffer.append(separator);
				}
				buffer.append(formUnitString(unit, unitFolder));
				buffer.append(stringValue);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Parses the XML text and renders its document element with the top-level DNA list. Parse
	 * errors surface as CPXmlException.
	 */
	public static String xml2cpl(String xml, XmlDNA[] dna, String separator, String unitFolder)
			throws CPXmlException {
		Document doc = XmlSupport.getStringDocument(xml);
		Element root = doc.getDocumentElement();
		StringBuffer buffer = new StringBuffer();
		element2cpl(root, dna, buffer, separator, unitFolder);
		return buffer.toString();
	}

	/**
	 * A holder whose property map has not been created adds nothing to the XML.
	 */
	public static void holder2xml( PropertiesHolder holder, Element root,
			XmlDNA[] dna, String tag) {
		final HashMap<String, PropertyValue> properties = holder.getProperties();
		if (properties != null) {
			properties2xml( properties, root, dna, tag);
		}
	}

	/**
	 * The DNA array must list exactly one entry per property (asserted). It fixes the XML order,
	 * and each property is looked up by the DNA tag.
	 */
	public static void properties2xml(
			HashMap<String, PropertyValue> properties, Element parent,
			XmlDNA[] dna, String tag) {
		int n = properties.size();
		assert (dna.length == n);
		if (n > 0) {
			// A single wrapper element named by tag is added only when there is at least one
			// property. All properties are then written under it. Reusing tag in the loop is
			// harmless because the wrapper already exists.
			parent = XmlSupport.createChildElement(parent, tag);
		}
		for (int i = 0; i < n; i++) {
			// Properties that are missing or whose value is null are skipped, so they produce no
			// element or attribute.
			final PropertyValue property = properties.get(dna[i].getTag());
			if (property != null && property.getPropertyValue() != null) {
				final PropertyDescriptor propertyDescriptor = property
						.getDescriptor();
				tag = propertyDescriptor.getTag();
				assert (tag.equals(dna[i].getTag()));
				final String unit = propertyDescriptor.getUnit();
				assert (unit.equals(dna[i].getUnit()));
				property2xml(property, parent, dna[i]);
			}
		}
	}

	// all elementary types will be stored as text

	private static void property2xml(PropertyValue property, Element parent,
			XmlDNA dna) {
		Element child = null;
		Object value;
		int count, index;
		PropertyValue pValue;
		XmlDNA childDna;
		// ELEMENT and ARRAY build a new child element, fill it recursively, and append it to
		// parent only after it is filled. TEXT adds a text element, and ATTRIBUTE sets an
		// attribute on parent itself.
		switch (dna.getConstruct()) {
		case ELEMENT:
			assert (property.isTuple());
			child = parent.getOwnerDocument().createElement(dna.getTag());
			count = property.getComponentCount();
			XmlDNA[] children = dna.getChildren();
			assert (count == children.length);
			@SuppressWarnings("unchecked")
			HashMap<String, PropertyValue> map = (HashMap<String, PropertyValue>) property
					.getPropertyValue();
			for (index = 0; index < count; index++) {
				// Tuple components are read from the value map by the DNA child tags in DNA order.
				// Components that are absent or null are omitted.
				pValue = map.get(children[index].getTag());
				if (pValue != null && pValue.getPropertyValue() != null) {
					property2xml(pValue, child, children[index]);
				}
			}
			parent.appendChild(child);
			break;

		case ARRAY:
			assert (property.isSet());
			child = parent.getOwnerDocument().createElement(dna.getTag());
			count = property.getItemCount();
			// Every item uses the single item DNA, so each item becomes its own element (or
			// attribute) inside the array element.
			childDna = dna.getChildren()[0];
			for (index = 0; index < count; index++) {
				pValue = property.getItem(index);
				if (pValue != null && pValue.getPropertyValue() != null) {
					property2xml(pValue, child, childDna);
				}
			}
			parent.appendChild(child);
			break;

		case TEXT:
			value = property.getPropertyValueString();
			assert (property.isScalar());
			// The scalar is written in its string form from getPropertyValueString, whatever its
			// Java type.
			child = XmlSupport.newElementWithText(parent.getOwnerDocument(), dna.getTag(),
					(String) value);
			parent.appendChild(child);
			break;

		case ATTRIBUTE:
			assert (property.isScalar());
			// Attribute values use the same string form as text, so re-reading them through
			// toCplString applies the unit rules again.
			parent.setAttribute(dna.getTag(), property.getPropertyValueString());
			break;
		}
	}

	//
	// for types we construct the property value
	// creates a Scalar, a HashMap/<tag, Propertyvalue> or an Array
	// with empty contents (null scalar, empty array)
	public static PropertyValue createPropertyValue(CplDNA dna) {
		// Builds an empty value shaped like the DNA: a null scalar, a zero-length item array, or a
		// map of recursively built empty components. Constructs not handled here yield null.
		String unit = dna.getUnit();
		String tag = dna.getTag();
		PropertyDescriptor descriptor = new PropertyDescriptor(tag, unit);
		CplDNA[] children = dna.getChildren();
		CplDNA itemDNA;
	
		switch (dna.getConstruct()) {
		case SCALAR:
			return new PropertyValue(descriptor, null);

		case ARRAY:
			assert (children != null && children.length == 1);
			itemDNA = children[0];
	
			// The array starts with zero items. Its ArrayPropertyDescriptor records the item unit,
			// taken from the single child DNA.
			PropertyValue[] array = new PropertyValue[0];
			descriptor = new ArrayPropertyDescriptor(tag, unit, itemDNA.getUnit());
			return new PropertyValue(descriptor, array);

		case COMPOSITE:
			assert (children != null && children.length != 0);
			int n = children.length;
			// Map capacity is set to the child count. Duplicate child tags would collapse into one
			// entry, with the later child kept.
			HashMap<String, PropertyValue> values = new HashMap<String, PropertyValue>(
					n);
			for (int i = 0; i < n; i++) {
				dna = children[i];
				PropertyValue value = createPropertyValue(dna);
				values.put(dna.getTag(), value);
			}
			return new PropertyValue(descriptor, values);

		}
		return null;
	}

	/**
	 * Wraps an existing item array under an array descriptor built from the DNA. The array itself
	 * is stored without being checked against the item DNA.
	 */
	public static PropertyValue createPropertyValue(CplDNA dna, PropertyValue[] values) {
		String unit = dna.getUnit();
		String tag = dna.getTag();
		PropertyDescriptor descriptor = new PropertyDescriptor(tag, unit);
		CplDNA[] children = dna.getChildren();
		assert (dna.getConstruct().equals(CplDNA.CplConstruct.ARRAY));
		assert (children != null && children.length == 1);
		CplDNA itemDNA = children[0];
		descriptor = new ArrayPropertyDescriptor(tag, unit, itemDNA.getUnit());

		return new PropertyValue(descriptor, values);
	}

	/**
	 * Wraps an existing component map. Only the DNA construct and child count are asserted; the
	 * map's keys are not compared to the DNA children.
	 */
	public static PropertyValue createPropertyValue(CplDNA dna,
			HashMap<String, PropertyValue> values) {
		String unit = dna.getUnit();
		String tag = dna.getTag();
		PropertyDescriptor descriptor = new PropertyDescriptor(tag, unit);
		CplDNA[] children = dna.getChildren();
		assert (dna.getConstruct().equals(CplDNA.CplConstruct.COMPOSITE));
		assert (children != null && children.length != 0);

		return new PropertyValue(descriptor, values);
	}

	/**
	 * Gives the CPL text of a value with no folder. Null gives the literal null, and scalars get
	 * no unit prefix. Tuples go through holder2cpl with an empty folder, so a non-elementary unit
	 * "tt" gives the prefix 'tt':.
	 */
	public static String value2cpl(PropertyValue value) {
		if (value == null)
			return "null";
		String unit = value.getDescriptor().getUnit();
		Object object;
		if (value.isScalar()) {
			return toCplString(value.getPropertyValueString(), unit);
		} else if (value.isTuple()) {
			PropertiesHolder holder = new PropertiesHolder(
					(HashMap<String, PropertyValue>) value.getPropertyValue());
			return holder2cpl(holder, unit, "");
		} else if (value.isSet()) {
			final StringBuffer buffer = new StringBuffer();
			// Unlike the tuple case, the array prefix is the raw unit plus ":" without quotes, so
			// unit "aa" starts the text aa:{.
			buffer.append(unit);
			buffer.append(TYPE);
			buffer.append(ARRAY_OPEN);
			PropertyValue[] values = (PropertyValue[]) value
					.getPropertyValue();
			int n = values.length;
			PropertyValue v;
			for (int i = 0; i < n; i++) {
				v = values[i];
				if (v == null) {
					buffer.append("null");
				} else {
					object = v.getPropertyValue();
					if(object==null) {
						// scalar
						buffer.append("null");
					} else {
						// "null" is substituted only when the item wrote nothing. An item that
						// wrote text but returned false, such as an empty tuple '<<\n>>\n', keeps
						// that text.
						int before = buffer.length();
						if (!object2cpl(object, v.getDescriptor(), buffer, EQUALS, true, "") && buffer.length() == before) {
							buffer.append("null");
						}
					}
				}
				// array item values, separated by comma
				if (i != n - 1) {
					// The separator is written after every item but the last, including null
					// items. For example, items 1 and null under unit "aa" give aa:{1, \nnull}.
					buffer.append(COMMA);
					buffer.append("\n");
				}
			}
			buffer.append(ARRAY_CLOSE);
			return buffer.toString();
		} else {
			assert (false);
		}
		return null;
	}

	public static String value2cpl(PropertyValue value, String unit, String unitFolder) {
		if (value == null)
			return "null";
		Object object;
		if (value.isScalar()) {
			// Unlike the one-argument form, scalars get a unit prefix, so "hello" with unit
			// "string" gives "hello" in quotes and a user unit gets the folder-qualified 'unit':
			// prefix.
			return formUnitString(unit, unitFolder) + toCplString(value.getPropertyValueString(), unit);
		} else if (value.isTuple()) {
			PropertiesHolder holder = new PropertiesHolder(
					(HashMap<String, PropertyValue>) value.getPropertyValue());
			return holder2cpl(holder, unit, unitFolder);
		} else if (value.isSet()) {
			final StringBuffer buffer = new StringBuffer();
			// The array prefix here goes through formUnitString, so a user unit is
			// folder-qualified and an elementary array unit such as "integer[]" is quoted.
			buffer.append(formUnitString(unit, unitFolder));
			buffer.append(ARRAY_OPEN);
			PropertyValue[] values = (PropertyValue[]) value
					.getPropertyValue();
			int n = values.length;
			PropertyValue v;
			for (int i = 0; i < n; i++) {
				v = values[i];
				if (v == null) {
					buffer.append("null");
				} else {
					object = v.getPropertyValue();
					if(object==null) {
						// scalar
						buffer.append("null");
					} else {
						int before = buffer.length();
						if (!object2cpl(object, v.getDescriptor(), buffer, EQUALS, true, unitFolder) && buffer.length() == before) {
							buffer.append("null");
						}
					}
				}
				// array item values, separated by comma
				if (i != n - 1) {
					buffer.append(COMMA);
					buffer.append("\n");
				}
			}
			buffer.append(ARRAY_CLOSE);
			return buffer.toString();
		} else {
			assert (false);
		}
		return null;
	}

	/**
	 * Wraps the holder's entries in the unit prefix and << >>. The entries are joined by ", "
	 * without newlines at this outer level.
	 */
	public static String holder2cpl(PropertiesHolder holder, String unit, String unitFolder) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(formUnitString(unit, unitFolder));
		buffer.append(TUPLE_OPEN);
		holder2cpl(holder, buffer, EQUALS, unitFolder);
		buffer.append(TUPLE_CLOSE);
		return buffer.toString();
	}

	/**
	 * Appends the holder's entries to buffer, separated by ", ". HashMap iteration order is
	 * unspecified, so the order of entries in the output is not stable.
	 */
	public static void holder2cpl(PropertiesHolder holder, StringBuffer buffer,
			String separator, String unitFolder) {
		if (holder == null)
			return; // shouldn't normally happen
		if (holder.getProperties() == null)
			return; // hasn't been instantiated
		
		final HashMap<String, PropertyValue> properties = holder.getProperties();
		final Iterator<Map.Entry<String, PropertyValue>> iterator = properties
				.entrySet().iterator();
		// found is set after the first written entry, so commas go only between entries that
		// rendered.
		boolean found=false;
		while (iterator.hasNext()) {
			final Map.Entry<String, PropertyValue> entry = iterator
					.next();
			final PropertyValue pv = entry.getValue();
			if(pv == null) continue;
			final PropertyDescriptor descriptor = pv.getDescriptor();
			final Object object = pv.getPropertyValue();
			if (object == null)
				continue;
			final StringBuffer childBuffer = new StringBuffer();
			// Entries with a null value, or whose rendering fails, are skipped together with their
			// scratch text.
			if (object2cpl(object, descriptor, childBuffer, separator, false, unitFolder)) {
				if(found) {
					buffer.append(COMMA);
				}
				buffer.append(childBuffer);
				found = true;
			}
		}
	}

	/**
	 * Chooses the rendering from the runtime type of the value: a map gives a tuple, a
	 * PropertyValue[] gives an array, a nested PropertyValue goes through value2cpl, any other
	 * non-null object is a scalar, and null reports false.
	 */
	private static boolean object2cpl(Object object,
			PropertyDescriptor descriptor, StringBuffer buffer,
			String separator, boolean isArray, String unitFolder) {
		if (object instanceof HashMap<?, ?>) {
			PropertyValue pv;
			@SuppressWarnings("unchecked")
			HashMap<String, PropertyValue> values = (HashMap<String, PropertyValue>) object;
			String unit = descriptor.getUnit();
	
			// Unless the value is an array item, the quoted tag and separator come first, followed
			// by the unit prefix and "<<".
			if (!isArray) {
				buffer.append(QUOTE + descriptor.getTag() + QUOTE);
				buffer.append(separator);
			}
			buffer.append(formUnitString(unit, unitFolder));
			buffer.append(TUPLE_OPEN);
			buffer.append("\n");
			
			final Iterator<Map.Entry<String, PropertyValue>> iterator = values
					.entrySet().iterator();
			boolean found=false;
			boolean ok;
			while (iterator.hasNext()) {
				final Map.Entry<String, PropertyValue> entry = iterator
						.next();
				pv = entry.getValue();
				if(pv == null) continue;
				StringBuffer childBuffer = new StringBuffer();
				// Null component values fall through to the final return false, so they are
				// dropped together with their scratch buffer.
				ok = object2cpl(pv.getPropertyValue(), pv.getDescriptor(),
						childBuffer, EQUALS, false, unitFolder);
				if (ok) {
					if(found) {
						buffer.append(COMMA);
						buffer.append("\n");
					}
					buffer.append(childBuffer);
					found = true;
				}
			}
			buffer.append(TUPLE_CLOSE);
			buffer.append("\n");
			// A tuple whose components all failed returns false, but the caller discards its text.
			return found;

		} else if (object instanceof PropertyValue[]) {
			if (!isArray) {
				buffer.append(QUOTE + descriptor.getTag() + QUOTE);
				buffer.append(separator);
			}
			String unit = descriptor.getUnit();
			buffer.append(formUnitString(unit, unitFolder));
			buffer.append(ARRAY_OPEN);
			buffer.append("\n");
			PropertyValue[] values = (PropertyValue[]) object;
			int n = values.length;
			boolean found=false;
			PropertyValue pv;
			for (int i = 0; i < n; i++) {
				pv = values[i];
				// Each item is rendered into its own buffer first, so a comma is written only
				// between items that produced output. A null item is written as null.
				StringBuffer childBuffer = new StringBuffer();
				// Null items stay in place as null, while non-null items that fail are left out
				// entirely, so the output can have fewer items than the array.
				if (pv == null) {
					childBuffer.append("null");
				} else if (!object2cpl( pv.getPropertyValue(), pv
						.getDescriptor(), childBuffer, EQUALS, true, unitFolder)) {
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
			// An array always reports success, even with zero items, so an empty array still
			// renders as its prefix plus "{" and "}".
			return true;

		} else if (object instanceof PropertyValue) {
			if (!isArray) {
				buffer.append(QUOTE + descriptor.getTag() + QUOTE);
				buffer.append(separator);
			}
			PropertyValue pv =  (PropertyValue)object;
			// A nested PropertyValue, as produced by tupleIter2ArrayValue cells, is rendered by
			// value2cpl. That uses its own descriptor's unit and no folder, and ignores
			// unitFolder.
			buffer.append(value2cpl(pv));
			return true;

		} else if (object != null) {
			// this is probably a scalar
			String value = object.toString();
			String unit = descriptor.getUnit();
			// The scalar's toString is run through the unit rules, so Integer 12 with unit
			// "integer" gives 12 and Long 5 with unit "long" gives 5L.
			String stringValue = toCplString(value, unit);
			if (stringValue == null)
				return false;
			if (!isArray) {
				buffer.append(QUOTE + descriptor.getTag() + QUOTE);
				buffer.append(separator);
			}
			buffer.append(formUnitString(unit, unitFolder));
			buffer.append(stringValue);
			return true;
		}
		return false;
	}

	// translate a value result to a property value

	public static PropertyValue result2Value(TableResult result) {
		// Null and the shared NULL_RESULT both mean no value. Any object type other than VALUE
		// raises IllegalArgumentException.
		if (result == null || result == TableResult.NULL_RESULT)
			return null;
		if (!result.getObjectType().equals(ResultTypes.ObjectType.VALUE))
			throw new IllegalArgumentException();
		TableResultIterator iterator = result.getIterator();
		Header header = iterator.getColumnHeader();
		assert ((!header.getType().equals(ResultTypes.ContentType.NESTED)) && (!header
				.getType().equals(ResultTypes.ContentType.EXPRESSION)));
		// The subclass decides the shape: ArrayValueResult is tested first, so it takes the array
		// path even if it also satisfies the ValueResult test. A ValueResult gives a tuple, and
		// anything else is read as one scalar cell.
		if (result instanceof ArrayValueResult) {
			// if array value result, can get column units
			ArrayValueResult arrayResult = (ArrayValueResult) result;
			return result2ArrayValue(iterator, arrayResult.getUnit(),
					arrayResult.getItemUnit());
		} else if (result instanceof ValueResult) {
			// if tuple value, can get column units
			ValueResult tupleResult = (ValueResult) result;
			return result2CompositeValue(iterator, tupleResult.getUnit());
		} else {
			// scalar value
			return result2ScalarValue(iterator);
		}
	}

	// expects the iterator to be already at column level
	// properties correspond to columns and are nested property values
	//
	protected static PropertyValue result2CompositeValue(
			TableResultIterator iterator, String unit) {
		// The header at the current column must be neither nested nor an expression (asserted).
		Header header = iterator.getColumnHeader();
		assert ((!header.getType().equals(ResultTypes.ContentType.NESTED)) && (!header
				.getType().equals(ResultTypes.ContentType.EXPRESSION)));

		Object value = createCompositeValue(iterator);

		// The tuple is tagged "tuple" and takes its unit from the result, not from any column.
		PropertyDescriptor descriptor = new PropertyDescriptor("tuple", unit);
		return new PropertyValue(descriptor, value);
	}

	// expects the iterator to be already at column level
	// each row becomes an item whose properties correspond to the columns
	//
	protected static PropertyValue result2ArrayValue(TableResultIterator iterator,
			String unit, String itemUnit) {
		Header header = iterator.getColumnHeader();
		assert ((!header.getType().equals(ResultTypes.ContentType.NESTED)) && (!header
				.getType().equals(ResultTypes.ContentType.EXPRESSION)));
		// The array descriptor is tagged "array" with the result's unit. Each item is tagged
		// "item" and carries itemUnit.
		Object value = createArrayValue(iterator, itemUnit);
		PropertyDescriptor descriptor = new PropertyDescriptor("array", unit);
		return new PropertyValue(descriptor, value);
	}

	// expects the iterator to be already at the single cell level
	// will not call iterator.nextColumn()
	//
	protected static PropertyValue result2ScalarValue(TableResultIterator iterator) {
		Header header = iterator.getColumnHeader();
		String unit = header.getUnit();
		Object value = getValue(iterator);

		// A standalone scalar has an empty tag. Its unit and type come from the current column
		// header.
		PropertyDescriptor descriptor = new PropertyDescriptor("", unit);
		return new PropertyValue(descriptor, value);
	}

	// expects the iterator to be already at column level
	// properties correspond to columns and are nested property values
	//
	private static HashMap<String, PropertyValue> createCompositeValue(
			TableResultIterator iterator) {
		HashMap<String, PropertyValue> properties = new HashMap<String, PropertyValue>();
		Header header = iterator.getColumnHeader();
		assert ((!header.getType().equals(ResultTypes.ContentType.NESTED)) && (!header
				.getType().equals(ResultTypes.ContentType.EXPRESSION)));
		// Reads the remaining columns of the current row, one component per column, and leaves the
		// iterator past the last column. A later column with the same tag replaces an earlier one.
		while (iterator.hasMoreColumns()) {
			header = iterator.getColumnHeader();
			Object component = getValue(iterator);
			PropertyDescriptor descriptor = new PropertyDescriptor(header.getTag(),
					header.getUnit());
			PropertyValue v = new PropertyValue(descriptor, component);
			properties.put(descriptor.getTag(), v);
			iterator.nextColumn();
		}
		return properties;
	}

	// expects the iterator to be already at column level
	// properties corresponding to columns are nested property values

	private static PropertyValue[] createArrayValue(TableResultIterator iterator,
			String itemUnit) {
		ArrayList<PropertyValue> list = new ArrayList<PropertyValue>();
		// Column descriptors are built once from the headers and reused for every row, so all
		// items share one tag and unit layout.
		int count = iterator.getColumnCount();
		PropertyDescriptor[] descriptors = new PropertyDescriptor[count];

		PropertyDescriptor itemDescriptor = new PropertyDescriptor("item", itemUnit);

		// set up descriptors for columns
		// assume the same for every item
		for (int i = 0; i < count; i++) {
			Header header = iterator.getColumnHeader(i);
			assert ((!header.getType().equals(ResultTypes.ContentType.NESTED)) && (!header
					.getType().equals(ResultTypes.ContentType.EXPRESSION)));
			descriptors[i] = new PropertyDescriptor(header.getTag(), header.getUnit());
		}
		// set up items, one per row
		while (iterator.hasMoreRows()) {
			// Within each row the count columns are read in order with nextColumn, and nextRow
			// then moves to the next row. With no rows the result is an empty array.
			HashMap<String, PropertyValue> properties = new HashMap<String, PropertyValue>(
					count);
			for (int i = 0; i < count; i++) {
				Object component = getValue(iterator);
				PropertyValue v = new PropertyValue(descriptors[i], component);
				properties.put(descriptors[i].getTag(), v);
				iterator.nextColumn();
			}
			// Each row becomes one tuple item keyed by column tag.
			list.add(new PropertyValue(itemDescriptor, properties));
			iterator.nextRow();
		}
		PropertyValue[] array = new PropertyValue[list.size()];
		return list.toArray(array);
	}

	/**
	 * Reads the current cell as a Java object chosen by the column's content type. Content types
	 * not listed fall back to getString.
	 */
	private static Object getValue(TableResultIterator iterator) {
		Header header = iterator.getColumnHeader();
		// A null cell is checked before any typed getter is called, so nulls come back as null
		// instead of a default.
		if (iterator.isAtNull()) {
			return null;
		}
		switch (header.getType()) {
		case INTEGER:
			return iterator.getInteger();
		case LONG:
			return iterator.getLong();
		case NUMBER:
			return iterator.getNumber();
		case BOOLEAN:
			return iterator.getBoolean();
		case BINARY:
			return iterator.getBinary();
		case DATE:
			return iterator.getDate();
		case PERIOD:
			return iterator.getPeriod();
		case ARRAY:
			return iterator.getArray();
		case COMPOSITE:
			return iterator.getComposite();
		default:
			// ordinary elementary values
			return iterator.getString();
		}
	}

	/**
	 * Prints sample conversions covering an integer, a string, an id, a boolean value under the id
	 * unit, an empty tuple, a filled tuple, an array with null items, and a holder.
	 */
	public static void main(String[] args) {
		PropertyDescriptor sep1 = new PropertyDescriptor("item", "integer");
		PropertyValue pv1 = new PropertyValue(sep1, new Integer(1));
		System.out.println(value2cpl(pv1, "integer", ""));

		PropertyDescriptor sep = new PropertyDescriptor("y", "string");
		PropertyValue pv2 = new PropertyValue(sep, "hello");
		System.out.println(value2cpl(pv2, "string", ""));

		sep = new PropertyDescriptor("z", "id");
		PropertyValue pv3 = new PropertyValue(sep, "@1#0#101#0@");
		System.out.println(value2cpl(pv3, "id", ""));

		sep = new PropertyDescriptor("w", "boolean");
		PropertyValue pv4 = new PropertyValue(sep, "true");
		// With unit "id" the text "true" is passed through unchanged as true, since id values are
		// not parsed.
		System.out.println(value2cpl(pv4, "id", ""));

		sep = new PropertyDescriptor("t", "tt");
		HashMap<String, PropertyValue> props = new HashMap<String, PropertyValue>();
		PropertyValue pv5 = new PropertyValue(sep, props);
		// The folder string is \'ff'\ with backslashes at both ends, so the tuple prefix prints as
		// \'ff'\'tt':.
		System.out.println(value2cpl(pv5, "tt", "\\'ff'\\"));

		props.put(pv1.getDescriptor().getTag(), pv1);
		props.put(pv2.getDescriptor().getTag(), pv2);
		props.put(pv3.getDescriptor().getTag(), pv3);
		// The null map entries check that holder and tuple rendering skip null properties.
		props.put("xx", null);
		props.put(pv4.getDescriptor().getTag(), pv4);
		props.put("yy", null);

		System.out.println(value2cpl(pv5, "tt", "\\'ff'\\"));

		PropertyValue pv11 = new PropertyValue(sep1, new Integer(11));
		PropertyValue pv12 = new PropertyValue(sep1, new Integer(12));
		PropertyValue pv13 = new PropertyValue(sep1, new Integer(13));

		sep = new PropertyDescriptor("array", "aa");
		// The two null items render as null, and each of the other four items renders as its
		// integer.
		PropertyValue pv6 = new PropertyValue(sep, new PropertyValue[] { pv1,
				null, pv11, pv12, pv13, null });

		System.out.println(value2cpl(pv6, "aa", "\\'ff'\\"));

		props.put(pv6.getDescriptor().getTag(), pv6);
		props.put("zz", null);
		PropertiesHolder holder = new PropertiesHolder(props);
		System.out.println(holder2cpl(holder, "tt", "\\'ff'\\"));
	}

	/**
	 * 
	 *@param - TableResult from a query on cluster.Column
	 *
	 *This method takes a table result from a Tuple repesentation in
	 *cluster.Column and converts to a PropertyValue hierachy.  It will
	 *return null if the result is null or the null result.
	 */
	
	public static PropertyValue tuple2Value(TableResult result) {
		// Null and NULL_RESULT mean no value, and a non-VALUE object type is rejected with
		// IllegalArgumentException.
		if (result == null || result == TableResult.NULL_RESULT)
			return null;
		if (!result.getObjectType().equals(ObjectType.VALUE)) {
			throw new IllegalArgumentException();
		}
		TableResultIterator iterator =	result.getIterator();
		// The top-level tuple always gets an empty tag and the fixed unit "TUPLE".
		PropertyDescriptor genDesc = new PropertyDescriptor("", "TUPLE");
		// FIXME Why is unit TUPLE and not the unit in the table?
		// FIXME ASSERT empty tag?
		HashMap<String, PropertyValue> genValue = new HashMap<String, PropertyValue>();
		// Each column becomes one entry keyed by its header tag. Columns whose nested table is
		// null or absent are omitted, and the iterator still advances past every column.
		while (iterator.hasMoreColumns()) {
			PropertyValue tempProp = tupleIter2Value(iterator);
			// don't add null Nested tables.
			if (tempProp != null) {
				String tempTag = tupleIter2Tag(iterator);
				genValue.put(tempTag, tempProp);
			}
			iterator.nextColumn();
		}
		return new PropertyValue(genDesc, genValue);
	}

	//
	// Work Back from the Daytona TableResult to ADDC PropertyValues.
	//

	private static String tupleIter2Tag(TableResultIterator iter) {
		Header header = iter.getColumnHeader();
		String tag = header.getTag();
		return tag;
	}

	/**
	 * Converts the current cell to a PropertyValue. A nested tuple table is converted recursively
	 * into a tag-keyed map, a nested set becomes an array of row tuples, and any other cell
	 * becomes a scalar. Null is returned when a nested table is missing or its object type is
	 * neither tuple nor set.
	 */
	private static PropertyValue tupleIter2Value(TableResultIterator iter) {
		// get our header.
		Header header = iter.getColumnHeader();
		ContentType cType = header.getType();
		ObjectType oType = header.getObjectType();

		assert (!cType.equals(ContentType.EXPRESSION));

		if (cType.equals(ContentType.NESTED)) {

			// if we are a tuple, walk into the table that is the tuple structure, and run through
			// the fields in a manner exactly like a tuple from a query (see tuple2Value).
			if (oType == ObjectType.TUPLE) {

				// The nested table is walked column by column, exactly like the top level of
				// tuple2Value, and gets the same empty tag and "TUPLE" unit.
				TableResult result = getNestedTableResult(iter);
				if (result != null) {
					TableResultIterator nestIter = result.getIterator();
					PropertyDescriptor genDesc = new PropertyDescriptor("", "TUPLE");
					HashMap<String, PropertyValue> genValue = new HashMap<String, PropertyValue>();
					while (nestIter.hasMoreColumns()) {
						PropertyValue tempProp = tupleIter2Value(nestIter);
						if (tempProp != null) { // don't add null Nested tables.
							String tempTag = tupleIter2Tag(nestIter);
							genValue.put(tempTag, tempProp);
						}
						nestIter.nextColumn();
					}
					return new PropertyValue(genDesc, genValue);
				}
				return null;
			} else if (oType == ObjectType.SET) {

				// if we are a set, walk into the fields in the same manner as
				// an array from a query (see createArrayValue).
			String itemUnit = header.getUnit();
			// For a nested set, the column's own unit becomes the item unit of each row tuple.
			TableResult result = getNestedTableResult(iter);
			if (result != null) {
				TableResultIterator nestIter = result.getIterator();
				return tupleIter2ArrayValue(nestIter, itemUnit);
			}
			return null;
		}
		// Nested columns whose object type is neither tuple nor set give null and are then left
		// out by the callers.
		return null;
	} else {
		// Non-nested cells are read through result2ScalarValue, so they carry the column's unit
		// and an empty tag.
		return result2ScalarValue(iter);
		}
	}

	// we should never lose in this recalculation - casting a (multi-dimensional) nested
	// set object into a set simply takes the table's values and builds a PropertyValue out
	// of them.
	private static PropertyValue tupleIter2ArrayValue(TableResultIterator iter, String itemUnit) {
		// Works like createArrayValue, but each cell goes through tupleIter2Value. As a result,
		// the component stored in each PropertyValue is itself a PropertyValue, or null for an
		// absent nested table.
		ArrayList<PropertyValue> list = new ArrayList<PropertyValue>();
		int count = iter.getColumnCount();
		PropertyDescriptor dd[] = new PropertyDescriptor[count];
		PropertyDescriptor arr = new PropertyDescriptor("item", itemUnit);
		for (int i = 0; i < count; i++) {
			Header header = iter.getColumnHeader(i);
			assert (!header.getType().equals(ContentType.EXPRESSION));
			dd[i] = new PropertyDescriptor(header.getTag(), header.getUnit());
	}
		while (iter.hasMoreRows()) {
			HashMap<String, PropertyValue> properties =	new HashMap<String, PropertyValue>(count);
			for (int i = 0; i < count; i++) {
				// Nested cells inside set rows are therefore expanded recursively to any depth.
				Object component = tupleIter2Value(iter);
				PropertyValue v = new PropertyValue(dd[i], component);
				properties.put(dd[i].getTag(), v);
				iter.nextColumn();
		}
			list.add(new PropertyValue(arr, properties));
			iter.nextRow();
	}

	PropertyValue[] ret = new PropertyValue[list.size()];
	ret = list.toArray(ret);
		// The whole array is tagged "array" with the fixed unit "set", whatever the column unit
		// was.
		PropertyDescriptor sep = new PropertyDescriptor("array", "set");
		return new PropertyValue(sep, ret);

	}

	/**
	 * Returns the table held in a nested cell. It returns null for a null cell, a non-nested
	 * column, or a cell object that is not a TableResult.
	 */
	private static TableResult getNestedTableResult(TableResultIterator iterator) {
		Header header = iterator.getColumnHeader();
		// The null check runs first, so getObject is never called on a null cell.
		if (iterator.isAtNull()) {
			return null;
		}
		switch (header.getType()) {
			case NESTED:
				Object testObj = iterator.getObject();
				if (testObj == null)
					return null;
				// Only a TableResult instance is accepted, and any other object gives null, which
				// callers treat as an absent value.
				if (testObj instanceof TableResult) {
					TableResult retResult = (TableResult) testObj;
					return retResult;
				} else return null;
				default:
					return null;
		}
	}
}
