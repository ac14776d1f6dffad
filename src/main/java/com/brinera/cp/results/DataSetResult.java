package com.brinera.cp.results;

import java.util.HashMap;

public interface DataSetResult extends Result {
		
	/**
	 * A cube with no axes and no dense grid; its odometer has size 1, so getCellCount reports one
	 * cell.
	 */
	public static DataSetResultImpl EMPTY_CUBE_RESULT =
			new DataSetResultImpl(new AxisResultIterator[] { }, null, (PropertyValue[]) null);
	
	/**
	 * Callers compare against this constant, which is simply null.
	 */
	public static DataSetResultImpl NULL_RESULT = null;
	
	/**
	 * Returns the size of the iterator array of the cube shape. 
	 */
	public int getAxesCount();
	
	/**
	 * Returns the names of the axes of the cube shape. 
	 */
	public String[] getAxesNames();
	
	/**
	 * Returns the anchor value supplied when the cube was built, which may be null.
	 */
	public PropertyValue getAnchor();
	
	/**
	 * Returns the AxisResultIterator for a named axis.
	 */
	public AxisResultIterator getIterator(String axisName);
	
	/**
	 * Returns the # of cells within the cube shape. 
	 */
	public int getCellCount();
	
	/**
	 * Returns the values of a named axis at its current row. 
	 */
	public HashMap<String, PropertyValue> get(String axisName);
	
	/**
	 * Returns the value at the current position of all axes. 
	 */
	public PropertyValue get();
	
	/**
	 * Does the intersection exist?
	 */
	public boolean exists();
	
	/**
	 * Is the intersection known?
	 */
	public boolean isKnown();
	
	/**
	 * Is the intersection accessible?
	 */
	public boolean isAccessible();
	
	/**
	 * Is the cube sparse?
	 */
	public boolean isSparse();
		
}
