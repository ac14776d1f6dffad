/*
 * Converts an XML export into catalog records and values using SAX callbacks. Each start tag
 * pushes a state code. Component elements also push their tag and unit names onto parallel stacks.
 * characters turns text into typed values through makeValue and stores them in the record or tuple
 * on top of its stack. endElement pops what the matching start tag pushed. Elements whose names
 * carry the item prefix, other than plain item, open a new Record built from the signature for
 * their kind attribute. The input must be properly nested, because every end tag relies on its
 * start tag's pushes.
 */
package com.brinera.cp.cplutil.server;

import com.brinera.cp.catalog.Record;
import com.brinera.cp.catalog.Signature;
import com.brinera.cp.catalog.SignatureComponent;
import com.brinera.cp.clients.util.Util;
import com.brinera.cp.driver.ISignature;
import com.brinera.cp.objects.ArrayUnit;
import com.brinera.cp.objects.CompositeUnit;
import com.brinera.cp.objects.Datum;
import com.brinera.cp.objects.Id;
import com.brinera.cp.objects.SimpleUnit;
import com.brinera.cp.objects.SystemWorkspace;
import com.brinera.cp.objects.Unit;
import com.brinera.cp.objects.Value;
import com.brinera.cp.objects.enums.DatumKind;
import com.brinera.cp.objects.values.BooleanValue;
import com.brinera.cp.objects.values.DateTimeValue;
import com.brinera.cp.objects.values.IdValue;
import com.brinera.cp.objects.values.IntegerValue;
import com.brinera.cp.objects.values.LongValue;
import com.brinera.cp.objects.values.NumberValue;
import com.brinera.cp.objects.values.SetValue;
import com.brinera.cp.objects.values.StringValue;
import com.brinera.cp.objects.values.TupleValue;
import com.brinera.cp.primitives.DateTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlImportHandler extends DefaultHandler
{
	/**
	 * State codes pushed on the state stack as elements open, so endElement and characters can
	 * tell which element encloses the current point; each end tag pops the code its start tag
	 * pushed.
	 */
	static final int SET = 1;
	static final int SET_ITEM = 2;
	static final int TUPLE = 3;
	static final int ARRAY = 4;
	static final int COMPONENT = 5;
	static final int ITEM = 6;
	static final int RECORD_COMPONENT = 7;
	static final int UNIT = 8;
	static final int COMPONENT_UNIT = 9;
	static final int ITEM_UNIT = 10;

	/**
	 * Parallel stacks: tags and unitNames gain one entry per open component or recordComponent,
	 * records gains one Record per item-prefixed element, and values is read with a finished child
	 * on top and its tuple or set container just beneath it.
	 */
	Stack<Integer> state = new Stack<Integer>();
	Stack<Record> records = new Stack<Record>();
	Stack<String> unitNames = new Stack<String>();
	Stack<String> tags;
	Stack<Value> values = new Stack<Value>();
	Stack<Unit> units = new Stack<Unit>();
	
	HashMap<Id,Datum> references;
	ArrayList<Unit> unitList;

	public XmlImportHandler()
	{
		tags = new Stack<String>();
		references = new HashMap<Id, Datum>();
		unitList = new ArrayList<Unit>();
	}
	
	public void startElement(String namespaceURI,
							 String simpleName,
							 String qualifiedName,
							 Attributes attributes) throws SAXException
	{
		// Without namespace awareness a SAX parser may report an empty local name, so the
		// qualified name is used for every name check below.
		if (simpleName.length() == 0)
		{
			simpleName = qualifiedName;
		}

		// The wrapper element pushes nothing, so its end tag has nothing to pop.
		if (simpleName.equals("root"))
		{
			return; // consume this TAG
		}
		else if (simpleName.equals("object"))
		{
			String kind = attributes.getValue("kind");
			// With assertions enabled any kind other than set stops here; with them disabled the
			// element is still treated as a set.
			if ("set".equals(kind) == false)
			{
				assert(false) : "not implemented";
			}
			state.push(SET);
			return;
		}
		else if (simpleName.equals("item"))
		{
			state.push(ITEM);
			return;
		}
		else if (simpleName.startsWith("item"))
		{
			state.push(SET_ITEM);
			String kind = attributes.getValue("kind");

			// The kind attribute names a DatumKind case-insensitively, for example kind="unit"
			// maps to DatumKind.UNIT; an unknown name makes valueOf throw IllegalArgumentException
			// and a missing attribute throws NullPointerException.
			DatumKind datumKind = DatumKind.valueOf(kind.toUpperCase());
			Signature signature;
			Unit unit = CplIntrospectionBase.UNIT_MAP.get(datumKind);
			assert(unit != null);
			if (datumKind == DatumKind.UNIT)
			{
				String seq = attributes.getValue("seq");
				Integer seqIndex = null;
				if (seq != null)
				{
					seqIndex = Integer.parseInt(seq);
				}
				if (seqIndex != null)
				{
					if (unitList.size() > seqIndex)
					{

					}
				}
				// Unit records take their signature from the concrete unit class: scalar selects
				// SimpleUnit, composite selects CompositeUnit, and any other value falls through
				// to ArrayUnit; unitKind must be present or equals throws.
				String unitKind = attributes.getValue("unitKind");
				CplIntrospectionBase.IntrospectionData data;
				if (unitKind.equals("scalar"))
				{
					data = CplIntrospectionBase.INTROSPECTION_MAP.get(SimpleUnit.class);
				}
				else if (unitKind.equals("composite"))
				{
					data = CplIntrospectionBase.INTROSPECTION_MAP.get(CompositeUnit.class);
				}
				else
				{
					data = CplIntrospectionBase.INTROSPECTION_MAP.get(ArrayUnit.class);
				}
				signature = data.signature;
			}
			else
			{
				CplIntrospectionBase.IntrospectionData data = CplIntrospectionBase.INTROSPECTION_MAP.get(datumKind.getKindClass());
				signature = data.signature;
			}
			// The new Record stays on top of records, so recordComponent text and end tags write
			// into it.
			Record record = new Record((ISignature)signature);
			this.records.push(record);
			
			return;
		}
		else if (simpleName.equals("recordComponent"))
		{
			// The tag and unit attributes are pushed in step with the state code, read by
			// characters, and popped together in endElement.
			state.push(RECORD_COMPONENT);
			String tag = attributes.getValue("tag");
			tags.push(tag);
			
			String unit = attributes.getValue("unit");
			unitNames.push(unit);
			return;
		}
		else if (simpleName.equals("component"))
		{
			// Same pushes as recordComponent, but text under a component goes into the TupleValue
			// on top of values rather than into the record.
			state.push(COMPONENT);
			String tag = attributes.getValue("tag");
			tags.push(tag);
			
			String unit = attributes.getValue("unit");
			unitNames.push(unit);
			return;
		}
		else if (simpleName.equals("array"))
		{
			state.push(ARRAY);
			attributes.getValue("itemUnit");
			return;
		}

		// Other element names only matter inside a unit; peek throws EmptyStackException if no
		// element has pushed a state yet.
		if (state.peek().equals(UNIT))
		{
			if (simpleName.equals("unit"))
			{
				state.push(UNIT);
			}
			return;
		}
	}

	public void endElement(String namespaceURI,
						   String simpleName,
						   String qualifiedName) throws SAXException
	{
		if (simpleName.length() == 0)
		{
			simpleName = qualifiedName;
		}

		if (simpleName.equals("root"))
		{
			return; // consume this TAG
		}

		
		// Each branch first pops the state code its start tag pushed; the assertions check the
		// nesting when enabled.
		if (simpleName.equals("array"))
		{
			assert(state.peek() == ARRAY);
			state.pop();
			return;
		}
		else if (simpleName.equals("component"))
		{
			assert(state.peek() == COMPONENT);
			state.pop();
			String tag = tags.pop();
			unitNames.pop();
			// After popping, the state beneath says where the finished value belongs: a nested
			// component or tuple stores it under its tag in the TupleValue below it, and an item
			// appends it to the SetValue below it.
			int currentState = state.peek();
			if (currentState == COMPONENT || currentState == TUPLE)
			{
				Value v = values.pop();
				TupleValue value = (TupleValue)values.peek();
				value.setComponent(tag, v);
			}
			else if (currentState == ITEM)
			{
				Value v = values.pop();
				SetValue value = (SetValue)values.peek();
				value.appendItem(v);
			}
			else
			{
				assert(false);
			}
			return;
		}
		else if (simpleName.equals("recordComponent"))
		{
			assert(state.peek() == RECORD_COMPONENT);
			state.pop();
			String tag = tags.pop();
			unitNames.pop();
			Record record = records.peek();
			// A recordComponent whose text was already stored by characters leaves values empty,
			// so the record is only updated here when a nested value was built.
			if (!values.isEmpty())
			{
				record.setValue(tag, makeObject(values.pop(), record.getSignature().getComponent(tag)));
			}
			return;
		}
		else if (simpleName.startsWith("item"))
		{
			// Covers both item and item-prefixed names; only the state code is popped, so the
			// Record built at the start tag stays on records.
			state.pop();
			return;
		}
		if (simpleName.equals("object"))
		{
			if (state.peek().equals(SET))
			{
				state.pop();
			}
			else
			{
				assert(false) : "not implemented or format error";
			}
			return;
		}

		if (simpleName.equals("unit"))
		{
			return;
		}
	}
	
	public void startDocument()
	{
	}
	
	public void endDocument()
	{
	}
	
	/**
	 * SAX may deliver one text node in several calls; each chunk is trimmed, and whitespace-only
	 * text between tags is dropped.
	 */
	public void characters(char[] buf, int offset, int len) throws SAXException
	{
		String text = new String(buf, offset, len);
		text = text.trim();
		if (text.length() == 0)
		{
			return;
		}
		String unit;
		Value v;
		// Text is consumed only inside a recordComponent or component, and the tag and unit pushed
		// at the start tag are read here and popped at the matching end tag.
		int currentState = state.peek();
		if (currentState == RECORD_COMPONENT)
		{
			unit = unitNames.peek();
			Record record = records.peek();
			String tag = tags.peek();
			// makeValue returns null for unknown units or unparsable text, and that null is what
			// the record then holds for the tag.
			record.setValue(tag, makeValue(unit, text));
		}
		else if (currentState == COMPONENT)
		{
			unit = unitNames.peek();
			String tag = tags.peek();
			// The cast assumes the component's unit maps to a Value type; the result replaces the
			// tag's entry in the TupleValue currently on top of values.
			v = (Value)XmlImportHandler.makeValue(unit, text);
			TupleValue value = (TupleValue)values.peek();
			value.setComponent(tag, v);
		}
	}

	/**
	 * Converts text into the value type named by unit; any exception while parsing, including a
	 * null unit, is caught and yields null. For example unit integer with text 42 gives
	 * IntegerValue 42, while text 4x throws NumberFormatException and returns null.
	 */
	static Object makeValue(final String unit, final String text)
	{
		Object object;
		try
		{
			if (unit.equals("string"))
			{
				object = new StringValue(text);
			}
			else if (unit.equals("id"))
			{
				object = new IdValue(text);
			}
			else if (unit.equals("integer"))
			{
				object = new IntegerValue(Integer.parseInt(text));
			}
			else if (unit.equals("long"))
			{
				object = new LongValue(Long.parseLong(text));
			}
			else if (unit.equals("number"))
			{
				object = new NumberValue(Double.parseDouble(text));
			}
			else if (unit.equals("boolean"))
			{
				// Only the exact lowercase text true gives the shared TRUE value; True, yes or 1
				// all give FALSE.
				object = text.equals("true") ? SystemWorkspace.BOOLEAN_TRUE() : SystemWorkspace.BOOLEAN_FALSE();
			}
			else if (unit.equals("datetime"))
			{
				// A new SimpleDateFormat uses the default pattern and locale, so the text must
				// match that default format or parsing fails and null is returned.
				object = new DateTimeValue(new DateTime(new SimpleDateFormat().parse(text)));
			}
			else if (unit.equals("object reference"))
			{
				object = null;
			}
			else
			{
				object = null;
			}
		}
		catch (Exception ex)
		{
			object = null;
		}
		return object;
	}

	private static Object makeObject(final Value value,
									 SignatureComponent sigComponent)
	{
		return null;
	}

	/**
	 * Prefers the attribute's local name and falls back to the qualified name when Util.isTrivial
	 * rejects it, mirroring the element-name fallback used for tags.
	 */
	private static String getAttributeName(Attributes attributes, int i)
	{
		String aName = attributes.getLocalName(i); // Attr name
		if (Util.isTrivial(aName))
		{
			aName = attributes.getQName(i);
		}
		return aName;
	}
}
