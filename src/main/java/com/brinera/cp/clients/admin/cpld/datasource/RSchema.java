/*
 * A named schema node under an MSBase parent that carries a comment string; its constructor is
 * package-private, and print needs a non-null parent.
 */
package com.brinera.cp.clients.admin.cpld.datasource;

public class RSchema extends MSBase {

	String comments;

	RSchema(MSBase _parent,String _name) {
		setName(_name);
		setParent(_parent);
	}

	public void setComments(String val) {comments = val;}
	public String getComments(){ return comments; }

	public void print() {
		System.out.println("\t\t" + "RSchema->" + "\t"
			+ "Name:" + getName() + "\t"
			+ "Comments:" + getComments() + "\t"
			+ "parentName:" + getParent().getName()
		);
	}
}
