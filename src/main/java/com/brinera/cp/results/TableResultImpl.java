/*
 * Stores a table as an object type, an array of column headers and a list of rows, each row an
 * Object array. getIterator hands these to a new TableResultIterator on every call. equals
 * compares two tables by content, which is how ResultUtil recognizes EMPTY_SET_RESULT.
 */
package com.brinera.cp.results;

import java.util.ArrayList;

/**
 * TableResultImpl is the implementation of TableResult interface
 * @see TableResult
 */
public class TableResultImpl implements TableResult {
    
    private static final long serialVersionUID = -1543806886633300023L;
    protected Header[] headers;
    protected ArrayList<Object[]> rows;
    protected ResultTypes.ObjectType objectType;

    
    public TableResultImpl (ResultTypes.ObjectType _objectType, Header[] _headers, ArrayList<Object[]> _rows) {
        objectType = _objectType;
        headers = _headers;
        // The row list is kept by reference, so later changes by the caller show in this table.
        rows = _rows;
    }
    
    public TableResultImpl (ResultTypes.ObjectType _objectType, ArrayList<Header> _headers, ArrayList<Object[]> _rows) {
        objectType = _objectType;
        // The header list is copied into an array of exactly its size, so later changes to that
        // list do not reach this table.
        headers = new Header[_headers.size()];
        _headers.toArray(headers);
        rows = _rows;
    }
    
    @Override
    public ResultTypes.ObjectType getObjectType () {
        return objectType;
    }
    
    @Override
    public TableResultIterator getIterator () {
        return new TableResultIterator(rows, headers);
    }
	
    @Override
    public boolean equals (Object o) {
    	if (o instanceof TableResultImpl){
    	    TableResultImpl result = (TableResultImpl)o;
    		// Object types are enum constants, so identity comparison is exact.
    		if (this.objectType != result.objectType)
    			return false;
    	
    		// Headers null on exactly one side make the tables unequal, while both null count as
    		// matching.
    		if ((result.headers != null && this.headers == null) || (result.headers == null && this.headers != null))
    			return false;
    		
    		if (result.headers != null && this.headers != null) {
	    		int n = this.headers.length;
	    		if (result.headers.length != n)
	    			return false;
	    		for (int i=0; i<n; i++) {
	    			// Headers must match position by position under Header.equals.
	    			if (!this.headers[i].equals(result.headers[i]))
	    				return false;
	    		}
    		}
    		
    		if ((this.rows == null && result.rows != null) || (result.rows == null && this.rows != null))
    			return false;
    		if (this.rows != null && result.rows != null) {
	    		int n = this.rows.size();
	    		if (n != result.rows.size())
	    			return false;
	    			
	    		for (int i=0; i<n; i++) {
	    			Object[] row = this.rows.get(i) ;
	    			Object[] other = result.rows.get(i) ;
	    			// Two null rows are equal.
	    			if ((row == null && other != null) || (row != null && other == null))
	    				return false;
	    			if (row == null)
	    				continue;
	    			int m = row.length;
	    			if (m != other.length)
	    				return false;
	    			// Cells compare with Objects.equals, so two null cells match, while
	    			// array-valued cells match only when they are the same array.
	    			for (int j=0; j<m; j++) 
	    				if (!java.util.Objects.equals(row[j], other[j]))
	    						return false;
	    		}
    		}
    		// For example, any SET table with no headers and an empty row list equals
    		// EMPTY_SET_RESULT.
    		return true;
    	} 
    	// Objects of any other class, and null, are never equal.
    	return false;
    }
}
