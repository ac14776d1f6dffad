/*
 * Adds an item unit to PropertyDescriptor's tag and unit.
 */
package com.brinera.cp.results;

import java.io.Serializable;

public class ArrayPropertyDescriptor extends PropertyDescriptor implements Serializable {
	
	static final long serialVersionUID = 1279478932147779191L;
	
	String itemUnit;
	
	public ArrayPropertyDescriptor(String _tag, String _unit, String _itemUnit) {
		super(_tag,_unit);
		itemUnit = _itemUnit;
	}


	/**
	 * Only another ArrayPropertyDescriptor can be equal: super.equals checks tag and unit, then
	 * item units must match, and a null itemUnit on the other object throws.
	 */
	public boolean equals(Object o) {
		if (o instanceof ArrayPropertyDescriptor) {
			ArrayPropertyDescriptor pd = (ArrayPropertyDescriptor) o ;
			return super.equals(pd) && pd.itemUnit.equals(itemUnit);
		} else return false;
	}
	
	
	public String getItemUnit(){
		return itemUnit;
	}
	
}
