/*
 * Keeps an item unit beside the headers, rows and unit held by ValueResultImpl.
 */
package com.brinera.cp.results;

import java.util.ArrayList;

public class ArrayValueResultImpl extends ValueResultImpl implements ArrayValueResult  {


	private static final long serialVersionUID = -5594369666116109948L;

	protected String itemUnit;
	
	public ArrayValueResultImpl(Header[] _headers, ArrayList<Object[]> _rows, String _unit, String _itemUnit ) {
		super (_headers, _rows, _unit);
		itemUnit = _itemUnit;
		
	}
	
	public String getItemUnit(){
		return itemUnit;
	}
	
/**
 * Item units are compared first, so a null itemUnit here throws before super.equals runs; anything
 * not an ArrayValueResultImpl is unequal.
 */
public boolean equals(Object o) {
		
		if (o instanceof ArrayValueResultImpl) {
			return itemUnit.equals(((ArrayValueResultImpl)o).getItemUnit()) && super.equals(o);
		} else return false;
		
	}
	

	
	
}
