/*
 * Pairs a public id with a public name; ArgumentHandle adds argument details on top.
 */
package com.brinera.cp.results;

import java.io.Serializable;

public class Handle implements Serializable {
	static final long serialVersionUID = 4903059049495215375L;

	public String id;
	public String name;

	public Handle(String id, String name) {
	
		this.id = id;
		this.name = name;
	
	}
}
