/*
 * Result that adds a separate unit string for the individual items to the headers, rows and
 * overall unit handed to the parent constructor.
 */
package com.brinera.cp.results;

import java.util.ArrayList;

public class ArrayValueResultImpl extends ValueResultImpl implements ArrayValueResult{

    protected String itemUnit;

    public ArrayValueResultImpl(Header[] _headers, ArrayList<Object[]> _rows, String _unit, String _itemUnit){
        super(_headers, _rows, _unit);
        itemUnit=_itemUnit;
    }

    public String getItemUnit(){
        return itemUnit;
    }

}
