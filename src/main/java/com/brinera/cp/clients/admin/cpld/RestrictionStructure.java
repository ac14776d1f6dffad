/*
 * Pairs a class reference with a restriction expression, both required and the expression
 * non-empty, and renders them as "<class path> restrictedBy <expression>", e.g. path P and "x > 1"
 * give "P restrictedBy x > 1".
 */
package com.brinera.cp.clients.admin.cpld;

import com.brinera.cp.results.client.ClassEntityReference;

public class RestrictionStructure {

	ClassEntityReference clazz;
	String expression;
	
	public RestrictionStructure(ClassEntityReference clazz, String expression) {
		assert clazz != null && expression != null && expression.length() > 0;
		this.clazz = clazz;
		this.expression = expression;
	}
	
	String getRestrictionExpression() {
		String expr;
		expr = clazz.getPath();
		expr += " restrictedBy " + expression;
		return expr;
	}

}
