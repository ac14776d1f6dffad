/*
 * Holds one sort key: an expression and a direction, where the one-argument constructor sets the
 * direction to ASCENDING. Through the tag protocol the direction travels as the enum constant's
 * name and is read back with valueOf, so the string must match a constant name exactly. The two
 * headers are "direction" and "expression".
 */
package com.brinera.cp.results.client;

import com.brinera.cp.clients.util.Util;
import com.brinera.cp.results.ExpressionStructure;
import com.brinera.cp.results.Header;
import com.brinera.cp.results.ResultTypes;
import com.brinera.cp.results.TableableObject;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderingStructure extends TableableObject implements Serializable{
	ResultTypes.OrderingType direction;
	ExpressionStructure expression;
	
	public OrderingStructure(ExpressionStructure expression){
		this.expression = expression;
		direction = ResultTypes.OrderingType.ASCENDING;
	}
	public OrderingStructure(ExpressionStructure expression, ResultTypes.OrderingType direction){
		this.expression = expression;
		this.direction = direction;
	}
	
	public ExpressionStructure getExpression(){
		return expression;
	}
	
	public ResultTypes.OrderingType getDirection(){
		return direction;
	}

	public ResultTypes.ObjectType getObjectType() {
		return ResultTypes.ObjectType.ORDERING;
	}
	/**
	 * Built once when the class loads and shared by every instance through getHeaders.
	 */
	static ArrayList<Header> HEADERS = new ArrayList<Header>();
	static{
		HEADERS.add(new Header(ResultTypes.ObjectType.NONE, ResultTypes.ContentType.STRING, "direction", ""));
		HEADERS.add(new Header(ResultTypes.ObjectType.EXPRESSION, ResultTypes.ContentType.EXPRESSION, "expression", ""));
	}
	public ArrayList<Header> getHeaders(){
		return HEADERS;
	}
	public Object getField(String tag){
		if(Util.isTrivial(tag))
			return null;
		if(tag.equals("direction")){
			// Gives the constant's name, for example ASCENDING becomes "ASCENDING".
			return direction.name();
		}else if(tag.equals("expression")){
			return expression;
		}else
			return null;
	}
	
	public boolean putField(String tag, Object value){
		if(super.putField(tag, value))
			return true;
		if(tag.equals("direction")){
			// valueOf throws IllegalArgumentException for a string that is not a constant name and
			// NullPointerException for null.
			direction = ResultTypes.OrderingType.valueOf((String) value);
			return true;
		}else if(tag.equals("expression")){
			expression = (ExpressionStructure) value;
			return true;
		}else	
			return false;
	}
	
	/**
	 * Leaves both expression and direction null, to be filled in through putField.
	 */
	public OrderingStructure(){
		
	}
}
