/*
 * A table result typed as VALUE that also carries a unit; two results are equal only when their
 * units match and the superclass table comparison also succeeds.
 */
package com.brinera.cp.results;

import java.util.ArrayList;

public class ValueResultImpl extends TableResultImpl implements ValueResult {

	private static final long serialVersionUID = -4358736124262035651L;
	protected String unit;
	
	public ValueResultImpl(Header[] _headers, ArrayList<Object[]> _rows, String _unit) {
		super(ResultTypes.ObjectType.VALUE, _headers, _rows);
		this.unit = _unit;
	}
	
	@Override
	public String getUnit() {
		return unit;
	}
	
	public boolean equals(Object obj) {

		if (obj instanceof ValueResultImpl) {

			// Units are compared with String.equals, so case and spacing count.
			if (unit.equals(((ValueResultImpl) obj).getUnit())) {

				return super.equals(obj);

			} else {

				return false;

			}

		} else {

			return false;

		}

	}	

}
