/*
 * Records one join of a CpldMiniSchema as plain strings: the primary- and foreign-key table names,
 * the join expression and the join type, each stored as given and returned unchanged. print writes
 * them on one line with the parent's name, so the parent passed to the constructor must be
 * non-null before printing.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

public class RJoin {

	String pkTable;
	String fkTable;
	String expression;
	String joinType;
	CpldMiniSchema parent;

	public RJoin(CpldMiniSchema _parent) {
		setParent(_parent);
	}

	public void setParent(CpldMiniSchema _parent) {
		parent = _parent;
	}
	public CpldMiniSchema getParent() {
		return(parent);
	}

	public void setPKTable(String _pkTable) {
		pkTable = _pkTable;
	}
	public String getPKTable() {
		return(pkTable);
	}

	public void setFKTable(String _fkTable) {
		fkTable = _fkTable;
	}
	public String getFKTable() {
		return(fkTable);
	}

	public void setExpression(String _expression) {
		expression = _expression;
	}
	public String getExpression() {
		return(expression);
	}

	public void setJoinType(String _joinType) {
		joinType = _joinType;
	}
	public String getJoinType() {
		return(joinType);
	}

	public void print() {
		System.out.println("\t" + "RJoin->" + " "
			+ "pkTable:" + getPKTable() + " "
			+ "fkTable:" + getFKTable() + " "
			+ "expression:" + getExpression() + " "
			+ "joinType:" + getJoinType() + "\t"
			+ "parentName:" + getParent().getName()
		);
	}
}
