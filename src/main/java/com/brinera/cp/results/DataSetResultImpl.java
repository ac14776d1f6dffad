package com.brinera.cp.results;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Cube of values addressed by one row position per axis, backed either by a map keyed on position
 * arrays or by a flat array indexed by ordinal.
 */
public class DataSetResultImpl implements DataSetResult, Serializable {

	static final long serialVersionUID = 6007671344506839249L;

	protected PropertyValue anchor;
	protected AxisResultIterator[] iterators;
	protected HashMap<String, Integer> axesIndices;
	/**
	 * Keys are int arrays, which hash by identity, so get compares key contents instead of using a
	 * map lookup.
	 */
	protected HashMap<int[], PropertyValue> sparseGrid;
	protected PropertyValue[] denseGrid;
	protected boolean isSparse;
	protected Odometer odometer;

	/**
	 * Creates a cube based on sparse grid.
	 */
	public DataSetResultImpl(AxisResultIterator[] iterators, PropertyValue anchor,
		HashMap<int[], PropertyValue> sparseGrid) {
		
		// Axis names must be distinct; a repeated name keeps only the last index in axesIndices.
		assert(iterators != null);
		
		axesIndices = new HashMap<String, Integer>();

		int n = iterators.length;

		this.iterators = iterators;
		this.anchor = anchor;

		int[] sizes = new int[n];
		
		for (int i = 0; i < n; ++i) {

			AxisResultIterator iterator = iterators[i];
			axesIndices.put(iterator.getName(), i);

			int axisLength = iterator.getRowCount();

			sizes[i] = axisLength;

		}

		odometer = new Odometer (sizes);
		
		this.sparseGrid = sparseGrid;
		// Marks the cube as sparse, so get looks values up in sparseGrid and never touches
		// denseGrid.
		isSparse = true;

	}
	
	/**
	 * Creates a cube based on dense grid.
	 */
	public DataSetResultImpl(AxisResultIterator[] iterators, PropertyValue anchor, PropertyValue[] denseGrid) {
		
		// Same axis setup as the sparse constructor; only the value storage differs.
		assert(iterators != null);
		
		axesIndices = new HashMap<String, Integer>();

		int n = iterators.length;

		this.iterators = iterators;
		this.anchor = anchor;

		int[] sizes = new int[n];
		
		for (int i = 0; i < n; ++i) {

			AxisResultIterator iterator = iterators[i];
			axesIndices.put(iterator.getName(), i);

			int axisLength = iterator.getRowCount();

			sizes[i] = axisLength;

		}
		
		odometer = new Odometer (sizes);

		
		this.denseGrid = denseGrid;
		isSparse = false;

	}
				
	/**
	 * Copies each iterator's current row into the odometer, then converts those rows to a flat
	 * index with the first axis varying fastest.
	 */
	protected int getOrdinal() {
		
		int n = iterators.length;
		
		int[] positions = odometer.getPositions();

		for (int i = 0; i < n; ++i) {
		
			positions[i] = iterators[i].rowIndex;
	
		}
		
		return odometer.getOrdinal();

	}
	
	
	/**
	 * Moves every axis iterator to the positions that match the given flat index.
	 */
	protected void setOrdinal(int ordinal) {
	
		odometer.setOrdinal(ordinal);
		
		int[] positions = odometer.getPositions();
		
		int n = iterators.length;

		for (int i = n-1; i >= 0; --i) {
		
			iterators[i].rowIndex = positions[i];
	
		}
		
	}
	
	
	/**
	 * Returns the size of the iterator array of the cube shape
	 */
	public int getAxesCount() {
		return iterators.length;
	}

	/**
	 * Returns the names of the axes of the cube shape
	 */
	public String[] getAxesNames() {
		
		int n = iterators.length;
		
		String[] names = new String[n];
		
		for (int i = 0; i < n; ++i)
			names[i] = iterators[i].getName();
		
		return names;
		
	}

	public PropertyValue getAnchor() {
		return anchor;
	}
	

	/**
	 * Returns the AxisResultIterator for a named axis.
	 */
	public AxisResultIterator getIterator(String axisName) {

		// An unknown axis name yields a null index, which throws when it is unboxed.
		return iterators[axesIndices.get(axisName)];

	}

	/**
	 * Returns the # of cells within the cube shape.
	 */
	public int getCellCount() {

		// With a single axis, an absent sparse map or an empty dense array counts as zero cells,
		// whatever the axis length.
		if (iterators.length == 1) {
			
			if (isSparse && (sparseGrid == null)) return 0;
			
			if (!isSparse &&  (denseGrid.length == 0)) return 0;
						
		}
		
		return odometer.getCellCount();

	}
		
	
	public boolean isSparse() {
		return isSparse;
	}
	
	/**
	 * Returns the values of a named axis at its current row.
	 */
	public HashMap<String, PropertyValue> get(String axisName) {
		
		AxisResultIterator iterator = getIterator(axisName);
		return iterator.getComposite();

	}

	protected void updatePositions() {
		
		int n = iterators.length;
		
		int[] positions = odometer.getPositions();
		
		for (int i = 0; i < n; ++i) {
			
			positions[i] = iterators[i].rowIndex;
			
		}

	}

	
	/**
	 * Returns the value at the current position of all axes.
	 */
	public PropertyValue get() {
		
		// Sparse lookup compares each key's contents with the odometer's positions array.
		if (isSparse) {
			
			updatePositions();

			int positions[] = odometer.getPositions();
			
			for (Map.Entry<int[], PropertyValue> entry : sparseGrid.entrySet())
				if (Arrays.equals(entry.getKey(), positions)) return entry.getValue();
			
			return null;
			
		} else {
			
			updatePositions();

			// Dense lookup: with axis sizes {3,4} and rows (2,1), the ordinal is 2*1 + 1*3 = 5.
			int ordinal = getOrdinal();
			
			return denseGrid[ordinal];
			
		}
		
	}

	/**
	 * exists, isKnown and isAccessible all just test whether get returns a non-null value.
	 */
	public boolean exists() {
		return get() != null;
	}
	
	public boolean isKnown() {
		return get() != null;
	}
	
	public boolean isAccessible() {
		return get() != null;
	}
	
	/**
	 * Returns null when the cube is dense.
	 */
	public HashMap<int[], PropertyValue> getSparseValues() {
		
		if (isSparse)
			return sparseGrid;
		
		return null;
			
	}

	
	/**
	 * Returns null when the cube is sparse.
	 */
	public PropertyValue[] getDenseValues() {
		
		if (!isSparse)
			return denseGrid;
		
		return null;
		
	}

}
