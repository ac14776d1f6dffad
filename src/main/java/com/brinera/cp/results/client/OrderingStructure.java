/*
 * One ordering entry: an expression plus a direction from ResultTypes.OrderingType, exposed as a
 * two-column table row. getField reports the direction as its enum name and putField parses it
 * back with valueOf, so the string form round-trips. The expression is passed through as an
 * object.
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderingStructure extends TableableObject implements Serializable
{
	private static final long serialVersionUID = -1369452982086101028L;
	ResultTypes.OrderingType direction;
	ExpressionStructure expression;
	public OrderingStructure(ExpressionStructure expression)
	{
		this.expression = expression;
		// Defaults to ascending when no direction is given.
		direction = ResultTypes.OrderingType.ASCENDING;
	}
	public OrderingStructure(ExpressionStructure expression, ResultTypes.OrderingType direction)
	{
		this.expression = expression;
		this.direction = direction;
	}
	public ExpressionStructure getExpression()
	{
		return expression;
	}
	public ResultTypes.OrderingType getDirection()
	{
		return direction;
	}
	public ResultTypes.ObjectType getObjectType()
	{
		return ResultTypes.ObjectType.ORDERING;
	}
	/**
	 * One shared list for all instances; getHeaders returns it as is, so changes to the returned
	 * list affect every OrderingStructure.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static
	{
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "direction", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.EXPRESSION, ResultTypes.ContentType.EXPRESSION, "expression", ""));
	}
	public ArrayList<Header> getHeaders()
	{
		return HEADERS;
	}
	public Object getField(String tag)
	{
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("direction"))
		{
			return direction.name(); //cast this into general string
		}
		if(tag.equals("expression"))
			return expression;
		return null;
	}
	public boolean putField(String tag, Object value)
	{
		if(super.putField(tag,  value))
			return true;
		if(tag.equals("direction"))
		{
			// Enum valueOf needs the exact constant name, e.g. "ASCENDING", and throws
			// IllegalArgumentException for any other string.
			direction = ResultTypes.OrderingType.valueOf((String)value);
			return true;
		}
		if(tag.equals("expression"))
		{
			expression = (ExpressionStructure)value;
			return true;
		}
		return false;
	}
	/**
	 * Leaves both fields null, unlike the other constructors, which set a direction.
	 */
	public OrderingStructure()
	{
	}
}
