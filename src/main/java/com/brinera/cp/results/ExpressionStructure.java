/*
 * Holds an expression's text, a second x-form of that text, the argument handles it depends on and
 * its expression type, and presents itself as a one-column table. The single header tagged
 * "expression" pairs with getField, which returns the whole object for that tag rather than any
 * one field.
 */
package com.brinera.cp.results;

import com.brinera.cp.clients.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpressionStructure extends TableableObject implements Serializable {

	static final long serialVersionUID = 7691919190296089473L;

	String expressionString;
	String xExpressionString;
	ArrayList<ArgumentHandle> dependencies;
	ResultTypes.ExpressionType expressionType;

	public ExpressionStructure(String expressionString, ArrayList<ArgumentHandle> dependencies, ResultTypes.ExpressionType expressionType, String xExpressionString) {
		this.expressionString = expressionString;
		this.dependencies = dependencies;
		this.expressionType = expressionType;
		this.xExpressionString = xExpressionString;
	}

	public String getExpressionString() {
		return expressionString;
	}
	
	public String getXExpressionString() {
		return xExpressionString;
	}

	public ArrayList<ArgumentHandle> getDependencies() {
		return dependencies;
	}

	public ResultTypes.ExpressionType getExpressionType() {
		return expressionType;
	}

	/**
	 * Calls equals on expressionType, so a null type, as left by the no-argument constructor,
	 * throws.
	 */
	public boolean isSimple() {
		return expressionType.equals(ResultTypes.ExpressionType.SIMPLE);
	}

	public boolean isSimpleBoolean() {
		return expressionType.equals(ResultTypes.ExpressionType.SIMPLE_BOOLEAN);
	}

	static ArrayList<Header> HEADERS;
	
	static {
		HEADERS = new ArrayList<Header>();
		HEADERS.add( new Header(  ResultTypes.ObjectType.EXPRESSION, ResultTypes.ContentType.EXPRESSION, "expression", ""));

	}

	public ArrayList<Header> getHeaders() {
		return HEADERS;
	}

	/**
	 * Blank tags, as judged by Util.isTrivial, give null; "expression" and any longer tag starting
	 * with it, such as "expressionX", give this object.
	 */
	public Object getField(String tag) {
		if (Util.isTrivial(tag))
			return null;

		if (tag.startsWith("expression"))
			return this;

		return null;
	}

	/**
	 * Once the superclass declines, any tag starting with "expression" is accepted, yet the value
	 * is not stored anywhere.
	 */
	public boolean putField(String tag, Object value) {
		if (super.putField(tag, value))
			return true;
		if (tag.startsWith("expression")) {
			return true;
		}
		return false;
	}

	/**
	 * Leaves every field null.
	 */
	public ExpressionStructure() { }

}
