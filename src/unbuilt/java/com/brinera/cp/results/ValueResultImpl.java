/*
 * A TableResultImpl fixed to the VALUE object type that also stores a unit string, returned
 * unchanged by getUnit.
 */
package com.brinera.cp.results;

import java.util.ArrayList;

public class ValueResultImpl extends TableResultImpl implements ValueResult {

    protected String unit;

    public ValueResultImpl(Header[] _headers, ArrayList<Object[]> _rows, String _unit) {
        super(ResultTypes.ObjectType.VALUE, _headers, _rows);
        unit = _unit;
    }

    @Override
    public String getUnit() {
        return unit;
    }
}
