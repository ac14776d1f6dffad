/*
 * Holds a list of schema components and a kind string, exposed as two columns: a nested rules set
 * and a string structKind. getField wraps the live list in a TableableSet, generate supplies an
 * empty set for a reader to fill, and putField takes that set's list back.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;
import com.brinera.cp.results.TableableSet;

import java.io.Serializable;
import java.util.ArrayList;

public class AttributeStruct extends TableableObject implements Serializable {

	private static final long serialVersionUID = 2100520623747931787L;
	ArrayList<SchemaComponent> rules;
	String structKind;
	
	public AttributeStruct(ArrayList<SchemaComponent> _rules, String _structKind) {
		super();
		rules = _rules;
		structKind = _structKind;
	}

	public ArrayList<SchemaComponent> getRules() {
		return rules;
	}
		
	public String getStructKind() {
		return structKind;
	}
	
	/**
	 * Built once when the class loads and shared by all instances.
	 */
	private static ArrayList<Header> HEADERS = new ArrayList<Header>();

	static
	{
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.NESTED, "rules", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "structKind", "string"));
	}
	
	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	public Object getField(String tag) {

		Object ret = super.getField(tag);

		if (ret != null) {

			return ret;

		} else if (Util.isTrivial(tag)) {

			return null;

		} else if (tag.equals("rules")) {

			return new TableableSet<SchemaComponent>(rules, SchemaComponent.class);

		} else if (tag.equals("structKind")) {

			return structKind;

		} else {

			return null;

		}

	}

	public boolean putField(String tag, Object value) {

		if (super.putField(tag, value)) {

			return true;

		} else if (tag.equals("rules")) {

			// A null value yields an empty list, so rules is non-null after any write to rules.
			rules = value == null ? new ArrayList<SchemaComponent>() : ((TableableSet<SchemaComponent>) value).getList();

			return true;

		} else if (tag.equals("structKind")) {

			structKind = (String) value;

			return true;

		} else {

			return false;

		}
		
	}

	public TableableObject generate(String tag) {


		if (Util.isTrivial(tag)) {

			return null;

		} else if (tag.equals("rules")) { 

			return new TableableSet<SchemaComponent>(new ArrayList<SchemaComponent>(), SchemaComponent.class);

		} else {

			return null;

		} 

	}

	/**
	 * Leaves rules and structKind null until putField sets them; getField("rules") before that
	 * wraps a null list, whose set iterator then yields nothing.
	 */
	public AttributeStruct() {
		super();
	}	

}
