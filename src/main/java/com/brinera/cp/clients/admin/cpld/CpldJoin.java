/*
 * Wraps a JoinRelationship and exposes its id, source ids, type and expression through getters
 * that read straight from it, so every value reflects the wrapped object rather than a copy.
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.JoinRelationship;

public class CpldJoin {

	JoinRelationship join;
	cpld driverInst;
	
	CpldJoin(cpld _driver, JoinRelationship _join){
		driverInst = _driver;
		join = _join;
	}
	
	public String getPrimarySourceId(){
		return join.getPrimarySourceId();
	}
	
	public String getId(){
		return join.getId();
	}
	
	public String getForeignSourceId(){
		return join.getForeignSourceId();
	}
	
	
	public String getExpression(){
		return join.getExpressionString();
	}
	
	public String getJoinType(){
		return join.getType();
	}
	
	
	/**
	 * Writes all five join fields as one tab-separated line to standard output, for debugging.
	 */
	public void print(){
		System.out.println("\tCpldJoin->\tId:"+getId()+"\tPrimary:"+getPrimarySourceId()+"\tForeign:"+getForeignSourceId()
				+"\tType:"+getJoinType()+"\tExpr:"+getExpression());
	}
	
	
}
