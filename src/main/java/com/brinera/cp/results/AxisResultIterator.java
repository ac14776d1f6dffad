/*
 * Table iterator over the rows of one named cube axis, tagged with an axis role.
 */
package com.brinera.cp.results;

import java.io.Serializable;
import java.util.ArrayList;

public class AxisResultIterator extends TableResultIterator implements Serializable {

	protected String name;
	protected ResultTypes.AxisRole role;
	
	static final long serialVersionUID = -2210931300597020448L;

	
	public AxisResultIterator(String name, ArrayList<Object[]> rows, Header[] headers, ResultTypes.AxisRole role) {
		super (rows, headers);
		this.name = name;
		this.role = role;
	}
	
	public String getName() {
		return name;
	}
	
	public ResultTypes.AxisRole getRole() {
		return role;
	}
		
	/**
	 * Out-of-range rows are ignored and keep the current rowIndex: with 3 rows, setRow(3) or
	 * setRow(-1) changes nothing, while setRow(2) moves to the last row.
	 */
	public void setRow(int row) {
		if ((row >= 0) && (row < getRowCount()))
			rowIndex = row;
	}

}
