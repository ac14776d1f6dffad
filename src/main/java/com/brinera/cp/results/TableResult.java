package com.brinera.cp.results;

import java.util.ArrayList;

public interface TableResult extends Result {
	
	/**
	 * Type of object to interpret result
	 */
	ResultTypes.ObjectType getObjectType ();
	
	/**
	 * Result as iterator object
	 * @return iterator
	 */
	TableResultIterator getIterator ();

	/** special tables */
	TableResultImpl EMPTY_SET_RESULT = new TableResultImpl(ResultTypes.ObjectType.SET, new Header[0], new ArrayList<Object[]>());
	/**
	 * Null constant; calling equals on it throws NullPointerException, so callers compare against
	 * it safely only with ==.
	 */
	TableResultImpl NULL_RESULT = null;

}
